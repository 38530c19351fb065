/*
 * Shows the welcome layout, whose register button opens a full-height statement dialog. The dialog
 * holds the licence text read from the app's assets. onResume sets the shared exit-app flag to
 * true; the send activity clears it.
 */
package com.dorbeza.wellaBexMsg.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.midero.wellaBex.R;
import com.dorbeza.wellaBexMsg.Manager.IwmFGManger;
import com.dorbeza.wellaBexMsg.view.shared.Awm_Statement_Dialog;

import java.io.IOException;
import java.io.InputStream;

public class Welcome_View extends LinearlayoutBase {

	public Welcome_View(Context context, Handler handler) {
		super(context);
		m_Context = context;
		m_BaseHandler = handler;
		// The layout is inflated only after the context and handler fields are set, because
		// inilayout reads m_Context.
		inilayout();
	}

	@Override
	public void inilayout()
	{
		LayoutInflater.from(m_Context).inflate(R.layout.wellabex_msg_wellcome_view, this);

		Button btnLogin = (Button) findViewById(R.id.button_Register);
		btnLogin.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		IwmFGManger.getInstance().SetIsExitApp(true);
	}

	@Override
	public void onClick(View v) {
		int nViewid = v.getId();
		if (nViewid == R.id.button_Register) 
		{
			ShowStatement();

		}
	}

	private void ShowStatement()
	{
		AssetManager assetManager = m_Context.getAssets();
		Awm_Statement_Dialog statement_Dialog = new Awm_Statement_Dialog(m_Context, m_BaseHandler, R.style.wellabex_FullHeightDialog);

		
		try
		{
			// If opening or reading the asset throws, the stack trace is printed. The dialog is
			// still shown, but without the title or content set.
			InputStream inputStream = assetManager.open("SysLicence.txt");
			String strTemp = IwmFGManger.getInstance().readTextFile(inputStream);
			inputStream.close();
			statement_Dialog.setStatementTitle("註冊聲明");
			statement_Dialog.setContent(strTemp);

		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		statement_Dialog.show();
	}
}
