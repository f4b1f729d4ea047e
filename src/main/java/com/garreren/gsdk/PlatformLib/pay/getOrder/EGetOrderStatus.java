/*
 * Outcome of fetching an order id: Succeed, ServerError or JSONError.
 */
package com.garreren.gsdk.PlatformLib.pay.getOrder;

/**
 * 获取订单号的结果状态
 */
public enum EGetOrderStatus {
	Succeed, ServerError, JSONError
}
