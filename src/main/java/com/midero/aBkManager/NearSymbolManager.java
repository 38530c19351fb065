/*
 * Maps each real ID to its corresponding symbol ID in a Hashtable held by a lazily created
 * singleton; GetCorrSymbol returns null for an unknown real ID.
 */
package com.midero.aBkManager;

import java.util.Hashtable;

public class NearSymbolManager {
    private static NearSymbolManager m_instance = null;

    private Hashtable<String, String> m_htFutureNearSymbol = new Hashtable<String, String>();

    public static void Init() {
        if (m_instance == null) {
            m_instance = new NearSymbolManager();
        }
    }

    public static void UnInit() {
        if (m_instance != null) {
            m_instance = null;
        }
    }

    public static NearSymbolManager getInstance() {
        return m_instance;
    }

    /**
     * The second argument is the key. A repeated real ID replaces the earlier symbol, and
     * Hashtable throws NullPointerException for a null key or value.
     */
    public void AddCorrSymbol(String strSymbolID, String strRealID) {
        m_htFutureNearSymbol.put(strRealID, strSymbolID);
    }

    public String GetCorrSymbol(String strRealID) {
        return m_htFutureNearSymbol.get(strRealID);
    }

    public void RemoveCorrSymbol(String strRealID) {
        m_htFutureNearSymbol.remove(strRealID);
    }
}
