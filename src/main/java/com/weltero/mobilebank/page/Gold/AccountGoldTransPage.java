/*
 * Builds and runs the gold passbook transfer form. The constructor first asks the server whether
 * today is a business day. Only on success does onReceiveHtmlSuccess fetch the account data for
 * curcd=00, parse the row titles, notice, outgoing accounts and per-account messages, create
 * goldTrans and call buildUI. Each row's dialog or edit box writes into the shared goldTrans and
 * clears the fields after it. Confirm runs chkfun, pushes this page onto DEFAULT_PAGE_STACK and
 * opens the confirm page; restoreUI later reattaches the saved scroll view through the private
 * constructor.
 */
package com.weltero.mobilebank.page.Gold;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.DataModel.TranDataBase;
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *   黃金存摺帳戶-轉帳
 */
public class AccountGoldTransPage extends DefaultPage {
	
	/**
	 * Row height in pixels, scaled from 60 density units, shared by every title and tap field so
	 * the label and value in a row line up.
	 */
	private static final int TEXTVIEW_HEIGHT=Util.multiplyWithDensity(60);
	private ScrollView m_scrollViewMain;
	/**
	 * Indexed by row, and each field's view id equals its index so onClick can route taps; slot 2
	 * stays null because that row uses etOutAcnt instead.
	 */
	private TextView[] m_arTvInput=new TextView[4];
	private EditText etOutAcnt;  ///非約定轉入帳號是編輯盒
	private Button m_btConfirm,m_btCancel;
	/**
	 * Entries line up by index with m_arOutActNo and m_arActNoMsg, so a dialog item index can be
	 * used on all three.
	 */
	private JSONArray msgArray;
	private String[] m_arInActNo,m_arStrTitle;
	private String[] m_arOutActNo;
	/**
	 * An index holds null when that entry has no ACTNO_MSG; a non-null message blocks selecting
	 * that account in showOutAcnt.
	 */
	public String[] m_arActNoMsg;
	private GoldTrans goldTrans;
	/**
	 * Gates the edit box watcher so only user typing, not programmatic clears, overwrites the
	 * chosen account.
	 */
	private Boolean bIsEditInAcnt = false;
	private String m_strNotice;  ///提示性文字
	
	//以先前頁面已建好的畫面重建
	private AccountGoldTransPage(DefaultPage defaultPage) {
		super(defaultPage.mPage);
		LinearLayout temp = mPage.getContentUI();
		temp.addView(((AccountGoldTransPage) defaultPage).m_scrollViewMain);
		Configuration.DEFAULT_PAGE_STACK.clear();
	}
	
