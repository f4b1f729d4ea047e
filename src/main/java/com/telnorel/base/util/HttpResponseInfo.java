/*
 * Plain mutable result holder; callers check Status before reading Content, and use
 * InternalErrorMsg otherwise.
 */
package com.telnorel.base.util;

/**
 * Http请求的返回信息，由HttpRequestTask和HttpRequestTaskPost交给IHttpRequestHandler
 */
public class HttpResponseInfo
{
	public EHttpResponseStatus Status;
	/**
	 * 返回内容的文本
	 */
	public String Content;
	/**
	 * 返回内容的原始字节，如二维码图片
	 */
	public byte[] ContentBytes;
	public int InternalErrorCode;
	public String InternalErrorMsg;
}
