package com.dorbeza.mobapi;

/**
 *
 * 通信底層處理的固定常數定義
 */
public class apidef
{
    ///////////////////////////////////////////////////////////////////////////
    //
    // 型態定義區
    //
    ///////////////////////////////////////////////////////////////////////////
    public static final int	GWC_ERR_INITIALIZE_FAILED = -300;   //初始化失敗
    public static final int	GWC_ERR_INVALID_SEND_TYPE = -301;   //提送資料的方式錯誤
    public static final int	GWC_ERR_NOT_FIND_SERVICE = -302;    //找不到Service
    public static final int GWC_ERR_SERVICE_CLOSE = -303;  //Serviced Socket close
    public static final int GWC_ERR_CONNECT_LBS_FAILED  = -304;  //connect lbs失敗
    public static final int GWC_ERR_CONNECT_RPS_FAILED  = -305;  //connect rps失敗
    public static final int GWC_ERR_LOGIN_AAC_TIMEOUT  = -306;  //login aac失敗

    ///////////////////////////////////////////////////////////////////////////
    //
    // Socket 函數呼叫的錯誤值
    //
    ///////////////////////////////////////////////////////////////////////////
    public static final int FR_MAXSUBJECTNO = 4096;		//Subject數目
    public static final int FR_MAXSUBJECTSIZE = 255;		//Subject大小
    public static final int FR_MAXALIASSIZE = 32;			//Alias大小
    public static final int FR_MAXPKTSIZE	= 1200;			//Packet大小
    public static final int FR_MAXTXSIZE = 1166;	//傳送Packet大小 - PktHdrT
    public static final int FR_MAXCHANNEL = 65535;			//傳送通道號碼起始值
    public static final int FR_MAXTTL = 255;				//資料的行程上限

    // 函數呼叫結果錯誤碼
    public static final int FR_OK	=	0;		// 利用在 FR_get函數上表示得到正確資料
    public static final int FR_DONE = 0;		// 函數正常結束
    public static final int FR_ERR_SUBJECT_INVALIDED = -1;		// SubjectNO 代碼 無效
    public static final int FR_ERR_SUBJECT_TOO_LONG = -2;		// subject name 太長
    public static final int FR_ERR_BUFFER_TOO_SMALL = -3;		// 所給的 buffer 太短
    public static final int FR_ERR_BUFFER_OVERRUN = -4;			// 所給的 buffer 太短
    public static final int FR_ERR_DATA_TOO_LONG 	= -5;		// 資料太長
    public static final int FR_ERR_ACCOUNT = -6;				// ALIAS 錯誤
    public static final int FR_ERR_PASSWORD = -7;				// 密碼錯誤 or 權限不符
    public static final int FR_ERR_TIMEOUT = -8;				// 傳送無法完成,連線逾時
    public static final int FR_ERR_TCP_WSA = -9;				// wsa error
    public static final int FR_ERR_TTL = -10;					// 已超過最大行程
    public static final int FR_ERR_DISCONNECT = -11;			// 無連絡對象
    public static final int FR_ERR_INVALID_CHANNEL = -12;	// 無效傳送的Taget Channel
    public static final int FR_ERR_INVALID_CTYPE = -13;		// 訂閱函式所給的CTYPE錯誤
    public static final int FR_ERR_ALIAS_TOO_LONG = -14;		// ALIAS NAME 太長
    public static final int FR_ERR_SUBJECT_OVER_LIMIT = -15;	// subjectNo 超出限制
    public static final int FR_ERR_REDIRECT = -16;		//collector redirect
    public static final int FR_ERR_GROUP = -17;
    public static final int FR_ERR_UNAUTHORIZED = -18;		//驗證失敗
    public static final int FR_ERR_MULTIUSER = -19;		//ID重複登入
    public static final int FR_ERR_SEND_QUEUE_FULL = -20;		//傳送Queue滿了
    public static final int FR_ERR_SERVICE_LEN = -21;		//Service ID長度超過限制
    public static final int FR_ERR_LINK_LEN = -22;		//Link name長度超過限制
    public static final int FR_ERR_ADDHOOK_MULINFO = -23;		//addhook multicast資訊其中有null值
    public static final int FR_ERR_HOOKINFO_FULL = -24;		//超過hook資訊上限,hook資訊總和為2
    public static final int FR_ERR_EXCEPTION_CALL = -25;		//call時exception
    public static final int FR_ERR_GROUP_LEN = -26;		//Group ID長度超過限制
    public static final int FR_ERR_SERVICE_RESET = -27;		//Service Reset by Serviced

