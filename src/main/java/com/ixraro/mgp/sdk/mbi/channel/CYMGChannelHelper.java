/*
 * Picks the channel implementation for this app at runtime and forwards each SDK operation to it.
 * Every public method reads the channel ID from manifest metadata, asks getChannel for an
 * implementation, and calls the matching CYMGChannel method on it. getChannel reads
 * channel.properties from assets on every call, maps the ID (and, for one channel, the function
 * code) to a class name, and creates a new instance by reflection. Because each call builds a
 * fresh object, an implementation cannot carry fields from init over to later login or pay calls.
 */
package com.ixraro.mgp.sdk.mbi.channel;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.mbi.config.CYMGFunID;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPlatformConfiguration;
import com.ixraro.mgp.sdk.mbi.utils.MetaDataValueUtils;

import java.io.InputStream;
import java.util.Properties;

public class CYMGChannelHelper {

    /**
     * Set once by the constructor and used for two things: reading the channel ID from metadata
     * and opening channel.properties from assets.
     */
    private Context mContext;

    private CYLog log = CYLog.getInstance();

    private final static String CHANNEL_PRO_NAME = "channel.properties";

    private static final String ERROR_CHANNEL_ID_IS_NULL = "channelID is null";

    private static final String ERROR_CLASS_NAME_IS_NULL = "No class found is mgp_login.properties by " +
            "channelID," +
            "please check your mgp_login.properties";

    private static final String ERROR_FOR_CLASS = "Class for name error";

    public CYMGChannelHelper(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 初始化方法，启动游戏时候调用
     *
     * @param config
     */
    public void init(CYMGPlatformConfiguration config) {
        // Only init checks for a missing or empty ID, and it throws an Error before the try block,
        // so the catch below never absorbs it.
        String channelID = MetaDataValueUtils.getChannelID(mContext);
        if (channelID == null || TextUtils.isEmpty(channelID)) {
            throw new IllegalAccessError(ERROR_CHANNEL_ID_IS_NULL);
        }
        try {
            // getChannel returns null on any lookup failure, so channel.init then throws, and the
            // catch only logs it. init returns normally whether or not the channel was set up.
            CYMGChannel channel = getChannel(channelID, CYMGFunID.INIT);
            channel.init(config);
        } catch (Exception e) {
            log.e(e);
        }
    }

    /**
     * 登录
     */
    public void login(CYMGChannelEntity entity) {
        String channelID = MetaDataValueUtils.getChannelID(mContext);
        // Unlike init, this method and the ones after it have no catch, so a null from getChannel
        // reaches the caller as a NullPointerException.
        CYMGChannel channel = getChannel(channelID, CYMGFunID.ACCOUNT);
        channel.doLogin(entity);
    }

    /**
     * 支付
     *
     * @param entity
     */
    public void pay(CYMGChannelEntity entity) {
        String channelID = MetaDataValueUtils.getChannelID(mContext);
        CYMGChannel channel = getChannel(channelID, CYMGFunID.PAY);
        channel.doPay(entity);
    }

    /**
     * 登出
     *
     * @param entity
     */
    public void logout(CYMGChannelEntity entity) {
        String channelID = MetaDataValueUtils.getChannelID(mContext);
        CYMGChannel channel = getChannel(channelID, CYMGFunID.ACCOUNT);
        channel.doLogout(entity);
    }

    /**
     * 游戏退出时候，回调
     *
     * @param entity
     */
    public void onDestroy(CYMGChannelEntity entity) {
        String channelID = MetaDataValueUtils.getChannelID(mContext);
        // onDestroy resolves with the INIT function code, not ACCOUNT, so for a channel keyed by
        // function code it reaches the same class that init used.
        CYMGChannel channel = getChannel(channelID, CYMGFunID.INIT);
        channel.doDestroy(entity);
    }

    /**
     * 显示用户中心
     */
    public void showUserCenter(CYMGChannelEntity entity) {
        String channelID = MetaDataValueUtils.getChannelID(mContext);
        CYMGChannel channel = getChannel(channelID, CYMGFunID.ACCOUNT);
        channel.doShowUserCenter(entity);
    }

    /**
     * 根据渠道id 获得渠道
     *
     * @param channelId    渠道 id
     * @param functionCode 功能码
     */
    public CYMGChannel getChannel(String channelId, int functionCode) {
        // Returns a new instance each time, or null when the file, the key, the class or the cast
        // fails. Every failure is logged and none is thrown.
        CYMGChannel channel = null;
        Properties props = new Properties();
        try {
            InputStream is = mContext.getAssets().open(CHANNEL_PRO_NAME);
            if (is == null) {
                log.e("is null");
                return channel;
            }
            props.load(is);
            // The stream is closed only when load succeeds. If load throws, control jumps to the
            // outer catch with the stream still open.
            is.close();
            String sClass;
            // A null or non-numeric channel ID throws NumberFormatException here, and the outer
            // catch turns that into a null result.
            int channelid = Integer.valueOf(channelId);
            // 渠道4001按功能码区分实现类
            if (channelid == 4001) {
                // For this channel, the key includes the function code. For example, function code
                // 3 with ID "4001" gives "channel_3_4001", while ID "1002" uses "channel_1002" for
                // every function.
                sClass = props.getProperty("channel_" + String
                        .valueOf(functionCode) + "_" + channelId);
            } else {
                sClass = props.getProperty("channel_" + channelId);
            }
            if (sClass == null) {
                log.e("sClass is null");
                return null;
            }
            log.d("sClass = " + sClass);
            try {
                // The named class needs a public no-argument constructor and must implement
                // CYMGChannel. A ClassNotFoundException or ClassCastException is caught here and
                // leaves channel null.
                Class clz = Class.forName(sClass);
                channel = (CYMGChannel) clz.newInstance();
            } catch (Exception e) {
                log.e(e);
            }
        } catch (Exception e) {
            log.e(e);
        }
        return channel;
    }

}
