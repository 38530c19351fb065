/*
 * Connects this client to a trade server through a TradeService, turns the server's replies into
 * query results and notification items, and builds signed stock order, change and delete messages.
 * CheckMultiAcccount must run first: it creates the TradeService, stores the user id in Profile
 * and starts the login. onLogin then fills the stock and futures account lists. The request
 * methods set the parse listener and send commands. Replies come back through onMessage, which
 * hands each one to a parser or builds a NotifyItem, and routes types it does not handle to the
 * parent class.
 */
package com.midero.order.shared.conn;

import android.content.SharedPreferences;
import android.util.Log;

import com.midero.order.shared.com.activity.item.NotifyItem;
import com.midero.order.shared.conn.masterLink.Base64;
import com.midero.order.shared.conn.masterLink.DigestSigCHB;
import com.midero.order.shared.conn.masterLink.Profile;
import com.midero.order.shared.conn.masterLink.TradeService;
import com.midero.order.shared.conn.masterLink.TradeServiceCommands;
import com.midero.order.shared.conn.masterLink.TradeServiceOnMessageListener;
import com.midero.order.shared.decode.FMarginResParser;
import com.midero.order.shared.decode.FOrderResParser;
import com.midero.order.shared.decode.FPositionResParser;
import com.midero.order.shared.decode.FTransactionResParser;
import com.midero.order.shared.decode.OnParseOKListener;
import com.midero.order.shared.decode.SBillQueryDetailResParser;
import com.midero.order.shared.decode.SBillQueryListResParser;
import com.midero.order.shared.decode.SBillQueryResParser;
import com.midero.order.shared.decode.SInventoryResParser;
import com.midero.order.shared.decode.SOrderResParser;
import com.midero.order.shared.decode.STransactionResParser;
import com.midero.order.shared.decode.certificate.CertificateParserListener;
import com.midero.order.shared.item.AccountData;
import com.midero.order.shared.item.SOrderRes;
import com.midero.order.shared.item.itemFix.OrderItem_Stock;

import java.util.Vector;

public class CHBService extends MasterLinkService implements OrderConnetListener , CertificateParserListener, TradeServiceOnMessageListener{

    /**
     * Log tag used by the request and response traces in this class.
     */
    private static final String TAG = "CHBService";

    /**
     * The trade server address comes from the inherited owner item, so m_ownerItem must already be
     * set before this constructor body runs. The same object supplies the certificate parser.
     */
    public CHBService() {
        Profile.TRADE_SERVER = m_ownerItem.getOrderServer();
        /**----------------------------- Report initialize -----------------------------**/
        m_onParseOkListener = null;
        // The loop runs over the length of F1SymList, so MtycoonSymList and MtycoonSymList2 need
        // at least as many entries. Entry i maps the F1 symbol and the second Mtycoon symbol to
        // the same Mtycoon symbol.
        for ( int i = 0; i < F1SymList.length; i++ )
        {
               m_F1ToMtycoon.put(F1SymList[i], MtycoonSymList[i]);
               m_Mtycoon2ToMtycoon1.put(MtycoonSymList2[i], MtycoonSymList[i]);
        }

        // Registering this object as the listener sends the certificate parser's callbacks back
        // into this service.
        m_certificateParser = m_ownerItem.getCertParser();
        m_certificateParser.setCertificateParserListener(this);
    }

    /**
     * Returns true only when a login request was actually sent. The login result is not known when
     * this returns; it arrives later through onLogin or onErrorMessage.
     */
    @Override
    public boolean CheckMultiAcccount (String strAccount, String strPassword, String strBranchCode )
    {
        String idStr = strAccount;
        // The password is sent as Base64 text padded with trailing spaces to at least 16
        // characters. For example, a 3-byte password encodes to 4 characters and gains 12 spaces.
        String pwEn = Base64.encodeBytes(strPassword.getBytes());
        int i = pwEn.length();
		while (pwEn.length() < 16) {
			pwEn += " ";
			i++;

		}
		// These Profile values are shared state. SUB_ID is later put into every order's caIdNo
		// field and into the change-password request, so it must be set before any of those are
		// built.
		Profile.SUB_ID = strAccount;
		Profile.SUB_PWD = strPassword;

		// The raw password length decides the branch, not the encoded length. A password of 12 or
		// more characters never opens a connection.
		if (strPassword.length() < 12) {
			i = idStr.length();
			// Pads the account id with trailing spaces to 10 characters. For example, "A12345"
			// gains 4 spaces, and an id of 10 or more characters is left as is.
			while (i < 10) {
				idStr += " ";
				i++;
			}
            // Any earlier connection is uninitialised and dropped before a new one is made, so
            // only one TradeService sends commands at a time.
            if (tradeService != null) {
                tradeService.uninit();
                tradeService = null;
            }
			tradeService = new TradeService(Profile.TRADE_SERVER);
			tradeService.setTradeServiceOnMessageListener(this);
			tradeService.login(idStr, pwEn, strBranchCode);
		} else {
            // On this branch the wait flag is set at once and false is returned, with no server
            // contact.
            m_bwaitLoginServer = true;
            return false;
		}
        return true;
    }

