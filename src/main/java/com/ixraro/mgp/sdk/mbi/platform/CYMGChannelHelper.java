/*
 * Picks the channel implementation for the app and forwards work to it. init reads the channel ID
 * and maps it to a class name through channel.properties in the assets. It then creates that class
 * by reflection and initialises it with the configuration. login, pay, logout and onDestroy pass
 * each entity to that one instance. Every failure in init ends in IllegalAccessError, which is an
 * Error and not an Exception.
 */
package com.ixraro.mgp.sdk.mbi.platform;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.mbi.channel.CYMGChannel;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannelEntity;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.utils.MetaDataValueUtils;

import java.io.InputStream;
import java.util.Properties;

/**
 * 渠道帮助类
 */
public class CYMGChannelHelper {

    private CYMGChannel mMGPChannel;

    private CYLog log = CYLog.getInstance();
    private Context mContext;

    private static final String CHANNEL_PRO_NAME = "channel.properties";
    private static final String ERROR_CLASS_NAME_IS_NULL = "No class found is mgp_login.properties by channelID,please check your mgp_login.properties";
    private static final String ERROR_CHANNEL_ID_IS_NULL = "channelID is null";
    private static final String ERROR_FOR_CLASS = "Class for name error";

    public CYMGChannelHelper(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 初始化渠道
     *
     * @param config
     */
    public void init(CYMGPlatformConfiguration config) {
        String channelID = MetaDataValueUtils.getChannelID(mContext);
        if (channelID == null || TextUtils.isEmpty(channelID)) {
            throw new IllegalAccessError(ERROR_CHANNEL_ID_IS_NULL);
        }

        // The key looked up is "channel_" plus the ID, so ID 1001 reads the property channel_1001.
        // A null result means the asset or the key is absent.
        String sClass = getChannelClass(channelID);
        if (sClass == null || TextUtils.isEmpty(sClass)) {
            throw new IllegalAccessError(ERROR_CLASS_NAME_IS_NULL);
        }

        Class<?> clazz = null;
        try {
            // A lookup failure is only logged here; the null check below turns it into the error.
            clazz = Class.forName(sClass);
        } catch (Exception e) {
            log.e(e);
        }

        if (clazz == null) {
            throw new IllegalAccessError(ERROR_FOR_CLASS);
        }

        // A failure to create the channel or to init it throws IllegalAccessError too.
        try {
            // newInstance needs an accessible no-argument constructor, and the cast fails for a
            // class that is not a CYMGChannel. Both failures go to the catch below.
            mMGPChannel = (CYMGChannel) clazz.newInstance();
            mMGPChannel.init(config);
        } catch (Exception e) {
            log.e(e);
            throw new IllegalAccessError(ERROR_FOR_CLASS);
        }
    }

    /**
     * Until init succeeds the channel is null, so this method and the other forwarding methods
     * throw NullPointerException.
     */
    public void login(CYMGChannelEntity entity) {
        mMGPChannel.doLogin(entity);
    }

    public void pay(CYMGChannelEntity entity) {
        mMGPChannel.doPay(entity);
    }

    public void logout(CYMGChannelEntity entity) {
        mMGPChannel.doLogout(entity);
    }

    public void onDestroy(CYMGChannelEntity entity) {
        mMGPChannel.doDestroy(entity);
    }

    /**
     * 获取渠道类的類名
     */
    public String getChannelClass(String channelID) {
        String sClass = null;
        Properties pro = new Properties();
        // try-with-resources closes the asset stream on every path. A missing asset throws from
        // open; that is logged and the result stays null.
        try (InputStream is = mContext.getAssets().open(CYMGChannelHelper.CHANNEL_PRO_NAME)) {
            if (is == null) {
                log.e("is null");
            } else {
                pro.load(is);
                sClass = pro.getProperty("channel_" + channelID);
                if (sClass == null) {
                    log.e("sClass is null");
                } else {
                    log.d("sClass = " + sClass);
                }
            }
        } catch (Exception e) {
            log.e(e);
        }

        return sClass;
    }

}
