/*
 * Routes messages that FGManager posts to this activity's handler to overridable hooks. Each
 * message code picks one hook, and the payload in msg.obj is cast to the hook's argument type,
 * either passed whole or unpacked into fields first. onResume gives the FGManager singleton this
 * handler, and onPause takes it away and purges queued messages, so hooks do not fire while the
 * activity is paused. A queued reconnect notice is the one message kept across a pause: it is
 * remembered in a flag and posted again on resume. Codes not matched here go to the subclass
 * through bOtherHandleMessage, and the subclass purges its own codes in removeOtherHandleMessage.
 */
package elraZo.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.midero.aBkManager.request.AliveInfo;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.LoginInfo;
import com.midero.aBkManager.request.MarketStatusInfo;
import com.midero.aBkManager.request.MemoryInfo;
import com.midero.aBkManager.request.MinInfo;
import com.midero.aBkManager.request.RecoveryBasicANInfo;
import com.midero.aBkManager.request.RecoveryDividendInfo;
import com.midero.aBkManager.request.RecoveryHeadlineInfo;
import com.midero.aBkManager.request.RecoveryHeadlineTableInfo;
import com.midero.aBkManager.request.RecoveryHistoryInfo;
import com.midero.aBkManager.request.RecoveryMinInfo;
import com.midero.aBkManager.request.RecoverySQLInfo;
import com.midero.aBkManager.request.RecoveryStoryInfo;
import com.midero.aBkManager.request.RecoverySymbolCateInfo;
import com.midero.aBkManager.request.RecoverySymbolKeywordInfo;
import com.midero.aBkManager.request.RecoveryTickInfo;
import com.midero.aBkManager.request.TickInfo;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.FGManager.FGMsgID;
import com.midero.wellaBex.HttpRequester.decode.AfterMarketBuySellData;
import com.midero.wellaBex.HttpRequester.decode.AfterMarketBuySellRank;
import com.midero.wellaBex.HttpRequester.decode.AfterMarketDeficitData;
import com.midero.wellaBex.HttpRequester.decode.DecisionSelectData;
import com.midero.wellaBex.HttpRequester.decode.FinancialSelectData;
import com.midero.wellaBex.HttpRequester.decode.StockDiagnosisDeothData;
import com.midero.wellaBex.HttpRequester.decode.StockFinancialData;
import com.midero.wellaBex.HttpRequester.decode.USStockData;
import com.midero.wellaBex.HttpRequester.item.FDCNewItem;
import com.midero.wellaBex.HttpRequester.item.FDCNewsArray;
import com.midero.wellaBex.HttpRequester.item.GlobalFinaceItem;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_CB_Item;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_CRD_Item;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_DEP_Item;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_FRN_Item;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_RELATION_Item;
import com.midero.wellaBex.HttpRequester.item.Stock_Analysis_SSRQ_Item;
import com.midero.wellaBex.HttpRequester.item.WealthItem;
import com.midero.order.shared.com.activity.item.NotifyItem;
import com.midero.order.shared.conn.OrderMessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Subclasses override only the hooks they need, since every hook is an empty no-op here. They must
 * implement the two abstract methods, which extend both the dispatch and the pause-time purge to
 * their own message codes.
 */
public abstract class FGActivity extends Activity
{
	/**
	 * Every showLog overload checks this compile-time constant. Setting it to false silences the
	 * output, but callers still build their argument strings with concatenation before each call.
	 */
	private final static boolean SHOW_LOG = true;
	
	private final static String SHOW_TAG = "FGActivity";
	
	/**
	 * The prefix put in front of every log line, so each one starts with "[FGActivity] ".
	 */
	private final static String SHOW_MSG = "[" + SHOW_TAG + "] ";
	