    /**
     * The one exact disconnect text becomes a re-login request to the order message listener, and
     * nothing is sent if no listener is attached. Every other text becomes an error NotifyItem.
     */
    @Override
    public void onErrorMessage(String result) {
        if (result.equals("交易主機連線中斷,請重新連線!")) {
            if (m_orderMessageListener != null) {
                m_orderMessageListener.addOrderMessageInfo(new OrderMessageInfo(OrderMessageInfo.ORDER_MSG_RELOGIN, new NotifyItem()));
            }
        }else {
            NotifyItem item = new NotifyItem();
            item.m_iItemStatus = 0;
            item.m_strMainTitle = "發生錯誤";
            // Splits long texts after 12 characters: the first 12 go into the subtitle and the
            // rest into the content. For example, the signing failure text "憑證簽章失敗" has 6
            // characters, so it all becomes the subtitle and the content is empty.
            if (result.length() > 12) {
                item.m_strSubTitle = result.substring(0, 12);
                item.m_strContent = result.substring(12);
            }else {
                item.m_strSubTitle = result;
                item.m_strContent = "";
            }
            // The item is passed to sendReportMessage, the same path the push reports in onMessage
            // use.
            sendReportMessage(item);
        }
    }

    /**
     * "0000" is the success code. On success, everything built from a previous login is rebuilt
     * from data. On failure, the first data element is kept as the login error text. Both outcomes
     * end with m_bwaitLoginServer set to true.
     */
    @Override
    public void onLogin(String result, Vector data) {
        if (result.equals("0000")) {	//success
            m_connect = true;
            // These four lists are cleared together so accounts from an earlier login do not mix
            // with the new ones.
            m_UserInfodata.clear();
            Profile.ACCOUNT_LIST.clear();
            acStockArray.clear();
            acFutureArray.clear();

            for (int i = 0; i < data.size(); i++)
                m_UserInfodata.add(data.elementAt(i));

            // Elements from index 5 on are account records: element 0 is the type ("S" or "F"),
            // element 1 the company code, element 2 the account number. The first five elements
            // are not accounts; element 1 of the outer list is used as the account name.
            for ( int i = 5; i < m_UserInfodata.size(); i++) {
                String secId = (String) ((Vector)m_UserInfodata.elementAt(i)).elementAt(1);
                Log.i("Login", "[MtyconnActicity.onLogin] account type=" + ((Vector)m_UserInfodata.elementAt(i)).elementAt(0));
                if (((String)((Vector)m_UserInfodata.elementAt(i)).elementAt(0)).equals("S") ) {
                    Log.i("Login", "[MtyconnActicity.onLogin]" + ((Vector) m_UserInfodata.elementAt(i)).elementAt(1));
                    // The company code of each stock account is cut to 4 characters and written
                    // back into the record itself. This means ACCOUNT_LIST and CURRENT_ACCOUNT see
                    // the shortened value too. For example, "98765" becomes "9876".
                    if (secId.length() > 4)
                        secId = secId.substring(0, 4);
                    ((Vector)m_UserInfodata.elementAt(i)).setElementAt(secId, 1);

                    // The first "S" account becomes the current stock account only when none is
                    // set. A value left from an earlier session is kept, because this method does
                    // not reset it.
                    if ( Profile.CURRENT_ACCOUNT == null )
                        Profile.CURRENT_ACCOUNT = (Vector) m_UserInfodata.elementAt(i);
                }

                // The first "F" account becomes the current futures account, under the same rule
                // as for stock accounts: a value already set is not replaced.
                if ( Profile.CURRENT_FOACCOUNT == null && ((String)((Vector)m_UserInfodata.elementAt(i)).elementAt(0)).equals("F")) {
                    Log.i("Login", "[MtyconnActicity.onLogin]" + ((Vector) m_UserInfodata.elementAt(i)).elementAt(1));
                    Profile.CURRENT_FOACCOUNT = (Vector) m_UserInfodata.elementAt(i);
                }

                // Records of any type, including types other than "S" and "F", are added to
                // ACCOUNT_LIST.
                Profile.ACCOUNT_LIST.add(m_UserInfodata.elementAt(i));

            }

            // AccountData objects are built only for "S" and "F" records, in list order. The order
            // builders later read company and account number from these objects.
            for (int m = 0; m < Profile.ACCOUNT_LIST.size(); m++) {
                Vector acvec = (Vector) Profile.ACCOUNT_LIST.elementAt(m);
                if ( acvec.elementAt(0).equals("S") ) {
                    AccountData ac = new AccountData();
                    ac.m_strUsertype = (String) acvec.elementAt(0);
                    ac.m_strActno = (String) acvec.elementAt(2);
                    ac.m_strIdno = Profile.SUB_ID;
                    ac.m_strCompany = (String) acvec.elementAt(1);
                    // Every account gets the same name, taken from element 1 of the login data
                    // with spaces trimmed.
                    ac.m_strActname = ((String) m_UserInfodata.elementAt(1)).trim();
                    acStockArray.add(ac);
                }else if ( acvec.elementAt(0).equals("F") ) {
                    AccountData ac = new AccountData();
                    ac.m_strUsertype = (String) acvec.elementAt(0);
                    ac.m_strActno = (String) acvec.elementAt(2);
                    ac.m_strIdno = Profile.SUB_ID;
                    ac.m_strCompany = (String) acvec.elementAt(1);
                    ac.m_strActname = ((String) m_UserInfodata.elementAt(1)).trim();
                    acFutureArray.add(ac);
                }
            }

            m_bwaitLoginServer = true;
        }else {
            // Without data, m_loginErrorMsg keeps whatever value it had before.
            if (data != null && data.size() > 0)
                m_loginErrorMsg = (String) data.elementAt(0);

            m_bwaitLoginServer = true;
        }
    }

