/*
 * Shows the message from the "tipstr" extra in a transparent, untitled dialog-style activity, with
 * one continue button that closes it. The back key also closes it. The latest instance is kept in
 * a static field.
 */
package com.garreren.gsdk.core.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.R;

public class TipDialog extends Activity {
    public static String TAG = TipDialog.class.getSimpleName();
	private Button btnContinue;
	private TextView tiptext;
	public static PlatformBase platformBase;
	public static TipDialog Instance;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       requestWindowFeature(Window.FEATURE_NO_TITLE);
      	getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_tip);	
        Instance=this;
        Intent intent = getIntent();
        // If the extra is missing, this is null and the TextView shows empty text.
        String tipstr = intent.getStringExtra("tipstr");
		tiptext = (TextView) findViewById(R.id.tiptext);
		tiptext.setText(tipstr);
        
	    btnContinue = (Button) findViewById(R.id.btnsureContinue);
	    // The continue button takes focus, so a confirm key on a keyboard or D-pad presses it
	    // without a touch.
	    btnContinue.setFocusable(true);
	    btnContinue.requestFocus();
	    btnContinue.setFocusableInTouchMode(true);
	    btnContinue.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			}); 	  
        startActivity(intent);
    }
    /*  Interface for catching key-Down */
   @Override
    public boolean onKeyDown(int keyCode,KeyEvent event)
        {
            if(keyCode==KeyEvent.KEYCODE_BACK)
            {
            	// finish() is called here, and then super receives the same back event.
            	finish();
            }
            return super.onKeyDown(keyCode, event);
        }

    	@Override
    	public boolean onCreateOptionsMenu(Menu menu) {

    		// Returning true with no items allows an empty options menu.
    		return true;
    	}

}
