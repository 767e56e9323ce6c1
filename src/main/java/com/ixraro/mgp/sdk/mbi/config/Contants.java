/*
 * Holds the string keys and numeric values shared across the SDK: meta-data names for app and
 * channel credentials, preference file and key names, the order table's name, columns and states,
 * login scopes and endpoints, payment statuses and fragment tags. Every member is a compile-time
 * constant grouped in nested static classes, so nothing here needs setup or a call order.
 */
package com.ixraro.mgp.sdk.mbi.config;

public class Contants {

    public static final String INTERFACE_NAME_FOR_REGISTER = "mgpsdk";
    public static final int PAGE_SIZE = 10;

    // meta-data信息字段名
    public static final String KEY_CHANNLE_ID = "CYMG_CHANNEL_ID";

    /**
     * Each value is the entry name itself, so renaming a constant is harmless, but changing a
     * value changes which entry it names.
     */
    public static final String KEY_APPKEY = "CYMG_APP_KEY"; // 畅游通行证后台申请的appkey

    public static final String KEY_APPSECRET = "CYMG_APP_SECRET"; // 畅游通行证后台申请的appsecret

    public static final String KEY_SINA_APPKEY = "CYMG_SINA_APP_KEY"; // 新浪微博后台申请的appkey-
    // 用于登录认证和分享

    public static final String KEY_SINA_APPSECRET = "CYMG_SINA_APP_SECRET"; // 新浪微博后台申请的appsecret-

    public static final String KEY_QQ_APPID = "CYMG_QQ_APP_ID"; // QQ-appid

    // - 用于登录认证和分享

    public static final String KEY_APP_ID_91 = "APP_ID_91";

    public static final String KEY_APP_KEY_91 = "APP_KEY_91";

    /**
     * The value uses a different prefix from the constant's name, and only the value counts.
     */
    public static final String KEY_APP_ID_QIHOO = "QHOPENSDK_APPKEY";

    public static final String KEY_APP_SCERET_QIHOO = "QHOPENSDK_SCERET";

    public static final String KEY_APP_ID_DANGLE = "APP_ID_DANGLE";

    public static final String KEY_APP_KEY_DANGLE = "APP_KEY_DANGLE";

    public static final String KEY_MERCHANT_ID_DANGLE = "MERCHANT_ID_DANGLE";// 易联

    public static final String KEY_SERVER_SEQ_NUM_DANGLE = "SERVER_SEQ_NUM_DANGLE";// 易联

    public static final String KEY_APP_ID_MI = "APP_ID_MI";

    public static final String KEY_APP_KEY_MI = "APP_KEY_MI";

    public static final String KEY_APP_ID_LENOVO = "APP_ID_LENOVO"; // 联想

    public static final String KEY_APP_KEY_LENOVO = "APP_KEY_LENOVO"; // 联想

    public static final String KEY_APP_SECRET_LENOVO = "APP_SECRET_LENOVO"; // 联想

    /**
     * Unlike the other keys, this value has a lowercase prefix and a colon.
     */
    public static final String KEY_APP_REALM_LENOVO = "lenovoid:realm"; // 联想

    public static final String KEY_APP_SECRET_ANZHI = "APP_SECRET_ANZHI"; // 安智

    public static final String KEY_APP_KEY_ANZHI = "APP_KEY_ANZHI"; // 安智

    public static final String KEY_APP_SECRET_OPPO = "APP_SECRET_OPPO";

    public static final String KEY_APP_KEY_OPPO = "APP_KEY_OPPO";

    public static final String KEY_APP_SECRET_WDJ = "APP_SECRET_WDJ";

    public static final String KEY_APP_KEY_WDJ = "APP_KEY_WDJ";

    public static final String KEY_APP_ID_DUOKU = "APP_ID_DUOKU";

    public static final String KEY_APP_KEY_DUOKU = "APP_KEY_DUOKU";

    public static final String KEY_APP_SCERET_DUOKU = "APP_SCERET_DUOKU";

    /**
     * 本地配置文件名
     */
    public static class SP_NAME {
        /**
         * SETTING is the only file name held in this group.
         */
        public static final String SETTING = "setting";
    }

    /**
     * 订单表名、字段名及状态
     */
    public static class ORDER_DB_ABOUT {
        /**
         * Table name plus six column names; the states below belong to this group, not to
         * OrderStatus.
         */
        public static final String TABLE_NAME = "_order";
        public static final String ID = "id";
        public static final String ORDER_ID = "order_id";
        public static final String GOODS_REGISTER_ID = "goods_register_id";
        public static final String GOODS_ID = "goods_id";
        public static final String ORDER_DATE = "order_date";
        public static final String ORDER_STATE = "order_state";