    /**
     * Query replies go through a parser. setQueryData stores the parser's result under a fixed
     * key, and m_onParseOkListener is told whether the result is non-empty. Order replies and push
     * reports become NotifyItems for sendReportMessage. Types this class does not list fall
     * through to the parent's onMessage.
     */
    @Override
    public void onMessage(String strType, String result, Vector data) {
        // 7001 has no reply layout, so its data is the one raw text element.
        if ( data.size() < 3 && !strType.equals(TradeServiceCommands.SetPassword) ) {
            // Short replies are reported as a failed parse through m_onParseOkListener. This is
            // only possible when the listener was set by an earlier request; the constructor
            // leaves it null.
            m_onParseOkListener.onReqResParseOk(false);
            return;

        }else if ( strType.equals(TradeServiceCommands.RequestQueryCHB) ) {
            Log.v(TAG, "證券委託回報 Response");

            // The key passed to setQueryData ("OrderResReq" here) is how the stored result is
            // looked up, so each query type uses its own key.
            SOrderResParser sOrderResParser =new SOrderResParser(data, "2");
            setQueryData(sOrderResParser.result(), "OrderResReq");
            m_onParseOkListener.onReqResParseOk(!sOrderResParser.result().isEmpty());
        }

        else if ( strType.equals(TradeServiceCommands.WarehouseQuery) ) {
            Log.v(TAG, "證券庫存查詢 Response");

            SInventoryResParser sInventoryParser =new SInventoryResParser(data);
            setQueryData(sInventoryParser.result(), "InventoryResReq");
            m_onParseOkListener.onReqResParseOk(!sInventoryParser.result().isEmpty());
        }

        else if ( strType.equals(TradeServiceCommands.ApproveQuery) ) {
            Log.v(TAG, "證券成交回報 Response");

            STransactionResParser sTransactionResParser =new STransactionResParser(data);
            setQueryData(sTransactionResParser.result(), "TransactionResReq");
            m_onParseOkListener.onReqResParseOk(!sTransactionResParser.result().isEmpty());
        }

        else if (strType.equals(TradeServiceCommands.FutureOptionRequestQuery) ) {
            Log.v(TAG, "期權委託回報 Response");

            FOrderResParser fOrderResParser =new FOrderResParser(data);
            setQueryData(fOrderResParser.result(), "FOrderResReq");
            m_onParseOkListener.onReqResParseOk(!fOrderResParser.result().isEmpty());
        }

        else if ( strType.equals(TradeServiceCommands.FutureOptionApproveQuery) ) {
            Log.v(TAG, "期權成交回報 Response");

            FTransactionResParser fTransactionResParser =new FTransactionResParser(data);
            setQueryData(fTransactionResParser.result(), "FTransactionResReq");
            m_onParseOkListener.onReqResParseOk(!fTransactionResParser.result().isEmpty());
        }
        else if ( strType.equals(TradeServiceCommands.FutureOptionOpenInterestQuery) ) {
            Log.v(TAG, "期權未平倉查詢 Response");

            FPositionResParser fPositionResParser =new FPositionResParser(data);
            setQueryData(fPositionResParser.result(), "PositionResReq");
            m_onParseOkListener.onReqResParseOk(!fPositionResParser.result().isEmpty());
        }
        else if ( strType.equals(TradeServiceCommands.FutureOptionFinanceQuery) ) {
            Log.v(TAG, "期權保證金查詢 Response");

            FMarginResParser fMarginResParser =new FMarginResParser(data);
            setQueryData(fMarginResParser.result(), "MarginResReq");
            m_onParseOkListener.onReqResParseOk(!fMarginResParser.result().isEmpty());
        }
        else if ( strType.equals(TradeServiceCommands.OrderRequest) ) {		//證券下單
            Log.v(TAG, "證券下單 Response");

            NotifyItem item = new NotifyItem(data, true);
            sendReportMessage(item);

        }
        else if ( strType.equals(TradeServiceCommands.FutureOptionOrderRequest) ) {    //期貨下單
            Log.v(TAG, "期貨下單 Response");

            NotifyItem item = new NotifyItem(data, false);
            sendReportMessage(item);
        }

        else if ( strType.equals(TradeServiceCommands.FutureOptionRequestFeedback) ) {    //期貨委託主動回報
            Log.v(TAG, "期貨委託主動回報 Response");

            // For futures order push reports, the subtitle joins elements 4 to 8 with "-". The
            // content is element 18 (shown as the price) followed by the status text that
            // getStatus gives for element 27. Both values are trimmed first.
            NotifyItem item = new NotifyItem("委託主動回報", "", 107);
            item.m_iReceiveStatus = 107;

            item.m_strSubTitle = ((String)data.elementAt(4)).trim() + "-" +
                    ((String)data.elementAt(5)).trim() + "-" +
                    ((String)data.elementAt(6)).trim() + "-" +
                    ((String)data.elementAt(7)).trim() + "-" +
                    ((String)data.elementAt(8)).trim();

            String strPrice = ((String)data.elementAt(18)).trim();

            String strStatus = getStatus(  ((String)data.elementAt(27)).trim()  );

            item.m_strContent = strPrice + strStatus;
            sendReportMessage(item);
        }
        else if ( strType.equals(TradeServiceCommands.RequestFeedbackCHB) ) {		//證券委託主動回報
            Log.v(TAG, "證券委託主動回報 Response");

            NotifyItem item = new NotifyItem("委託主動回報", "", 107);
            item.m_iReceiveStatus = 107;
            //取得價格
            String strPrice = getPrice( ((String)data.elementAt(9)).trim() );

            //取得委託單狀態
            String strTypeICD = ((String)data.elementAt(13)).trim();
            // Element 13 selects the volume: "I" uses element 10, and any other value uses element
            // 11. An empty volume is shown as "0".
            String strVolumn = ((String)data.elementAt(10)).trim();
            if (strTypeICD.equals("I"))
                strVolumn = ((String)data.elementAt(10)).trim();
            else
                strVolumn = ((String)data.elementAt(11)).trim();

            if ( strVolumn.equals("") )
                strVolumn = "0";

            // The subtitle starts as element 3 followed by element 2 in parentheses. The status
            // lookup below then adds either the price or a status label to it.
            String strTitle = ((String)data.elementAt(3)).trim() + "(" + ((String)data.elementAt(2)).trim() + ")  ";
            String strStatus;
            // When element 12 is not a known code, getCHBStatus returns an empty string. In that
            // case the content is the raw text in element 16, and the price goes into the title. A
            // known code puts the label in the title and the price and volume in the content, for
            // example "價:25.5  量:3".
            if( getCHBStatus(((String)data.elementAt(12)).trim()).equals("") )
            {
                strStatus = ((String)data.elementAt(16)).trim();
                strTitle += " 價:" + strPrice;
            }
            else
            {
                strTitle += " " + getCHBStatus( ((String)data.elementAt(12)).trim()  );
                strStatus = "價:" + strPrice + "  量:" + strVolumn;
            }
            item.m_strSubTitle = strTitle;
            item.m_strContent = strStatus;
            item.m_iItemStatus = 1;

            sendReportMessage(item);
        }
        else if ( strType.equals(TradeServiceCommands.FutureOptionApproveFeedback) ) {		//期貨成交主動回報
            Log.v(TAG, "期貨成交主動回報 Response");
            // The futures deal report uses the same five-part subtitle as the futures order
            // report. Elements 17 and 18 are shown as the deal price and deal volume.
            NotifyItem item = new NotifyItem("成交回報", "", 107);
            item.m_iReceiveStatus = 107;
            item.m_strSubTitle = ((String)data.elementAt(4)).trim() + "-" +
                    ((String)data.elementAt(5)).trim() + "-" +
                    ((String)data.elementAt(6)).trim() + "-" +
                    ((String)data.elementAt(7)).trim() + "-" +
                    ((String)data.elementAt(8)).trim();
            item.m_strContent = "成交價:" + ((String)data.elementAt(17)).trim() + " 成交量:" + ((String)data.elementAt(18)).trim();

            sendReportMessage(item);
        }
        else if ( strType.equals(TradeServiceCommands.ApproveFeedback) ) {		//證券成交主動回報
            Log.v(TAG, "證券成交主動回報 Response");
            NotifyItem item = new NotifyItem("成交回報", "", 107);
            item.m_iReceiveStatus = 107;
            // The stock deal report reads element 3 with element 2 in parentheses for the title,
            // and elements 8 and 9 for the deal price and volume.
            item.m_strSubTitle = ((String)data.elementAt(3)).trim() + "(" + ((String)data.elementAt(2)).trim() + ")";
            item.m_strContent = "成交價:" + ((String)data.elementAt(8)).trim() + " 成交量:" + ((String)data.elementAt(9)).trim();
            item.m_iItemStatus = 1;
            sendReportMessage(item);
        }
        else if ( strType.equals(TradeServiceCommands.WeekBillQuery) ) {		//證券交割金額查詢
            Log.v(TAG, "證券交割金額查詢 Response");

            SBillQueryResParser SBillQueryParser =new SBillQueryResParser(data);
            setQueryData(SBillQueryParser.result(), "BillResReq");
            m_onParseOkListener.onReqResParseOk(!SBillQueryParser.result().isEmpty());
        }
        else if ( strType.equals(TradeServiceCommands.BillListQuery) ) {		//證券交割金額列表查詢
            Log.v(TAG, "證券交割金額列表查詢 Response");

            SBillQueryListResParser SBillQueryListParser =new SBillQueryListResParser(data);
            setQueryData(SBillQueryListParser.result(), "BillListResReq");
            m_onParseOkListener.onReqResParseOk(!SBillQueryListParser.result().isEmpty());
        }
        else if ( strType.equals(TradeServiceCommands.BillDetailQuery) ) {	//證券交割金額明細查詢
            Log.v(TAG, "證券交割金額明細查詢 Response");
            SBillQueryDetailResParser SBillQueryDetailParser =new SBillQueryDetailResParser(data, "2");
            setQueryData(SBillQueryDetailParser.result(), "BillDetailResReq");
            // Unlike the other queries, the detail query always reports success, even when the
            // parser returns nothing.
            m_onParseOkListener.onReqResParseOk(true);
        }
        else if ( strType.equals(TradeServiceCommands.SetPassword) ) {	//更改密碼
            // A password-change reply is always reported as a success. The reply's content is not
            // examined.
            NotifyItem item = new NotifyItem("修改密碼", "修改密碼成功");
            sendReportMessage(item);
        }
        else {
            // Command types this class does not handle, including any it does not know, are passed
            // to the parent class.
            super.onMessage(strType, result, data);
        }
    }
    /**
     * Maps a stock order status code to a display label. Unknown codes, including "" and null-free
     * text such as "99", return an empty string, which onMessage uses to pick its fallback layout.
     * The label for "5" keeps a trailing space.
     */
    public String getCHBStatus(String strStatus)
    {
        String strResult;
        if ( strStatus.equals("3") )
        {
            strResult = "委託成功";
        }
        else if ( strStatus.equals("5") )
        {
            strResult = "部分成交 ";
        }
        else if ( strStatus.equals("6") )
        {
            strResult = "全部成交";
        }
        else if ( strStatus.equals("8") )
        {
            strResult = "刪單成功";
        }
        else if ( strStatus.equals("10") )
        {
            strResult = "減量成功";
        }
        else if ( strStatus.equals("12") )
        {
            strResult = "超過委託時間";
        }
        else if ( strStatus.equals("13") )
        {
            strResult = "委託作廢";
        }
        else if ( strStatus.equals("14") )
        {
            strResult = "後台無法接單";
        }
        else if ( strStatus.equals("15") )
        {
            strResult = "後台錯誤";
        }
        else if ( strStatus.equals("16") )
        {
            strResult = "風控錯誤";
        }
        else if ( strStatus.equals("20") )
        {
            strResult = "下單逾時";
        }
        else if ( strStatus.equals("24") )
        {
            strResult = "前台委託失敗";
        }
        else if ( strStatus.equals("0") )
        {
            strResult = "預約單委託成功";
        }
        else strResult = "";

        return strResult;
    }

