package com.midero.utility;

public class ClientInfo 
{
	public String ClientId = null;
	public String UserId = null;
	public String UserAccount = null;
	public String UserNickName = null;
	public String PhoneNumber = null;
	public String Status = null;
	public String UpdateDate = null;
	public String UpdateTime = null;

	public void mergeClientInfo( ClientInfo rhsClientInfo )
	{
		if ( rhsClientInfo.ClientId != null && rhsClientInfo.ClientId.length() > 0 )
		{
			this.ClientId = rhsClientInfo.ClientId;
		}
		
		if ( rhsClientInfo.UserId != null && rhsClientInfo.UserId.length() > 0 )
		{
			this.UserId = rhsClientInfo.UserId;
		}
		
		if ( rhsClientInfo.UserAccount != null && rhsClientInfo.UserAccount.length() > 0 )
		{
			this.UserAccount = rhsClientInfo.UserAccount;
		}
		
		if ( rhsClientInfo.UserNickName != null && rhsClientInfo.UserNickName.length() > 0 )
		{
			this.UserNickName = rhsClientInfo.UserNickName;
		}
		
		if ( rhsClientInfo.PhoneNumber != null && rhsClientInfo.PhoneNumber.length() > 0 )
		{
			this.PhoneNumber = rhsClientInfo.PhoneNumber;
		}
		
		if ( rhsClientInfo.Status != null && rhsClientInfo.Status.length() > 0 )
		{
			this.Status = rhsClientInfo.Status;
		}
		
		if ( rhsClientInfo.UpdateDate != null && rhsClientInfo.UpdateDate.length() > 0 )
		{
			this.UpdateDate = rhsClientInfo.UpdateDate;
		}
		
		if ( rhsClientInfo.UpdateTime != null && rhsClientInfo.UpdateTime.length() > 0 )
		{
			this.UpdateTime = rhsClientInfo.UpdateTime;
		}		
	}
}
