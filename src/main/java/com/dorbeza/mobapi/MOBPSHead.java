/*
 * Fixed-layout packet header: a 2-byte data size, a 2-byte channel, single bytes for TTL, QOS,
 * encrypt and compress, a 4-byte checksum and a subject-length byte make 13 bytes, and that many
 * subject bytes follow. The byte[] constructor and Parser both decode this layout, and Packet
 * encodes it back.
 */
package com.dorbeza.mobapi;

class MOBPSHead
{
	int       m_wDataSize;
	
	int  			 m_wChannel;
	
	byte          m_byTTL;
	
	byte          m_byQOS;
	
	byte          m_byEncrypt;
	
	byte          m_byCompress;
	
	int       m_dwCheckSuum;
	
	byte          m_bySubjectLen;
	
	String       m_szSubject;
	
	public MOBPSHead()
	{
		m_wDataSize   = 0;
		m_wChannel    = 0;
		m_byTTL       = 0;
		m_byQOS       = 0;
		m_byEncrypt   = 0;
		m_byCompress  = 0;
		m_dwCheckSuum = 0;
		m_bySubjectLen= 0;
		m_szSubject   = "";  
	}
	
	/**
	 * A null buffer leaves every field at its Java default, so m_szSubject stays null, unlike the
	 * empty string set by the no-argument constructor.
	 */
	public MOBPSHead(byte[] buf)
	{
		if ( buf != null )
		{
			int p = 0;
	
			m_wDataSize    = MOBMsgBuilder.GetWORD(buf, p);
			p             += 2;
			m_wChannel     = MOBMsgBuilder.GetWORD(buf, p);
			p             += 2;
			m_byTTL        = buf[p];
			p             += 1;
			m_byQOS        = buf[p];
			p             += 1;
			m_byEncrypt    = buf[p];
			p             += 1;
			m_byCompress   = buf[p];
			p             += 1;
			m_dwCheckSuum  = MOBMsgBuilder.GetDWORD(buf, p);
			p             += 4;
			m_bySubjectLen = buf[p];
			p += 1;
			// Masking reads the length byte as 0 to 255, so the buffer must hold 13 plus that many
			// bytes.
			m_szSubject    =MOBMsgBuilder.GetString(buf, p, m_bySubjectLen & 0xFF);
		}
	}
	
	public void Parser(byte[] buf)
	{
		if(buf != null)
		{
			int p = 0;   		
			m_wDataSize    = MOBMsgBuilder.GetWORD(buf, p);
			p             += 2;
			m_wChannel     = MOBMsgBuilder.GetWORD(buf, p);
			p             += 2;
			m_byTTL        = buf[p];
			p             += 1;
			m_byQOS        = buf[p];
			p             += 1;
			m_byEncrypt    = buf[p];
			p             += 1;
			m_byCompress   = buf[p];
			p             += 1;
			m_dwCheckSuum  = MOBMsgBuilder.GetDWORD(buf, p);
			p             += 4;
			m_bySubjectLen = buf[p];
			p              += 1;
			m_szSubject    = MOBMsgBuilder.GetString(buf, p, m_bySubjectLen & 0xFF);
		}
	}
	
	/**
	 * Writes only the 13 fixed bytes; m_szSubject is not encoded, and the length byte is written
	 * as stored.
	 */
	public void Packet(byte[] buf)
	{
		if(buf != null)
		{
		   int p = 0;
		   p += MOBMsgBuilder.PutWORD(buf, p, m_wDataSize); 
		   p += MOBMsgBuilder.PutWORD(buf, p, m_wChannel);
		   buf[p++] = m_byTTL;
		   buf[p++] = m_byQOS; 
		   buf[p++] = m_byEncrypt;
		   buf[p++] = m_byCompress;
		   p += MOBMsgBuilder.PutDWORD(buf, p, m_dwCheckSuum); 
		   buf[p++] = m_bySubjectLen; 
		}
	}
}