        /**
         * Here 1 is success, 2 failure and 3 in progress, while OrderStatus uses 2 for success and
         * 5 for failure, so the two sets must not be mixed.
         */
        public static final int FAILED = 2;
        public static final int SUCCESS = 1;
        public static final int DEALING = 3;
    }

    public static class Alipay {
    }

    public static class QQLoginParams {
        /**
         * SCOPE is the permission value; the two keys below are field names for the open ID and
         * the access token.
         */
        public static final String SCOPE = "all";

        /**
         * QQopenID
         */
        public static final String QQOPEN_ID = "openid";

        /**
         * QQaccess_token
         */
        public static final String QQACCESS_TOKEN = "access_token";
    }

    /**
     * SCOPE is one comma-separated string built by concatenation, and each piece ends with a comma
     * except the last, so adding a permission needs a comma at the join.
     */
    public static class WeiboLoginParams {
        // 保证与新浪微博后台设置一致
        public final static String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
        // OAuth2的accsess_token接口
        public final static String OAUTH2_ACCESS_TOKEN_URL = "https://open.weibo.cn/oauth2/access_token";
        // 注销授权
        public final static String REVOKE_OAUTH_URL = "https://api.weibo.com/oauth2/revokeoauth2";
        // 授权范围
        public final static String SCOPE = "email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog," + "invitation_write";

    }


    public static class LoginParams {

        /**
         * Two preference file names, followed by key names and their fixed values.
         */
        public final static String SP_SWITCH_NAME = "MGP_SWITCH_CONFIG";

        public static final String SP_USER_INFO = "MGP_USER_CONFIG";

        public static final String ISLANDSCAPE = "isLandscape";

        public static final String ISWMADD = "isWMAdd";

        /**
         * LOGINMODE takes the full-word values below, while TYPE at the end takes the one-letter
         * values c, w and q for the same three sources.
         */
        public static final String LOGINMODE = "loginMode";

        public static final String LOGINMODE_CYOU = "cyou";

        public static final String LOGINMODE_SINA = "sina";

        public static final String LOGINMODE_QQ = "qq";

        public static final String USERNAME = "username";

        public static final String UID = "uid";

        public static final String PASSWORD = "password";

        public static final String EXPIRES_IN = "expires_in";

        public static final String TOKEN = "token";

        public static final String TYPE = "type";

        public static final String TYPE_CYOU = "c";

        public static final String TYPE_SINA = "w";

        public static final String TYPE_QQ = "q";
    }

    /**
     * Five payment states from 1 (waiting) to 5 (failed); the values only need to be distinct
     * within this group.
     */
    public static class OrderStatus {
        public static final int PAY_WAIT = 1;
        public static final int PAY_SUCCEED = 2;
        public static final int PAY_IN_PROGRESS = 3;
        public static final int PAY_ABNORMAL = 4;
        // 支付失败状态
        public static final int PAY_LOSE = 5;
    }

    /**
     * Fragment Tag
     */
    public static class FragmentTag {
        /**
         * All sixteen tags are distinct, and some differ from their constant names, as with the
         * payment order tag whose value is ChargeRecorderFragment, so search by value when tracing
         * a fragment.
         */
        public static final String ALIPAY_WRAP_FRAGMENT = "AlipayWrapFragment";
        public static final String REGISTERFORMAIL_FRAGMENT_TAG = "RegistForMailFragment";
        public static final String LOGIN_FRAGMENT_TAG = "LoginFragment";
        public static final String REGIST_FOR_MAIL_COMPLETE = "RegistForMailComplete";
        public static final String REGISTER_CONTAINER_TAG = "RegistContainer";
        public static final String CYOUPROTOCOL_FRAGMENT_TAG = "CyouProtocolFragment";
        public static final String PAYMENT_FRAGMENT_TAG = "PaymentFragment";
        public static final String PAYMENT_ORDER_FRAGMENT_TAG = "ChargeRecorderFragment";
        public static final String QUICKINTO_FRAGMENT_TAG = "QuickIntoFragment";
        public static final String ONLINESERVER_WORDORDER_FRAGMENT = "MGPOnlineServerWordOrderFragment";
        public static final String ONLINESERVER_FEEDBACK_FRAGMENT = "MGPOnlineServerFeedbackFragment";
        public static final String PAYMENT_RECHARGE_CENTER_FRAGMENT_TAG = "PaymentRechargeCenterFragment";
        public static final String PAYMENT_WAY_FRAGMENT_TAG = "PaymentWayFragment";
        public static final String PAYMENT_WAY_PHONE_CARD_FRAGMENT_TAG = "PaymentWayPhoneCardFragment";
        public static final String PAYMENT_WAY_GAME_CARD_FRAGMENT_TAG = "PaymentWayGameCardFragment";
        public static final String PAYMENT_WAY_GAME_CARD_PROMPT_FRAGMENT_TAG = "PaymentWayGameCardPromptFragment";
    }
}
