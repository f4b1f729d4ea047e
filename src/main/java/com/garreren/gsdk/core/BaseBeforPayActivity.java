/*
 * Shows a confirm screen before a pay. ShowInfoBeforPay stores the pay info and both handlers in
 * static fields and then starts the activity, which reads them in onCreate. A new call therefore
 * replaces any earlier request's state. Confirm sends a Succeed result to onConfirm. Cancel or
 * back sends Cancelled to handler.
 */
package com.garreren.gsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.garreren.gsdk.PlatformLib.pay.EPayResultStatus;
import com.garreren.gsdk.PlatformLib.pay.PayInfo;
import com.garreren.gsdk.PlatformLib.pay.PayResultInfo;
import com.garreren.gsdk.core.pay.IPayHandler;

/**
 * 支付前的二次确认界面：显示道具与价格(PriceInCurrency以分计)，
 * 确认交给onConfirm继续支付，取消或返回给handler一个Cancelled结果
 */
public class BaseBeforPayActivity extends Activity {
	private static PayInfo payInfo;
	private static IPayHandler handler;
	private static IPayHandler onConfirm;

	public static void ShowInfoBeforPay(Activity activity, PayInfo payInfo, IPayHandler handler, IPayHandler onConfirm) {
		BaseBeforPayActivity.payInfo = payInfo;
		BaseBeforPayActivity.handler = handler;
		BaseBeforPayActivity.onConfirm = onConfirm;
		activity.startActivity(new Intent(activity, BaseBeforPayActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// After this layout is set, the price is shown as PriceInCurrency divided by 100 with two
		// decimals, so 600 shows as 6.00元.
		setContentView(R.layout.activity_befor_pay);
		((TextView) findViewById(R.id.beforpay_prop_name)).setText(payInfo.PropName);
		((TextView) findViewById(R.id.beforpay_price)).setText(String.format("%.2f元", payInfo.PriceInCurrency / 100.0));
		findViewById(R.id.beforpay_confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close(EPayResultStatus.Succeed, onConfirm);
			}
		});
		findViewById(R.id.beforpay_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close(EPayResultStatus.Cancelled, handler);
			}
		});
	}

	@Override
	public void onBackPressed() {
		close(EPayResultStatus.Cancelled, handler);
	}

	private void close(EPayResultStatus status, IPayHandler next) {
		// The screen finishes before the next handler runs. The result it gets holds only Status,
		// with no order or error data.
		finish();
		PayResultInfo result = new PayResultInfo();
		result.Status = status;
		next.Callback(result);
	}
}
