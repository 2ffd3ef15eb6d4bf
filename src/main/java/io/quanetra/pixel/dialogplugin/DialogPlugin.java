/*
 * Static methods called from Unity build Android dialogs on the current Unity activity and send
 * the user's choice back through UnityPlayer.UnitySendMessage to a named game object and method.
 * One static flag records whether one of these dialogs is on screen. Each show path sets it, each
 * button, cancel or dismiss handler clears it, and IsShowDialog reads it. Results go back as
 * strings: "0" or "1" for the two-button dialog and an item index for the action sheet. The
 * progress indicator is one shared instance, created on first use and then hidden and shown again.
 */
package io.quanetra.pixel.dialogplugin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

//AlertDialog 관련 Native Plugin

public class DialogPlugin {	
	
	/**
	 * Shared by every dialog method, so it says only whether the most recently shown or closed
	 * dialog is up.
	 */
	private static boolean isDialogView = false;

	public static boolean IsShowDialog() 
	{
		return isDialogView;
	}
	
	
	/**
	 * ok and res are button labels; the ok button sends "0" and the res button sends "1" to the
	 * method message on gameobject.
	 */
	public static void ShowDialog(String title, String msg, String res, String ok, final String gameobject, final String message)
	{		
		new AlertDialog.Builder(UnityPlayer.currentActivity).setTitle(title)
		.setMessage(msg)
		.setPositiveButton(ok, new DialogInterface.OnClickListener() 
		{			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{				
				isDialogView = false;
				UnityPlayer.UnitySendMessage(gameobject, message, "0");
			}
		})
		.setNegativeButton(res, new DialogInterface.OnClickListener() 
		{			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				isDialogView = false;
				UnityPlayer.UnitySendMessage(gameobject, message,"1");
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() 
		{			
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				// A back press or an outside tap reports the same as the negative button.
				isDialogView = false;
				UnityPlayer.UnitySendMessage(gameobject, message, "1");
			}
		}).show();		
		// show() returns at once, and the button and cancel handlers clear this flag later.
		isDialogView = true;
	}
	
	/**
	 * No message goes to Unity here; the dismiss listener also clears the flag when the dialog
	 * closes without the button, such as on a back press.
	 */
	public static void ShowOneButtonDialog(String title, String msg, String cb)
	{
		AlertDialog.Builder ab = new AlertDialog.Builder(UnityPlayer.currentActivity);
		ab.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				isDialogView = false;				
			}
		});
		
		ab.setTitle(title)
			.setMessage(msg)
			.setPositiveButton(cb, new DialogInterface.OnClickListener() 
		{			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				isDialogView = false;				
			}
		}).show();
		isDialogView = true;
	}
	
	/**
	 * Kept after hiding, so later show requests reuse this instance instead of building a new one.
	 */
	static ProgressDialog progressDialog = null;
	public static void ShowActivityIndicator(boolean isShow) 
	{
		if(isShow == true) 
		{
			if(progressDialog == null) {
				progressDialog = new ProgressDialog(UnityPlayer.currentActivity);
				progressDialog.show();
				progressDialog.setCanceledOnTouchOutside(false);
				// With cancelling turned off, only ShowActivityIndicator(false) removes the
				// indicator.
				progressDialog.setCancelable(false);
				progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						isDialogView = false;		
					}
				});
			} else {
				// reshow the indicator that was hidden earlier
				progressDialog.show();
			}
			isDialogView = true;
		}
		else {						
			if(progressDialog != null) {
				isDialogView = false;
				// hide() does not dismiss the dialog, so the dismiss listener does not run and the
				// flag is cleared here instead.
				progressDialog.hide();			
			}
		}
	}
	
	/**
	 * The last item labels the cancel button and the rest are listed; for {"A","B","Cancel"},
	 * tapping B sends "1" and cancelling sends "2".
	 */
	public static void ShowActionSheet(String title, int count, String[] items, final String gameobject, final String message) {
		// items must hold at least one entry, because an empty array makes the next array size -1
		// and throws.
		final int cancelIndex = items.length - 1;
		String[] other_items = new String[items.length - 1];
		for(int k = 0;k < other_items.length;k++) {
			other_items[k] = items[k];
		}
		new AlertDialog.Builder(UnityPlayer.currentActivity)
			.setTitle(title)
			.setItems(other_items, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					isDialogView = false;
					UnityPlayer.UnitySendMessage(gameobject, message, Integer.toString(which));
				}
			})
			.setNegativeButton(items[cancelIndex], new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					isDialogView = false;
					UnityPlayer.UnitySendMessage(gameobject, message, Integer.toString(cancelIndex));
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface arg0) {
					isDialogView = false;
					UnityPlayer.UnitySendMessage(gameobject, message, Integer.toString(cancelIndex));
				}
			}).show();
		isDialogView = true;
	}
}
