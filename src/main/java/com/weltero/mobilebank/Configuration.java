/*
 * Holds the app's shared settings as mutable static fields: a page stack, text sizes and layout
 * gaps, drawable resource ids grouped into arrays per screen, and the web addresses of the bank
 * and life-info services. Every URL is concatenated once, when the class initializes, from a host
 * read from a system property (with a default) plus a path. The property must therefore be set
 * before the class is first used, and later assignments to accountServer or realtimeServer do not
 * reach the strings already built from them. setFont is the only method; it replaces the three
 * mNew text sizes with values from MainPage.mCHBUIDefine, which must exist before it is called.
 */
package com.weltero.mobilebank;

import com.weltero.mobilebank.chb.R;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.util.ArrayList;

/**
 * Every member is static and none is final, so any code can reassign a value at runtime and every
 * reader sees the current value.
 */
public class Configuration {
	/**
	 * One list shared by all callers through this static field; ArrayList is unsynchronized, so
	 * use from more than one thread needs outside coordination.
	 */
	public static ArrayList<DefaultPage> DEFAULT_PAGE_STACK = new ArrayList<DefaultPage>();
	
	
	/**
	 * Fixed defaults that setFont leaves alone; only the three mNew sizes below are recomputed
	 * from the screen.
	 */
	public static int titleSize = 24;
	public static int subTitSize = 20;
	public static int mBodySize = 18;
	public static int bodySize = 16;
	public static int smallbodySize = 14;
	
	/**
	 * mNewBodySize and mNewbodySize are two distinct fields that differ only in the case of one
	 * letter; setFont fills the first from 4.7 and the second from 4.5, so mixing them up swaps
	 * the body sizes.
	 */
	public static int mNewBodySize = 18;
	public static int mNewbodySize = 16;
	public static int mNewsubTitSize = 20;
	
	/**
	 * These start at 0, and imgPath starts null; code that reads them before they are assigned
	 * sees those values.
	 */
	public static float SCREEN_DENSITY = 0;
	public static int HEADER_HEIGHT = 0;
	public static int TITLE_HEIGHT = 0;
	
	public static String imgPath = null;
	public static String verData = "1050302";
	
	// button images
	public static int[] day_MainButtonUpImages = { 
		R.drawable.day_financial_down_button, 
		R.drawable.day_stock_down_button,
		R.drawable.day_life_down_button,
		R.drawable.day_account_down_button, 
		R.drawable.day_service_down_button,  
		R.drawable.day_fund_down_button};
	/**
	 * Parallel to day_MainButtonUpImages: index i in each array belongs to the same main button,
	 * so both must keep six entries in the same order.
	 */
	public static int[] day_MainButtonDownImages = {
		R.drawable.day_financial_down_button,
		R.drawable.day_stock_down_button, 
		R.drawable.day_life_down_button,
		R.drawable.day_account_down_button,  
		R.drawable.day_service_down_button,  
		R.drawable.day_fund_down_button};
	/**
	 * Two-entry pairs: index 0 is the plain image and index 1 the "_h" variant;
	 * loginRstButtonImage follows the same layout.
	 */
	public static int[] loginButtonImage = {
		R.drawable.login,
		R.drawable.login_h};
	public static int[] loginRstButtonImage = {
		R.drawable.rf,
		R.drawable.rf_h};
	/**
	 * Four entries laid out as down/up pairs, so button k uses index 2k for down and 2k+1 for up;
	 * for k = 1 that is indices 2 and 3, the otpmsg pair. NTTranButtonImage uses the same layout.
	 */
	public static int[] OTPButtonImage = {
		R.drawable.otpcard_down,
		R.drawable.otpcard_up,
		R.drawable.otpmsg_down,
		R.drawable.otpmsg_up};
	public static int[] NTTranButtonImage = {
		R.drawable.nt1_down,
		R.drawable.nt1_up,
		R.drawable.nt2_down,
		R.drawable.nt2_up};
	public static int loginCardButtonImage = R.drawable.login_card;
	
	/**
	 * Parallel by index to day_ServiceDownImages. The trailing comma inside the braces is allowed
	 * by Java and adds no element, so each array has three entries.
	 */
	public static int[] day_ServiceUpImages = {
		R.drawable.day_bank_up_button,
		R.drawable.day_atm_up_button,
		R.drawable.day_phone_up_button, };
	public static int[] day_ServiceDownImages = {
		R.drawable.day_bank_down_button,
		R.drawable.day_atm_down_button,
		R.drawable.day_phone_down_button, };
	
