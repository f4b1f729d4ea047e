/*
 * Carries the result of an order-number request as filled in by StartGetOrder's callback, and
 * serializes every field to JSON.
 */
package com.garreren.gsdk.PlatformLib.pay.getOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderInfo {
	public EGetOrderStatus Status;
	public String Order;
	public String ErrorMsg;
	public int InternalErrorCode;
	public String InternalErrorMsg;
	public String RawResStr;
	/**
	 * Defaults to an empty object, so only successful replies replace it with the parsed response.
	 */
	public JSONObject RawResJson = new JSONObject();
	
	public JSONObject ToJsonObject() {
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("Status", this.Status);			
			jsonObj.put("Order", this.Order);
			jsonObj.put("ErrorMsg", this.ErrorMsg);
			jsonObj.put("InternalErrorCode", this.InternalErrorCode);
			jsonObj.put("InternalErrorMsg", this.InternalErrorMsg);
			jsonObj.put("RawResStr", this.RawResStr);		
			jsonObj.put("RawResJson", this.RawResJson);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonObj;
	}
	
	@Override
	public String toString()
	{
		return ToJsonObject().toString();
	}
}
