/*
 * Builds the URL strings, host names and port values that network code passes to remote web
 * services. It holds no instance state. Each service has a private server-string builder that puts
 * a scheme, a host and a domain suffix together from small token helpers. Public methods append a
 * fixed path and query with String.format and insert caller arguments verbatim, without
 * URL-encoding. Most server builders pass their built-in value through local(), which lets a JVM
 * system property replace scheme, host and port while keeping any path; the DeLi builders skip
 * local() and always return their built-in hosts.
 */
package elraZo;

import android.os.Build;

/**
 * Apart from the static final codes the class has no fields, so each result depends only on the
 * arguments, the Android SDK level and system properties that are read again on every call.
 */
public class WebServiceDefine {
    /**
     * 使用必要的權限 請勿更動
     * 廣告板URL使用的商品代號
     */
    public static final String              AD_PRODUCTID_WELLABEX_PAD                      = "AWN";      //平板
    public static final String              AD_PRODUCTID_WELLABEX_PHONE                    = "AWA";      //手機
    public static final String              AD_PRODUCTID_SKIS_PHONE                     = "AS";       //手機
    public static final String              AD_PRODUCTID_EVERUNION_PAD                  = "EUT";          //平板預設
    public static final String              AD_PRODUCTID_EVERUNION_PHONE                = "EUA";   //手機預設
    public static final String              AD_PRODUCTID_INSURE_PAD                     = "INN";      //平板
    public static final String              AD_PRODUCTID_INSURE_PHONE                   = "INA";      //手機


    /**
     * The helpers from here to getXMLString each join fixed one-letter pieces with String.format
     * and return the result. The builders below splice these tokens in as the scheme before "://",
     * as domain suffixes, and as file extensions after a dot.
     */
    private static String                   getHttpString(){
        return String.format("%s%s%s%s", "h", "t", "t", "p");
    }

    private static String                   getHttpsString(){
        return String.format("%s%s%s%s%s", "h", "t", "t", "p", "s");
    }

    private static String                   getComString(){
        return String.format("%s%s%s", "c", "o", "m");
    }

    private static String                   getTwString(){
        return String.format("%s%s", "t", "w");
    }

    private static String                   getAshxString(){
        return String.format("%s%s%s%s", "a", "s", "h", "x");
    }

    private static String                   getAspString(){
        return String.format("%s%s%s", "a", "s", "p");
    }

    private static String                   getAspxString(){
        return String.format("%s%s%s%s", "a", "s", "p", "x");
    }

    private static String                   getHtmString(){
        return String.format("%s%s%s", "h", "t", "m");
    }

    private static String                   getXMLString(){
        return String.format("%s%s%s", "x", "m", "l");
    }

    /**
     * strPackageName becomes the id query value unencoded; a null argument turns into the text
     * "null" because String.format renders a null %s that way.
     */
    public static String                   getGooglePlay_AppLink(String strPackageName){
        return String.format("%s://play.google.%s/store/apps/details?id=%s", getHttpsString(), getComString(), strPackageName);
    }
    public static String                   getJunan_VideoChannel(){
        // local() is applied to the bare host, which has no path, so a wellabex.web.videochannel
        // property replaces it completely, and the SDK branch below still appends its own path to
        // whatever base results.
        String strServer = local("wellabex.web.videochannel", String.format("%s://%s.c%ssh%sv.%s.%s", getHttpString(), "www", "a", "t", getComString(), getTwString()));
        // ANDROID 2.x
        if(Build.VERSION.SDK_INT < 11){
            return String.format("%s/a%sd", strServer, "n" );
        }
        // ANDROID 3.x 以上
        else{
            return String.format("%s/st%sck/?137%s4884%s3", strServer, "o", "6", "9" );
        }
    }
    public static String                   getYoutube_VideoInfo(String strYouTubeVideoId){
        return local("wellabex.web.videoinfo", String.format("%s://%s.you%sube.%s/get_video_info?&el=detailpage&video_id=%s", getHttpString(), "www", "t", getComString(), strYouTubeVideoId ));
    }

    public static final String            BASIC_FIC02             = "FIC02";  // 基本資料
    public static final String            BASIC_FIC04             = "FIC04";  // 投資錦囊

