/*
 * Keeps one process-wide factory that holds a service id and a MAC address, and turns the id into
 * a matching pair of broker settings (OwnerItem) and OrderService. getOwnerData and
 * getOrderService branch on the same id with the same mapping: "0", "1", "2", "3", "5" and "6"
 * each pick their own pair, and any other value picks the Sino pair. Call setPackageName before
 * either getter, because the default empty id also falls through to Sino. Each getter call builds
 * a new object.
 */
package com.midero.order.shared.owner;

import android.content.Context;

import com.midero.order.shared.conn.CHBService;
import com.midero.order.shared.conn.GfortuneService;
import com.midero.order.shared.conn.MasterLinkService;
import com.midero.order.shared.conn.OrderService;
import com.midero.order.shared.conn.SGTPService;
import com.midero.order.shared.conn.SinoService;
import com.midero.order.shared.conn.SkisService;
import com.midero.order.shared.conn.YucnService;
import com.midero.order.shared.owner.item.CHBItem;
import com.midero.order.shared.owner.item.GfurtuneItem;
import com.midero.order.shared.owner.item.MasterlinkItem;
import com.midero.order.shared.owner.item.MegaSecItem;
import com.midero.order.shared.owner.item.OwnerItem;
import com.midero.order.shared.owner.item.SinoItem;
import com.midero.order.shared.owner.item.SkisItem;
import com.midero.order.shared.owner.item.YucnItem;

public class OwnerFactory {

	private OwnerFactory() {
		
	}
	
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and always returns
	 * this same instance.
	 */
	private static OwnerFactory m_Instance = new OwnerFactory();
	
	public static OwnerFactory getInstance() {
		return m_Instance;
	}	
	
	/**
	 * Starts empty, which matches no branch. A null passed to setPackageName would make the equals
	 * checks in both getters throw NullPointerException.
	 */
	private String m_strOrderServiceID = "";
	public void setPackageName(String strOrderServiceID) {
		m_strOrderServiceID = strOrderServiceID;
	}
	
	public OwnerItem getOwnerData() {
		OwnerItem ownerItem;
		// Each check is an exact string match, so the order of the branches does not change which
		// item is chosen. For example, "4" matches none and gets SinoItem.
		if (m_strOrderServiceID.equals("0"))
			ownerItem = new MegaSecItem();
		else if (m_strOrderServiceID.equals("1")) // masterlink
			ownerItem = new MasterlinkItem();	
		else if (m_strOrderServiceID.equals("2")) // chb	
			ownerItem = new CHBItem();
		else if (m_strOrderServiceID.equals("5")) // skis	
			ownerItem = new SkisItem();			
		else if (m_strOrderServiceID.equals("3")) // yucn
			ownerItem = new YucnItem();		
		else if (m_strOrderServiceID.equals("6")) // Gfurtune
			ownerItem = new GfurtuneItem();
		else
			ownerItem = new SinoItem();
		
		return ownerItem;
	}

	public OrderService getOrderService(Context context) {
		OrderService service;
		
		// Keep this mapping in step with getOwnerData, or the service and the broker settings will
		// disagree. Only the "0" service receives the id itself, and only the "3", "6" and default
		// services receive the Context.
		if (m_strOrderServiceID.equals("0"))
			service = new SGTPService(m_strOrderServiceID);
		else if (m_strOrderServiceID.equals("1"))	// masterlink
			service = new MasterLinkService();	
		else if (m_strOrderServiceID.equals("2"))	// chb
			service = new CHBService();
		else if (m_strOrderServiceID.equals("5"))	// skis
			service = new SkisService();			
		else if (m_strOrderServiceID.equals("3"))	// Yucn
			service = new YucnService(context);
		else if (m_strOrderServiceID.equals("6"))	// Gfurtune
			service = new GfortuneService(context);
		else
			service = new SinoService(context);

		return service;
	}

	/**
	 * Stored and returned as given, with no checks on its format.
	 */
	private String m_strMacAdress = "";
	public void setMacAdress(String strMacAdress) {
		m_strMacAdress = strMacAdress;
	}
	
	public String getMacAdress() {
		return m_strMacAdress;
	}
}
