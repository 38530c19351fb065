/*
 * Builds a form that collects an area code, a phone number and a user ID or unified number, and on
 * "查詢" passes them as a string array to AccountTransationChtAccountPage. When fromMenu is true, a
 * notice dialog comes first, and the form is built only if the user accepts it; declining goes to
 * AccountMenuPaymentPage. The fields edit1, edit2 and edit3 stay null until buildUI runs, and
 * onClick and checkInputData read them. A list row opens a numeric input dialog: an accepted value
 * is shown in t1 and, for event 112120, also copied into edit2.
 */
package com.weltero.mobilebank.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltero.android.ui.BorderTextView;
import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;

import java.util.Vector;

/**
 * One object listens for list item clicks and for button and head-button clicks, so onClick
 * receives the confirm, cancel and head-button views.
 */
public class AccountTransationChtPage extends DefaultPage implements AdapterView.OnItemClickListener, View.OnClickListener
{
	/**
	 * Shows the last value accepted in showInputDialog.
	 */
	private BorderTextView t1;

	/**
	 * edit1 holds the area code, capped at 3 digits, and may be left empty for mobile numbers;
	 * edit2 holds up to 10 digits; edit3 holds up to 10 characters of ID text.
	 */
	private EditText edit1;
	private EditText edit2;
	private EditText edit3;

	private Button confirmBut;
	private Button cancelBut;

	private Vector accVec = new Vector();
	/**
	 * Field initializers run after super(mPage) returns and before the constructor body.
	 */
	ImageListView list = new ImageListView(mPage);

	/**
	 * The single row label, paired in buildUI with event id 112120.
	 */
	private String[] itemStr = {"電話號碼"};

	private String[] itemStr1 = {"電話號碼："};
	private String[] email = null;
	private String[] absArr = null;

	private String payerAcctKind = "";
	private int acntIdx = -1;
	private int toAcntIdx = -1;
	String delayFlag = "0";

	private int pageType = 0;
	
	private String title = "";
	private String msgStr = "";

