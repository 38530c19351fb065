/*
 * Base broker settings that every item in the factory extends, with defaults for company key, mid
 * server, certificate value and web-service URLs. Subclasses override only what differs. Both
 * parser getters return null here, so callers must check for null or know which one the chosen
 * item overrides.
 */
package com.midero.order.shared.owner.item;

import android.content.Context;

import com.midero.order.shared.decode.certificate.CertificateParser;
import com.midero.order.shared.decode.certificate.TWParser;

public abstract class OwnerItem  {
	public String getCompanyKey() {
		return "000";
	}
	public int getMidServerPort() {
		return 8401;
	}
	public String getMidServer() {
		return "trade-a.example";
	}
	public String getMayAbbreviateCertificate() {
		return "MayAbbreviateCertificate";
	}
	public String getWSLogin() {
		// Calls getMidServer through the object, so a subclass that overrides only the host still
		// changes this URL. The port here is always 8400, whatever getMidServerPort returns.
		return String.format("%sttp://%s:8400/WebTrade/ConcordLogin/iPadLogin.as%s%s", "h", getMidServer(), "p", "x");
	}
	public String getWSStockOrder() {
		return String.format("ht%sp://%s:8400/WebTrade/SecuritiesOrder/Order.a%sp%s", "t", getMidServer(), "s", "x");
	}
	public String getWSFuturesOrder() {
		return String.format("ht%sp://%s:8400/WebTrade/Trade/InsertFuturesOrder_Concord.%ssp%s", "t", getMidServer(), "a", "x");
	}
	public String getWSStockQuery() {
		return String.format("%sttp://%s:8400/WebTrade/SecuritiesQuery/QueryCenter.a%s%sx", "h", getMidServer(), "s", "p");
	}
	/**
	 * The futures query URLs use an /Admin/Query path and http on port 8400, built the same way as
	 * the login URL.
	 */
	public String getWSFuturesQueryOrder() {
		return String.format("htt%s://%s:8400/Admin/Query/QueryOrder.%ss%sx", "p", getMidServer(), "a", "p");
	}
	public String getWSFuturesQueryFill() {
		return String.format("h%stp://%s:8400/Admin/Query/QueryFill.%s%spx", "t", getMidServer(), "a", "s");
	}
	public String getWSFuturesQueryPosition() {
		return String.format("htt%s://%s:8400/Admin/Query/QueryPosition.a%sp%s", "p", getMidServer(), "s", "x");
	}
	public String getWSFuturesQueryMargin() {
		return String.format("h%stp://%s:8400/Admin/Query/QueryMargin.a%s%sx", "t", getMidServer(), "s", "p");
	}
	/**
	 * An empty string means this item has no such URL. MegaSecItem is the only class here that
	 * overrides it.
	 */
	public String getWST78() {
		return "";
	};
	public boolean extraPasswordTag() {
		return false;
	}
	public boolean authHKSec() {
		return false;
	}
	/**
	 * Null unless overridden. CHBItem, MasterlinkItem and MegaSecItem return a ChangingParser.
	 */
	public CertificateParser getCertParser() {
		return null;
	}
	/**
	 * Null unless overridden. GfurtuneItem, SinoItem and YucnItem build a TWParser from the given
	 * Context.
	 */
	public TWParser getTWCertParser(Context context) {
		return null;
	}
	public String getStockOrigin() {
		return "";
	}
	/**
	 * Empty by default, and MegaSecItem does not override it, so its order server stays empty.
	 */
	public String getOrderServer() {
		return "";
	}
}