    @Override
    public void onMessageCert(String rsakey) {
		Log.e("CHBService", "onMessageCert");
		m_certificateParser.certificateParserCHB(rsakey);
	}

    @Override
	public void loadCertificate(SharedPreferences sharedPreferences,
			String strUserFilePath) {
		// An account must exist before a certificate is loaded: without a stock account, the
		// futures account is read instead.
		String m_strIdno;
		if (getStockAccount() != null)
			m_strIdno = getStockAccount().m_strIdno;
		else
			m_strIdno = getFuturesAccount().m_strIdno;

        // The certificate is read from the given SharedPreferences. strUserFilePath is not passed
        // on.
        m_certificateParser.loadCertificate_CHB(sharedPreferences);
	}

	@Override
	public boolean checkCertificate(String strPassword, String strUserFilePath) {
		// The result comes straight from the certificate parser's CHB password check, using the
		// given file path.
		return m_certificateParser.checkPassword_CHB(strPassword, strUserFilePath);	
	}

    @Override
    public void StockOrderResReq(OnParseOKListener onParseOKListener) {  //證券委託回報詢問
        setOnParseOkListener(onParseOKListener);
        tradeService.sendCommand( TradeServiceCommands.RequestQueryCHB,  acStockArray.get(m_iIndexStock).m_strCompany.trim() + acStockArray.get(m_iIndexStock).m_strActno.trim() +
                "0000" +
                "9999" +
                "0000000000000000" );

        Log.v(TAG, "證券委託回報 request");
    }

