/*
 * Builds binary request packets for a market-data network service and hands each one to
 * aF1NetApi.SendPacket. Every public method follows the same pattern: reset the shared static
 * stream, write a command byte, a service byte and the command-specific fields, take the bytes
 * with toByteArray, then send. Strings go in through MsgBuilder.PutStrWithoutLen, and a 0x00 byte
 * written here usually ends them. Because all methods share m_byOutput and m_byBuf, each call
 * assumes no other call writes the stream between its reset and its toByteArray. RequestTick also
 * keeps a running group key across calls.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.MinMapManager;
import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aF1NetApi.ShareLib.MsgBuilder;
import com.midero.aF1NetApi.aF1NetApi;

import java.io.ByteArrayOutputStream;

/**
 * Stateless apart from the three static fields, so callers use the static methods directly and
 * never create an instance.
 */
public class RequestHandler 
{
    /**
     * One output stream shared by every request method; each method calls reset first, so bytes
     * left over from the previous packet never leak into the next one.
     */
    private static ByteArrayOutputStream m_byOutput = new ByteArrayOutputStream();
    /**
     * Holds the bytes of the most recently built packet and is replaced on every send; SendPacket
     * gets it together with its length.
     */
    private static byte[] m_byBuf = null;
    
	/**
	 * Group key stamped into each tick request; RequestTick writes its low eight bits and then
	 * increments it, so the written values run 0, 1, …, 255, 0, … over successive calls.
	 */
	private static int m_iTickGroupKey = 0x00;
	
	/**
	 * Sends a login packet to service 0xE0 with the given AP name and user ID. Each string field
	 * is followed by a 0x00 written here, and the same two strings are reused later by SendAlive.
	 */
	public static void LoginProcess(String i_strAPName, String i_strUserID)
	{
		// Service byte passed to SendPacket; it matches the second header byte written below.
		byte bSrv = (byte) 0xE0;
		
    	// Clears the shared stream so this packet starts at byte zero.
    	m_byOutput.reset();

		// write(int) keeps only the low eight bits, so the mask leaves the value unchanged and the
		// first byte is 0xEB.
		m_byOutput.write((byte)(0xEB & 0x00ff));
    	m_byOutput.write((byte)(0xE0 & 0x00ff));
    	// The third header byte is 0x0B for login and 0x0C for alive (see SendAlive); the rest of
    	// the header matches.
    	m_byOutput.write(0x0B);
    	m_byOutput.write(0x00);
 
    	MsgBuilder.PutStrWithoutLen(m_byOutput, i_strAPName);	// APName
		m_byOutput.write(0x00);
		
		m_byOutput.write(0x02);	// LoginKind
		
		MsgBuilder.PutStrWithoutLen(m_byOutput, i_strUserID);	// User ID
		m_byOutput.write((byte)0x00);

        MsgBuilder.PutStrWithoutLen(m_byOutput, "0000");	// Language
        m_byOutput.write((byte)0x00);		
        
        MsgBuilder.PutStrWithoutLen(m_byOutput, "1.0.0R01");	// SW Version
        m_byOutput.write((byte)0x00);		

		// A zero byte then a zero short pad out the login body after the version string.
		m_byOutput.write((byte)0x00);
   		MsgBuilder.PutShort(m_byOutput, 0);		//default value 
        
		// Copies the finished stream, which is passed to SendPacket with its full length and an
		// empty symbol string.
		m_byBuf = m_byOutput.toByteArray();
		aF1NetApi.SendPacket(bSrv, "", m_byBuf, m_byBuf.length, false, false);
	}

	/**
	 * Builds the smallest packet in this class, a single zero byte sent to service 0xA0, and logs
	 * each call to standard output.
	 */
	public static void SendPSAlive()
	{
		byte bSrv = (byte) 0xA0;
		
		System.out.println("SendPSAlive ");
		m_byOutput.reset();

		m_byOutput.write(0x00);
    	m_byBuf = m_byOutput.toByteArray();
		aF1NetApi.SendPacket(bSrv, "", m_byBuf, m_byBuf.length, false, false);			
	}
	
	/**
	 * Keep-alive for the login session: the same header as LoginProcess except for the third byte,
	 * then the caller's sequence number, then AP name, login kind and user ID. It drops the
	 * language and version fields.
	 */
	public static void SendAlive(AliveInfo i_AliveInfo, String i_strAPName, String i_strUserID)
	{
		byte bSrv = (byte) 0xE0;

		System.out.println("SendAlive ");
		m_byOutput.reset();

		m_byOutput.write((byte)(0xEB & 0x00ff));
    	m_byOutput.write((byte)(0xE0 & 0x00ff));
		m_byOutput.write(0x0C);
		m_byOutput.write(0x00);

		// The sequence number comes from the caller's AliveInfo; it is not incremented here, so
		// the caller advances it between calls.
		MsgBuilder.PutShort(m_byOutput, i_AliveInfo.m_sSeqID);	// Seq
        
    	MsgBuilder.PutStrWithoutLen(m_byOutput, i_strAPName);	// APName
		m_byOutput.write(0x00);
		
		m_byOutput.write(0x02);	// LoginKind
		
		MsgBuilder.PutStrWithoutLen(m_byOutput, i_strUserID);	// User ID
		m_byOutput.write((byte)0x00);

   		// A trailing zero short closes the alive body, as in the login packet.
   		MsgBuilder.PutShort(m_byOutput, 0);		//default value 
        
		m_byBuf = m_byOutput.toByteArray();
		aF1NetApi.SendPacket(bSrv, "", m_byBuf, m_byBuf.length, false, false);
	}
	
