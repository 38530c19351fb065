/*
 * Settings for one broker that override the OwnerItem defaults with the ChangingParser certificate
 * parser, an order server address and a certificate value.
 */
package com.midero.order.shared.owner.item;

import com.midero.order.shared.decode.certificate.CertificateParser;
import com.midero.order.shared.decode.certificate.ChangingParser;

public class CHBItem extends OwnerItem {
	
	@Override
	public CertificateParser getCertParser() {
		return new ChangingParser();
	}
	@Override
	public String getOrderServer() {
		return "203.0.113.10";
	}
	@Override
	public String getMayAbbreviateCertificate() {
		return "A100000001";
	}
}
