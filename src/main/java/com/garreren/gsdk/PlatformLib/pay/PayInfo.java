/*
 * Holds the details of one purchase request, which is passed to a provider and used to build order
 * requests; toString gives a JSON summary for logging.
 */
package com.garreren.gsdk.PlatformLib.pay;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfo {

	public String PayID;
	public String PropID;
	public String PropName;
	public String PropDesc;
	public long PriceInCurrency;
	public long ExchangeRate;
	public String UserID;
	public String UserAccount;
	public String ServerID;
	public JSONObject ExtraJson;
	public String CallbackExtraInfo;
	public boolean IsPhone;
	public long TotalPay;
	
	@Override
	public String toString()
	{
		// Only some fields are written: PropDesc, CallbackExtraInfo, IsPhone and TotalPay are left
		// out, ExtraJson goes in as a string under ExtraJsonStr, and a null field leaves its key
		// absent.
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("PayID", this.PayID);			
			jsonObj.put("PropID", this.PropID);			
			jsonObj.put("PropName", this.PropName);			
			jsonObj.put("PriceInCurrency", this.PriceInCurrency);		
			jsonObj.put("ExchangeRate", this.ExchangeRate);			
			jsonObj.put("UserID", this.UserID);			
			jsonObj.put("UserAccount", this.UserAccount);			
			jsonObj.put("ServerID", this.ServerID);			
			jsonObj.put("ExtraJsonStr", this.ExtraJson != null ? this.ExtraJson.toString() : null);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
}