	/**
	 * Single-symbol request with command 0xE2 and range byte 1, sent under the item's own service
	 * and symbol ID.
	 */
	public static void RequestMemory(MemoryInfo i_MemoryItem)         
	{
		// The mask and cast keep the low eight bits of the service ID for the header byte, while
		// SendPacket still receives the unmasked field.
		byte bSrv = (byte) (i_MemoryItem.m_byServiceID & 0x000000ff);

		m_byOutput.reset();
		
		m_byOutput.write(0xe2);							// command
		m_byOutput.write(bSrv);							// service id

    	m_byOutput.write(0x01);	// Range low
    	m_byOutput.write(0x00);	// Range high

		m_byOutput.write(0x01);							// Item Count
		
		// The fixed ID string and the symbol ID are written back to back, with only one terminator
		// after the symbol.
		MsgBuilder.PutStrWithoutLen(m_byOutput, "Android 00000000");	// ID
		MsgBuilder.PutStrWithoutLen(m_byOutput, i_MemoryItem.m_strSymbolID);	// Symbol ID
		
		m_byOutput.write(0x00);			//String terminates
			
		m_byBuf = m_byOutput.toByteArray();
		
		aF1NetApi.SendPacket(i_MemoryItem.m_byServiceID, i_MemoryItem.m_strSymbolID, m_byBuf, m_byBuf.length, false, false);
	}	

	/**
	 * Same layout as RequestMemory; only the command byte differs, 0xE3 instead of 0xE2.
	 */
	public static void RequestDelayMemory(MemoryInfo i_MemoryItem)         
	{
		byte bSrv = (byte) (i_MemoryItem.m_byServiceID & 0x000000ff);

		m_byOutput.reset();
		
		m_byOutput.write(0xe3);							// command
		m_byOutput.write(bSrv);							// service id

    	m_byOutput.write(0x01);	// Range low
    	m_byOutput.write(0x00);	// Range high

		m_byOutput.write(0x01);							// Item Count
		
		MsgBuilder.PutStrWithoutLen(m_byOutput, "Android 00000000");	// ID
		MsgBuilder.PutStrWithoutLen(m_byOutput, i_MemoryItem.m_strSymbolID);			// Symbol ID
		
		m_byOutput.write(0x00);			//String terminates
			
		m_byBuf = m_byOutput.toByteArray();
		
		aF1NetApi.SendPacket(i_MemoryItem.m_byServiceID, i_MemoryItem.m_strSymbolID, m_byBuf, m_byBuf.length, false, false);
	}	

	/**
	 * Asks for item 2020 on a list of symbols under the base symbol "MULTI". The body carries the
	 * caller's group key, and the symbol list length is written as a short, followed by each
	 * symbol zero-terminated.
	 */
	public static void RequestSymbolHotRankSymbolName(RequestHotRankSymbolNameRequest i_DerivativeItem)         
	{
		byte bSrv = (byte) (i_DerivativeItem.m_byServiceID & 0x000000ff);
		
		m_byOutput.reset();

		// -----------------------------------	Header
		m_byOutput.write(0xe2);			// command
		m_byOutput.write(bSrv);			// service ID, 

    	m_byOutput.write(0x0b);	// Range low
    	m_byOutput.write(0x00);	// Range high

		m_byOutput.write(0x01);							// Item Count
		// Flag byte set to 1, so a base symbol block follows before the key and item fields.
		m_byOutput.write(0x01);							// Use Base Symbol ID ?
				
		// -----------------------------------  Base Symbol ID 
		MsgBuilder.PutStrWithoutLen(m_byOutput, "Android 00000000");	// ID
		MsgBuilder.PutStrWithoutLen(m_byOutput, "MULTI");			// Symbol ID
		
		m_byOutput.write(0x00);			//String terminates

		// ------------------------------------ Symbol Key ID
		m_byOutput.write(0x00);		// Symbol Key
		m_byOutput.write(0x00);
		m_byOutput.write(0x00);
		m_byOutput.write(0x00);
		m_byOutput.write((byte) i_DerivativeItem.m_iGroupKey);
		
		m_byOutput.write(0x01);		// Request Data Key
		
		MsgBuilder.PutShort(m_byOutput, 2020);	// Item ID
		
		// ---------------------------------- Symbol ID
		MsgBuilder.PutShort(m_byOutput, i_DerivativeItem.m_symbolArray.size());	// Symbol Count

		// Each symbol ID gets its own 0x00 terminator, so the receiver can split entries without
		// length prefixes.
		for(int iIdx = 0; iIdx < i_DerivativeItem.m_symbolArray.size(); iIdx++) {
			SymbolObj symbolObj = i_DerivativeItem.m_symbolArray.get(iIdx);

			MsgBuilder.PutStrWithoutLen(m_byOutput, symbolObj.m_strSymbolID);// Symbol ID
			m_byOutput.write(0x00);			//String terminates
		}			

		m_byBuf = m_byOutput.toByteArray();
		
		// SendPacket is keyed by the request's own m_strSymbolID, not by "MULTI" or any symbol in
		// the list.
		aF1NetApi.SendPacket(i_DerivativeItem.m_byServiceID, i_DerivativeItem.m_strSymbolID, m_byBuf, m_byBuf.length, false, false);
	}	
	