	/**
	 * fromMenu is a boxed Boolean, so the unboxing in the if throws NullPointerException when it
	 * is null.
	 */
	public AccountTransationChtPage(MainPage mPage,Boolean fromMenu)
	{
		super(mPage);
		if(fromMenu){
		title = "繳交中華電信電話費-注意事項";
		msgStr = "1.本項繳費作業係與中華電信公司系統即時連線，待繳費用查核依中華電信公司規定辦理。\n2.請注意!您的繳款中華電信公司非立刻銷帳，於次營業日批次作業轉送該公司處理。若您的帳單已逾期，為避免您的權益受損，請逕至中華電信公司營運處繳費。";
		// The dialog does not block: the constructor returns at once, and the form exists only
		// after "確定" calls buildUI.
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle(title);
		builder.setMessage(msgStr);
		builder.setPositiveButton("確定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				buildUI();
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					cancelPay();
				}
		});
		AlertDialog alert = builder.create();		
		alert.show();
		}else{
			buildUI();
		}
	}
	/**
	 * Rows are appended to the content layout in this order: area code, phone number, the list row
	 * with t1, ID field, button bar, note. A second call would add a duplicate set.
	 */
	private void buildUI(){
		LinearLayout temp = mPage.getContentUI();

		// 區域號碼
		LinearLayout Lin1 = new LinearLayout(mPage);
		Lin1.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);

		TextView titile = new TextView(mPage);
		titile.setText("區域號碼：");
		titile.setTextSize(Configuration.subTitSize);
		titile.setTextColor(Color.BLACK);
		titile.setGravity(Gravity.CENTER_VERTICAL);
		titile.setHeight(Util.multiplyWithDensity(50));
		Lin1.addView(titile);

		
		edit1 = new EditText(mPage);
		edit1.setInputType(InputType.TYPE_CLASS_NUMBER);
		edit1.setLayoutParams(new LayoutParams(Util.multiplyWithDensity(160), LayoutParams.WRAP_CONTENT));
		// With a cap of 3 characters, an area code such as "02" fits.
		edit1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
		edit1.setSingleLine(true);
		edit1.setHint("手機無需輸入");
		Lin1.addView(edit1);

		temp.addView(Lin1);

		// 電話號碼
		LinearLayout Lin2 = new LinearLayout(mPage);
		Lin2.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
		Lin2.setOrientation(LinearLayout.VERTICAL);

		TextView titile2 = new TextView(mPage);
		titile2.setText("請輸入電話號碼：");
		titile2.setTextSize(Configuration.subTitSize);
		titile2.setTextColor(Color.BLACK);
		titile2.setGravity(Gravity.CENTER_VERTICAL);
		titile2.setHeight(Util.multiplyWithDensity(50));
		Lin2.addView(titile2);

		edit2 = new EditText(mPage);
		edit2.setInputType(InputType.TYPE_CLASS_NUMBER);
		edit2.setLayoutParams(new LayoutParams(Util.multiplyWithDensity(200), LayoutParams.WRAP_CONTENT));
		edit2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10)});
		edit2.setSingleLine(true);
		Lin2.addView(edit2);

		temp.addView(Lin2);

		// The phone-number row: a tap prompts for the number (onItemClick), which t1 shows.
		list.setTexts(itemStr);
		// This id reaches onItemClick as its id argument and selects the phone-number prompt.
		list.setEventId(new int[] { 112120 });
		list.setOnItemClickListener(this);
		temp.addView(list);
		t1 = new BorderTextView(mPage);
		temp.addView(t1);
		
		
		// 身分證字號/統一編號
		LinearLayout Lin3 = new LinearLayout(mPage);
		Lin3.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
		Lin3.setOrientation(LinearLayout.VERTICAL);

		TextView titile3 = new TextView(mPage);
		titile3.setText("請輸入用戶身分證字號/統一編號：");
		titile3.setTextSize(Configuration.subTitSize);
		titile3.setTextColor(Color.BLACK);
		titile3.setGravity(Gravity.CENTER_VERTICAL);
		titile3.setHeight(Util.multiplyWithDensity(50));
		Lin3.addView(titile3);

		edit3 = new EditText(mPage);
		edit3.setInputType(InputType.TYPE_CLASS_TEXT);
		edit3.setLayoutParams(new LayoutParams(Util.multiplyWithDensity(200), LayoutParams.WRAP_CONTENT));
		edit3.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10)});
		edit3.setSingleLine(true);
		Lin3.addView(edit3);

		temp.addView(Lin3);
		
		
		LinearLayout temp2 = new LinearLayout(mPage);
		temp2.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
		temp2.setGravity(Gravity.CENTER);
		
		
		
		// Both buttons share this scaled width.
		int but_w = Util.multiplyWithDensity(60);
		confirmBut = new Button(mPage);
		confirmBut.setText("查詢");
		confirmBut.setWidth(but_w);
		confirmBut.setOnClickListener(this);
		temp2.addView(confirmBut);

		TextView tv_space = new TextView(mPage);
		tv_space.setWidth(Util.multiplyWithDensity(30));
		temp2.addView(tv_space);

		cancelBut = new Button(mPage);
		cancelBut.setText("取消");
		cancelBut.setWidth(but_w);
		cancelBut.setOnClickListener(this);
		temp2.addView(cancelBut);

		temp.addView(temp2);
		
		TextView tv =  new TextView(mPage);
		tv.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
		tv.setText("備註：電話號碼為「市區電話」或「手機號碼」");
		tv.setTextSize(Configuration.smallbodySize);
		tv.setTextColor(Color.GRAY);
		temp.addView(tv);
	}
	/**
	 * Navigation works by constructing the next page; the back button and the cancel button build
	 * this same page.
	 */
	public void cancelPay(){
		 	new AccountMenuPaymentPage(mPage);
		 }
	public void setUrlResult(String result)
	{}

	

	public void initUI() {
		super.initUI();
		mPage.setMenuTitle("繳中華電信電話費");
		mPage.setHeadLeftButton("返回");
		// Registers the page so that OnHeadBtnClick receives the back button.
		setOnHeadBtnClickListener(this);
	}

	public void onClick(View v)
	{
		super.onClick(v);
		// Runs before any branch, so every click hides the keyboard for edit2's window.
		InputMethodManager imm = (InputMethodManager)mPage.getSystemService(Context.INPUT_METHOD_SERVICE);	
		imm.hideSoftInputFromWindow(edit2.getWindowToken(), 0);	
		
		// Only slots 0 to 3 are filled. For example, area "02" and number "12345678" give data[0]
		// "0212345678", data[1] "02", data[2] "12345678", and data[3] the ID text.
		String[] data = new String[11];
		// 1000003 is the head left (back) button
		if (v.getId() != 1000003)
		{
		if (v.equals(confirmBut))
		{
			if (this.checkInputData())
			{
				// checkInputData looks only at the phone digits, so an empty ID field is caught
				// here.
				if(edit3.getText().toString().equals("")){
					confirmBut.setClickable(true);
					Util.showMsgConfirm(mPage,"您尚未輸入用戶身分證字號/統一編號。");
					
				}else{
				// The button is disabled and then re-enabled within the same call, before the next
				// page is built.
				confirmBut.setClickable(false);
			try
				{

					data[0] = edit1.getText().toString() + edit2.getText().toString();
					data[1] = edit1.getText().toString();
					data[2] = edit2.getText().toString();
					data[3] = edit3.getText().toString();
					confirmBut.setClickable(true);
					new AccountTransationChtAccountPage(mPage,data);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				}
			}
			else
			{
				confirmBut.setClickable(true);
				Util.showMsgConfirm(mPage, "請確認您的區域號碼及電話號碼。");
				
			}
		}
		else if (v.equals(cancelBut))
		{
			new AccountMenuPaymentPage(mPage);
		}
		}
		
		
		// This switch runs for any view with id 0, separately from the confirm and cancel branches
		// above.
		switch (v.getId())
		{
			case 0:
				showInputDialog(0, 0, "電話號碼：");
				break;
		}

	}

	/**
	 * Passes when the area code and the number joined together are non-empty. "" plus "0912345678"
	 * passes, both empty fails, and digit counts are not checked.
	 */
	public boolean checkInputData()
	{
		boolean chk = true;
		String cht_area_code = edit1.getText().toString() + edit2.getText().toString();
		if (cht_area_code.length() <=0)
		chk = false;

		return chk;
	}

	public void OnHeadBtnClick(View btn)
	{
		switch (btn.getId())
		{
		case 1000003:
			new AccountMenuPaymentPage(mPage);
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The id is the list's event id; this page's list sets only 112120.
		switch ((int) id)
		{
		case 112110:
			showInputDialog(position, id, "區域號碼：");
			break;
		case 112120:
			showInputDialog(position, id, "電話號碼：");
			break;
		}
	}

	public void showInputDialog(int idx, long eventId, String title)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請輸入" + title);
		final EditText input = new EditText(mPage);
		builder.setView(input);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		InputMethodManager imm = (InputMethodManager)mPage.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(input.getId(), 0);
		
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				String inputStr = input.getText().toString();
				// The limit is 15 for 112110 and 10 otherwise.
				int maxLen = 10;
				if (eventId == 112110)
					maxLen = 15;
				else if (eventId == 112120)
					maxLen = 10;
				// The check compares the byte length in the default charset rather than the
				// character count; each digit is one byte, so 10 digits pass and 11 fail.
				if (inputStr.getBytes().length <= maxLen)
				{
					// t1 is updated for every accepted id, but edit2 only for 112120.
					t1.setText(inputStr);
					if (eventId == 112120)
						edit2.setText(inputStr);
				}
				else
				{
					Util.showMsgConfirm(mPage, "您輸入的內容長度太長");
				}
				InputMethodManager imm = (InputMethodManager)mPage.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				InputMethodManager imm = (InputMethodManager)mPage.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
