/*
 * Server action callback: callers here treat status 1 as success, and SetIDCardActivity also
 * accepts 2.
 */
package com.garreren.gsdk.core;

/**
 * 服务器操作的回调：status为服务器返回的状态，data为返回内容
 */
public interface IActionListener {
	void Callback(int status, String data);
}
