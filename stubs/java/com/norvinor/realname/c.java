// Stand-in for the entry class of the real-name verification SDK, a sign-in service that is not
// here. It only keeps the activity it was last handed and logs it.
package com.norvinor.realname;

import android.app.Activity;
import android.util.Log;

public class c {

    static Activity activity;

    public static void z(Activity a) {
        activity = a;
        Log.e("king_log", "z " + a);
    }
}
