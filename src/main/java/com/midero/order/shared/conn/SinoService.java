/*
 * Service built on YucnService: the constructor takes the inherited certificate parser out of Yucn
 * mode and installs an OrderDecoderEBrokerMob decoder with the Sino type code. Account checks go
 * to the inherited _Base helpers and emergency ordering is always allowed. Certificate loading can
 * mark signing as unneeded, signed XML is built from four tags, and futures margin replies are
 * parsed, stored under MarginResReq and reported to the parse listener.
 */
package com.midero.order.shared.conn;

import android.content.Context;
import android.content.SharedPreferences;

import com.midero.order.shared.decode.FMarginSinoResParser;
import com.midero.order.shared.decode.decodeFix.OrderDecoderEBrokerMob;

/**
 * SinoService
 * 行動設備即時下單服務代理
 */
public class SinoService extends YucnService
{
	private static final String	TAG 	= "SinoService" ;

	//=============================================================================================================
	//	Constructor
	//=============================================================================================================
	public SinoService( Context con )
	{
		super( con );
		m_certificateParser.setIsYucn( false );
		m_stockDecoder					= new OrderDecoderEBrokerMob( OrderTypeDefine.SinoTypeString );
	}

	@Override
	public String PreFormatAccount( String strAccount )
	{
		return super.PreFormatAccount_Base( strAccount );
	}

	@Override
	public boolean CheckAccountFormat( String strAccount, String strPassword )
	{
		return super.CheckAccountFormat_Base( strAccount, strPassword );
	}

	//緊急帳號
	@Override
	public boolean canOrderStockEMER()
	{
		return true;
	}


	//載入自然人憑證
	@Override
	public void loadCertificate( SharedPreferences sharedPreferences, String strUserFilePath )
	{
		String strAccount;

		if( null != getStockAccount() )
			strAccount = getStockAccount().m_strIdno;
		else
			strAccount = getFuturesAccount().m_strIdno;

		m_certificateParser.loadCertificateSino( sharedPreferences, strUserFilePath );
		// When the owner's configured value equals the account ID, the parser is told no signature
		// is needed; otherwise the flag is left unchanged.
		if( m_ownerItem.getMayAbbreviateCertificate().equals( strAccount ) )
			m_certificateParser.setNeedNotSignature( true );
	}

	//取得自然人憑證XMl Data 回傳字串
	@Override
	public String getPureSignXmlData( String signData )
	{
		String sSignNumber = "";
		String sSign = "";

		// An empty signData skips signing, so cano and ciphertext go out as empty tags; the
		// certificate number is fetched only when a signature came back.
		if( 0 < signData.length() ) {
			sSign = m_certificateParser.getPureSignData(signData);
			if (0 < sSign.length())
				sSignNumber = m_certificateParser.getCertificateNumber();
		}

		return packXMLTag("cano", sSignNumber)							//憑證ＩＤ
				+ packXMLTag("idno", GetId())							//客戶身分證ＩＤ
				+ packXMLTag("plaintext", signData)							//明文資料
				+ packXMLTag("ciphertext", sSign)							//憑證簽名XML Data
				;
	}

	@Override
	public void procFutureMarginWithData( String strResponseData )
	{
		FMarginSinoResParser fMarginSinoResParser = new FMarginSinoResParser( strResponseData, OrderTypeDefine.SinoTypeString );
		setQueryData( fMarginSinoResParser.result(), "MarginResReq");
		// Success means a non-empty parse result, and it is reported after the result is stored,
		// so a listener that reads MarginResReq sees the new data.
		m_onParseOkListener.onReqResParseOk( !fMarginSinoResParser.result().isEmpty() );
	}
}