	// A reconnect (code 600) purged at pause, posted again at resume.
	private boolean m_bReconnectPending = false;
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that builds the
	 * activity, so every hook runs on that thread. The field is protected so subclasses can post
	 * to the same queue that FGManager uses.
	 */
	protected Handler m_BaseHandler = (Handler) new Handler( )
	{
		// The casts of msg.obj to List or Vector types are unchecked. Element types are not
		// verified at the cast, so a wrong element type only fails later, when a hook reads an
		// element.
		@SuppressWarnings( "unchecked" )
		@Override
		public void handleMessage( Message msg )
		{
			// Every code is logged before dispatch, including codes that end up with the subclass
			// or are dropped.
			showLog( "handleMessage" , "" + msg.what );
			
			// msg.what is the message code posted by FGManager
			switch( msg.what )
			{
			// ***********************************************************
			case BaseInfo.INFO_NEWMEMORY:
				{
					// The item-number list object is passed on as it is, so the hook sees the very
					// list the sender placed in the message.
					MemoryInfo newMemInfo = (MemoryInfo) msg.obj;
					showLog( "onNewMemory" , "" + newMemInfo.m_byServiceID , newMemInfo.m_strSymbolID );
					
					onNewMemory( newMemInfo.m_byServiceID , newMemInfo.m_strSymbolID , newMemInfo.m_alItemNo );
				}
				break;
			case BaseInfo.INFO_MEMORY_RECOVERY:
				{
					// Memory recovery uses the same MemoryInfo shape as a new-memory update; only
					// the message code tells the two apart.
					MemoryInfo memRecoveryInfo = (MemoryInfo) msg.obj;
					showLog( "onMemoryRecovery" , "" + memRecoveryInfo.m_byServiceID , memRecoveryInfo.m_strSymbolID );
					
					onMemoryRecovery( memRecoveryInfo.m_byServiceID , memRecoveryInfo.m_strSymbolID ,
																		memRecoveryInfo.m_alItemNo );
				}
				break;
			case BaseInfo.INFO_NEWTICK:
				{
					// The hook receives only the service id and symbol, not the contents of the
					// tick.
					TickInfo tickInfo = (TickInfo) msg.obj;
					showLog( "onNewTick" , "" + tickInfo.m_byServiceID , tickInfo.m_strSymbolID );
					
					onNewTick( tickInfo.m_byServiceID , tickInfo.m_strSymbolID );
				}
				break;
			case BaseInfo.INFO_TICK_RECOVERY:
				{
					// Tick recovery passes the same two keys as a new tick, so a hook can tell a
					// replay from live data only by which method was called.
					RecoveryTickInfo recoveryTickInfo = (RecoveryTickInfo) msg.obj;
					showLog( "onTickRecovery" , "" + recoveryTickInfo.m_byServiceID ,
							recoveryTickInfo.m_strSymbolID );
					
					onTickRecovery( recoveryTickInfo.m_byServiceID , recoveryTickInfo.m_strSymbolID );
				}
				break;
			case BaseInfo.INFO_NEWMIN:
				{
					MinInfo minInfo = (MinInfo) msg.obj;
					showLog( "onNewMinTick" , "" + minInfo.m_byServiceID , minInfo.m_strSymbolID );
					
					onNewMinTick( minInfo.m_byServiceID , minInfo.m_strSymbolID );
				}
				break;
			case BaseInfo.INFO_MIN_RECOVERY:
				{
					RecoveryMinInfo recoveryMinInfo = (RecoveryMinInfo) msg.obj;
					showLog( "onMinTickRecovery" , "" + recoveryMinInfo.m_byServiceID ,
							recoveryMinInfo.m_strSymbolID );
					
					onMinTickRecovery( recoveryMinInfo.m_byServiceID , recoveryMinInfo.m_strSymbolID );
				}
				break;
			case BaseInfo.INFO_MARKETSTATUS:
				{
					// Trade date and market status come from the nested m_StatusObj. If that
					// object were null, the log call would throw before the hook ran.
					MarketStatusInfo marketInfo = (MarketStatusInfo) msg.obj;
					showLog( "onNewMarketstatus" , "" + marketInfo.m_byServiceID , marketInfo.m_strSymbolID ,
							"" + marketInfo.m_StatusObj.m_iTradeDate , ""
									+ marketInfo.m_StatusObj.m_byMarketStatus );
					
					onNewMarketstatus( marketInfo.m_byServiceID , marketInfo.m_strSymbolID ,
										marketInfo.m_StatusObj.m_iTradeDate ,
										marketInfo.m_StatusObj.m_byMarketStatus );
				}
				break;
			case BaseInfo.INFO_BASICAN_RECOVERY:
				{
					// From here on, several cases pass the whole info object unchanged instead of
					// unpacking its fields.
					RecoveryBasicANInfo baInfo = (RecoveryBasicANInfo) msg.obj;
					showLog( "onBasicANRecovery" );
					
					onBasicANRecovery( baInfo );
				}
				break;
			case BaseInfo.INFO_DIVIDEND_RECOVERY:
				{
					RecoveryDividendInfo deInfo = (RecoveryDividendInfo) msg.obj;
					showLog( "onDividendRecovery" );
					
					onDividendRecovery( deInfo );
				}
				break;
			case BaseInfo.INFO_SYMBOL_KEYWORD_RECOVERY:
				{
					RecoverySymbolKeywordInfo symKeyWordInfo = (RecoverySymbolKeywordInfo) msg.obj;
					showLog( "onSymbolKeywordRecovery" );
					
					onSymbolKeywordRecovery( symKeyWordInfo );
				}
				break;
			case BaseInfo.INFO_SYMBOL_CATE_RECOVERY:
				{
					RecoverySymbolCateInfo symCateInfo = (RecoverySymbolCateInfo) msg.obj;
					showLog( "onCatalogListRecovery" );
					
					onCatalogListRecovery( symCateInfo );
				}
				break;
			case BaseInfo.INFO_HISTORY_RECOVERY:
				{
					// The history type goes to the hook as a plain int taken from m_ihistoryType.
					RecoveryHistoryInfo hisInfo = (RecoveryHistoryInfo) msg.obj;
					showLog( "onHistoryRecovery" , "" + hisInfo.m_byServiceID , hisInfo.m_strSymbolID ,
							"" + hisInfo.m_ihistoryType );
					
					onHistoryRecovery( hisInfo.m_byServiceID , hisInfo.m_strSymbolID , hisInfo.m_ihistoryType );
				}
				break;
			// ***********************************************************
			case BaseInfo.INFO_SQL_RECOVERY:
				{
					RecoverySQLInfo info = (RecoverySQLInfo) msg.obj;
					showLog( "onSQLRecovery" );
					
					onSQLRecovery( info );
				}
				break;
			case BaseInfo.INFO_NEWS_HEADLINETABLE_RECOVERY:
				{
					RecoveryHeadlineTableInfo htinfo = (RecoveryHeadlineTableInfo) msg.obj;
					showLog( "onHeadlineTableRecovery" );
					
					onHeadlineTableRecovery( htinfo );
				}
				break;
			case BaseInfo.INFO_NEWS_HEADLINE_RECOVERY:
				{
					RecoveryHeadlineInfo hlinfo = (RecoveryHeadlineInfo) msg.obj;
					showLog( "onHeadlineRecovery" );
					
					onHeadlineRecovery( hlinfo );
				}
				break;
			case BaseInfo.INFO_NEWS_STORY_RECOVERY:
				{
					RecoveryStoryInfo sinfo = (RecoveryStoryInfo) msg.obj;
					showLog( "onStoryRecovery" );
					
					onStoryRecovery( sinfo );
				}
				break;
			case BaseInfo.INFO_LOGIN_RESPONSE:
				{
					// Login and alive responses reuse the "Recovery" hook naming, but they carry
					// the response objects themselves.
					LoginInfo logininfo = (LoginInfo) msg.obj;
					showLog( "onLoginRecovery" );
					
					onLoginRecovery( logininfo );
				}
				break;
			case BaseInfo.INFO_ALIVE_RESPONSE:
				{
					AliveInfo aliveinfo = (AliveInfo) msg.obj;
					showLog( "onAliveRecovery" );
					
					onAliveRecovery( aliveinfo );
				}
				break;
			case FGMsgID.MSG_NEWS_READY:
				{
					List<WealthItem> newsItem = null;
					// This is an unchecked cast: the hook receives whatever list the sender
					// posted.
					newsItem = (List<WealthItem>) msg.obj;
					showLog( "onNewsRecovery" );
					
					onNewsRecovery( newsItem );
				}
				break;
			case FGMsgID.MSG_NEWS_CONTENT_READY:
				// This case has no braces, so newsItemc is in scope for the whole switch body.
				// Another case cannot declare a variable with the same name.
				WealthItem newsItemc = null;
				newsItemc = (WealthItem) msg.obj;
				showLog( "onNewsContentRecovery" );
				
				// Because the static type is WealthItem, this call resolves to the WealthItem
				// overload, not the String one.
				onNewsContentRecovery( newsItemc );
				break;
			case FGMsgID.MSG_GLOBAL_FINACE_READY:
				{
					List<GlobalFinaceItem> globalItem = null;
					globalItem = (List<GlobalFinaceItem>) msg.obj;
					showLog( "onGlobalItemRecovery" );
					
					onGlobalItemRecovery( globalItem );
				}
				break;
			case FGMsgID.MSG_PORTFOLIO_DOWNLOAD_READY:
				// Portfolio download and focus-top carry no payload; msg.obj is ignored.
				showLog( "onPortfolioDownload" );
				
				onPortfolioDownload( );
				break;
			case FGMsgID.MSG_FOCUS_TOP:
				showLog( "onFocusTop" );
				
				onFocusTop( );
				break;
			case FGMsgID.MSG_CHANGE_CFS:
				{
					showLog( "onChangeCfs" );
					// The unboxing cast needs a non-null Integer in msg.obj. A null throws
					// NullPointerException and any other type throws ClassCastException, both on
					// the handler thread.
					int iCFS = (Integer) msg.obj;
					
					onChangeCfs( iCFS );
				}
				break;
			case FGMsgID.MSG_STOCK_NEWS_READY:
				{
					List<FDCNewItem> stockNewsItem = null;
					stockNewsItem = (List<FDCNewItem>) msg.obj;
					showLog( "onStockNewsRecovery" );
					
					onStockNewsRecovery( stockNewsItem );
				}
				break;
			case FGMsgID.MSG_STOCK_LAST_NEWS_READY:
				{
					FDCNewsArray newsArray = null;
					newsArray = (FDCNewsArray) msg.obj;
					showLog( "onStockLastNewsRecovery" );
					
					onStockLastNewsRecovery( newsArray );
				}
				break;
			case FGMsgID.MSG_STOCK_NEWS_CONTENT_READY:
				{
					String strNewsContent = "";
					// A non-String object makes this cast throw. A null object is passed on as
					// null and replaces the empty-string default.
					strNewsContent = (String) msg.obj;
					showLog( "onNewsContentRecovery" );
					
					// The String argument selects the String overload of onNewsContentRecovery, so
					// both news-content codes share one hook name but reach different methods.
					onNewsContentRecovery( strNewsContent );
				}
				break;
			case FGMsgID.MSG_STOCK_ANALYSIS_CB_READY:
				{
					Stock_Analysis_CB_Item cbItem = null;
					cbItem = (Stock_Analysis_CB_Item) msg.obj;
					showLog( "onStockAnalysisCBRecovery" );
					
					onStockAnalysisCBRecovery( cbItem );
				}
				break;
			case FGMsgID.MSG_STOCK_ANALYSIS_CRD_READY:
				{
					Stock_Analysis_CRD_Item crdItem = null;
					crdItem = (Stock_Analysis_CRD_Item) msg.obj;
					showLog( "onStockAnalysisCRDRecovery" );
					
					onStockAnalysisCRDRecovery( crdItem );
				}
				break;
			case FGMsgID.MSG_STOCK_ANALYSIS_DEP_READY:
				{
					Stock_Analysis_DEP_Item depItem = null;
					depItem = (Stock_Analysis_DEP_Item) msg.obj;
					showLog( "onStockAnalysisDEPRecovery" );
					
					onStockAnalysisDEPRecovery( depItem );
				}
				break;
			case FGMsgID.MSG_STOCK_ANALYSIS_FRN_READY:
				{
					Stock_Analysis_FRN_Item frnItem = null;
					frnItem = (Stock_Analysis_FRN_Item) msg.obj;
					showLog( "onStockAnalysisFRNRecovery" );
					
					onStockAnalysisFRNRecovery( frnItem );
				}
				break;
			case FGMsgID.MSG_STOCK_ANALYSIS_RELATION_READY:
				{
					Stock_Analysis_RELATION_Item relationItem = null;
					relationItem = (Stock_Analysis_RELATION_Item) msg.obj;
					showLog( "onStockAnalysisRelationRecovery" );
					
					onStockAnalysisRelationRecovery( relationItem );
				}
				break;
			case FGMsgID.MSG_STOCK_ANALYSIS_SSRQ_READY:
				{
					Stock_Analysis_SSRQ_Item ssrqItem = null;
					ssrqItem = (Stock_Analysis_SSRQ_Item) msg.obj;
					showLog( "onStockAnalysisSSRQRecovery" );
					
					onStockAnalysisSSRQRecovery( ssrqItem );
				}
				break;
			// If the activity pauses while this message is still queued, onPause records it and
			// onResume posts it again. It is therefore delivered once after the activity returns.
			case FGMsgID.MSG_RECONNECT_OCCURRED:
				{
					showLog( "onReconnectOccurred" );
					
					onReconnectOccurred( );
				}
				break;
			case FGMsgID.MSG_USSTOCK_READY:
				{
					showLog( "onUSStockDataRecovery" );
					// Cast to Vector rather than List, so the sender must post a Vector or this
					// case throws.
					Vector< USStockData > vData = (Vector< USStockData >) msg.obj;
					
					onUSStockDataRecovery( vData );
				}
				break;
				
			case FGMsgID.MSG_AFTER_MARKET_TWSE_BUYSELL_READY:
				{
					showLog( "onAfterMarketTWSEBuySellRecovery" );
					// The TWSE and OTC buy/sell cases carry the same element type; only the code
					// selects the hook.
					Vector< AfterMarketBuySellData > vTWSEBuySellData = (Vector< AfterMarketBuySellData >) msg.obj;
					
					onAfterMarketTWSEBuySellRecovery( vTWSEBuySellData );
				}
				break;
			case FGMsgID.MSG_AFTER_MARKET_OTC_BUYSELL_READY:
				{
					showLog( "onAfterMarketOTCBuySellRecovery" );
					Vector< AfterMarketBuySellData > vOTCBuySellData = (Vector< AfterMarketBuySellData >) msg.obj;
					
					onAfterMarketOTCBuySellRecovery( vOTCBuySellData );
				}
				break;
			case FGMsgID.MSG_AFTER_MARKET_TWSE_DEFICIT_READY:
				{
					showLog( "onAfterMarketTWSEDeficitRecovery" );
					Vector< AfterMarketDeficitData > vTWSEDeficitData = (Vector< AfterMarketDeficitData >) msg.obj;
					
					onAfterMarketTWSEDeficitRecovery( vTWSEDeficitData );
				}
				break;

			case FGMsgID.MSG_AFTER_MARKET_OTC_DEFICIT_READY:
				{
					showLog( "onAfterMarketOTCDeficitRecovery" );
					Vector< AfterMarketDeficitData > vOTCDeficitData = (Vector< AfterMarketDeficitData >) msg.obj;
					
					onAfterMarketOTCDeficitRecovery( vOTCDeficitData );
				}
				break;
			case FGMsgID.MSG_AFTER_MARKET_FOREIGN_BUYER_READY:
				{
					showLog( "onAfterMarketForeignDataRecovery" );
					// The foreign, trust and private buyer ranks share the AfterMarketBuySellRank
					// type, and each code maps to its own hook.
					Vector< AfterMarketBuySellRank > vForeignData = (Vector< AfterMarketBuySellRank >) msg.obj;
					
					onAfterMarketForeignDataRecovery( vForeignData );
				}
				break;
			case FGMsgID.MSG_AFTER_MARKET_TRUST_BUYER_READY:
				{
					showLog( "onAfterMarketTrustDataRecovery" );
					Vector< AfterMarketBuySellRank > vTrustData = (Vector< AfterMarketBuySellRank >) msg.obj;
					
					onAfterMarketTrustDataRecovery( vTrustData );
				}
				break;
			case FGMsgID.MSG_AFTER_MARKET_PRIVATE_BUYER_READY:
				{
					showLog( "onAfterMarketPrivateDataRecovery" );
					Vector< AfterMarketBuySellRank > vPrivateData = (Vector< AfterMarketBuySellRank >) msg.obj;
					
					onAfterMarketPrivateDataRecovery( vPrivateData );
				}
				break;
			case FGMsgID.MSG_STOCKDIAGNOSISDEOTH_READY:
				{
					showLog( "onStockDiagnosisDeothDataRecovery" );
					StockDiagnosisDeothData stockDiagnosisData = (StockDiagnosisDeothData) msg.obj;
					
					onStockDiagnosisDeothDataRecovery( stockDiagnosisData );
					
				}
				break;

			case FGMsgID.MSG_STOCKFINANCIAL_READY:
				{
					showLog( "onStockFinancialDataRecovery" );
					StockFinancialData stockFinancialData = (StockFinancialData) msg.obj;
					onStockFinancialDataRecovery( stockFinancialData );
					
				}
				break;
			case FGMsgID.MSG_DECISIONSELECT_READY:
				{
					showLog( "onDecisionSelectDataRecovery" );
					DecisionSelectData decisionSelectData = (DecisionSelectData) msg.obj;
					onDecisionSelectDataRecovery( decisionSelectData );
					
				}
				break;
			case FGMsgID.MSG_FINANCIALSELECT_READY:
				{
					showLog( "onFinancialSelectDataRecovery" );
					FinancialSelectData financialSelectData = (FinancialSelectData) msg.obj;
					onFinancialSelectDataRecovery( financialSelectData );
					
				}
				break;
				
			// The two update codes are only logged and have no hook. Because they are matched
			// here, they never reach bOtherHandleMessage, so a subclass cannot handle them there
			// either.
			case FGMsgID.MSG_ABOUT_UPDATE_ERROR:
				showLog( "onAboutUpdateError" );
				break;
			case FGMsgID.MSG_ABOUT_UPDATE_DONE:
				showLog( "onAboutUpdateDone" );
				break;
			case FGMsgID.MSG_ERROR:
				// onError receives no payload; any object attached to the message is ignored.
				showLog( "onError" );
				
				onError( );
				break;
			// The logout order code is routed to the onReceiveUserLogin hook.
			case OrderMessageInfo.ORDER_MSG_INFO_LOGOUT:
				showLog( "onReceiveUserLogin" );
				
				onReceiveUserLogin( );
				break;
			case OrderMessageInfo.ORDER_MSG_INFO_CERT:
				showLog( "onReceiveCertificate" );
				
				onReceiveCertificate( );
				break;
			case OrderMessageInfo.ORDER_MSG_INFO_NOTIFY:
				{
					// A notification payload must be a NotifyItem; it is passed to the hook whole.
					NotifyItem notifyItem = (NotifyItem) msg.obj;
					showLog( "onReceiveReportMessage" );
					
					onReceiveReportMessage( notifyItem );
				}
				break;
			case OrderMessageInfo.ORDER_MSG_RELOGIN:
				showLog( "onReLogin" );
				onReLogin( );
				break;
				
			// ***********************************************************
			default:
				// Only codes that none of the cases above matched reach this point. The subclass
				// returns true if it consumed the message.
				showLog( "bOtherHandleMessage" , "" + msg.what );
				if ( bOtherHandleMessage( msg ) == true )
					break;
				else
				{
					showLog( "handleMessage" , "" + msg.what , "收到未知Message" );
					// The base Handler.handleMessage does nothing, so an unknown code is dropped
					// after the log line.
					super.handleMessage( msg );
				}
				break;
			}
		}
	};
	
