/*
 * Settings for one broker that replace every web-service URL builder in OwnerItem. Here the URLs
 * use https and the host from getMidServer, and leave out the port.
 */
package com.midero.order.shared.owner.item;

import com.midero.order.shared.decode.certificate.CertificateParser;
import com.midero.order.shared.decode.certificate.ChangingParser;

public class MegaSecItem extends OwnerItem  {
	private static final boolean IS_PRODUCTION = true;

	@Override
	public String getCompanyKey() {
		return "700";
	}
	
	/**
	 * Formats to "https". Every URL builder in this class starts with this scheme, unlike the base
	 * class, which uses "http".
	 */
	private String getProtocol() {
		return String.format("h%sps", "tt");
	}
	/**
	 * The builders below call this, so changing the host here changes every URL in this class.
	 */
	@Override
	public String getMidServer() {
		return "trade-b.example";
	}
	/**
	 * Reported to callers but not used in this class's URLs, because getMidServerPortString
	 * returns an empty string.
	 */
	@Override
	public int getMidServerPort() {
		return 6688;
	}
	// The web service URLs carry no explicit port.
	private String getMidServerPortString() {
		return "";
	}
	@Override
	public String getMayAbbreviateCertificate() {
		return "A100000003";
	}

	@Override
	public CertificateParser getCertParser() {
		return new ChangingParser();
	}
	
	@Override
	public String getWSLogin() {
		return String.format("%s://%s%s/WebTrade/MEGALogin/iWOWLogin.%s%s%s%s", getProtocol(), getMidServer(), getMidServerPortString(), "a", "s", "p", "x");
	}
	@Override
	public String getWSStockOrder() {
		return String.format("%s://%s%s/WebTrade/SecuritiesOrder/Order.%s%s%s%s", getProtocol(), getMidServer(), getMidServerPortString(), "a", "s", "p", "x");
	}
	@Override
	public String getWSFuturesOrder() {
		return String.format("%s://%s%s/WebTrade/Trade/InsertFuturesOrder_Mega.%s%s%s%s", getProtocol(), getMidServer(), getMidServerPortString(), "a", "s", "p", "x");
	}
	@Override
	public String getWSStockQuery() {
		return String.format("%s://%s%s/WebQuery/Security/QueryCenter.%s%s%s%s", getProtocol(), getMidServer(), getMidServerPortString(), "a", "s", "p", "x");
	}
	@Override
	public String getWSFuturesQueryOrder() {
		return String.format("%s://%s%s/WebQuery/Futures/QueryOrder.%s%s%s%s", getProtocol(), getMidServer(), getMidServerPortString(), "a", "s", "p", "x");
	}
	@Override
	public String getWSFuturesQueryFill() {
		return String.format("%s://%s%s/WebQuery/Futures/QueryFill.%s%s%s%s", getProtocol(), getMidServer(), getMidServerPortString(), "a", "s", "p", "x");
	}
	@Override
	public String getWSFuturesQueryPosition() {
		return String.format("%s://%s%s/WebQuery/Futures/QueryPosition.%s%s%s%s", getProtocol(), getMidServer(), getMidServerPortString(), "a", "s", "p", "x");
	}
	@Override
	public String getWSFuturesQueryMargin() {
		return String.format("%s://%s%s/WebQuery/Futures/QueryMargin.%s%s%s%s", getProtocol(), getMidServer(), getMidServerPortString(), "a", "s", "p", "x");
	}
	/**
	 * Unlike the base class, which returns an empty string, this points to an AlertStock page
	 * under WebQuery.
	 */
	@Override	
	public String getWST78() {
		return String.format("%s://%s%s/WebQuery/Security/AlertStock.%s%s%s%s", getProtocol(), getMidServer(), getMidServerPortString(), "a", "s", "p", "x");
	};
}
