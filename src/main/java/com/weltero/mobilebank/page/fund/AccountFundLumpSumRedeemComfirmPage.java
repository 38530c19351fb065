/*
 * Parses the fund sell fee response and builds a redemption confirmation screen from it: a list of
 * key/value rows, a red notice, an OTP widget and confirm/cancel buttons. The constructor splits
 * otpArray entries into two phone lists on the shared FundRedeemData, fills the rows from msgArray
 * and copies the account, and only then draws the screen. If parsing fails, it shows a message and
 * draws nothing. Confirm validates the OTP input and hands both OTP values, plus the same fee
 * response, to the done page, which submits them. Cancel and back clear the shared page stack
 * before leaving.
 */
package com.weltero.mobilebank.page.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.FundRedeemData;
import com.weltero.mobilebank.fcb.ui.OTP;
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.DefaultPage;
import com.weltero.mobilebank.page.MainPage;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountFundLumpSumRedeemComfirmPage extends DefaultPage implements View.OnClickListener
{
	/**
	 * Filled by the constructor with phone lists, gidVer and accounts before showConfirmPage
	 * passes it to the OTP widget.
	 */
	private FundRedeemData m_fundRedeemData;
	private Button m_btnConfirm = null;
	private Button m_btnCancel = null;

	private OTP m_OTP;

	private ScrollView m_scrollViewMain;
	private ImageListView m_listView = new ImageListView(mPage);
	/**
	 * Row height in pixels: 60 scaled by screen density.
	 */
	private static int TEXTVIEW_HEIGHT = Util.multiplyWithDensity(60);

	/**
	 * One row per msgArray entry, each a trimmed key and value joined by a tab.
	 */
	private String[] m_arStrItem;
	/**
	 * Set only by the phone picker, from the part of the chosen entry before '+'.
	 */
	private String m_strGidVer;
	private Vector<String> m_vecPhoneVec = new Vector<String>();
	private Vector<String> m_vecOtherPhoneVec = new Vector<String>();
	/**
	 * Kept so the done page can list the same rows again when the commit fails.
	 */
	private String m_strFundSellFeeResult;
	private static final String NOTICE = "定期定額辦理現有基金單位數全部贖回時，該筆定期定額契約每月仍會繼續扣款投資。如需停止扣款者，請臨櫃或至本行網路銀行辦理定期定額契約異動變更。";

	public AccountFundLumpSumRedeemComfirmPage(MainPage page, FundRedeemData fundRedeemData, String strFundSellFeeResult)
	{
		super(page);
		m_fundRedeemData = fundRedeemData;
		m_strFundSellFeeResult = strFundSellFeeResult;
		
		try
		{
			JSONObject jObj = new JSONObject(m_strFundSellFeeResult);
			// Result holds JSON as a string, so it is parsed a second time.
			JSONObject resObj = new JSONObject(jObj.getString("Result"));
			
			JSONArray otpArray = resObj.getJSONObject("msg").getJSONArray("otpArray");
			for(int i=0;i<otpArray.length();i++)
			{
				JSONObject otp = otpArray.getJSONObject(i);
				//Prepare the phone and the other phone array
				if(otp.getString("gidVer").charAt(0) == 'C')
				{
					// For example, gidVer "C1" with cardNumber "123" gives "C1+123", and the
					// picker later cuts at '+' to get "C1" back.
					m_vecPhoneVec.add(otp.getString("gidVer") + "+" + otp.getString("cardNumber"));
				}
				else
				{
					m_fundRedeemData.m_strGidVerFormCard = otp.getString("gidVer");
					m_vecOtherPhoneVec.add(otp.getString("gidVer") + "+" + otp.getString("cardNumber"));
				}
			}
			// The same Vector objects are assigned, so the page fields and the redeem data share
			// them.
			m_fundRedeemData.m_vecPhone = m_vecPhoneVec;
			m_fundRedeemData.m_vecOtherPhone = m_vecOtherPhoneVec;
			
			JSONArray msgArray = resObj.getJSONObject("msg").getJSONArray("msgArray");
			m_arStrItem = new String[msgArray.length()];
			for (int i = 0; i < msgArray.length(); i++)
			{
				JSONObject dataArray = msgArray.getJSONObject(i);
				m_arStrItem[i] = dataArray.getString("key").trim() + "\t" + dataArray.getString("value").trim();
			}
			
			// Both the in and the out account take the same Accnt value.
			m_fundRedeemData.m_strInAccount = resObj.getJSONObject("msg").getString("Accnt");
			m_fundRedeemData.m_strOutAccount = resObj.getJSONObject("msg").getString("Accnt");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Util.showMsgConfirm(mPage, "資料讀取失敗，請稍後再試。");
			// Returning skips showConfirmPage, so the screen stays without confirmation content.
			return;
		}
		showConfirmPage();
	}

	public void showConfirmPage()
	{
		LinearLayout contentLayout = mPage.getContentUI();
		// Outer LinearLayout
		LinearLayout linearLayoutRoot = new LinearLayout(mPage);
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);

		m_scrollViewMain = new ScrollView(mPage);

		// Transfer detail listview
		m_listView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		m_listView.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
		m_listView.setTextSize(Configuration.mBodySize);
		m_listView.setTexts(m_arStrItem);
		m_listView.setHeight(TEXTVIEW_HEIGHT);
		// The list gets one row more than it has items: for example, 4 items give 5 ×
		// TEXTVIEW_HEIGHT.
		linearLayoutRoot.addView(m_listView, mPage.width, TEXTVIEW_HEIGHT * (m_arStrItem.length + 1));
		
		TextView tvMsg = new TextView(mPage);
		tvMsg.setPadding(Util.multiplyWithDensity(10), Util.multiplyWithDensity(10), Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
		tvMsg.setText(NOTICE);
		tvMsg.setTextColor(Color.RED);
		linearLayoutRoot.addView(tvMsg);

		// OTP
		LinearLayout linearLayoutOTP = new LinearLayout(mPage);
		linearLayoutOTP.setPadding(Util.multiplyWithDensity(20), 0, Util.multiplyWithDensity(20), 0);
		m_OTP = new OTP(mPage, m_fundRedeemData);
		linearLayoutOTP.addView(m_OTP);
		linearLayoutRoot.addView(linearLayoutOTP);

		// Bottom Button
		LinearLayout linearLayoutHori = new LinearLayout(mPage);
		linearLayoutHori.setGravity(Gravity.CENTER);
		linearLayoutHori.setPadding(Util.multiplyWithDensity(20), Util.multiplyWithDensity(20), Util.multiplyWithDensity(20), Util.multiplyWithDensity(20));

		// Confirm button
		m_btnConfirm = new Button(mPage);
		m_btnConfirm.setText("確定送出");
		m_btnConfirm.setWidth(mPage.width / 4);
		m_btnConfirm.setOnClickListener(this);
		linearLayoutHori.addView(m_btnConfirm);

		// Space
		TextView tvSpace = new TextView(mPage);
		tvSpace.setWidth(Util.multiplyWithDensity(30));
		linearLayoutHori.addView(tvSpace);

		// Cancel button
		m_btnCancel = new Button(mPage);
		m_btnCancel.setText("取消");
		m_btnCancel.setWidth(mPage.width / 4);
		m_btnCancel.setOnClickListener(this);
		linearLayoutHori.addView(m_btnCancel);
		
		linearLayoutRoot.addView(linearLayoutHori);

		m_scrollViewMain.addView(linearLayoutRoot);
		contentLayout.addView(m_scrollViewMain);
	}

	@Override
	public void initUI()
	{
		super.initUI();
		mPage.setMenuTitle("基金贖回確認");
		mPage.setHeadLeftButton("返回");
		setOnHeadBtnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if(v.equals(m_btnConfirm))
		{
			// checkInputData also stores the final OTP into the redeem data before the picture OTP
			// check runs. Clickability is turned off before sendMsg so repeated taps are ignored
			// while leaving.
			if (checkInputData())
			{
				if (m_OTP.checkpicOTP())
				{
					m_OTP.closeKeyboard();
					m_btnConfirm.setClickable(false);
					sendMsg();
				}
			}
			else
			{
				// Shown only when checkInputData fails; a failing checkpicOTP shows nothing from
				// this method.
				Util.showMsgConfirm(mPage, "請確認您的隨機密碼輸入是否正確。");
			}
		}
		else if(v.equals(m_btnCancel))
		{
			backToAccountMenu();
		}
	}

	/**
	 * The final OTP is stored before parsing, so it is saved even when the check fails. The result
	 * is true only if the OTP text parses as an int above zero: "000000" gives 0 and fails, while
	 * non-digits or values beyond the int range throw and fail.
	 */
	public boolean checkInputData()
	{
		boolean chk = true;

		try
		{
			String amountStr = m_OTP.getOTP();
			m_fundRedeemData.m_strOneTimePassw = m_OTP.getFinalOTP();
			int amount = Integer.parseInt(amountStr);
			if (amount <= 0)
			{
				chk = false;
			}
		}
		catch (Exception e)
		{
			chk = false;
			e.printStackTrace();
		}
		return chk;
	}
	
	@Override
	public void OnHeadBtnClick(View btn)
	{
		switch(btn.getId())
		{
		// Head left button
		case 1000003:
			// Back restores the first page saved on the shared stack, or opens the account menu
			// when the stack is empty.
			if(Configuration.DEFAULT_PAGE_STACK.size() > 0)
				restorePage(Configuration.DEFAULT_PAGE_STACK.get(0));
			else
				backToAccountMenu();
			break;
		}
	}

	public void sendMsg()
	{
		// Query string that the done page appends to the commit URL; it carries both OTP values.
		String strMsg = "?oneTimePasswd=" + m_OTP.getFinalOTP() + "&gotp=" + m_OTP.getpicOTP();
		// Clickability comes back before the done page is created; that page's constructor starts
		// the commit request.
		m_btnConfirm.setClickable(true);
		new AccountFundLumpSumRedeemDonePage(mPage, strMsg, m_strFundSellFeeResult);
	}

	public void selectPhoneNumber()
	{
		// Phone numbers to choose from
		Vector phoneVec = m_fundRedeemData.m_vecPhone;
		
		final String[] phoneNumbers = new String[phoneVec.size()];
		phoneVec.copyInto(phoneNumbers);

		AlertDialog.Builder builder = new AlertDialog.Builder(mPage);
		builder.setTitle("請選擇手機號碼");
		builder.setItems(phoneNumbers, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{
				String tempStr = phoneNumbers[item];
				try
				{
					// The text before the first '+' is the gidVer, which is also copied into the
					// redeem data.
					m_strGidVer = tempStr.substring(0, tempStr.indexOf("+"));
					m_fundRedeemData.m_strGidVerFormCard = m_strGidVer;
					String result = Util.getHtml(Configuration.getSMSOTP + m_strGidVer);
						
					JSONObject jObj = new JSONObject(result);
					JSONObject resObj = new JSONObject(jObj.getString("Result"));
						
					// rt "0000" means success and shows nothing; any other code shows the server's
					// msg, and exceptions are only logged.
					if (!resObj.getString("rt").equals("0000"))
					{
						String msg = resObj.getString("msg");
						Util.showMsgConfirm(mPage, msg);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		// Cancel button
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void backToAccountMenu()
	{
		// The shared stack is emptied so no saved page remains to restore, then the account menu
		// is opened.
		Configuration.DEFAULT_PAGE_STACK.clear();
		new AccountMenuPage(mPage);
	}
}