	// =======================================================================
	
	@Override
	protected void onResume( )
	{
		// Activity requires the super call; the framework throws if an override skips it.
		super.onResume( );
		showLog( "onResume" );
		
		// From here until onPause, FGManager is handed this activity's handler, so its posts land
		// in this activity's queue.
		FGManager.getInstance( ).setHandler( m_BaseHandler );
		
		// This is true only if a reconnect message was still queued at the last onPause.
		if ( m_bReconnectPending == true )
		{
			// Clearing the flag first means a single pause yields a single replay. For example, if
			// two reconnect messages were queued at pause, hasMessages still gave just true, and
			// exactly one message is posted now. It is handled after onResume returns, because it
			// goes through the same queue.
			m_bReconnectPending = false;
			m_BaseHandler.sendEmptyMessage( FGMsgID.MSG_RECONNECT_OCCURRED );
		}
	}
	
	@Override
	protected void onPause( )
	{
		super.onPause( );
		showLog( "onPause" );
		
		// The handler is detached before the queue is purged.
		FGManager.getInstance( ).setHandler( null );
		
		// This must be read before removeHandleMessage, which removes MSG_RECONNECT_OCCURRED. In
		// the reverse order the flag would always be false and the reconnect would be lost.
		m_bReconnectPending = m_BaseHandler.hasMessages( FGMsgID.MSG_RECONNECT_OCCURRED );
		removeHandleMessage( );
	}
	
