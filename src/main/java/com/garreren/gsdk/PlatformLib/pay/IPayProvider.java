package com.garreren.gsdk.PlatformLib.pay;

public interface IPayProvider {
	void Initialize();
	void StartPayWithGUI(PayInfo info, IPayHandler payResultHandler);
	float GetExchangeRate();
	String GetExchangeName();
}
