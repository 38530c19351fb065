/*
 * Turns an inventory response into a list of SInventoryRes rows, one per stock and holding status,
 * which result() hands out. The String constructor picks a reader by type code: "3" and "6" run
 * the same DOM walk, where each inv_qtype_sum element goes through three builders (cash, margin,
 * short) that store rows in a TreeMap keyed by symbol plus "1", "2" or "3". Any other code uses a
 * pull parser that fills shared string fields and emits rows when db_dealshares_s closes. The
 * Vector constructor maps already-split rows by fixed cell position instead. Both keyed paths copy
 * their map into the list in key order.
 */
package com.midero.order.shared.decode;

import android.util.Log;
import android.util.Xml;

import com.midero.order.shared.item.SInventoryRes;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each instance parses once, inside its constructor, and afterwards only serves result(); the
 * fields below hold the output plus the scratch state of that one parse.
 */
public class SInventoryResParser {
    /**
     * Log tag for the symbol lines that parseStock writes.
     */
    private String TAG = "SInventoryResParser";
    private String m_strXMLData;
    /**
     * Row list used only by the Vector constructor; parserVector reads rows from index 3 on.
     */
    private Vector m_data;
    /**
     * Output list returned by result(); every path appends to it, and it stays empty if nothing
     * parses or qualifies.
     */
    private ArrayList<SInventoryRes> m_SInventoryResItems;
    /**
     * Collects DOM-path rows keyed by symbol plus a status digit, so a later row with the same key
     * replaces an earlier one and the list comes out in key order.
     */
    private TreeMap<String,SInventoryRes> m_sortResult = new TreeMap<String,SInventoryRes>();
    /**
     * Holds "3" or "6" on the DOM paths and stays empty for the pull parser; the builders test for
     * "6" to choose the r-prefixed quantity tags over the curr-prefixed ones.
     */
    private String  m_ServiceType = "";
    /**
     * Parsing runs here, so result() is ready once construction returns; strType must not be null,
     * since equals is called on it.
     */
    public SInventoryResParser(String strXMLData, String strType)
    {
        m_strXMLData = strXMLData;
        m_SInventoryResItems = new ArrayList<SInventoryRes>();
        // Types "3" and "6" share one DOM walk; the value stored in m_ServiceType is what changes
        // which tags count as today's holdings.
        if(strType.equals("3")) {
            m_ServiceType = "3";
            parserYucn();
        }
        else if(strType.equals("6")) {
            m_ServiceType = "6";
            parserGfortune();
        }
        else
            parser();
    }
    /**
     * Builds rows from an already-split response instead of XML; no service type is set here, and
     * parserVector marks every row with type "1".
     */
    public SInventoryResParser(Vector data)
    {
        // Copies the outer element references into a new Vector, so later adds or removals on the
        // caller's Vector don't reach m_data; the inner row Vectors are still shared.
        m_data = new Vector();
        for(int i = 0; i < data.size(); i++)
            m_data.add(data.elementAt(i));
        m_SInventoryResItems = new ArrayList<SInventoryRes>();
        try
        {
            // An exception here is printed and swallowed. A bad row is skipped in parserVector,
            // which fills the list after its loop ends.
            parserVector();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same walk as parserYucn, used for type "6"; with m_ServiceType "6" the builders read rcnqty,
     * rodqty, rcrqty and rdbqty for today's holdings.
     */
    private void parserGfortune()
    {
        // The XML text is turned into UTF-8 bytes because the DOM parser reads a stream.
        InputStream is = new ByteArrayInputStream(m_strXMLData.getBytes(StandardCharsets.UTF_8));
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;
        Document doc = null;
        //keep external entities out of the parsed response
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        // SAX or I/O errors are printed and leave doc null, which the check below turns into an
        // empty result.
        try {
            doc = db.parse(is);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If parsing failed above, doc is still null and the result is left empty. item(0) is
        // taken as the root, and only its direct children are scanned.
        if(doc == null)
            return;
        NodeList nodeList =  doc.getChildNodes().item(0).getChildNodes();

        for(int i=0; i<nodeList.getLength(); i++)
        {
            Node node = nodeList.item(i);
            String strTemp = node.getNodeName();

            if(node.getFirstChild() == null)
                continue;
            // The error code is read and dropped; it neither stops the walk nor changes the
            // result.
            if(node.getNodeName().equals("errorcode"))                  //errorcode
            {
                String strErrorCode = node.getFirstChild().getNodeValue().trim();
            }
            else if(node.getNodeName().equals("inv_qtype_sum"))         //inv_qtype_sum
            {
                // resetData clears the pull-parser fields, which the DOM builders don't read; each
                // builder starts from its own new SInventoryRes.
                resetData();
                NodeList nodeList2 = node.getChildNodes();
                parserStockInfo(nodeList2);
            }
        }
        // TreeMap iterates keys in ascending string order, e.g. "23301", "23302", "23303" for the
        // cash, margin and short rows of symbol 2330.
        for( String key : m_sortResult.keySet())
            m_SInventoryResItems.add(m_sortResult.get(key));
    }
    /**
     * Same DOM walk as parserGfortune, used for type "3"; m_ServiceType is then "3", so the
     * builders read the curr-prefixed tags.
     */
    private void parserYucn()
    {
        InputStream is = new ByteArrayInputStream(m_strXMLData.getBytes(StandardCharsets.UTF_8));
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;
        Document doc = null;
        //keep external entities out of the parsed response
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        try {
            doc = db.parse(is);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed parse leaves doc null and the output list empty.
        if(doc == null)
            return;
        NodeList nodeList =  doc.getChildNodes().item(0).getChildNodes();

        for(int i=0; i<nodeList.getLength(); i++)
        {
            Node node = nodeList.item(i);
            String strTemp = node.getNodeName();

            // Text nodes between elements have no child and are skipped here, as are empty
            // elements.
            if(node.getFirstChild() == null)
                continue;
            if(node.getNodeName().equals("errorcode"))                  //errorcode
            {
                String strErrorCode = node.getFirstChild().getNodeValue().trim();
            }
            else if(node.getNodeName().equals("inv_qtype_sum"))         //inv_qtype_sum
            {
                resetData();
                NodeList nodeList2 = node.getChildNodes();
                parserStockInfo(nodeList2);
            }
        }
        for( String key : m_sortResult.keySet())
            m_SInventoryResItems.add(m_sortResult.get(key));
    }
    /**
     * Builds the cash row from one inv_qtype_sum's children, adding the cn and od counts into
     * today's holdings and today's buy and sell totals; the row is kept only if some count is
     * positive.
     */
    private void parseStock(NodeList nodeList)     //現貨
    {
        com.midero.order.shared.item.SInventoryRes SInventoryData = new com.midero.order.shared.item.SInventoryRes();
        int cnqty = 0;
        int odqty = 0;
        int obcnqty = 0;
        int obodqty = 0;
        int oscnqty = 0;
        int osodqty = 0;
        int ycnqty = 0;
        int mbcnqty = 0;
        int mscnqty = 0;
        SInventoryData.m_strStatus = "現貨";
        for (int j = 0; j < nodeList.getLength(); j++)
        {
            Node node = nodeList.item(j);
            if (node.getFirstChild() == null)
                continue;

            if (node.getNodeName().equals("stock"))            //股號
            {
                SInventoryData.m_strStocksymbol = node.getFirstChild().getNodeValue().trim();
                Log.i(TAG,"ID="+SInventoryData.m_strStocksymbol);
            }
            else if (node.getNodeName().equals("stocknm"))            //股名
            {
                SInventoryData.m_strStocknm = node.getFirstChild().getNodeValue().trim();
            }
            else if (node.getNodeName().equals("ycnqty"))            //昨日庫存_現貨
            {
                // Empty text keeps the count at 0 but still sets the string field; obcnqty and
                // oscnqty below have the same guard.
                SInventoryData.m_strShares_y = node.getFirstChild().getNodeValue().trim();
                if(SInventoryData.m_strShares_y.length() > 0)
                    ycnqty = Integer.parseInt(SInventoryData.m_strShares_y);
            }
            else if (node.getNodeName().equals("obcnqty"))            //昨日淨買賣_現貨
            {
                // The value of tag obcnqty lands in the int mbcnqty, which only feeds the keep
                // test; the int obcnqty is filled from tag mbcnqty further down and goes into
                // m_strDealshares_b.
                SInventoryData.m_strBuyshares = node.getFirstChild().getNodeValue().trim();
                if(SInventoryData.m_strBuyshares.length() > 0)
                    mbcnqty = Integer.parseInt(SInventoryData.m_strBuyshares);
            }
            else if (node.getNodeName().equals("oscnqty"))            //昨日淨賣出_現貨
            {
                SInventoryData.m_strSellshares = node.getFirstChild().getNodeValue().trim();
                if(SInventoryData.m_strSellshares.length() > 0)
                    mscnqty = Integer.parseInt(SInventoryData.m_strSellshares);
            }
            else if (node.getNodeName().equals("currcnqty"))            //今日庫存_現貨
            {
                // With type "3" the curr tag is used and the r tag below is ignored; type "6" does
                // the reverse, so only one tag of each pair counts even if both are present.
                if(!m_ServiceType.equals("6"))
                    cnqty = Integer.parseInt(node.getFirstChild().getNodeValue().trim());
            }
            else if (node.getNodeName().equals("rcnqty"))      //今日庫存_現貨
            {
                if(m_ServiceType.equals("6"))
                    cnqty = Integer.parseInt(node.getFirstChild().getNodeValue().trim());
            }
            else if (node.getNodeName().equals("currodqty"))            //今日庫存_零股
            {
                if(!m_ServiceType.equals("6"))
                    odqty = (int)Float.parseFloat(node.getFirstChild().getNodeValue().trim());
            }
            else if (node.getNodeName().equals("rodqty"))               //今日庫存_零股
            {
                if(m_ServiceType.equals("6"))
                    odqty = (int)Float.parseFloat(node.getFirstChild().getNodeValue().trim());
            }
            else if (node.getNodeName().equals("mbcnqty"))            //今日淨買賣_現貨
            {
                // These four tags have no empty-text guard, so their text must be an integer, or
                // parseInt throws and nothing on this path catches it before the constructor's
                // caller.
                obcnqty = Integer.parseInt(node.getFirstChild().getNodeValue().trim());
            }
            else if (node.getNodeName().equals("mbodqty"))            //今日淨買賣_零股
            {
                obodqty = Integer.parseInt(node.getFirstChild().getNodeValue().trim());
            }
            else if (node.getNodeName().equals("mscnqty"))            //今日淨賣出_現貨
            {
                oscnqty = Integer.parseInt(node.getFirstChild().getNodeValue().trim());
            }
            else if (node.getNodeName().equals("msodqty"))            //今日淨賣出_零股
            {
                osodqty = Integer.parseInt(node.getFirstChild().getNodeValue().trim());
            }
            else if (node.getNodeName().equals("mtype"))
            {
                String strMType = node.getFirstChild().getNodeValue().trim();
                // Only "S" changes the service ID byte; any other value leaves the SInventoryRes
                // default.
                if(strMType.equals("S"))
                    SInventoryData.m_byServiceID = (byte) 0x7A;
            }
            // The three totals are rewritten after every child that has content, so they end up as
            // the sums after the last one; e.g. currcnqty 2000 and currodqty 35 give m_strShares_n
            // "2035".
            SInventoryData.m_strShares_n = "" + (cnqty + odqty);
            SInventoryData.m_strDealshares_b = "" + (obcnqty + obodqty);
            SInventoryData.m_strDealshares_s = "" + (oscnqty + osodqty);
        }
        // The row is kept if any total or either yesterday figure is positive; with every tag at 0
        // nothing is added, and negative values never pass on their own.
        if((obcnqty+obodqty)>0||(oscnqty+osodqty)>0||(cnqty+odqty)>0||ycnqty>0||mbcnqty>0||mscnqty>0) {
            // Suffix "1" sorts the cash row before the "2" and "3" rows of the same symbol.
            String key = SInventoryData.m_strStocksymbol + "1";
            m_sortResult.put(key, SInventoryData);
        }
    }
    /**
     * Builds the margin row from the same children; unlike parseStock, m_strShares_n and the deal
     * fields hold the raw tag text rather than sums.
     */
    private void parseStock2(NodeList nodeList)       //融資
    {
        com.midero.order.shared.item.SInventoryRes SInventoryData = new com.midero.order.shared.item.SInventoryRes();
        int ycnqty = 0;
        int crqty = 0;
        int obcrqty = 0;
        int oscrqty = 0;
        SInventoryData.m_strStatus = "融資";
        for (int j = 0; j < nodeList.getLength(); j++)
        {
            Node node = nodeList.item(j);
            if (node.getFirstChild() == null)
                continue;

            if (node.getNodeName().equals("stock"))            //股號
            {
                SInventoryData.m_strStocksymbol = node.getFirstChild().getNodeValue().trim();
            }
            else if (node.getNodeName().equals("stocknm"))            //股名
            {
                SInventoryData.m_strStocknm = node.getFirstChild().getNodeValue().trim();
            }
            else if (node.getNodeName().equals("ycrqty"))            //昨日庫存_融資
            {
                SInventoryData.m_strShares_y = node.getFirstChild().getNodeValue().trim();
                if(SInventoryData.m_strShares_y.length() > 0)
                    ycnqty = Integer.parseInt(SInventoryData.m_strShares_y);
            }
            else if (node.getNodeName().equals("currcrqty"))            //今日庫存_融資
            {
                // As in parseStock, type "6" reads rcrqty and any other type reads currcrqty, so
                // only one of the two tags sets today's count.
                if(!m_ServiceType.equals("6"))
                {
                    SInventoryData.m_strShares_n = node.getFirstChild().getNodeValue().trim();
                    if(SInventoryData.m_strShares_n.length() > 0)
                        crqty = Integer.parseInt(SInventoryData.m_strShares_n);
                }
            }
            else if (node.getNodeName().equals("rcrqty"))            //今日庫存_融資
            {
                if(m_ServiceType.equals("6"))
                {
                    SInventoryData.m_strShares_n = node.getFirstChild().getNodeValue().trim();
                    if(SInventoryData.m_strShares_n.length() > 0)
                        crqty = Integer.parseInt(SInventoryData.m_strShares_n);
                }
            }
            else if (node.getNodeName().equals("obcrqty"))            //昨日淨買賣_融資
            {
                // The obcrqty and oscrqty texts are stored only as strings and play no part in the
                // keep test.
                SInventoryData.m_strBuyshares = node.getFirstChild().getNodeValue().trim();
            }
            else if (node.getNodeName().equals("oscrqty"))            //昨日淨賣出_融資
            {
                SInventoryData.m_strSellshares = node.getFirstChild().getNodeValue().trim();
            }
            else if (node.getNodeName().equals("mbcrqty"))            //今日淨買賣_融資
            {
                // Tag mbcrqty fills the int obcrqty and tag mscrqty fills oscrqty; these two ints,
                // not the ob and os tags, feed the keep test.
                SInventoryData.m_strDealshares_b = node.getFirstChild().getNodeValue().trim();
                if(SInventoryData.m_strDealshares_b.length() > 0)
                    obcrqty = Integer.parseInt(SInventoryData.m_strDealshares_b);
            }
            else if (node.getNodeName().equals("mscrqty"))            //今日淨賣出_融資
            {
                SInventoryData.m_strDealshares_s = node.getFirstChild().getNodeValue().trim();
                if(SInventoryData.m_strDealshares_s.length() > 0)
                    oscrqty = Integer.parseInt(SInventoryData.m_strDealshares_s);
            }
            else if (node.getNodeName().equals("mtype"))
            {
                if(node.getFirstChild().getNodeValue().trim().equals("S"))
                    SInventoryData.m_byServiceID = (byte) 0x7A;
            }
        }

        // E.g. ycrqty 0, rcrqty 0 and mbcrqty 1000 keep the row; suffix "2" sorts it after the
        // cash row of the same symbol.
        if(ycnqty > 0 || crqty > 0 || obcrqty > 0 || oscrqty > 0) {
            String key = SInventoryData.m_strStocksymbol + "2";
            m_sortResult.put(key, SInventoryData);
        }

    }
    /**
     * Builds the short row in the same shape as parseStock2, using the db tags and key suffix "3".
     */
    private void parseStock3(NodeList nodeList)       //融券
    {
        SInventoryRes SInventoryData = new SInventoryRes();
        int ydbqty = 0;
        int dbqty = 0;
        int obdbqty = 0;
        int osdbqty = 0;
        SInventoryData.m_strStatus = "融券";
        for (int j = 0; j < nodeList.getLength(); j++)
        {
            Node node = nodeList.item(j);
            if (node.getFirstChild() == null)
                continue;

            if (node.getNodeName().equals("stock"))            //股號
            {
                SInventoryData.m_strStocksymbol = node.getFirstChild().getNodeValue().trim();
            }
            else if (node.getNodeName().equals("stocknm"))            //股名
            {
                SInventoryData.m_strStocknm = node.getFirstChild().getNodeValue().trim();
            }
            else if (node.getNodeName().equals("ydbqty"))            //昨日庫存_融券
            {
                SInventoryData.m_strShares_y = node.getFirstChild().getNodeValue().trim();
                if(SInventoryData.m_strShares_y.length() > 0)
                    ydbqty = Integer.parseInt(SInventoryData.m_strShares_y);
            }
            else if (node.getNodeName().equals("currdbqty"))            //今日庫存_融券
            {
                // Type "6" reads rdbqty below instead, so only one of the two tags sets today's
                // short count.
                if(!m_ServiceType.equals("6"))
                {
                    SInventoryData.m_strShares_n = node.getFirstChild().getNodeValue().trim();
                    if(SInventoryData.m_strShares_n.length() > 0)
                        dbqty = Integer.parseInt(SInventoryData.m_strShares_n);
                }
            }
            else if (node.getNodeName().equals("rdbqty"))            //今日庫存_融券
            {
                if(m_ServiceType.equals("6"))
                {
                    SInventoryData.m_strShares_n = node.getFirstChild().getNodeValue().trim();
                    if(SInventoryData.m_strShares_n.length() > 0)
                        dbqty = Integer.parseInt(SInventoryData.m_strShares_n);
                }
            }
            else if (node.getNodeName().equals("obdbqty"))            //昨日淨買賣_融券
            {
                // The obdbqty and osdbqty texts are kept as strings only and don't affect the keep
                // test.
                SInventoryData.m_strBuyshares = node.getFirstChild().getNodeValue().trim();
            }
            else if (node.getNodeName().equals("osdbqty"))            //昨日淨賣出_融券
            {
                SInventoryData.m_strSellshares = node.getFirstChild().getNodeValue().trim();
            }
            else if (node.getNodeName().equals("mbdbqty"))            //今日淨買賣_融券
            {
                SInventoryData.m_strDealshares_b = node.getFirstChild().getNodeValue().trim();
                if(SInventoryData.m_strDealshares_b.length() > 0)
                    obdbqty = Integer.parseInt(SInventoryData.m_strDealshares_b);
            }
            else if (node.getNodeName().equals("msdbqty"))            //今日淨賣出_融券
            {
                SInventoryData.m_strDealshares_s = node.getFirstChild().getNodeValue().trim();
                if(SInventoryData.m_strDealshares_s.length() > 0)
                    osdbqty = Integer.parseInt(SInventoryData.m_strDealshares_s);
            }
            else if (node.getNodeName().equals("mtype"))
            {
                if(node.getFirstChild().getNodeValue().trim().equals("S"))
                    SInventoryData.m_byServiceID = (byte) 0x7A;
            }
        }

        // Yesterday's count, today's count and today's buy and sell counts decide whether the row
        // is kept.
        if(ydbqty > 0 || dbqty > 0 || obdbqty > 0 || osdbqty > 0) {
            String key = SInventoryData.m_strStocksymbol + "3";
            m_sortResult.put(key, SInventoryData);
        }
    }
    /**
     * Hands one inv_qtype_sum's children to the three builders in turn; each reads the same nodes
     * on its own, so one stock yields zero to three rows.
     */
    private void parserStockInfo(NodeList nodeList) //股票
    {
        parseStock(nodeList);
        parseStock2(nodeList);
        parseStock3(nodeList);
    }
    /**
     * Streams the XML with a pull parser: each TEXT event goes into the field named by the last
     * start tag. Closing db_dealshares_s builds up to three rows in document order, unsorted and
     * with no service type. Every field a group reads must have arrived as integer text by then,
     * since parseInt's NumberFormatException isn't caught here.
     */
    private void parser()
    {
        XmlPullParser xmlPullParser = Xml.newPullParser();
        String strText = null;
        try
        {
            xmlPullParser.setInput(new StringReader(m_strXMLData));
            int eventType = xmlPullParser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT)
            {
                switch(eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        strText = xmlPullParser.getName().trim();

                        // A new unoffset_qtype clears every field so the previous stock's values
                        // don't carry over; an empty element gives no TEXT event and leaves its
                        // field null after the reset.
                        if(strText.equals("unoffset_qtype"))
                            resetData();
                        break;
                    case XmlPullParser.TEXT:
                        //text belongs to the most recent start tag
                        if(strText  != null)
                        {
                            // This test stands outside the else chain; the effect is the same,
                            // since no later name matches "stocksymbol".
                            if(strText.equals("stocksymbol"))
                                m_strStocksymbol = xmlPullParser.getText().trim();
                            if(strText.equals("stocknm"))
                                m_strStocknm = xmlPullParser.getText().trim();
                            else if(strText.equals("centralshares_y"))
                                m_strCentralshares_y = xmlPullParser.getText().trim();
                            else if(strText.equals("crshares_y"))
                                m_strCrshares_y = xmlPullParser.getText().trim();
                            else if(strText.equals("dbshares_y"))
                                m_strDbshares_y = xmlPullParser.getText().trim();
                            else if(strText.equals("centralshares_n"))
                                m_strCentralshares_n = xmlPullParser.getText().trim();
                            else if(strText.equals("crhares_n"))
                                m_strCrshares_n = xmlPullParser.getText().trim();
                            else if(strText.equals("dbshares_n"))
                                m_strDbshares_n = xmlPullParser.getText().trim();
                            else if(strText.equals("buyshares"))
                                m_strBuyshares = xmlPullParser.getText().trim();
                            else if(strText.equals("sellshares"))
                                m_strSellshares = xmlPullParser.getText().trim();
                            else if(strText.equals("crbshares"))
                                m_strCrbshares = xmlPullParser.getText().trim();
                            else if(strText.equals("crsshares"))
                                m_strCrsshares = xmlPullParser.getText().trim();
                            else if(strText.equals("dbbshares"))
                                m_strDbbshares = xmlPullParser.getText().trim();
                            else if(strText.equals("dbsshares"))
                                m_strDbsshares = xmlPullParser.getText().trim();
                            else if(strText.equals("dealshares_b"))
                                m_strDealshares_b = xmlPullParser.getText().trim();
                            else if(strText.equals("dealshares_s"))
                                m_strDealshares_s = xmlPullParser.getText().trim();
                            else if(strText.equals("cr_dealshares_b"))
                                m_strCr_dealshares_b = xmlPullParser.getText().trim();
                            else if(strText.equals("cr_dealshares_s"))
                                m_strCr_dealshares_s = xmlPullParser.getText().trim();
                            else if(strText.equals("db_dealshares_b"))
                                m_strDb_dealshares_b = xmlPullParser.getText().trim();
                            else if(strText.equals("db_dealshares_s"))
                                m_strDb_dealshares_s = xmlPullParser.getText().trim();

                            // Clearing strText makes only the first text after a start tag count,
                            // so whitespace after an end tag can't overwrite a field.
                            strText  = null;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // db_dealshares_s is treated as a stock's last field; cash, margin and
                        // short each emit a row when their six counts sum above zero, e.g.
                        // centralshares_y 1000 with the rest 0 gives one cash row.
                        if(xmlPullParser.getName().trim().equals("db_dealshares_s"))
                        {
                            //--現貨
                            if( (Integer.parseInt(m_strCentralshares_y) +
                                    Integer.parseInt(m_strCentralshares_n) +
                                    Integer.parseInt(m_strBuyshares) +
                                    Integer.parseInt(m_strSellshares) +
                                    Integer.parseInt(m_strDealshares_b) +
                                    Integer.parseInt(m_strDealshares_s)) > 0){

                                SInventoryRes SInventoryData = new SInventoryRes();
                                SInventoryData.m_strStocksymbol = m_strStocksymbol;
                                SInventoryData.m_strStocknm = m_strStocknm;
                                SInventoryData.m_strStatus = "現貨";
                                SInventoryData.m_strShares_y = m_strCentralshares_y;
                                SInventoryData.m_strShares_n = m_strCentralshares_n;
                                SInventoryData.m_strBuyshares = m_strBuyshares;
                                SInventoryData.m_strSellshares = m_strSellshares;
                                SInventoryData.m_strDealshares_b = m_strDealshares_b;
                                SInventoryData.m_strDealshares_s = m_strDealshares_s;
                                m_SInventoryResItems.add(SInventoryData);
                            }
                            //--融資
                            if( (Integer.parseInt(m_strCrshares_y) +
                                    Integer.parseInt(m_strCrshares_n) +
                                    Integer.parseInt(m_strCrbshares) +
                                    Integer.parseInt(m_strCrsshares) +
                                    Integer.parseInt(m_strCr_dealshares_b) +
                                    Integer.parseInt(m_strCr_dealshares_s)) > 0){
                                // The margin row uses crbshares and crsshares as its buy and sell
                                // fields and the cr deal fields as its deal fields, in the same
                                // layout as the cash row.
                                SInventoryRes SInventoryData = new SInventoryRes();
                                SInventoryData.m_strStocksymbol = m_strStocksymbol;
                                SInventoryData.m_strStocknm = m_strStocknm;
                                SInventoryData.m_strStatus = "融資";
                                SInventoryData.m_strShares_y = m_strCrshares_y;
                                SInventoryData.m_strShares_n = m_strCrshares_n;
                                SInventoryData.m_strBuyshares = m_strCrbshares;
                                SInventoryData.m_strSellshares = m_strCrsshares;
                                SInventoryData.m_strDealshares_b = m_strCr_dealshares_b;
                                SInventoryData.m_strDealshares_s = m_strCr_dealshares_s;
                                m_SInventoryResItems.add(SInventoryData);
                            }
                            //--融券
                            if( (Integer.parseInt(m_strDbshares_y) +
                                    Integer.parseInt(m_strDbshares_n) +
                                    Integer.parseInt(m_strDbbshares) +
                                    Integer.parseInt(m_strDbsshares) +
                                    Integer.parseInt(m_strDb_dealshares_b) +
                                    Integer.parseInt(m_strDb_dealshares_s)) > 0){
                                // The short row follows the same layout with the db fields.
                                SInventoryRes SInventoryData = new SInventoryRes();
                                SInventoryData.m_strStocksymbol = m_strStocksymbol;
                                SInventoryData.m_strStocknm = m_strStocknm;
                                SInventoryData.m_strStatus = "融券";
                                SInventoryData.m_strShares_y = m_strDbshares_y;
                                SInventoryData.m_strShares_n = m_strDbshares_n;
                                SInventoryData.m_strBuyshares = m_strDbbshares;
                                SInventoryData.m_strSellshares = m_strDbsshares;
                                SInventoryData.m_strDealshares_b = m_strDb_dealshares_b;
                                SInventoryData.m_strDealshares_s = m_strDb_dealshares_s;
                                m_SInventoryResItems.add(SInventoryData);
                            }
                        }
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                }
                // next() moves to the following event; reaching END_DOCUMENT ends the loop.
                eventType = xmlPullParser.next();
            }
        }
        catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scratch fields for parser() only, filled per stock and cleared by resetData; the DOM and
     * Vector paths don't read them.
     */
    private String  m_strStocksymbol = null;
    private String  m_strStocknm = null;
    private String  m_strStatus = null;
    private String  m_strCentralshares_y = null;
    private String  m_strCrshares_y = null;
    private String  m_strDbshares_y = null;
    private String  m_strCentralshares_n = null;
    private String  m_strCrshares_n = null;
    private String  m_strDbshares_n = null;
    private String  m_strBuyshares = null;
    private String  m_strSellshares = null;
    private String  m_strCrbshares = null;
    private String  m_strCrsshares = null;
    private String  m_strDbbshares = null;
    private String  m_strDbsshares = null;
    private String  m_strDealshares_b = null;
    private String  m_strDealshares_s = null;
    private String  m_strCr_dealshares_b = null;
    private String  m_strCr_dealshares_s = null;
    private String  m_strDb_dealshares_b = null;
    private String  m_strDb_dealshares_s = null;
    /**
     * Sets every scratch field back to null; parser() calls it at each unoffset_qtype and the DOM
     * walks at each inv_qtype_sum.
     */
    private void resetData()
    {
        m_strStocksymbol = null;
        m_strStocknm = null;
        m_strStatus = null;
        m_strCentralshares_y = null;
        m_strCrshares_y = null;
        m_strDbshares_y = null;
        m_strCentralshares_n = null;
        m_strCrshares_n = null;
        m_strDbshares_n = null;
        m_strBuyshares = null;
        m_strSellshares = null;
        m_strCrbshares = null;
        m_strCrsshares = null;
        m_strDbbshares = null;
        m_strDbsshares = null;
        m_strDealshares_b = null;
        m_strDealshares_s = null;
        m_strCr_dealshares_b = null;
        m_strCr_dealshares_s = null;
        m_strDb_dealshares_b = null;
        m_strDb_dealshares_s = null;
    }

	/**
	 * Returns the parser's own list, so changes made through it by the caller show up in later
	 * calls.
	 */
	public ArrayList<SInventoryRes> result()
	{
		return m_SInventoryResItems;
	}

	/**
	 * Maps each row's string cells by position: 0 symbol, 1 name, 2 status code, 3 yesterday, 4
	 * buy, 5 today, 6 deal sell, 7 sell, 8 deal buy. Rows start at index 3, so fewer than four
	 * elements yield nothing.
	 */
	private void parserVector()
	{
		if(m_data.size() < 4)
			return;
        TreeMap<String,SInventoryRes> sortResult = new TreeMap<String,SInventoryRes>();
		// A row that isn't a Vector of Strings with at least nine non-null cells throws, and the
		// catch below skips it; the remaining rows still go in.
		for(int i = 3; i < m_data.size(); i++)
		{
			try
			{
			Vector infoVecDetail = (Vector)m_data.elementAt(i);
			SInventoryRes SInventoryData = new SInventoryRes();
			SInventoryData.m_strServiceType 	=  "1";
			SInventoryData.m_strStocksymbol 	= ((String)infoVecDetail.elementAt(0)).trim();
			SInventoryData.m_strStocknm 		= ((String)infoVecDetail.elementAt(1)).trim();
			String strStatus 					= ((String)infoVecDetail.elementAt(2)).trim();
			// Codes 1 to 5 map to status labels; any other code leaves m_strStatus at the
			// SInventoryRes default but is still used in the key.
			if(strStatus.equals("1"))//現貨
				SInventoryData.m_strStatus = "現貨";
			else if(strStatus.equals("2"))//匯入
				SInventoryData.m_strStatus = "匯入";
			else if(strStatus.equals("3"))//配股
				SInventoryData.m_strStatus = "配股";
			else if(strStatus.equals("4"))//融資
				SInventoryData.m_strStatus = "融資";
			else if(strStatus.equals("5"))//融券
				SInventoryData.m_strStatus = "融券";

			SInventoryData.m_strShares_y 		= ((String)infoVecDetail.elementAt(3)).trim();
			SInventoryData.m_strShares_n 		= ((String)infoVecDetail.elementAt(5)).trim();
			SInventoryData.m_strBuyshares 		= ((String)infoVecDetail.elementAt(4)).trim();
			SInventoryData.m_strSellshares 		= ((String)infoVecDetail.elementAt(7)).trim();
			SInventoryData.m_strDealshares_b 	= ((String)infoVecDetail.elementAt(8)).trim();
			SInventoryData.m_strDealshares_s 	= ((String)infoVecDetail.elementAt(6)).trim();
            // The key is the symbol plus the raw code, e.g. "2330" with code "4" gives "23304"; a
            // later row with the same key replaces the earlier one.
            String key = SInventoryData.m_strStocksymbol + strStatus;
            sortResult.put(key, SInventoryData);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
        // Copies in ascending key order, so within one symbol the rows come out with codes 1 to 5
        // in order.
        for( String key : sortResult.keySet())
            m_SInventoryResItems.add(sortResult.get(key));
	}

}
