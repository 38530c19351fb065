/*
 * Turns a stream of node-name/value pairs into a list of FClosePositionMobRes items. Values are
 * gathered into m_tempItem, and the quantity and price parts go into string buffers, until a
 * "fbwost" node closes the record. Closing a record combines the buffered parts, appends the item
 * and starts a new one. initDecode must run before the first procNode, because m_tempItem starts
 * as null.
 */
package com.midero.order.shared.decode;

import android.util.Log;

import com.midero.order.shared.decode.decodeFix.OrderDecoderBase;
import com.midero.order.shared.item.FClosePositionMobRes;

import java.util.ArrayList;

public class FClosePositionMobResParser extends OrderDecoderBase
{
  ArrayList<FClosePositionMobRes> m_arrayList;
  FClosePositionMobRes m_tempItem = null;
  String m_strCloseQuantity;
  String m_strCloseP1;
  String m_strCloseP2;
  String m_strCloseP3;
  String m_strOpenP1;
  String m_strOpenP2;
  String m_strOpenP3;

  public FClosePositionMobResParser()
  {
    this.m_arrayList = new ArrayList();
  }

  protected void initDecode()
  {
    // m_arrayList is not cleared here, so items added by earlier decodes stay in it.
    super.initDecode();
    resetTemp();
  }

  private void resetTemp() {
    this.m_strCloseQuantity = "";
    this.m_strCloseP1 = "";
    this.m_strCloseP2 = "";
    this.m_strCloseP3 = "";
    this.m_strOpenP1 = "";
    this.m_strOpenP2 = "";
    this.m_strOpenP3 = "";

    // A new object is created rather than clearing the old one, so items already added to the list
    // are not changed later.
    this.m_tempItem = new FClosePositionMobRes();
  }

  protected void procNode(String strNodeName, String strNodeValue)
  {
    if (strNodeName.equals("fbwost")) {
      Log.v("", "[watermelon] FClosePositionMobResParser " + this.m_tempItem.getStockName().get(0));
      // The item is added before resetTemp replaces it, so the finished record is kept.
      addOneItem();
      resetTemp();
    } else if (strNodeName.equals("dqcomno")) {
      // Named fields go straight onto the item; quantity and price parts are buffered for
      // addOneItem, and unknown node names are ignored.
      this.m_tempItem.m_strStockId = strNodeValue;
    } else if (strNodeName.equals("comname"))
      this.m_tempItem.m_strStockName = strNodeValue;
    else if (strNodeName.equals("oscomym"))
      this.m_tempItem.m_strStockYearMonth = strNodeValue;
    else if (strNodeName.equals("osstkprc"))
      this.m_tempItem.m_strStockPrice = strNodeValue;
    else if (strNodeName.equals("oscallput"))
      this.m_tempItem.m_strStockCallPut = strNodeValue;
    else if (strNodeName.equals("osqty"))
      this.m_strCloseQuantity = strNodeValue;
    else if (strNodeName.equals("osprtlos"))
      this.m_tempItem.m_strPositionProfitAndLoss_Close = strNodeValue;
    else if (strNodeName.equals("osps"))
      this.m_tempItem.m_strBuySellType_Close = strNodeValue;
    else if (strNodeName.equals("osp1"))
      this.m_strCloseP1 = strNodeValue;
    else if (strNodeName.equals("osp2"))
      this.m_strCloseP2 = strNodeValue;
    else if (strNodeName.equals("osp3"))
      this.m_strCloseP3 = strNodeValue;
    else if (strNodeName.equals("osdt"))
      this.m_tempItem.m_strTransactionDate_Close = strNodeValue;
    else if (strNodeName.equals("osordno"))
      this.m_tempItem.m_strEntrustSequence_Close = strNodeValue;
    else if (strNodeName.equals("ps"))
      this.m_tempItem.m_strBuySellType_Open = strNodeValue;
    else if (strNodeName.equals("p1"))
      this.m_strOpenP1 = strNodeValue;
    else if (strNodeName.equals("p2"))
      this.m_strOpenP2 = strNodeValue;
    else if (strNodeName.equals("p3"))
      this.m_strOpenP3 = strNodeValue;
    else if (strNodeName.equals("dt"))
      this.m_tempItem.m_strTransactionDate_Open = strNodeValue;
    else if (strNodeName.equals("ordno"))
      this.m_tempItem.m_strEntrustSequence_Open = strNodeValue;
  }

  private void addOneItem()
  {
    // Parsing normalizes the quantity, so "0012" becomes "12"; an empty quantity (no "osqty" seen)
    // or text with spaces throws NumberFormatException.
    this.m_tempItem.m_strPositionQuantity_Close = String.valueOf(Integer.parseInt(this.m_strCloseQuantity));
    this.m_tempItem.m_strTransactionPrice_Close = getTransactionPrice(this.m_strCloseP1, this.m_strCloseP2, this.m_strCloseP3);
    this.m_tempItem.m_strTransactionPrice_Open = getTransactionPrice(this.m_strOpenP1, this.m_strOpenP2, this.m_strOpenP3);

    this.m_arrayList.add(this.m_tempItem);
  }

  // Price is P1 plus the fraction P2/P3; when no fraction is given, P1 is returned as is.
  private String getTransactionPrice(String strP1, String strP2, String strP3)
  {
    double dP1 = 0.0D;
    double dP2 = 0.0D;
    double dP3 = 0.0D;
    double dPrice = 0.0D;
    String strPrice = strP1;

    if (strP1.equals("")) {
      dP1 = 0.0D;
    } else {
      dP1 = Double.parseDouble(strP1);
    }

    if (strP2.equals("")) {
      dP2 = 0.0D;
    } else {
      dP2 = Double.parseDouble(strP2);
    }

    // Only P3 may be null; P1 and P2 must be non-null strings.
    if ((strP3 == null) || (strP3.equals("")))
      dP3 = 0.0D;
    else {
      dP3 = Double.parseDouble(strP3);
    }

    // Example: P1 "100", P2 "1", P3 "4" gives 100.25, formatted as "100.25" in the default locale;
    // with P2 or P3 empty or zero, "100" is returned unformatted.
    if ((dP2 != 0.0D) && (dP3 != 0.0D)) {
      dPrice = dP1 + dP2 / dP3;
      strPrice = String.format("%.2f", new Object[] { Double.valueOf(dPrice) });
    }

    return strPrice;
  }

  public Object getResult()
  {
    // The clone is a new list holding the same item objects.
    return this.m_arrayList.clone();
  }

  public boolean bIsOK() {
    // True once at least one record has been closed.
    return !this.m_arrayList.isEmpty();
  }
}
