/*
 * Holds the shared constants for the messaging manager: preference keys, gender and age codes,
 * handler and view message numbers, length limits, database names and column-name lists. The Byte
 * MSG_ values are the result codes that the request classes' DecodeJSON methods return, and
 * callers compare results against these same constants. Every member is static final, so nothing
 * here carries state.
 */
package com.dorbeza.wellaBexMsg.Manager;

public class IwmDefine {

    public static final String TAG = "iWMUserInfo";
    public static final String BTAG_NOTIFICATION = "Notification";

    /**
     * These names serve as SharedPreferences keys. IwmGETBUDDY and IwmGETMSG read PHONE and GUID
     * with an empty-string default, so changing a value here changes which stored entry they find.
     */
    public static final String NICKNAME = "NickName";
    public static final String PHONE = "PhoneNumber";
    public static final String CLIENTID = "ClientId";
    public static final String GUID = "Guid";
    public static final String GENDER = "Gender";
    public static final String AGE = "Age";

    public static final int GENDER_F = 0;
    public static final int GENDER_M = 1;

    /**
     * Age groups are numbered 0 to 5 in ascending order of age.
     */
    public static final int AGE_20 = 0;
    public static final int AGE_20_29	= 1;
    public static final int AGE_30_39	= 2;
    public static final int AGE_40_49	= 3;
    public static final int AGE_50_59 = 4;
    public static final int AGE_60 = 5;

    /**
     * Several int groups share numbers. CHANGE_VIEW and VIEWHANDLER_SHOW_TOAST are both 100,
     * SET_EXIT_TYPE and VIEWHANDLER_UPDATEVIEW are both 102, and UPLOAD_CONTACT_INFO and
     * VIEWHANDLER_DELETE are both 103. A value can therefore only be told apart by knowing which
     * group the receiver expects.
     */
    public static final int CHANGE_VIEW	= 100;
    public static final int CHANGE_ACTIVITY	= 101;

    public static final int SET_EXIT_TYPE	= 102;
    public static final int UPLOAD_CONTACT_INFO = 103;
    public static final int FRIEND_INFO = 104;

    public static final int VIEW_UPDATEVIEW = 105;
    public static final int VIEW_DELETE_UPDATE = 106;
    public static final int LENGTH_LIMIT = 20;
    public static final int INPUT_MSG_LENGTH_LIMIT = 600;

    /**
     * These values count down from 9998 and stay far above the 100-range handler and view numbers.
     */
    public static final int BACK_TO = 9998;
    public static final int BACK_TO_PARAMETER = 9997;
    public static final int SHOW_ALERTDLG = 9996;
    public static final int SHOW_TOAST = 9995;
    public static final int RESTART_APP = 9994;

    // log db
    public static final String DB_FILENAME = "iWMSGDatabase.db";
    /**
     * DB_FILEPATH starts and ends with a slash, so joining it directly with DB_FILENAME gives
     * /IwowMsg/iWMSGDatabase.db with no separator to add.
     */
    public static final String DB_FILEPATH = "/IwowMsg/";

    // table name
    public static final String TABLE_MESSAGE_LIST = "MessageList";
    public static final String TABLE_BUDDY_LIST = "BuddyList";

    //Message inner string
    public static final String[] ITEM_MESSAGE_LIST = new String[] {"SayPhone","SayNickname", "SendTime", "LatestChatId", "LatestMsg", "UnreadCount", "nGMemberCount"};

    //BuddyList inner string
    public static final String[] ITEM_BUDDY_LIST = new String[] {"Phone","Nickname", "State", "isBusy", "nGMemberCount"};

    // conversation key
    public static final String[] ITEM_CONVERSATION_LIST = new String[] {"SequenceID","ChatID","MessageID","isMySpeaking","Content","DataTime","isReaded","isSuccess","SayPhone", "ContentType" };

    //message box, send message type
    public static final Byte MSG_DO_NOTHING = 0;
    /**
     * The MSG_ codes are Byte objects, and the DecodeJSON methods compare them with ==. This
     * matches because autoboxing a byte constant yields the cached Byte instance for that value.
     * No constant uses 13, 26 to 31 or 42 to 47.
     */
    public static final Byte MSG_DO_REGISTER_SUCCESS = 1;
    public static final Byte MSG_DO_REGISTER_ERROR = 2;