	/**
	 * Requests twelve fixed item IDs for one symbol, using the same "MULTI" base-symbol header as
	 * the hot-rank name request but a data key of 0xFE and a one-symbol list.
	 */
	public static void RequestSectionTime(BaseInfo i_DerivativeItem)         
	{
		byte bSrv = (byte) (i_DerivativeItem.m_byServiceID & 0x000000ff);
		
		m_byOutput.reset();

		// -----------------------------------	Header
		m_byOutput.write(0xe2);			// command
		m_byOutput.write(bSrv);			// service ID, 

    	m_byOutput.write(0x0b);	// Range low
    	m_byOutput.write(0x00);	// Range high

		m_byOutput.write(0x01);							// Item Count
		m_byOutput.write(0x01);							// Use Base Symbol ID ?
				
		// -----------------------------------  Base Symbol ID 
		MsgBuilder.PutStrWithoutLen(m_byOutput, "Android 00000000");	// ID
		MsgBuilder.PutStrWithoutLen(m_byOutput, "MULTI");			// Symbol ID
		
		m_byOutput.write(0x00);			//String terminates

		// ------------------------------------ Symbol Key ID
		m_byOutput.write(0x00);
		m_byOutput.write(0x00);
		m_byOutput.write(0x00);
		m_byOutput.write(0x00);
		
		m_byOutput.write((byte)0xfe);	// Request Data Key
		// 0x0C is 12, which matches the twelve PutShort calls below (1071 through 1082); adding or
		// removing an ID means updating this count too.
		m_byOutput.write(0x0c);			// Item Count

		MsgBuilder.PutShort(m_byOutput, 1071);
		MsgBuilder.PutShort(m_byOutput, 1072);
		MsgBuilder.PutShort(m_byOutput, 1073);
		MsgBuilder.PutShort(m_byOutput, 1074);
		MsgBuilder.PutShort(m_byOutput, 1075);
		MsgBuilder.PutShort(m_byOutput, 1076);		
		MsgBuilder.PutShort(m_byOutput, 1077);	
		MsgBuilder.PutShort(m_byOutput, 1078);
		MsgBuilder.PutShort(m_byOutput, 1079);		
		MsgBuilder.PutShort(m_byOutput, 1080);		
		MsgBuilder.PutShort(m_byOutput, 1081);		
		MsgBuilder.PutShort(m_byOutput, 1082);		
		
		// ----------------------------------
		MsgBuilder.PutShort(m_byOutput, 1);	// Symbol Count
		MsgBuilder.PutStrWithoutLen(m_byOutput, i_DerivativeItem.m_strSymbolID);// Symbol ID

		m_byOutput.write(0x00);			//String terminates

		m_byBuf = m_byOutput.toByteArray();
		aF1NetApi.SendPacket(i_DerivativeItem.m_byServiceID, i_DerivativeItem.m_strSymbolID, m_byBuf, m_byBuf.length, false, false);
	}	

	/**
	 * Minute-data request (command 0xF1, range 14) for one symbol on one trade date. Its final
	 * byte tells the server whether minute map data already exists locally.
	 */
	public static void RequestMin(MinInfo i_MinItem)         
	{
		byte bSrv = (byte) (i_MinItem.m_byServiceID & 0x000000ff);
		
		m_byOutput.reset();
		m_byOutput.write((byte)0xf1);					// command
		m_byOutput.write(bSrv);	// service
    	m_byOutput.write(14);	// Range low
    	m_byOutput.write(0x00);	// Range high
		m_byOutput.write(0x01);							// Item Count
		MsgBuilder.PutStrWithoutLen(m_byOutput, "Android 00000000");	// APName       
		MsgBuilder.PutStrWithoutLen(m_byOutput, i_MinItem.m_strSymbolID);	// Symbol ID
		m_byOutput.write(0x00);			//String terminates

		// m_iTradeDate is read as yyyymmdd: dividing by 10000 gives the year, which is stored
		// minus 1900 so it fits one byte; (date/100)%100 gives the month and date%100 the day.
		int iYear = (i_MinItem.m_iTradeDate/10000)-1900;		// year
		int iMonth = (i_MinItem.m_iTradeDate/100) % 100;		// month
		int iDay = (i_MinItem.m_iTradeDate) % 100;	// monthday
		m_byOutput.write((byte)iYear);
		m_byOutput.write((byte)iMonth);
		m_byOutput.write((byte)iDay);		
		// Three zero bytes close the date block before the flag byte.
		m_byOutput.write(0x00);	
		
		m_byOutput.write(0x00);
		m_byOutput.write(0x00);
		
		// Looks up the MinMapManager singleton by service ID and index flag: an existing map sends
		// 0, a missing one sends 1.
		if ( MinMapManager.getInstance().IsMinMapExist(i_MinItem.m_byServiceID, i_MinItem.m_bIsIndex) )
		    m_byOutput.write(0x00);		// fhas ever request
		else
		    m_byOutput.write(0x01);		// fhas ever request
		    
		m_byBuf = m_byOutput.toByteArray();
		aF1NetApi.SendPacket(i_MinItem.m_byServiceID, i_MinItem.m_strSymbolID, m_byBuf, m_byBuf.length, false, false);
	}	

	/**
	 * Last-tick request (command 0xF1, range 5). The year goes in as two bytes and the body ends
	 * with a short sized from the item list.
	 */
	public static void RequestLastTick(TickInfo i_TickItem)      	
	{
		byte bSrv = (byte) (i_TickItem.m_byServiceID & 0x000000ff);
		
		m_byOutput.reset();
		m_byOutput.write((byte)0xf1);					// command
		m_byOutput.write(bSrv);	// service
    	m_byOutput.write(5);	// Range low
    	m_byOutput.write(0x00);	// Range high
		m_byOutput.write(0x01);							// Item Count
		MsgBuilder.PutStrWithoutLen(m_byOutput, "Android 00000000");	// APName       
		MsgBuilder.PutStrWithoutLen(m_byOutput, i_TickItem.m_strSymbolID);	// Symbol ID
		m_byOutput.write(0x00);			//String terminates

		// The full year is split into a high byte (year/256) and a low byte (year%256); a year
		// value of 300, for example, is sent as 1 and 44.
		int iYear = (i_TickItem.m_iTradeDate/10000)/256;		// year
		int iYear2 = (i_TickItem.m_iTradeDate/10000)%256;
		int iMonth = (i_TickItem.m_iTradeDate/100) % 100;		// month
		int iDay = (i_TickItem.m_iTradeDate) % 100;	// monthday
		m_byOutput.write((byte)iYear);
		m_byOutput.write((byte)iYear2);
		m_byOutput.write((byte)iMonth);
		m_byOutput.write((byte)iDay);
		
		// Three zero bytes separate the date from the size field.
		m_byOutput.write(0x00);
		m_byOutput.write(0x00);
		m_byOutput.write(0x00);

		// The size field is 16 per requested item, so three items write 48.
		MsgBuilder.PutShort(m_byOutput, i_TickItem.m_alItemArray.size()*16);
			
		m_byBuf = m_byOutput.toByteArray();
		aF1NetApi.SendPacket(i_TickItem.m_byServiceID, i_TickItem.m_strSymbolID, m_byBuf, m_byBuf.length, false, false);
	}	
	
