/*
 * Editor listener for text fields that should ignore the Enter key.
 */
package com.telnorel.base.util;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 吞掉输入框的回车键，使其既不提交也不换行
 */
public class SwallowEnterOnEditorActionListener implements TextView.OnEditorActionListener
{
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// True consumes the event; other actions return false and keep their default handling.
		return actionId == EditorInfo.IME_NULL && event != null
				&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
	}
}