	/**
	 * Every entry repeats one icon, so only the length matters to an index lookup (five here, four
	 * and three in the next two arrays); an index at or past the length throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int[] day_FinancialImages = {
		R.drawable.financial_icon,
		R.drawable.financial_icon,
		R.drawable.financial_icon, 
		R.drawable.financial_icon,
		R.drawable.financial_icon,
		};
	
	public static int[] day_ServicePhoneImages = {
		R.drawable.financial_icon,
		R.drawable.financial_icon,
		R.drawable.financial_icon,
		R.drawable.financial_icon,
		};
	
	public static int[] day_FinancialFundImages = {
		R.drawable.financial_fund_icon,
		R.drawable.financial_fund_icon,
		R.drawable.financial_fund_icon,
		};
	
	/**
	 * Fourteen entries, with life_invoice at indices 0, 4 and 12 and life_coupon at 7 and 13, so
	 * it is the position, not the image, that ties an entry to its item; inserting one shifts
	 * every later item.
	 */
	public static int[] day_LifeImages = {
		R.drawable.life_invoice,
		R.drawable.life_taxi,
		R.drawable.thsrc,
		R.drawable.life_train,
		R.drawable.life_invoice,
		R.drawable.life_star,
		R.drawable.life_eat,
		R.drawable.life_coupon,
		R.drawable.life_sprail, 
		R.drawable.life_tp_mrt,
		R.drawable.life_kh_mrt, 
		R.drawable.plane,
		R.drawable.life_invoice,
		R.drawable.life_coupon,
	};
	
	/**
	 * Parallel to night_images: index 0 is the header, 1 the background, 2 the main-button
	 * background. Switching theme means choosing the other array while keeping the same index.
	 */
	public static int[] day_images = {
		R.drawable.head_day,
		R.drawable.background_day,
		R.drawable.mainbuttonbg_day
	};
	
	public static int[] night_images = {
		R.drawable.head_night,
		R.drawable.background_night,
		R.drawable.mainbuttonbg_night
	};
	
	/**
	 * Index 0 is the unchecked box and index 1 the check mark, so a checked flag can pick its
	 * image with checked ? 1 : 0.
	 */
	public static int[] checkBox_images = {
		R.drawable.box_grey, 
		R.drawable.check
	};
	
	
	public static int mainAct_hGap = 20;
	public static int mainAct_wGap = 20;
	public static int head_hight = 60;
	
	public static boolean Debug = false;
	
	
    /** The bank web service's host; the setting chb.bank.server points it elsewhere (e.g. a local replacement). */
    public static String accountServer = System.getProperty("chb.bank.server", "https://mbank.bank.example/");
    /**
     * bankId forms the first path segment of every account-service address; for example, OpenApp
     * is accountServer, then "bankp", then "/OpenApp.jsp?".
     */
    public static String bankId = "bankp";
    public static String bankId1 = "ExampleBank";//動態更新服務、即時資訊服務用
    /**
     * Static initializers run in textual order, so accountServer and bankId must stay declared
     * above every address built from them; the compiler rejects a plain forward reference.
     */
    public static String OpenApp = accountServer+bankId+"/OpenApp.jsp?";
    public static String GetCertificate = accountServer+bankId+"/GetCertificate.jsp";
    public static String accountChkFun = "";
    /**
     * Ends with "mode=1&"; the login's other fields go in a POST body, not on this URL. URLs ending
     * in "?" take the first parameter directly, and those ending in "=" take only the value.
     */
    public static String accountLoginUrl = accountServer+bankId+"/mobileLogin.jsp?mode=1&";
    public static String accountLogoutUrl = accountServer+bankId+"/mobileLogout.jsp";
    public static String accountCheckCard = accountServer+bankId+"/CheckCard.jsp";
    public static String contAccountUrl = accountServer+bankId+"/ContAccount.jsp";
    public static String accountContRemit = accountServer+bankId+"/ContRemit.jsp?";
    public static String accountExchgAccount = accountServer+bankId+"/ExchgAccount.jsp";
    public static String accountExchgRemit = accountServer+bankId+"/ExchgRemit.jsp?";
    
    public static String accountLoanUrl = accountServer+bankId+"/LoanTrnsDetailAcnt.jsp?";
    public static String accountLoanDetailUrl = accountServer+bankId+"/LoanTrnsDetail.jsp?";
    public static String accountLoanOwnedUrl = accountServer+bankId+"/LoanOwned.jsp?";
    
