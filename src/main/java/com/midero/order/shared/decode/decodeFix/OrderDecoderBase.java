/*
 * Template for decoding an XML reply with Android's pull parser. decodeString resets subclass
 * state through initDecode, then walks the events and hands each element's trimmed text to
 * procNode when its end tag arrives. Subclasses choose through isNode which start tags have their
 * attributes passed to procAttribute; the other start tags go to genNode. decodeFinish runs once
 * the whole document has been read, and getResult exposes what procNode built. On a parse or read
 * error, initDecode runs again so the subclass state is reset rather than left half-filled.
 */
package com.midero.order.shared.decode.decodeFix;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class OrderDecoderBase
{
	
	protected String m_orderType;
	private String m_strCurrentItemValue=null;
	
	public OrderDecoderBase(){
		// Default order type; subclasses that take one in their constructor overwrite it.
		m_orderType = "4";
	}
	
	public void decodeString(String strXMLData)
	{
		initDecode();
		m_strCurrentItemValue = "";
		parser(strXMLData);
	}
	
    private void parser(String strXMLData) {
        XmlPullParser parser = Xml.newPullParser();
        String strCurrentNodeName = null;
        
        try {
        	parser.setInput(new StringReader(strXMLData));
            
            int type = parser.getEventType();
            int iSize;
            String strAttributeName;
            String strAttributeValue;
            

            while(type != XmlPullParser.END_DOCUMENT)
            {
                switch(type)
                {
	                // isNode only decides whether attributes are read and the pending value is
	                // cleared. A tag outside the list still gets its text stored by the TEXT case
	                // and reported to procNode at its end tag.
	                case XmlPullParser.START_TAG:
	                	strCurrentNodeName = parser.getName();
	                	if( isNode(strCurrentNodeName) )
	                	{
	                		m_strCurrentItemValue = "";
	                		iSize = parser.getAttributeCount();
			                for(int i=0; i<iSize; i++)
			                {		
			                	strAttributeName = parser.getAttributeName(i);
			                	strAttributeValue = parser.getAttributeValue(i);
			                	procAttribute(strCurrentNodeName, strAttributeName, strAttributeValue);
			                }
	                	}
	                	else
	                	{
	                		genNode(strCurrentNodeName);
	                	}
		                break;
		                
	                // Fires for every element, containers included. A container holding only child
	                // elements receives an empty string, because the value is reset after each end
	                // tag.
	                case XmlPullParser.END_TAG:
	                	procNode(parser.getName(), m_strCurrentItemValue);
	                	m_strCurrentItemValue = "";
	                    break;
	                    
	                case XmlPullParser.TEXT:
	                    String strValue;
	                	if(strCurrentNodeName != null)
	                	{
	                		strValue = parser.getText();
	                		m_strCurrentItemValue = strValue.trim();

	                		// Clearing the name means only the first text event after a start tag
	                		// counts. Whitespace after a child's end tag therefore cannot
	                		// overwrite anything; for <code> 12 </code>, procNode receives "12".
	                		strCurrentNodeName = null;
	                	}
	                    break;
                }
                
                type = parser.next();
            }
            
            // The loop only exits at END_DOCUMENT, so reaching here means the whole input was read
            // without an exception.
            if(type == XmlPullParser.END_DOCUMENT) {
                decodeFinish();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            initDecode();
        } catch (IOException e) {
            e.printStackTrace();
            initDecode();
        }
    }
	
    /**
     * The default accepts every element, so attributes of all start tags reach procAttribute.
     */
    protected boolean isNode(String strNodeName){
    	return true;
    }
    
    protected void genNode(String strNodeName){}

    protected void procAttribute(String strNodeName, String strAttributeName, String strAttributeValue){}
    
    protected void initDecode(){}

    protected void decodeFinish(){}
    
    public abstract Object getResult();

    protected abstract void procNode(String strNodeName, String strNodeValue);
}
