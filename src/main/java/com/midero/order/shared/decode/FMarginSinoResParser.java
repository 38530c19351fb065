/*
 * Parses an XML futures-margin response given as a string into an ordered list of FMarginRes
 * display rows, with all parsing done inside the constructor. A pull-parser loop remembers the
 * most recent start tag and stores the first text that follows it into a matching string field.
 * These fields act as shared scratch state for the current margin element. On each margin end tag
 * one of two row builders turns them into rows, chosen by whether the service type is "4".
 * ClearData then resets the fields before the next element, and result() hands back the
 * accumulated list.
 */
package com.midero.order.shared.decode;

import android.util.Xml;

import com.midero.order.shared.item.FMarginRes;

import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// 期貨保證金回應解析
public class FMarginSinoResParser 
{
	/**
	 * Raw XML text handed to the constructor; it is read once, by parser().
	 */
	private String m_strXMLData;
	/**
	 * Output rows in document order. Each margin element appends one full group of rows, so two
	 * margin elements give two consecutive groups in one list.
	 */
	private ArrayList<FMarginRes> m_FMarginResItems;
	/**
	 * Selects the row layout. "4" uses SetMarginData_Sino and any other value uses
	 * SetMarginData_Yucn. It must be non-null, because equals is called on it at every margin end
	 * tag.
	 */
	private String m_strServiceType = "";

	/**
	 * Per-element scratch values, from here through m_strAxps, each holding the trimmed text of
	 * the tag with the same name. Each starts as "" and goes back to "" in ClearData after every
	 * margin element.
	 */
	private String currency = "";
	private String exrate = "";
	private String caltime = "";
	private String ctdab = "";
	private String cashamt = "";
	private String dwamt = "";
	private String osprtlos = "";
	private String orlpl = "";
	private String fee = "";
	private String amt = "";
	private String premium = "";
	private String iopremium = "";
	private String prtlos = "";
	private String tmexcess = "";
	private String tmmamt = "";
	private String optequity = "";
	private String mktval = "";
	private String nt_opt_equity = "";	
	private String tmiamt = "";
	private String ntmktval = "";
	private String matnRate = "";
	private String val = "";
	private String ntrate_a = "";
	private String ntrate_b = "";
	private String adamt = "";	
	private String obgain = "";
	private String apamt = "";
	private String warnn = "";	
	private String xgdamt = "";
	private String gdamt = "";
	private String otamt = "";	
	private String exerciseprtlos = "";	
	private String balnc = "";
	private String ordmarg = "";	
	private String bpremium = "";
	private String spremium = "";	
	private String risk = "";
	/**
	 * Filled by either the ExtraMargin tag or the axamt tag; whichever of the two comes later
	 * inside an element overwrites the other.
	 */
	private String m_strExtraMargin = "";
	private String m_strMunet = "";
	private String m_strAxps = "";
	/**
	 * Set from any code tag's text. Unlike the values above, it starts as null and is not reset by
	 * ClearData.
	 */
	private String m_strCode = null;
	
    /**
     * Parses immediately, so the result list is complete as soon as construction returns.
     */
    public FMarginSinoResParser(String strXMLData ,String _strServiceType)
    {
		m_strXMLData = strXMLData;
		m_strServiceType = _strServiceType;
		m_FMarginResItems = new ArrayList<FMarginRes>();
		// Runs only after the list exists and the service type is set, because the margin end-tag
		// handler appends to the list and reads the type.
		parser();
    }
    