    @Override
    public void StockOrder(OrderItem_Stock item) {		//證券下單
        Log.v(TAG, "證券下單 request");

        // A null result means building or signing failed. The error has already gone out through
        // onErrorMessage, so nothing is sent.
        String strSend = GetStockOrderSend( item );
        if (strSend == null)
            return;
        tradeService.sendCommand(TradeServiceCommands.OrderRequest, strSend);
    }

    @Override
    public void StockChangeOrder(SOrderRes sOrderRes, String strReduceNum) {		//證券改單
        Log.v(TAG, "證券改單 request");

        // Changes and deletes go out under the same OrderRequest command as new orders; the
        // transaction type field inside the message tells them apart.
        String strSend = GetStockChangeOrderSend(sOrderRes , strReduceNum);
        if (strSend == null)
            return;
        tradeService.sendCommand(TradeServiceCommands.OrderRequest, strSend);
    }

    @Override
    public void StockDeleteOrder(SOrderRes sOrderRes) {		//證券刪單
        Log.v(TAG, "證券刪單 request");

        // This single-argument overload builds a delete message ("D") instead of a change.
        String strSend = GetStockChangeOrderSend( sOrderRes );
        if (strSend == null)
            return;
        tradeService.sendCommand(TradeServiceCommands.OrderRequest, strSend);
    }