	protected void exitApp( )
	{
		showLog( "exitApp" );
		
		// FGManager.UnInit runs first, because System.exit ends the process at once and no code
		// after it, including lifecycle callbacks, gets to run.
		FGManager.UnInit( );
		
		System.exit( 0 );
	}
	
	/**
	 * Removes queued messages with the listed codes from this handler, then lets the subclass
	 * remove its own. A message whose handleMessage is already running is not affected.
	 */
	private void removeHandleMessage( )
	{
		showLog( "removeHandleMessage" );
		
		// ***********************************************************
		m_BaseHandler.removeMessages( BaseInfo.INFO_NEWMEMORY );
		// Market-data codes come first, then news, analysis, after-market and order codes. Keep
		// this list in step with the switch when a case is added, or that code can still fire
		// after a pause.
		m_BaseHandler.removeMessages( BaseInfo.INFO_MEMORY_RECOVERY );
		m_BaseHandler.removeMessages( BaseInfo.INFO_NEWTICK );
		m_BaseHandler.removeMessages( BaseInfo.INFO_NEWMIN );
		m_BaseHandler.removeMessages( BaseInfo.INFO_MARKETSTATUS );
		m_BaseHandler.removeMessages( BaseInfo.INFO_TICK_RECOVERY );
		m_BaseHandler.removeMessages( BaseInfo.INFO_MIN_RECOVERY );
		m_BaseHandler.removeMessages( BaseInfo.INFO_HISTORY_RECOVERY );
		m_BaseHandler.removeMessages( BaseInfo.INFO_BASICAN_RECOVERY );
		m_BaseHandler.removeMessages( BaseInfo.INFO_DIVIDEND_RECOVERY );
		
		m_BaseHandler.removeMessages( BaseInfo.INFO_SYMBOL_CATE_RECOVERY );
		m_BaseHandler.removeMessages( BaseInfo.INFO_SYMBOL_KEYWORD_RECOVERY );
		
		// ***********************************************************
		m_BaseHandler.removeMessages( BaseInfo.INFO_SQL_RECOVERY );
		m_BaseHandler.removeMessages( BaseInfo.INFO_NEWS_HEADLINETABLE_RECOVERY );
		m_BaseHandler.removeMessages( BaseInfo.INFO_NEWS_HEADLINE_RECOVERY );
		m_BaseHandler.removeMessages( BaseInfo.INFO_NEWS_STORY_RECOVERY );
		m_BaseHandler.removeMessages( FGMsgID.MSG_NEWS_READY );
		m_BaseHandler.removeMessages( FGMsgID.MSG_GLOBAL_FINACE_READY );
		m_BaseHandler.removeMessages( FGMsgID.MSG_NEWS_CONTENT_READY );
		m_BaseHandler.removeMessages( FGMsgID.MSG_PORTFOLIO_DOWNLOAD_READY );
		m_BaseHandler.removeMessages( FGMsgID.MSG_FOCUS_TOP );
		m_BaseHandler.removeMessages( FGMsgID.MSG_CHANGE_CFS );
		m_BaseHandler.removeMessages( FGMsgID.MSG_STOCK_NEWS_READY );
		m_BaseHandler.removeMessages( FGMsgID.MSG_STOCK_NEWS_CONTENT_READY );
		m_BaseHandler.removeMessages( FGMsgID.MSG_STOCK_ANALYSIS_CB_READY );
		m_BaseHandler.removeMessages( FGMsgID.MSG_STOCK_ANALYSIS_CRD_READY );
		m_BaseHandler.removeMessages( FGMsgID.MSG_STOCK_ANALYSIS_DEP_READY );
		m_BaseHandler.removeMessages( FGMsgID.MSG_STOCK_ANALYSIS_FRN_READY );
		m_BaseHandler.removeMessages( FGMsgID.MSG_STOCK_ANALYSIS_RELATION_READY );
		m_BaseHandler.removeMessages( FGMsgID.MSG_STOCK_ANALYSIS_SSRQ_READY );
		m_BaseHandler.removeMessages( FGMsgID.MSG_USSTOCK_READY );
		
		m_BaseHandler.removeMessages( FGMsgID.MSG_AFTER_MARKET_TWSE_BUYSELL_READY );
		m_BaseHandler.removeMessages( FGMsgID.MSG_AFTER_MARKET_OTC_BUYSELL_READY );
		m_BaseHandler.removeMessages( FGMsgID.MSG_AFTER_MARKET_TWSE_DEFICIT_READY );
		m_BaseHandler.removeMessages( FGMsgID.MSG_AFTER_MARKET_OTC_DEFICIT_READY );
		m_BaseHandler.removeMessages( FGMsgID.MSG_AFTER_MARKET_FOREIGN_BUYER_READY );
		m_BaseHandler.removeMessages( FGMsgID.MSG_AFTER_MARKET_TRUST_BUYER_READY );
		m_BaseHandler.removeMessages( FGMsgID.MSG_AFTER_MARKET_PRIVATE_BUYER_READY );
		m_BaseHandler.removeMessages( FGMsgID.MSG_STOCKDIAGNOSISDEOTH_READY );
		
		m_BaseHandler.removeMessages( FGMsgID.MSG_STOCKFINANCIAL_READY );
		m_BaseHandler.removeMessages( FGMsgID.MSG_DECISIONSELECT_READY );
		m_BaseHandler.removeMessages( FGMsgID.MSG_FINANCIALSELECT_READY );
		// The reconnect code is removed here too, which is why onPause samples it beforehand.
		m_BaseHandler.removeMessages( FGMsgID.MSG_RECONNECT_OCCURRED );
		
		m_BaseHandler.removeMessages( FGMsgID.MSG_ERROR );
		m_BaseHandler.removeMessages( FGMsgID.MSG_ABOUT_UPDATE_DONE );
		m_BaseHandler.removeMessages( FGMsgID.MSG_ABOUT_UPDATE_ERROR );
		m_BaseHandler.removeMessages( OrderMessageInfo.ORDER_MSG_INFO_CERT );
		m_BaseHandler.removeMessages( OrderMessageInfo.ORDER_MSG_INFO_LOGOUT );
		m_BaseHandler.removeMessages( OrderMessageInfo.ORDER_MSG_INFO_NOTIFY );
		m_BaseHandler.removeMessages( OrderMessageInfo.ORDER_MSG_RELOGIN );
		// ***********************************************************
		
		showLog( "removeOtherHandleMessage" );
		// The subclass purge runs last, after the base codes are gone.
		removeOtherHandleMessage( );
	}
	