	public AccountGoldTransPage(MainPage mPage) {
		super(mPage);
		//先做假日檢查,再打黃金存摺交易接口
		String [] params=new String[]{Configuration.URL_IS_BUSINESS_DAY,"isBusinessDay"};
		new DownloadHtmlWithTag().execute(params);
	}
	@Override
	protected void onReceiveHtmlSuccess(String strTag, String strResult) {
		super.onReceiveHtmlSuccess(strTag, strResult);
		if(strTag.equals("isBusinessDay")){
			try {
					JSONObject jObj=new JSONObject(strResult);
					// "Result" holds a JSON string that is parsed a second time; rt "0000" marks
					// success.
					JSONObject resObj=new JSONObject(jObj.getString("Result"));
				// On any other rt, the server message is shown and OK returns to the account menu.
				if(!resObj.getString("rt").equals("0000")) {
					String msg=resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg,new DialogInterface.OnClickListener() {
		     			@Override
		     			public void onClick(DialogInterface dialog, int which) {
		     				dialog.dismiss();
		     				new AccountMenuPage(mPage);
		     			} }); 
		     		}else{
	     		// Requested only after the business-day check passes; the same "00" is stored in
	     		// goldTrans.curcd.
	     		String[] params=new String[]{Configuration.GoldExAccount +
	     				"curcd=00","GoldExAccount"};
	     		new DownloadHtmlWithTag().execute(params);}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		else if (strTag.equals("GoldExAccount")) {
			try {
				JSONObject jObj=new JSONObject(strResult);
				JSONObject resObj=new JSONObject(jObj.getString("Result"));
				if(resObj.getString("rt").equals("0000")) 
				{
					JSONObject msgObject=resObj.getJSONObject("msg");
					JSONObject titleArray=msgObject.getJSONObject("titleArray");
					// Order sets the rows: index 2 becomes the edit box row and index 3 the
					// quantity row.
					m_arStrTitle=new String[]{titleArray.getString("OACTNO"),titleArray.getString("CACTNO"),
					titleArray.getString("NCACTNO"),titleArray.getString("SELLQ")};
					m_strNotice=titleArray.getString("NOTICE");
					msgArray = msgObject.getJSONArray("msgArray");
					// Both arrays take msgArray's length so indexes match.
					m_arOutActNo = new String[msgArray.length()];
					m_arActNoMsg = new String [msgArray.length()];
					for (int i = 0; i < msgArray.length(); i++) {
						this.m_arOutActNo[i] = msgArray.getJSONObject(i).getString("OACTNO");
						if(msgArray.getJSONObject(i).has("ACTNO_MSG")){
							this.m_arActNoMsg[i]=msgArray.getJSONObject(i).getString("ACTNO_MSG");
						}
					}
					//構造欄位包含資料
					goldTrans = new GoldTrans();
					goldTrans.curcd = "00";
					buildUI();
				}else{
					String msg=resObj.getString("msg");
					Util.showMsgConfirm(mPage, msg,new AlertDialog.OnClickListener() {
		     			@Override
		     			public void onClick(DialogInterface dialog, int which) {
		     				dialog.dismiss();
		     				new AccountMenuPage(mPage);
		     			}}); 
						}
				}
			catch (Exception e) {
				e.printStackTrace();
				}
			} 
	}
	@Override
	public void initUI() {
		super.initUI();
		//設置導航標題
		mPage.setMenuTitle("黃金存摺帳戶-轉帳");
		//設置左上角按鈕
		mPage.setHeadLeftButton("返回");
		//設置右上角按鈕
		mPage.setHeadRightButton("登出");
		//左上角、右上角添加監聽事件
		setOnHeadBtnClickListener(this);
	}

	private void buildUI(){
		//構造頁面
		m_scrollViewMain =new ScrollView(mPage);
		m_scrollViewMain.setPadding(	Util.multiplyWithDensity(10),
										Util.multiplyWithDensity(10),
										Util.multiplyWithDensity(10),
									Util.multiplyWithDensity(10));
		LinearLayout linearLayoutRoot=new LinearLayout(mPage); //垂直佈局
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
		// One row per title; with four titles this matches the four slots of m_arTvInput.
		for(int i=0;i<m_arStrTitle.length;i++){
			
			//每一列是一個水平放置的LinearLayout
			LinearLayout linearLayoutHori=new LinearLayout(mPage);
			linearLayoutHori.setLayoutParams(new ViewGroup.LayoutParams(  ViewGroup.LayoutParams.FILL_PARENT, //寬度填充
									  ViewGroup.LayoutParams.FILL_PARENT)); //高度填充
			linearLayoutHori.setOrientation(LinearLayout.HORIZONTAL);
																	//水平佈局
			//設定TextView
			TextView tvTitle=new TextView(mPage);
			tvTitle.setPadding(0, 0, 0, 0);
			// Row 2's title is split after its third character, e.g. "ABCDEF" shows as "ABC" over
			// "DEF"; the title needs at least three characters.
			if(i==2){
				//標題過長，分兩行顯示
				String strTilte=m_arStrTitle[i];
				strTilte.substring(0, 3);
				tvTitle.setText(strTilte.substring(0, 3)+"\n"+strTilte.substring(3));
			}else{
				tvTitle.setText(m_arStrTitle[i]);
			}
			tvTitle.setTextColor(Color.BLACK);
			tvTitle.setTextSize(Configuration.mBodySize);
			tvTitle.setHeight(TEXTVIEW_HEIGHT);
			linearLayoutHori.addView(tvTitle);
	
			// Every row except 2 gets a tap-only TextView whose id is its index.
			if(2!=i){
				//設定點選控制
				m_arTvInput[i]=new TextView(mPage);
				m_arTvInput[i].setPadding(0, 0, 0, 0);
				m_arTvInput[i].setGravity(Gravity.CENTER_VERTICAL);///垂直居中
				m_arTvInput[i].setTextSize(Configuration.mBodySize);
				m_arTvInput[i].setWidth(mPage.width-100);
				m_arTvInput[i].setTextColor(Color.BLACK);
				m_arTvInput[i].setId(i);
				m_arTvInput[i].setOnClickListener(this); ///響應點選動作
				// Row 3 hints typing, rows 0 and 1 hint choosing.
				if(i!=0&&1!=i){
				m_arTvInput[i].setHint("請輸入");
				}else{
					m_arTvInput[i].setHint("請選擇");
				}
				//設置高度
				m_arTvInput[i].setHeight(TEXTVIEW_HEIGHT);
				//把輸入欄位添加到水平VIEW中
				linearLayoutHori.addView(m_arTvInput[i]);
			}
			else
			{
				etOutAcnt = new EditText(mPage);
				etOutAcnt.setPadding(0, 0, 0, 0);
				etOutAcnt.setBackgroundColor(Color.TRANSPARENT); //編輯物背景透明
				etOutAcnt.setGravity(Gravity.CENTER_VERTICAL);
				etOutAcnt.setInputType(InputType.TYPE_CLASS_NUMBER);
				etOutAcnt.setTextSize(Configuration.mBodySize);
				etOutAcnt.setWidth(mPage.width-100);
				etOutAcnt.setTextColor(Color.BLACK);
				etOutAcnt.setHint("請輸入");
				// Tracks focus so the watcher treats changes as manual entry only while the user
				// is in the box.
				etOutAcnt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus)
						{
							bIsEditInAcnt = true;
						}
						else
						{
							bIsEditInAcnt = false;
						}
						
					}
				});
				// Typing replaces any chosen account: onTextChanged clears row 1 and iacntno, then
				// afterTextChanged stores the typed text, so typed and chosen values never
				// coexist.
				etOutAcnt.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if(bIsEditInAcnt)
						{
							m_arTvInput[1].setText("");
							goldTrans.iacntno = "";
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						if(bIsEditInAcnt)
						{
							goldTrans.iacntno = s.toString();
							goldTrans.m_strOutAccount = s.toString();
						}
					}
				});
				linearLayoutHori.addView(etOutAcnt);
			}
			
			//把水平VIEW添加到根VIEW中
			linearLayoutRoot.addView(linearLayoutHori);
			}
		//添加提示性文字
		TextView tvNotice = new TextView(mPage);
		tvNotice.setTextSize(Configuration.smallbodySize);
		tvNotice.setText(m_strNotice);
		tvNotice.setTextColor(Color.RED);
		linearLayoutRoot.addView(tvNotice);
		
		//建一個放置確認與取消按鈕的LinearLayout(水平)
		LinearLayout linearLayoutHori=new LinearLayout(mPage);
		linearLayoutHori.setGravity(Gravity.CENTER);
		m_btConfirm=new Button(mPage);
		// Button ids come from the base page; onClick tests them before the row ids 0, 1 and 3.
		m_btConfirm.setId(BUTTON_CONFIRM_ID);
		m_btConfirm.setText("確認");
		m_btConfirm.setWidth(mPage.width/4);
		m_btConfirm.setOnClickListener(this);
		linearLayoutHori.addView(m_btConfirm);
		
		//使用一個TextView控制以區隔兩個按鈕
		TextView tvSpace =new TextView(mPage);
		tvSpace.setWidth(Util.multiplyWithDensity(30));
		linearLayoutHori.addView(tvSpace);
		
		m_btCancel=new Button(mPage);
		m_btCancel.setId(BUTTON_CANCEL_ID);
		m_btCancel.setText("取消");
		m_btCancel.setWidth(mPage.width/4);
		m_btCancel.setOnClickListener(this);
		linearLayoutHori.addView(m_btCancel);
		
		//將水平VIEW添加至根VIEW中
		linearLayoutRoot.addView(linearLayoutHori);
		//將根VIEW添加至滾動視圖中
		m_scrollViewMain.addView(linearLayoutRoot);
		//將滾動視圖添加到內容頁中
		LinearLayout linearLayoutContent=mPage.getContentUI();
		linearLayoutContent.addView(m_scrollViewMain);
	}
	
	@Override
	public void OnHeadBtnClick(View btn) {
		switch(btn.getId()){
			case 1000003: //返回
				new AccountMenuPage(mPage);
				break;			
			case 1000005: //登出
				confirmLogout();
			break;
		}
	}
	
	//onClick觸發事件
	@Override
	public void onClick(View btn) {
		super.onClick(btn);
		int iViewId=btn.getId();
			if(BUTTON_CONFIRM_ID==iViewId){  //底部確認按鈕
			//執行檢查函數,如果檢查通過進行交易確認頁面
				if(chkfun()){
					Configuration.DEFAULT_PAGE_STACK.add(this);
					new AccountGoldTransConfirmPage(mPage,goldTrans);
			}
		}
			else if(BUTTON_CANCEL_ID==iViewId){  //底部取消按鈕
				new AccountMenuPage(mPage);
		}
			else if(iViewId == 0) ///轉出帳號下拉選單
			{
				showOutAcnt();
			}
			else if(1 == iViewId)
			{
				showInAcnt();
			}
			else if(3 == iViewId)
			{
				showInputCount();
			}
	}
	
	private void showOutAcnt(){
		// The clicked item index also selects the entry in msgArray and m_arActNoMsg.
		final CharSequence[] items = m_arOutActNo;
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇轉出帳號");
		builder.setItems(items, new AlertDialog.OnClickListener(){
			public void onClick(DialogInterface dialog, int item) {
				//將資料存入交易資料
				goldTrans.oacntno = items[item].toString().trim();
				goldTrans.m_strInAccount = items[item].toString().trim();
				clearInput(1);
				etOutAcnt.setText("");
				goldTrans.iacntno = "";
				goldTrans.sellQ = "";
				
					try {
						// Replaces m_arInActNo with the chosen entry's CACTNO list, which
						// showInAcnt offers next.
						JSONArray jAryInAcnt = msgArray.getJSONObject(item).getJSONArray("CACTNO");
						m_arInActNo = new String[jAryInAcnt.length()];	
						for(int i= 0 ; i < jAryInAcnt.length() ; i++)
						{
							m_arInActNo[i] = jAryInAcnt.getJSONObject(i).getString("ACNTNO");
						}
						///該帳號有提示訊息時，彈出提示且不顯示所選帳號
						if(m_arActNoMsg[item]!= null){
							Util.showMsgConfirm(mPage, m_arActNoMsg[item], new AlertDialog.OnClickListener() {
				     			@Override
				     			public void onClick(DialogInterface dialog, int which) {
				     				dialog.dismiss();
				     			}});
							goldTrans.oacntno = "";
							goldTrans.m_strInAccount = "";
							m_arTvInput[0].setText("");
							return;
						}
						m_arTvInput[0].setText(items[item].toString().trim());
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void showInAcnt()
	{
		// m_arInActNo exists only after showOutAcnt, so an outgoing account must be chosen first.
		if(goldTrans.oacntno != null && !"".equals(goldTrans.oacntno))
		{
			final CharSequence[] items = m_arInActNo;
			AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
			builder.setTitle("請選擇約定轉入帳號");
			builder.setItems(items, new AlertDialog.OnClickListener(){
			public void onClick(DialogInterface dialog, int item) {
				m_arTvInput[1].setText(items[item].toString().trim());
				goldTrans.iacntno = items[item].toString().trim();
				goldTrans.m_strOutAccount = items[item].toString().trim();
				clearInput(2);
				// The flag is dropped while clearing the edit box so its watcher doesn't wipe the
				// account just chosen, then set back to the box's focus state.
				bIsEditInAcnt = false;
				etOutAcnt.setText("");
				bIsEditInAcnt = etOutAcnt.hasFocus();
				goldTrans.sellQ = "";
			}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		else
		{
			Util.showMsgConfirm(mPage, "請先選擇轉出帳號");
		}
	}
	//顯示交易數量輸入窗孔
	private void showInputCount(){
		bIsEditInAcnt = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
    	builder.setTitle("請輸入交易數量");
    	//建立數字與小數點的輸入過濾
    	InputFilter []digitsFilters=new InputFilter[]{new DigitsKeyListener(false, true)};
    	//定義一個EditText作為對話框輸入用
    	final EditText etMoney =new EditText(mPage);  
		etMoney.setSingleLine();
    	etMoney.setFilters(digitsFilters);
    	etMoney.setInputType(InputType.TYPE_CLASS_NUMBER);
    	TextWatcher textWatcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start,
				int count, int after) { }
			public void onTextChanged(CharSequence s, int start, int before,
				int count) { }
			//移除結尾的小數點
			public void afterTextChanged(Editable edt) {
				String temp = edt.toString();
				int posDot = temp.indexOf(".");
				if (posDot >= 0) {
					if(temp.substring(posDot).equals(".")){
						edt.delete(posDot, posDot+1);
						}
					}  
				}
			};
			etMoney.addTextChangedListener(textWatcher);
		etMoney.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		builder.setView(etMoney);
		//設置確定按鈕
    	builder.setPositiveButton("確定", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton) { 
				m_arTvInput[3].setText(etMoney.getText().toString().trim());
				goldTrans.sellQ = etMoney.getText().toString().trim();
				goldTrans.m_strValue = etMoney.getText().toString().trim();
			}
		});
    	//設置取消按鈕
    	builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
    		public void onClick(DialogInterface dialog, int which) {
    			// Hides the soft keyboard that etMoney opened.
    			InputMethodManager imm=(InputMethodManager)mPage.getSystemService(Activity.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(etMoney.getWindowToken(), 0);
    		}
    	});
    	AlertDialog alert = builder.create();
    	alert.show();  
    }
	/**
	 * Clears tap rows from index i to the end, skipping null slot 2: i=1 clears rows 1 and 3, i=2
	 * clears only row 3.
	 */
	private void clearInput(int i){
		for(int j = i;j < m_arTvInput.length;j++)
		{
			if(2 != j)
			{
				m_arTvInput[j].setText("");
			}
		}
	}
	//檢查輸入項次
	private boolean chkfun(){
		// Checks the outgoing account, incoming account and quantity in that order and shows a
		// message only for the first one missing. It returns true only when all three are
		// non-empty; the quantity's value is not checked.
		boolean flag = false;
		//檢查轉出帳號
		if(goldTrans.oacntno == null || "".equals(goldTrans.oacntno)  )
		{
			Util.showMsgConfirm(mPage, "請先選擇轉出帳號");
		}
		else 
		{
			if (goldTrans.iacntno == null || "".equals(goldTrans.iacntno)) {
				Util.showMsgConfirm(mPage, "請先選擇或輸入轉入帳號");
			}
			
			else 
			{
				if (goldTrans.sellQ == null || "".equals(goldTrans.sellQ)) {
					Util.showMsgConfirm(mPage, "請輸入交易數量");
				} 
				else 
				{
					flag = true;
					}
			}
		}
		return flag;
	}
	
	@Override
	protected void restoreUI(DefaultPage defaultPage) {
		// Rebuilds through the private constructor, which reuses the saved view.
		new AccountGoldTransPage(defaultPage);
	}
	
	/**
	 * Transaction data handed to the confirm page; its four fields start as empty strings in the
	 * instance initializer.
	 */
	class GoldTrans extends TranDataBase{
	String curcd,sellQ,iacntno,oacntno;
	{
		this.curcd = "";
		this.sellQ = "";
		this.oacntno = "";
		this.iacntno = "";
		}
	}
}