	/**
	 * Tick request (command 0xF1, range 3) carrying the date, the next group key and the list of
	 * item IDs to fetch.
	 */
	public static void RequestTick(TickInfo i_TickItem)
	{
		byte bSrv = (byte) (i_TickItem.m_byServiceID & 0x000000ff);
		
		// construct the command to send		
    	m_byOutput.reset();
		m_byOutput.write((byte)0xf1);					// command
		m_byOutput.write(bSrv);	// service
    	m_byOutput.write(0x03);	// Range low
    	m_byOutput.write(0x00);	// Range high
		m_byOutput.write(0x01);							// Item Count
		MsgBuilder.PutStrWithoutLen(m_byOutput, "Android 00000000");	// APName       
		MsgBuilder.PutStrWithoutLen(m_byOutput, i_TickItem.m_strSymbolID);	// Symbol ID
		m_byOutput.write(0x00);			//String terminates

		int iIdx = 0;
		// Same two-byte year, month and day split as RequestLastTick.
		int iYear = (i_TickItem.m_iTradeDate/10000)/256;		// year
		int iYear2 = (i_TickItem.m_iTradeDate/10000)%256;
		int iMonth = (i_TickItem.m_iTradeDate/100) % 100;		// month
		int iDay = (i_TickItem.m_iTradeDate) % 100;	// monthday
		m_byOutput.write((byte)iYear);
		m_byOutput.write((byte)iYear2);
		m_byOutput.write((byte)iMonth);
		m_byOutput.write((byte)iDay);
		
		// Six zero bytes and a 1 come before the group key; their layout is fixed by the receiving
		// service.
		m_byOutput.write(0x00);
		m_byOutput.write(0x00);
		m_byOutput.write(0x00);
		m_byOutput.write(0x00);
		m_byOutput.write(0x00);
		m_byOutput.write(0x00);
		m_byOutput.write(0x01);
    	// Post-increment: this packet uses the current key and the next call uses the next one.
    	// The byte cast wraps, so 256 is written as 0.
    	m_byOutput.write((byte)m_iTickGroupKey++);	// GroupKey 
		// The item count is one byte, so it holds 0 to 255; write(int) drops higher bits while the
		// loop below still writes every ID.
		m_byOutput.write(i_TickItem.m_alItemArray.size());	//ItemCount
		
		// item id
		for(iIdx = 0; iIdx < i_TickItem.m_alItemArray.size(); iIdx++) {
		    // Each list element is unboxed to int and written as a short.
		    MsgBuilder.PutShort(m_byOutput, (int)i_TickItem.m_alItemArray.get(iIdx));	// Item ID
		}			

		m_byBuf = m_byOutput.toByteArray();
		aF1NetApi.SendPacket(i_TickItem.m_byServiceID, i_TickItem.m_strSymbolID, m_byBuf, m_byBuf.length, false, false);
	}
	
	/**
	 * Market status request: command 0xE2, range 5, then the usual ID string and zero-terminated
	 * symbol.
	 */
	public static void RequestMarketStatus(MarketStatusInfo i_MarketStatus)		
	{
		byte bSrv = (byte) (i_MarketStatus.m_byServiceID & 0x000000ff);
				
		m_byOutput.reset();
		
		m_byOutput.write(0xe2);							// command
		m_byOutput.write(bSrv);	// service ID, 

    	m_byOutput.write(0x05);	// Range low
    	m_byOutput.write(0x00);	// Range high

		m_byOutput.write(0x01);							// Item Count
		MsgBuilder.PutStrWithoutLen(m_byOutput, "Android 00000000");	// APName       
		MsgBuilder.PutStrWithoutLen(m_byOutput, i_MarketStatus.m_strSymbolID);	// Symbol ID
		m_byOutput.write(0x00);			//String terminates
			
		m_byBuf = m_byOutput.toByteArray();
		
		aF1NetApi.SendPacket(i_MarketStatus.m_byServiceID, i_MarketStatus.m_strSymbolID, m_byBuf, m_byBuf.length, false, false);
	}

    /**
     * Keyword lookup (command 0xF3). The body names service 16 while the packet is sent under the
     * item's own service ID, and unlike the ranged commands no range bytes follow the header.
     */
    public static void RequestSymbolKeyword(BaseInfo i_DerivativeItem)
    {
        m_byOutput.reset();

        m_byOutput.write(0xF3); // command
        m_byOutput.write(16);              // service id

        m_byOutput.write(0x01); // Item Count

        MsgBuilder.PutStrWithoutLen(m_byOutput, "Android 00000000"); // APName
        MsgBuilder.PutStrWithoutLen(m_byOutput, i_DerivativeItem.m_strSymbolID); // Symbol ID

        m_byOutput.write(0x00); //String terminates

        m_byBuf = m_byOutput.toByteArray();

        aF1NetApi.SendPacket(i_DerivativeItem.m_byServiceID, "", m_byBuf, m_byBuf.length, false,
                false);
    }

