/*
 * Carries the outcome of a payment and renders it as JSON with a numeric StatusCode. Status must
 * be set, since toString reads its value without a check; a JSONException yields an empty string.
 */
package com.garreren.gsdk.PlatformLib.pay;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultInfo {
	public EPayResultStatus Status;
	public String InfoStr;
	public int InternalErrorCode;
	public String InternalErrorStr;
	
	@Override
	public String toString()
	{
		JSONObject jsonObj = new JSONObject();
		String jsonStr = "";
		try {
			jsonObj.put("StatusCode", this.Status.getValue());
			jsonObj.put("InfoStr", this.InfoStr);
			jsonObj.put("InternalErrorCode", this.InternalErrorCode);
			jsonObj.put("InternalErrorStr", this.InternalErrorStr);

			jsonStr = jsonObj.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return jsonStr;
	}
}
