/*
 * Defines what a payment provider must offer: setup, GUI payment that reports to a handler, an
 * exchange rate and its name, and order checking.
 */
package com.garreren.gsdk.PlatformLib.pay;

import com.garreren.gsdk.core.pay.IPayHandler;
import com.garreren.gsdk.core.pay.checkOrder.ICheckOrderHandler;

public interface IPayProvider {
	void Initialize();
	void StartPayWithGUI(PayInfo info, IPayHandler payResultHandler);
	float GetExchangeRate();
	String GetExchangeName();
	void StartCheckOrder(String orderID, ICheckOrderHandler handler);
}
