package com.midero.utility;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMessageItem implements Parcelable
{
	public String m_strMessageId = null;
	public String m_strMessageText = null;
	public String m_strMessageType = null;
	public String m_strCreateDate = null;
	public String m_strCreateTime = null;
	public String m_strSendDate = null;
	public String m_strSendTime = null;
	public String m_strStatus = null;
	public String m_strExtraId = null;
	public String m_strExtraType = null;
	public String m_strExtraData = "";
	
	public static final Parcelable.Creator<PushMessageItem> CREATOR = new Parcelable.Creator<PushMessageItem>() 
	{
		public PushMessageItem createFromParcel( Parcel in ) 
		{
			PushMessageItem pushMsgItem = new PushMessageItem();
			
			pushMsgItem.m_strMessageId = in.readString();
			pushMsgItem.m_strMessageText = in.readString();
			pushMsgItem.m_strMessageType = in.readString();
			pushMsgItem.m_strCreateDate = in.readString();
			pushMsgItem.m_strCreateTime = in.readString();
			pushMsgItem.m_strSendDate = in.readString();
			pushMsgItem.m_strSendTime = in.readString();
			pushMsgItem.m_strStatus = in.readString();
			pushMsgItem.m_strExtraId = in.readString();
			pushMsgItem.m_strExtraType = in.readString();
			pushMsgItem.m_strExtraData = in.readString();

			return pushMsgItem;
		}

		public PushMessageItem[] newArray( int size ) 
		{
			return new PushMessageItem[size];
		}
	};
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags ) 
	{
		dest.writeString( m_strMessageId );
		dest.writeString( m_strMessageText );
		dest.writeString( m_strMessageType );
		dest.writeString( m_strCreateDate );
		dest.writeString( m_strCreateTime );		
		dest.writeString( m_strSendDate );
		dest.writeString( m_strSendTime );
		dest.writeString( m_strStatus);
		dest.writeString( m_strExtraId );
		dest.writeString( m_strExtraType );
		dest.writeString( m_strExtraData );		
	}
	
}
