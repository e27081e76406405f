/*
 * Holds the integer codes and string keys that the SDK's account, payment, init and server layers
 * share, grouped into nested classes. Codes are only distinct within a group. For example,
 * User.BIND_TEL_SUCCESS and Pay.PAY_SUCCESS are both 32, and User codes 32 to 39 overlap Pay codes
 * 32 to 39, so a receiver must know which group a code belongs to. The string keys are used as
 * Bundle, preference or request field names, and some string values repeat across groups, such as
 * "msg", "uid" and "and_id".
 */
package com.soldevan.sdk.union.common;

public class Constants {

	/**
	 * This outer NET_WORK_REQUEST_FAIL is 241, while User.NET_WORK_REQUEST_FAIL is 0xAA (170); the
	 * qualified name decides which one is used.
	 */
	public final static int INTERNAL_ERROR = 240;
	public final static int NET_WORK_REQUEST_FAIL = 241;
	/**
	 * Result and status codes for login, sign-up, SMS, binding and real-name flows, followed by
	 * the Bundle keys used for user data.
	 */
	public static final class User {
		public static final int LOGIN_SUCCESS = 0;
		public static final int LOGIN_FAIL = 1;
		public static final int LOGIN_CANCEL = 2;
		public static final int LOGIN_INPROGRESS = 3;
		public static final int NO_NETWORK = 4;
        public static final int LOGIN_RSP_SUCCESS = 5;
        public static final int LOGIN_RSP_FAIL = 6;
        public static final int TEL_LOGIN_SUCCESS = 7;
        public static final int TEL_LOGIN_FAIL = 8;
        
		public static final int SIGN_UP_SUCCESS = 10;
		public static final int SIGN_UP_FAIL = 11;
		public static final int SIGN_UP_INPROGRESS = 12;
		public static final int TEL_SIGN_UP_SUCCESS = 13;
		public static final int TEL_SIGN_UP_FAIL = 14;


		/**
		 * Login status values; UserManager turns a stored status of 0 into STATUS_LOGOUT (17) when
		 * it reads stored accounts.
		 */
		public static final int STATUS_LOGINED = 16;
		public static final int STATUS_LOGOUT = 17;
		public static final int STATUS_TEL_LOGIN = 18;
		public static final int STATUS_UNKNOWN = 19;
		public static final int SEND_SMS_CODE_FAIL = 21;
        public static final int SEND_SMS_CODE_SUCCESS = 22;
        public static final int VALIDATE_SMS_CODE_FAIL = 23;
        public static final int VALIDATE_SMS_CODE_SUCCESS = 24;
        public static final int RESET_PASSWORD_FAIL = 25;
        public static final int RESET_PASSWORD_SUCCESS = 26;
        
		public static final int BIND_TEL_SUCCESS = 32;
		public static final int BIND_TEL_FAIL = 33;
		/**
		 * These two are hexadecimal: 0x0201 is 513 and 0x0202 is 514, well above the small decimal
		 * codes around them.
		 */
		public static final int UNBIND_TEL_SUCCESS = 0x0201;
		public static final int UNBIND_TEL_FAIL = 0x0202;

        public static final int NO_BIND_TEL = 34;
        public static final int BINDED_TEL = 35;
        public static final int REAL_NAME_SUCCESS = 36;
        public static final int REAL_NAME_FAIL = 37;
        public static final int REAL_NAME = 38;
        public static final int NO_REAL_NAME = 39;
        public static final int NET_WORK_REQUEST_FAIL = 0xAA;
        public static final int QUIT_GAME = 27;
		
		/**
		 * Bundle keys; UserManager writes the stored name, password and status under USER_NAME,
		 * PASSWORD and STATUS.
		 */
		public static final String USER_NAME = "user_name";
		public static final String TEL_NUM = "tel_num";
		public static final String PASSWORD = "password";
		public static final String GENDER = "gender";
		public static final String UID = "uid";
		public static final String AVATAR = "avatar";
		public static final String ACCESS_TOKEN = "access_token";
		public static final String AUTHORIZE_CODE = "authorize_code";
		public static final String JH_CHANNEL = "jh_channel_id";
		public static final String AUTO_LOGIN = "auto_login";
		public static final String FEMALE = "f";
		public static final String MALE = "m";
		public static final String STATUS = "status";
		public static final String MSG = "msg";
		public static final String LAST_LOGIN_TIME = "last_login";

		public static final String SMS_CODE = "sms_code";
	}

	/**
	 * Payment results share the 32 to 39 range with User codes, so Pay and User codes cannot be
	 * handled by one switch without knowing the flow they came from.
	 */
	public final static class Pay {
		public static final int PAY_SUCCESS = 32;
		public static final int PAY_FAIL = 33;
		public static final int PAY_CANCEL = 34;
		public static final int PAY_INPROGRESS = 35;
		public static final int PAY_NET_WORK_ERROR = 36;
		public static final int PAY_UNKNOWN = 37;
		