	// =======================================================================
	
	protected void onNewMemory( byte byServiceID , String strSymbolID , ArrayList< Integer > arItemNo )
	{
	}
	
	/**
	 * Each hook below is a no-op by default and runs on the handler's thread. An override that
	 * blocks stalls every later message in the queue.
	 */
	protected void onMemoryRecovery( byte byServiceID , String strSymbolID , ArrayList< Integer > arItemNo )
	{
	}
	
	protected void onNewTick( byte byServiceID , String strSymbolID )
	{
	}
	
	protected void onNewMinTick( byte byServiceID , String strSymbolID )
	{
	}
	
	/**
	 * The trade date and market status arrive already unpacked from the status object.
	 */
	protected void onNewMarketstatus( byte byServiceID , String strSymbolID , int iTradeDate ,
										byte byMarketStatus )
	{
	}
	
	protected void onTickRecovery( byte byServiceID , String strSymbolID )
	{
	}
	
	protected void onMinTickRecovery( byte byServiceID , String strSymbolID )
	{
	}
	
	protected void onNewHistory( byte bServiceID , String strSymbolID )
	{
	}
	
	/**
	 * iType is the history type copied from RecoveryHistoryInfo.m_ihistoryType.
	 */
	protected void onHistoryRecovery( byte byServiceID , String strSymbolID , int iType )
	{
	}
	
