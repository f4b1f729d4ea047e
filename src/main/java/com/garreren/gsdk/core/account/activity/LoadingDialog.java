/*
 * Shows a full-screen, transparent, undimmed activity with an endlessly spinning image and a line
 * of text, which comes from the "opentip" extra when the intent has one. The most recent instance
 * is kept in a static field, so other code can close the dialog through onfinish() without holding
 * a reference to it. The animation is built in onCreate and started in onStart, so it restarts
 * each time the activity becomes visible again. The back key is not passed on to the default
 * handling, so only onfinish() or other code calling finish closes the dialog.
 */
package com.garreren.gsdk.core.account.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.R;

public class LoadingDialog extends Activity {
    private ImageView iv_ing;
	private AnimationSet animationSet;
	private TextView iv_text;
	/**
	 * Fallback text, shown unless the launching intent carries an "opentip" extra.
	 */
	private String opentip="正在加载中...";
	public static PlatformBase platformBase;
	/**
	 * Most recently created instance, used by onfinish(); it is never cleared, so it can point at
	 * a finished activity.
	 */
	private static LoadingDialog instance;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
		// Window features must be requested before setContentView, otherwise Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// A dim amount of zero keeps the screen behind the spinner at full brightness.
		getWindow().setDimAmount(0.0f);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_loading);

        // Replaces the default text with the "opentip" extra, when there is one.
        if (getIntent().hasExtra("opentip"))
        	opentip=getIntent().getStringExtra("opentip");

		iv_ing = (ImageView) findViewById(R.id.iv_ing);
		iv_text=(TextView) findViewById(R.id.iv_text);
		iv_text.setText(opentip);
		loadIng();
    }
    @Override
    protected void onStart() {
    	super.onStart();
    	// animationSet is built by loadIng() in onCreate, which always runs before onStart, so it
    	// is never null here.
    	iv_ing.startAnimation(animationSet);
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    /* 创建动画 */
	private void loadIng() {
		// Passing true makes the set's interpolator apply to every child animation.
		animationSet = new AnimationSet(true);
		// Turns from 0 to 359 degrees around the image's own centre (0.5 of its width and height);
		// at 1000 ms per turn with infinite repeats, that is one full turn per second.
		RotateAnimation animation_rotate = new RotateAnimation(0, 359,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation_rotate.setRepeatCount(Animation.INFINITE);
		animation_rotate.setStartOffset(0);
		animation_rotate.setDuration(1000);

		LinearInterpolator lir = new LinearInterpolator();
		animationSet.setInterpolator(lir);
		animationSet.addAnimation(animation_rotate);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning false without calling super keeps back from reaching the default handling,
			// so back does not close the dialog.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	public static void onfinish()
	{
		 // Does nothing if no dialog was ever created or it is already finishing, so repeated
		 // calls are harmless.
		 if (instance != null && !instance.isFinishing()) {
			 instance.finish();
		 }
	}
}
