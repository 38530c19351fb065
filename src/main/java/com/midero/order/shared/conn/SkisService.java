/*
 * Service built on MasterLinkService. Its constructor points the shared Profile trade server at
 * the owner's order server, fills two symbol lookup maps and adopts the owner's certificate
 * parser, registering itself as that parser's listener. The login password comes from Profile.
 * Each request stores the caller's parse listener and then sends one tradeService command whose
 * parameter joins Profile fields, event IDs and fixed digit strings.
 */
package com.midero.order.shared.conn;

import android.util.Log;

import com.midero.order.shared.conn.masterLink.Profile;
import com.midero.order.shared.conn.masterLink.TradeServiceCommands;
import com.midero.order.shared.decode.OnParseOKListener;

/**
 * SkisService行動設備服務
 */
public class SkisService extends MasterLinkService
{

	private static final String TAG = "SkisService";

	public SkisService()
	{
		// This writes a static field, so the choice applies to everything that reads Profile, not
		// only to this instance.
		Profile.TRADE_SERVER = m_ownerItem.getOrderServer();
		m_onParseOkListener = null;

		// The loop length comes from F1SymList, so MtycoonSymList and MtycoonSymList2 must be at
		// least as long or an ArrayIndexOutOfBoundsException is thrown.
		for( int i = 0 ; i < F1SymList.length ; i++ )
		{
			m_F1ToMtycoon.put( F1SymList[i], MtycoonSymList[i] );
			m_Mtycoon2ToMtycoon1.put( MtycoonSymList2[i], MtycoonSymList[i] );
		}

		m_certificateParser = m_ownerItem.getCertParser();
		m_certificateParser.setCertificateParserListener( this );
	}

	@Override
	public String getLoginPWD()
	{
		return Profile.SUB_PWD;
	}

	//Request
	//查詢 個別 交割帳戶
	@Override
	public void StockTodayBillBankResReq( OnParseOKListener onParseOKListener )
	{
		setOnParseOkListener( onParseOKListener );
		// The parameter is the current account's elements 1 and 2 joined with no separator.
		tradeService.sendCommand( TradeServiceCommands.TodayBillBankQuery, (String) Profile.CURRENT_ACCOUNT.elementAt( 1 ) + (String) Profile.CURRENT_ACCOUNT.elementAt( 2 ) );
		Log.v( TAG, "交割戶餘額查詢 request" );
	}

	//查詢 看板 首頁
	@Override
	public void StockBillBoardPageResReq( OnParseOKListener onParseOKListener )
	{
		setOnParseOkListener( onParseOKListener );
		tradeService.sendCommand( TradeServiceCommands.BillBoardGroup, Profile.SUB_ID + "00000010" );
	}

	//查詢 看板 標題
	@Override
	public void StockBillBoardPageListResReq( OnParseOKListener onParseOKListener, String strEventID )
	{
		setOnParseOkListener( onParseOKListener );
		tradeService.sendCommand( TradeServiceCommands.BillBoardTitle, Profile.SUB_ID + strEventID + "00000010" );
	}

	//查詢 看板 內容
	@Override
	public void StockBillBoardPageContentResReq( OnParseOKListener onParseOKListener, String strEventID )
	{
		setOnParseOkListener( onParseOKListener );
		tradeService.sendCommand( TradeServiceCommands.BillBoardContent, Profile.SUB_ID + strEventID );
	}
}