    /**
     * Keyword lookup that adds per-service auth blocks and is always sent to service 16. The
     * parameter array supplies the service IDs to include.
     */
    public static void RequestSymbolKeywordByAuth(BaseInfo i_DerivativeItem,
            byte[] m_AuthServArray)
    {
        m_byOutput.reset();

        m_byOutput.write(0xF3); // command
        m_byOutput.write(16);              // service id

        m_byOutput.write(0x01); // Item Count

        MsgBuilder.PutStrWithoutLen(m_byOutput, "Android 00000000"); // APName
        MsgBuilder.PutStrWithoutLen(m_byOutput, i_DerivativeItem.m_strSymbolID); // Symbol ID

        m_byOutput.write(0x00); //String terminates

        // The block count is the array length cast to a byte, so it describes at most 255
        // services.
        m_byOutput.write((byte) m_AuthServArray.length);

        for (int i = 0; i < m_AuthServArray.length; i++)
        {
            byte bSrvID = (byte) (m_AuthServArray[i] & 0x000000ff);

            m_byOutput.write(bSrvID);
            // Every block starts with service ID and 1. Service 1 then gets a count of 3, an auth
            // count of 1 and the string "1" with its terminator; any other service gets a single
            // 0.
            m_byOutput.write(1);

            if(bSrvID == 1){            
                m_byOutput.write(3); // Item Count
                m_byOutput.write(1);//Auth Item Count
                MsgBuilder.PutStrWithoutLen(m_byOutput, "1");
                m_byOutput.write(0x00); // string end
            }else{
                m_byOutput.write(0x00); // Item Count
            }            
        }

        m_byBuf = m_byOutput.toByteArray();

        aF1NetApi.SendPacket((byte) 16, "", m_byBuf, m_byBuf.length, false, false);
    }
    
    /**
     * Command 0xF3 with item count 3 and the user ID, sent to the item's service; the packet ends
     * right after the user ID bytes, with no terminator written here.
     */
    public static void RequestJPrice(BaseInfo i_DerivativeItem, String i_strUserID)
    {
        m_byOutput.reset();

        m_byOutput.write(0xF3); // command
        // write(int) keeps the low eight bits of the service ID.
        m_byOutput.write(i_DerivativeItem.m_byServiceID);              // service id

        m_byOutput.write(0x03); // Item count

        MsgBuilder.PutStrWithoutLen(m_byOutput, i_strUserID); // User ID

        m_byBuf = m_byOutput.toByteArray();

        aF1NetApi.SendPacket(i_DerivativeItem.m_byServiceID, "", m_byBuf, m_byBuf.length, false,false);
    }

    /**
     * Category request to service 16, laid out like RequestSymbolKeyword but with item count 2 and
     * two terminating zero bytes after the symbol.
     */
    public static void RequestSymbolCate(BaseInfo i_DerivativeItem)
    {
        m_byOutput.reset();

        m_byOutput.write(0xF3); // command
        m_byOutput.write(16);              // service id

        m_byOutput.write(0x02); // Item Count

        MsgBuilder.PutStrWithoutLen(m_byOutput, "Android 00000000"); // APName
        MsgBuilder.PutStrWithoutLen(m_byOutput, i_DerivativeItem.m_strSymbolID); // Symbol ID

        m_byOutput.write(0x00); //String terminates
        m_byOutput.write(0x00); //String terminates

        m_byBuf = m_byOutput.toByteArray();

        aF1NetApi.SendPacket((byte) 16, "", m_byBuf, m_byBuf.length, false, false);
    }

    /**
     * Hot-rank request to service 16 using command 0xF1 with range 15, then the fixed ID string
     * and the zero-terminated symbol ID.
     */
    public static void RequestSymbolHotRank(BaseInfo i_DerivativeItem)
    {
        m_byOutput.reset();

        m_byOutput.write(0xF1); // command
        m_byOutput.write(16);              // service id

        m_byOutput.write(15); // Range low
        m_byOutput.write(0x00); // Range high
        m_byOutput.write(0x01); // Item Count

        MsgBuilder.PutStrWithoutLen(m_byOutput, "Android 00000000"); // APName

        MsgBuilder.PutStrWithoutLen(m_byOutput, i_DerivativeItem.m_strSymbolID); // Symbol ID
        m_byOutput.write(0x00); //String terminates
        
        m_byBuf = m_byOutput.toByteArray();

        aF1NetApi.SendPacket((byte) 16, "", m_byBuf, m_byBuf.length, false, false);
    }

    /**
     * History-style request (command 0xF1, range 8) for one item number of one symbol, with a
     * fixed data size, unit byte, request count of 500 and eight zero bytes of padding.
     */
    public static void RequestBasicAN(RequestBasicANInfo i_DerivativeItem)
    {
        byte bSrv = (byte) (i_DerivativeItem.m_byServiceID & 0x000000ff);
        
        m_byOutput.reset();

        // ---------------------------------- Header
        m_byOutput.write(0xF1); // command
        m_byOutput.write(bSrv);

        m_byOutput.write(0x08); //
        m_byOutput.write(0); // default 0

        m_byOutput.write(0x01); // Item Count (must be 1)

        MsgBuilder.PutStrWithoutLen(m_byOutput, "Android 00000000"); // APName

        MsgBuilder.PutStrWithoutLen(m_byOutput, i_DerivativeItem.m_strSymbolID); // Symbol ID
        m_byOutput.write(0x00); //String terminates

        MsgBuilder.PutDWord(m_byOutput, i_DerivativeItem.m_itemNo);
        // m_iHistoryType indexes aBkDefine.HISTORY_TRANS_TYPE, so it must lie within that array or
        // Java throws ArrayIndexOutOfBoundsException before anything is sent.
        m_byOutput.write((byte) (aBkDefine.HISTORY_TRANS_TYPE[i_DerivativeItem.m_iHistoryType]));
        // 0x10 is 16, the same per-item size RequestHistory uses, here for a single item.
        MsgBuilder.PutShort(m_byOutput, 0x10);
        m_byOutput.write(82);
        // Request count as a DWORD; RequestHistory ends up with the same 500.
        MsgBuilder.PutDWord(m_byOutput, 500L);

        m_byOutput.write(0x00);
        m_byOutput.write(0x00);
        m_byOutput.write(0x00);
        m_byOutput.write(0x00);
        m_byOutput.write(0x00);
        m_byOutput.write(0x00);
        m_byOutput.write(0x00);
        m_byOutput.write(0x00);

        m_byBuf = m_byOutput.toByteArray();
        aF1NetApi.SendPacket(i_DerivativeItem.m_byServiceID, i_DerivativeItem.m_strSymbolID,
                m_byBuf, m_byBuf.length, false, false);
    }

