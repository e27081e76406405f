/*
 * Holds the string keys used in the order parameter map and its JSON form, which PayManager and
 * PayActivity read and write.
 */
package com.soldevan.sdk.union.pay;

public class PayParams {

    public static final String NOTIFY_URL   = "notify_url";

    public final static String ORDER_ID     = "cp_trade_no";         // 订单ID
    public final static String PRODUCT_ID   = "product_id";           // 商品ID
    /**
     * The key text is "product"; PayActivity shows its value as the product name.
     */
    public static final String PRODUCT_NAME = "product";   // 商品名称

    public final static String ROLE_ID      = "app_role_id";           // 角色ID
    public final static String ROLE_NAME    = "app_role_name";           // 角色名称

    public final static String SERVER_ID    = "server_id";           // 游戏服 ID

    public static final String ACCESS_TOKEN = "access_token"; //用户token
    /**
     * The value is in cents; PayActivity shows 600 as 6.0.
     */
    public static final String AMOUNT = "total_fee";  //支付金额(以分为单位)
    /**
     * The codes 1 and 20 match the ones in PayActivity.PayType.
     */
    public static final String TYPE = "type"; //1支付宝，20微信支付
    public static final String EXTRA = "extra"; //附加数据
    public static final String SIGN = "sign"; //签名
    public static final String TIME = "time";//时间戳
    public static final String EXPIRE_IN = "it_b_pay"; //订单有效期
    public static final String RATE = "exchange_rate"; //充值比例
    public static final String PAY_INFO = "body"; //透传游戏的下单信息
    public static final String ORDER_DATA = "order_data"; //存放游戏的下单信息
    public static final String EXTRA_DATA = "extra_data"; //手机相关数据
    public static final String APP_ID = "jh_app_id";

    /**
     * Keys for device and channel data, kept apart from the order keys.
     */
    public final class EXTRA_PARAM{
        public final static String AD_ID = "ad_id";
        public final static String IMEI = "imei";
        public final static String DEVICE_ID = "device_id";
        public final static String ANDROID_ID = "and_id";
        public final static String ANDROID_VERSION = "android_version";
        public final static String ANDROID_SDK_LEVEL = "android_sdk_level";
        public final static String OS = "os";
        public final static String IP_ADDRESS = "ip_addr";
        public final static String CHANNEL_ID = "jh_channel";
        /**
         * Same text as the sdk_version query parameter in PayManager's pay URL.
         */
        public final static String SDK_VERSION = "sdk_version";
    }

}