    // 基本分析
    public static final String            BASIC_DRT01             = "DRT01";  // 股利成長
    public static final String            BASIC_SAL02             = "SAL02";  // 營收成長(最新月增率)
    public static final String            BASIC_IRA01             = "IRA01";  // EPS成長分析(2003以後)
    public static final String            BASIC_SALM1             = "SALM1";  // 營收資料(2003以後)
    public static final String            BASIC_IRA02             = "IRA02";  // 獲利成長分析(2003以後)
    public static final String            BASIC_STK05             = "STK05";  // 財務結構(2003以後)
    public static final String            BASIC_STK06             = "STK06";  // 償還能力(2003以後)
    public static final String            BASIC_DRT02             = "DRT02";  // 股利政策
    public static final String            BASIC_IRA04             = "IRA04";  // 產品比重
    public static final String            BASIC_IRA05             = "IRA05";  // 地區比重
    public static final String            BASIC_IIA01             = "IIA01";  // 近期股利政策
    public static final String            BASIC_DRT03             = "DRT03";  // 股利殖利率
    public static final String            BASIC_IIAM2             = "IIAM2";  // 進出貨查詢(TWG新類股)
    public static final String            BASIC_IIAM6             = "IIAM6";  // 重要客戶
    public static final String            BASIC_IRA06             = "IRA06";  // 營業績效分析
    public static final String            BASIC_INV03             = "INV03";  // 年增率(2003以後)
    public static final String            BASIC_INV05             = "INV05";  // 經營效率(2003以後)
    public static final String            BASIC_INV06             = "INV06";  // 股價常態分配(2003以後)

    // 今日成交資訊
    public static final String            FINANCIAL_SELECT_1      = "1";      // 成交值
    public static final String            FINANCIAL_SELECT_2      = "2";      // 成交量
    public static final String            FINANCIAL_SELECT_3      = "3";      // 成交筆數
    public static final String            FINANCIAL_SELECT_4      = "4";      // 上漲排行
    public static final String            FINANCIAL_SELECT_5      = "5";      // 下跌排行
    public static final String            FINANCIAL_SELECT_6      = "6";      // 累積漲幅排行
    public static final String            FINANCIAL_SELECT_7      = "7";      // 累積跌幅排行

    // 投資決策
    public static final String            DECISION_SELECT_UPA     = "upa";    // 進場章法
    public static final String            DECISION_SELECT_UPB     = "upb";    // 轉進章法
    public static final String            DECISION_SELECT_UPC     = "upc";    // 出場章法
    public static final String            DECISION_SELECT_DNA     = "dna";    // 進場章法
    public static final String            DECISION_SELECT_DNB     = "dnb";    // 轉進章法
    public static final String            DECISION_SELECT_DNC     = "dnc";    // 出場章法

    // 上傳
    public static String                  getIWowPrtfolio_UpLoad(){
        // The upload, file-path and download URLs all sit on getIWowPrtfolioServerString, so a
        // wellabex.web.iwow property moves all three together.
        return String.format("%s/upload.%s", getIWowPrtfolioServerString(), getAshxString());
    }

    // 取得檔案
    public static String                  getIWowPrtfolio_FilePath(){
        return String.format("%s/GetFile.%s", getIWowPrtfolioServerString(), getAshxString());
    }

    // 下載
    public static String                  getIWowPrtfolio_DownLoad(String strFilePath){
        // strFilePath follows a single "/" unchanged, so it must already be URL-safe and relative.
        // A value that starts with "/" produces a double slash.
        return String.format("%s/%s", getIWowPrtfolioServerString(), strFilePath);
    }

    public static String                  getIWow_StockDiagnosisDeoth(String strSymbolid){
        // strSymbolid is placed directly into the query. Characters such as "&" or spaces are not
        // escaped, so callers must pass a plain symbol code.
        return String.format("%s/webService/GetStockDiagnosisDeothData.%s?symbolid=%s", getIWowServerString(), getAshxString(), strSymbolid);
    }

    public static String                  getIWow_StockFinancial(String strSymbolid){
        return String.format("%s/webService/GetStockFinancialData.%s?symbolid=%s", getIWowServerString(), getAshxString(), strSymbolid);
    }

    public static String                  getIWow_DecisionSelect(String strType){
        // strType becomes the type query value as given; the method adds no check that it matches
        // any of the code constants above.
        return String.format("%s/webService/GetDecisionSelect.%s?type=%s", getIWowServerString(), getAshxString(), strType);
    }