    /**
     * Walks the pull-parser events once from start to END_DOCUMENT. Start tags record the current
     * tag name, text events store values, and margin end tags emit rows and clear the values.
     */
    private void parser()
    {  
    	XmlPullParser parser = Xml.newPullParser();	// 由android.util.Xml建立一個XmlPullParser的實例
		try {
			parser.setInput(new StringReader (m_strXMLData));	// 設置輸入流
			// A freshly set-up parser reports START_DOCUMENT here, so the first loop pass does
			// nothing and then advances.
			int eventType = parser.getEventType() ;
    	    String tagname = null ;
    	    while( eventType != XmlPullParser.END_DOCUMENT ) 
    	    {   	      
    	    	switch( eventType ) {
    	    		case XmlPullParser.START_DOCUMENT:
    	    				break;
    	    		case XmlPullParser.START_TAG:

    	    				// Remembers the element name so that the text event following it knows
    	    				// which field to fill.
    	    				tagname = parser.getName().trim() ;
   	    					break;
    	    		case XmlPullParser.END_TAG:

    	    				tagname = parser.getName().trim() ;

			    	    	String endTagName = tagname ;
			    	    	// Clearing the name here stops text between sibling elements, such as
			    	    	// indentation after a closing tag, from being stored under the element
			    	    	// that just closed.
			    	    	tagname = null ;
			    	    	// Only the closing margin tag triggers row building; every other end
			    	    	// tag just ends the current value.
			    	    	if( endTagName != null && endTagName.equals("margin") ) {
			    	    		if(m_strServiceType.equals("4"))
			    	    		{
			    	    			SetMarginData_Sino();
			    	    		}
			    	    		else
			    	    		{
			    	    			SetMarginData_Yucn();	
			    	    		}		    	    			    	    	
			    	    		// Must run after the rows are built, so that values from one
			    	    		// margin element never carry into the next one.
			    	    		ClearData();
			    	    	}  
   	    					break;    	    					    	    					    	    	
    	    		case XmlPullParser.TEXT:
    	    			// tagname is null after the first text of an element is stored and after an
    	    			// end tag. Later text events are skipped until the next start tag sets it again.
    	    			if( tagname!=null )
    	    			{
   		    	    		// Handled in its own if, ahead of the chain below. A tag named code
   		    	    		// matches nothing in the chain, so it only sets m_strCode.
   		    	    		if( tagname.equals("code") ) {
		    	    			m_strCode = parser.getText().trim() ;
		    	    		}
   		    	    		
    	    		    	// Maps each known tag name to its field; unknown names, including
    	    		    	// container tags such as margin, store nothing. Whitespace text right
    	    		    	// after a container start tag still lands here with the container's
    	    		    	// name and is discarded. Because the name is then cleared, that
    	    		    	// whitespace cannot be mistaken for a value.
    	    		    	if( tagname.equals("currency") ) 
    	    		    		currency = parser.getText().trim();
    	    		    	else if( tagname.equals("exrate") ) 
    	    		    		exrate = parser.getText().trim() ;
    	    		    	else if( tagname.equals("caltime") ) 
    	    		    		caltime = parser.getText().trim() ;
    	    		    	else if( tagname.equals("ctdab") ) 
    	    		    		ctdab = parser.getText().trim() ;
    	    		    	else if( tagname.equals("cashamt") ) 
    	    		    		cashamt = parser.getText().trim() ;
    	    		    	else if( tagname.equals("dwamt") ) 
    	    		    		dwamt = parser.getText().trim() ;    
    	    		    	else if( tagname.equals("osprtlos") ) 
    	    		    		osprtlos = parser.getText().trim() ;
    	    		    	else if( tagname.equals("orlpl") ) 
    	    		    		orlpl = parser.getText().trim() ;
    	    		    	else if( tagname.equals("fee") ) 
    	    		    		fee = parser.getText().trim() ;    
    	    		    	else if( tagname.equals("amt") ) 
    	    		    		amt = parser.getText().trim() ; 
    	    		    	else if( tagname.equals("premium") ) 
    	    		    		premium = parser.getText().trim() ; 
    	    		    	else if( tagname.equals("iopremium") ) 
    	    		    		iopremium = parser.getText().trim() ; 
    	    		    	else if( tagname.equals("prtlos") ) 
    	    		    		prtlos = parser.getText().trim() ; 
    	    		    	else if( tagname.equals("tmexcess") ) 
    	    		    		tmexcess = parser.getText().trim() ; 
    	    		    	else if( tagname.equals("tmmamt") ) 
    	    		    		tmmamt = parser.getText().trim() ; 
    	    		    	else if( tagname.equals("optequity") ) 
    	    		    		optequity = parser.getText().trim() ; 
    	    		    	else if( tagname.equals("mktval") ) 
    	    		    		mktval = parser.getText().trim() ; 
    	    		    	else if( tagname.equals("nt_opt_equity") ) 
    	    		    		nt_opt_equity = parser.getText().trim() ;     	    		    	    
    	    		    	else if( tagname.equals("tmiamt") ) 
    	    		    		tmiamt = parser.getText().trim() ; 
    	    		    	else if( tagname.equals("ntmktval") ) 
    	    		    		ntmktval = parser.getText().trim() ; 
    	    		    	else if( tagname.equals("matnRate") ) 
    	    		    		matnRate = parser.getText().trim() ; 
    	    		    	else if( tagname.equals("val") ) 
    	    		    		val = parser.getText().trim() ; 
    	    		    	else if( tagname.equals("ntrate_a") ) 
    	    		    		ntrate_a = parser.getText().trim() ;     	    		    	
    	    		    	else if( tagname.equals("ntrate_b") ) 
    	    		    		ntrate_b = parser.getText().trim() ;
    	    		    	else if( tagname.equals("adamt") ) 
    	    		    		adamt = parser.getText().trim() ;
    	    		    	else if( tagname.equals("obgain") ) 
    	    		    		obgain = parser.getText().trim() ;    
    	    		    	else if( tagname.equals("apamt") ) 
    	    		    		apamt = parser.getText().trim() ;
    	    		    	else if( tagname.equals("warnn") ) 
    	    		    		warnn = parser.getText().trim() ;
    	    		    	else if( tagname.equals("xgdamt") ) 
    	    		    		xgdamt = parser.getText().trim() ;			    		    	    
    	    		    	else if( tagname.equals("gdamt") ) 
    	    		    		gdamt = parser.getText().trim() ;    
    	    		    	else if( tagname.equals("otamt") ) 
    	    		    		otamt = parser.getText().trim() ;    
    	    		    	else if( tagname.equals("exerciseprtlos") ) 
    	    		    		exerciseprtlos = parser.getText().trim() ;
    	    		    	else if( tagname.equals("balnc") ) 
    	    		    		balnc = parser.getText().trim() ;
    	    		    	else if( tagname.equals("ordmarg") ) 
    	    		    		ordmarg = parser.getText().trim() ;
    	    		    	else if( tagname.equals("bpremium") ) 
    	    		    		bpremium = parser.getText().trim() ;    
    	    		    	else if( tagname.equals("spremium") ) 
    	    		    		spremium = parser.getText().trim() ;    
    	    		    	else if( tagname.equals("risk") ) 
    	    		    		risk = parser.getText().trim() ;   
    	    		    	else if( tagname.equals("ExtraMargin") )     //加收保證金指標值
    	    		    		m_strExtraMargin = parser.getText().trim() ;
    	    		    	else if( tagname.equals("axps") ) 
    	    		    		m_strAxps = parser.getText().trim() ;
    	    		    	else if( tagname.equals("axamt") ) 
    	    		    		m_strExtraMargin = parser.getText().trim() ;    	    		    		
    	    		    	else if( tagname.equals("munet") ) 
    	    		    		m_strMunet = parser.getText().trim() ;
						    	tagname = null ;
    	    			}	
   	    					break;
				default:
					break;

    	    	}  
    	    	// Advances to the next event; the loop ends when this returns END_DOCUMENT.
    	    	eventType = parser.next() ;
    	    }         
		} 
		catch(XmlPullParserException e) {
			// Malformed XML stops parsing here. Groups already appended stay in the list and the
			// constructor returns normally. A NumberFormatException from a row builder is not
			// caught by either handler, so it propagates out of the constructor.
			e.printStackTrace();
		} 
		catch(IOException e) {
			e.printStackTrace();
		}    	
    }
    