    public static String URL_IS_BUSINESS_DAY = accountServer+bankId+"/isBusinessDay.jsp?";
    
    public static String URL_EXCHG_BUY_ACCOUNT = accountServer+bankId+"/ExchgBuyAccount.jsp";
    public static String URL_EXCHG_SELL_ACCOUNT = accountServer+bankId+"/ExchgSellAccount.jsp";
    public static String URL_EXCHG_FORE_ACCOUNT = accountServer+bankId+"/ExchgForeAccount.jsp";
    public static String URL_EXCHG_FORE_CHANGE = accountServer+bankId+"/ExchgForeChange.jsp";
    public static String URL_EXCHG_FORE_CHK = accountServer+bankId+"/ExchgForeChk.jsp";
    public static String URL_EXCHG_FORE_EXC = accountServer+bankId+"/ExchgForeExc.jsp";
    public static String URL_EXCHG_FORE_RATE = accountServer+bankId+"/ExchgForeRate.jsp";
    
    public static String URL_EXCHG_CURRENCY = accountServer+bankId+"/ExchgCurrency.jsp";
    public static String URL_EXCHG_REMIT_TYPE = accountServer+bankId+"/ExchgRemitType.jsp";
    public static String URL_EXCHG_RATE = accountServer+bankId+"/ExchgRate.jsp";
    public static String URL_EXCHG_PREFEL = accountServer+bankId+"/ExchgPrefel.jsp";
    
    public static String URL_EXCHG_BUY_CHK = accountServer+bankId+"/ExchgBuyChk.jsp";
    public static String URL_EXCHG_BUY_EXC = accountServer+bankId+"/ExchgBuyExc.jsp";
    public static String URL_EXCHG_SELL_CHK = accountServer+bankId+"/ExchgSellChk.jsp";
    public static String URL_EXCHG_SELL_EXC = accountServer+bankId+"/ExchgSellExc.jsp";
    
    /**
     * This address already carries "?isGphone=1", so more parameters must be added with "&", not
     * "?"; the same holds for URL_FUND_ISP_AGREEMENT, URL_FUND_ISC_LIST and URL_GOLD_AGREEMENT.
     */
    public static String URL_FUND_AGREEMENT = accountServer+bankId+"/FundAgreement.jsp?isGphone=1";
    public static String URL_FUND_CONFIRM = accountServer+bankId+"/FundConfirm.jsp";
    public static String URL_FUND_RISK_CHK = accountServer+bankId+"/FundRiskChk.jsp";
    public static String URL_FUND_ISP_RISK_CHK = accountServer+bankId+"/FundISPRiskChk.jsp";
    
    public static String URL_FUND_ISP_LIST = accountServer+bankId+"/FundISPList.jsp?";
    public static String URL_FUND_ISP_AGREEMENT = accountServer+bankId+"/FundISPAgreement.jsp?isGphone=1";
    
    public static String URL_FUND_ISC_LIST = accountServer+bankId+"/FundISCList.jsp?isGphone=1";
    public static String URL_FUND_ISC_FEE = accountServer+bankId+"/FundISCFee.jsp";
    public static String URL_FUND_ISC_COMMIT = accountServer+bankId+"/FundISCCommit.jsp";    
    
    /**
     * The same page is also built as AccountFundInvestApply_FundDataComp (ending "?") and
     * finFundQueryCom (ending "?Type="); each is a separate string, so changing one path leaves
     * the others as they were.
     */
    public static String URL_FUND_COMPANY_LIST = accountServer+bankId+"/FundDataComp.jsp";
    public static String URL_FUND_DATA_LIST = accountServer+bankId+"/FundDataList.jsp";
    public static String URL_FUND_AMT_CHK = accountServer+bankId+"/FundAmtChk.jsp";    
    public static String URL_FUND_SHORT_TERM = accountServer+bankId+"/FundShortTerm.jsp";
    public static String URL_FUND_SHORT_TERM_PAGE = accountServer+bankId+"/FundShortTermPage.jsp";
    public static String URL_FUND_OD_FEE = accountServer+bankId+"/FundOdFee.jsp";
    public static String URL_FUND_OD_COMMIT = accountServer+bankId+"/FundOdCommit.jsp";
    
    /**
     * These name the same pages as accountFundSlFee and accountFundSlCommit, which add a trailing
     * "?"; both sets must be edited together to move a page.
     */
    public static String URL_FUND_SELL_ACCOUNT = accountServer+bankId+"/FundSlAccount.jsp";
    public static String URL_FUND_SELL_FEE = accountServer+bankId+"/FundSlFee.jsp";
    public static String URL_FUND_SELL_COMMIT = accountServer+bankId+"/FundSlCommit.jsp";
    
