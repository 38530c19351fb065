/*
 * Settings for one broker that use the Context-based TWParser instead of getCertParser and set
 * their own order server, company key, stock origin and mid-server port.
 */
package com.midero.order.shared.owner.item;

import android.content.Context;

import com.midero.order.shared.decode.certificate.TWParser;

public class GfurtuneItem extends OwnerItem  {

	@Override
	public TWParser getTWCertParser(Context context) {
		return new TWParser(context);
	}
	@Override
	public String getOrderServer() {
		return "203.0.113.20";
	}

	@Override
	public String getCompanyKey() {
		return "F648";
	}
	@Override
	public String getStockOrigin() {
		return "13";
	}
	@Override
	public int getMidServerPort() {
		return 8060;
	}
}