	protected void onBasicANRecovery( RecoveryBasicANInfo info )
	{
	}
	
	protected void onDividendRecovery( RecoveryDividendInfo info )
	{
	}
	
	protected void onSymbolKeywordRecovery( RecoverySymbolKeywordInfo info )
	{
	}
	
	protected void onCatalogListRecovery( RecoverySymbolCateInfo info )
	{
	}
	
	protected void onSQLRecovery( RecoverySQLInfo info )
	{
	}
	
	protected void onHeadlineTableRecovery( RecoveryHeadlineTableInfo info )
	{
	}
	
	protected void onHeadlineRecovery( RecoveryHeadlineInfo info )
	{
	}
	
	protected void onStoryRecovery( RecoveryStoryInfo info )
	{
	}
	
	protected void onLoginRecovery( LoginInfo info )
	{
	}
	
	protected void onAliveRecovery( AliveInfo info )
	{
	}
	
	protected void onReconnectOccurred( )
	{
	}
	
	protected void onNewsRecovery( List< WealthItem > item )
	{
	}
	
	protected void onGlobalItemRecovery( List< GlobalFinaceItem > item )
	{
	}
	
	protected void onNewsContentRecovery( WealthItem item )
	{
	}
	
	protected void onPortfolioDownload( )
	{
	}
	
