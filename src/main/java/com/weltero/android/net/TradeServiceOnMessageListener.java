/*
 * Callback interface for server commands that carry a Vector or JSONObject payload, plus login
 * replies.
 */
package com.weltero.android.net;

import java.util.Vector;

import org.json.JSONObject;

public interface TradeServiceOnMessageListener {
    void onMessage(String cmd, Vector messages);

    void onMessage(String cmd, JSONObject message);

    void onLogin(String cmd, Vector messages);
}
