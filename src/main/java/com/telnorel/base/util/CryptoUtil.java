/*
 * Static helpers that turn a request's parameter map into strings, and that hash or Base64-encode
 * strings. Both map helpers copy the keys, sort them with Collections.sort and walk them in that
 * order, so the output does not depend on the map's iteration order. One helper joins only the
 * values; the other builds a URL-encoded key=value query. MD5 returns a lowercase hex digest, and
 * encryption and decode are a Base64 pair that use the platform default charset.
 */
package com.telnorel.base.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 加密解密工具
 * 
 */
public class CryptoUtil
{
    /**
     * Url参数字典的值按键排序后拼接成字符串
     * 
     * @param argMap 需要请求Url的所有参数
     * @return 排序后的字符串
     */
    public static String UrlArgMapValuesToSortString(
	    Map<String, String> argMap)
    {
	// Sorting a copy of the key array leaves argMap untouched; for {b=2, a=1} the keys become [a,
	// b] and the result is "12".
	String[] keys = argMap.keySet().toArray(new String[argMap.size()]);
	List<String> stringList = Arrays.asList(keys);
	Collections.sort(stringList);
	String args = "";
	for (int i = 0; i < stringList.size(); i++)
	{
	    String key = stringList.get(i);
	    String value = argMap.get(key);
	    // A null value appends the text "null", because string concatenation converts null that
	    // way.
	    args = args + value;
	}
	
	return args;
    }
    
    /**
     * Url参数字典转成字符串
     * 
     * @param argMap 需要请求Url的所有参数
     * @return 排序后的字符串
     */
    public static String UrlArgMapToSortString(
	    Map<String, String> argMap)
	    throws UnsupportedEncodingException
    {
	String[] keys = argMap.keySet().toArray(new String[argMap.size()]);
	List<String> stringList = Arrays.asList(keys);
	Collections.sort(stringList);
	String args = "";
	for (int i = 0; i < stringList.size(); i++)
	{
	    String key = stringList.get(i);
	    String value = argMap.get(key);
	    
	    String value_utf = "";
	    // Values that Util.StringIsNullOrEmpty rejects stay empty and give "key="; others are
	    // encoded, so {b="x y"} yields "b=x+y" because URLEncoder turns spaces into plus signs.
	    if (!Util.StringIsNullOrEmpty(value))
	    {
		value_utf = URLEncoder.encode(value, "UTF-8");
	    }
	    
	    args = args + key + "=" + value_utf;
	    // The separator goes only between pairs, so the result has no trailing ampersand.
	    if (i < stringList.size() - 1)
	    {
		args = args + "&";
	    }
	}
	
	return args;
    }
    
    public static final String MD5(String s)
    {
	    String ret = "";
	    try {
		    MessageDigest md5 = MessageDigest.getInstance("MD5");
		    md5.update(s.getBytes());
		    byte[] digest = md5.digest();
		    StringBuffer hexString = new StringBuffer();
		    for (int i=0; i < digest.length; i++) {
			    // Masking with 0xff turns a negative byte into 0–255, and the padding loop makes
			    // each byte exactly two hex characters, e.g. 0x0a gives "0a", for a 32-character
			    // result.
			    String hex = Integer.toHexString(0xff & digest[i]);
			    while (hex.length() < 2) hex = "0" + hex;
			    hexString.append(hex);
		    }
		    ret = hexString.toString();
	    } catch (NoSuchAlgorithmException e) {
		    e.printStackTrace();
	    }
	    
	    return ret;
    }
    
    public static String encryption(String password) {
		// NO_WRAP keeps the output on one line; getBytes here and the String constructor in decode
		// both use the platform default charset.
		return Base64.encodeToString(password.getBytes(),
					Base64.NO_WRAP);
	}
    public static String decode(String str) {
			byte[] result = Base64.decode(str.getBytes(), Base64.DEFAULT);
			return new String(result, 0, result.length);
	}
}