    /**
     * History request (command 0xF1, range 0x17) that sends the translated history type, a data
     * size of 16 per item, a unit byte, a request count, padding, the raw history type and then
     * the item IDs.
     */
    public static void RequestHistory(RequestHistoryInfo i_DerivativeItem)
    {
        int iRequestCount = 500;

        byte bSrv = (byte) (i_DerivativeItem.m_byServiceID & 0x000000ff);

        m_byOutput.reset();

        // ---------------------------------- Header
        m_byOutput.write(0xF1); // command
        m_byOutput.write(bSrv);

        m_byOutput.write(0x17); //
        m_byOutput.write(0x00); //

        m_byOutput.write(0x01); // Item Count (must be 1)

        MsgBuilder.PutStrWithoutLen(m_byOutput, "Android 00000000"); // APName

        MsgBuilder.PutStrWithoutLen(m_byOutput, i_DerivativeItem.m_strSymbolID); // Symbol ID
        m_byOutput.write(0x00); //String terminates

        // As in RequestBasicAN, the history type is mapped through HISTORY_TRANS_TYPE, so it must
        // be a valid index.
        m_byOutput.write((byte) (aBkDefine.HISTORY_TRANS_TYPE[i_DerivativeItem.m_iHistoryType])); // history type

        MsgBuilder.PutShort(m_byOutput, i_DerivativeItem.m_itemArray.size() * 16); // m_dataSize
        m_byOutput.write(82); // trans unit

        // Every case, default included, leaves iRequestCount at 500, so the count written is 500
        // for any history type.
        switch (i_DerivativeItem.m_iHistoryType)   // depends on history
        {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
            iRequestCount = 500;
            break;
        case 5:
            iRequestCount = 500;
            break;
        case 6:
            iRequestCount = 500;
            break;
        default:
            break;
        }
        MsgBuilder.PutDWord(m_byOutput, iRequestCount); // request count

        // Fifteen zero bytes in three groups (5, 4 and 5 with a single byte between) come before
        // the trailing fields.
        m_byOutput.write(0x00);
        m_byOutput.write(0x00);
        m_byOutput.write(0x00);
        m_byOutput.write(0x00);
        m_byOutput.write(0x00);

        m_byOutput.write(0x00);
        m_byOutput.write(0x00);
        m_byOutput.write(0x00);
        m_byOutput.write(0x00);

        m_byOutput.write(0x00);

        m_byOutput.write(0x00);
        m_byOutput.write(0x00);
        m_byOutput.write(0x00);
        m_byOutput.write(0x00);
        m_byOutput.write(0x00);

        // The raw, untranslated history type follows the padding, then the item count as one byte
        // (0–255) and one short per item.
        m_byOutput.write((byte) i_DerivativeItem.m_iHistoryType);
        m_byOutput.write((byte) i_DerivativeItem.m_itemArray.size());
        // item id
        for (int iIdx = 0; iIdx < i_DerivativeItem.m_itemArray.size(); iIdx++)
        {
            MsgBuilder.PutShort(m_byOutput, (int) i_DerivativeItem.m_itemArray.get(iIdx));
        }

        m_byBuf = m_byOutput.toByteArray();
        aF1NetApi.SendPacket(i_DerivativeItem.m_byServiceID, i_DerivativeItem.m_strSymbolID,
                m_byBuf, m_byBuf.length, false, false);
    }

    /**
     * Query request (command 0xE4) to service 16 with two body layouts chosen by m_byType. The
     * symbol string handed to SendPacket is m_iIdentify in decimal, for example 42 becomes "42".
     */
    public static void RequestSQL(RequestSQLInfo i_DerivativeItem)
    {
        m_byOutput.reset();

        m_byOutput.write(0xE4); // command
        m_byOutput.write(0x10); //
        m_byOutput.write(0x03);

        m_byOutput.write(0x00); //
        m_byOutput.write(0x01);
        MsgBuilder.PutStrWithoutLen(m_byOutput, "Android 00000000"); // APName

        m_byOutput.write(i_DerivativeItem.m_byType); // query type

        // Any type other than 255 sends version, a zero count byte, the identify int, an optional
        // table name, a terminator, then every key with its position. Type 255 sends only identify
        // and the first key.
        if (i_DerivativeItem.m_byType != 255)
        {
            m_byOutput.write(i_DerivativeItem.m_byVersion);
            m_byOutput.write(0x00); // m_wItemCount
            MsgBuilder.PutInt(m_byOutput, i_DerivativeItem.m_iIdentify); // m_iIdentify

            // A null or empty table name writes nothing, so only the terminator below appears.
            if ((i_DerivativeItem.m_strExTableName != null)
                    && (i_DerivativeItem.m_strExTableName.length() > 0))
            {
                MsgBuilder.PutStrWithoutLen(m_byOutput, i_DerivativeItem.m_strExTableName);
            }

            m_byOutput.write(0x00); // 

            // The key count comes from m_KeyArray, and m_PosArray is read at the same indexes, so
            // it must be at least as long.
            MsgBuilder.PutInt(m_byOutput, i_DerivativeItem.m_KeyArray.length);

            for (int i = 0; i < i_DerivativeItem.m_KeyArray.length; i++)
            {
                MsgBuilder.PutInt(m_byOutput, i_DerivativeItem.m_PosArray[i]);
                MsgBuilder.PutStrWithoutLen(m_byOutput, i_DerivativeItem.m_KeyArray[i]);
                m_byOutput.write(0x00); // 

            }
        }
        else
        {
            MsgBuilder.PutInt(m_byOutput, i_DerivativeItem.m_iIdentify); 

            // This branch reads m_KeyArray[0], so the array needs at least one element or Java
            // throws ArrayIndexOutOfBoundsException.
            MsgBuilder.PutStrWithoutLen(m_byOutput, i_DerivativeItem.m_KeyArray[0]);
            m_byOutput.write(0x00); // 
        }

        // A final zero byte ends the body in both branches.
        m_byOutput.write(0x00); // 

        String strSymbol = i_DerivativeItem.m_iIdentify + "";

        m_byBuf = m_byOutput.toByteArray();
        aF1NetApi.SendPacket((byte) 16, strSymbol, m_byBuf, m_byBuf.length, false, false);
    }