	protected void onFocusTop( )
	{
	}
	
	/**
	 * iCFS is the unboxed Integer taken from the message.
	 */
	protected void onChangeCfs( int iCFS )
	{
	}
	
	protected void onStockNewsRecovery( List< FDCNewItem > item )
	{
	}
	
	protected void onStockLastNewsRecovery( FDCNewsArray obj )
	{
	}
	
	/**
	 * This overload serves MSG_STOCK_NEWS_CONTENT_READY; the WealthItem overload serves
	 * MSG_NEWS_CONTENT_READY.
	 */
	protected void onNewsContentRecovery( String strNewsContent )
	{
	}
	
	protected void onStockAnalysisCBRecovery( Stock_Analysis_CB_Item item )
	{
	}
	
	protected void onStockAnalysisCRDRecovery( Stock_Analysis_CRD_Item item )
	{
	}
	
	protected void onStockAnalysisDEPRecovery( Stock_Analysis_DEP_Item item )
	{
	}
	
	protected void onStockAnalysisFRNRecovery( Stock_Analysis_FRN_Item item )
	{
	}
	
	protected void onStockAnalysisRelationRecovery( Stock_Analysis_RELATION_Item item )
	{
	}
	
	protected void onStockAnalysisSSRQRecovery( Stock_Analysis_SSRQ_Item item )
	{
	}
	
