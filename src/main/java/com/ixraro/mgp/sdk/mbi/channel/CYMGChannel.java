package com.ixraro.mgp.sdk.mbi.channel;

import com.ixraro.mgp.sdk.mbi.platform.CYMGPlatformConfiguration;

/**
 * 基本渠道接口
 */
public interface CYMGChannel {
    /**
     * 初始化
     *
     * @param config 参数
     */
    public void init(CYMGPlatformConfiguration config);

    /**
     * 登录
     */
    public void doLogin(CYMGChannelEntity entity);

    /**
     * 支付
     */
    public void doPay(CYMGChannelEntity entity);

    /**
     * 登出
     */
    public void doLogout(CYMGChannelEntity entity);

    /**
     * 退出游戏
     */
    public void doDestroy(CYMGChannelEntity entity);

    /**
     * 在线客服
     */
    public void doCustomerService(CYMGChannelEntity entity);

    /**
     * 显示用户中心
     */
    public void doShowUserCenter(CYMGChannelEntity entity);

}