		public static final int GET_ORDER_SUCCESS = 38;
		public static final int GET_ORDER_FAIL = 39;
		
		public static final String MSG = "msg";
		public static final String ORDER = "order";
		public static final String PAY_TYPE = "type";
		/**
		 * Payment method identifiers; the values skip from 6 to 20.
		 */
		public class Type {
			public static final int ALIPAY = 1;
			public static final int WANYIN_PAY = 2;
			public static final int UNION_PAY = 3;
			public static final int TEN_PAY = 4;
			public static final int YIBAO_PAY = 5;
			public static final int WEIXIN_PAY = 6;

			public static final int ZWXPAY = 20;
		}
	}

	/**
	 * Init codes 64 and 65 sit outside the User and Pay ranges.
	 */
	public final static class Init {
        //初始化 状态
		public static final int INIT_OK = 64;
		public static final int INIT_FAIL = 65;        
	}
    /**
     * One-letter string codes for the two payment options.
     */
    public class Aconf{
        public final static String ALIPAY = "a";
        public final static String WXPAY = "w";
    }

	/**
	 * Key names for SDK configuration values.
	 */
	public class Sdk {
		public static final String SDK_VERSION = "sdk_version";
		public static final String CHANNEL_ID = "jh_channel";
		public static final String APP_ID = "jh_app_id";
		public static final String APP_KEY = "jh_app_key";
		public static final String TDGA_ID = "tdga_id";
		public static final String JH_SIGN = "jh_sign";
	}

	/**
	 * Key names for OS and device fields; the same device values appear under different keys in
	 * UpData.
	 */
	public class OS {
		public static final String ANDROID_SDK_LEVEL = "android_sdk_level";
		public static final String ANDROID_VERSION = "android_version";
		public static final String DEVICE_ID = "device_id";
		public static final String IMEI = "imei";
		public static final String AD_ID = "ad_id";
		public static final String ANDROID_ID = "and_id";
		public static final String IP_ADDR = "ip";
		public static final String OS = "os";
		public static final String DEVICE_NAME = "device_name";
	}

	/**
	 * Field names in server responses: RET_CODE holds CODE_OK (1) or CODE_FAIL (0), and CONTENT
	 * holds the payload.
	 */
	public class Server {
		public static final String RET_CODE = "ret";
		public static final String MSG = "msg";
		public static final String CONTENT = "content";
		public static final int CODE_OK = 1;
		public static final int CODE_FAIL = 0;
		public static final String UID = "uid";
		public static final String USER_NAME = "user_name";
		public static final String ACCESS_TOKEN = "access_token";
		public static final String AUTHORIZE_CODE = "authorize_code";
		public static final String EXPIRE = "expire";
		public static final String REG_TYPE = "reg_type";
		public static final String REG_TYPE_QUICK = "4";
		public static final String SMS_CODE = "code";
		//选择挂件
		public static final String FLOAT_ACCOUNT = "account";
		public static final String FLOAT_GIFT = "gift";
		public static final String FLOAT_ACTIVITY = "activity";//活动
		public static final String FLOAT_HOME_PAGE = "home_page";
		public static final String FLOAT_NEW_GAME = "new_game";
		public static final String FLOAT_WIDGET = "float_widget";
	}
	
	/**
	 * Labels for operations, one per login, registration, upload and sign-up-info request.
	 */
	public static final class Retry {
		public static final String LOGIN = "login";
		public static final String TEL_LOGIN = "tel_login";
		public static final String TEL_REG = "tel_reg";		
		public static final String SIGN_UP = "sign_up";
		public static final String U_START = "upload_start";
		public static final String U_GAME = "upload_game";	
		public static final String GET_SIGN_UP_INFO = "get_sign_up_info";
	}
	
	/**
	 * Names of the signature, timestamp and extra-data fields sent with HTTP requests.
	 */
	public class HttpCommon {
		public static final String SIGN = "sign";
		public static final String TIME_STAMP = "time";
		public static final String EXTRA = "extra_data";
	}

	/**
	 * Key names for the device data in upload requests.
	 */
	public class UpData{
		public static final String CHANNEL = "channel";
		public static final String DEVICEID = "deviceid";
		public static final String SCREEN_SIZE = "screen_size";
		public static final String DEVICE_NAME = "device_name";
		public static final String OS_VERSION = "os_version";
		public static final String AD_ID = "ad_id";
		public static final String ANDROID_ID = "and_id";
		public static final String NETWORK = "network";
		public static final String SDK_VERSION = "sdk_version";
		public static final String IMEI = "imsi";
	}
	/**
	 * Keys for a player role: user id, role id and name, server id and level.
	 */
	public class RoleData{
		public static final String UID = "uid";
		public static final String Roleid = "roleid";
		public static final String Rolename = "rolename";
		public static final String Serverid = "serverid";
		public static final String Level = "level";
	}
	/**
	 * Log tag used by the SDK.
	 */
	public static final String TAG = "SOLDEVAN";
}
