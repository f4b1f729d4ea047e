/*
 * Receives the result of an order fetch, success or failure.
 */
package com.garreren.gsdk.PlatformLib.pay.getOrder;

/**
 * 获取订单号的回调
 */
public interface IGetOrderHandler {
	void Callback(GetOrderInfo getOrderInfo);
}