    public static String                  getIWow_FinancialSelect(String strType){
        return String.format("%s/webService/GetFinanceSelect.%s?type=%s", getIWowServerString(), getAshxString(), strType);
    }


    /**
     * iWow相關WEB SERVICE
     */
    public static String                  getIWow_UserHistory(){
        return String.format("%s/UserHistory.%s", getIWowServerString(), getAshxString());
    }
    // 廣告
    public static String                  getIWow_ADHistory(String strADHisProductID){
        // Only the pi value varies; style=finance is fixed in the query for every call.
        return String.format("%s/Advertisement.%s?pi=%s&style=finance", getIWowServerString(), getAshxString(), strADHisProductID);
    }


    private static String                 getIWowPrtfolioServerString(){
        // This shares the property key wellabex.web.iwow with getIWowServerString and
        // getIWowServerSSLString. When that property is set, all three return the same base, and
        // the differences between their built-in hosts and schemes disappear.
        return local("wellabex.web.iwow", String.format("%s://%swo%spr%sfo%sio.w%s%sm.%s", getHttpString(), "i", "w", "t", "l", "e", "w", getComString() ));
    }
    public static String                  getIWow_USStockADR(){
        return String.format("%s/webService/USStockADR.%s", getIWowServerString(), getAshxString());
    }
    public static String                  getIWow_AfterMarketTWSEBuySell(){
        return String.format("%s/webService/ThreeCommOverBS_TSE.%s", getIWowServerString(), getAshxString());
    }
    public static String                  getIWow_AfterMarketOTCBuySell(){
        return String.format("%s/webService/ThreeCommOverBS_OTC.%s", getIWowServerString(), getAshxString());
    }
    public static String                  getIWow_AfterMarketTWSEDeficit(){
        return String.format("%s/webService/CreditStockRemain_TSE.%s", getIWowServerString(), getAshxString());
    }
    public static String                  getIWow_AfterMarketOTCDeficit(){
        return String.format("%s/webService/CreditStockRemain_OTC.%s", getIWowServerString(), getAshxString());
    }
    public static String                  getIWow_AfterMarketForeignBuyer(){
        return String.format("%s/webService/ThreeCommOverBSTopThirty_QFII.%s", getIWowServerString(), getAshxString());
    }
    public static String                  getIWow_AfterMarketTrustBuyer(){
        return String.format("%s/webService/ThreeCommOverBSTopThirty_IT.%s", getIWowServerString(), getAshxString());
    }
    public static String                  getIWow_AfterMarketPrivateBuyer(){
        return String.format("%s/webService/ThreeCommOverBSTopThirty_BRK.%s", getIWowServerString(), getAshxString());
    }
    public static String                  getIWow_BasicAnalysis(String strSymbolid, String strType){
        // This is one of the few iWow builders on the SSL server string. strSymbolid fills SymID
        // and strType fills PageCode, both unencoded. If wellabex.web.iwow is set, the scheme
        // comes from the property instead of the secure token.
        return String.format("%s/F%sC/FD%s_fin%sncial.%s?SymID=%s&PageCode=%s", getIWowServerSSLString(), "D", "C", "a", getAshxString(), strSymbolid, strType);
    }
    /**
     * iWow_AboutMe相關WEB SERVICE
     * 依券商功能代號選擇說明頁
     */
    public static String getIWow_AboutMeInfo(int iBrokerFunctionID){
        // The empty initial value is never returned, because every branch of the chain below
        // assigns a page name.
        String strType = "";
        // Only IDs 10, 17 and 4 select a page of their own. Because the ID 11 branch assigns the
        // same name as the final else, removing it would not change any result.
        if(iBrokerFunctionID == 10){
            strType = "Yucninfo-iPhone";
        }
        else if(iBrokerFunctionID == 17){
            strType = "Gfortuneinfo-iPhone";
        }
        else if(iBrokerFunctionID == 4){
            strType = "MegaInfo-iPhone";
        }
        else if(iBrokerFunctionID == 11){
            // No page of its own is named for this broker: the generic page, as for any other ID.
            strType = "info-iPhone";
        }
        else{
            strType = "info-iPhone";
        }
        // For example, ID 5 matches no branch and yields "<iWow
        // server>/Customization/Info/info-iPhone.<htm token>". ID 4 yields the same shape with
        // MegaInfo-iPhone as the file name.
        return String.format("%s/Customization/Info/%s.%s", getIWowServerString(),strType,getHtmString());
    }

