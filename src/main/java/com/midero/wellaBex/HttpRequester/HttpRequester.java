/*
 * Fetches news, market, stock-analysis, stock-selection, messaging and info content from remote
 * web services on background threads and delivers the results to the app's shared Handler. Each
 * public request method first checks a static status flag and returns at once if that flag shows a
 * request already running. Otherwise it marks the flag and starts a Thread that builds a URL
 * through WebServiceDefine and runs an Apache HttpClient GET or POST. Most methods then pass the
 * body to a parser class. In a finally block the thread posts an FGMsgID message obtained from
 * FGManager's handler and clears the flag again. Results reach callers only as Handler messages,
 * never as return values. Some flags are shared by several methods, so those methods block one
 * another.
 */
package com.midero.wellaBex.HttpRequester;

import elraZo.WebServiceDefine;

import android.os.Handler;

import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.FGManager.FGMsgID;
import com.midero.wellaBex.HttpRequester.decode.AfterMarketBuySellData;
import com.midero.wellaBex.HttpRequester.decode.AfterMarketBuySellRank;
import com.midero.wellaBex.HttpRequester.decode.AfterMarketDeficitData;
import com.midero.wellaBex.HttpRequester.decode.DecisionSelectData;
import com.midero.wellaBex.HttpRequester.decode.FinancialSelectData;
import com.midero.wellaBex.HttpRequester.decode.GlobalFinaceParser;
import com.midero.wellaBex.HttpRequester.decode.NewsParser;
import com.midero.wellaBex.HttpRequester.decode.StockDiagnosisDeothData;
import com.midero.wellaBex.HttpRequester.decode.StockFinancialData;
import com.midero.wellaBex.HttpRequester.decode.Stock_Analysis_Parser;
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers use the class directly, and all shared state lives in the
 * status flags below.
 */
public class HttpRequester {

	/**
	 * Two-state request guards: a method returns without doing anything while its flag is
	 * STATUS_REQUESTING, sets the flag before starting its thread, and that thread resets it to
	 * STATUS_NOT_READY in its finally block, so a failed request does not leave the method
	 * blocked.
	 */
	private static final int STATUS_NOT_READY = 0, STATUS_REQUESTING = 1;
	/**
	 * Shared by requestDeLiNewsTitle, requestDeLiNewsStory and requestNews, so only one of those
	 * three can be in flight at a time; a call to any of them while another runs is silently
	 * dropped.
	 */
	private static int NEWS_REQUEST_STATUS = STATUS_NOT_READY;

	private static int STOCK_NEWS_REQUEST_STATUS = STATUS_NOT_READY;
	private static int STOCK_LAST_NEWS_REQUEST_STATUS = STATUS_NOT_READY;
	private static int NEWS_CONTENT_REQUEST_STATUS = STATUS_NOT_READY;
	private static int STOCK_ANALYSIS_CB_STATUS = STATUS_NOT_READY;
	private static int STOCK_ANALYSIS_CRD_STATUS = STATUS_NOT_READY;
	private static int STOCK_ANALYSIS_FRN_STATUS = STATUS_NOT_READY;
	private static int STOCK_ANALYSIS_DEP_STATUS = STATUS_NOT_READY;
	private static int STOCK_ANALYSIS_SSRQ_STATUS = STATUS_NOT_READY;
	private static int STOCK_ANALYSIS_RELATION_STATUS = STATUS_NOT_READY;
	private static int US_STOCK_STATUS = STATUS_NOT_READY;
	private static int AFTER_MARKET_TWSE_BUYSELL_STATUS = STATUS_NOT_READY;
	private static int AFTER_MARKET_OTC_BUYSELL_STATUS = STATUS_NOT_READY;
	private static int AFTER_MARKET_TWSE_DEFICIT_STATUS = STATUS_NOT_READY;
	private static int AFTER_MARKET_OTC_DEFICIT_STATUS = STATUS_NOT_READY;
	private static int AFTER_MARKET_FOREIGN_BUYER_STATUS = STATUS_NOT_READY;
	private static int AFTER_MARKET_TRUST_BUYER_STATUS = STATUS_NOT_READY;
	private static int AFTER_MARKET_PRIVATE_BUYER_STATUS = STATUS_NOT_READY;
	private static int STOCKDIAGNOSISDEOTH_STATUS = STATUS_NOT_READY;
	private static int STOCKFINANCIAL_STATUS = STATUS_NOT_READY;
	private static int DECISIONSELECT_STATUS = STATUS_NOT_READY;
	/**
	 * Besides requestFinancialSelectData, this flag is also taken by requestCustMsgDoRegister and
	 * requestCustMsgDoValid, so those three methods block one another.
	 */
	private static int FINANCIALSELECT_STATUS = STATUS_NOT_READY;
	private static int AboutMeInfo_STATUS = STATUS_NOT_READY;

	/**
	 * These three flags are picked by the _type argument of requestDeLiFinace: 99 uses
	 * GlobalIndex, 65 uses Foreignex and 30 uses Materials.
	 */
	private static int GlobalIndex_REQUEST_STATUS = STATUS_NOT_READY;
	private static int Foreignex_REQUEST_STATUS = STATUS_NOT_READY;
	private static int Materials_REQUEST_STATUS = STATUS_NOT_READY;
	private static int VIEDODELINFO_STATUS = STATUS_NOT_READY;
	
