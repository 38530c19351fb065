/*
 * Stand-in for Google's push service (GCM), which is not rebuilt: it answers the app's REGISTER request
 * (the service intent to com.google.android.gsf that SysUtility starts) with a REGISTRATION broadcast that
 * carries a new registration ID, and can deliver a push message (RECEIVE with "alert") to the app, the way
 * the device's push service would. Uses Robolectric's record of started services.
 */
package stubs.push;

import android.app.Application;
import android.content.Intent;

import java.util.UUID;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

public final class GcmStandIn {
    private GcmStandIn() {
    }

    /** Answers the pending REGISTER request, if any; returns the registration ID sent, or null. */
    public static String deliverRegistration(Application app) {
        ShadowApplication shadow = Shadows.shadowOf(app);
        Intent request;
        while ((request = shadow.getNextStartedService()) != null) {
            if ("com.google.android.c2dm.intent.REGISTER".equals(request.getAction())
                    && request.getStringExtra("sender") != null) {
                String id = "APA91-" + request.getStringExtra("sender") + "-" + UUID.randomUUID();
                Intent reply = new Intent("com.google.android.c2dm.intent.REGISTRATION");
                reply.setPackage(app.getPackageName());
                reply.addCategory(app.getPackageName());
                reply.putExtra("registration_id", id);
                app.sendBroadcast(reply);
                return id;
            }
        }
        return null;
    }

    /** Delivers a push message to the app. */
    public static void deliverMessage(Application app, String alert) {
        Intent msg = new Intent("com.google.android.c2dm.intent.RECEIVE");
        msg.setPackage(app.getPackageName());
        msg.addCategory(app.getPackageName());
        msg.putExtra("alert", alert);
        app.sendBroadcast(msg);
    }
}
