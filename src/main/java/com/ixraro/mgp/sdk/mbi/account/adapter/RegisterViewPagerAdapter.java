/*
 * Feeds a ViewPager two registration pages, the phone form at index 0 and the email form at index
 * 1, and lets more fragments be appended at the end.
 */
package com.ixraro.mgp.sdk.mbi.account.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.ixraro.mgp.sdk.mbi.account.ui.CYMGRegistForMailFragment;
import com.ixraro.mgp.sdk.mbi.account.ui.CYMGRegistForTelFragment;

import java.util.ArrayList;

/**
 * 手机注册fragment与邮箱注册fragment的ViewPager的adapter
 */
public class RegisterViewPagerAdapter extends FragmentStatePagerAdapter {

    // Tab界面的fragment集合
    public ArrayList<Fragment> mFragments = new ArrayList<>();

    /***
     * 实例化RegisterViewPagerAdapter后,并为Viewpager提供页面数据
     *
     * @param fm
     */
    public RegisterViewPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragments.add(new CYMGRegistForTelFragment());
        mFragments.add(new CYMGRegistForMailFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    // 禁止缓存刷新
    @Override
    public int getItemPosition(Object object) {

        // Reporting every page as changed makes the pager drop its fragments and recreate them
        // through getItem whenever notifyDataSetChanged runs, as it does after addTab.
        return POSITION_NONE;
    }

    // 销毁指定位置的页面
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * 给ViewPager添加页面
     *
     * @param frag
     */
    public void addTab(Fragment frag) {
        mFragments.add(frag);
        // Without this call the pager's stored page count would no longer match getCount, which
        // ViewPager rejects with an exception.
        notifyDataSetChanged();
    }
}
