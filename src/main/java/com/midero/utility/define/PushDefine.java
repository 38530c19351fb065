package com.midero.utility.define;

import com.midero.utility.OnPushRequestListener;
import com.midero.utility.R;

public class PushDefine {
	public static String NOTIFY_CLICK_START_ACTIVITY_NAME = "com.midero.utility.ReceiveRegistration";
	// application icon. default R.drawable.notification;
	// Please modify this if you application has own icon.
	public static int APP_ICON_ID = R.drawable.notification;
	/**
	 * Starts as null and is public and mutable, so any code may replace it at any time.
	 */
	public static OnPushRequestListener ON_PUSH_REQUEST_LISTENER = null;
}
