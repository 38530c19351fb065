/*
 * Certificate-check entry points: one without an order, and one each for a new order item, a stock
 * order response and a futures order response, the last two with a delete flag.
 */
package com.midero.wellaBex.ui.shared;

import android.content.Context;

import com.midero.order.shared.item.FOrderRes;
import com.midero.order.shared.item.OrderItem;
import com.midero.order.shared.item.SOrderRes;

public interface CheckCertListener {
    public boolean checkCertificate(Context context);

    public boolean checkCertificate(Context context, OrderItem symbolobj);

    public boolean checkCertificate(Context context, SOrderRes sOrderRes, boolean bisdelete);

    public boolean checkCertificate(Context context, FOrderRes fOrderRes, boolean bisdelete);
}
