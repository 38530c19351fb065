/*
 * Caches the result of one SQL request type and tracks whether a reply is still pending. GetData
 * either gives an SRecordset the cached rows or queues a RequestSQLInfo tagged with a fresh
 * identify and marks the channel REQUESTING. RecoverySQL later parses the reply's name and data
 * buffers into item names and DataObject rows and marks the channel READY. The identify stored on
 * the recordset ties a caller to the request it started. ResetState forces the next GetData to
 * queue again.
 */
package com.midero.aSQLBkManager;

import com.midero.aBkManager.X1Format.X1Format;
import com.midero.aBkManager.dataobj.DataObject;
import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.RecoverySQLInfo;
import com.midero.aBkManager.request.RequestQueue;
import com.midero.aBkManager.request.RequestSQLInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ChannelObj {
	public static final int	STATUS_NOTREADY					= 0;
	public static final int STATUS_REQUESTING				= 1;
	public static final int	STATUS_READY					= 2;
	private ArrayList<String> m_ItemArray					= null;
	/**
	 * One list object reused across replies: RecoverySQL clears and refills it in place, and it is
	 * handed to recordsets and reply infos by reference, so every holder sees each refill or
	 * clear.
	 */
	private ArrayList<DataObject> m_DataArray				= null;

	private byte m_byType;
	private byte m_byVersion;
	private int m_Status;
	
	/**
	 * Counter shared by every ChannelObj, so identifies come from one sequence. A channel's
	 * m_Identify of 0 means it has issued no request yet.
	 */
	static int	s_Identify		= 0;
	private int	m_Identify;

	public ChannelObj(Byte byType) {
		m_byType = byType;
		m_byVersion = (byte) 1;
		m_Status = STATUS_NOTREADY;
		m_Identify = 0;
		m_DataArray = new ArrayList<DataObject>();
	}

	public void ResetState() {
		m_Status = STATUS_NOTREADY;
	}

	public void SetItemArray(ArrayList<String> ItemArray) {
		m_ItemArray = ItemArray;
	}

	/**
	 * Yields values from 1 to 29999 and never 0. For example, 29999 steps to 30000, which wraps to
	 * 1.
	 */
	private int GetIdentify() {
		s_Identify++;
		if (s_Identify >= 30000) {
			s_Identify = 1;
		}
		return s_Identify;
	}
	/**
	 * Returns true with cached rows only when the channel is READY and the recordset
	 * carries the current identify. A REQUESTING channel with a matching recordset is still
	 * waiting for that reply, so it returns false, hands over only the item names and queues
	 * nothing. Otherwise it queues a new request, returns false and hands over only the item names.
	 */
	public boolean GetData(SRecordset Recordset, String[] KeyArray, int[] PosArray) {
		boolean ret = true;
		if (m_Status == STATUS_NOTREADY
				|| m_Identify == 0
				|| Recordset.m_Identify != m_Identify) {
			m_Identify = GetIdentify();
			RequestSQLInfo RequestInfo = new RequestSQLInfo(BaseInfo.INFO_SQL_REQUEST);
			RequestInfo.m_byType = m_byType;
			RequestInfo.m_byVersion = m_byVersion;
			RequestInfo.m_iIdentify = m_Identify;
			RequestInfo.m_KeyArray = KeyArray;
			RequestInfo.m_PosArray = PosArray;
			// The recordset keeps this identify so a later call with it matches while the reply is
			// pending. A different recordset does not match and issues a new request, replacing
			// the pending identify.
			Recordset.m_Identify = m_Identify;
			m_Status = STATUS_REQUESTING;
			RequestQueue.getInstance().AddInfo(RequestInfo);
			Recordset.m_ItemArray = m_ItemArray;
			ret = false;
		} else if (m_Status == STATUS_REQUESTING) {
			Recordset.m_ItemArray = m_ItemArray;
			ret = false;
		} else {
			Recordset.m_ItemArray = m_ItemArray;
			Recordset.m_DataArray = m_DataArray;
		}
		return ret;
	}

	/**
	 * Counts bytes from iOffset up to a zero byte or the buffer end. An offset at or past the end
	 * gives 0.
	 */
	private int getStrLen(byte[] byBuf, int iOffset) {
		int iCnt = 0;
		int len = byBuf.length;
		for (int i = iOffset; (i < len) && (byBuf[i] != 0); i++) {
			iCnt++;
		}
		return iCnt;
	}

	/**
	 * Returns "" for a zero-length string. Callers skip getStrLen plus one byte to step over the
	 * terminator.
	 */
	private String getString(byte[] byBuf, int offset) {

		String sItem = "";
		int iCnt = getStrLen(byBuf, offset);
		if (iCnt > 0) {
			try {
				sItem = new String(byBuf, offset, iCnt, "BIG5");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return sItem;
	}

	/**
	 * Adjusts a decoded cell by request type and column index. It ORs in the same 0x40 bit that
	 * DecodeItem sets on dates, scales company meeting columns 22 and 24 by 1/1000 only when
	 * valid, and forces two decimals on public buy columns 4 and 5. Types without a case are left
	 * unchanged.
	 */
	private void SetAttribute(ItemUnit it, int iColNdx) {
		switch (m_byType) {
		case aSQLBkDefine.SQLTYPE_COMPANY_MEETING:
			if (2 == iColNdx || (iColNdx >= 6 && iColNdx <= 16)) {
				it.m_iAttr |= 0x40;
			}
			if ((22 == iColNdx || 24 == iColNdx) && it.m_bIsValid) {
				it.m_dValue /= (double) 1000;
			}
			break;
		case aSQLBkDefine.SQLTYPE_DIVIDEND:
			if (2 == iColNdx || 3 == iColNdx) {
				it.m_iAttr |= 0x40;
			}
			break;
		case aSQLBkDefine.SQLTYPE_INVESTOR_CONFERENCE:
			if (3 == iColNdx) {
				it.m_iAttr |= 0x40;
			}
			break;
		case aSQLBkDefine.SQLTYPE_STOCK_BUY_BACK:
			if (2 == iColNdx || 6 == iColNdx || 7 == iColNdx) {
				it.m_iAttr |= 0x40;
			}
			break;
		case aSQLBkDefine.SQLTYPE_INCREASE_STOCK:
			if (2 == iColNdx) {
				it.m_iAttr |= 0x40;
			}
			break;
		case aSQLBkDefine.SQLTYPE_PUBLIC_BUY:
			if (iColNdx == 0 || 10 == iColNdx || 11 == iColNdx || 13 == iColNdx || 14 == iColNdx || 15 == iColNdx) {
				it.m_iAttr |= 0x40;
			}
			if (4 == iColNdx || 5 == iColNdx) {
				it.m_byDecimal = 2;
			}
			break;
		case aSQLBkDefine.SQLTYPE_DRT_CMP_SET:
			if (2 == iColNdx) {
				it.m_iAttr |= 0x40;
			}
			break;
		}
	}

	/**
	 * The header byte holds the width code in its low two bits: 0, 1, 2 or 3 select 1, 2, 4 or 8
	 * little-endian bytes. The rest gives the decimal count (ibit/2) and the sign (ibit odd means
	 * negative). Example: header 10 gives ibit 2 and b 2. Bytes 0x39 0x30 0 0 read as 12345, which
	 * is divided by 10 to give 1234.5 with one decimal. Returns the bytes consumed, header
	 * included.
	 */
	private int UnValueBit(ItemUnit it, byte[] buf, int iStart) {
		int idx = iStart;
		int ibit = buf[idx] / 4;
		int b = (buf[idx] & 0xff) % 4;
		double dbPow = Math.pow(10, ibit / 2);
		idx++;
		int iNeed = (b == 0) ? 1 : (b == 1) ? 2 : (b == 2) ? 4 : 8;
		// Checks the bounds before any read, so a truncated value returns -1 without touching the
		// buffer past its end.
		if (idx + iNeed > buf.length) {
			return -1;
		}
		if (b == 0) {
			int iValue = buf[idx] & 0xff;
			idx++;
			it.m_dValue = iValue;
		} else if (1 == b) {
			int iValue = (buf[idx] & 0xff) | ((buf[idx + 1] & 0xff) << 8);
			idx += 2;
			it.m_dValue = iValue;
		} else if (2 == b) {
			int iValue = (buf[idx] & 0xff) | ((buf[idx + 1] & 0xff) << 8) | ((buf[idx + 2] & 0xff) << 16) | ((buf[idx + 3] & 0xff) << 24);
			idx += 4;
			it.m_dValue = iValue;
		} else if (3 == b) {
			long lValue = (buf[idx] & 0xff) | ((long) (buf[idx + 1] & 0xff) << 8) | ((long) (buf[idx + 2] & 0xff) << 16) | ((long) (buf[idx + 3] & 0xff) << 24)
					| ((long) (buf[idx + 4] & 0xff) << 32) | ((long) (buf[idx + 5] & 0xff) << 40) | ((long) (buf[idx + 6] & 0xff) << 48) | ((long) (buf[idx + 7] & 0xff) << 56);
			idx += 8;
			it.m_dValue = Double.longBitsToDouble(lValue);
			// The 8-byte form carries raw double bits offset by one, which is removed before
			// scaling.
			it.m_dValue--;
		}

		it.m_dValue /= dbPow;
		it.m_byDecimal = (byte) (ibit / 2);
		it.m_bIsValid = true;
		if (ibit % 2 == 1) {
			it.m_dValue *= -1;
		}

		return idx - iStart;
	}

	/**
	 * Decodes one cell starting at its flag byte and returns the bytes consumed. It returns -1
	 * when the start or the payload lies outside the buffer, and 0 for a null buffer or item;
	 * RecoverySQL treats both as failure. The flags -1 to -5 are markers, and any other byte is a
	 * numeric header.
	 */
	private int DecodeItem(ItemUnit it, byte[] buf, int iStart) {
		if (buf == null)
			return 0;
		if (it == null)
			return 0;
		if (iStart < 0 || iStart >= buf.length)
			return -1;

		int idx = iStart;
		// Clears every field first so cases that set nothing, such as -2, leave an invalid, zero
		// cell.
		it.m_iSeq = 0;
		it.m_dValue = 0;
		it.m_byDecimal = 0;
		it.m_iAttr = 0;
		it.m_bIsValid = false;

		byte iFlag = buf[idx++];
		switch (iFlag) {
		case -3:
			// date: year offset from 1900, month, day
			if (idx + 3 > buf.length)
				return -1;
			int Year = (buf[idx++] & 0xff) + 1900;
			int Month = (buf[idx++] & 0xff);
			int Day = (buf[idx++] & 0xff);
			it.m_bIsValid = true;
			it.m_dValue = Year * 10000 + Month * 100 + Day;
			it.m_iAttr |= 0x40;
			break;
		case -4:
			// time: hour, minute, second
			int Hour, Minute, Sec;
			if (idx + 3 > buf.length)
				return -1;
			Hour = buf[idx++] & 0xff;
			Minute = buf[idx++] & 0xff;
			Sec = buf[idx++] & 0xff;
			it.m_bIsValid = true;
			// Packed as hhmmss, so 9, 30, 5 gives 93005.
			it.m_dValue = Hour * 10000 + Minute * 100 + Sec;
			it.m_iAttr |= 4;
			break;
		case -5:
			// zero-terminated BIG5 string
			int len = getStrLen(buf, idx);
			String str = this.getString(buf, idx);
			// Skips the terminator. If the string runs to the buffer end, idx lands one past it
			// and the next DecodeItem returns -1.
			idx += (len + 1);
			it.m_bIsValid = true;
			it.m_strData = str;
			it.m_iAttr |= 0x100;
			break;
		case -1:
			// When X1Format reports no length, only the flag byte is consumed.
			int XDataLen = X1Format.GetX1Format(it, buf, idx, buf.length - idx);
			if (XDataLen > 0) {
				idx += XDataLen;
			}
			break;
		// Consumes just the flag byte and leaves the cell invalid.
		case -2:
			break;
		default:
			// Steps back so the flag byte is read again as UnValueBit's header.
			idx--;
			int iDataLen = this.UnValueBit(it, buf, idx);
			if (iDataLen < 0)
				return -1;
			idx += iDataLen;
			break;
		}
		return idx - iStart;

	}

	/**
	 * Returns false and leaves the status unchanged if the data buffer is empty or any length or
	 * cell fails to fit. In that case the cached rows are cleared. On success the rows are shared
	 * with info and the channel turns READY.
	 */
	public boolean RecoverySQL(RecoverySQLInfo info) {

		int idx = 0;
		// Name buffer layout: a count byte, then that many zero-terminated BIG5 names.
		if (info.m_iConfigBufLen > 0) {
			ArrayList<String> ItemArray = new ArrayList<String>();
			byte byItemSize = info.m_byConfigBuf[idx++];
			for (byte i = 0; i < byItemSize; i++) {
				String sItem = this.getString(info.m_byConfigBuf, idx);
				idx += (this.getStrLen(info.m_byConfigBuf, idx) + 1);
				ItemArray.add(sItem);
			}
			this.SetItemArray(ItemArray);
		}
		// Cleared before parsing, so a failed reply leaves no rows from either this reply or the
		// previous one.
		if (this.m_DataArray != null) {
			this.m_DataArray.clear();
		}

		// the data buffer is parsed from its own start
		idx = 0;
		if (info.m_byBuf == null || info.m_byBuf.length == 0) {
			return false;
		}
		// Data buffer layout: a key-count byte, then for each of m_iItemCount items the key
		// strings, a 2-byte column count, a 2-byte row count and the cells row by row.
		byte byKeyCnt = info.m_byBuf[idx++];

		for (int i = 0; i < info.m_iItemCount; i++) {

			for (byte j = 0; j < byKeyCnt; j++) {
				// Key strings are read only to advance past them.
				getString(info.m_byBuf, idx);
				idx += (this.getStrLen(info.m_byBuf, idx) + 1);
			}
			if (idx + 4 > info.m_byBuf.length) {
				this.m_DataArray.clear();
				return false;
			}
			// Little-endian 16-bit counts. For example, bytes 3 and 0 give 3 columns.
			int iColCnt = (info.m_byBuf[idx] & 0xff) | ((info.m_byBuf[idx + 1] & 0xff) << 8);
			idx += 2;
			int iRowCnt = (info.m_byBuf[idx] & 0xff) | ((info.m_byBuf[idx + 1] & 0xff) << 8);
			idx += 2;
			// Each cell takes at least one byte, so 3 rows of 4 columns need 12 bytes left. The
			// long product cannot overflow.
			if ((long) iRowCnt * iColCnt > info.m_byBuf.length - idx) {
				this.m_DataArray.clear();
				return false;
			}
			for (int iRowNdx = 0; iRowNdx < iRowCnt; iRowNdx++) {
				DataObject dObj = new DataObject(iColCnt);
				for (int iColNdx = 0; iColNdx < iColCnt; iColNdx++) {
					dObj.m_data[iColNdx] = new ItemUnit();
					int iPackSize = DecodeItem(dObj.m_data[iColNdx], info.m_byBuf, idx);
					if (iPackSize <= 0) {
						this.m_DataArray.clear();
						return false;
					}
					idx += iPackSize;
					// Runs after decoding because it adjusts the decoded value and decimals.
					SetAttribute(dObj.m_data[iColNdx], iColNdx);
				}
				this.m_DataArray.add(dObj);
			}
		}
		info.m_DataArray = this.m_DataArray;
		info.m_ItemArray = this.m_ItemArray;
		// A reply for an identify other than the current one leaves the rows empty, yet the status
		// still becomes READY.
		if (this.m_Identify != info.m_iIdentify) {
			this.m_DataArray.clear();
		}
		this.m_Status = ChannelObj.STATUS_READY;
		return true;
	}
}
