/*
 * Builds a deposit/withdrawal list from a reply Vector. Element 1 holds a count, and each later
 * element is a row mapped to FIOMoneyListRes, with type code "D" labelled as a deposit and any
 * other code as a withdrawal. Parse errors are printed, and rows read before the error are kept.
 */
package com.midero.order.shared.decode;

import com.midero.order.shared.item.FIOMoneyListRes;

import java.util.ArrayList;
import java.util.Vector;

public class FIOMoneyListResParser
{
  Vector m_data = new Vector();

  ArrayList<FIOMoneyListRes> m_SBillQueryListResItems;

  public ArrayList<FIOMoneyListRes> result(){
	  // Returns the live list, not a copy.
	  return m_SBillQueryListResItems;
  }

  public FIOMoneyListResParser(Vector data) {
    for (int i = 0; i < data.size(); i++) {
      this.m_data.add(data.elementAt(i));
    }

    this.m_SBillQueryListResItems = new ArrayList();
    try {
      parserVector();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Element 1 holds the record count; records follow from index 2.
  void parserVector()
  {
    int size = Integer.parseInt((String)this.m_data.elementAt(1));
    // The count only gates the loop: "0" yields an empty list even if rows follow, and otherwise
    // the Vector size decides how many rows are read.
    if (size != 0)
      for (int i = 2; i < this.m_data.size(); i++) {
        Vector infoVecDetail = (Vector)this.m_data.elementAt(i);
        FIOMoneyListRes SBillQueryResData = new FIOMoneyListRes();
        String typeStr;
        // The code is compared untrimmed, so " D" is labelled a withdrawal.
        if (((String)infoVecDetail.elementAt(2)).equals("D"))
          typeStr = "存款";
        else {
          typeStr = "提款";
        }

        SBillQueryResData.m_strDate = ((String)infoVecDetail.elementAt(0)).trim();
        SBillQueryResData.m_strCCY = ((String)infoVecDetail.elementAt(3)).trim();
        SBillQueryResData.m_strBill = ((String)infoVecDetail.elementAt(4)).trim();
        SBillQueryResData.m_strType = typeStr;

        this.m_SBillQueryListResItems.add(SBillQueryResData);
      }
  }
}