    public static final int FR_CALL = 1;
    public static final int FR_NODATA = 0;		// 利用在 FR_get函數上表示沒有收到資料
    public static final String ALL_DATA = "0xFFFF";

    public static final int CHANNEL_SYSTEM = 0;
    public static final int CHANNEL_COMMAND= (CHANNEL_SYSTEM + 1024);
    public static final int CHANNEL_BROADCAST= (CHANNEL_SYSTEM + 2048);
    public static final int CHANNEL_SESSION = (CHANNEL_SYSTEM + 18432);
    public static final int CHANNEL_TRANSACTION =(CHANNEL_SYSTEM + 10240);
    public static final int CHANNEL_LOCAL = (CHANNEL_SYSTEM + 22528);
    public static final int CHANNEL_PUBLIC = (CHANNEL_SYSTEM + 26624);
    public static final int CHANNEL_USER = (CHANNEL_SYSTEM + 34816);
    public static final int CHANNEL_RESERVED = (CHANNEL_SYSTEM + 43008);

    public static final int CNO_SYSTEM 		= 1024;			// CHANNEL_SYSTEM 含括的個數
    public static final int CNO_COMMAND 	= CNO_SYSTEM;	// CHANNEL_COMMAND 含括的個數
    public static final int CNO_BROADCAST 	= 8192;			// CHANNEL_BROADCAST 含括的個數
    public static final int CNO_SESSION 	= 4096;			// CHANNEL_SESSION 含括的個數
    public static final int CNO_TRANSACTION = CNO_BROADCAST;// CHANNEL_TRANSACTION 含括的個數
    public static final int CNO_LOCAL 		= CNO_SESSION;	// CHANNEL_LOCAL 含括的個數
    public static final int CNO_PUBLIC 		= CNO_BROADCAST;// CHANNEL_PUBLIC 含括的個數
    public static final int CNO_USER 		= CNO_BROADCAST;// CHANNEL_USER 含括的個數
    public static final int CNO_RESERVED 	= 22528;		// CHANNEL_RESERVED 含括的個數

    public static final int CHANNEL_TYPE_SYSTEM = 100;			//Subject Type
    public static final int CHANNEL_TYPE_COMMAND	= 101;
    public static final int CHANNEL_TYPE_BROADCAST = 102;
    public static final int CHANNEL_TYPE_TRANSACTION = 103;
    public static final int CHANNEL_TYPE_SESSION = 104;
    public static final int CHANNEL_TYPE_LOCAL = 105;
    public static final int CHANNEL_TYPE_PUBLIC	= 106;
    public static final int CHANNEL_TYPE_USER = 107;
    public static final int CHANNEL_TYPE_RESERVED = 108;

    //QOS
    public static final int QOS_TYPE_HIGHEST = 0;//最高品質
    public static final int QOS_TYPE_HIGHER	 = 1;//較快
    public static final int QOS_TYPE_NORMAL	 = 2;//普通
    public static final int QOS_TYPE_LOW	 = 3;//較差

    public static final int  MAX_SEND_BUFFER_SIZE   = (256*1024); //設定最大送出buffer size (256KBytes)
    public static final int  MIN_SEND_BUFFER_SIZE   = (16*1024); //設定最小送出buffer size (16KBytes) 系統內設定
    public static final int  MAX_RECV_BUFFER_SIZE   = (MAX_SEND_BUFFER_SIZE*32); //設定接收大小最大值為發送最大值的32倍
    public static final int  MIN_RECV_BUFFER_SIZE   = (MAX_SEND_BUFFER_SIZE); //設定接收最小值 等於發送最大值
}
