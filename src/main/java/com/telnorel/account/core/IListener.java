/*
 * Callback contract through which account screens hand their outcome back to the caller.
 */
package com.telnorel.account.core;

/**
 * 帐号界面的结果回调：0成功，1取消，其他为失败
 */
public interface IListener {
    void Callback(int status);
}
