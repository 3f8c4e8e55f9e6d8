package com.allevan.android.goevent.goframework.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.a_2;
import android.text.TextUtils;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.goframework.database.DatabaseManager;
import com.allevan.android.goevent.goframework.GoeventIntents;
import com.allevan.android.goevent.goframework.managers.AlarmScheduler;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.ImageType;
import com.allevan.android.goevent.goframework.managers.ImageVariant;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.linkopingstadsfest.R;

import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Shows a favorite reminder notification for the show or performance whose uri the alarm carries.
 */
public class AlertReceiver extends BroadcastReceiver{

	// Notification constants
	private static final long[] vibratePattern = new long[] {0,600,400,600,400,600,400,600};
	
	private static final UriMatcher uriMatcher;
	static{
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Both patterns use the same authority text as ScheduleContract.
		uriMatcher.addURI("com.allevan.android.linkopingstadsfest.schedule", "performances/*", 2048);
		uriMatcher.addURI("com.allevan.android.linkopingstadsfest.schedule", "shows/*", 2304);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Initializes the alarm scheduler
		AlarmScheduler.getInstance(context);
		
		// Gets the performance uri sent by the alarm scheduler
		Uri uri = intent.getData();
		
		// The reminder and notification will be sent only if the uri exists
		if(null != uri){
						
			// Searches in the database if this performance/show still exists, retrieves its data if so
			int id = (int)ContentUris.parseId(uri);
				
			Intent startIntent = null;
			String title = null;
			int object_id = 0;
			int object_type = 0;
			String photo_suffix = null;
			
			// Locale.US keeps the %d digits ASCII whatever the device locale is.
			String query = String.format(Locale.US,
					"SELECT " +
						"ShowsExtended.object_type          AS ObjectType, " +
						"ShowsExtended.object_id            AS Id, " +
						"ShowsExtended.object_title                AS Title, " +
						"ShowsExtended.object_photo_suffix AS PhotoSuffix, " +
						"ShowsExtended.date_start           AS DateStart, " +
						"ShowsExtended.time_start           AS TimeStart " +
					"FROM ShowsExtended " +
					"WHERE ShowsExtended._id = %1$d",
					id
			);
			// A performance reminder reads the performance and its artist instead.
			if (uriMatcher.match(uri) == 2048) {
				query = String.format(Locale.US,
						"SELECT 2 AS ObjectType, Artists._id AS Id, Artists.title AS Title, Artists.photo_suffix AS PhotoSuffix, " +
						"Performances.date_start AS DateStart, Performances.time_start AS TimeStart " +
						"FROM Performances, Artists WHERE Artists._id = Performances.artist_id AND Performances._id = %1$d",
						id);
			}
			
			Date date_time_start = null;
			
			Cursor cursor = SqliteUtils.rawQuery(DatabaseManager.getInstance(context).getDatabase(), query);
			if (null != cursor){
				// moves the cursor to the first position
				if(cursor.moveToFirst()){
					title = a_2.getString(cursor, "Title");
					object_id = a_2.getInt(cursor, "Id");
					object_type = a_2.getInt(cursor, "ObjectType");
					photo_suffix = a_2.getString(cursor, "PhotoSuffix");
					
					// Retrieves the date / time start of the show
					Date dateStart = a_2.getDate(cursor, "DateStart");
					Date timeStart = a_2.getTime(cursor, "TimeStart");
					// With either the date or the time missing, no start time is known and no
					// notification is sent.
					if(null !=dateStart && null != timeStart){
						date_time_start = DateUtils.combineDateAndTime(dateStart, timeStart);
					}
					// Creates the intent to start the detail page of this show
					startIntent = GoeventIntents.createGoeventIntent(context, object_type, object_id);
				}
				cursor.close();
			}
			
			// A notification needs a found row, a non-empty title and a start time.
			if(null != startIntent
					&&
						!TextUtils.isEmpty(title)
						&&
							null != date_time_start
			){
				// Adds analytics extras to the intent used to launch the detail page
				startIntent.putExtra("com.allevan.android.goevent.extra.CATEGORY", "feature_favreminder");
				startIntent.putExtra("com.allevan.android.goevent.extra.ACTION", "notif_clic");
				startIntent.putExtra("com.allevan.android.goevent.extra.LABEL", String.format(Locale.US, "/schedule/detail/%s/%s", PreferenceKeys.getTypeName(object_type), object_id));
				
				// Creates an intent to launch the application
				Intent mainIntent = new Intent(context, GOMainMobileActivity.class);
				// The detail intent is wrapped in an extra, so the main activity opens first and
				// then forwards to it.
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    mainIntent.putExtra("com.allevan.android.goevent.extra.INTENT", startIntent);
				
			    long timeLeft = date_time_start.getTime() - System.currentTimeMillis();
			    // Shows that have already started give no notification.
			    if(timeLeft > 0){
			    	int textCode = 20011; // text code for 'in x minutes'
			    	// The count is rounded up: 90 seconds gives 2 minutes, and 61 minutes gives 2
			    	// hours.
			    	int amount = (int)Math.ceil(timeLeft/(60*1000.0));
					if(timeLeft >= 60*60*1000){ // if time left >= 60 minutes
						textCode = 20010; // 'in x hours' text
						amount = (int)Math.ceil(timeLeft/(60*60*1000.0));
					}
					
					// Creates the text to display in the notification
			    	String text = TextManager.getInstance(context).getPluralText(textCode, amount, title, amount);
			    	
			    	// A random id lets several reminders appear at once, and it is also the
			    	// PendingIntent request code, so their intents stay separate.
			    	int notificationId = UUID.randomUUID().hashCode();
			    	
			    	// Sound is on by default when the preference has never been set.
			    	boolean soundEnabled = context.getSharedPreferences("goevent", Context.MODE_PRIVATE).getBoolean(PreferenceKeys.getSoundKey(), true);
					
					// Creates the notification object to send.
					Notification notification = new NotificationCompat.Builder(context)
							.setSmallIcon(R.drawable.ic_stat_bar)
							.setWhen(System.currentTimeMillis())
							.setAutoCancel(true)
							.setVibrate(vibratePattern)
							.setSound(soundEnabled ? Uri.parse("android.resource://" + context.getPackageName() + "/2131230730") : null)
							.setContentTitle(context.getString(R.string.app_name))
							.setContentText(text)
							.setTicker(text)
							.setLargeIcon(ImageLoader.getInstance(context).getBitmap(ImageType.THUMBNAIL, (object_type == 0 ? 0 : 2), object_id, photo_suffix, ImageVariant.PHOTO_1, "default_th"))
							.setContentIntent(PendingIntent.getActivity(context,
																		notificationId,
																		mainIntent,
																		0))
							.build();
					
					// Retrieves the NotificationManager service
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					
					// Sends the notification
					notificationManager.notify(notificationId, notification);
			    }
			}
		}
	}
}
