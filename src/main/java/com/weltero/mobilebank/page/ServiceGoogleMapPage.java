package com.weltero.mobilebank.page;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.weltero.mobilebank.ATMObj;
import com.weltero.mobilebank.BranchObj;

/**
 * Map of one branch or ATM (extras TYPE "Branch"/"ATM", DATA the BranchObj/ATMObj, Lat/Long the user's
 * position), started from ServiceBankPage.
 */
public class ServiceGoogleMapPage extends MapActivity {

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		String place;
		double lat, lon;
		if ("Branch".equals(b.getString("TYPE"))) {
			BranchObj o = (BranchObj) b.getSerializable("DATA");
			place = o.name + "\n" + o.addr + "\n" + o.tel;
			lat = o.lat;
			lon = o.lon;
		} else {
			ATMObj o = (ATMObj) b.getSerializable("DATA");
			place = o.bank_name + "\n" + o.addressdetail + "\n" + o.work_time;
			lat = o.lat;
			lon = o.lon;
		}
		setTitle(place.substring(0, place.indexOf('\n')));

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView info = new TextView(this);
		info.setText(place + "\n您的位置: " + b.getDouble("Lat") + "," + b.getDouble("Long"));
		layout.addView(info);
		MapView map = new MapView(this, "");
		map.getController().setZoom(16);
		map.getController().setCenter(new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6)));
		layout.addView(map);
		setContentView(layout);
	}
}