    /**
     * Returns the list field itself, not a copy. It is empty when the XML contained no margin
     * element.
     */
    public ArrayList<FMarginRes> result()
    {
    	return m_FMarginResItems;
    }
    
    /**
     * Builds the service-type "4" rows in a fixed display order. Every numeric field must hold a
     * plain numeral, because Double.parseDouble is applied directly without stripping commas. An
     * absent tag leaves "", which also fails to parse.
     */
    private void SetMarginData_Sino()
    {
    	// Always two decimals with comma grouping every three digits. For example, "1234567.5"
    	// becomes "1,234,567.50" and "0" becomes "0.00".
    	DecimalFormat decimalFormat_Float = new DecimalFormat("##,###,##0.00");
    	FMarginRes FMarginResData;
    	String strXmlData;

		// Currency is passed through as text, without any number parsing.
		FMarginResData = new FMarginRes("currency", "幣別", currency);                  // 幣別
		m_FMarginResItems.add( FMarginResData );

		strXmlData = decimalFormat_Float.format( Double.parseDouble(ctdab) );
		FMarginResData = new FMarginRes("ctdab", "前日餘額", strXmlData);              // 昨日餘額
		m_FMarginResItems.add( FMarginResData );
		
		strXmlData = decimalFormat_Float.format( Double.parseDouble(dwamt) );
		FMarginResData = new FMarginRes("dwamt", "存提", strXmlData);                        // 存提款
		m_FMarginResItems.add( FMarginResData );
		
		strXmlData = decimalFormat_Float.format( Double.parseDouble(fee) );				
		FMarginResData = new FMarginRes("fee", "手續費", strXmlData);                           // 手續費
		m_FMarginResItems.add( FMarginResData );
		
		strXmlData = decimalFormat_Float.format( Double.parseDouble(amt) );				
		FMarginResData = new FMarginRes("amt", "期交稅", strXmlData);                       // 期交稅
		m_FMarginResItems.add( FMarginResData );		
		
		strXmlData = decimalFormat_Float.format( Double.parseDouble(osprtlos) );	
		FMarginResData = new FMarginRes("osprtlos", "本日期貨平倉損益淨額", strXmlData);             // 本日期貨平倉損益淨額
		m_FMarginResItems.add( FMarginResData );

		strXmlData = decimalFormat_Float.format( Double.parseDouble(orlpl) );			
		FMarginResData = new FMarginRes("orlpl", "平倉損益(參考)-權", strXmlData);               // 平倉損益(參考)-權益
		m_FMarginResItems.add( FMarginResData );
		
		strXmlData = decimalFormat_Float.format( Double.parseDouble(iopremium) );			
		FMarginResData = new FMarginRes("iopremium", "權利金收入與支出", strXmlData);            // 權利金收入與支出
		m_FMarginResItems.add( FMarginResData );

		strXmlData = decimalFormat_Float.format( Double.parseDouble(cashamt) );					
		FMarginResData = new FMarginRes("cashamt", "本日餘額", strXmlData);                           // 本日餘額
		m_FMarginResItems.add( FMarginResData );
		
		strXmlData = decimalFormat_Float.format( Double.parseDouble(prtlos) );					
		FMarginResData = new FMarginRes("prtlos", "未沖銷期貨浮動損益", strXmlData);              // 未沖銷期貨浮動損益
		m_FMarginResItems.add( FMarginResData ); 	
		
		strXmlData = decimalFormat_Float.format( Double.parseDouble(obgain) );	     
		FMarginResData = new FMarginRes("obgain", "未平倉損益(參考)-權", strXmlData);           // 未平倉損益(參考)-權
		m_FMarginResItems.add( FMarginResData ); 			
		
		strXmlData = decimalFormat_Float.format( Double.parseDouble(m_strMunet) );					
		FMarginResData = new FMarginRes("munet", "未平倉損益(參考)-期", strXmlData);  			// 未平倉損益(參考)-期
		m_FMarginResItems.add( FMarginResData );	
	
		strXmlData = decimalFormat_Float.format( Double.parseDouble(val) );			
		// Uses the four-argument constructor with an extra "E64C55" argument. Only the val,
		// optequity and tmexcess rows get it.
		FMarginResData = new FMarginRes("val", "權益數", strXmlData, "E64C55");                              // 權益數
		m_FMarginResItems.add( FMarginResData );	

		strXmlData = decimalFormat_Float.format( Double.parseDouble(bpremium) );			
		FMarginResData = new FMarginRes("bpremium", "未沖銷買方選擇權市值", strXmlData);        // 未沖銷買方選擇權市值
		m_FMarginResItems.add( FMarginResData );

		strXmlData = decimalFormat_Float.format( Double.parseDouble(spremium) );						
		FMarginResData = new FMarginRes("spremium", "未沖銷賣方選擇權市值", strXmlData);         // 未沖銷賣方選擇權市值
		m_FMarginResItems.add( FMarginResData );		
		
		strXmlData = decimalFormat_Float.format( Double.parseDouble(optequity) );									
		FMarginResData = new FMarginRes("optequity", "權益總值", strXmlData, "E64C55");                   // 權益總值
		m_FMarginResItems.add( FMarginResData );		    		    		    		    		    		    		    		    		    		    		
		
		strXmlData = decimalFormat_Float.format( Double.parseDouble(xgdamt) );						
		FMarginResData = new FMarginRes("xgdamt", "有價品額", strXmlData);                 // 有價品額
		m_FMarginResItems.add( FMarginResData );		

		strXmlData = decimalFormat_Float.format( Double.parseDouble(gdamt) );									
		FMarginResData = new FMarginRes("gdamt", "有價證券抵繳總額", strXmlData);          // 有價證券抵繳總額
		m_FMarginResItems.add( FMarginResData );		
		
		strXmlData = decimalFormat_Float.format( Double.parseDouble(tmiamt) );									
		FMarginResData = new FMarginRes("tmiamt", "原始保證金", strXmlData);  		            // 原始保證金
		m_FMarginResItems.add( FMarginResData );		

		strXmlData = decimalFormat_Float.format( Double.parseDouble(tmmamt) );												
		FMarginResData = new FMarginRes("tmmamt", "維持保證金", strXmlData);                  // 維持保證金
		m_FMarginResItems.add( FMarginResData );		
		
		strXmlData = decimalFormat_Float.format( Double.parseDouble(premium) );									
		FMarginResData = new FMarginRes("premium", "委託保證金及權利金", strXmlData);               // 委託保證金及權利金
		m_FMarginResItems.add( FMarginResData );
		
		// Both the axps and axamt rows go through the same numeric formatting. The axamt row reads
		// m_strExtraMargin, which the ExtraMargin and axamt tags share.
		strXmlData = decimalFormat_Float.format( Double.parseDouble(m_strAxps) );									
		FMarginResData = new FMarginRes("axps", "加收保證金指標", strXmlData);              
		m_FMarginResItems.add( FMarginResData );
		
		strXmlData = decimalFormat_Float.format( Double.parseDouble(m_strExtraMargin) );					
		FMarginResData = new FMarginRes("axamt", "加收保證金指標保證金", strXmlData);       			// 加收保證金指標保證金
		m_FMarginResItems.add( FMarginResData );
		
		strXmlData = decimalFormat_Float.format( Double.parseDouble(tmexcess) );							
		FMarginResData = new FMarginRes("tmexcess", "可動用(出金)保證金", strXmlData, "E64C55");                // 可動用(出金)保證金
		m_FMarginResItems.add( FMarginResData );		

		strXmlData = decimalFormat_Float.format( Double.parseDouble(adamt) );												
		FMarginResData = new FMarginRes("adamt", "追繳保證金", strXmlData);                    // 追繳保證金
		m_FMarginResItems.add( FMarginResData );
		
		strXmlData = decimalFormat_Float.format( Double.parseDouble(warnn) );					
		// The percent sign is appended after formatting, so "12.5" becomes "12.50%".
		strXmlData = strXmlData + "%";
		FMarginResData = new FMarginRes("warnn", "風險指標", strXmlData);                    // 風險指標
		m_FMarginResItems.add( FMarginResData );
		
		// The exchange rate is kept as received, not reformatted.
		FMarginResData = new FMarginRes("exrate", "轉換匯率", exrate);                              // 轉換匯率
		m_FMarginResItems.add( FMarginResData );
		
		// This row's value is a fixed literal, not parsed data, and it reuses the tag name
		// "exrate", so two rows in the group share that key.
		FMarginResData = new FMarginRes("exrate", "匯率提供", "期交所");                            // 匯率提供
		m_FMarginResItems.add( FMarginResData );

		// The update time is passed through as text.
		FMarginResData = new FMarginRes("caltime", "更新時間", caltime);                           // 更新時間
		m_FMarginResItems.add( FMarginResData );    		
    }
    
