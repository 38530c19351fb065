/*
 * Carries one order entry (market, symbol, side, contract details, price, quantity and two type
 * codes) and can be passed between Android components as a Parcelable. writeToParcel and CREATOR
 * must handle the fields in exactly the same order and with the same types, since a Parcel is read
 * back positionally. Booleans travel as a byte, 1 for true and 0 for false.
 */
package com.midero.order.shared.item;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderItem implements Parcelable {

    /**
     * Reads fields in the order writeToParcel writes them. Any byte other than 1 decodes as false,
     * and every field, including m_strUnit, is restored.
     */
    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        public OrderItem createFromParcel(Parcel source) {
            OrderItem mOrderItem = new OrderItem();
            mOrderItem.m_byMarketId = source.readByte();
            mOrderItem.m_strSymId = source.readString();
            mOrderItem.m_strSymName = source.readString();
            mOrderItem.m_bBuySell = (source.readByte() == 1) ? true : false;
            mOrderItem.m_strCommodityId = source.readString();
            mOrderItem.m_strCommodityName = source.readString();
            mOrderItem.m_strContractMonth = source.readString();
            mOrderItem.m_strStrikePrice = source.readString();
            mOrderItem.m_strCallPut = source.readString();
            mOrderItem.m_strTradePrice = source.readString();
            mOrderItem.m_bIsDel = (source.readByte() == 1) ? true : false;
            mOrderItem.m_strUnit = source.readString();
            mOrderItem.m_iVol = source.readInt();
            mOrderItem.m_iEType = source.readInt();
            mOrderItem.m_iTType = source.readInt();
            return mOrderItem;
        }

        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };

    /**
     * Defaults to buy (true), not deleted, quantity 1 and both type codes 0. m_strUnit is not
     * assigned, so it keeps Java's default null.
     */
    public OrderItem() {
        m_byMarketId = 0;
        m_strSymId = null;
        m_strSymName = null;
        m_bBuySell = true;
        m_strCommodityId = null;
        m_strCommodityName = null;
        m_strContractMonth = null;
        m_strStrikePrice = null;
        m_strCallPut = null;
        m_strTradePrice = null;
        m_bIsDel = false;
        m_iVol = 1;
        m_iEType = 0;
        m_iTType = 0;
    }

    /**
     * Sets market and symbol and otherwise matches the no-argument defaults. m_bIsDel and
     * m_strUnit are not assigned, so they stay false and null.
     */
    public OrderItem(byte byMarketId, String strSymId, String strSymName) {
        m_byMarketId = byMarketId;
        m_strSymId = strSymId;
        m_strSymName = strSymName;
        m_bBuySell = true;
        m_strCommodityId = null;
        m_strCommodityName = null;
        m_strContractMonth = null;
        m_strStrikePrice = null;
        m_strCallPut = null;
        m_strTradePrice = null;
        m_iVol = 1;
        m_iEType = 0;
        m_iTType = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be added to createFromParcel at the same position, or every later
     * field is read misaligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(m_byMarketId);
        dest.writeString(m_strSymId);
        dest.writeString(m_strSymName);
        dest.writeByte((byte) ((m_bBuySell) ? 1 : 0));
        dest.writeString(m_strCommodityId);
        dest.writeString(m_strCommodityName);
        dest.writeString(m_strContractMonth);
        dest.writeString(m_strStrikePrice);
        dest.writeString(m_strCallPut);
        dest.writeString(m_strTradePrice);
        dest.writeByte((byte) ((m_bIsDel) ? 1 : 0));
        dest.writeString(m_strUnit);
        dest.writeInt(m_iVol);
        dest.writeInt(m_iEType);
        dest.writeInt(m_iTType);
    }

    //; Market Id
    public byte m_byMarketId;
    //; 商品代碼
    public String m_strSymId;
    //; 商品名稱
    public String m_strSymName;
    //; 1 = 買; 0 = 賣
    public boolean m_bBuySell;
    //; 標的商品代碼
    public String m_strCommodityId;
    //; 標的商品名稱
    public String m_strCommodityName;
    //; 合約月份
    public String m_strContractMonth;
    //; 履約價格
    public String m_strStrikePrice;
    //; 買賣權別; Future 不用填
    public String m_strCallPut;
    //; 下單價格
    public String m_strTradePrice;
    /**
     * Written to the parcel as byte 1 or 0 and decoded back by comparing to 1.
     */
    public boolean m_bIsDel;
    //; 最小下單單位
    public String m_strUnit;
    //; 下單數量
    public int m_iVol;
    //; 當沖或新倉或平倉
    public int m_iEType;
    //;GTC,GTM,ROD
    public int m_iTType;
}