    // ================================
    // headline getHistory
    public static void RequestHeadline(RequestHeadlineInfo i_DerivativeItem)
    {
        // Headline history request (command 0xCA, sub-byte 0x45): fixed ID string, a two-byte
        // count, then eight bytes per headline entry.
        m_byOutput.reset();

        m_byOutput.write(0xca);
        m_byOutput.write(i_DerivativeItem.m_byServiceID); //SERVICE_ID
        m_byOutput.write(0x45);
    
        m_byOutput.write(0x01);//hi
        m_byOutput.write(0x01);//lo
        MsgBuilder.PutStrWithoutLen(m_byOutput, "Android 00000000"); // APName
     
        // The count is split high then low, so 300 headlines are written as 1 and 44; write(int)
        // keeps eight bits of each part, so the count tops out at 65535.
        m_byOutput.write(i_DerivativeItem.htArrayList.size()/256);//hi
        m_byOutput.write(i_DerivativeItem.htArrayList.size()%256);//lo
        for(int i=0;i<i_DerivativeItem.htArrayList.size();i++)
        {
            // Each entry is year (high, low), month plus one, day, 0, 1, then the sequence number
            // (high, low).
            m_byOutput.write(i_DerivativeItem.htArrayList.get(i).m_time.year/256);//hi
            m_byOutput.write(i_DerivativeItem.htArrayList.get(i).m_time.year%256);//lo
            m_byOutput.write(i_DerivativeItem.htArrayList.get(i).m_time.month+1);
            m_byOutput.write(i_DerivativeItem.htArrayList.get(i).m_time.monthDay);
            m_byOutput.write(0x00);
            m_byOutput.write(0x01);
            m_byOutput.write(i_DerivativeItem.htArrayList.get(i).m_seq/256);//hi
            m_byOutput.write(i_DerivativeItem.htArrayList.get(i).m_seq%256);//lo
        }

        m_byBuf = m_byOutput.toByteArray();
        aF1NetApi.SendPacket(i_DerivativeItem.m_byServiceID, "", m_byBuf, m_byBuf.length, false, false);
    }

    // ================================
    // Story getHistory
    public static void RequestStory(RequestStoryInfo i_DerivativeItem)
    {
        // Story request (command 0xCA, sub-byte 0x46) for one headline. Here the sequence number
        // comes before the date, the reverse of the entry order in RequestHeadline, and no count
        // or 0, 1 bytes are written.
        m_byOutput.reset();

        m_byOutput.write(0xca);
        m_byOutput.write(i_DerivativeItem.m_byServiceID); //SERVICE_ID
        m_byOutput.write(0x46);
    
        m_byOutput.write(0x01);//hi
        m_byOutput.write(0x01);//lo
        MsgBuilder.PutStrWithoutLen(m_byOutput, "Android 00000000"); // APName
        m_byOutput.write(i_DerivativeItem.m_hadline.m_seq/256);//hi
        m_byOutput.write(i_DerivativeItem.m_hadline.m_seq%256);//lo
        m_byOutput.write(i_DerivativeItem.m_hadline.m_time.year/256);//hi
        m_byOutput.write(i_DerivativeItem.m_hadline.m_time.year%256);//lo
        m_byOutput.write(i_DerivativeItem.m_hadline.m_time.month+1);
        m_byOutput.write(i_DerivativeItem.m_hadline.m_time.monthDay);
    
        m_byBuf = m_byOutput.toByteArray();
        aF1NetApi.SendPacket(i_DerivativeItem.m_byServiceID, "", m_byBuf, m_byBuf.length, false, false);
    }

    // ================================
    // Headline Table Search
    public static void RequestHeadTable_Search(RequestHeadlineTableInfo i_DerivativeItem)
    {
        // Headline table search (command 0xCA, sub-byte 0x47) with search type, operation type, a
        // one-byte keyword count, and each keyword zero-terminated.
        m_byOutput.reset();

        m_byOutput.write(0xca);
        m_byOutput.write(i_DerivativeItem.m_byServiceID); //SERVICE_ID
        m_byOutput.write(0x47);
    
        m_byOutput.write(0x01);//hi
        m_byOutput.write(0x01);//lo
        MsgBuilder.PutStrWithoutLen(m_byOutput, "Android 00000000"); // APName
        m_byOutput.write(i_DerivativeItem.bySearchType);
        m_byOutput.write(i_DerivativeItem.byOpType);
        // Only the low eight bits of the length are written, so more than 255 keywords would not
        // match the count the receiver reads.
        m_byOutput.write(i_DerivativeItem.keywordArray.length);
        for(int i=0;i<i_DerivativeItem.keywordArray.length;i++)
        {
            MsgBuilder.PutStrWithoutLen(m_byOutput, i_DerivativeItem.keywordArray[i]);
            m_byOutput.write(0x00); // 
        }
  
        m_byBuf = m_byOutput.toByteArray();
        aF1NetApi.SendPacket(i_DerivativeItem.m_byServiceID, "", m_byBuf, m_byBuf.length, false, false);
    }