    /**
     * Same pages as accountFundChAccount, accountFundChFee and accountFundChCommit; only the fee
     * and commit forms there end with "?".
     */
    public static String URL_FUND_CHANGE_ACCOUNT = accountServer+bankId+"/FundChAccount.jsp";
    public static String URL_FUND_CHANGE_FEE = accountServer+bankId+"/FundChFee.jsp";
    public static String URL_FUND_CHANGE_COMMIT = accountServer+bankId+"/FundChCommit.jsp";
    
    
    public static String URL_FUND_ISP_FEE = accountServer+bankId+"/FundISPFee.jsp";
    public static String URL_FUND_ISP_COMMIT = accountServer+bankId+"/FundISPCommit.jsp";  
  
    //基金查詢
    public static String URL_FUND_QUERY = accountServer + bankId+"/FundEpType.jsp";    
    public static String URL_FUND_QUERY_DETAIL = accountServer +bankId+"/FundEp.jsp";
    
    // delay flag
    public static String accountDelayFlag = accountServer+bankId+"/DelayCode.jsp";
    // Account
    public static String accountQueryDeposited = accountServer+bankId+"/Account.jsp";
    public static String accountQueryDepositedDetal = accountServer+bankId+"/AccountList.jsp";
    public static String accountQueryFund = accountServer+bankId+"/FundAccount.jsp";
    
    public static String accountQueryInsuffDetail = accountServer+bankId+"/InsuffDetail.jsp";
    public static String accountQueryNotesDetail = accountServer+bankId+"/NotesDetail.jsp";
    public static String accountQueryFundList = accountServer+bankId+"/FundAccountList.jsp?";
    public static String accountQueryFundDetail = accountServer+bankId+"/FundAccountDetail.jsp?";
    
    public static String accountQueryCardStatus = accountServer+bankId+"/CardAccount.jsp";
    public static String accountQueryCard = accountServer+bankId+"/CardDetail.jsp";
    public static String accountQueryCardList = accountServer+bankId+"/CardAccountList.jsp?";
    
    public static String accountWaterRemit = accountServer+bankId+"/WaterRemit.jsp?";
    public static String accountPowerRemit = accountServer+bankId+"/PowerRemit.jsp?";
    public static String accountEduRemit = accountServer+bankId+"/EduRemit.jsp?";
    public static String accountCardRemit = accountServer+bankId+"/CardRemit.jsp?";
    public static String accountPaymentList = accountServer+bankId+"/PaymentList.jsp?";
    public static String accountFuelRemit = accountServer+bankId+"/FuelRemit.jsp?";
    
    public static String AccountFundInvestApply = accountServer+bankId+"/FundOdAccount.jsp";
    public static String AccountFundInvestApply_FundDataComp = accountServer+bankId+"/FundDataComp.jsp?";
  //一般基金贖回
    public static String accountFundSlFee = accountServer+bankId+"/FundSlFee.jsp?";// 一般基金贖回申請確認頁
    public static String accountFundSlCommit = accountServer+bankId+"/FundSlCommit.jsp?";// 一般基金贖回申請完成頁
    public static String accountFundChAccount = accountServer+bankId+"/FundChAccount.jsp"; // 轉換總覽
    public static String accountFundDataSwitch = accountServer+bankId+"/FundDataSwitch.jsp?";
    public static String accountFundChFee = accountServer+bankId+"/FundChFee.jsp?";  //基金轉換 確認頁
    public static String accountFundChCommit = accountServer+bankId+"/FundChCommit.jsp?";  // 基金轉換 結果頁
    
    
    /**
     * eduAccountUrl and publicAccountUrl concatenate to identical strings.
     */
    public static String eduAccountUrl = accountServer+bankId+"/PayAccount.jsp";
    public static String eduAccountRemit = accountServer+bankId+"/TuitRemit.jsp?";
	public static String futureAccountUrl = accountServer+bankId+"/FexAccount.jsp";
	public static String futureAccountRemit = accountServer+bankId+"/FexRemit.jsp?";
	public static String publicAccountUrl = accountServer+bankId+"/PayAccount.jsp";
	public static String publicAccountRemit = accountServer+bankId+"/PublicRemit.jsp?";
	public static String chtAccountUrl = accountServer+bankId+"/ChtAccount.jsp?";
	public static String chtAccountRemit = accountServer+bankId+"/ChtRemit.jsp?";
	
	
	public static String accountCardUrl = "";
	
	
	// account services
	
