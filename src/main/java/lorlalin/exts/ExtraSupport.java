/*
 * Sends text messages through SmsManager and reports each send result to native code via
 * smsSendCallback. smsInit must run before smsSend, so that the sent broadcast finds a registered
 * receiver; smsDestory later unregisters both receivers. Each send takes a local id from a
 * counter, and that id doubles as the PendingIntent request code. The sent receiver reads the id
 * back, together with the caller's order ID, and forwards both to native code.
 */
package lorlalin.exts;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.util.Log;

import lorlalin.LorlalinActivity;

import java.util.ArrayList;
import java.util.List;

public class ExtraSupport {
	public static String ACTION_SENT="lorlalin.intent.action.SMS_SENT";
	public static String ACTION_DELIVERED="lorlalin.intent.action.SMS_DELIVERED";

	static private BroadcastReceiver sentReceiver;
	static private BroadcastReceiver deliveredReceiver;
	static private int smsIdCounter = 1;
	static private List<Integer> pendingSmsIds = new ArrayList<Integer>();
	static public native void smsSendCallback(int innerSmsId,String smsId,int success);
	/**
	 * Returns -1 for empty text, -2 for an empty recipient, 1 once the parts are queued, and 0 if
	 * any step throws. Long text is split into parts, and all parts share one sent PendingIntent.
	 */
	public static int smsSend(String orderID,String msgText,String msgTo,String msgFrom)
	{
		if(msgText==null || msgText.length()==0) return -1;
		if(msgTo==null || msgTo.length()==0) return -2;
		try{
			Intent sentIntent = new Intent(ACTION_SENT);
			// A distinct request code per send keeps PendingIntents from being merged, because
			// intent extras are not part of a PendingIntent's identity.
			int innerSmsId = smsIdCounter++;
			sentIntent.putExtra("INNER_SMS_ID", innerSmsId);
			sentIntent.putExtra("SMS_ID", orderID);
			
			PendingIntent sentPI = PendingIntent.getBroadcast(LorlalinActivity.ddActivity, innerSmsId,
	                sentIntent, PendingIntent.FLAG_ONE_SHOT);
			SmsManager sms = SmsManager.getDefault();
			ArrayList<String> msgs = sms.divideMessage(msgText);
			for (String msg: msgs) {
				sms.sendTextMessage(msgTo, null, msg, sentPI, null);
			}
			pendingSmsIds.add(Integer.valueOf(innerSmsId));
			return 1;
		}
		catch(Exception ex)
		{
			Log.d("lorlalin","",ex);
		}
		return 0;
	}

	static public void smsInit() {
		sentReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				int innerSmsId = intent.getIntExtra("INNER_SMS_ID", 0);
				String smsId = intent.getStringExtra("SMS_ID");
				// Any result code other than RESULT_OK counts as failure (0), for example a
				// generic send failure or no service.
				int success = 0;
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					success=1;
					break;
				}
				Log.i("lorlalin sms","rc="+getResultCode()+" smsId="+innerSmsId+"/"+smsId+" v="+success);
				smsSendCallback(innerSmsId,smsId,success);
			}
		};

		// Only logs the result and never calls native code.
		deliveredReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Log.i("lorlalin sms","RESULT_OK");
					break;
				case Activity.RESULT_CANCELED:
					Log.i("=lorlalin sms","RESULT_CANCELED");
					break;
				}
			}
		};
		// Both receivers are registered on ddActivity, so smsDestory must unregister them from
		// that same activity.
		LorlalinActivity.ddActivity.registerReceiver(sentReceiver, new IntentFilter(ACTION_SENT));
		LorlalinActivity.ddActivity.registerReceiver(deliveredReceiver, new IntentFilter(
				ACTION_DELIVERED));
	}
	
	/**
	 * Unregistering a receiver that was never registered throws IllegalArgumentException, so this
	 * must follow a matching smsInit.
	 */
	static public void smsDestory()
	{
		LorlalinActivity.ddActivity.unregisterReceiver(sentReceiver); 
		LorlalinActivity.ddActivity.unregisterReceiver(deliveredReceiver); 
	}
}
