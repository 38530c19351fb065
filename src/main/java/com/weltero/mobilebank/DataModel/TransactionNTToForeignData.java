/*
 * Carries a currency transfer's form values as public strings: two amounts, payer and payee
 * accounts with currency codes and names, a rate and other quote fields, and a remit type with its
 * display name.
 */
package com.weltero.mobilebank.DataModel;

public class TransactionNTToForeignData extends TranDataBase {
        /**
         * Starts at -1, below any valid index, until an account item is chosen.
         */
        public int m_iNTAccountItemIndex = -1;
        public String m_strDelayFlag = "1"; 			//0 預約 ; 1 立即
        
        public String m_strNTTxAmt = "";
        public String m_strTxAmt = "";
        public String m_strPayerAcctNo = "";
        public String m_strPayerCurName = "";
        public String m_strPayerCurcd = "";      
        public String m_strPayeeAcctNo = "";
        public String m_strPayeeCurCName = "";
        public String m_strPayeeCurName = "";
        public String m_strPayeeCurcd = "";
        public String m_strCurcd = "";
        public String m_strRate = "";
        public String m_strEqus = "";
        public String m_strOmdflg = "";
        public String m_strCdrate = "";
        
        public String m_strRemitType = ""; 	    //0.一般匯出匯款 1.緊急匯出匯款 
        public String m_strRemitTypeCName = "";     //0.一般匯出匯款 1.緊急匯出匯款        
}