    /**
     * Builds the rows for every service type other than "4". It fills public fields on no-arg
     * FMarginRes objects instead of using constructor arguments. Each numeric value has grouping
     * commas removed before parsing, so both "1,234" and "1234" are accepted. A missing tag still
     * leaves "", which Double.parseDouble rejects.
     */
    private void SetMarginData_Yucn()
    {
    	// The integer pattern drops the fraction with DecimalFormat's default half-even rounding,
    	// so "1,234,567.6" gives 1234567.6 and then "1,234,568". The float pattern has no required
    	// integer digit, so 0.5 formats as ".50".
    	DecimalFormat decimalFormat = new DecimalFormat("##,###,###");
    	DecimalFormat decimalFormat_Float = new DecimalFormat("##,###,###.00");
    	
		// Every row needs a new object; reusing one instance would make all list entries point at
		// the same row.
		FMarginRes FMarginResData =  new FMarginRes();		
		
		FMarginResData.m_strTagName = "ctdab";
		FMarginResData.m_strChName = "前日餘額";
		// Strips grouping commas before parsing. For example, "12,000" becomes "12000" and then
		// formats back as "12,000".
		FMarginResData.m_strXMLData = decimalFormat.format( Double.parseDouble(ctdab.replace(",", "")) );
		m_FMarginResItems.add( FMarginResData );
		
		FMarginResData =  new FMarginRes();
		FMarginResData.m_strTagName = "dwamt";
		FMarginResData.m_strChName = "本日存提款";
		FMarginResData.m_strXMLData = decimalFormat.format( Double.parseDouble(dwamt.replace(",", "")) );
		m_FMarginResItems.add( FMarginResData );
		
		FMarginResData =  new FMarginRes();
		FMarginResData.m_strTagName = "osprtlos";
		FMarginResData.m_strChName = "平倉損益";			
		FMarginResData.m_strXMLData = decimalFormat.format( Double.parseDouble(osprtlos.replace(",", "")) );
		m_FMarginResItems.add( FMarginResData );		
		
		FMarginResData =  new FMarginRes();		
		FMarginResData.m_strTagName = "exerciseprtlos";
		FMarginResData.m_strChName = "到期履約損益";
		FMarginResData.m_strXMLData = decimalFormat.format( Double.parseDouble(exerciseprtlos.replace(",", "")) );
		m_FMarginResItems.add( FMarginResData );
		
		FMarginResData =  new FMarginRes();		
		FMarginResData.m_strTagName = "premium";
		FMarginResData.m_strChName = "權利金收支";
		FMarginResData.m_strXMLData = decimalFormat.format( Double.parseDouble(premium.replace(",", "")) );
		m_FMarginResItems.add( FMarginResData );	
		
		FMarginResData =  new FMarginRes();
		FMarginResData.m_strTagName = "fee";
		FMarginResData.m_strChName = "手續費";		
		FMarginResData.m_strXMLData = decimalFormat.format( Double.parseDouble(fee.replace(",", "")) );
		m_FMarginResItems.add( FMarginResData );
		
		FMarginResData =  new FMarginRes();
		FMarginResData.m_strTagName = "amt";
		FMarginResData.m_strChName = "期交稅";			
		FMarginResData.m_strXMLData = decimalFormat.format( Double.parseDouble(amt.replace(",", "")) );
		m_FMarginResItems.add( FMarginResData );					
			
		FMarginResData =  new FMarginRes();		
		FMarginResData.m_strTagName = "balnc";
		FMarginResData.m_strChName = "本日餘額";			
		// The balance row here is filled from balnc, whereas the other layout's 本日餘額 row uses
		// cashamt.
		FMarginResData.m_strXMLData = decimalFormat.format( Double.parseDouble(balnc.replace(",", "")) );			
		m_FMarginResItems.add( FMarginResData );				
			
		FMarginResData =  new FMarginRes();
		FMarginResData.m_strTagName = "prtlos";
		FMarginResData.m_strChName = "期貨浮動損益";			
		FMarginResData.m_strXMLData = decimalFormat.format( Double.parseDouble(prtlos.replace(",", "")) );
		m_FMarginResItems.add( FMarginResData );

		FMarginResData =  new FMarginRes();		
		FMarginResData.m_strTagName = "val";
		FMarginResData.m_strChName = "權益數";			
		FMarginResData.m_strXMLData = decimalFormat.format( Double.parseDouble(val.replace(",", "")) );
		m_FMarginResItems.add( FMarginResData );				
				
		FMarginResData =  new FMarginRes();
		FMarginResData.m_strTagName = "tmiamt";
		FMarginResData.m_strChName = "原始保證金";			
		FMarginResData.m_strXMLData = decimalFormat.format( Double.parseDouble(tmiamt.replace(",", "")) );
		m_FMarginResItems.add( FMarginResData );			
			
		FMarginResData =  new FMarginRes();		
		FMarginResData.m_strTagName = "tmmamt";
		FMarginResData.m_strChName = "維持保證金";			
		FMarginResData.m_strXMLData = decimalFormat.format( Double.parseDouble(tmmamt.replace(",", "")) );
		m_FMarginResItems.add( FMarginResData );							
				
		FMarginResData =  new FMarginRes();
		FMarginResData.m_strTagName = "matnRate";
		FMarginResData.m_strChName = "風險比率";
		// The risk ratio keeps two decimals and gains a percent sign, so "85.1" becomes "85.10%".
		FMarginResData.m_strXMLData = decimalFormat_Float.format( Double.parseDouble(matnRate.replace(",", "")) );
		FMarginResData.m_strXMLData = FMarginResData.m_strXMLData + "%";
		m_FMarginResItems.add( FMarginResData );

		FMarginResData =  new FMarginRes();		
		FMarginResData.m_strTagName = "adamt";
		FMarginResData.m_strChName = "追繳保證金";			
		FMarginResData.m_strXMLData = decimalFormat.format( Double.parseDouble(adamt.replace(",", "")) );					
		m_FMarginResItems.add( FMarginResData );
			
		FMarginResData =  new FMarginRes();
		FMarginResData.m_strTagName = "ordmarg";
		FMarginResData.m_strChName = "委託保證金";				
		FMarginResData.m_strXMLData = decimalFormat.format( Double.parseDouble(ordmarg.replace(",", "")) );					
		m_FMarginResItems.add( FMarginResData );			
			
		FMarginResData =  new FMarginRes();		
		FMarginResData.m_strTagName = "iopremium";
		FMarginResData.m_strChName = "委託權利金";				
		FMarginResData.m_strXMLData = decimalFormat.format( Double.parseDouble(iopremium.replace(",", "")) );					
		m_FMarginResItems.add( FMarginResData );				
		
		FMarginResData =  new FMarginRes();
		// The row is filled from m_strExtraMargin, so it shows the ExtraMargin or axamt text,
		// whichever appeared later in the element.
		FMarginResData.m_strTagName = "ExtraMargin";							//加收保證金指標值
		FMarginResData.m_strChName = "加收保證金";
		FMarginResData.m_strXMLData = decimalFormat.format( Double.parseDouble(m_strExtraMargin.replace(",", "")) );
		m_FMarginResItems.add( FMarginResData );

		FMarginResData =  new FMarginRes();
		FMarginResData.m_strTagName = "tmexcess";
		FMarginResData.m_strChName = "可動用(出金)保證金";
		FMarginResData.m_strXMLData = decimalFormat.format( Double.parseDouble(tmexcess.replace(",", "")) );
		m_FMarginResItems.add( FMarginResData );		
		
		FMarginResData =  new FMarginRes();
		FMarginResData.m_strTagName = "bpremium";
		FMarginResData.m_strChName = "買方權利金市值";
		FMarginResData.m_strXMLData = decimalFormat.format( Double.parseDouble(bpremium.replace(",", "")) );
		m_FMarginResItems.add( FMarginResData );
		
		FMarginResData =  new FMarginRes();
		FMarginResData.m_strTagName = "spremium";
		FMarginResData.m_strChName = "賣方權利金市值";
		FMarginResData.m_strXMLData = decimalFormat.format( Double.parseDouble(spremium.replace(",", "")) );
		m_FMarginResItems.add( FMarginResData );

		FMarginResData =  new FMarginRes();
		FMarginResData.m_strTagName = "optequity";
		FMarginResData.m_strChName = "權益總值";				
		FMarginResData.m_strXMLData = decimalFormat.format( Double.parseDouble(optequity.replace(",", "")) );
		m_FMarginResItems.add( FMarginResData );
		
		FMarginResData =  new FMarginRes();
		FMarginResData.m_strTagName = "risk";
		FMarginResData.m_strChName = "風險指標";
		// Same two-decimal-plus-percent treatment as matnRate. For example, "150" becomes
		// "150.00%".
		FMarginResData.m_strXMLData = decimalFormat_Float.format( Double.parseDouble(risk.replace(",", "")));
		FMarginResData.m_strXMLData = FMarginResData.m_strXMLData + "%";
		m_FMarginResItems.add( FMarginResData );	
		
		FMarginResData =  new FMarginRes();
		FMarginResData.m_strTagName = "caltime";        // 最後更新時間
		FMarginResData.m_strChName = "最後更新時間";
		// The time text is copied as received and is the last row of each group.
		FMarginResData.m_strXMLData = caltime;	
		m_FMarginResItems.add( FMarginResData );
    }
    
    /**
     * Puts every per-element value back to "", leaving m_strCode untouched, so each margin element
     * starts from a blank slate. A tag missing from a later element therefore yields "" rather
     * than the previous element's value.
     */
    private void ClearData()
    {		   				
		currency = "";
		exrate = "";	
		caltime = "";		
		ctdab = "";	
		cashamt = "";
		dwamt = "";
		osprtlos = "";
		orlpl = "";
		fee = "";
		amt = "";
		premium = "";
		iopremium = "";			
		prtlos = "";
		tmexcess = "";
		tmmamt = "";
		optequity = "";		
		mktval = "";
		nt_opt_equity = "";			
		tmiamt = "";
		ntmktval = "";
		matnRate = "";
		val = "";	
		ntrate_a = "";		
		ntrate_b = "";
		adamt = "";
		obgain = "";
		apamt = "";	
		warnn = "";	
		xgdamt = "";		
		gdamt = "";
		otamt = "";
		exerciseprtlos = "";	
		balnc = "";	
		ordmarg = "";		
		bpremium = "";
		spremium = "";
		risk = "";		
		m_strExtraMargin = "";	
		m_strMunet = "";			
		m_strAxps = "";
    }
}
