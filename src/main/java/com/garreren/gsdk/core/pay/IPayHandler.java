/*
 * Single-method callback that receives the result of a payment.
 */
package com.garreren.gsdk.core.pay;

import com.garreren.gsdk.PlatformLib.pay.PayResultInfo;

/**
 * 支付结果的回调
 */
public interface IPayHandler {
	void Callback(PayResultInfo payResultInfo);
}