    /**
     * iWowMsg相關WEB SERVICE
     */
    private static String                 getIWowMsgServerString(){
        // This shares the property key wellabex.web.iwowmsg with getIWowMsgWebServiceString. When
        // that property is set, both return the property value as their base, although their
        // built-in hosts differ.
        return local("wellabex.web.iwowmsg", String.format("%s://%sw%sw%ssgw%sb.%sew%s.%s", getHttpString(), "i", "o", "m", "e", "w", "m", getComString() ));
    }
    public static String                  getIWowMsg_CustMsgDoRegister(){
        // The DOREGISTER and DOVALID paths are appended to the server string directly. Their
        // CustMsgService segment is part of each method's path, not of the server string.
        return String.format("%s/WebService/CustMsgService/DOREGISTER", getIWowMsgServerString());
    }
    public static String                  getIWowMsg_CustMsgDoValid(){
        return String.format("%s/WebService/CustMsgService/DOVALID", getIWowMsgServerString());
    }
	/**
	 * iWowMsg相關WEB SERVICE
	 */
    private static String                 getIWowMsgWebServiceString(){
        return local("wellabex.web.iwowmsg", String.format("%s://i%sowm%sg.sys%sex.%s.%s/CustMsgService", getHttpsString(), "w", "s", "t", getComString(), getTwString() ));
    }
    public static String                  getIWowMsg_DoRegister() {
        // Every method from here to getIWowMsg_DeleteMsg appends one fixed segment to
        // getIWowMsgWebServiceString. They take no arguments, so any request data must travel
        // outside the URL.
        return String.format("%s/Reg_10", getIWowMsgWebServiceString());
    }
    public static String                  getIWowMsg_DoValid(){
        return String.format("%s/Valid_10", getIWowMsgWebServiceString());
    }
    public static String                  getIWowMsg_AddBuddy(){
        return String.format("%s/AddBuddy", getIWowMsgWebServiceString());
    }
    public static String                  getIWowMsg_GetBuddy(){
        return String.format("%s/GetBuddy", getIWowMsgWebServiceString());
    }
    public static String                  getIWowMsg_GetNewMsg(){
        return String.format("%s/GetNewMsgBuddy", getIWowMsgWebServiceString());
    }
    public static String                  getIWowMsg_DeleteBuddy(){
		return String.format("%s/DeleteBuddy", getIWowMsgWebServiceString() );
    }
    public static String                  getIWowMsg_DeleteBeforeMsg(){
        return String.format("%s/DeleteBeforeMsg", getIWowMsgWebServiceString());
    }
    public static String                  getIWowMsg_SendMsgOnly(){
        return String.format("%s/SendMsgOnly", getIWowMsgWebServiceString());
    }
    public static String                  getIWowMsg_GetMsg(){
        return String.format("%s/GetMsg", getIWowMsgWebServiceString());
    }
    public static String                  getIWowMsg_CheckRead(){
        return String.format("%s/ChkReadMsgList", getIWowMsgWebServiceString());
    }
    public static String                  getIWowMsg_SendMsg(){
        return String.format("%s/SendMsg", getIWowMsgWebServiceString());
    }
    public static String                  getIWowMsg_DoValidByDeviceId(){
        // This uses the same base as getIWowMsg_DoValid and differs only in the segment: Valid_15
        // here, Valid_10 there.
        return String.format("%s/Valid_15", getIWowMsgWebServiceString());
    }
    public static String                  getIWowMsg_DeleteMsg(){
        return String.format("%s/DeleteMsg", getIWowMsgWebServiceString());
    }
    private static String                 getIWowServerString(){
        // This has the same host pattern as getIWowServerSSLString but uses the plain scheme
        // token. Most iWow builders, including the about-me and Sino pages, go through this
        // method.
        return local("wellabex.web.iwow", String.format("%s://%sWow.sys%sex.%s.%s", getHttpString(), "i", "t", getComString(), getTwString() ));
    }
    private static String                 getIWowServerSSLString(){
        return local("wellabex.web.iwow", String.format("%s://%sWow.sys%sex.%s.%s", getHttpsString(), "i", "t", getComString(), getTwString() ));
    }