    @Override
    public String GetStockChangeOrderSend(SOrderRes sOrderRes, String strReduceNum) {		//證券改單資訊
        AccountData userData = getStockAccount();

        // Special prices set the price kind: "-1" gives "1", "-5" gives "5", "-9" gives "9", and
        // any other price gives "0".
        String priceKind = "0";				//限價 or 市價
        String priceText = sOrderRes.m_strPrice.trim();
        if (priceText.equals("-1"))
            priceKind = "1";
        else if (priceText.equals("-5"))
            priceKind = "5";
        else if (priceText.equals("-9"))
            priceKind = "9";

        String buySellCode = sOrderRes.m_strBstype;
        String orderType;
        // Order type mapping: "1" becomes "2", "3" becomes "P", and other codes pass through
        // unchanged. The same mapping is used in all three builders.
        if ( sOrderRes.m_strEtype.equals("1") )
            orderType = "2";
        else if(sOrderRes.m_strEtype.equals("3"))
            orderType = "P";
        else
            orderType = sOrderRes.m_strEtype;

        String transType = "C";						//I:委託單 D:刪單 C:改單

        // These field-width defaults are overwritten just below by the order's own values. Only
        // oriWebId is padded again after that.
        String oriOrdNo = padding1("", 5);			//原委託書號
        String oriOrdsNo = padding1("", 8);			//原委託序號
        String oriWebId = padding1("", 3);			//原委託單位
        String oriSrcId = padding1("", 1);
        String oriTranDate = padding1("", 8);
        String caIdNo = Profile.SUB_ID;
        caIdNo = padding1(caIdNo, 10);

        oriOrdNo = sOrderRes.m_strDseq;
        oriOrdsNo = sOrderRes.m_strNetseq;
        oriTranDate = sOrderRes.m_strIdate;

        oriWebId = sOrderRes.m_strWebId;
        oriWebId = padding1(oriWebId, 3);

        oriSrcId = padding1("", 1);
        priceKind = priceKind.trim();

        String brokerId = userData.m_strCompany;
        String ivacNo = userData.m_strActno;
        String stockNo = sOrderRes.m_strStock.trim();

        // Order class mapping: "3" becomes "1", "4" becomes "2", and other codes pass through
        // unchanged.
        String orderClass = "";
        if (sOrderRes.m_strTtype.equals("3"))
            orderClass = "1";
        else if (sOrderRes.m_strTtype.equals("4"))
            orderClass = "2";
        else
            orderClass = sOrderRes.m_strTtype;

        String orderUnit = sOrderRes.m_iUnit;
        orderUnit = paddingZero(orderUnit, 5);

        // Orders of type "2" always use unit "00001" and class "0", whatever the order said.
        if (orderType.equals("2")) {
            orderUnit = "00001";
            orderClass = "0";
        }

        stockNo = padding1(stockNo, 6);

        // The price is normalised through getPoint2, given a width of 6 and trimmed. paddingZero
        // then builds the 6-character field.
        String price = sOrderRes.m_strPrice;
        price = getPoint2(price);
        price = padding1(price, 6);
        price = price.trim();

        price = paddingZero(price, 6);
        String qty = strReduceNum;

        // Only the width passed to padding1 shapes the quantity; strReduceNum is not otherwise
        // checked.
        qty = padding1(qty, 3);

        String msg;
        msg = brokerId + "_"
                + ivacNo + "_"
                + stockNo + "_"
                + priceKind + "_"
                + price + "_"
                + qty + "_"
                + buySellCode + "_"
                + orderType + "_"
                + orderClass + "_"
                + transType + "_"
                + oriOrdNo + "_"
                + oriOrdsNo + "_"
                + oriWebId + "_"
                + oriSrcId + "_"
                + oriTranDate + "_"
                + caIdNo;

        // The plain message is the same fields joined with no separators. Note that replace
        // removes every underscore, including any that appears inside a field value.
        String message = msg.replace("_", "");
        // The signed body keeps the underscores as separators, starts with "UNKNOWN_", and has
        // every space removed. Any padding spaces in the fields are therefore absent from what is
        // signed.
        String contentBody = "UNKNOWN_" + msg;
        contentBody = contentBody.replace(" ", "");
        // Per the comment below, the length is zero-padded to 4 digits. For example, a
        // 75-character body gives "0075".
        String contentLen = String.valueOf( contentBody.length() );
        // 補零長度為4碼
        contentLen = paddingZero(contentLen, 4);


        // The signer comes from the certificate parser, so a certificate must have been loaded
        // before any order is built.
        DigestSigCHB ds = m_certificateParser.getDigestSigCHB();
        String signatureBody = "";
        try {
            signatureBody = ds.enginePureSign_RSAwithSHA1_Base64(contentBody);
        } catch (Exception e) {
            e.printStackTrace();
            onErrorMessage("憑證簽章失敗");
            // A signing failure is reported through onErrorMessage and returns null, which the
            // callers treat as "send nothing".
            return null;
        }

        String signatureLen = String.valueOf(signatureBody.length());
        //補零長度為4碼
        signatureLen = paddingZero(signatureLen, 4);
        // Final layout: plain fields, 4-digit body length, body, 4-digit signature length,
        // signature, then the 5-character order unit.
        message += contentLen + contentBody + signatureLen + signatureBody + orderUnit;
        return message;
    }

