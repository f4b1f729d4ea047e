/*
 * Small static helpers for empty strings, stack-trace text and strict parsing of JSON objects.
 */
package com.telnorel.base.util;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 通用工具
 */
public class Util
{
	public static boolean StringIsNullOrEmpty(String str)
	{
		return str == null || str.length() == 0;
	}

	public static String GetStackTraceString(Throwable e)
	{
		StringWriter writer = new StringWriter();
		// printStackTrace writes the full trace, causes included, into the in-memory writer
		// instead of stderr.
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/**
	 * 字符串转JSONObject，内容不是JSON对象时抛出JSONException
	 */
	public static JSONObject StringToJSONObj(String str) throws JSONException
	{
		// nextValue reads whatever value comes first, so input such as [1,2] yields a JSONArray
		// and is rejected below, as is a bare string or number.
		Object value = new JSONTokener(str).nextValue();
		if (!(value instanceof JSONObject))
		{
			throw new JSONException("not a JSON object: " + str);
		}
		return (JSONObject) value;
	}
}