    /**
     * 投資人WEB SERVICE
     */
    private static String                 getInvestorServerString(){
        // This can be redirected with the wellabex.web.investor property; both news methods below
        // only add an .asp path with no query.
        return local("wellabex.web.investor", String.format("%s://%s.%snves%sor.%s.%s", getHttpString(), "www", "i", "t", getComString(), getTwString() ));
    }
    public static String                  getInvestor_NormalNews(){
        return String.format("%s/onlinenews/systexiphone/systexiphoneM.%s", getInvestorServerString(), getAspString() );
    }
    public static String                  getInvestor_HeadNews(){
        return String.format("%s/onlinenews/systexiphone/systexiphoneK.%s", getInvestorServerString(), getAspString() );
    }

    /**
     * MONEY-LINK
     */
    private static String                   getMoneyLinkServerString(){
        return local("wellabex.web.moneylink", String.format("%s://%s.m%sne%s-li%sk.%s.%s", getHttpString(), "www", "o", "y", "n", getComString(), getTwString() ));
    }
    public static String                   getMoneyLink_StockNews(String strSymbolId, int iBeginD, int iEndD){
        // A zero iBeginD replaces both bounds with built-in defaults, discarding any iEndD the
        // caller gave. A nonzero iBeginD with a zero iEndD is passed through as given.
        if(iBeginD == 0){
            iBeginD = 20110101;
            iEndD = 20200101;
        }
        // The bounds are ints written with %d, so they appear as plain digit runs in p4 and p5. A
        // negative value produces a leading "-".
        return String.format("%s/Fat/GetinfoF.%s?c=120&f=j&s=225&d=db_news_systex&u=StockNewsHeadline&t=siiss&p1=%s&p2=1&p3=50&p4=%d&p5=%d",
                getMoneyLinkServerString(), getAspxString(), strSymbolId, iBeginD, iEndD);
    }
    public static String                   getMoneyLink_StockNewsLast(String strSymbolId, String strBeginD, String strEndD){
        // This variant takes the bounds as strings, inserts them unchanged and has no zero
        // default, so an empty string produces an empty p4 or p5.
        return String.format("%s/Fat/GetinfoF.%s?c=120&f=j&s=225&d=db_news_systex&u=StockNewsHeadline&t=siiss&p1=%s&p2=1&p3=50&p4=%s&p5=%s",
                getMoneyLinkServerString(), getAspxString(), strSymbolId, strBeginD, strEndD);
    }
    public static String                   getMoneyLink_StockNewsContent(String strNewsSN){
        // strNewsSN fills p1 alone. The f and u values differ from the headline query while the
        // other fixed parameters stay the same.
        return String.format("%s/Fat/GetinfoF.%s?c=120&f=c&s=225&d=db_news_systex&u=StockNewsContent2&t=s&p1=%s",
                getMoneyLinkServerString(), getAspxString(), strNewsSN);
    }
    public static String                   getMoneyLink_StockAnalysisCRD(String strSymbolId){
        // The stock-analysis builders from here to getMoneyLink_StockAnalysisRelation share one
        // GetInfo endpoint on the MoneyLink server. Each differs only in its fixed u and d values
        // and extra fixed parameters, with strSymbolId always placed in p1.
        return String.format("%s/ipad/GetInfo.%s?f=j&u=CRDStock&d=stock&t=si&p1=%s&p2=1", getMoneyLinkServerString(), getAspxString(), strSymbolId);
    }
    public static String                   getMoneyLink_StockAnalysisFRN(String strSymbolId){
        return String.format("%s/ipad/GetInfo.%s?f=j&u=FRN3Stock&d=stock&t=si&p1=%s&p2=1", getMoneyLinkServerString(), getAspxString(), strSymbolId);
    }
    public static String                   getMoneyLink_StockAnalysisDEP(String strSymbolId){
        return String.format("%s/ipad/GetInfo.%s?f=j&u=DEPSTOCKW&d=stock&t=si&p1=%s&p2=1", getMoneyLinkServerString(), getAspxString(), strSymbolId);
    }
    public static String                   getMoneyLink_StockAnalysisCB(String strSymbolId){
        return String.format("%s/ipad/GetInfo.%s?f=j&u=CompanyBasic&c=120&t=s&p1=%s", getMoneyLinkServerString(), getAspxString(), strSymbolId);
    }
    public static String                   getMoneyLink_StockAnalysisSSRQ(String strSymbolId){
        return String.format("%s/ipad/GetInfo.%s?f=j&u=SimpleSinRatQ&p1=%s", getMoneyLinkServerString(), getAspxString(), strSymbolId);
    }
    public static String                   getMoneyLink_StockAnalysisRelation(String strSymbolId){
        return String.format("%s/ipad/GetInfo.%s?f=j&t=s&c=120&u=RelativeSymbolTaiwan&d=apdb&p1=%s", getMoneyLinkServerString(), getAspxString(), strSymbolId);
    }