    @Override
    public String GetStockChangeOrderSend(SOrderRes sOrderRes) {		//證券刪單資訊
        AccountData userData = getStockAccount();

        String priceKind = "0";				//限價 or 市價
        String priceText = sOrderRes.m_strPrice.trim();
        if (priceText.equals("-1"))
            priceKind = "1";
        else if (priceText.equals("-5"))
            priceKind = "5";
        else if (priceText.equals("-9"))
            priceKind = "9";

        String buySellCode = sOrderRes.m_strBstype;
        String orderType;
        if ( sOrderRes.m_strEtype.equals("1") )
            orderType = "2";
        else if(sOrderRes.m_strEtype.equals("3"))
            orderType = "P";
        else
            orderType = sOrderRes.m_strEtype;

        String transType = "D";						//I:委託單 D:刪單 C:改單

        String oriOrdNo = padding1("", 5);			//原委託書號


        String oriOrdsNo = padding1("", 8);			//原委託序號
        String oriWebId = padding1("", 3);			//原委託單位
        String oriSrcId = padding1("", 1);
        String oriTranDate = padding1("", 8);
        String caIdNo = Profile.SUB_ID;
        caIdNo = padding1(caIdNo, 10);

        oriOrdNo = sOrderRes.m_strDseq;
        oriOrdsNo = sOrderRes.m_strNetseq;
        oriTranDate = sOrderRes.m_strIdate;

        oriWebId = sOrderRes.m_strWebId;
        oriWebId = padding1(oriWebId, 3);

        oriSrcId = padding1("", 1);
        priceKind = priceKind.trim();

        String brokerId = userData.m_strCompany;
        String ivacNo = userData.m_strActno;
        String stockNo = sOrderRes.m_strStock.trim();

        String orderClass = "";
        if (sOrderRes.m_strTtype.equals("3"))
            orderClass = "1";
        else if (sOrderRes.m_strTtype.equals("4"))
            orderClass = "2";
        else
            orderClass = sOrderRes.m_strTtype;

        String orderUnit = sOrderRes.m_iUnit;
        orderUnit = paddingZero(orderUnit, 5);

        if (orderType.equals("2")) {
            orderUnit = "00001";
            orderClass = "0";
        }

        // Integer.parseInt throws NumberFormatException if the padded unit is not a plain number.
        int iUint = Integer.parseInt(orderUnit);

        stockNo = padding1(stockNo, 6);

        String price = sOrderRes.m_strPrice;
        price = getPoint2(price);
        price = padding1(price, 6);
        price = price.trim();

        price = paddingZero(price, 6);

        String qty;
        // For types other than "2", the original quantity is divided by the unit using integer
        // division. For example, 3000 with unit 01000 gives "3", and 1500 gives "1". Type "2"
        // sends the quantity unchanged.
        if (!orderType.equals("2")) {	// quantity counted in order units
            int i = Integer.parseInt(sOrderRes.m_strOqty);
            i /= iUint;
            qty = (i) + "";
        }
        else
            qty = sOrderRes.m_strOqty;

        qty = padding1(qty, 3);

        String msg;
        msg = brokerId + "_"
                + ivacNo + "_"
                + stockNo + "_"
                + priceKind + "_"
                + price + "_"
                + qty + "_"
                + buySellCode + "_"
                + orderType + "_"
                + orderClass + "_"
                + transType + "_"
                + oriOrdNo + "_"
                + oriOrdsNo + "_"
                + oriWebId + "_"
                + oriSrcId + "_"
                + oriTranDate + "_"
                + caIdNo;

        String message = msg.replace("_", "");
        String contentBody = "UNKNOWN_" + msg;
        contentBody = contentBody.replace(" ", "");
        String contentLen = String.valueOf( contentBody.length() );
        // 補零長度為4碼
        contentLen = paddingZero(contentLen, 4);


        DigestSigCHB ds = m_certificateParser.getDigestSigCHB();
        String signatureBody = "";
        try {
            signatureBody = ds.enginePureSign_RSAwithSHA1_Base64(contentBody);
        } catch (Exception e) {
            e.printStackTrace();
            onErrorMessage("憑證簽章失敗");
            return null;
        }

        String signatureLen = String.valueOf(signatureBody.length());
        //補零長度為4碼
        signatureLen = paddingZero(signatureLen, 4);
        message += contentLen + contentBody + signatureLen + signatureBody + orderUnit;
        return message;
    }

