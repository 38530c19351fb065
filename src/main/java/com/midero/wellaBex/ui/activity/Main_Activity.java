/*
 * Hosts the main screen as an ActivityGroup: a row of image-button tabs, built per version check
 * in initialLinLayout_Tab, selects which child activity the LocalActivityManager starts and whose
 * window is placed in the content container. A tab click goes through onClick, which gates the
 * order and account tabs on permission and login. onClick_Tab then picks the target class and
 * extras, and showActivity repaints the tab icons and swaps in the embedded window. The shared
 * field m_tabIs holds the selected tab and is read by showActivity and ImageButtonIcon, so it must
 * be set before a screen is shown. While resumed, a Handler polls the connection every 200 ms to
 * color a status light and also opens the ad banner link; menus and key presses are forwarded to
 * the embedded activity.
 */
package com.midero.wellaBex.ui.activity;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import wellabex.object.TheApp;

import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.FGManager.Portfolio;
import com.midero.wellaBex.R;
import com.midero.wellaBex.aSysUtility.aSysUtilityManager;
import com.midero.wellaBex.ui.VideoChannel.VideoChannelActivity;
import com.midero.wellaBex.ui.shared.Statement;
import com.midero.wellaBex.ui.shared.Statement_Dialog;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;
import com.midero.awmsg.receiver.IwmNotificationItem;
import com.midero.order.shared.conn.OrderManager;
import com.midero.order.shared.item.AccountData;
import com.dorbeza.wellaBex.GifWebView.AdManager;
import com.dorbeza.wellaBex.GifWebView.GifWebView;
import com.dorbeza.wellaBex.freelogin.FreeLoginDialog;
import com.dorbeza.wellaBexMsg.view.WellaBexMsg_MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Main_Activity extends ActivityGroup implements View.OnClickListener
{
	/**
	 * Delay in milliseconds between status polls; passed to sendEmptyMessageDelayed both when
	 * polling starts in onResume and when each poll reschedules itself.
	 */
	private static final int STATUS_RUNNER_SLEEP_INTERVAL = 200;
	private LocalActivityManager activityManager;
	private LinearLayout contain;
	/**
	 * One Intent is reused for every tab switch, and putExtras merges into its extras, so values
	 * set for earlier tabs (Entry, Type, Idx, Menu, Notification) are still present when later
	 * tabs are opened.
	 */
	private Intent intent = new Intent();

	private aSysUtilityManager m_aSysUtilityManager;
	
	
	/**
	 * The singleton ad manager receives the banner view and the handler in onResume and is paused
	 * in onPause.
	 */
	private AdManager m_AdManager = AdManager.getInstance();
	private LinearLayout m_linLayout_Tab;
	private ImageButton m_btn_Global, m_btn_Quote, m_btn_News, m_btn_Catelog;
	private ImageButton m_btn_Search, m_btn_More, m_btn_Order, m_btn_OrderInfo, m_btn_Cert, m_btn_ADR, m_btn_Idx, m_btn_WellabexMsg, m_btn_VideoChannel;
	private LinearLayout m_linearLayoutAd;
	/**
	 * These tag strings are the ids passed to LocalActivityManager.startActivity, so each tab's
	 * child activity is tracked under its own tag.
	 */
	private static final String Tag_Global = "\u5168\u7403\u91d1\u878d", Tag_Quote = "\u500b\u80a1\u5831\u50f9", Tag_News = "\u8ca1\u8a0a\u65b0\u805e",
			Tag_Catelog = "\u71b1\u9580\u5206\u985e", Tag_WellabexMsg = "\u6316\u8a0a\u606f";
	private static final String Tag_Search = "\u500b\u80a1\u641c\u5c0b";
	private static final String Tag_More = "\u66f4\u591a\u529f\u80fd";
	private static final String Tag_Order = "\u59d4\u8a17\u4e0b\u55ae";
	private static final String Tag_OrderInfo = "\u5e33\u52d9\u67e5\u8a62";
	private static final String Tag_Cert = "\u6191\u8b49\u4f5c\u696d";
	private static final String Tag_ADR = "\u7f8e\u80a1ADR";
	private static final String Tag_Idx = "\u5927\u76e4\u76e4\u5f8c";
	private static final String TAG_VideoChannel = "\u8ca1\u7d93\u5f71\u97f3";

	

	/**
	 * Each flag is both the view id given to its tab button and the case value in onClick_Tab and
	 * ImageButtonIcon, which lets onClick map a clicked button straight to a tab by its id; the
	 * values must stay distinct.
	 */
	private static final int Flag_Global = 1, Flag_Quote = 2, Flag_News = 3, Flag_OrderInfo = 4, Flag_Search = 5, Flag_More = 6, Flag_Catelog = 7,
			Flag_Order = 9, Flag_Cert = 10, Flag_ADR = 11, Flag_Idx = 12, Flag_WellabexMsg = 13, Flag_VideoChannel = 14;
	/**
	 * Currently selected tab; it starts at Flag_Global and may be replaced in initialLinLayout_Tab
	 * and then by a notification in onCreate before the first onClick_Tab.
	 */
	private int m_tabIs = Flag_Global;
	/**
	 * Notification text taken from the launch intent's IwmNotificationItem and passed to the
	 * message tab as the Notification extra; it stays empty when the activity was not started from
	 * a notification.
	 */
	private String m_strNotification = "";

	private GifWebView m_GifWebView = null;
	private ImageView m_ivStatus = null;
	/**
	 * Status light images, decoded once in onCreate and swapped by checkStatus: red when not
	 * connected, blue when connected and receiving, white when connected with nothing received.
	 */
	private Bitmap m_bmLightWhite = null, m_bmLightBlue = null, m_bmLightRed = null;
	
	
	/**
	 * Runs on the main thread: message 9998 is the status poll, and GifWeb_Click opens the
	 * banner's current URL.
	 */
	@SuppressLint("HandlerLeak")
	private Handler m_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Each poll queues the next one, so polling continues until onPause calls
			// removeMessages(9998).
			case 9998:
				checkStatus();
				this.sendEmptyMessageDelayed(9998, STATUS_RUNNER_SLEEP_INTERVAL);
				break;
			// Reads the URL when the message is handled rather than when the banner was clicked,
			// and hands it to any app that can view it through ACTION_VIEW with the BROWSABLE
			// category.
			case ViewHandlerDefine.GifWeb_Click:
				if (m_GifWebView != null)
				{
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.addCategory("android.intent.category.BROWSABLE");
					intent.setData(Uri.parse(m_GifWebView.getUrl()));
					startActivity(intent);
				}
				break;
			}
		}
	};

	/**
	 * Startup order matters: the statement, user history, certificate check and portfolio load
	 * come first, then the views. Next the tab row is built, which may set m_tabIs, then a
	 * notification extra may override it, and only then is the first tab opened.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.v("devlog", "Main_Activity " + this.getTaskId());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_main);

		TextView versionTextView = (TextView) findViewById(R.id.text_view_status_version);
		// When bVersionIsDeLiCloud holds, "(DEMO)" is appended to the full version name in the
		// label.
		if (AuthorizeController.getInstance().bVersionIsDeLiCloud())
		{
			versionTextView.setText(new StringBuilder(String.valueOf(TheApp.getTheApp().getVersionFullName())).append("(DEMO)").toString());
		}
		else
		{
			versionTextView.setText(TheApp.getTheApp().getVersionFullName());
		}
		
		// The isStatementConfirm flag in the "TheApp" preferences is handed to
		// bCanShowStatementConfirm, which decides whether the statement dialogs appear.
		SharedPreferences setting = getSharedPreferences("TheApp", 0);
		boolean bIsStatementConfirm = setting.getBoolean("isStatementConfirm", false);
		if (AuthorizeController.getInstance().bCanShowStatementConfirm(bIsStatementConfirm))
		{
			ShowStatement();
			
			// The flag is written right after the dialogs are shown, not when they are dismissed;
			// commit writes it synchronously.
			SharedPreferences.Editor editor = setting.edit();
			editor.putBoolean("isStatementConfirm", true);
			editor.commit();	
		}

		activityManager = getLocalActivityManager();
		
		// User history is started here and flushed by syncUserHistoryData in onDestroy.
		m_aSysUtilityManager = aSysUtilityManager.getInstance();
		m_aSysUtilityManager.initUserHistory("M999M4", "AWA", TheApp.getTheApp().getUserLoginID());

		// The certificate check runs only when logged in. Period 3 shows a dialog containing the
		// first eight characters of the certificate's end date, 4 shows a fixed message, and other
		// values show nothing.
		if (OrderManager.getInstance().LoginStatus())
		{
			int icertType = OrderManager.getInstance().getCertPeriod();
			if (icertType == 3)
			{
				String str = "\u6191\u8b49\u5373\u5c07\u904e\u671f,\u6709\u6548\u65e5\u81f3:"
						+ OrderManager.getInstance().getCertificate().m_EndDate.substring(0, 8);
				newAlertDialog("\u6191\u8b49\u6aa2\u67e5", str).show();
			}
			else if (icertType == 4)
			{
				newAlertDialog("\u6191\u8b49\u6aa2\u67e5", "\u6191\u8b49\u5df2\u903e\u671f,\u8acb\u91cd\u65b0\u4e0a\u50b3\u6191\u8b49").show();
			}
		}

		// The portfolio path is updated before loadData reads from it.
		Portfolio.getInstance().changePortfolioFilePath(TheApp.getTheApp().getFilePath(), TheApp.getTheApp().getPortfolioFilePath());
		Portfolio.getInstance().loadData(TheApp.getTheApp().getPortfolioFilePath());

		contain = (LinearLayout) this.findViewById(R.id.linearLayout_main);

		BitmapDrawable bmpDrawBlue = (BitmapDrawable) getResources().getDrawable(R.drawable.wellabex_light_1);
		m_bmLightBlue = bmpDrawBlue.getBitmap();
		BitmapDrawable bmpDrawWhite = (BitmapDrawable) getResources().getDrawable(R.drawable.wellabex_light_2);
		m_bmLightWhite = bmpDrawWhite.getBitmap();
		BitmapDrawable bmpDrawRed = (BitmapDrawable) getResources().getDrawable(R.drawable.wellabex_light_3);
		m_bmLightRed = bmpDrawRed.getBitmap();
		m_ivStatus = (ImageView) findViewById(R.id.image_view_main_status_light);
		// The light stays red until the first poll, queued in onResume, sets it from the real
		// status.
		m_ivStatus.setImageBitmap(m_bmLightRed);

		m_linearLayoutAd = (LinearLayout) this.findViewById(R.id.linear_layout_ad);
		
		m_GifWebView = (GifWebView) findViewById(R.id.gifWebview1);
		// Without AD permission the ad area is hidden and the banner gets no click listener, so
		// onClick never receives it.
		if (AuthorizeController.getInstance().bCanUseADArea() )
		{
			m_linearLayoutAd.setVisibility(View.VISIBLE);
			m_GifWebView.setOnClickListener(this);
		}else{
			m_linearLayoutAd.setVisibility(View.GONE);
		}
		// linearLayout_Tab
		m_linLayout_Tab = (LinearLayout) this.findViewById(R.id.linearLayout_Tab);
		initialLinLayout_Tab();

		// A notification launch selects the message tab; because this runs after
		// initialLinLayout_Tab, it overrides any tab that method chose.
		if (AuthorizeController.getInstance().bCanUseWellaBexMsg())
		{
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null)
			{
				IwmNotificationItem IwmItem = (IwmNotificationItem) bundle.getSerializable("IwmNotificationItem");
				if (IwmItem != null && IwmItem.m_bIsNotification)
				{
					m_tabIs = Flag_WellabexMsg;
					m_strNotification = IwmItem.m_strNotification;
				}
			}
		}

		// Opens the starting tab directly, without going through onClick's permission and login
		// checks.
		onClick_Tab(m_tabIs);

	}

	/**
	 * Rebuilds the tab row; the order of the addView calls is the order on screen, and the CHB
	 * branch also chooses m_tabIs. All buttons are created and given their flag as id even when
	 * not added, since ImageButtonIcon sets backgrounds on them without checking whether they are
	 * shown.
	 */
	protected void initialLinLayout_Tab()
	{
		m_linLayout_Tab.removeAllViews();

		// Global
		m_btn_Global = new ImageButton(this);
		m_btn_Global.setOnClickListener(this);
		m_btn_Global.setId(Flag_Global);
		// Quote
		m_btn_Quote = new ImageButton(this);
		m_btn_Quote.setOnClickListener(this);
		m_btn_Quote.setId(Flag_Quote);
		// News
		m_btn_News = new ImageButton(this);
		m_btn_News.setOnClickListener(this);
		m_btn_News.setId(Flag_News);

		// OrderInfo
		m_btn_OrderInfo = new ImageButton(this);
		m_btn_OrderInfo.setOnClickListener(this);
		m_btn_OrderInfo.setId(Flag_OrderInfo);

		// Stock_Search
		m_btn_Search = new ImageButton(this);
		m_btn_Search.setOnClickListener(this);
		m_btn_Search.setId(Flag_Search);

		// More
		m_btn_More = new ImageButton(this);
		m_btn_More.setOnClickListener(this);
		m_btn_More.setId(Flag_More);

		// Catelog
		m_btn_Catelog = new ImageButton(this);
		m_btn_Catelog.setOnClickListener(this);
		m_btn_Catelog.setId(Flag_Catelog);

		// Order
		m_btn_Order = new ImageButton(this);
		m_btn_Order.setOnClickListener(this);

		m_btn_Order.setId(Flag_Order);

		// Cert
		m_btn_Cert = new ImageButton(this);
		m_btn_Cert.setOnClickListener(this);
		m_btn_Cert.setId(Flag_Cert);

		// ADR
		m_btn_ADR = new ImageButton(this);
		m_btn_ADR.setOnClickListener(this);
		m_btn_ADR.setId(Flag_ADR);

		// IDEX
		m_btn_Idx = new ImageButton(this);
		m_btn_Idx.setOnClickListener(this);
		m_btn_Idx.setId(Flag_Idx);

		m_btn_VideoChannel = new ImageButton(this);
		m_btn_VideoChannel.setOnClickListener(this);
		m_btn_VideoChannel.setId(Flag_VideoChannel);

		// WellabexMsg
		m_btn_WellabexMsg = new ImageButton(this);
		m_btn_WellabexMsg.setOnClickListener(this);
		m_btn_WellabexMsg.setId(Flag_WellabexMsg);

		// Version checks are tried in order and the first match wins; a version that matches none
		// gets the default row, the one that includes the video channel tab.
		if (AuthorizeController.getInstance().bVersionIsCHB())
		{
			m_linLayout_Tab.addView(m_btn_Global);
			m_linLayout_Tab.addView(m_btn_Quote);

			m_linLayout_Tab.addView(m_btn_Order);
			m_linLayout_Tab.addView(m_btn_OrderInfo);
			m_linLayout_Tab.addView(m_btn_More);
			m_linLayout_Tab.addView(m_btn_News);
			// Search, ADR and Idx open screens of the More menu, shown as tabs like News while More is
			// hidden (Free); Cert goes with the order tabs
			m_linLayout_Tab.addView(m_btn_Search);
			m_linLayout_Tab.addView(m_btn_Cert);
			m_linLayout_Tab.addView(m_btn_ADR);
			m_linLayout_Tab.addView(m_btn_Idx);

			// Any extras bundle takes this branch. getInt returns 0 when FreeType is absent, and 0
			// matches no case in onClick_Tab, so no screen would be opened. Here the order,
			// account, More and Cert tabs are hidden.
			Bundle b = getIntent().getExtras();
			if (b != null)
			{
				int i = b.getInt("FreeType");
				m_tabIs = i;
				m_btn_Order.setVisibility(View.GONE);
				m_btn_OrderInfo.setVisibility(View.GONE);
				m_btn_More.setVisibility(View.GONE);
				m_btn_Cert.setVisibility(View.GONE);

			}
			else
			{
				// Without extras, Quote opens first and Search, News, ADR and Idx are hidden. A
				// dialog is formatted with the account name, taken from the stock account or, when
				// that is null, from the futures account.
				m_tabIs = Flag_Quote;
				m_btn_News.setVisibility(View.GONE);
				m_btn_Search.setVisibility(View.GONE);
				m_btn_ADR.setVisibility(View.GONE);
				m_btn_Idx.setVisibility(View.GONE);

				OrderManager orderControl = OrderManager.getInstance();
				AccountData pUserData = orderControl.getStockAccount();
				if (pUserData == null)
					pUserData = orderControl.getFuturesAccount();
				String strAlertMessage = String.format("\u4f60\u597d!\u89aa\u611b\u7684%s\u541b,\u6b61\u8fce\u9032\u5165\u5f70\u9280\u884c\u52d5\u8b49\u5238\u4ea4\u6613\u5e73\u53f0!!",
						pUserData.m_strActname);

				newAlertDialog("", strAlertMessage).show();
			}

		}
		else if (AuthorizeController.getInstance().bVersionIsYucn())
		{
			m_linLayout_Tab.addView(m_btn_Global);
			m_linLayout_Tab.addView(m_btn_Quote);
			m_linLayout_Tab.addView(m_btn_News);

			m_linLayout_Tab.addView(m_btn_Order);

			m_linLayout_Tab.addView(m_btn_OrderInfo);

			m_linLayout_Tab.addView(m_btn_Catelog);
			m_linLayout_Tab.addView(m_btn_More);
		}
		else if (AuthorizeController.getInstance().bVersionIsGfortune())
		{
			m_linLayout_Tab.addView(m_btn_Global);
			m_linLayout_Tab.addView(m_btn_Quote);
			m_linLayout_Tab.addView(m_btn_News);

			m_linLayout_Tab.addView(m_btn_Order);

			m_linLayout_Tab.addView(m_btn_OrderInfo);

			m_linLayout_Tab.addView(m_btn_Catelog);
			m_linLayout_Tab.addView(m_btn_More);
		}
		else if (AuthorizeController.getInstance().bVersionIsMega())
		{

			m_linLayout_Tab.addView(m_btn_Global);
			m_linLayout_Tab.addView(m_btn_Quote);
			m_linLayout_Tab.addView(m_btn_News);

			m_linLayout_Tab.addView(m_btn_Order);
			m_linLayout_Tab.addView(m_btn_OrderInfo);

			m_linLayout_Tab.addView(m_btn_Catelog);
			m_linLayout_Tab.addView(m_btn_More);

		}
		else
		{

			m_linLayout_Tab.addView(m_btn_Global);
			m_linLayout_Tab.addView(m_btn_Quote);
			m_linLayout_Tab.addView(m_btn_News);
			m_linLayout_Tab.addView(m_btn_VideoChannel);
			m_linLayout_Tab.addView(m_btn_Catelog);
			m_linLayout_Tab.addView(m_btn_More);
			m_linLayout_Tab.addView(m_btn_Order);
			m_linLayout_Tab.addView(m_btn_OrderInfo);
		}

		// For every version, the message tab is appended last when it is permitted.
		if (AuthorizeController.getInstance().bCanUseWellaBexMsg())
			m_linLayout_Tab.addView(m_btn_WellabexMsg);
	}

	/**
	 * Builds, without showing, a dialog with one positive button whose null listener only
	 * dismisses it.
	 */
	public AlertDialog newAlertDialog(String titleStr, String msgStr)
	{
		return new AlertDialog.Builder(this).setTitle(titleStr).setMessage(msgStr).setPositiveButton("\u78ba\u5b9a", null).create();
	}

	/**
	 * Restarts status polling and the ad manager each time the activity returns to the foreground;
	 * onPause undoes both.
	 */
	@Override
	protected void onResume()
	{
		Log.d("devlog", "Main_Activity-onResume() " + this.getTaskId());
		super.onResume();

		m_AdManager.onResume(m_GifWebView, m_handler);

		m_handler.sendEmptyMessageDelayed(9998, STATUS_RUNNER_SLEEP_INTERVAL);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Removing pending 9998 messages stops the self-repeating poll while the activity is not
		// in the foreground.
		m_handler.removeMessages(9998);

		m_AdManager.onPause();

	}

	/**
	 * Handles both the banner and the tab buttons; tab buttons are told apart by the flag ids set
	 * in initialLinLayout_Tab.
	 */
	public void onClick(View v)
	{
		// The banner posts GifWeb_Click only when it has a non-empty URL, and the handler does the
		// actual launch.
		if (v == m_GifWebView)
		{
			String url = m_GifWebView.getUrl();
			if (url != null && !url.equals(""))
				m_handler.sendEmptyMessage(ViewHandlerDefine.GifWeb_Click);
			return;
		}
		int id = v.getId();
		// The order and account tabs first need order permission and a non-DeLiCloud version,
		// showing a toast otherwise, and then a login, opening FreeLoginDialog otherwise; in both
		// cases the tab is not switched.
		if ((id == Flag_Order || id == Flag_OrderInfo))
		{

			if (!AuthorizeController.getInstance().bCanUseOrder() || AuthorizeController.getInstance().bVersionIsDeLiCloud())
			{
				Toast.makeText(Main_Activity.this, "\u6b64\u529f\u80fd\u5c1a\u672a\u958b\u653e", Toast.LENGTH_SHORT).show();
				return;
			}

			if (!OrderManager.getInstance().LoginStatus())
			{
				FreeLoginDialog freeLoginDialog = new FreeLoginDialog(this, null);
				freeLoginDialog.show();
				return;
			}

		}

		// Tapping the tab already selected does nothing, so its embedded activity is not started
		// again.
		if (m_tabIs != id)
			onClick_Tab(id);
	}

	/**
	 * Records the tab first, because showActivity reads m_tabIs to set the icons. For
	 * Flag_WellabexMsg without permission, m_tabIs has still changed even though no content is shown.
	 */
	private void onClick_Tab(int iTab)
	{
		m_tabIs = iTab;

		switch (m_tabIs)
		{

		case Flag_Global:
			intent.setClass(Main_Activity.this, Global_Info_Activity.class);
			showActivity(Tag_Global, intent);
			break;
		case Flag_Quote:
			Bundle bundle = new Bundle();
			bundle.putInt("Entry", 0);
			intent.putExtras(bundle);
			intent.setClass(Main_Activity.this, Quote_Info_Activity.class);
			showActivity(Tag_Quote, intent);
			break;
		case Flag_News:
			Bundle b = new Bundle();
			b.putInt("Type", 0);
			intent.putExtras(b);
			intent.setClass(Main_Activity.this, News_Info_Activity.class);
			showActivity(Tag_News, intent);
			
			break;
		case Flag_VideoChannel:
			// When not permitted, only a toast appears, but m_tabIs is already Flag_VideoChannel,
			// so a second tap on the same button is ignored by onClick and the previous screen and
			// icons remain.
			if (!AuthorizeController.getInstance().bCanUseVideoChannel() )
			{
				Toast.makeText(Main_Activity.this, "\u6b64\u529f\u80fd\u5c1a\u672a\u958b\u653e", Toast.LENGTH_SHORT).show();
			}
			else
			{
				intent.setClass(Main_Activity.this, VideoChannelActivity.class);
				showActivity(TAG_VideoChannel, intent);
			}
			break;
		case Flag_Search:
			intent.setClass(Main_Activity.this, Stock_Search_Info_Activity.class);
			showActivity(Tag_Search, intent);
			break;
		// The More menu class depends on the version: CHB and Skis get their own menu activities,
		// all others FunctionMenuActivity, all under the same tag.
		case Flag_More:
			if (AuthorizeController.getInstance().bVersionIsCHB())
				intent.setClass(Main_Activity.this, FunctionMenuCHBActivity.class);
			else if (AuthorizeController.getInstance().bVersionIsSkis())
				intent.setClass(Main_Activity.this, FunctionMenuSkisActivity.class);
			else
				intent.setClass(Main_Activity.this, FunctionMenuActivity.class);
			showActivity(Tag_More, intent);
			break;
		case Flag_Catelog:
			intent.setClass(Main_Activity.this, Category_Activity.class);
			showActivity(Tag_Catelog, intent);
			break;
		case Flag_Order:

			intent.setClass(Main_Activity.this, Stock_Search_Info_Order_Activity.class);
			showActivity(Tag_Order, intent);

			break;
		case Flag_OrderInfo:
			intent.setClass(Main_Activity.this, Order_Info_Activity.class);
			showActivity(Tag_OrderInfo, intent);
			break;

		case Flag_Cert:
			intent.setClass(Main_Activity.this, Cert_Activity.class);
			showActivity(Tag_Cert, intent);
			break;

		case Flag_ADR:
			Bundle bundle2 = new Bundle();
			bundle2.putInt("Idx", 1);
			intent.putExtras(bundle2);

			intent.setClass(Main_Activity.this, USStockActivity.class);

			showActivity(Tag_ADR, intent);
			break;
		case Flag_Idx:
			Bundle bundle3 = new Bundle();
			bundle3.putInt("Menu", 1);

			bundle3.putInt("Idx", 1);
			intent.putExtras(bundle3);

			intent.setClass(Main_Activity.this, AfterMarketMenuActivity.class);

			showActivity(Tag_Idx, intent);
			break;
		// The notification text set in onCreate is passed every time this tab opens, not only the
		// first time.
		case Flag_WellabexMsg:
			if (!AuthorizeController.getInstance().bCanUseWellaBexMsg())
			{
				Toast.makeText(Main_Activity.this, "\u6b64\u529f\u80fd\u5c1a\u672a\u958b\u653e", Toast.LENGTH_SHORT).show();
				return;
			}

			Bundle newb = new Bundle();
			newb.putString("Notification", m_strNotification);
			intent.putExtras(newb);
			intent.setClass(Main_Activity.this, WellaBexMsg_MainActivity.class);
			showActivity(Tag_WellabexMsg, intent);
			break;
			
		}

	}

	/**
	 * ImageButtonIcon runs first, then the old window is detached before the new one is added, so
	 * the container holds one embedded window at a time.
	 */
	private void showActivity(String strTag, Intent intent)
	{
		ImageButtonIcon(m_tabIs);
		contain.removeAllViews();
		// With SINGLE_TOP, LocalActivityManager can deliver the intent through onNewIntent to a
		// child already running under the same tag instead of recreating it.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window mWindow = activityManager.startActivity(strTag, intent);
		// A window brought back is laid out anew: a list re-attached takes no touch until its next layout.
		forceLayout(mWindow.getDecorView());
		contain.addView(mWindow.getDecorView());
	}

	/**
	 * Marks the view and, depth first, every descendant as needing layout, so the whole reattached
	 * tree is measured and laid out again on the next pass.
	 */
	private static void forceLayout(View v)
	{
		v.forceLayout();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				forceLayout(((ViewGroup) v).getChildAt(i));
	}

	/**
	 * The ad row is hidden without AD permission, and on the message tab when that tab is
	 * permitted; every other tab shows it.
	 */
	private void SetADVisibility(int nImageButtonNo)
	{
		if (!AuthorizeController.getInstance().bCanUseADArea())
		{
			m_linearLayoutAd.setVisibility(View.GONE);
		}
		else
		{
			if (AuthorizeController.getInstance().bCanUseWellaBexMsg() && nImageButtonNo == Flag_WellabexMsg)
				m_linearLayoutAd.setVisibility(View.GONE);
			else
				m_linearLayoutAd.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Resets the tab icons to their idle images, then sets the active image on the button for no.
	 * Order, account and certificate buttons get frozen images under the same condition onClick
	 * uses to refuse the order and account tabs, and the video button is frozen without its
	 * permission.
	 */
	private void ImageButtonIcon(int no)
	{
		SetADVisibility(no);

		// undo
		m_btn_Global.setBackgroundResource(R.drawable.wellabex_icon_global_info_undo);
		m_btn_Quote.setBackgroundResource(R.drawable.wellabex_icon_quote_info_undo);
		m_btn_News.setBackgroundResource(R.drawable.wellabex_icon_news_info_undo);

		m_btn_Search.setBackgroundResource(R.drawable.wellabex_icon_stock_search_info_undo);
		m_btn_More.setBackgroundResource(R.drawable.wellabex_icon_more_info_undo);
		m_btn_Catelog.setBackgroundResource(R.drawable.wellabex_icon_catelog_activity_undo);
		m_btn_ADR.setBackgroundResource(R.drawable.wellabex_icon_adr_info_undo);

		m_btn_Idx.setBackgroundResource(R.drawable.wellabex_icon_idx_info_undo);
		

		if (AuthorizeController.getInstance().bCanUseOrder() && !AuthorizeController.getInstance().bVersionIsDeLiCloud())
		{
			m_btn_Cert.setBackgroundResource(R.drawable.wellabex_icon_cert_info_undo);
			m_btn_Order.setBackgroundResource(R.drawable.wellabex_icon_order_info_undo_22);
			m_btn_OrderInfo.setBackgroundResource(R.drawable.wellabex_icon_order_info_undo);
		}
		else
		{
			m_btn_Cert.setBackgroundResource(R.drawable.wellabex_icon_cert_info_freezed);
			m_btn_Order.setBackgroundResource(R.drawable.wellabex_icon_order_info_freezed_22);
			m_btn_OrderInfo.setBackgroundResource(R.drawable.wellabex_icon_order_info_freezed);
		}
		
		if (AuthorizeController.getInstance().bCanUseVideoChannel() )
		{
			m_btn_VideoChannel.setBackgroundResource(R.drawable.wellabex_icon_videochannel_undo);
		}
		else
		{
			m_btn_VideoChannel.setBackgroundResource(R.drawable.wellabex_icon_videochannel_freezed);
		}
		
		
		// do
		switch (no)
		{

		// A value with no case, such as 0, leaves all reset buttons idle.
		case Flag_Global:
			m_btn_Global.setBackgroundResource(R.drawable.wellabex_icon_global_info_do);
			break;
		case Flag_Quote:
			m_btn_Quote.setBackgroundResource(R.drawable.wellabex_icon_quote_info_do);
			break;
		case Flag_News:
			m_btn_News.setBackgroundResource(R.drawable.wellabex_icon_news_info_do);
			break;
		case Flag_VideoChannel:
			m_btn_VideoChannel.setBackgroundResource(R.drawable.wellabex_icon_videochannel_do);
			break;
		case Flag_Search:
			m_btn_Search.setBackgroundResource(R.drawable.wellabex_icon_stock_search_info_do);
			break;
		case Flag_More:

			m_btn_More.setBackgroundResource(R.drawable.wellabex_icon_more_info_do);
			break;
		case Flag_Catelog:
			m_btn_Catelog.setBackgroundResource(R.drawable.wellabex_icon_catelog_activity_do);
			break;
		case Flag_Order:

			m_btn_Order.setBackgroundResource(R.drawable.wellabex_icon_order_info_do_22);
			break;
		case Flag_OrderInfo:
			m_btn_OrderInfo.setBackgroundResource(R.drawable.wellabex_icon_order_info_do);
			break;
		case Flag_Cert:
			m_btn_Cert.setBackgroundResource(R.drawable.wellabex_icon_cert_info_do);
			break;
		case Flag_ADR:
			m_btn_ADR.setBackgroundResource(R.drawable.wellabex_icon_adr_info_do);
			break;
		case Flag_Idx:
			m_btn_Idx.setBackgroundResource(R.drawable.wellabex_icon_idx_info_do);
			break;
		case Flag_WellabexMsg:
			m_btn_WellabexMsg.setBackgroundResource(R.drawable.wellabex_icon_msg_do);
			break;


		}

	}

	/**
	 * The three dialogs are chained through setNextDialog, personal to system to the third, and
	 * only the first is shown here; the others are reached through that chain.
	 */
	private void ShowStatement()
	{

		AssetManager assetManager = getAssets();
		Statement.getInstance().setFilePath(getFilesDir().getPath());

		Statement_Dialog statementDialogPersonal = new Statement_Dialog(this, R.style.wellabex_FullHeightDialog);
		Statement_Dialog statementDialogSystem = new Statement_Dialog(this, R.style.wellabex_FullHeightDialog);
		Statement_Dialog statementDialogTsec = new Statement_Dialog(this, R.style.wellabex_FullHeightDialog);

		InputStream InputStream_personal;
		String strContent = "";
		try
		{
			InputStream_personal = assetManager.open("InfoLicence.txt");
			strContent = readTextFile(InputStream_personal);
			InputStream_personal.close();

			statementDialogPersonal.setNextDialog(statementDialogSystem);
			statementDialogPersonal.setStatementTitle("\u500b\u4eba\u8cc7\u8a0a\u4f7f\u7528\u5408\u7d04");
			statementDialogPersonal.setContent(strContent);

			InputStream_personal = assetManager.open("SysLicence.txt");
			strContent = readTextFile(InputStream_personal);

			InputStream_personal.close();
			statementDialogSystem.setNextDialog(statementDialogTsec);
			statementDialogSystem.setStatementTitle("\u8edf\u9ad4\u6388\u6b0a\u4f7f\u7528\u898f\u7bc4");
			statementDialogSystem.setContent(strContent);

			InputStream_personal = assetManager.open("TSECLicence.txt");
			strContent = readTextFile(InputStream_personal);
			InputStream_personal.close();
			statementDialogTsec.setStatementTitle("\u8cc7\u8a0a\u4f7f\u7528\u7ba1\u7406\u8fa6\u6cd5");
			statementDialogTsec.setContent(strContent);

		}
		catch (IOException e)
		{
			// A failing asset stops the rest of the setup, leaving later dialogs without their
			// setStatementTitle and setContent calls, and the first dialog is still shown.
			e.printStackTrace();
		}
		statementDialogPersonal.show();
	}

	/**
	 * Copies the stream into memory in 1024-byte chunks until read returns -1, then closes both
	 * streams.
	 */
	private String readTextFile(InputStream inputStream)
	{
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int len;
		try
		{
			while ((len = inputStream.read(buf)) != -1)
			{
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
			inputStream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// toString decodes with the platform default charset; after an IOException it returns
		// whatever bytes were read before the failure.
		return outputStream.toString();
	}

	/**
	 * Flushes the user history started in onCreate.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		m_aSysUtilityManager.syncUserHistoryData();
	}

	/**
	 * Called on each poll: not connected gives red; otherwise bDataRecv picks blue or white.
	 */
	private void checkStatus()
	{
		// Connect
		boolean bConnect = FGManager.getInstance().bConnected();
		if (!bConnect)
		{
			m_ivStatus.setImageBitmap(m_bmLightRed);
		}
		else
		{
			// Data Receiving Status
			boolean bRecv = FGManager.getInstance().bDataRecv();
			if (bRecv)
				m_ivStatus.setImageBitmap(m_bmLightBlue);
			else
				m_ivStatus.setImageBitmap(m_bmLightWhite);
		}

	}

	/**
	 * Menu calls go to the embedded child, which getCurrentActivity returns as the one most
	 * recently started through showActivity.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return activityManager.getCurrentActivity().onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return activityManager.getCurrentActivity().onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return activityManager.getCurrentActivity().onOptionsItemSelected(item);
	}

	/**
	 * HOME finishes the activity and exits the whole process. Every other key is passed to the
	 * current child, and false is returned whatever the child returned, so this activity never
	 * reports the key as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// KeyEvent.KEYCODE_HOME
		if (keyCode == KeyEvent.KEYCODE_HOME)
		{
			finish();
			System.exit(0);
		}
		else
		{
			getCurrentActivity().onKeyDown(keyCode, event);
		}

		return false;
	}

}
