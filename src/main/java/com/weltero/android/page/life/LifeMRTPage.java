/*
 * Shows a zoomable MRT network map for Taipei or Kaohsiung, loaded as a classpath image chosen by
 * the type passed to the constructor. showMRT wires an ImageZoomView, a BasicZoomControl and a
 * LongPressZoomListener around one shared zoom state, and a header click with id 2131099663 opens
 * LifeMenuPage.
 */
package com.weltero.android.page.life;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.R;
import com.weltero.android.page.LifeMenuPage;
import com.weltero.android.page.TemplatePage;
import com.weltero.android.ui.ImageZoom.BasicZoomControl;
import com.weltero.android.ui.ImageZoom.ImageZoomView;
import com.weltero.android.ui.ImageZoom.LongPressZoomListener;
import com.weltero.util.Util;

import java.io.IOException;
import java.io.InputStream;

public class LifeMRTPage extends TemplatePage {
	/**
	 * Values for the constructor's type argument; showMRT compares type against the literals 0 and
	 * 1, which equal TP and KH.
	 */
	public static int TP = 0;
	public static int KH = 1;

	private int type = -1;

	private String imgFile = "";

	public LifeMRTPage(ActivityTemplate mPage, int type) {
		super(mPage);

		this.type = type;

		showMRT();

	}

	public void showMRT() {

		if (type == 0) {

			imgFile = "/Res/Images/TaipeiMRT.jpg";
			actTemp.setMenuTitle("台北捷運路網圖");

		} else if (type == 1) {

			imgFile = "/Res/Images/KaohsiungMRT.jpg";
			actTemp.setMenuTitle("高雄捷運路網圖");
		}

		LinearLayout temp = new LinearLayout(actTemp);

		BasicZoomControl mZoomControl = new BasicZoomControl();
		// --建立ZoomView---
		final ImageZoomView mZoomView = new ImageZoomView(actTemp, null);
		// --設定ZoomView顯示的區域---
		temp.addView(mZoomView, Platform.w, Platform.h - 140);

		// The stream is closed in finally once decodeStream has read it; a failing close is only
		// logged.
		final InputStream imgStream = getClass().getResourceAsStream(imgFile);
		final Bitmap mBitmap;
		try {
			mBitmap = BitmapFactory.decodeStream(imgStream);
		} finally {
			if (imgStream != null) {
				try {
					imgStream.close();
				} catch (IOException e) {
					Util.Log("LifeMRTPage close " + e);
				}
			}
		}

		// The listener and the view are given the same zoom state from the control, so touch
		// gestures change the state the view uses. The view gets its state and image before the
		// control reads its aspect quotient.
		final LongPressZoomListener mZoomListener = new LongPressZoomListener(actTemp.getApplicationContext());
		mZoomListener.setZoomControl(mZoomControl);
		mZoomView.setZoomState(mZoomControl.getZoomState());
		mZoomView.setImage(mBitmap);
		mZoomView.setOnTouchListener(mZoomListener);
		mZoomControl.setAspectQuotient(mZoomView.getAspectQuotient());
		// Centres the pan at 0.5 on both axes with zoom 1, then notifyObservers passes this
		// starting state on to its observers.
		mZoomControl.getZoomState().setPanX(0.5f);
		mZoomControl.getZoomState().setPanY(0.5f);
		mZoomControl.getZoomState().setZoom(1f);
		mZoomControl.getZoomState().notifyObservers();

		TableLayout table = actTemp.getNewContentTable();
		TableRow row = new TableRow(actTemp);
		row.addView(temp);
		table.addView(row);

		actTemp.setLeftButton("返回");

		setOnHeadBtnClickListener(this);

		// The toast explains the gestures: long-press and move up to zoom in, long-press and move
		// down to zoom out.
		Toast.makeText(actTemp, "放大:長按螢幕後往上移動" + "\n" + "縮小:長按螢幕後往下移動", Toast.LENGTH_SHORT).show();
	}

	// ---event handler---
	@Override
	public void OnHeadBtnClick(View btn) {
		Util.Log("ServerPage.OnHeadBtnClick " + btn.getId());
		// Only id 2131099663 is handled, opening LifeMenuPage; other ids do nothing.
		switch (btn.getId()) {
		case 2131099663:
			new LifeMenuPage(actTemp);
			break;

		}
	}

}
