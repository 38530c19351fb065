/*
 * Copies the reply Vector into m_data and parses it at once in the constructor. Each element from
 * index 2 is a row Vector whose columns fill one FClosePositionRes. Any exception stops parsing at
 * that row; rows before it are kept, and the error is only printed. result returns the live list,
 * not a copy.
 */
package com.midero.order.shared.decode;

import com.midero.order.shared.item.FClosePositionRes;

import java.util.ArrayList;
import java.util.Vector;

public class FClosePositionResParser
{
  Vector m_data = new Vector();

  ArrayList<FClosePositionRes> m_FTransactionResItems;

  void resetData()
  {
    // Because result hands out the same list, callers holding it see it emptied.
    this.m_data.clear();
    this.m_FTransactionResItems.clear();
  }

  public ArrayList<FClosePositionRes> result(){
	  return this.m_FTransactionResItems;
  }

  public FClosePositionResParser(Vector data) {
    // Only the outer Vector is copied; the row Vectors are shared with the caller.
    for (int i = 0; i < data.size(); i++) {
      this.m_data.add(data.elementAt(i));
    }

    // The list must exist before parserVector runs, since parsing adds to it.
    this.m_FTransactionResItems = new ArrayList();
    try {
      // A short row (fewer than 20 columns), a non-String cell or a non-numeric quantity ends up
      // here.
      parserVector();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Records start at index 2 of the reply vector.
  void parserVector()
  {
    // With fewer than 3 elements there are no rows and the list stays empty.
    if (this.m_data.size() >= 3) {
      for (int i = 2; i < this.m_data.size(); i++) {
        Vector infoVecDetail = (Vector)this.m_data.elementAt(i);

        FClosePositionRes FTransactionResData = new FClosePositionRes();
        FTransactionResData.m_strServiceType = "1";
        FTransactionResData.m_strMtype = "0";

        FTransactionResData.m_strComtype = "0";
        // Any value other than "F" in column 2 (O/F) sets the type to "1".
        if (!((String)infoVecDetail.elementAt(2)).trim().equals("F")) {
          FTransactionResData.m_strComtype = "1";
        }
        FTransactionResData.m_strOrdno = ((String)infoVecDetail.elementAt(1));
        FTransactionResData.m_strComno = ((String)infoVecDetail.elementAt(3));
        FTransactionResData.m_strComname = ((String)infoVecDetail.elementAt(4));
        // Example: "  010" trims to "010" and parses to "10".
        String QTY = ((String)infoVecDetail.elementAt(10)).trim();
        int qtyValue = Integer.parseInt(QTY);
        FTransactionResData.m_strQty = new StringBuilder(String.valueOf(qtyValue)).toString();
        String strdate = ((String)infoVecDetail.elementAt(0)).trim();
        FTransactionResData.m_strTrddt = strdate;
        // The time field is the trimmed date text with " -" appended.
        FTransactionResData.m_strTrdtm = (strdate + " -");

        FTransactionResData.m_strLeg1mtype = ((String)infoVecDetail.elementAt(2)).trim();
        FTransactionResData.m_strLeg1comno = ((String)infoVecDetail.elementAt(3)).trim();
        // The name in column 4 is kept untrimmed, here and in m_strComname.
        FTransactionResData.m_strLeg1comname = ((String)infoVecDetail.elementAt(4));
        FTransactionResData.m_strLeg1comym = ((String)infoVecDetail.elementAt(5)).trim();
        FTransactionResData.m_strLeg1stkprc = ((String)infoVecDetail.elementAt(8)).trim();
        FTransactionResData.m_strLeg1callput = ((String)infoVecDetail.elementAt(6)).trim();
        FTransactionResData.m_strLeg1ps = ((String)infoVecDetail.elementAt(7)).trim();
        FTransactionResData.m_strLeg1trdprc1 = ((String)infoVecDetail.elementAt(9)).trim();
        FTransactionResData.m_TradeMoney = ((String)infoVecDetail.elementAt(12)).trim();
        FTransactionResData.m_fee = ((String)infoVecDetail.elementAt(13)).trim();
        // Column 15 goes to m_Earn and column 14 to m_TotalEarn.
        FTransactionResData.m_Earn = ((String)infoVecDetail.elementAt(15)).trim();
        FTransactionResData.m_TotalEarn = ((String)infoVecDetail.elementAt(14)).trim();

        // Column 8 fills both m_strLeg1stkprc and m_Price.
        FTransactionResData.m_Price = ((String)infoVecDetail.elementAt(8)).trim();
        FTransactionResData.m_CCY = ((String)infoVecDetail.elementAt(19)).trim();

        this.m_FTransactionResItems.add(FTransactionResData);
      }
    }
  }
}
