/*
 * Holds a transfer form's values as public strings on top of the shared fields, such as payer and
 * payee bank and account, an external payee, amount, mail and memo.
 */
package com.weltero.mobilebank.DataModel;

public class TranNTData  extends TranDataBase{
		/**
		 * Starts at -1, below any valid index, until an account is set.
		 */
		public int ACNT_idnex = -1;
        public String PayerBank = ""; //轉出行庫
        public String PayerAcctNo = "";             //轉出帳戶
        public String PayerACNT_KIND ="";
        public String PayerCurcd ="";
        
        public String PayeeBank = "";         //轉入行庫
        public String PayeeAcctNo = ""; 
        public String OtherPayeeBank = "";    //外部轉入行庫
        public String OtherPayeeAcctNo = "";  //外部轉入帳號
        
        public String TxAmt = ""; 
        
        public String CustMail = ""; 
        public String CustMailMemo = ""; 
        public String Memo = ""; 
        
        public boolean ContractFlag;
                
        public String DelayFlag= "1";      //0 預約 ; 1 立即
        
        public String CUR_NAME = "";
        
	}
