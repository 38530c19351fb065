/*
 * Collects a phone number, nickname, sex and age range, and pre-fills the form from values saved
 * in the app's shared preferences under the CustMsg_ keys. The constructor reads those values
 * before initLayout so the views can be restored from them. When the button is pressed and the
 * phone passes checkPhone, the form is written back to the same keys, a registration request is
 * sent with the trimmed phone, and the dialog closes. Otherwise a toast asks for a valid number.
 * onCheckedChanged keeps the age buttons to a single choice.
 */
package com.dorbeza.wellaBex.PriceAlert;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import wellabex.object.TheApp;

import com.midero.wellaBex.HttpRequester.HttpRequester;
import com.midero.wellaBex.R;

public class PriceAlert_RegisterDialog extends Dialog implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private Context m_Context = null;
	private Handler m_ReturnHandler = null;

	private android.view.LayoutInflater inflate = null;

	private LinearLayout m_body = null;
	
	private TextView m_Title;
	private EditText m_EditText_phone;
	private EditText m_EditText_nickname;
	private RadioGroup m_RadioGroup_sex;
	/**
	 * Indexes 0 and 1 are the values saved as CustMsg_sex, so the array order must match the
	 * stored "0" and "1" codes.
	 */
	private RadioButton[] m_RadioButton_sex = new RadioButton[2];
	/**
	 * Each age button's index is the string stored as CustMsg_age, from "0" to "5".
	 */
	private RadioButton[] m_RadioButton_age = new RadioButton[6];
	private Button b_send;
	private String m_phone,m_nickname,m_sex,m_age;
	

	public PriceAlert_RegisterDialog(Context context, Handler returnHandler) {
		super(context);
		this.m_Context = context;
		this.m_ReturnHandler = returnHandler;
		
		// Missing keys read as empty strings, which initLayout treats as nothing to restore.
		SharedPreferences sharedPreferences = TheApp.getTheApp().getSharedPreferences();
		m_phone = sharedPreferences.getString("CustMsg_phone", "");
		m_nickname = sharedPreferences.getString("CustMsg_nickname", "");
		m_sex = sharedPreferences.getString("CustMsg_sex", "");
		m_age = sharedPreferences.getString("CustMsg_age", "");
		
		initLayout();
	}

	private void initLayout() {
		// 清除標題列
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 設定主版面配置
		inflate = LayoutInflater.from(m_Context);
		m_body = (LinearLayout) inflate.inflate(R.layout.wellabex_pricealert_register_dialog, null);
		setContentView(m_body);
		
		// 設定標題
		m_Title = (TextView) m_body.findViewById(R.id.textView1);
		m_Title.setTextColor(Color.WHITE);
		m_Title.setText("推播註冊");

		// 設定手機號碼
		m_EditText_phone = (EditText) m_body.findViewById(R.id.editText1);
		if(!m_phone.equals("")){
			m_EditText_phone.setText(m_phone);
		}
		
		
		// 設定暱稱
		m_EditText_nickname = (EditText) m_body.findViewById(R.id.editText2);
		if(!m_nickname.equals("")){
			m_EditText_nickname.setText(m_nickname);
		}
		

		// 設定 性別
		m_RadioGroup_sex = (RadioGroup) m_body.findViewById(R.id.radioGroup1);
		
		// 男 女
		m_RadioButton_sex[0] = (RadioButton) m_body.findViewById(R.id.radio0);
		m_RadioButton_sex[1] = (RadioButton) m_body.findViewById(R.id.radio1);
		// Any value other than "0" or "1", including the empty string, leaves both sex buttons
		// unchecked.
		if(m_sex.equals("0")){
			m_RadioButton_sex[0].setChecked(true);
		}
		else{
			if(m_sex.equals("1")){
				m_RadioButton_sex[1].setChecked(true);
			}
		}
		
		

		// 設定年齡區間
		
		m_RadioButton_age[0] = (RadioButton) m_body.findViewById(R.id.radio2);
		// The listeners are attached before the saved age is restored below, so that restore also
		// runs through onCheckedChanged.
		m_RadioButton_age[0].setOnCheckedChangeListener((android.widget.CompoundButton.OnCheckedChangeListener) this);
		
		m_RadioButton_age[1] = (RadioButton) m_body.findViewById(R.id.radio3);
		m_RadioButton_age[1].setOnCheckedChangeListener((android.widget.CompoundButton.OnCheckedChangeListener) this);
		
		m_RadioButton_age[2] = (RadioButton) m_body.findViewById(R.id.radio4);
		m_RadioButton_age[2].setOnCheckedChangeListener((android.widget.CompoundButton.OnCheckedChangeListener) this);
		
		m_RadioButton_age[3] = (RadioButton) m_body.findViewById(R.id.radio5);
		m_RadioButton_age[3].setOnCheckedChangeListener((android.widget.CompoundButton.OnCheckedChangeListener) this);
		
		m_RadioButton_age[4] = (RadioButton) m_body.findViewById(R.id.radio6);
		m_RadioButton_age[4].setOnCheckedChangeListener((android.widget.CompoundButton.OnCheckedChangeListener) this);
		
		m_RadioButton_age[5] = (RadioButton) m_body.findViewById(R.id.radio7);
		m_RadioButton_age[5].setOnCheckedChangeListener((android.widget.CompoundButton.OnCheckedChangeListener) this);
		
		  
		
		// Maps the saved age string back to its button index. For example, "3" checks
		// m_RadioButton_age[3], and an empty or unknown value checks none.
		if(m_age.equals("0")){
			m_RadioButton_age[0].setChecked(true);
		}
		else{
			if(m_age.equals("1")){
				m_RadioButton_age[1].setChecked(true);
			}
			else{
				if(m_age.equals("2")){
					m_RadioButton_age[2].setChecked(true);
				}
				else{
					if(m_age.equals("3")){
						m_RadioButton_age[3].setChecked(true);
					}
					else{
						if(m_age.equals("4")){
							m_RadioButton_age[4].setChecked(true);
						}
						else{
							if(m_age.equals("5")){
								m_RadioButton_age[5].setChecked(true);
							}
						}
					}
				}
			}
		}
		
		
		// 設定  取得認證碼   
		b_send = (Button) m_body.findViewById(R.id.button1);
		b_send.setText("取得認證碼");
		b_send.setOnClickListener(this);
	}
	
	private boolean checkPhone()
	{
		String phone = m_EditText_phone.getText().toString();
		// Passes only when the trimmed text starts with "0" and is exactly 10 characters long,
		// e.g. "0912345678". " 912345678 " trims to 9 characters and fails.
		if (phone == null || !phone.trim().startsWith("0") || phone.trim().length() != 10)
			return false;
		
		return true;
	}
		
	@Override
	public void onClick(View v) {
		int viewid = v.getId();

		if (viewid == R.id.button1) {
			if(checkPhone())
			{
				// 將資料存起來
				SharedPreferences sharedPreferences = TheApp.getTheApp().getSharedPreferences();
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("CustMsg_phone", m_EditText_phone.getText().toString().trim());
				editor.putString("CustMsg_nickname", m_EditText_nickname.getText().toString().trim());
				// If no sex or age button is checked, its key is not written and the previously
				// saved value stays. Otherwise the checked index is saved, e.g. "2" for the third
				// age button.
				for(int i=0;i<m_RadioButton_sex.length;i++){
					if(m_RadioButton_sex[i].isChecked()){
						editor.putString("CustMsg_sex", ""+i);
					}
				}
				for(int j=0;j<m_RadioButton_age.length;j++){
					if(m_RadioButton_age[j].isChecked()){
						editor.putString("CustMsg_age", ""+j);
					}
				}
				// commit writes synchronously, so the saved phone and nickname are in place before
				// the request is sent.
				editor.commit();

				// 送要求封包
				HttpRequester.requestCustMsgDoRegister(m_EditText_phone.getText().toString().trim());
				
				// 關閉對話框
				cancel();

			}
			else
			{
				// The dialog stays open so the number can be corrected.
				Toast.makeText(m_Context, "請輸入正確的手機號碼", Toast.LENGTH_LONG).show();
				return;
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 年齡區間只能單選
		if(isChecked){
			for(int i=0;i<m_RadioButton_age.length;i++){
				// Clearing the other buttons fires this listener with isChecked false, which the
				// guard above ignores. Re-checking buttonView afterwards keeps the choice just
				// made.
				m_RadioButton_age[i].setChecked(false);
			}
			buttonView.setChecked(true);
		}
	}
}
