/*
 * Shows gold-account profile text handed in by the caller, with a finish button beneath it. The
 * finish button and header id 1000003 both return to AccountQueryDepositedPage with mode "4", the
 * same call the account menu makes for its gold overview item. Header id 1000005 asks for logout
 * confirmation.
 */
package com.weltero.mobilebank.page;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltero.mobilebank.Configuration;

public class AccountGoldQueryDepositedProfilePage extends DefaultPage
{
	private String contentStr = "";
	public AccountGoldQueryDepositedProfilePage(MainPage mPage)
	{
		super(mPage);
	}
	/**
	 * Only this constructor renders content; the one-argument form leaves contentStr empty and
	 * does not call showProfile.
	 */
	public AccountGoldQueryDepositedProfilePage(MainPage mPage,String res)
	{
		super(mPage);
		this.contentStr = res;
		showProfile();
	}
	@Override
	public void initUI()
	{
		super.initUI();
		mPage.setMenuTitle("黃金帳戶基本資料查詢");
		mPage.setHeadLeftButton("返回");
		mPage.setHeadRightButton("登出");
		this.setOnHeadBtnClickListener(this);
	}
	@Override
	public void OnHeadBtnClick(View btn)
	{
		switch (btn.getId())
		{
			case 1000003:
				new AccountQueryDepositedPage(mPage,"4");
				break;
			case 1000005:
				confirmLogout();
				break;
			default:
				break;
		}
	}
	public void showProfile()
	{

		LinearLayout contentUI = mPage.getContentUI();
		contentUI.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(mPage);
		tv.setTextSize(Configuration.subTitSize);
		tv.setTextColor(Color.BLACK);
		tv.setText(contentStr);
		contentUI.addView(tv);
		Button btn = new Button(mPage);
		btn.setText("結束查詢");
		// The id 0x0102 is the value onClick compares against, so the two must change together or
		// the button stops navigating.
		btn.setId(0x0102);
		btn.setOnClickListener(this);
		contentUI.addView(btn);
	}
	@Override
	public void onClick(View v) {
		// The superclass handler runs first, then the finish button is matched by id.
		super.onClick(v);
		if(v.getId()==0x0102)
		{
			new AccountQueryDepositedPage(mPage,"4");
		}
	}

}