	/**
	 * Returns an empty string instead of throwing if either conversion step fails, so callers
	 * cannot tell a failed conversion from empty input.
	 */
	public static String big52unicode(String strBIG5) {
		String strReturn = "";

		try {
			// Encodes the string into Big5 bytes and then decodes those same bytes as UTF-8; only
			// the byte interpretation changes, and no characters are mapped one to one.
			strReturn = new String(strBIG5.getBytes("big5"), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strReturn;
	}

	/**
	 * Mirror of big52unicode: encodes to UTF-8 bytes and reads them back as Big5, returning an
	 * empty string if an exception is thrown.
	 */
	public static String unicode2big5(String strUTF8) {
		String strReturn = "";

		try {
			strReturn = new String(strUTF8.getBytes("UTF-8"), "big5");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strReturn;
	}

	/**
	 * Fetches one global finance list, chosen by _type, and posts it as MSG_GLOBAL_FINACE_READY.
	 * Only types 30, 65 and 99 have a duplicate guard. Any other value skips the guard and the
	 * reset entirely, so repeated calls with such a type each start their own thread.
	 */
	public static void requestDeLiFinace(final byte _type) {
		if (_type == 30) {
			if (Materials_REQUEST_STATUS == STATUS_REQUESTING) {
				return;
			}
			Materials_REQUEST_STATUS = STATUS_REQUESTING;
		}
		else if (_type == 65) {
			if (Foreignex_REQUEST_STATUS == STATUS_REQUESTING) {
				return;
			}
			Foreignex_REQUEST_STATUS = STATUS_REQUESTING;
		}
		else if (_type == 99) {
			if (GlobalIndex_REQUEST_STATUS == STATUS_REQUESTING) {
				return;
			}
			GlobalIndex_REQUEST_STATUS = STATUS_REQUESTING;
		}
		
		
		// The thread takes the network call off the calling thread; _type is final so the
		// anonymous class can capture it.
		new Thread() {
			public void run() {				
				List<GlobalFinaceItem> items = null;
				// The URL depends on _type, so each of the three guarded types reaches its own
				// endpoint and can run in parallel with the other two.
				String uri = WebServiceDefine.getDeLiGlobalFinace(_type);			

				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();

				try {
					get.setURI(new URI(uri));
					HttpResponse res = client.execute(get);
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					// The whole body is buffered in memory and then decoded as Big5 before
					// parsing, because the parser takes a character Reader rather than raw bytes.
					res.getEntity().writeTo(os);

					List<GlobalFinaceItem> gotItem = GlobalFinaceParser
							.parserDeLi(new StringReader(os.toString("big5")),_type);
					// The parsed list is copied into a new ArrayList, so the message payload is a
					// separate list from the one the parser returned.
					items = new ArrayList<GlobalFinaceItem>(gotItem);

				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The finally block always runs, so the receiver gets either the ready message
					// with the list or MSG_ERROR. If FGManager has no handler yet, the result is
					// discarded but the flag is still cleared below.
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						if (items != null){
							h.obtainMessage(FGMsgID.MSG_GLOBAL_FINACE_READY, items).sendToTarget();
						}
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
								
					}				
					// Clears the same per-type flag that was set before the thread started, so a
					// new request of that type is accepted again.
					if (_type == 30) {
						Materials_REQUEST_STATUS = STATUS_NOT_READY;
					}
					else if (_type == 65) {
						Foreignex_REQUEST_STATUS = STATUS_NOT_READY;
					}
					else if (_type == 99) {
						GlobalIndex_REQUEST_STATUS = STATUS_NOT_READY;
					}
				}
			}
		}.start();
	}

	/**
	 * Brings the local news-title list up to date with the server's news count and posts the full
	 * list as MSG_NEWS_READY. It first asks the server for the count. When that differs from the
	 * count NewsParser already holds, it downloads titles in ranges of roughly 1000 until the
	 * counts match. When they are equal, it reuses NewsParser's cached list without fetching
	 * titles.
	 */
	public static void requestDeLiNewsTitle() {
		if (NEWS_REQUEST_STATUS == STATUS_REQUESTING) {
			return;
		}
		NEWS_REQUEST_STATUS = STATUS_REQUESTING;

		new Thread() {
			public void run() {
				String uri = WebServiceDefine.getDeLiNews_NewsCnt();
				List<WealthItem> items = null;
				
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();

				try {
					List<WealthItem> gotItem = null;
					get.setURI(new URI(uri));
					HttpResponse res = client.execute(get);

					// Starts from the count NewsParser already holds, so an empty or non-numeric
					// count response leaves the two counts equal and falls through to the cached
					// list.
					int iNewCnt = NewsParser.iGetNewsCnt();
					String sNewsCnt = big52unicode(EntityUtils.toString(res
							.getEntity()));

					// The count body is converted with big52unicode and trimmed before parsing; a
					// NumberFormatException is only printed, keeping the fallback value.
					if (!sNewsCnt.equals("")) {
						try {
							iNewCnt = Integer.parseInt(sNewsCnt.trim());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}

					// The loop ends only when NewsParser.iGetNewsCnt() reports exactly iNewCnt, so
					// how it terminates rests on parserDeLi moving that count forward after each
					// batch.
					int iOldCnt = NewsParser.iGetNewsCnt();
					if (iOldCnt != iNewCnt) {
						while (iOldCnt != iNewCnt) {
							
							int iL = iOldCnt + 1;
							// Batch bounds: with 0 titles held and 2500 on the server, iL=1 and
							// 2500-1 is not below 1000, so iU=0+1000+1=1001. If the parser then
							// reports 1001, the next batch is 1002..2002, and after that
							// 2003..2500 because 2500-2003=497 is below 1000.
							int iU = ((iNewCnt - iL) < 1000) ? iNewCnt
									: (iOldCnt + 1000 + 1);
							// 取得新聞標題
							uri = WebServiceDefine
									.getDeLiNews_NewsTitle(iL, iU);
							get.setURI(new URI(uri));
							res = client.execute(get);

							ByteArrayOutputStream os = new ByteArrayOutputStream();
							res.getEntity().writeTo(os);
							// The parser gets the target count iNewCnt rather than the batch
							// bounds. It is also the source of the count re-read below, so it owns
							// the accumulated list.
							gotItem = NewsParser.parserDeLi(new StringReader(os.toString("big5")), iNewCnt);

							// Re-reads the count from the parser instead of adding the batch size,
							// so the next lower bound follows whatever the parser actually stored.
							iOldCnt = NewsParser.iGetNewsCnt();

						}
					} else {
						// Equal counts mean nothing new on the server, so the list already held by
						// NewsParser is reused.
						gotItem = NewsParser.oGetList();
					}
					
					items = new ArrayList<WealthItem>(gotItem);

				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						if (items != null)
							h.obtainMessage(FGMsgID.MSG_NEWS_READY, items).sendToTarget();
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
					}

					// Reset in finally so that a network error during any batch still unblocks all
					// three methods that share this flag.
					NEWS_REQUEST_STATUS = STATUS_NOT_READY;

				}
			}

		}.start();

	}

	public static void requestDeLiNewsStory(final int iNewsNum) {
		// Fetches the body of one news item by its number and posts the WealthItem returned by
		// NewsParser.oAddNewsContent as MSG_NEWS_CONTENT_READY. Because it shares
		// NEWS_REQUEST_STATUS, it is dropped while a title or news-list request is running.
		if (NEWS_REQUEST_STATUS == STATUS_REQUESTING) {
			return;
		}

		// A non-positive news number is rejected before the flag is taken, so an invalid call
		// never blocks the other news requests.
		if (iNewsNum <= 0)
			return;
		
		NEWS_REQUEST_STATUS = STATUS_REQUESTING;
		
		new Thread() {
			public void run() {
				String uri = WebServiceDefine
						.getDeLiNews_NewsContent(iNewsNum);
				WealthItem item = null;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				try {
					get.setURI(new URI(uri));
					HttpResponse res = client.execute(get);

					ByteArrayOutputStream os = new ByteArrayOutputStream();
					res.getEntity().writeTo(os);
					// The content is decoded as Big5 and passed with its number to NewsParser,
					// which returns the item the content was attached to. A null result from the
					// parser leads to MSG_ERROR.
					item = NewsParser.oAddNewsContent(new StringReader(os.toString("big5")), iNewsNum);

				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						if (item != null)
							h.obtainMessage(FGMsgID.MSG_NEWS_CONTENT_READY, item).sendToTarget();
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
					}

					NEWS_REQUEST_STATUS = STATUS_NOT_READY;
				}
			}
		}.start();
		
	}

	
	// 前市場&後市場  
	public static void requestNews() {
		// Fetches the general news list and posts it as MSG_NEWS_READY. Guarded by the same
		// NEWS_REQUEST_STATUS flag as the two DeLi news methods.
		if (NEWS_REQUEST_STATUS == STATUS_REQUESTING) {
			return;
		}
		NEWS_REQUEST_STATUS = STATUS_REQUESTING;

		new Thread() {
			public void run() {
				String uri = WebServiceDefine.getInvestor_NormalNews();
				List<WealthItem> items = null;

				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();

				try {
					get.setURI(new URI(uri));
					HttpResponse res = client.execute(get);

					ByteArrayOutputStream os = new ByteArrayOutputStream();
					res.getEntity().writeTo(os);
					
					// Unlike requestDeLiFinace and requestDeLiNewsTitle, the list from
					// parserWealth is posted as returned, without being copied into a new list.
					List<WealthItem> gotItem = NewsParser.parserWealth(new StringReader(os.toString("big5")));
					items = gotItem;
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						if (items != null)
							h.obtainMessage(FGMsgID.MSG_NEWS_READY, items).sendToTarget();
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
					}

					NEWS_REQUEST_STATUS = STATUS_NOT_READY;
				}
			}
		}.start();
	}
	
	
	// 個股新聞
	public static void requestStockLastNews(final String symbolId, final String date) {
		
		// Fetches the news for one symbol on a single day and posts it wrapped in an FDCNewsArray
		// together with the symbol, so the receiver can match the list to the stock it asked for.
		if (STOCK_LAST_NEWS_REQUEST_STATUS == STATUS_REQUESTING) {
			return;
		}

		STOCK_LAST_NEWS_REQUEST_STATUS = STATUS_REQUESTING;
		new Thread() {
			public void run() {
				// The same date is passed as both the start and the end of the range, limiting the
				// query to that one day.
				String uri = WebServiceDefine.getMoneyLink_StockNewsLast(symbolId, date, date);
				List<FDCNewItem> items = null;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				// Built before the try so it exists in finally, but it is only posted when parsing
				// gave a non-null list; otherwise the receiver gets MSG_ERROR.
				FDCNewsArray newsObj = new FDCNewsArray();
				try {
					get.setURI(new URI(uri));
					HttpResponse res = client.execute(get);
					String resStr = EntityUtils.toString(res.getEntity());
					items = NewsParser.parserStockNews(resStr);
					newsObj.SetNewsItem(items);
					newsObj.SetSymbolID(symbolId);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						// Success is judged by the parsed list alone; an empty but non-null list
						// still counts as ready.
						if (items != null)
							h.obtainMessage(FGMsgID.MSG_STOCK_LAST_NEWS_READY, newsObj).sendToTarget();
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
					}
					STOCK_LAST_NEWS_REQUEST_STATUS = STATUS_NOT_READY;
				}
			}
		}.start();
	}
	
	// 個股新聞
	public static void requestStockNews(final String symbolId, final int tradedate) {
		
		// Fetches news for a symbol in a window around a trade date given as a yyyymmdd int and
		// posts the raw list as MSG_STOCK_NEWS_READY. The date math below runs on the calling
		// thread before the flag is set.
		if (STOCK_NEWS_REQUEST_STATUS == STATUS_REQUESTING) {
			return;
		}

		int iBeginDate = 0;
		int iEndDate = 0;
		// A trade date of 0 skips the window computation, so both bounds stay 0 when passed to
		// WebServiceDefine.
		if (tradedate != 0) {
			try {
				// Splits yyyymmdd by integer arithmetic: 20000315 gives year 2000, month
				// (20000315/100)%100=3 and day 15. Calendar months are zero-based, hence iMonth -
				// 1.
				int iYear = tradedate / 10000;
				int iMonth = (tradedate / 100) % 100;
				int iDay = tradedate % 100;
			    Calendar today = Calendar.getInstance(); 
			    today.set(iYear, iMonth - 1, iDay);
	
			    // The begin bound is 100 days earlier: 20000315 moves back to 19991206, packed
			    // again as year*10000 + month*100 + day.
			    today.add(Calendar.DATE, -100);
			    iBeginDate = today.get(Calendar.YEAR) * 10000 + (today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DATE);
				
			    // Adds 102 days to the already shifted calendar, so the end is 2 days after the
			    // trade date: 19991206 plus 102 days gives 20000317.
			    today.add(Calendar.DATE, 100 + 2);
			    iEndDate = today.get(Calendar.YEAR) * 10000 + (today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DATE);
	
			} catch (Exception e) {
				// On an exception only the begin bound is reset to 0; the end bound keeps whatever
				// value it held when the exception occurred.
				iBeginDate = 0;
			}
		
		}
		
		final int iBeginD = iBeginDate;
		final int iEndD = iEndDate;

		
		// The final copies iBeginD and iEndD exist because the thread can capture only effectively
		// final locals.
		STOCK_NEWS_REQUEST_STATUS = STATUS_REQUESTING;
		new Thread() {
			public void run() {
				String uri = WebServiceDefine.getMoneyLink_StockNews(symbolId, iBeginD, iEndD);
				List<FDCNewItem> items = null;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				try {
					get.setURI(new URI(uri));
					HttpResponse res = client.execute(get);
					String resStr = EntityUtils.toString(res.getEntity());
					List<FDCNewItem> gotItem = NewsParser.parserStockNews(resStr);
					items = gotItem;
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						if (items != null)
							h.obtainMessage(FGMsgID.MSG_STOCK_NEWS_READY, items).sendToTarget();
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
					}
					STOCK_NEWS_REQUEST_STATUS = STATUS_NOT_READY;
				}
			}
		}.start();
	}
	
	// 個股新聞內容
	public static void requestStockNewContent(final String newsSN) {
		// Fetches one stock news article by its serial string and posts the response body unparsed
		// as MSG_STOCK_NEWS_CONTENT_READY. It has its own flag, separate from the news-list
		// requests.
		if (NEWS_CONTENT_REQUEST_STATUS == STATUS_REQUESTING) {
			return;
		}
		NEWS_CONTENT_REQUEST_STATUS = STATUS_REQUESTING;
		new Thread() {
			public void run() {
				String uri = WebServiceDefine.getMoneyLink_StockNewsContent(newsSN);
				String resStr = null;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				try {
					get.setURI(new URI(uri));
					HttpResponse res = client.execute(get);
					// EntityUtils.toString decodes the body using the charset the response
					// declares, not the fixed Big5 used by the DeLi news methods.
					resStr = EntityUtils.toString(res.getEntity());
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						if (resStr != null)
							h.obtainMessage(FGMsgID.MSG_STOCK_NEWS_CONTENT_READY, resStr).sendToTarget();
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
					}
					NEWS_CONTENT_REQUEST_STATUS = STATUS_NOT_READY;
				}
			}
		}.start();
	}
		
	
	// 個股分析: 可轉換公司債
	public static void requestStockAnalysisCB(final String symbolId) {
		// Fetches convertible-bond analysis for one symbol and posts the Stock_Analysis_CB_Item
		// from Stock_Analysis_Parser. A null parse result or any caught network error yields
		// MSG_ERROR.
		if (STOCK_ANALYSIS_CB_STATUS == STATUS_REQUESTING) {
			return;
		}
		STOCK_ANALYSIS_CB_STATUS = STATUS_REQUESTING;
		new Thread() {
			public void run() {
				String uri = WebServiceDefine.getMoneyLink_StockAnalysisCB(symbolId);
				Stock_Analysis_CB_Item items = null;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				try {
					get.setURI(new URI(uri));
					HttpResponse res = client.execute(get);
					String resStr = EntityUtils.toString(res.getEntity());
					items = Stock_Analysis_Parser.parserStockAnalysisCB(resStr);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						if (items != null)
							h.obtainMessage(FGMsgID.MSG_STOCK_ANALYSIS_CB_READY, items).sendToTarget();
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
					}
					STOCK_ANALYSIS_CB_STATUS = STATUS_NOT_READY;
			
				}
			}
		}.start();
	}	

	// 個股分析: 融資融券
	public static void requestStockAnalysisCRD(final String symbolId) {
		// Fetches margin-trading analysis for one symbol and posts the parsed
		// Stock_Analysis_CRD_Item as MSG_STOCK_ANALYSIS_CRD_READY, or MSG_ERROR when parsing
		// returns null or the request fails.
		if (STOCK_ANALYSIS_CRD_STATUS == STATUS_REQUESTING) {
			return;
		}
		STOCK_ANALYSIS_CRD_STATUS = STATUS_REQUESTING;
		new Thread() {
			public void run() {
				String uri = WebServiceDefine.getMoneyLink_StockAnalysisCRD(symbolId);
				Stock_Analysis_CRD_Item items = null;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				try {
					get.setURI(new URI(uri));
					HttpResponse res = client.execute(get);
					String resStr = EntityUtils.toString(res.getEntity());
					items = Stock_Analysis_Parser.parserStockAnalysisCRD(resStr);
					
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						if (items != null)
							h.obtainMessage(FGMsgID.MSG_STOCK_ANALYSIS_CRD_READY, items).sendToTarget();
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
					}
					STOCK_ANALYSIS_CRD_STATUS = STATUS_NOT_READY;
				}
			}
		}.start();
	}	
	
	// 個股分析: 三大法人買賣超
	public static void requestStockAnalysisFRN(final String symbolId) {
		// Fetches institutional buy/sell analysis for one symbol and posts the parsed
		// Stock_Analysis_FRN_Item. It has its own flag, so it can run alongside the other analysis
		// requests.
		if (STOCK_ANALYSIS_FRN_STATUS == STATUS_REQUESTING) {
			return;
		}
		STOCK_ANALYSIS_FRN_STATUS = STATUS_REQUESTING;
		new Thread() {
			public void run() {
				String uri = WebServiceDefine.getMoneyLink_StockAnalysisFRN(symbolId);
				Stock_Analysis_FRN_Item items = null;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				try {
					get.setURI(new URI(uri));
					HttpResponse res = client.execute(get);
					String resStr = EntityUtils.toString(res.getEntity());
					items = Stock_Analysis_Parser.parserStockAnalysisFRN(resStr);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						if (items != null)
							h.obtainMessage(FGMsgID.MSG_STOCK_ANALYSIS_FRN_READY, items).sendToTarget();
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
					}
					STOCK_ANALYSIS_FRN_STATUS = STATUS_NOT_READY;
				}
			}
		}.start();
	}	
	
	// 個股分析: 主力分點
	public static void requestStockAnalysisDEP(final String symbolId) {
		// Fetches branch-level trading analysis for one symbol and posts the parsed
		// Stock_Analysis_DEP_Item as MSG_STOCK_ANALYSIS_DEP_READY, or MSG_ERROR on a null result
		// or failure.
		if (STOCK_ANALYSIS_DEP_STATUS == STATUS_REQUESTING) {
			return;
		}
		STOCK_ANALYSIS_DEP_STATUS = STATUS_REQUESTING;
		new Thread() {
			public void run() {
				String uri = WebServiceDefine.getMoneyLink_StockAnalysisDEP(symbolId);
				Stock_Analysis_DEP_Item items = null;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				try {
					get.setURI(new URI(uri));
					HttpResponse res = client.execute(get);
					String resStr = EntityUtils.toString(res.getEntity());
					items = Stock_Analysis_Parser.parserStockAnalysisDEP(resStr);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						if (items != null)
							h.obtainMessage(FGMsgID.MSG_STOCK_ANALYSIS_DEP_READY, items).sendToTarget();
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
					}
					STOCK_ANALYSIS_DEP_STATUS = STATUS_NOT_READY;
				}
			}
		}.start();
	}	
	
	// 五日籌碼
	public static void requestStockAnalysisSSRQ(final String symbolId) {
		// Fetches five-day chip data for one symbol and posts the parsed Stock_Analysis_SSRQ_Item,
		// following the same guard, parse and notify pattern as the other analysis requests.
		if (STOCK_ANALYSIS_SSRQ_STATUS == STATUS_REQUESTING) {
			return;
		}
		STOCK_ANALYSIS_SSRQ_STATUS = STATUS_REQUESTING;
		new Thread() {
			public void run() {
				String uri = WebServiceDefine.getMoneyLink_StockAnalysisSSRQ(symbolId);
				Stock_Analysis_SSRQ_Item items = null;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				try {
					get.setURI(new URI(uri));
					HttpResponse res = client.execute(get);
					String resStr = EntityUtils.toString(res.getEntity());
					items = Stock_Analysis_Parser.parserStockAnalysisSSRQ(resStr);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						if (items != null)
							h.obtainMessage(FGMsgID.MSG_STOCK_ANALYSIS_SSRQ_READY, items).sendToTarget();
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
					}
					STOCK_ANALYSIS_SSRQ_STATUS = STATUS_NOT_READY;				
				}
			}
		}.start();
	}	

	// 個股分析: 股票關聯性
	public static void requestStockAnalysisRelation(final String symbolId) {
		// Fetches related-stock analysis for one symbol and posts the parsed
		// Stock_Analysis_RELATION_Item as MSG_STOCK_ANALYSIS_RELATION_READY, or MSG_ERROR on a
		// null result or failure.
		if (STOCK_ANALYSIS_RELATION_STATUS == STATUS_REQUESTING) {
			return;
		}
		STOCK_ANALYSIS_RELATION_STATUS = STATUS_REQUESTING;
		new Thread() {
			public void run() {
				String uri = WebServiceDefine.getMoneyLink_StockAnalysisRelation(symbolId);
				Stock_Analysis_RELATION_Item items = null;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				try {
					get.setURI(new URI(uri));
					HttpResponse res = client.execute(get);
					String resStr = EntityUtils.toString(res.getEntity());
					items = Stock_Analysis_Parser.parserStockAnalysisRelation(resStr);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						if (items != null)
							h.obtainMessage(FGMsgID.MSG_STOCK_ANALYSIS_RELATION_READY, items).sendToTarget();
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
					}
					STOCK_ANALYSIS_RELATION_STATUS = STATUS_NOT_READY;					
				}
			}
		}.start();
	}	 
	
	// 美股
	public static void requestUSStock() {
		// Fetches US stock and ADR quotes and posts the Vector built by USStockData.parseData as
		// MSG_USSTOCK_READY. The call takes no arguments, so the endpoint is fixed.
		if (US_STOCK_STATUS == STATUS_REQUESTING) {
			return;
		}
		US_STOCK_STATUS = STATUS_REQUESTING;
		new Thread() {
			public void run() {
				Vector<USStockData> data = null;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				try {
					get.setURI(new URI(WebServiceDefine.getIWow_USStockADR()));
					HttpResponse res = client.execute(get);
					// The response stream goes straight to the parser without buffering, so the
					// body is read while parseData runs on this worker thread.
					InputStream is = res.getEntity().getContent();
					data = USStockData.parseData(is);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						if (data != null)
							h.obtainMessage(FGMsgID.MSG_USSTOCK_READY, data).sendToTarget();
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
					}
					US_STOCK_STATUS = STATUS_NOT_READY;
				}
			}
		}.start();
	}		
	
	//  後市場上市三大法人買賣金額汇总
	public static void requestAfterMarketTWSEBuySellData() {
		// Fetches the listed-market institutional buy/sell totals. It shares the parser
		// AfterMarketBuySellData with the OTC variant below but has its own endpoint, flag and
		// message ID, so the two can run at once.
		if (AFTER_MARKET_TWSE_BUYSELL_STATUS == STATUS_REQUESTING) {
			return;
		}
		AFTER_MARKET_TWSE_BUYSELL_STATUS = STATUS_REQUESTING;
		new Thread() {
			public void run() {
				Vector<AfterMarketBuySellData> data = null;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				try {
					get.setURI(new URI(WebServiceDefine.getIWow_AfterMarketTWSEBuySell()));
					HttpResponse res = client.execute(get);
					InputStream is = res.getEntity().getContent();
					data = AfterMarketBuySellData.parseData(is);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						if (data != null)
							h.obtainMessage(FGMsgID.MSG_AFTER_MARKET_TWSE_BUYSELL_READY, data).sendToTarget();
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
					}
					AFTER_MARKET_TWSE_BUYSELL_STATUS = STATUS_NOT_READY;
				}
			}
		}.start();
	}	
	
	//  後市場上櫃三大法人買賣金額汇总
	public static void requestAfterMarketOTCBuySellData() {
		// OTC counterpart of requestAfterMarketTWSEBuySellData: same parser and payload type, but
		// delivered as MSG_AFTER_MARKET_OTC_BUYSELL_READY so the receiver can tell the two markets
		// apart.
		if (AFTER_MARKET_OTC_BUYSELL_STATUS == STATUS_REQUESTING) {
			return;
		}
		AFTER_MARKET_OTC_BUYSELL_STATUS = STATUS_REQUESTING;
		new Thread() {
			public void run() {
				Vector<AfterMarketBuySellData> data = null;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				try {
					get.setURI(new URI(WebServiceDefine.getIWow_AfterMarketOTCBuySell()));
					HttpResponse res = client.execute(get);
					InputStream is = res.getEntity().getContent();
					data = AfterMarketBuySellData.parseData(is);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						if (data != null)
							h.obtainMessage(FGMsgID.MSG_AFTER_MARKET_OTC_BUYSELL_READY, data).sendToTarget();
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
					}
					AFTER_MARKET_OTC_BUYSELL_STATUS = STATUS_NOT_READY;
				}
			}
		}.start();
	}	

	//  後市場上市市場融資融券增減
	public static void requestAfterMarketTWSEDeficit() {
		// Fetches listed-market margin changes and posts the Vector from
		// AfterMarketDeficitData.parseData. It pairs with the OTC method below, which uses the
		// same parser.
		if (AFTER_MARKET_TWSE_DEFICIT_STATUS == STATUS_REQUESTING) {
			return;
		}
		AFTER_MARKET_TWSE_DEFICIT_STATUS = STATUS_REQUESTING;
		new Thread() {
			public void run() {
				Vector<AfterMarketDeficitData> data = null;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				try {
					get.setURI(new URI(WebServiceDefine.getIWow_AfterMarketTWSEDeficit()));
					HttpResponse res = client.execute(get);
					InputStream is = res.getEntity().getContent();
					data = AfterMarketDeficitData.parseData(is);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						if (data != null)
							h.obtainMessage(FGMsgID.MSG_AFTER_MARKET_TWSE_DEFICIT_READY, data).sendToTarget();
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
					}
					AFTER_MARKET_TWSE_DEFICIT_STATUS = STATUS_NOT_READY;
				}
			}
		}.start();
	}	

	//  後市場上櫃市場融資融券增減
	public static void requestAfterMarketOTCDeficit() {
		// OTC counterpart of requestAfterMarketTWSEDeficit, told apart only by its endpoint, flag
		// and the MSG_AFTER_MARKET_OTC_DEFICIT_READY message.
		if (AFTER_MARKET_OTC_DEFICIT_STATUS == STATUS_REQUESTING) {
			return;
		}
		AFTER_MARKET_OTC_DEFICIT_STATUS = STATUS_REQUESTING;
		new Thread() {
			public void run() {
				Vector<AfterMarketDeficitData> data = null;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				try {
					get.setURI(new URI(WebServiceDefine.getIWow_AfterMarketOTCDeficit()));
					HttpResponse res = client.execute(get);
					InputStream is = res.getEntity().getContent();
					data = AfterMarketDeficitData.parseData(is);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						if (data != null)
							h.obtainMessage(FGMsgID.MSG_AFTER_MARKET_OTC_DEFICIT_READY, data).sendToTarget();
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
					}
					AFTER_MARKET_OTC_DEFICIT_STATUS = STATUS_NOT_READY;
				}
			}
		}.start();
	}		
	
	//  三大法人外资买超
	public static void requestAfterMarketForeignBuyerData() {
		// Fetches the foreign-investor buy ranking. It is one of three methods that parse with
		// AfterMarketBuySellRank and differ only in endpoint, flag and message ID.
		if (AFTER_MARKET_FOREIGN_BUYER_STATUS == STATUS_REQUESTING) {
			return;
		}
		AFTER_MARKET_FOREIGN_BUYER_STATUS = STATUS_REQUESTING;
		new Thread() {
			public void run() {
				Vector<AfterMarketBuySellRank> data = null;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				try {
					get.setURI(new URI(WebServiceDefine.getIWow_AfterMarketForeignBuyer()));
					HttpResponse res = client.execute(get);
					InputStream is = res.getEntity().getContent();
					data = AfterMarketBuySellRank.parseData(is);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						if (data != null)
							h.obtainMessage(FGMsgID.MSG_AFTER_MARKET_FOREIGN_BUYER_READY, data).sendToTarget();
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
					}
					AFTER_MARKET_FOREIGN_BUYER_STATUS = STATUS_NOT_READY;
				}
			}
		}.start();
	}	
	
	//  三大法人投信买超
	public static void requestAfterMarketTrustBuyerData() {
		// Fetches the investment-trust buy ranking with the same AfterMarketBuySellRank parser as
		// the foreign and dealer rankings, posted as MSG_AFTER_MARKET_TRUST_BUYER_READY.
		if (AFTER_MARKET_TRUST_BUYER_STATUS == STATUS_REQUESTING) {
			return;
		}
		AFTER_MARKET_TRUST_BUYER_STATUS = STATUS_REQUESTING;
		new Thread() {
			public void run() {
				Vector<AfterMarketBuySellRank> data = null;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				try {
					get.setURI(new URI(WebServiceDefine.getIWow_AfterMarketTrustBuyer()));
					HttpResponse res = client.execute(get);
					InputStream is = res.getEntity().getContent();
					data = AfterMarketBuySellRank.parseData(is);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						if (data != null)
							h.obtainMessage(FGMsgID.MSG_AFTER_MARKET_TRUST_BUYER_READY, data).sendToTarget();
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
					}
					AFTER_MARKET_TRUST_BUYER_STATUS = STATUS_NOT_READY;
				}
			}
		}.start();
	}	
	
	//  三大法人自營商买超
	public static void requestAfterMarketPrivateBuyerData() {
		// Fetches the dealer buy ranking, the third AfterMarketBuySellRank request, posted as
		// MSG_AFTER_MARKET_PRIVATE_BUYER_READY.
		if (AFTER_MARKET_PRIVATE_BUYER_STATUS == STATUS_REQUESTING) {
			return;
		}
		AFTER_MARKET_PRIVATE_BUYER_STATUS = STATUS_REQUESTING;
		new Thread() {
			public void run() {
				Vector<AfterMarketBuySellRank> data = null;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				try {
					get.setURI(new URI(WebServiceDefine.getIWow_AfterMarketPrivateBuyer()));
					HttpResponse res = client.execute(get);
					InputStream is = res.getEntity().getContent();
					data = AfterMarketBuySellRank.parseData(is);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						if (data != null)
							h.obtainMessage(FGMsgID.MSG_AFTER_MARKET_PRIVATE_BUYER_READY, data).sendToTarget();
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
					}
					AFTER_MARKET_PRIVATE_BUYER_STATUS = STATUS_NOT_READY;
				}
			}
		}.start();
	}		
	
	//  選股快譯診斷篩選結果 
	public static void requestStockDiagnosisDeothData(final byte serviceid, final String symbolid) {
		// Fetches diagnosis results for one symbol. The URL uses only symbolid, but both serviceid
		// and symbolid go to StockDiagnosisDeothData.parseData along with the response stream.
		if (STOCKDIAGNOSISDEOTH_STATUS == STATUS_REQUESTING) {
			return;
		}
		STOCKDIAGNOSISDEOTH_STATUS = STATUS_REQUESTING;
		new Thread() {
			public void run() {
				StockDiagnosisDeothData data = null;
				// Success is tracked by a flag instead of a null check on data, so only the three
				// caught exception types count as failure.
				boolean isOK = true;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				try {
					get.setURI(new URI(WebServiceDefine.getIWow_StockDiagnosisDeoth(symbolid)));
					HttpResponse res = client.execute(get);
					InputStream is = res.getEntity().getContent();
					data = StockDiagnosisDeothData.parseData(is, serviceid, symbolid);
				} catch (URISyntaxException e) {
					isOK = false;
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					isOK = false;
					e.printStackTrace();
				} catch (IOException e) {
					isOK = false;
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						// Because isOK is still true when parseData returns null, a null result is
						// posted as MSG_STOCKDIAGNOSISDEOTH_READY rather than MSG_ERROR, and the
						// receiver must handle a null payload.
						if (isOK)
							h.obtainMessage(FGMsgID.MSG_STOCKDIAGNOSISDEOTH_READY, data).sendToTarget();
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
					}
					STOCKDIAGNOSISDEOTH_STATUS = STATUS_NOT_READY;
				}
			}
		}.start();
	}		
	
	// 選股快譯財務選股篩選結果 
	public static void requestStockFinancialData(final byte serviceid, final String symbolid) {
		// Fetches financial screening data for one symbol and passes serviceid and symbolid on to
		// StockFinancialData.parseData. As in the diagnosis request, a null parse result is still
		// posted as ready.
		if (STOCKFINANCIAL_STATUS == STATUS_REQUESTING) {
			return;
		}
		STOCKFINANCIAL_STATUS = STATUS_REQUESTING;
		new Thread() {
			public void run() {
				StockFinancialData data = null;
				boolean isOK = true;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				try {
					get.setURI(new URI(WebServiceDefine.getIWow_StockFinancial(symbolid)));
					HttpResponse res = client.execute(get);
					InputStream is = res.getEntity().getContent();
					data = StockFinancialData.parseData(is, serviceid, symbolid);
				} catch (URISyntaxException e) {
					isOK = false;
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					isOK = false;
					e.printStackTrace();
				} catch (IOException e) {
					isOK = false;
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						if (isOK)
							h.obtainMessage(FGMsgID.MSG_STOCKFINANCIAL_READY, data).sendToTarget();
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
					}
					STOCKFINANCIAL_STATUS = STATUS_NOT_READY;
				}
			}
		}.start();
	}		
	
	//  決策選股
	public static void requestDecisionSelectData(final String strType) {
		// Fetches decision-based stock selections for the category strType. The result of
		// DecisionSelectData.parseData is posted as ready even when null, and MSG_ERROR is sent
		// only on a caught exception.
		if (DECISIONSELECT_STATUS == STATUS_REQUESTING) {
			return;
		}
		DECISIONSELECT_STATUS = STATUS_REQUESTING;
		new Thread() {
			public void run() {
				DecisionSelectData data = null;
				boolean isOK = true;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				try {
					get.setURI(new URI(WebServiceDefine.getIWow_DecisionSelect(strType)));
					HttpResponse res = client.execute(get);
					InputStream is = res.getEntity().getContent();
					data = DecisionSelectData.parseData(is);
				} catch (URISyntaxException e) {
					isOK = false;
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					isOK = false;
					e.printStackTrace();
				} catch (IOException e) {
					isOK = false;
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						if (isOK)
							h.obtainMessage(FGMsgID.MSG_DECISIONSELECT_READY, data).sendToTarget();
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
					}
					DECISIONSELECT_STATUS = STATUS_NOT_READY;
				}
			}
		}.start();
	}		
	
	//  財務選股
	public static void requestFinancialSelectData(final String strType) {
		// Fetches financial-based stock selections for strType. Its flag is also taken by the two
		// messaging methods below, so a selection request and a register or validate call cannot
		// run at the same time.
		if (FINANCIALSELECT_STATUS == STATUS_REQUESTING) {
			return;
		}
		FINANCIALSELECT_STATUS = STATUS_REQUESTING;
		new Thread() {
			public void run() {
				FinancialSelectData data = null;
				boolean isOK = true;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				try {
					get.setURI(new URI(WebServiceDefine.getIWow_FinancialSelect(strType)));
					HttpResponse res = client.execute(get);
					InputStream is = res.getEntity().getContent();
					data = FinancialSelectData.parseData(is);
				} catch (URISyntaxException e) {
					isOK = false;
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					isOK = false;
					e.printStackTrace();
				} catch (IOException e) {
					isOK = false;
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						if (isOK)
							h.obtainMessage(FGMsgID.MSG_FINANCIALSELECT_READY, data).sendToTarget();
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
					}
					FINANCIALSELECT_STATUS = STATUS_NOT_READY;
				}
			}
		}.start();
	}		
	
	
	
	//  訊息 註冊
	public static void requestCustMsgDoRegister(final String phone) {
		// Registers a phone number with the messaging service by POSTing JSON and posts the parsed
		// JSON reply as MSG_CustMsgDoRegister_READY. It uses FINANCIALSELECT_STATUS as its guard,
		// so it is dropped while a financial-select or validate request is running.
		if (FINANCIALSELECT_STATUS == STATUS_REQUESTING) {
			return;
		}
		FINANCIALSELECT_STATUS = STATUS_REQUESTING;
		new Thread() {
			public void run() {
				JSONObject data = null;
				boolean isOK = true;
				HttpPost 	request = null;
				String 		strres 	= null;
				try {
					request = new HttpPost(WebServiceDefine.getIWowMsg_CustMsgDoRegister());
					request.setHeader("content-type", "application/json");
					JSONObject param = new JSONObject();
					// The body is a one-field JSON object with the key Phone. The number is
					// trimmed so that stray whitespace does not reach the server.
					param.put("Phone", phone.trim());
					
					// The JSON text becomes the request entity, and the content type is marked as
					// application/json to match the header set above.
					StringEntity se = new StringEntity(param.toString());
					se.setContentEncoding("UTF-8");
					se.setContentEncoding("UTF-8");
					se.setContentType("application/json");
					request.setEntity(se);
					         
					HttpResponse httpResponse  = new DefaultHttpClient().execute(request);
					strres = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					// The reply must be a JSON object. A non-JSON body throws JSONException, which
					// sets isOK to false and leads to MSG_ERROR.
					JSONObject jObject = new JSONObject(strres);
					data = jObject;
					
				} catch (ClientProtocolException e) {
					isOK = false;
					e.printStackTrace();
				} catch (IOException e) {
					isOK = false;
					e.printStackTrace();
				} catch (JSONException e) {
					isOK = false;
					e.printStackTrace();
				}
				finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						if (isOK)
							h.obtainMessage(FGMsgID.MSG_CustMsgDoRegister_READY, data).sendToTarget();
						else {
							h.obtainMessage(FGMsgID.MSG_ERROR).sendToTarget();
						}
					}
					FINANCIALSELECT_STATUS = STATUS_NOT_READY;
				}
			}
		}.start();
	}
	//  訊息 驗證
	public static void requestCustMsgDoValid(final JSONObject param) {
		// Sends a validation request to the messaging service and posts the JSON reply. Like
		// register, it borrows FINANCIALSELECT_STATUS as its guard.
		if (FINANCIALSELECT_STATUS == STATUS_REQUESTING) {
			return;
		}
		FINANCIALSELECT_STATUS = STATUS_REQUESTING;
		new Thread() {
			public void run() {
				JSONObject data = null;
				boolean isOK = true;
				HttpPost 	request = null;
				String 		strres 	= null;
				try {
					request = new HttpPost(WebServiceDefine.getIWowMsg_CustMsgDoValid());
					request.setHeader("content-type", "application/json");
					// The caller builds the whole JSON body; it is serialized with toString and
					// sent without any field being added or checked here.
					StringEntity se = new StringEntity(param.toString());
					se.setContentEncoding("UTF-8");
					se.setContentEncoding("UTF-8");
					se.setContentType("application/json");
					request.setEntity(se);
					HttpResponse httpResponse  = new DefaultHttpClient().execute(request);
					strres = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					JSONObject jObject = new JSONObject(strres);
					data = jObject;
				} catch (ClientProtocolException e) {
					isOK = false;
					e.printStackTrace();
				} catch (IOException e) {
					isOK = false;
					e.printStackTrace();
				} catch (JSONException e) {
					isOK = false;
					e.printStackTrace();
				}
				finally {
					Handler h = FGManager.getInstance().getHandler();
					// a failed request sends no message here
					if (h != null && isOK) {
						h.obtainMessage(FGMsgID.MSG_CustMsgDoVALID_READY, data).sendToTarget();
					}
					FINANCIALSELECT_STATUS = STATUS_NOT_READY;
				}
			}
		}.start();
	}

	// 關於我 
	public static void requestAboutMeInfo(final int  iBrokerFunctionID) {
		// Downloads the about page for a broker function ID as Big5 text, empties its style block,
		// and posts the resulting HTML. Unlike the other requests, it reports failure with its own
		// MSG_ABOUT_UPDATE_ERROR instead of MSG_ERROR.
		if (AboutMeInfo_STATUS == STATUS_REQUESTING) {
			return;
		}
		AboutMeInfo_STATUS = STATUS_REQUESTING;
		new Thread() {
			public void run() {
				String strContent = null;
				boolean isOK = true;
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet();
				try {
					httpget.setURI(new URI( WebServiceDefine.getIWow_AboutMeInfo(iBrokerFunctionID) ));
					HttpResponse res = httpclient.execute(httpget);
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					res.getEntity().writeTo(os);
					// The page is decoded as Big5 here; other requests in this class decode with
					// the response charset or UTF-8.
					strContent = os.toString("big5");
					if (strContent != null) {
						// strip the contents of the <style> block
						int iS = strContent.indexOf("<style>");
						int iE = strContent.indexOf("</style>");
						// Acts only when a closing tag follows the opening one. For
						// "<style>a{}</style>", iS=0 and iE=10, so strRemove is the text between
						// index 7 and 10, "a{}". Only the first style block is considered.
						if (iS >= 0 && iE >= iS + "<style>".length()) {
							String strRemove = strContent.substring(iS + "<style>".length(), iE);
							// String.replace removes every occurrence of the extracted style text
							// in the page, not only the one inside the style block; the tags
							// themselves stay.
							strContent = strContent.replace(strRemove, "");
						}
					}
				} catch (Exception e) {
					// Catches every Exception, not only network ones, so a failure during the
					// style stripping also ends in MSG_ABOUT_UPDATE_ERROR.
					isOK = false;
					strContent = null;
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						// Both checks are needed because strContent is nulled on failure, and only
						// a non-null page may be sent as MSG_ABOUT_UPDATE_DONE.
						if (isOK && strContent != null) {	
							h.obtainMessage(FGMsgID.MSG_ABOUT_UPDATE_DONE, strContent).sendToTarget();
						}
						else {
							h.obtainMessage(FGMsgID.MSG_ABOUT_UPDATE_ERROR).sendToTarget();
						}
					}
					AboutMeInfo_STATUS = STATUS_NOT_READY;
				}
			}
		}.start();	
	}
	
	// 解盤影音 
	public static void requestDeliVideoInfo() {
		// Downloads the video channel listing as text and posts it as
		// MSG_VIDEO_DELI_CHANNEL_READY.
		if (VIEDODELINFO_STATUS == STATUS_REQUESTING) {
			return;
		}
		VIEDODELINFO_STATUS = STATUS_REQUESTING;
		new Thread() {
			public void run() {
				String strContent = null;
				boolean isOK = true;
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet();
				try {
					httpget.setURI(new URI( WebServiceDefine.getDeLVideoChannelSreing() ));
					HttpResponse res = httpclient.execute(httpget);
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					res.getEntity().writeTo(os);
					// Unlike the other DeLi requests, which decode as Big5, this body is decoded
					// as UTF-8.
					strContent = os.toString("UTF-8");
					
				} catch (URISyntaxException e) {
					isOK = false;
					strContent = null;
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					isOK = false;
					strContent = null;
					e.printStackTrace();
				} catch (IOException e) {
					isOK = false;
					strContent = null;
					e.printStackTrace();
				} finally {
					Handler h = FGManager.getInstance().getHandler();
					if (h != null) {
						if (isOK && strContent != null) {	
							h.obtainMessage(FGMsgID.MSG_VIDEO_DELI_CHANNEL_READY, strContent).sendToTarget();
						}
						else {
							// On failure the same message ID is posted without a payload, so the
							// receiver tells failure apart by a null obj instead of getting
							// MSG_ERROR.
							h.obtainMessage(FGMsgID.MSG_VIDEO_DELI_CHANNEL_READY).sendToTarget();
						}
					}
					VIEDODELINFO_STATUS = STATUS_NOT_READY;
				}
			}
		}.start();	
	}
	
}