	/** Hosts of the location and life-info services; the settings replace scheme, host and port. */
	public static String realtimeServer = System.getProperty("chb.realtime.server", "http://realtime.example/");
	public static String diningServer = System.getProperty("chb.dining.server", "http://dining.example/");
	/**
	 * Unlike the other two, this default host is separate from the realtime server, so the Taipei
	 * bus lookups below can point to a different host from lifeBusUrl1–3.
	 */
	public static String busInfoServer = System.getProperty("chb.businfo.server", "https://iwow.dorbeza.com.tw/");
	/**
	 * These two paths use bankId1 rather than bankId, and the branch and ATM queries differ only
	 * in the api value.
	 */
	public static String serviceBank = realtimeServer+bankId1+"/locationService.php?api=Branch&action=query&isNew=1";
	public static String serviceATM = realtimeServer+bankId1+"/locationService.php?api=FcbCallCenter&action=query&isNew=1";
	public static String lifeTaxiUrl = realtimeServer+"LifeInfo/other/index.php?api=taxi";
	public static String lifeAirlineUrl = realtimeServer+"LifeInfo/other/index.php?api=airline";
	/**
	 * Paging is fixed in the string (start=0, count=20); callers append only the key value.
	 */
	public static String lifeEatUrl = diningServer+"API/app/arearest.asp?start=0&count=20&key=";
	public static String lifeEatRestUrl = diningServer+"API/app/rest.asp?key=";
	/**
	 * Ends with "&", so callers append whole name=value pairs; appending "a=1&b=2" yields
	 * "...count=20&a=1&b=2".
	 */
	public static String lifeEatGpsUrl = diningServer+"API/app/lolarest.asp?start=0&count=20&";
	public static String lifeCouponUrl = diningServer+"API/app/copkind.asp";
	public static String lifeCouponListUrl = diningServer+"API/app/coplist.asp?start=0&count=10&kind=";
	public static String lifeCouponInfoUrl = diningServer+"API/app/cop.asp?id=";
	public static String lifeRailUrl = realtimeServer+"LifeInfo/rail/railStationCategory.php";
	public static String lifeThsrcUrl = realtimeServer+"LifeInfo/rail/thsrcStationCategory.php";
	public static String lifeThsrcQryUrl = realtimeServer+"LifeInfo/rail/railTimeQuery.php?";
	public static String lifeBusUrl1 = realtimeServer+"TaipeiBus/index.php?action=query&queryType=Route&bus=";
	public static String lifeBusUrl2 = realtimeServer+"TaipeiBus/index.php?action=query&queryType=Stop&routeId=";
	/**
	 * The string stops inside the Column value after "RouteId,", so appended text becomes further
	 * comma-separated entries of that same parameter.
	 */
	public static String lifeBusUrl3 = realtimeServer+"TaipeiBus/index.php?api=EstimateTime&Command=Filter&Column=RouteId,";
	public static String lifeTaipeiBusUrl1 = busInfoServer+"BusInformation/QueryRoute.ashx?BusNo=";
	public static String lifeTaipeiBusUrl2 = busInfoServer+"BusInformation/QueryStop.ashx?routeId=";
	public static String lifeTaipeiBusUrl3 = busInfoServer+"BusInformation/QueryStopTime.ashx?routeId=";
	
	public static String lifeStarUrl = diningServer+"API/app/fates.asp";
	/**
	 * Qualified with the class name, yet it concatenates to the same string as getBanks below.
	 */
	public static String lifeBanksUrl = Configuration.accountServer+bankId+"/GetBanks.jsp";
	
