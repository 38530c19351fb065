/*
 * Settings for one broker that use ChangingParser, a host-name order server and their own
 * certificate value. SkisItem extends it and keeps all of these except the order server.
 */
package com.midero.order.shared.owner.item;

import com.midero.order.shared.decode.certificate.CertificateParser;
import com.midero.order.shared.decode.certificate.ChangingParser;

public class MasterlinkItem extends OwnerItem {

	@Override
	public String getOrderServer() {
		return "order-a.example";
	}

	@Override
	public CertificateParser getCertParser() {
		return new ChangingParser();
	}

	@Override
	public String getMayAbbreviateCertificate() {
		return "A100000002";
	}
}