    @Override
    public String GetStockOrderSend(OrderItem_Stock item) {		//證券下單資訊
        AccountData userData = getStockAccount();
        String priceKind;
        // Price-condition mapping: "2" becomes kind "0", "3" becomes "5", and other codes pass
        // through unchanged.
        if (item.m_strPCond.equals("2"))
            priceKind = "0";
        else if (item.m_strPCond.equals("3"))
            priceKind = "5";
        else
            priceKind = item.m_strPCond;

        String buySellCode = null;
        // For day trades, Buy is sent as "C" and Sell as "T". Otherwise the item's own buy/sell
        // code is used.
        if (OrderItem_Stock.E_Dtrade.None != item.m_eDtrade) {
            if (OrderItem_Stock.E_Dtrade.Buy == item.m_eDtrade) {
                buySellCode = "C";
            }else if (OrderItem_Stock.E_Dtrade.Sell == item.m_eDtrade) {
                buySellCode = "T";
            }
        }else {
            buySellCode = item.m_strTypeB;
        }

        String orderType;
        if ( item.m_strTypeET.equals("1") )
            orderType = "2";
        else if(item.m_strTypeET.equals("3"))
            orderType = "P";
        else
            orderType = item.m_strTypeET;

        String transType = "I";						//I:委託單 D:刪單 C:改單

        String oriOrdNo = padding1("", 5);			//原委託書號


        String oriOrdsNo = padding1("", 8);			//原委託序號
        String oriWebId = padding1("", 3);			//原委託單位
        String oriSrcId = padding1("", 1);
        String oriTranDate = padding1("", 8);
        String caIdNo = Profile.SUB_ID;
        caIdNo = padding1(caIdNo, 10);

        String brokerId = userData.m_strCompany;
        String ivacNo = userData.m_strActno;
        String stockNo = item.m_strSymbolId;

        String orderClass = "";
        if (item.m_strTypeTT.equals("3"))
            orderClass = "1";
        else if (item.m_strTypeTT.equals("4"))
            orderClass = "2";
        else
            orderClass = item.m_strTypeTT;

        // A unit of "-" means the default "01000". Type "2" orders then override the unit with
        // "00001".
        String orderUnit = item.m_strUnit;
        if (orderUnit.trim().equals("-"))
            orderUnit = "01000";
        orderUnit = paddingZero(orderUnit, 5);

        if (orderType.equals("2")) {
            orderUnit = "00001";
            orderClass = "0";
        }

        int iUint = Integer.parseInt(orderUnit);

        stockNo = padding1(stockNo, 6);

        String price = item.m_strPrice;
        price = getPoint2(price);
        price = padding1(price, 6);
        price = price.trim();

        price = paddingZero(price, 6);

        String qty;
        // Volume is converted to whole units with integer division. For example, a volume of 5000
        // with unit 1000 gives "5". A volume below one unit gives "0".
        if (!orderType.equals("2")) {	// quantity counted in order units
            int i = Integer.parseInt(item.m_strVolume);
            i /= iUint;
            qty = (i) + "";
        }
        else
            qty = item.m_strVolume;

        qty = padding1(qty, 3);

        String msg;
        msg = brokerId + "_"
                + ivacNo + "_"
                + stockNo + "_"
                + priceKind + "_"
                + price + "_"
                + qty + "_"
                + buySellCode + "_"
                + orderType + "_"
                + orderClass + "_"
                + transType + "_"
                + oriOrdNo + "_"
                + oriOrdsNo + "_"
                + oriWebId + "_"
                + oriSrcId + "_"
                + oriTranDate + "_"
                + caIdNo;

        String message = msg.replace("_", "");
        String contentBody = "UNKNOWN_" + msg;
        contentBody = contentBody.replace(" ", "");
        String contentLen = String.valueOf( contentBody.length() );
        // 補零長度為4碼
        contentLen = paddingZero(contentLen, 4);


        DigestSigCHB ds = m_certificateParser.getDigestSigCHB();
        String signatureBody = "";
        try {
            signatureBody = ds.enginePureSign_RSAwithSHA1_Base64(contentBody);
        } catch (Exception e) {
            e.printStackTrace();
            onErrorMessage("憑證簽章失敗");
            return null;
        }

        String signatureLen = String.valueOf(signatureBody.length());
        //補零長度為4碼
        signatureLen = paddingZero(signatureLen, 4);
        message += contentLen + contentBody + signatureLen + signatureBody + orderUnit;
        return message;
    }

    @Override
    public String CheckNewChangePasswordFormat(String strOldPassword, String strNewPassword, String strNewPassword2) {
        if (strOldPassword.length() == 0)
            return  "原始密碼不可為空白";
        else if (strNewPassword.length() == 0)
            return  "新密碼不可為空白";
        else if (strNewPassword2.length() == 0)
            return  "確認新密碼不可為空白";
        else if (!strNewPassword.equals(strNewPassword2))
            return  "新密碼兩次輸入不同";
        else if (strNewPassword.equals(strOldPassword))
            return  "原始密碼不可與新密碼相同";
        else
            return null;
    }

    @Override
    public void ChangePassword(String oldPassStr, String newPassStr0) {
        String oldStr64;
        String newStr64;
        if ( oldPassStr.length() <= 12 && newPassStr0.length() <= 12 )
        {
            oldStr64 = Base64.encodeBytes(oldPassStr.getBytes());
            newStr64 = Base64.encodeBytes(newPassStr0.getBytes());

            int i = oldStr64.length();
            while (oldStr64.length() < 16) {
                oldStr64 += " ";
                i++;

            }
            i = newStr64.length();
            while (newStr64.length() < 16) {
                newStr64 += " ";
                i++;

            }
        }
        else
        {
            oldStr64 = Base64.encodeBytes(oldPassStr.getBytes());
            newStr64 = Base64.encodeBytes(newPassStr0.getBytes());
            int i = oldStr64.length();
            while (oldStr64.length() < 32) {
                oldStr64 += " ";
                i++;

            }
            i = newStr64.length();
            while (newStr64.length() < 32) {
                newStr64 += " ";
                i++;
            }
        }
        // The request is Profile.SUB_ID followed by the two padded fields. It uses the
        // TradeService created at login, so CheckMultiAcccount must have run first.
        String strResult = Profile.SUB_ID + oldStr64 + newStr64;
        tradeService.sendCommand( TradeServiceCommands.SetPassword, strResult);
    }
}
