/*
 * Logging entry points that do nothing as written: the tagged methods have empty bodies, and with
 * DEBUG false the one-argument logInfo never forwards its text.
 */
package com.midero;

public class LogUtil {
    public static final boolean DEBUG = false;
    public static final String LOG_TAG = "SysUtility";

    static public void logInfo(String strLog) {
        if (DEBUG) {
            logInfo(LOG_TAG, strLog);
        }
    }

    static public void logInfo(final String strTag, final String strLog) {
    }

    static public void logData(final String strTag, final String strLog) {
    }

    static public void logError(String strTag, String strLog) {
    }
}
