/*
 * Carries payment form values as public strings on top of the shared transaction fields; each
 * starts empty.
 */
package com.weltero.mobilebank.DataModel;

public class TranPayData   extends TranDataBase{
        public String PayerAcctNo = "";             //轉出帳戶
        
        public String TransAcctNo = ""; 
        public String WaterFeeNumber = "";
        
        public String FuelsKind = "";
        public String ExpireDate = "";
        public String CheckCode = "";
        
        public String TxAmt = ""; 
	}
