/*
 * Single-method callback that receives the age as an int.
 */
package com.garreren.gsdk.core.pay;

/**
 * 实名认证得知年龄后的回调
 */
public interface IUpdateAge {
	void Callback(int age);
}