    /**
     * DeLi WEB SERVICE
     */
    private static String                  getDeLiDomainNameString(){
        // None of the DeLi builders calls local(), so no system property can redirect them. This
        // name carries no scheme and is the shared suffix for the basic, login, global and news
        // hosts.
        return String.format("%s%s%s%s%s%s%s%s.%s.%s", "a", "b", "u", "l", "a", "8", "8", "8", getComString(), getTwString() );
    }
    private static String                  getDeLiBasicDomainNameString(){
        return String.format("%sa%si%s.%s", "b", "s", "c", getDeLiDomainNameString() );
    }
    private static String                  getDeLiBasicServerString(){
        // This adds the plain scheme to the basic domain name, and getDeLiBasic_BasicAnalysis
        // builds its page URLs on the result.
        return String.format("%s://%s", getHttpString(), getDeLiBasicDomainNameString());
    }
    public static String                  getDeLi_FtpIp(){
        // Despite the method name, this returns a host name with no scheme rather than a numeric
        // address. It is the same value getDeLiBasicServerString builds on.
        return getDeLiBasicDomainNameString();
    }
    public static String                  getDeLi_FtpPort(){
        // The port is returned as a String here, while getDeLi_LoginPort returns an int, so
        // callers need different handling for the two.
        return String.format("%s%s", "2", "1");
    }
    public static String                  getDeLiBasic_BasicAnalysis(String strSymbolId, int iType){
        // iType is written with %d directly after the fixed prefix and before the extension, and
        // strSymbolId becomes a directory segment. Both are inserted without checks.
        return String.format("%s/%s/in%sex%d.%s", getDeLiBasicServerString(), strSymbolId, "d", iType, getHtmString());
    }
    public static String                  getDeLi_LoginIp(){
        return String.format("%su%sM%sn.%s", "c", "s", "a", getDeLiDomainNameString());
    }
    public static int                      getDeLi_LoginPort(){
        // Integer.parseInt cannot fail here, because the joined text is a fixed run of digits.
        return Integer.parseInt(String.format("%s%s%s%s%s", "2", "0", "0", "0", "2"));
    }
    private static String                  getDeLiGlobalServerString(){
        // The global server string already has a path segment after the host. The XML file names
        // chosen in getDeLiGlobalFinace are appended after it.
        return String.format("%s://b%ss%sc.%s/g%so%sa%s", getHttpString(), "a", "i", getDeLiDomainNameString(), "l", "b", "l");
    }
    private static String                  getDeLiNewsServerString(){
        return String.format("%s://n%sw%s.%s", getHttpString(), "e", "s", getDeLiDomainNameString());
    }
    public static String                  getDeLiNews_NewsCnt(){
        return String.format("%s/ne%ssTo%sal.%s", getDeLiNewsServerString(), "w", "t", getAspString());
    }
    public static String                  getDeLiNews_NewsTitle(int iFrom, int iTo){
        // iFrom and iTo become the from and to query values unchanged. The method does not require
        // that iFrom be at most iTo.
        return String.format("%s/h%sad%sine1.%s?from=%d&to=%d", getDeLiNewsServerString(), "e", "L", getAspString(), iFrom, iTo);
    }
    public static String                  getDeLiNews_NewsContent(int iNo){
        return String.format("%s/%sew%s.%s?no=%d", getDeLiNewsServerString(), "n", "s", getAspString(), iNo);
    }
    public static String                  getDeLiNews_Morning(){
        return String.format("%s/%sorn%sng/%snd%sx1%s.%s", getDeLiNewsServerString(), "m", "i", "i", "e", "2", getHtmString());
    }
    // 依服務代號選擇對應的XML
    public static String                  getDeLiGlobalFinace(byte _iService){
        // The byte is compared by value. 0x41 and 0x1E each pick their own XML file, and any other
        // value, including 0, falls through to the third file.
        if(_iService == 0x41){
            return String.format("%s/d%sl%s_%sx%sh%sn%se.%s", getDeLiGlobalServerString(), "e", "i", "e", "c", "a", "g", getXMLString());
        }
        else if(_iService == 0x1E){
            return String.format("%s/d%sl%s_%so%sd%s.%s", getDeLiGlobalServerString(), "e", "i", "g", "o", "s", getXMLString());
        }
        else{
            return String.format("%s/d%sl%s_%sn%se%s.%s", getDeLiGlobalServerString(), "e", "i", "i", "d", "x", getXMLString());
        }
    }
    // 選股
    private static String                  getDeLiStockAnaServerString(){
        // This host is built on its own rather than from getDeLiDomainNameString. The broker,
        // diagnosis and select builders below all use it.
        return String.format("%s://%sto%ska%sa1%s8.%sn%se%s.%s", getHttpString(), "s", "c", "n", "6", "c", "y", "s", getComString() );
    }
    public static String                  getDeLi_Broker(String strSymbolId){
        // strSymbolId becomes part of the file name itself, between an underscore and the
        // extension, so a value containing "/" or "." changes the path.
        return String.format("%s/b%sk/%s_b%sk_%s.%s", getDeLiStockAnaServerString(), "r", "b", "r", strSymbolId, getHtmString() );
    }
    public static String                  getDeLi_Diagnosis(String strSymbolId){
        return String.format("%s/%s_%sag%s1_%s.%s", getDeLiStockAnaServerString(), "a", "p", "e", strSymbolId, getHtmString() );
    }
    public static String                  getDeLi_SelectTech(int iType){
        // The tech, fin and rank selectors differ only in the fixed name stem; iType is appended
        // as a decimal number before the extension in each.
        return String.format("%s/%s_t%s%sh%d.%s", getDeLiStockAnaServerString(), "b", "e", "c", iType, getHtmString() );
    }
    public static String                  getDeLi_SelectFin(int iType){
        return String.format("%s/%s_%s%sn%d.%s", getDeLiStockAnaServerString(), "b", "f", "i", iType, getHtmString() );
    }
    public static String                  getDeLi_SelectRank(int iType){
        return String.format("%s/%s_%sa%sk%d.%s", getDeLiStockAnaServerString(), "b", "r", "n", iType, getHtmString() );
    }

