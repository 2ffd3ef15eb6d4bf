/*
 * Shows one layout and, on every resume, passes the activity to c.z; a click handler opens another
 * copy of this activity.
 */
package com.norvinor.realname;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.bytedance.R;

public class AiwuRealNameActivity extends Activity {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Log.e("king_log", "onCreate");
        setContentView(R.layout.activity_aiwu_real_name);
    }
    @Override
    protected void onResume() {
		super.onResume();
        // Runs on each return to the foreground, so c.z may be called many times.
        c.z(this);
	}
    
    /**
     * Public with one View parameter, as a layout's onClick attribute requires.
     */
    public void onTestEvent(View v){
    	startActivity(new Intent(this, AiwuRealNameActivity.class));
    }
}
