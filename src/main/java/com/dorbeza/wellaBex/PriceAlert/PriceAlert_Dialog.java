/*
 * Shows a no-title alert dialog whose title and button text are set in code, while the message
 * view keeps whatever text the layout gives it. Pressing the single button clears this app's
 * notifications and then closes the dialog.
 */
package com.dorbeza.wellaBex.PriceAlert;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.wellaBex.R;

public class PriceAlert_Dialog extends Dialog implements View.OnClickListener {
	private Context m_Context = null;
	private Handler m_ReturnHandler = null;

	private android.view.LayoutInflater inflate = null;

	private LinearLayout m_body = null;

	private TextView m_title = null;
	private TextView m_message = null;
	private Button b_yes = null;

	public PriceAlert_Dialog(Context context, Handler returnHandler) {
		super(context);
		this.m_Context = context;
		this.m_ReturnHandler = returnHandler;
		initLayout();
	}

	/**
	 * Runs from the constructor, so the views exist before the dialog is shown. The no-title
	 * feature is requested before setContentView because Android refuses window features once
	 * content is set.
	 */
	private void initLayout() {
		// 清除標題列
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 設定主版面配置
		inflate = LayoutInflater.from(m_Context);
		m_body = (LinearLayout) inflate.inflate(R.layout.wellabex_price_alert_dialog, null);
		setContentView(m_body);

		// 設定 Title
		m_title = (TextView) m_body.findViewById(R.id.textView1);
		m_title.setTextColor(Color.WHITE);
		m_title.setText("到價警示");

		// 設定說明句
		m_message = (TextView) m_body.findViewById(R.id.textView2);

		// 設定 yes
		b_yes = (Button) m_body.findViewById(R.id.button1);
		b_yes.setText("確認");
		b_yes.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();

		if (viewID == R.id.button1) {
			NotificationManager gNotMgr;

			gNotMgr = (NotificationManager) m_Context.getSystemService(Context.NOTIFICATION_SERVICE);
			// cancelAll removes every notification this app has posted, not only the one that led
			// to this dialog.
			gNotMgr.cancelAll();
			cancel();

		}
	}
}
