/*
 * Takes a verification code and sends it as one JSON object to the validation request. The object
 * also carries the phone and nickname saved under the CustMsg_ keys, plus push-configuration and
 * device details. Each field is added only when it has a value, so the request carries whatever
 * subset is available. An empty code shows a toast and keeps the dialog open; otherwise the
 * request is sent and the dialog closes.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import wellabex.object.TheApp;

import com.midero.wellaBex.HttpRequester.HttpRequester;
import com.midero.wellaBex.R;
import com.midero.utility.DeviceInfo;
import com.midero.utility.SysUtility;

import org.json.JSONObject;

public class PriceAlert_RegisterDialog2 extends Dialog implements View.OnClickListener{
	private Context m_Context = null;
	private Handler m_ReturnHandler = null;

	private android.view.LayoutInflater inflate = null;

	private LinearLayout m_body = null;
	
	private TextView m_Title;

	private EditText m_EditText_code;
	
	private Button b_send;
	
	public PriceAlert_RegisterDialog2(Context context, Handler returnHandler) {
		super(context);
		this.m_Context = context;
		this.m_ReturnHandler = returnHandler;
		initLayout();
	}

	private void initLayout() {
		// 清除標題列
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 設定主版面配置
		inflate = LayoutInflater.from(m_Context);
		m_body = (LinearLayout) inflate.inflate(R.layout.wellabex_pricealert_register_dialog2, null);
		setContentView(m_body);
		
		// 設定標題
		m_Title = (TextView) m_body.findViewById(R.id.textView1);
		m_Title.setTextColor(Color.WHITE);
		m_Title.setText("驗證碼確認");

		// 設定輸入驗證碼
		m_EditText_code = (EditText) m_body.findViewById(R.id.editText1);
		
		
		// 設定 驗證按鈕  
		b_send = (Button) m_body.findViewById(R.id.button1);
		b_send.setText("驗證");
		b_send.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		int viewid = v.getId();

		// This branch is empty. The code check below runs for every click this listener receives,
		// which in this class comes only from b_send.
		if (viewid == R.id.button1) {
			
		}
		if(m_EditText_code.getText().toString().trim().length() > 0){
			// 將資料封包
			JSONObject param = new JSONObject();
			
			SharedPreferences sharedPreferences = TheApp.getTheApp().getSharedPreferences();
			// These values come from the form saved by PriceAlert_RegisterDialog. Missing keys
			// read as empty and are then left out of the JSON.
			String Phone = sharedPreferences.getString("CustMsg_phone","");
			String Nickname = sharedPreferences.getString("CustMsg_nickname","");
			String OTP = m_EditText_code.getText().toString().trim();
			// Any exception in this block is swallowed and the JSON built so far is still sent, so
			// a failure midway leaves the later keys out.
			try {
				if(!Phone.trim().equals("")){
					param.put("Phone",Phone);
				}
				if(!Nickname.trim().equals("")){
					param.put("Nickname", Nickname); 
				}
				if(!OTP.trim().equals("")){
					param.put("OTP", OTP);
				}
				// getPushConfig() is read again for each field, so a null config throws here and
				// ends field collection through the catch below.
				if(SysUtility.GetInstance().getPushConfig().AppId != null){
					param.put("AppId",SysUtility.GetInstance().getPushConfig().AppId);
				}
				
				DeviceInfo info = new DeviceInfo();
				String APPVersion = SysUtility.GetInstance().getPushConfig().AppVersion;
				
				String Token = SysUtility.GetInstance().getGcmToken();
				
				String DeviceId = info.uniqueGlobalDeviceIdentifier(SysUtility.GetInstance().getPushConfig().activityView);
				
				String DeviceVersion = info.systemVersion();
				
				String AppKey = info.uniqueDeviceIdentifier(SysUtility.GetInstance().getPushConfig().activityView);
				
				String Model = info.deviceModel();
				
				String CodeName = info.deviceCodeName();
				
				String TradeMark = info.deviceTradeMark();
				
				// Null values are skipped, so a missing token or device detail just omits that
				// key.
				if(APPVersion != null)param.put("AppVersion",APPVersion);
				if(Token != null)param.put("Token",Token);
				if(DeviceId != null)param.put("DeviceId",DeviceId);
				if(DeviceVersion != null)param.put("DeviceVersion",DeviceVersion);
				if(AppKey != null)param.put("AppKey",AppKey);
				if(Model != null)param.put("Model",Model);
				if(CodeName != null)param.put("CodeName",CodeName);
				if(TradeMark != null)param.put("TradeMark",TradeMark);
					
			} 
			catch (Exception e) {
			}
			
			// 送要求封包
			HttpRequester.requestCustMsgDoValid(param);
			
			// 關閉對話框
			cancel();
		}
		else{
			// The dialog is left open here so a code can still be entered.
			Toast.makeText(m_Context, "請輸入驗證碼", Toast.LENGTH_LONG).show();
		}
			
		
	}

}