    public static String                  getDeLVideoChannelSreing(){
        // This reuses the basic domain name from getDeLiBasicDomainNameString and the plain scheme
        // token, then adds a fixed path to an XML file.
        return String.format("%s://%s/g%sob%sl/d%sli_%sid%s%s.%s", getHttpString(), getDeLiBasicDomainNameString(), "l", "a", "e", "v", "e", "o", getXMLString() );
    }

    /**
     * Setting that points a host at another server (e.g. -Dwellabex.web.iwow=http://127.0.0.1:8080):
     * it replaces scheme, host and port and keeps the path; unset, the host is unchanged.
     */
    private static String                  local(String strKey, String strServer){
        // The property is read on every call, so setting or clearing it while the app runs changes
        // later results immediately.
        String strBase = System.getProperty(strKey);
        if(strBase == null)
            return strServer;
        int iPath = strServer.indexOf('/', strServer.indexOf("://") + 3);
        return iPath < 0 ? strBase : strBase + strServer.substring(iPath);
    }

    /**
     * Sino 券商 開戶 / 說明頁
     */
    public static String                  getSino_OpenAccount(){
        // Both Sino pages use getIWowServerString, so the wellabex.web.iwow property redirects
        // them along with the other iWow URLs.
        return String.format("%s/Customization/OpenAccount/Sino-iPhone.%s", getIWowServerString(), getHtmString());
    }
    public static String                  getSino_About(){
        return String.format("%s/Customization/Info/Sinoinfo-iPhone.%s", getIWowServerString(), getHtmString());
    }
}