    /**
     * Trade-date request (command 0xE1, range 0x22) for one symbol, carrying just the ID string
     * and the zero-terminated symbol.
     */
    public static void RequestFullTickTradeDate(BaseInfo i_DerivativeItem)
    {
        m_byOutput.reset();

        // ---------------------------------- Header
        m_byOutput.write(0xE1); // command
        m_byOutput.write(i_DerivativeItem.m_byServiceID); // service id

        m_byOutput.write(0x22); // command range low
        m_byOutput.write(0x00); // command range high

        m_byOutput.write(0x01); // Item Count (must be 1)

        MsgBuilder.PutStrWithoutLen(m_byOutput, "Android 00000000"); // APName

        MsgBuilder.PutStrWithoutLen(m_byOutput, i_DerivativeItem.m_strSymbolID); // Symbol ID
        m_byOutput.write(0x00); //String terminates

        m_byBuf = m_byOutput.toByteArray();
        aF1NetApi.SendPacket(i_DerivativeItem.m_byServiceID, i_DerivativeItem.m_strSymbolID,
                m_byBuf, m_byBuf.length, false, false);
    }

    /**
     * Dividend request (command 0xE3, range 5) for one symbol and trade date.
     */
    public static void RequestDividend(RequestDividendInfo i_DerivativeItem)
    {
        m_byOutput.reset();

        // ---------------------------------- Header
        m_byOutput.write(0xE3); // command
        m_byOutput.write(i_DerivativeItem.m_byServiceID); // service id

        m_byOutput.write(0x05); // command range low
        m_byOutput.write(0x00); // command range high

        m_byOutput.write(0x01); // Item Count (must be 1)

        MsgBuilder.PutStrWithoutLen(m_byOutput, "Android 00000000"); // APName

        MsgBuilder.PutStrWithoutLen(m_byOutput, i_DerivativeItem.m_strSymbolID); // Symbol ID
        m_byOutput.write(0x00); //String terminates

        // m_Tradedate is split as yyyymmdd. Unlike RequestMin, the full year goes out as high and
        // low bytes, with no 1900 offset.
        int iYear = i_DerivativeItem.m_Tradedate / 10000;
        int iMonth = (i_DerivativeItem.m_Tradedate / 100) % 100;
        int iDay = i_DerivativeItem.m_Tradedate % 100;

        m_byOutput.write((byte) (iYear / 256));
        m_byOutput.write((byte) (iYear % 256));
        m_byOutput.write(iMonth);
        m_byOutput.write(iDay);

        m_byBuf = m_byOutput.toByteArray();
        aF1NetApi.SendPacket(i_DerivativeItem.m_byServiceID, i_DerivativeItem.m_strSymbolID,
                m_byBuf, m_byBuf.length, false, false);
    }

    /**
     * Notify-list fetch (command 0xF4, service byte 0xEE, range 1) carrying the client ID as a
     * DWORD, though the packet is sent to service 16.
     */
    public static void RequestNotifyList(RequestNotifyListInfo i_DerivativeItem)
    {
        m_byOutput.reset();

        // ---------------------------------- Header
        m_byOutput.write(0xF4); // command
        m_byOutput.write(0xEE); // service id

        m_byOutput.write(0x01);
        m_byOutput.write(0x00);

        m_byOutput.write(0x01); // Item Count (must be 1)

        MsgBuilder.PutStrWithoutLen(m_byOutput, "Android 00000000"); // APName

        MsgBuilder.PutDWord(m_byOutput, i_DerivativeItem.m_ClientID);

        m_byBuf = m_byOutput.toByteArray();
        aF1NetApi.SendPacket((byte) 16, "", m_byBuf, m_byBuf.length, false, false);
    }

    /**
     * Notify-list update (command 0xF4, range 2) carrying the client ID and one record per notify
     * item. A null list returns before the shared stream is touched, so nothing is sent.
     */
    public static void UpdateNotifyList(RequestNotifyUpdateInfo i_DerivativeItem)
    {
        if (i_DerivativeItem.m_listNotifyItems == null)
            return;

        m_byOutput.reset();

        // ---------------------------------- Header
        m_byOutput.write(0xF4); // command
        m_byOutput.write(0xEE); // service id

        m_byOutput.write(0x02);
        m_byOutput.write(0x00);

        m_byOutput.write(0x01); // Item Count (must be 1)

        MsgBuilder.PutStrWithoutLen(m_byOutput, "Android 00000000"); // APName

        MsgBuilder.PutDWord(m_byOutput, i_DerivativeItem.m_ClientID);

        // ----------
        byte byCount = (byte)i_DerivativeItem.m_listNotifyItems.size();
        m_byOutput.write(byCount);

        for (byte byPos = 0; byPos < byCount; byPos++)
        {
            NotifyItem item = i_DerivativeItem.m_listNotifyItems.get(byPos);

            // Each record is notify ID (short), service byte, zero-terminated symbol, compare
            // value as a float, then the comparison byte.
            MsgBuilder.PutShort(m_byOutput, item.m_NotifyID);
            m_byOutput.write(item.m_ServiceID);
            MsgBuilder.PutStrWithoutLen(m_byOutput, item.m_SymbolID);
            m_byOutput.write(0x00);
            MsgBuilder.PutFloat(m_byOutput, item.m_CompareValue);
            m_byOutput.write(item.m_Comparsion);
        }

        m_byBuf = m_byOutput.toByteArray();
        aF1NetApi.SendPacket((byte) 16, "", m_byBuf, m_byBuf.length, false, false);
    }
	
}
