/*
 * MainPage is the main-menu activity: it builds its header and content views in code, fills the
 * content with a banner strip and six image buttons, and opens the chosen feature page when a
 * button or menu item is pressed. onCreate must run initLayout, which calls initUI after
 * setContentView, because initUI and the public header and content helpers find views by the fixed
 * ids 1000001 to 1000006. When the network is up, initUI starts a background thread that fetches
 * an open-app notice and the banner list through Util.getHtml. The results reach the UI thread
 * through the three Handlers, as a dialog or as a rebuilt banner. Static fields such as WorkID,
 * firstFlag, bADFirst and the cached drawables keep their values across activity instances in the
 * same process.
 */
package com.weltero.mobilebank.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.activity.start.StartAnimActivity_CHB;
import com.weltero.android.Platform;
import com.weltero.android.lifeinfo.LifePage;
import com.weltero.android.ui.ImageButton2;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.face.ReturnBackInterFace;
import com.weltero.mobilebank.page.define.CHBUIDefine;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPage extends Activity implements View.OnClickListener, ReturnBackInterFace
{
	/**
	 * Message code on which handler rebuilds the banner from the JSON in msg.obj.
	 */
	private static final int AD_CHANGE = 2449;

	/**
	 * Number of main-menu buttons; btnIDs, buttons and the up/down image arrays are all indexed by
	 * 0..btnCount-1, and initUI puts the first three in row one and the rest in row two.
	 */
	private static final int btnCount = 6;
	public static CHBUIDefine mCHBUIDefine;
	public static MainPage mPage;
	/**
	 * initUI sets this to "1000"; onResume opens an AccountPage whenever it holds "1001".
	 */
	public static String WorkID = "";
	/**
	 * Cached per process: initLayout loads each drawable only while it is null, so the day or
	 * night set picked on the first load stays in use until the process restarts.
	 */
	public static Drawable headImg = null;
	public static Drawable mainBgImg = null;
	public static Drawable tableBgImg = null;
	public static String CARD_CODE = "";
	public static String CARD_LOCKED = "";
	public static String CARD_NUMBER = "";
	public static String OTP_CODE = "";
	public static String OTP_LOCKED = "";
	public static String OTP_NUMBER = "";
	public int width;
	public int height;
	/**
	 * Still true on the first initUI, because onCreate runs before onResume clears it, so
	 * startOpen runs on that first online pass unless Platform.finflag is set.
	 */
	public static boolean firstFlag = true;
	public static boolean havenew = false;
	/**
	 * While false, initUI skips the banner request; onClick clears it and the exit dialog's
	 * confirm button sets it back.
	 */
	public static boolean bADFirst = true;
	public String thisMsg = ""; // 升級通知
	private LinearLayout bannerLayout = null;// 轮播layout
	private ArrayList<BannerItem> datalist = new ArrayList<BannerItem>();// 圖片、連結數據集
	private BannerView bannerFirst = null;// 往轮播layout中添加内容的view
	private Vector<ImageIndex> m_vBitMap = new Vector<ImageIndex>();// 动态廣告位圖
	private ImageIndex m_ImageIndex = null;
	ReturnBackInterFace backFace;
	Bundle extras = null;
	/**
	 * The order matches the button index, so buttons[i] gets btnIDs[i] as its view id and up/down
	 * image i; onClick dispatches on these same numbers.
	 */
	private static final int[] btnIDs = { 
		200000, // 金融資訊
		800000, // 證券服務
		400000, // 生活資訊
		100000, // 帳務服務 
		300000, // 客戶服務 
		550000  // 基金服務 
	};

	private ImageButton2[] buttons = new ImageButton2[btnCount];

	/**
	 * Created during field setup on the activity's thread, so the background fetch threads use it
	 * to touch views; codes 17 to 19 only show msg.obj as a toast.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 17:
				Toast.makeText(mPage, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;

			case 18:
				Toast.makeText(mPage, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 19:
				Toast.makeText(mPage, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;


			case AD_CHANGE:
				JSONObject jobj = null;
				try
				{
					// If msg.obj is not valid JSON, jobj stays null and the else branch shows an
					// empty banner.
					jobj = new JSONObject((String) msg.obj);
				}
				catch (JSONException e1)
				{
					e1.printStackTrace();
				}

				// 動態廣告位
				bannerLayout.removeAllViews();
				String Data = null;

				try
				{
					Data = extras.getString("Json");
				}
				catch (Exception e2)
				{
					e2.printStackTrace();
				}
				// The banner list is refreshed only when online, the reply parsed, and the launching
				// intent carried a "Json" extra. If extras is null, getString throws, the catch
				// leaves Data null, and an empty BannerView takes the banner's place.
				if (Util.haveInternet() && Data != null && jobj != null)
				{

					try
					{
						JSONArray items = jobj.getJSONArray("msgArray");
						// bannerFirst was given datalist in initUI, so the list is cleared and
						// refilled in place; a missing key stops the loop and keeps the items
						// parsed so far.
						datalist.clear();
						for (int j = 0; j < items.length(); j++)
						{
							JSONObject item = items.getJSONObject(j);
							String strImageUrl = item.getString("ListPicUrl");
							String strLinkUrl = item.getString("ContentUrl");
							BannerItem bannerItem = new BannerItem(strImageUrl, strLinkUrl);
							datalist.add(bannerItem);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

					// removeAllViews above detached bannerFirst, so it is resumed and added back
					// here.
					bannerFirst.Resume();

					bannerLayout.addView(bannerFirst);
				}
				else
				{
					bannerLayout.removeAllViews();
					BannerView _banner = new BannerView(mPage);
					bannerLayout.addView(_banner);
				}

			default:
				break;
			}
		}
	};

	/**
	 * Ignores msg.what and shows any message's string through showNotice; startOpen uses it for
	 * replies whose rt is not "1111".
	 */
	Handler timeouthandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			showNotice((String) msg.obj);
		}
	};

	/**
	 * Receives the "1111" replies from startOpen and stratAd and shows the non-cancelable update
	 * dialog.
	 */
	Handler timeouthandler2 = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			showNoticenew((String) msg.obj);
		}
	};

	/**
	 * Off the UI thread, reads the msgArray of each JSON string argument into one shared
	 * BannerItem list; a string that fails to parse is skipped and the rest still run, while
	 * onPostExecute does nothing with the result.
	 */
	public class getListFromJsonStr extends AsyncTask<String, Void, ArrayList<BannerItem>>
	{
		private Context context;
		ArrayList<BannerItem> bannerItems = new ArrayList<BannerItem>();

		public getListFromJsonStr(Context context)
		{
			this.context = context;
		}

		@Override
		protected ArrayList<BannerItem> doInBackground(String... strjson)
		{
			for (int i = 0; i < strjson.length; i++)
			{
				try
				{
					String strJson = strjson[i];
					JSONArray items = new JSONObject(strJson).getJSONArray("msgArray");
					for (int j = 0; j < items.length(); j++)
					{
						JSONObject item = items.getJSONObject(j);
						String strImageUrl = item.getString("ListPicUrl");
						String strLinkUrl = item.getString("ContentUrl");
						BannerItem bannerItem = new BannerItem(strImageUrl, strLinkUrl);
						bannerItems.add(bannerItem);
					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			return bannerItems;
		}

		@Override
		protected void onPostExecute(ArrayList<BannerItem> result)
		{
			super.onPostExecute(result);

		}
	}

	/**
	 * The "flag" extra sets Platform.finflag unless "Page" is "StartPage"; if the extras lack
	 * "Page", getString gives null, equals throws, and the catch sets finflag to false.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			extras = getIntent().getExtras();
			if (extras != null && !extras.getString("Page").equals("StartPage"))
			{
				Platform.finflag = extras.getBoolean("flag");
			}
		}
		catch (Exception e)
		{
			Platform.finflag = false;
		}
		Util.Log("MainPage onCreate");
		mPage = this;
		// requestWindowFeature has to run before setContentView, which initLayout calls further
		// down.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Platform.context = this;
		Resources res = getResources();
		res.getConfiguration();
		// 不接受鎖屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mCHBUIDefine = CHBUIDefine.getInstance(mPage);

		// 設置字型與大小
		Configuration.setFont();
		// 獲取螢幕資訊
		width = getWindowManager().getDefaultDisplay().getWidth();
		height = getWindowManager().getDefaultDisplay().getHeight();

		DisplayMetrics metrics = new DisplayMetrics();

		// 縮放比例
		Configuration.SCREEN_DENSITY = getApplicationContext().getResources()
				.getDisplayMetrics().density;
		// 畫面抬頭高度計算
		Configuration.HEADER_HEIGHT = (int) (width / 7.27);

		Log.e("MainPage", "Screen density:" + Configuration.SCREEN_DENSITY);
		Log.e("MainPage", "Screen width with pixel:" + width);
		Log.e("MainPage", "Screen height with pixel:" + height);

		// initLayout reads width, height and HEADER_HEIGHT, so those must be set before this call.
		initLayout(); // 載入基本 Page 架構

		setInterFace(this);

		// The Financial button stores true under this key, so a later onCreate reopens
		// FinancialPage straight away; any other button resets it to false.
		SharedPreferences sharedPreferences = getSharedPreferences("FinancialFlag", MainPage.MODE_PRIVATE);
		boolean bIsBackFromFinancial = sharedPreferences.getBoolean("bIsBackFromFinancial", false);

		if (bIsBackFromFinancial == true)
			new FinancialPage(mPage);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Util.Log("Activity Pause");

	}

	@Override
	protected void onStop()
	{
		{
			Util.Log("Activity  onStop");
		}
		super.onStop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// After the first resume, later initUI calls take the ad-only branch and skip startOpen.
		firstFlag = false;
		Util.Log("Activity onResume");
		if (WorkID.equals("1001"))
		{

			new AccountPage(mPage);			
		}

	}

	/**
	 * The day images are used when HOUR_OF_DAY is from 6 to 18 inclusive. So 18:59 still counts as
	 * day, while 19:00 and 05:59 count as night.
	 */
	public void initLayout()
	{
		// 時間設定
		int[] currImages = Configuration.day_images;
		Calendar dateAndTime = Calendar.getInstance(); // 獲取當地時間
		Util.Log("Current time(h):" + dateAndTime.get(Calendar.HOUR));
		if (dateAndTime.get(Calendar.HOUR_OF_DAY) <= 18 && dateAndTime.get(Calendar.HOUR_OF_DAY) >= 6)
			currImages = Configuration.day_images;
		else
			currImages = Configuration.night_images;

		// 載入圖形介面－－－
		// 最上層： LinearLayout(Page)
		LinearLayout form = new LinearLayout(this);
		form.setId(0);
		form.setOrientation(LinearLayout.VERTICAL);

		// 次上層(抬頭)： LinearLayout(header.layout)
		LinearLayout headLayout = new LinearLayout(this); // Header layout
		if (headImg == null) // load header img: currImages[0]
			headImg = loadImage(currImages[0]);
		headLayout.setBackgroundDrawable(headImg);

		// 抬頭細部：回上頁、標題、其他(登出)等
		int w = width / 4; // 抬頭部分以螢幕切成四等分，這樣好調整
		LinearLayout tempHeader = new LinearLayout(this);
		tempHeader.setOrientation(LinearLayout.HORIZONTAL);
		tempHeader.setGravity(Gravity.CENTER_VERTICAL);

		Button leftBtn = new Button(this);
		leftBtn.setGravity(Gravity.CENTER);
		leftBtn.setId(1000003);
		leftBtn.setWidth(w);
		leftBtn.setText("返回");
		tempHeader.addView(leftBtn);

		TextView headText = new TextView(this);
		headText.setId(1000004);
		headText.setGravity(Gravity.CENTER);
		headText.setTextColor(Color.WHITE);
		headText.setTextSize(headText.getTextSize() + 8);
		headText.setWidth(w * 2);
		headText.setText("TestTitle");
		tempHeader.addView(headText);

		Button rightBtn = new Button(this);
		rightBtn.setId(1000005);
		rightBtn.setWidth(w);
		rightBtn.setText("功能");
		tempHeader.addView(rightBtn);

		// The header helpers look up ids 1000003, 1000004 and 1000005, so these numbers and the
		// ones below must stay in step with them.
		headLayout.addView(tempHeader, mPage.width, Configuration.HEADER_HEIGHT);
		form.addView(headLayout, mPage.width, Configuration.HEADER_HEIGHT);

		// 次上層(內容)： LinearLayout(content.layout)
		LinearLayout contentLayout = new LinearLayout(this);
		contentLayout.setId(1000006);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		if (mainBgImg == null)
			mainBgImg = loadImage(currImages[1]);
		contentLayout.setBackgroundDrawable(mainBgImg);

		// 內容: 中間的選單部分獨立為 LinearLayout，其 id 為：1000002
		TextView titleText = new TextView(this);
		titleText.setId(1000001); // 功能選單抬頭編號
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextColor(Color.WHITE);
		titleText.setText("");
		Util.Log("TextSize:" + (titleText.getTextSize() + 10));
		titleText.setTextSize(Configuration.titleSize);
		titleText.setWidth(width);
		contentLayout.addView(titleText);

		LinearLayout lLayout = new LinearLayout(this); // 功能選單編號
		lLayout.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.FILL_PARENT));
		lLayout.setGravity(Gravity.CENTER);
		lLayout.setId(1000002);
		contentLayout.addView(lLayout);
		form.addView(contentLayout);
		setContentView(form);

		// 呼叫介面
		initUI();
	}

	public void initAccountPage()
	{
		new AccountPage(this);
	}

	/**
	 * Resets WorkID, hides the header, makes Back ask to exit, and rebuilds the six buttons and
	 * the banner inside the 1000002 container. When online, it also starts the notice and ad
	 * fetches.
	 */
	public void initUI()
	{

		WorkID = "1000";
		removeHead(); // 移除 head
		setMenuTitle(""); // 功能選單抬頭
		setInterFace(new ReturnBackInterFace() // 按 返回 會執行 runback
		{
			@Override
			public void runback()
			{
				mPage.exitApp();
			}
		});

		// 選擇圖片檔
		int[] upMainButton;
		int[] downMainButton;
		upMainButton = Configuration.day_MainButtonUpImages;
		downMainButton = Configuration.day_MainButtonDownImages;

		// 將 Page 的第二層 id=1000002 的 layout 找到
		LinearLayout temp1 = (LinearLayout) findViewById(1000002); // 功能選單編號
		temp1.removeAllViews();

		// 在上面第二層下面加入圖層
		temp1.setOrientation(LinearLayout.VERTICAL);

		LinearLayout mainTemp = new LinearLayout(this);
		mainTemp.setOrientation(LinearLayout.VERTICAL);

		int btnInARow = 3; // 選單一列有多少選項
		ImageButton2.setDefaultImagePath(Configuration.imgPath);
		LinearLayout temp2 = new LinearLayout(this); // 主功能選單的第一列
		temp2.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		LinearLayout temp3 = new LinearLayout(this); // 主功能選單的第二列
		temp3.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		ImageButton2 mainBtn;

		// 顯示主功能選單的 btnCount 個 ImageButton
		// 前 btnInARow 個放在 temp2，其餘放在 temp3

		for (int i = 0; i < btnCount; i++)
		{
			mainBtn = new ImageButton2(this);
			buttons[i] = mainBtn;
			buttons[i].setId(btnIDs[i]);
			buttons[i].setOnClickListener(this);
			buttons[i].setImages(upMainButton[i], downMainButton[i]);
			buttons[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			if (i == 0)
			{
				// Both branches give width/3 by 21% of height minus 20; for example, 720x1280
				// gives 240 by (int) 268.8 - 20 = 248.
				buttons[i].setLayoutParams(new ViewGroup.LayoutParams(width / 3, (int) (height * 0.21) - 20));
			}
			else
			{
				buttons[i].setLayoutParams(new ViewGroup.LayoutParams(width / 3, (int) (height * 0.21) - 20));
			}
			if (i < btnInARow)
				temp2.addView(buttons[i]);
			else
				temp3.addView(buttons[i]);

		}

		bannerLayout = new LinearLayout(this);
		// handler reuses this view on a successful AD_CHANGE, and it shares datalist with that
		// code.
		bannerFirst = new BannerView(mPage, null, datalist, m_vBitMap);// 原始廣告位
		// The banner takes 3/7 of the screen height; for example, 1280 * 3 / 7 = 548 px.
		LinearLayout.LayoutParams lpforBanner = new LinearLayout.LayoutParams(mPage.width, mPage.height * 3 / 7);

		bannerLayout.setLayoutParams(lpforBanner);

		bannerLayout.addView(bannerFirst);
		mainTemp.addView(bannerLayout);

		mainTemp.addView(temp2);
		mainTemp.addView(temp3);
		temp1.addView(mainTemp);

		// 顯示目前的版本
		TextView verView = new TextView(this);
		// Configuration.Debug adds the "_UAT" suffix to the version label.
		if (Configuration.Debug)

			verView.setText("版本:" + com.weltero.util.Util.getConfig("Version") + "_" + Configuration.verData + "_UAT");
		else
			verView.setText("版本:" + com.weltero.util.Util.getConfig("Version") + "_" + Configuration.verData);

		verView.setGravity(Gravity.BOTTOM|Gravity.LEFT);
		verView.setTextColor(Color.GRAY);
		verView.setTextSize(Configuration.bodySize);
		verView.setWidth(mPage.width);
		temp1.addView(verView);
		temp1.invalidate();// 更新畫面
		// Util.getHtml blocks, so the requests run on a new thread; its replies come back only
		// through the handlers, after a 100 ms pause.
		if (Util.haveInternet())
		{
			if (firstFlag && !Platform.finflag)
			{
				firstFlag = false;

				Runnable r1 = new Runnable()
				{

					@Override
					public void run()
					{
						try
						{
							Thread.sleep(100);
							startOpen();

							if (bADFirst)
								stratAd();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

					}
				};
				new Thread(r1).start();
			}
			else
			{
				Runnable r2 = new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							Thread.sleep(100);
							if (bADFirst)
								stratAd();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				};
				new Thread(r2).start();
			}
		}
		else
		{
			Util.showMsgConfirm(mPage, "請檢查網路連線是否正常。");
		}
	}

	/**
	 * Sends the device id and app version, URL-encoded, to the OpenApp address. An rt of "1111"
	 * sets havenew and shows the update dialog; any other rt with a non-empty msg shows a plain
	 * notice.
	 */
	private void startOpen()
	{

		String opeStr = Configuration.OpenApp + "&dev_type=G" + "&phone_id="
				+ URLEncoder.encode(Util.getPhoneInfo("DeviceID")) + "&mb_ver="
				+ URLEncoder.encode(com.weltero.util.Util.getConfig("Version"));

		String result = Util.getHtml(opeStr);
		if (result != null)
		{

			try
			{
				JSONObject resJson = new JSONObject(result);// 字串轉為JSON

				// A reply without "Result", "rt" or "msg" throws here, and the catch drops it
				// without any message on screen.
				JSONObject resultJson = resJson.getJSONObject("Result");
				String rt = resultJson.getString("rt"); // 代碼
				Util.Log(result);
				String msg = resultJson.getString("msg");

				if (rt.equals("1111"))
				{
					thisMsg = msg;
					havenew = true;
					Message m = new Message();
					m.obj = msg;
					timeouthandler2.sendMessage(m);

				}
				else
				{
					if (msg != null && msg.length() > 0)
					{
						Message m = new Message();
						m.obj = msg;

						timeouthandler.sendMessage(m);
					}
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles rt "1111" the same way as startOpen. For any other rt, msg goes to handler as
	 * AD_CHANGE, so it must itself be a JSON string holding msgArray.
	 */
	private void stratAd()
	{

		String ADStr = Configuration.ActImages;

		{

			String result = Util.getHtml(ADStr);
			if (result != null)
			{
				try
				{
					JSONObject resJson = new JSONObject(result);// 字串轉為JSON

					JSONObject resultJson = resJson.getJSONObject("Result");
					String rt = resultJson.getString("rt"); // 代碼
					Util.Log(result);

					String msg = resultJson.getString("msg");

					if (rt.equals("1111"))
					{

						thisMsg = msg;
						havenew = true;
						Message m = new Message();
						m.obj = msg;
						timeouthandler2.sendMessage(m);

					}
					else
					{

						Message m = new Message();
						m.obj = msg;
						m.what = AD_CHANGE;
						handler.sendMessage(m);
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}

		}
	}

	private void showNotice(String s)
	{
		Util.showMsgConfirm2(mPage, s);
	}

	private void showNoticenew(String s)
	{

		updataConfirm(mPage, s);
	}

	// 更新
	public void toupdataURL()
	{
		try
		{

			// The catch also covers the case where no installed app can open a market: link.
			Uri uri = Uri.parse("market://details?id=com.weltero.mobilebank.chb");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * The dialog cannot be cancelled, and its only button opens the store and finishes this
	 * activity. The parameter named mPage hides the static field of the same name.
	 */
	public void updataConfirm(Context mPage, String result)
	{

		AlertDialog.Builder loginDialog = new AlertDialog.Builder(mPage);
		loginDialog.setTitle("公告");

		loginDialog.setMessage(result);

		loginDialog.setPositiveButton("確定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				toupdataURL();
				finish();

			}

		});

		loginDialog.setCancelable(false);
		loginDialog.show();

	}

	@Override
	public void onClick(View btn)
	{
		// The flags are reset before the switch, so only the Financial case leaves
		// bIsBackFromFinancial true for the next onCreate.
		Platform.finflag = false;
		SharedPreferences sharedPreferences = getSharedPreferences("FinancialFlag", MainPage.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("bIsBackFromFinancial", false);
		editor.commit();
		Util.Log("[MainPage.onClick] " + btn);
		switch (btn.getId())
		{
		case 550000:// 基金服務
			new FundPage(this);
			break;

		case 300000:// 客戶服務
			new ServicePage(this);
			break;

		case 400000:// 生活資訊
			new LifePage(this);
			break;

		case 100000:// 帳務服務
			new AccountPage(this);
			break;
		case 200000:// 金融資訊
			editor.putBoolean("bIsBackFromFinancial", true);
			editor.commit();
			new FinancialPage(this);
			break;
		case 800000:// 證券服務
			// Securities opens a separate activity with portfolio extras instead of building a
			// page inside this one.
			Intent pPage = new Intent(getApplicationContext(), StartAnimActivity_CHB.class);
			Bundle mainPortfolioBundle = new Bundle();
			mainPortfolioBundle.putString("page", "MyPortfolioPage");
			mainPortfolioBundle.putString("portfolioName", "自選一");
			mainPortfolioBundle.putString("Type", "");
			pPage.putExtras(mainPortfolioBundle);
			startActivity(pPage);

			break;

		default:
		}

		// Any button press, even an unmatched id, stops later initUI calls from fetching ads until
		// the exit dialog's confirm button sets this back to true.
		bADFirst = false;
		System.gc();
	}

	/**
	 * Does nothing when no handler has been set; otherwise it calls the handler most recently
	 * passed to setInterFace.
	 */
	public void returnBack()
	{
		if (backFace != null)
			backFace.runback();
	}

	public void setInterFace(ReturnBackInterFace returnFace)
	{
		backFace = returnFace;
	}

	public void removeHead()
	{
		removeHeadRightButton();
		removeHeadLeftButton();
		removeHeadTextView();
	}

	public void removeHeadRightButton()
	{
		// These helpers expect initLayout to have built the header; before that, findViewById
		// returns null.
		Button btn = (Button) findViewById(1000005);
		btn.setVisibility(View.INVISIBLE);
	}

	public void removeHeadLeftButton()
	{
		Button btn = (Button) findViewById(1000003);
		btn.setVisibility(View.INVISIBLE);
	}

	public void removeHeadTextView()
	{
		TextView tv = (TextView) findViewById(1000004);
		tv.setVisibility(View.INVISIBLE);
	}

	public void setHeadRightButton(String str)
	{
		Button btn = (Button) findViewById(1000005);
		btn.setDrawingCacheBackgroundColor(Color.BLUE);
		btn.setVisibility(View.VISIBLE);
		btn.setText(str);
	}

	public void setHeadLeftButton(String str)
	{
		Button btn = (Button) findViewById(1000003);
		btn.setVisibility(View.VISIBLE);
		btn.setText(str);
	}

	public void setHeadTextView(String str)
	{
		TextView tv = (TextView) findViewById(1000004);
		tv.setVisibility(View.VISIBLE);
		tv.setText(str);
	}

	public LinearLayout getContentUI()
	{
		return (LinearLayout) findViewById(1000002);
	}

	public void removeContentUI()
	{
		LinearLayout temp1 = (LinearLayout) findViewById(1000002);
		if (temp1 != null)
			temp1.removeAllViews();
	}

	/* setMenuTitle: 設定功能選單抬頭 */
	public void setMenuTitle(String str)
	{

		Util.Log("[MainPage.setMenuTitle] New Title:" + str);

		// An empty string hides the title with GONE, so it takes no space in the layout.
		TextView tv = (TextView) findViewById(1000001);
		if (str.equals("")) // 若 str 爲空字串，則 tv 會消失
			tv.setVisibility(View.GONE);
		else if (tv != null)
		{
			tv.setText(str);
			tv.setVisibility(View.VISIBLE);
		}

	}

	public TextView getMenuTitle()
	{
		return (TextView) findViewById(1000001);
	}

	/**
	 * These share values with btnIDs, so menu items and buttons dispatch through the same numbers.
	 */
	private static final int btnAccount = 100000, btnFinancial = 200000, btnCustomerService = 300000,
			btnLife = 400000, btnFunds = 550000, btnSecurities = 800000;

	/**
	 * Menu item ids reuse the button ids, so each menu entry opens the same page as its button.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		menu.add(Menu.NONE, btnAccount, 0, "帳務服務");
		menu.add(Menu.NONE, btnSecurities, 1, "證券服務");
		menu.add(Menu.NONE, btnCustomerService, 2, "客戶服務");
		menu.add(Menu.NONE, btnFinancial, 3, "金融資訊");
		menu.add(Menu.NONE, btnLife, 4, "生活資訊");
		menu.add(Menu.NONE, btnFunds, 5, "基金服務");

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item)
	{

		// Unlike onClick, this path leaves bIsBackFromFinancial, Platform.finflag and bADFirst as
		// they are, and it always returns true.
		super.onOptionsItemSelected(item);

		switch (item.getItemId())
		{

		case btnAccount:
			new AccountPage(this);
			break;

		case btnFinancial:
			new FinancialPage(this);
			break;

		case btnLife:
			new LifePage(this);
			break;

		case btnCustomerService:
			new ServicePage(this);
			break;

		case btnFunds:
			new FundPage(this);
			break;

		case btnSecurities:

			Intent mPage = new Intent(getApplicationContext(), StartAnimActivity_CHB.class);
			Bundle mainPortfolioBundle = new Bundle();
			mainPortfolioBundle.putString("page", "MyPortfolioPage");
			mainPortfolioBundle.putString("portfolioName", "自選一");
			mainPortfolioBundle.putString("Type","" );
			mPage.putExtras(mainPortfolioBundle);
			startActivity(mPage);
			break;
		default:
		}

		return true;
	}

	public Drawable loadImage(int iResourceId)
	{
		return this.getResources().getDrawable(iResourceId);
	}

	/**
	 * Reads a classpath resource by name and returns null on any exception; the finally block
	 * closes the stream whether or not decoding worked.
	 */
	public Drawable loadImage(String ImgName)
	{
		InputStream is = null;
		try
		{
			is = getClass().getResourceAsStream(ImgName);
			return Drawable.createFromStream(is, ImgName);
		}
		catch (Exception e)
		{
			Util.Log("Exc=" + e);
			return null;
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					Util.Log("Exc=" + e);
				}
			}
		}
	}

	/**
	 * Back goes through the current ReturnBackInterFace and Home opens the exit dialog; both keys
	 * are consumed by returning true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			returnBack();
		}
		else if (KeyEvent.KEYCODE_HOME == keyCode)
		{
			exitApp();
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Home is consumed here without any action, so the default key-up handling never sees it.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// 返回鍵已在 onKeyDown() 處理，這裡只攔截 HOME 鍵
		if (KeyEvent.KEYCODE_HOME == keyCode)
		{
		}
		else
		{
			return super.onKeyUp(keyCode, event);

		}

		return true;
	}

	public void exitApp()
	{
		AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
		exitDialog.setTitle("請確認是否離開\"" + mPage.getString(R.string.app_name) + "\"?");
		Util.Log("exitApp");
		// 點確定後登出並結束
		exitDialog.setPositiveButton("確定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{

				// Resetting this lets the next initUI in the same process fetch ads again.
				bADFirst = true;

				if (Util.nT1 != null)
				{
					Util.nT1.cancel();
					Util.nT1 = null;
				}
				Util.Log("exitApp1");
				// The logout request runs on its own thread and is not awaited; finish is called
				// right after it starts.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						Util.getHtml(Configuration.accountLogoutUrl);
					}
				}).start();
				finish();
			}
		});

		exitDialog.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

				Util.Log("exitApp2");
			}
		});
		Util.Log("exitApp3");
		exitDialog.show();
	}

	/**
	 * onCreate registers the activity as its own back handler, and initUI replaces it with a
	 * handler that also calls exitApp.
	 */
	@Override
	public void runback()
	{
		exitApp();

	}
}