	protected void onUSStockDataRecovery( Vector< USStockData > vData )
	{
		
	}
	
	protected void onAfterMarketTWSEBuySellRecovery( Vector< AfterMarketBuySellData > vData )
	{
		
	}
	
	protected void onAfterMarketOTCBuySellRecovery( Vector< AfterMarketBuySellData > vData )
	{
		
	}
	
	protected void onAfterMarketTWSEDeficitRecovery( Vector< AfterMarketDeficitData > vData )
	{
		
	}
	
	protected void onAfterMarketOTCDeficitRecovery( Vector< AfterMarketDeficitData > vData )
	{
		
	}
	
	protected void onAfterMarketForeignDataRecovery( Vector< AfterMarketBuySellRank > vData )
	{
		
	}
	
	protected void onAfterMarketTrustDataRecovery( Vector< AfterMarketBuySellRank > vData )
	{
		
	}
	
	protected void onAfterMarketPrivateDataRecovery( Vector< AfterMarketBuySellRank > vData )
	{
		
	}
	
	protected void onStockDiagnosisDeothDataRecovery( StockDiagnosisDeothData data )
	{
		
	}
	
	protected void onStockFinancialDataRecovery( StockFinancialData data )
	{
		
	}
	
	protected void onDecisionSelectDataRecovery( DecisionSelectData data )
	{
		
	}
	
	protected void onFinancialSelectDataRecovery( FinancialSelectData data )
	{
		
	}
	
	/**
	 * This is called only for codes the switch does not match. Return true when the message was
	 * handled; false leads to a log line and the base Handler, which drops the message.
	 */
	protected abstract boolean bOtherHandleMessage( Message msg );
	
	/**
	 * Called from onPause after the base codes are purged. Remove every code this subclass
	 * handles, or its messages may run while the activity is paused.
	 */
	protected abstract void removeOtherHandleMessage( );
	
	protected void onError( )
	{
	}
	
	protected void onReceiveUserLogin( )
	{
	}
	
	protected void onReceiveCertificate( )
	{
	}
	
	protected void onReceiveReportMessage( NotifyItem notifyItem )
	{
	}
	
	protected void onReLogin( )
	{
	}
	
	/**
	 * The output format is "[FGActivity] name()". For example, showLog("onPause") logs
	 * "[FGActivity] onPause()" at verbose level.
	 */
	private void showLog( String strFunc )
	{
		if ( SHOW_LOG == true )
			Log.v( SHOW_TAG , SHOW_MSG + strFunc + "()" );
	}
	
	/**
	 * With one argument, showLog("onNewTick", "3") logs "[FGActivity] onNewTick( 3 )".
	 */
	private void showLog( String strFunc , String str1 )
	{
		if ( SHOW_LOG == true )
			Log.v( SHOW_TAG , SHOW_MSG + strFunc + "( " + str1 + " )" );
	}
	
	/**
	 * Two arguments are joined with " , ": showLog("onNewTick", "3", "ABC") gives "[FGActivity]
	 * onNewTick( 3 , ABC )".
	 */
	private void showLog( String strFunc , String str1 , String str2 )
	{
		if ( SHOW_LOG == true )
			Log.v( SHOW_TAG , SHOW_MSG + strFunc + "( " + str1 + " , " + str2 + " )" );
	}
	
	/**
	 * Three arguments follow the same separator rule, for example "( a , b , c )".
	 */
	private void showLog( String strFunc , String str1 , String str2 , String str3 )
	{
		if ( SHOW_LOG == true )
			Log.v( SHOW_TAG , SHOW_MSG + strFunc + "( " + str1 + " , " + str2 + " , "
					+ str3 + " )" );
	}
	
	/**
	 * The four-argument form is used only by the market-status case: service id, symbol, trade
	 * date and status.
	 */
	private void showLog( String strFunc , String str1 , String str2 , String str3 , String str4 )
	{
		if ( SHOW_LOG == true )
			Log.v( SHOW_TAG , SHOW_MSG + strFunc + "( " + str1 + " , " + str2 + " , "
					+ str3 + " , " + str4 + " )" );
	}
}
