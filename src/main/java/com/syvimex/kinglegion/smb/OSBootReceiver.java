/*
 * Starts PushMessageService on every broadcast it receives, whatever the action, without opening
 * the game activity.
 */
package com.syvimex.kinglegion.smb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OSBootReceiver extends BroadcastReceiver {
 	@Override 
     public void onReceive(Context context, Intent intent) { 
  		Intent pushIntent = new Intent(context, PushMessageService.class); 
 		pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
 		context.startService(pushIntent); 
 	}
 }