    public static final Byte MSG_DO_VALID_SUCCESS = 3;
    public static final Byte MSG_DO_VALID_ERROR = 4;

    public static final Byte MSG_ADD_BUDDYS_SUCCESS = 5;
    public static final Byte MSG_ADD_BUDDYS_ERROR = 6;
    public static final Byte MSG_GET_BUDDYS_SUCCESS = 7;
    public static final Byte MSG_GET_BUDDYS_ERROR = 8;
    public static final Byte MSG_ADD_SINGLE_BUDDYS_SUCCESS = 9;
    public static final Byte MSG_ADD_SINGLE_BUDDYS_ERROR = 10;
    public static final Byte MSG_DELETE_BUDDY_SUCCESS = 11;
    public static final Byte MSG_DELETE_BUDDY_ERROR = 12;

    public static final Byte MSG_GETNEWMSG_BUDDYS_SUCCESS = 14;
    public static final Byte MSG_GETNEWMSG_BUDDYS_ERROR = 15;
    public static final Byte MSG_DELETE_BEFOREMSG_SUCCESS = 16;
    public static final Byte MSG_DELETE_BEFOREMSG_ERROR = 17;
    public static final Byte MSG_SENDMSG_ONLY_SUCCESS = 18;
    public static final Byte MSG_SENDMSG_ONLY_ERROR = 19;
    public static final Byte MSG_GETMSG_SUCCESS = 20;
    public static final Byte MSG_GETMSG_ERROR = 21;
    public static final Byte MSG_CHKREAD_SUCCESS = 22;
    public static final Byte MSG_CHKREAD_ERROR = 23;
    public static final Byte MSG_CHKREAD_START_TIMER = 24;
    public static final Byte MSG_CHKREAD_CANCEL_TIMER = 25;

    public static final Byte MSG_SENDMSG_SUCCESS = 32;
    public static final Byte MSG_SENDMSG_ERROR = 33;
    public static final Byte MSG_DOVALIDBYDEVICEID_SUCCESS = 34;
    public static final Byte MSG_DOVALIDBYDEVICEID_ERROR = 35;
    /**
     * Every DecodeJSON shown returns this code when errCode is "0004", whatever the request type.
     */
    public static final Byte MSG_AUTH_FAILED = 36;
    public static final Byte MSG_UPLOAD_CONTACTINFO_ERROR = 37;
    /**
     * Every DecodeJSON shown returns this when it is handed a null reply, because reading from
     * null raises the caught NullPointerException.
     */
    public static final Byte MSG_NETWORK_ERROR = 38;
    public static final Byte MSG_NETWORK_NOT_CONNECTED = 39;
    public static final Byte MSG_MODIFLY_BUDDYS_SUCCESS = 40;
    public static final Byte MSG_DELETE_MSG_SUCCESS = 41;

    public static final Byte MSG_DELETE_MSG_ERROR = 48;
    public static final Byte MSG_LENGTH_LIMIT = 49;
    public static final Byte MSG_NICKNAME_LENGTH_LIMIT = 50;

    public static final int MAX_DATA_COUNT = 1000;
    /**
     * This is 100 below MAX_DATA_COUNT.
     */
    public static final int MAX_SAVE_COUNT = 900;
    public static final int RELOAD_DATA_COUNT = 30;

    //register type
    public static final Byte VIEW_TYPE_NORMAL = 1;
    /**
     * Both these values and FRIEND_VIEW_TYPE_ start at 1, not 0.
     */
    public static final Byte VIEW_TYPE_EDIT = 2;

    //updateviewhandler
    public static final int VIEWHANDLER_SHOW_TOAST = 100;
    public static final int VIEWHANDLER_SHOW_ALERTDLG = 101;
    public static final int VIEWHANDLER_UPDATEVIEW = 102;

    //go to activity
    public static final int VIEW_WELCOME = 200;
    public static final int VIEW_REGISTER = 201;
    public static final int VIEW_REGISTER_CHECK = 202;
    public static final int VIEW_UPLOADCONTACT = 203;
    public static final int VIEW_MESSAGE_BOX = 204;
    public static final int VIEW_FRIEND_LIST = 205;

    //sub table delete buddy
    public static final int VIEWHANDLER_DELETE = 103;

    // friend list
    public static final Byte FRIEND_VIEW_TYPE_0 = 1;
    public static final Byte FRIEND_VIEW_TYPE_1 = 2;
}
