/*
 * Single-method hook that WXPayProvider implements anonymously for each of its requests.
 */
package com.telnorel.base.util;

/**
 * Http请求完成后的回调，在主线程执行
 */
public interface IHttpRequestHandler
{
	void Callback(HttpResponseInfo httpResponseInfo);
}
