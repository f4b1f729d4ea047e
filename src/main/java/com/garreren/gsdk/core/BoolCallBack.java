/*
 * Callback that reports only whether an operation succeeded or failed.
 */
package com.garreren.gsdk.core;

/**
 * 只带成败结果的回调
 */
public interface BoolCallBack {
	void Callback(boolean result);
}
