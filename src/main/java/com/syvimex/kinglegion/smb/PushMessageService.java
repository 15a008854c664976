/*
 * Runs a background loop that turns game state into status-bar notifications while the game is not
 * in the foreground. The app writes that state to PushNotify.xml in its files directory.
 * onStartCommand builds one shared notification and launch intent, then starts a single
 * CheckThread. Every 20 seconds that thread rereads the file into pushInfoList through ReadXML,
 * fetches a JSON list from the event server at most hourly through getDataFromUrl and parseResult,
 * and then posts notifications. The SharedPreferences file smbNotifiCheckTime records what was
 * already notified so it is not shown again after a restart, and the in-memory lastPushTime limits
 * posting to one notification per hour.
 */
package com.syvimex.kinglegion.smb;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PushMessageService extends Service {
	
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	/**
	 * Every notify call uses this one ID, so each new notification replaces the one still showing
	 * instead of adding another.
	 */
	private int messageNotificationID = 1000;
	private Notification messageNotification = null;
	private NotificationManager messageNotificationManager = null;
	/**
	 * Rebuilt by ReadXML on every pass of CheckThread; it is cleared before parsing, so it stays
	 * empty when the file is missing or cannot be parsed.
	 */
	public ArrayList<PushInfo> pushInfoList = new ArrayList<PushInfo>();
	/**
	 * Set by parseResult from an entry of type 9. After a notify attempt CheckThread records it
	 * under LadderGameFallIsNotified and resets it to empty, but leaves it untouched while it
	 * equals the name already recorded.
	 */
	public String ladderAttackerName = "";
	/**
	 * Same handling as the ladder name, filled from an entry of type 43 and recorded under
	 * RankingFallIsNotified.
	 */
	public String pvpMatchAttackerName = "";
	private CheckThread checkThread = null;
	
	/**
	 * One element of the XML file: the element name becomes pushType, and attributes param1,
	 * param2 and param3 fill FinishedTime, level and name. For an UrlAddress entry, FinishedTime
	 * and level are sent as the svr and uid query parameters instead.
	 */
	public class PushInfo
	{
		/**
		 * Compared with the current time in whole seconds; 0 when param1 is missing or is not an
		 * int.
		 */
		public long FinishedTime;
		public int level;
		public String name;
		public String pushType;
	}

	public static Activity context;
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service can only be started, not bound.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Rebuilt on every start command; the running thread reads these fields each time it
		// notifies, so it uses the newest objects.
		messageNotification = new Notification();
		messageNotification.icon = R.drawable.ic_launcher;
		messageNotification.tickerText = "King Of Legions";
		messageNotification.defaults = Notification.DEFAULT_SOUND;
		messageNotification.flags = Notification.FLAG_AUTO_CANCEL;
		messageNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		// A launcher-style intent for Main with NEW_TASK and RESET_TASK_IF_NEEDED, so tapping the
		// notification brings the app's task forward; NEW_TASK is needed because the start comes
		// from outside an activity.
		messageIntent = new Intent(Intent.ACTION_MAIN);
        messageIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        messageIntent.setClass(this, Main.class);  
        messageIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK); 
        messagePendingIntent = PendingIntent.getActivity(this, 0, messageIntent, 0);
		
		// The layout's text view R.id.text is overwritten with each message just before notify.
		messageNotification.contentView = new RemoteViews(getPackageName(), R.layout.notification_view_double);
		
		// The first start command starts the CheckThread; a further one keeps it, so one thread
		// reads the list and keeps lastTime and lastPushTime.
		if (checkThread == null) {
			checkThread = new CheckThread();
			checkThread.start();
		}
		return super.onStartCommand(intent, flags, startId);
	};
	
	/**
	 * lastTime and lastPushTime live only in this thread object, so they return to 0 when the
	 * process restarts. Starting at 0 lets the first server query and the first notification pass
	 * their hourly checks at once.
	 */
	class CheckThread extends Thread{
		long lastTime = 0;
		long lastPushTime = 0;
		public void run()
		{
			while (true)
			{
			try {
				
				// Reloads the list from disk every pass, so an entry removed from the file stops
				// triggering on the next pass.
				ReadXML();
				Log.i("smbgame", "Start check running state.");
				SharedPreferences settings = PushMessageService.this.getSharedPreferences("smbNotifiCheckTime", Activity.MODE_PRIVATE);
				// Seconds, to match FinishedTime and the 3600-second intervals.
				long nowTime = System.currentTimeMillis()/1000;
				
				boolean shouldSendNotifi = false;
				
				Editor editor = settings.edit();
				
				Log.v("size", String.valueOf(pushInfoList.size()));
				boolean isRun = false;
				
				boolean isBackGround = true;
				// Query the event server at most once per hour
				if ((nowTime - lastTime) >= 3600)
				{
					// Only the first UrlAddress entry is used. lastTime advances only when such an
					// entry exists, so without one this check passes on every pass and does
					// nothing.
					for (int i = 0 ; i < pushInfoList.size(); ++ i)
					{
						PushInfo item = pushInfoList.get(i);
						String pushType = item.pushType;
						if (pushType.compareTo("UrlAddress") == 0) 
						{
							lastTime = nowTime;
							String urlAddress = "http://events.example/eventNotice.php?svr="+ item.FinishedTime +"&ty=9&uid=" + item.level;
							
							try {
								// May fill the two name fields, which are handled further down in
								// this same pass.
								getDataFromUrl(urlAddress);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							break;
						}
					}
				}
								
				ActivityManager mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);  
				
				// isRun becomes true when one of the first 100 tasks has both its top and base
				// activity in this app's package.
				List<RunningTaskInfo> runningTaskInfos = mActivityManager.getRunningTasks(100);
				for(int i=0; i<runningTaskInfos.size();i++)
				{
					if ((runningTaskInfos.get(i).topActivity.getPackageName().equals("com.syvimex.kinglegion.smb"))&&(runningTaskInfos.get(i).baseActivity.getPackageName().equals("com.syvimex.kinglegion.smb")))
					{
						isRun = true;
						break;
					}
				}
				
				
				// An AppIsRun entry with level 1 marks the game as in the foreground; other levels
				// change nothing.
				for (int i = 0 ; i < pushInfoList.size(); ++ i)
				{
					PushInfo item = pushInfoList.get(i);
					String pushType = item.pushType;
					if (pushType.compareTo("AppIsRun") == 0) 
					{
						int level = item.level;
						Log.v("level ", String.valueOf(level));
						if (item.level == 1) 
						{
							
							isBackGround = false;
							break;
						}
							
					}
				}
				
				// Item notifications are skipped only when the task check finds the app and the
				// file also reports AppIsRun level 1; either one alone still lets them through.
				if ((isRun == false) || (isBackGround != false))
				{
				for (int i = 0 ; i < pushInfoList.size(); ++ i)
				{
					PushInfo item = pushInfoList.get(i);
					String pushType = item.pushType;
					// Each type block below follows the same steps, with its own preferences key
					// made of the type name plus FT.
					shouldSendNotifi = false;
					if (pushType.compareTo("SoldierUpgraded")==0)
					{
						long lastFT =  settings.getLong("SoldierUpgradedFT", 0);
						// Example: stored 1000 and FinishedTime 1500. At nowTime 1400 the flag is
						// set, but the time has not passed yet, so nothing is stored and the check
						// repeats next pass. At nowTime 1520 the value 1500 is stored and a
						// notification is posted if an hour has passed since lastPushTime.
						if (item.FinishedTime > lastFT)
						{
							lastFT = item.FinishedTime;
							shouldSendNotifi = true;
						}
						
						if (shouldSendNotifi == true && nowTime > lastFT)
						{
							// If the shared hourly gate blocks the message, the finished time is
							// still stored below, so the event counts as handled without being
							// shown.
							if (nowTime - lastPushTime >= 3600)
							{
								lastPushTime = nowTime;
								String notification = "My lord, 【" + item.name + "】has finished the difficult trials and reached LV" + String.valueOf(item.level) + ". Please take a look!";
								messageNotification.contentView.setTextViewText(R.id.text, notification);
								messageNotification.contentIntent = messagePendingIntent;
								messageNotificationManager.notify(messageNotificationID, messageNotification);
							}
							editor.putLong("SoldierUpgradedFT", lastFT);
							// commit writes synchronously and updates the in-memory preferences,
							// so a later item of the same type compares against this new value.
							editor.commit();
						}
					}
					
					
					shouldSendNotifi = false;
					if (pushType.compareTo("SkillStrengthened")==0)
					{
						long lastFT =  settings.getLong("SkillStrengthenedFT", 0);
						if (item.FinishedTime > lastFT)
						{
							lastFT = item.FinishedTime;
							shouldSendNotifi = true;
						}
						
						if (shouldSendNotifi == true && nowTime > lastFT)
						{
							if (nowTime - lastPushTime >= 3600)
							{
								lastPushTime = nowTime;
								// Uses no item fields; only the stored time tells one event from
								// the next.
								String notification = "Your blacksmith is ready for further Fortify tasks!";
								messageNotification.contentView.setTextViewText(R.id.text, notification);
								messageNotification.contentIntent = messagePendingIntent;
								messageNotificationManager.notify(messageNotificationID, messageNotification);
							}
							editor.putLong("SkillStrengthenedFT", lastFT);
							editor.commit();
						}
					}
					
					shouldSendNotifi = false;
					if (pushType.compareTo("GoldOreFull") == 0)
					{
						long lastFT =  settings.getLong("GoldOreFullFT", 0);
						if (item.FinishedTime > lastFT)
						{
							lastFT = item.FinishedTime;
							shouldSendNotifi = true;
						}
						
						if (shouldSendNotifi == true && nowTime > lastFT)
						{
							if (nowTime - lastPushTime >= 3600)
							{
								lastPushTime = nowTime;
								String notification = "My lord, your Gold Mine is full. Please claim your Gold!";
								messageNotification.contentView.setTextViewText(R.id.text, notification);
								messageNotification.contentIntent = messagePendingIntent;
								messageNotificationManager.notify(messageNotificationID, messageNotification);
							}
							editor.putLong("GoldOreFullFT", lastFT);
							editor.commit();
						}
					}
					
					shouldSendNotifi = false;
					if (pushType.compareTo("RecruitFinised") == 0)
					{
						// The stored time is kept under this exact key string; changing it loses
						// the stored value, and past events would be notified again.
						long lastFT =  settings.getLong("RecruitFinisedFT", 0);
						if (item.FinishedTime > lastFT)
						{
							lastFT = item.FinishedTime;
							shouldSendNotifi = true;
						}
						
						if (shouldSendNotifi == true && nowTime > lastFT)
						{
							if (nowTime - lastPushTime >= 3600)
							{
								lastPushTime = nowTime;
								String notification = "The hiring of " + item.name + "is done, my lord! Please take a look.";
								messageNotification.contentView.setTextViewText(R.id.text, notification);
								messageNotification.contentIntent = messagePendingIntent;
								messageNotificationManager.notify(messageNotificationID, messageNotification);
							}
							editor.putLong("RecruitFinisedFT", lastFT);
							editor.commit();
						}
					}
					
					shouldSendNotifi = false;
					if (pushType.compareTo("BuildingFinsihed") == 0)
					{
						// Same spelling rule as the recruit key: this key and the element name
						// must match what the app writes.
						long lastFT =  settings.getLong("BuildingFinsihedFT", 0);
						if (item.FinishedTime > lastFT)
						{
							lastFT = item.FinishedTime;
							shouldSendNotifi = true;
						}
						
						if (shouldSendNotifi == true && nowTime > lastFT)
						{
							if (nowTime - lastPushTime >= 3600)
							{
								lastPushTime = nowTime;
								// Uses both name and level from the XML entry, so both attributes
								// should be present for this type.
								String notification = "Your " + item.name + " has reached LV" + String.valueOf(item.level)+ ", my lord! Please come back and check it!";
								messageNotification.contentView.setTextViewText(R.id.text, notification);
								messageNotification.contentIntent = messagePendingIntent;
								messageNotificationManager.notify(messageNotificationID, messageNotification);
							}
							editor.putLong("BuildingFinsihedFT", lastFT);
							editor.commit();
						}
					}
					
					shouldSendNotifi = false;
					if (pushType.compareTo("PhysicalFull") == 0)
					{
						long lastFT =  settings.getLong("PhysicalFullFT", 0);
						if (item.FinishedTime > lastFT)
						{
							lastFT = item.FinishedTime;
							shouldSendNotifi = true;
						}
						
						if (shouldSendNotifi == true && nowTime > lastFT)
						{
							if (nowTime - lastPushTime >= 3600)
							{
								lastPushTime = nowTime;
								String notification = "Our stamina is full, my lord. Please come back and lead us to battles!";
								messageNotification.contentView.setTextViewText(R.id.text, notification);
								messageNotification.contentIntent = messagePendingIntent;
								messageNotificationManager.notify(messageNotificationID, messageNotification);
							}
							editor.putLong("PhysicalFullFT", lastFT);
							editor.commit();
						}
					}
					
					shouldSendNotifi = false;
					if (pushType.compareTo("AllianceWarBegin") == 0)
					{
						long lastFT =  settings.getLong("AllianceWarBeginFT", 0);
						if (item.FinishedTime > lastFT)
						{
							lastFT = item.FinishedTime;
							shouldSendNotifi = true;
						}
						
						if (shouldSendNotifi == true && nowTime > lastFT)
						{
							if (nowTime - lastPushTime >= 3600)
							{
								lastPushTime = nowTime;
								String notification = "League War is open, my lord! Let's go for it!";
								messageNotification.contentView.setTextViewText(R.id.text, notification);
								messageNotification.contentIntent = messagePendingIntent;
								messageNotificationManager.notify(messageNotificationID, messageNotification);
							}
							editor.putLong("AllianceWarBeginFT", lastFT);
							editor.commit();
						}
					}
				}
				}
				
				// Handles a name delivered by parseResult in this pass or in an earlier one.
				if ((ladderAttackerName != null) && (!ladderAttackerName.equals("")) )
				{
					String runAlreadyName = "";
					try{
					runAlreadyName = settings.getString("LadderGameFallIsNotified", "");
					}catch(Exception e)
					{
						e.printStackTrace();
					}	
					// While the name equals the last recorded one, nothing is posted and the field
					// is checked again on every pass.
					if (!ladderAttackerName.equals(runAlreadyName)) 
					{
						if (nowTime - lastPushTime >= 3600)
						{
							lastPushTime = nowTime;
							String notification = ladderAttackerName + " has challenged us in Ladder Matches. Please strike back, my lord!";
							messageNotification.contentView.setTextViewText(R.id.text, notification);
							messageNotification.contentIntent = messagePendingIntent;
							messageNotificationManager.notify(messageNotificationID, messageNotification);
						}
						// Recorded and cleared even when the hourly gate blocked the message, so
						// that name is not shown later.
						editor.putString("LadderGameFallIsNotified", ladderAttackerName);
						editor.commit();
						ladderAttackerName = "";
					}
				}
				
				// Same steps as the ladder block, with its own key.
				if ((pvpMatchAttackerName != null) && (!pvpMatchAttackerName.equals("")) )
				{
					String runAlreadyName = "";
					try{
					runAlreadyName = settings.getString("RankingFallIsNotified", "");
					}catch(Exception e)
					{
						e.printStackTrace();
					}
					
					if (!pvpMatchAttackerName.equals(runAlreadyName)) 
					{
						if (nowTime - lastPushTime >= 3600)
						{
							lastPushTime = nowTime;
							String notification = "Warning! " + pvpMatchAttackerName + " assaulted us, causing great casualties! Please strike back, my lord!";
							
							messageNotification.contentView.setTextViewText(R.id.text, notification);
							messageNotification.contentIntent = messagePendingIntent;
							messageNotificationManager.notify(messageNotificationID, messageNotification);
						}
						editor.putString("RankingFallIsNotified", pvpMatchAttackerName);
						editor.commit();
						pvpMatchAttackerName = "";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The sleep follows every pass, one that threw as well.
			try {
				// Sets the 20-second period between passes.
				Thread.sleep(20 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			}
	};

	};

	public void ReadXML()
	{
		try {
			
			// Clearing first means a failed read leaves an empty list, so that pass posts no item
			// notifications.
			pushInfoList.clear();
			
    		String path = this.getFilesDir().getAbsolutePath();
    		path = path + "/PushNotify.xml";
    					
    		File file = new File(path);
    		
    		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    		// Refuse DOCTYPE declarations where the parser supports it
    		try {
    			// If the parser lacks this feature, the exception is caught and parsing goes on
    			// without it.
    			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    		} catch (ParserConfigurationException e) {
    			e.printStackTrace();
    		}
    		DocumentBuilder builder = factory.newDocumentBuilder();
    	        			
    		// A missing or malformed file throws here and is caught below.
    		Document doc = builder.parse( file );
    	        			
    		Element rootElement = doc.getDocumentElement();  
    	        			
    		if ( rootElement != null )
    		{  
                NodeList nodeList= rootElement.getChildNodes();
                
                for( int i=0; i < nodeList.getLength(); i++ )  
                {  
                     Node node = nodeList.item( i );  
                     if ( node != null )  
    				{
                    	 
                    	 PushInfo info = new PushInfo();
                    	 try{
                    	 // Parsed with Integer.parseInt, so a missing attribute, a non-numeric
                    	 // value or a value outside int range all give 0.
                    	 info.FinishedTime = Integer.parseInt(node.getAttributes().getNamedItem("param1").getNodeValue());
                    	 }
                    	 catch(Exception e)
                    	 {
                    		 info.FinishedTime = 0;
                    	 }
                    	 
                    	 try{
                    	 info.level = Integer.parseInt(node.getAttributes().getNamedItem("param2").getNodeValue());
                    	 }
                    	 catch(Exception e)
                    	 {
                    		 info.level = 0;
                    	 }
                    	 // Unlike param1 and param2, a missing param3 is not caught here; the
                    	 // outer catch ends the read and keeps the entries already added.
                    	 info.name = node.getAttributes().getNamedItem("param3").getNodeValue();
                    	 // The element name picks the notification type checked in CheckThread,
                    	 // for example GoldOreFull or UrlAddress.
                    	 info.pushType = nodeList.item( i ).getNodeName();
                    	 pushInfoList.add(info);
    				}
                }  
            }
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the whole body into one string, dropping line breaks, and passes it to parseResult.
	 * After any network or read error the body is empty, and parseResult still runs.
	 */
	public void getDataFromUrl(String url) throws JSONException{
		String json = "";
		HttpURLConnection conn = null;
		try {
			URL jsonUrl = new URL(url);
			conn = (HttpURLConnection) jsonUrl.openConnection();
			// 打开连接
			conn.connect();
			InputStreamReader ir = new InputStreamReader(
					conn.getInputStream());
			BufferedReader reader = new BufferedReader(ir);
			String temp = "";
			while ((temp = reader.readLine()) != null)
				json += temp;
			// 关闭资源
			reader.close();
			conn.disconnect();
		} catch (Exception e) {
			json = "";
			e.printStackTrace();
			if (conn != null) {
				conn.disconnect();
			}
		}
		// An empty string is not a JSON array; parseResult catches the resulting exception, so
		// both name fields keep their earlier values.
		parseResult(json);
	}

	//解析异步获得的json数据
	public void parseResult(String result) throws JSONException{
		try {
			JSONArray jArray = new JSONArray(result);
			for (int i = 0; i < jArray.length(); i++) {
				
				// An inner entry that is not an array, or that has no index 0, throws to the outer
				// catch and ends the loop; names set so far are kept.
				JSONArray obj = jArray.getJSONArray(i);
				
				String name = obj.getString(0);
				try {
					// A type that is not a number is caught for that entry alone, and the loop
					// moves on to the next one.
					int type = Integer.parseInt(obj.getString(1));
					if (type == 9) 
					{
						ladderAttackerName = name;
					}
					else if (type == 43) 
					{
						pvpMatchAttackerName = name;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
