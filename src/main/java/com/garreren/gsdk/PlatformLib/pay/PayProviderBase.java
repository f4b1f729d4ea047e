/*
 * Supplies shared payment logic that concrete providers extend. Initialize loads an asset file
 * that maps prop IDs to pay IDs, and StartPayWithGUI uses that map to fill a missing PayID before
 * logging the request, so Initialize must run first for the map to apply. StartGetOrder builds a
 * signed query URL from the platform's game, channel and key settings and the PayInfo. It sends
 * the URL as an HTTP request and turns the JSON reply into a GetOrderInfo for the caller's
 * handler. Platform is cast to PlatformBase throughout, so it must be one.
 */
package com.garreren.gsdk.PlatformLib.pay;

import android.util.Log;

import com.garreren.gsdk.PlatformLib.IPlatform;
import com.garreren.gsdk.PlatformLib.PlatformBase;
import com.garreren.gsdk.PlatformLib.PlatformConsts;
import com.garreren.gsdk.PlatformLib.pay.getOrder.EGetOrderStatus;
import com.garreren.gsdk.PlatformLib.pay.getOrder.GetOrderInfo;
import com.garreren.gsdk.PlatformLib.pay.getOrder.IGetOrderHandler;
import com.garreren.gsdk.core.pay.IPayHandler;
import com.telnorel.base.util.CryptoUtil;
import com.telnorel.base.util.HttpRequestTask;
import com.telnorel.base.util.HttpResponseInfo;
import com.telnorel.base.util.IHttpRequestHandler;
import com.telnorel.base.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class PayProviderBase implements IPayProvider {

	public static String TAG = PayProviderBase.class.getSimpleName();
	
	public IPlatform Platform;
	
	/**
	 * True only after loadPayIDMap has parsed the asset; while true, PayIDMap is non-null and maps
	 * PropID to PayID.
	 */
	public boolean UsePayIDMap;
	public Map<String, String> PayIDMap;
	
	public PayProviderBase(IPlatform platform) {
		Platform = platform;
	}
	
	@Override
	public void Initialize() {
		loadPayIDMap();
	}

	@Override
	public void StartPayWithGUI(PayInfo payInfo, IPayHandler payResultHandler) {
		// A PayID that is already set is kept, and a PropID that is not in the map also leaves
		// PayID unchanged.
		if (Util.StringIsNullOrEmpty(payInfo.PayID) && UsePayIDMap)
		{
			if (PayIDMap.containsKey(payInfo.PropID))
			{
				payInfo.PayID = PayIDMap.get(payInfo.PropID);
			}
		}
		
		Log.i(TAG, "PayInfo:" + payInfo.toString());
	}


	/**
	 * A null loginExtraInfo is treated as empty. The request runs through HttpRequestTask, and its
	 * Callback passes exactly one GetOrderInfo to the handler for each response.
	 */
	public void StartGetOrder(final PayInfo payInfo, Map<String,String> loginExtraInfo, final IGetOrderHandler getOrderHandler)
	{
		if(loginExtraInfo==null) 
			loginExtraInfo = new HashMap<String, String>();
		
		HttpRequestTask orderRequest = new HttpRequestTask(new IHttpRequestHandler() {
			@Override
			public void Callback(HttpResponseInfo httpResponseInfo) {
				// A null body becomes empty text, which the tokenizer rejects, so a missing body
				// is reported as JSONError.
				String responseJsonStr = httpResponseInfo.Content != null ? httpResponseInfo.Content : "";

				Log.i(this.getClass().getSimpleName(), "PHP订单号回复:" + responseJsonStr);
				JSONTokener jsonParser = new JSONTokener(responseJsonStr);
				JSONObject jsonObject = null;
				int status;
				try 
				{
					// A reply that is valid JSON but not an object, such as an array, raises
					// ClassCastException and is reported the same way as malformed JSON.
					jsonObject = (JSONObject) jsonParser.nextValue();
					status = jsonObject.getInt("status");
				} 
				catch (JSONException | ClassCastException e)
				{
					String errStr = e.getMessage() + "\r\n" + Util.GetStackTraceString(e);
					Log.e(this.getClass().getSimpleName(), "JSON错误: " + errStr);
					
					GetOrderInfo getOrderInfo = new GetOrderInfo();
					getOrderInfo.Status=EGetOrderStatus.JSONError;
					getOrderInfo.ErrorMsg = errStr;
					getOrderHandler.Callback(getOrderInfo);
					return;
				}
				
				// Status 1 means success; any other value is returned in InternalErrorCode as
				// ServerError, with no order.
				if (status != 1)
				{
					Log.e(this.getClass().getSimpleName(), "从PHP获取订单号时返回错误 <status> " + status);
					GetOrderInfo getOrderInfo = new GetOrderInfo();
					getOrderInfo.Status=EGetOrderStatus.ServerError;
					getOrderInfo.InternalErrorCode = status;
					getOrderHandler.Callback(getOrderInfo);
				}
				else
				{
					try 
					{
						// getLong accepts a JSON number or a numeric string, so data 12345 or
						// "12345" both give Order "12345"; missing or non-numeric data yields
						// JSONError.
						long orderL = jsonObject.getLong("data");
						String order = String.valueOf(orderL);
						GetOrderInfo getOrderInfo = new GetOrderInfo();
						getOrderInfo.Status=EGetOrderStatus.Succeed;
						getOrderInfo.Order = order;
						getOrderInfo.RawResStr=responseJsonStr;
						getOrderInfo.RawResJson=jsonObject;
						getOrderHandler.Callback(getOrderInfo);
					} 
					catch (JSONException e)
					{
						String errStr = e.getMessage() + "\r\n" + Util.GetStackTraceString(e);
						Log.e(this.getClass().getSimpleName(), "JSON错误: " + errStr);
						
						GetOrderInfo getOrderInfo = new GetOrderInfo();
						getOrderInfo.Status=EGetOrderStatus.JSONError;
						getOrderInfo.ErrorMsg = errStr;
						getOrderHandler.Callback(getOrderInfo);
						return;
					}
				}
				
			}});
		
    	String gidStr = ((PlatformBase)Platform).GSDK_GameID;
		String cidStr = ((PlatformBase)Platform).GSDK_ChannelID;
    	String timeStr = String.valueOf(((PlatformBase)Platform).GetServerTimeStamp());
    	String moneyStr = String.valueOf(payInfo.PriceInCurrency);
    	String pidStr = payInfo.PropID;
    	String propName = payInfo.PropName;
    	String propDesc = payInfo.PropDesc;
    	String sidStr = payInfo.ServerID;
    	String uidStr = payInfo.UserID;
    	
    	// The signature is the MD5 of game ID, channel ID, user ID, price, server time and pay
    	// key, joined in that order; for gid 1, cid 2, uid 3, price 600 and time 1000, the input
    	// is "1236001000" followed by the key.
    	String token = gidStr + cidStr + uidStr;
    	String md5SrcStr = token + moneyStr + timeStr + ((PlatformBase)Platform).GSDK_PayKey;
    	String sign = CryptoUtil.MD5(md5SrcStr);

// 构造URL
    	String strUrl = "http://gateway.example/pay/create/gsdk?";
	
		strUrl += "&pid=" + encodeParam(pidStr);
		strUrl += "&cid=" + encodeParam(payInfo.UserID);
		// The ALITV channel sends a fixed uid of 1 instead of the user account.
		if(((PlatformBase)Platform).GSDK_ChannelID.equals(PlatformConsts.CHANNEL_ID_STR_ALITV)) 
			strUrl += "&uid=" + "1";
		else
			strUrl += "&uid=" + encodeParam(payInfo.UserAccount);
		strUrl += "&sid=" + encodeParam(sidStr);
		strUrl += "&money=" + encodeParam(moneyStr);
		strUrl += "&paytype=" + encodeParam(((PlatformBase)Platform).GSDK_ChannelID);
		strUrl += "&gid=" + encodeParam(gidStr);
		strUrl += "&time=" + encodeParam(timeStr);
		strUrl += "&sign=" + encodeParam(sign);

		
		// Extra login entries are appended after sign, so the signature does not cover them.
		for(String k : loginExtraInfo.keySet())
		{
			String v = loginExtraInfo.get(k);
			strUrl += "&" + encodeParam(k) + "=" + encodeParam(v);
		}
	
		
		// ExtraJson is sent as privateData; if encoding fails, the parameter is dropped rather
		// than sent raw.
		if(payInfo.ExtraJson != null) 
		{
			String privateData = "";
			
			try 
			{
				String encodeExtraJsonStr = URLEncoder.encode(payInfo.ExtraJson.toString(), "UTF-8");
				privateData = "&" + "privateData" + "=" + encodeExtraJsonStr;
			} 
			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
			strUrl += privateData;
		}
		
		Log.i(this.getClass().getSimpleName(), "请求-订单号:" + strUrl);
    	orderRequest.execute(strUrl);
	}
	

	private static String encodeParam(String value)
	{
		// String.valueOf turns null into the text "null", so a missing field is sent as that word
		// instead of raising NullPointerException.
		String str = String.valueOf(value);
		try
		{
			return URLEncoder.encode(str, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return str;
		}
	}

	/**
	 * Reads GSDK_PayIDMap.json from the app assets, expected as an object whose payIDMap array
	 * holds entries with propID and payID strings. If the file cannot be read or parsed,
	 * UsePayIDMap ends false and the map is not used.
	 */
	private void loadPayIDMap()
	{
		String jsonStr;
		try
		{
			InputStream is = ((PlatformBase)Platform).MainActivity.getAssets().open("GSDK_PayIDMap.json");
			// The whole file is read in one call into a buffer sized by available().
			int size = is.available();

	        byte[] buffer = new byte[size];

	        is.read(buffer);

	        is.close();

	        jsonStr = new String(buffer, "UTF-8");
		}
		catch (IOException e)
		{
			Log.i(this.getClass().getSimpleName(), "无法读取GSDK_PayIDMap.json，不使用计费点");
			UsePayIDMap=false;
			return;
		}
		
		try
		{
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONArray payIDJsonAry = jsonObj.getJSONArray("payIDMap");
			PayIDMap=new HashMap<String, String>();
			for (int i=0; i<payIDJsonAry.length(); i++)
			{
				JSONObject obj = payIDJsonAry.getJSONObject(i);
				String propID = obj.getString("propID");
				String payID = obj.getString("payID");
				// A repeated propID keeps the last payID listed.
				PayIDMap.put(propID, payID);
			}
		}
		catch (JSONException e)
		{
            // Clearing the map discards any entries parsed before the error, so no partial map
            // survives.
            PayIDMap=null;
			Log.e(this.getClass().getSimpleName(), "无法解析GSDK_PayIDMap.json，不使用计费点");
			UsePayIDMap=false;
			return;
		}
		
		UsePayIDMap=true;
	}
}
