/*
 * WXPayProvider treats every value other than Succeed as a failed request.
 */
package com.telnorel.base.util;

/**
 * Http请求的结果状态
 */
public enum EHttpResponseStatus
{
	Succeed, Failed, HttpError, SocketTimedOut, ConnectionTimedOut
}