	// fintech services
	public static String finFundDataList = accountServer+bankId+"/FundDataInfo.jsp?funcode=";
	public static String finFundQuery = accountServer+bankId+"/FundKeyList.jsp?funcode=";
	public static String finFundQueryCom = accountServer+bankId+"/FundDataComp.jsp?Type=";
	public static String finFundQueryComList = accountServer+bankId+"/FundDataList.jsp?funcode=";
	public static String finNTDepoRatio = accountServer+bankId+"/NtDepo.jsp";
	public static String finNTLoadRatio = accountServer+bankId+"/NtLoad.jsp";
	public static String finExchgDepoRatio = accountServer+bankId+"/ExchgDepo.jsp";
	public static String finExchgListRatio = accountServer+bankId+"/ExchgList.jsp";
	/**
	 * curcd=00 is fixed in both gold addresses; the detail form takes a day value appended after
	 * "day=", while the list form ends with "&" and takes whole pairs.
	 */
	public static String finGoldPriceDetail = accountServer+bankId+"/GoldPriceDetail.jsp?curcd=00&day=";
	public static String finGoldPriceList = accountServer+bankId+"/GoldPriceList.jsp?curcd=00&";
	
	
	public static String getBanks = accountServer+bankId+"/GetBanks.jsp";
	/**
	 * The gidVer value is appended directly after "=".
	 */
	public static String getSMSOTP = accountServer+bankId+"/OtpSmsSender.jsp?gidVer=";
	public static String getpicOTP = accountServer+bankId+"/gotp/index.jsp";//圖形式OTP
	public static String checkpicOTP = accountServer+ bankId+"/gotp/chkGotp.jsp?gotp=";
	public static String bouns = accountServer+ bankId +"/bankbot.jsp";
	public static String AliveSession = accountServer + bankId +"/AliveSession.jsp";
	//Question answer
	public static String qaPage = accountServer + bankId +"/qa/index.htm";

	public static String CheckRemit = accountServer + bankId +"/CheckRemit.jsp?";
	public static String GoldRisk = accountServer + bankId +"/GoldRisk.jsp";
	public static String URL_GOLD_AGREEMENT = accountServer + bankId+"/GoldAgreement.jsp?isGphone=1";
	public static String GoldBuyAccount = accountServer + bankId +"/GoldBuyAccount.jsp?";
	public static String GoldTransCheck = accountServer + bankId +"/GoldTransCheck.jsp?";
	public static String GoldBuyCommit = accountServer + bankId +"/GoldBuyCommit.jsp";
	public static String GoldExAccount = accountServer + bankId +"/GoldExAccount.jsp?";
	public static String GoldExCheck = accountServer + bankId +"/GoldExCheck.jsp?";
	public static String GoldExCommit = accountServer + bankId +"/GoldExCommit.jsp";
	public static String GoldTAMTTQAccounts = accountServer + bankId +"/GoldTAMTTQAccounts.jsp";
	/**
	 * Each of these four ends with a parameter name and "=", so the caller appends only the
	 * account number or kind value.
	 */
	public static String GoldTAMTTQAccount = accountServer + bankId +"/GoldTAMTTQAccount.jsp?actno=";
	public static String GoldTAMTTQCheck = accountServer + bankId +"/GoldTAMTTQCheck.jsp?kind=";
	public static String GoldTAMTTQCommit = accountServer + bankId +"/GoldTAMTTQCommit.jsp?kind=";
	public static String GoldTAMTTQDataList = accountServer + bankId +"/GoldTAMTTQDataList.jsp?actno=";
	
	/**
	 * Absolute addresses not built from accountServer, so the chb.bank.server setting does not
	 * redirect them.
	 */
	public static String FundMOPSM02FundURL = "http://announce.fundclear.com.tw/MOPSFundWeb/M02.jsp";
	public static String FundMOPSM03FundURL = "http://announce.fundclear.com.tw/MOPSFundWeb/M03.jsp";
	
	public static int sidePad = 30;
	/**
	 * Traditional Chinese prompt shown as-is, asking whether to continue a transfer made after
	 * business hours.
	 */
	public static String msgStr = "轉帳交易已超過營業時間，若同意繼續執行交易，您的帳戶將會於今日扣款，轉入金額可動用之時間依轉入行規定辦理，是否繼續執行交易?";
	public static String CARD_STATUS_MESSAGE_DEFAULT = "信用卡資料查詢等候主機回覆中，請靜候30秒後再重新查詢。";
	public static String CARD_STATUS_MESSAGE = "";
	public static String ActImages = accountServer + bankId + "/ActImages.jsp";
	
	/**
	 * 依螢幕設定新版字體大小
	 */
	public static void setFont(){
		// getTextSize is given 4.7, 4.5 and 5.0 in turn; the literal defaults 18, 16 and 20 apply
		// only until this runs, and a null MainPage.mCHBUIDefine here throws NullPointerException.
		mNewBodySize = MainPage.mCHBUIDefine.getTextSize(4.7);
		mNewbodySize = MainPage.mCHBUIDefine.getTextSize(4.5);
		mNewsubTitSize = MainPage.mCHBUIDefine.getTextSize(5.0);
		
	}
}
