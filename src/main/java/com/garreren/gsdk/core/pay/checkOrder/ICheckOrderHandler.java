/*
 * Single-method callback that receives an order status code and the response text.
 */
package com.garreren.gsdk.core.pay.checkOrder;

/**
 * 查询订单结果的回调：订单状态与服务器返回内容
 */
public interface ICheckOrderHandler {
	void Callback(int status, String data);
}
