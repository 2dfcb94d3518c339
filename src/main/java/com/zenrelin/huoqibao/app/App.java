/*
 * Holds process-wide state in static fields that onCreate sets up: it stores the application
 * context, which every static helper here reads, and builds the image loader, so none of these
 * helpers may run before onCreate. Network work goes through one lazily created Volley request
 * queue whose HurlStack is given a BackendUrlRewriter, and the image loader shares that queue with
 * an in-memory bitmap cache. The class also keeps a list of live activities, sends text and
 * web-page shares through a WeChat SDK object that is registered on first use, and schedules or
 * cancels alarm broadcasts to NotificationReceiver keyed by a URI.
 */
package com.zenrelin.huoqibao.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.receiver.NotificationReceiver;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class App extends Application {

	/**
	 * Read only by shareWebpage, where null counts as empty too.
	 */
	public static String shareLink;//微信分享的网页地址,为空时使用默认地址
	private static Context appContext;
	/**
	 * Kept in registration order, so index 0 is the earliest activity still listed; BaseActivity
	 * adds each instance in onCreate and removes it in onDestroy.
	 */
	private static ArrayList<Activity> activities = new ArrayList<Activity>();
	private static boolean newVersionAvailable = false;
	private static RequestQueue requestQueue = null;
	private static IWXAPI wxApi = null;
	private static BitmapCache imageCache;
	private static ImageLoader imageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before initImageLoader, because getRequestQueue builds the queue with getAppContext
		// and would otherwise receive null.
		appContext = getApplicationContext();
		initImageLoader();
	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * Synchronized so that concurrent first calls create one queue, not two; onCreate reaches this
	 * through initImageLoader, so the queue exists from startup.
	 */
	public static synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// HurlStack uses BackendUrlRewriter as its URL rewriter, so every request URL passes
			// through it before a connection is opened.
			requestQueue = Volley.newRequestQueue(getAppContext(), new HurlStack(new BackendUrlRewriter()));
		}
		return requestQueue;
	}

	/**
	 * Builds the path as external storage root, app name and a trailing slash, and creates any
	 * missing directories first; the mkdirs result is not checked.
	 */
	public static String getExternalStoragePath() {
		String sdPath = Environment.getExternalStorageDirectory().getPath() + "/" + getAppName() + "/";
	        File file = new File(sdPath);
	        if (!file.exists()) {
	            file.mkdirs();
	        }
		return sdPath;
	}

	public static String getAppName() {
		return appContext.getString(R.string.app_name);
	}

	private void initImageLoader() {
		imageCache = new BitmapCache();
		imageLoader = new ImageLoader(getRequestQueue(), getImageCache());
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Only calls finish; each activity leaves the list later through its own onDestroy, not during
	 * this loop, so the list does not change while it is iterated.
	 */
	public static void finishAllActivities() {
		for (Activity activity : activities) {
			if (activity != null) {
				activity.finish();
			}
		}
	}

	/**
	 * Returns null when no activity is registered.
	 */
	public static Activity getOldestActivity() {
		if (activities.size() > 0) {
			return activities.get(0);
		}
		return null;
	}

	/**
	 * Created and registered once on first use; every later call reuses the same object.
	 */
	private static IWXAPI getWxApi() {
		if (wxApi == null) {
			String appId = "YOUR_WECHAT_APP_ID";
			wxApi = WXAPIFactory.createWXAPI(getAppContext(), appId, false);
			wxApi.registerApp(appId);
		}
		return wxApi;
	}

	/**
	 * Send text message to wechat friend.
	 * 
	 * @param text	文本内容
	 */
	public static void shareText(String text) {
		IWXAPI api = getWxApi();
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.title = "Will be ignored";
		msg.description = appContext.getString(R.string.share_to_friend_text);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is "text" followed by the millisecond clock, which makes it differ
		// between calls.
		req.transaction = "text" + System.currentTimeMillis();
		req.message = msg;
		api.sendReq(req);
	}

	/**
	 * A non-empty shareLink replaces the default share URL. toTimeline picks the timeline scene;
	 * otherwise the message goes to a chat session.
	 */
	public static void shareWebpage(boolean toTimeline) {
		String url = "https://www.backend.example/utils/share";
		if (shareLink != null && !shareLink.isEmpty()) {
			url = shareLink;
		}

		IWXAPI api = getWxApi();
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = url;

		WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.title = appContext.getString(R.string.share_url_title);
		msg.description = appContext.getString(R.string.share_url_description);
		// The launcher icon is decoded on every call, and ImageUtils compresses it into the PNG
		// bytes used as the thumbnail.
		Bitmap logo = BitmapFactory.decodeResource(getAppContext().getResources(), R.drawable.ic_launcher);
		msg.thumbData = ImageUtils.compressBitmapToPng(logo, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = ImageUtils.appendTimestamp("webpage");
		req.message = msg;
		if (toTimeline) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		api.sendReq(req);
	}

	public static BitmapCache getImageCache() {
		return imageCache;
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

	public static void setNewVersionAvailable(boolean newVersionAvailable) {
		App.newVersionAvailable = newVersionAvailable;
	}

	public static boolean isNewVersionAvailable() {
		return App.newVersionAvailable;
	}

	/**
	 * Sets a one-shot RTC_WAKEUP alarm that fires "second" seconds from now (90 gives 90 s later)
	 * and broadcasts to NotificationReceiver with the URI as data. PendingIntent matching ignores
	 * extras, so a second call with the same URI replaces the earlier alarm and
	 * FLAG_UPDATE_CURRENT updates its content, while a different URI creates a separate alarm.
	 */
	public static void scheduleNotification(String URI, String content, int second) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, second);

		Context context = getAppContext();
		Intent intent = new Intent(context, NotificationReceiver.class);
		intent.setClass(context, NotificationReceiver.class);
		intent.setData(Uri.parse(URI));
		intent.putExtra("msg", "play_hskay");
		intent.putExtra("content", content);
		
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
	}

	/**
	 * Rebuilds an intent that matches the scheduled one (same receiver class, same URI, request
	 * code 0); extras are not part of the match, so leaving them out still cancels the alarm for
	 * that URI.
	 */
	public static void cancelNotification(String URI) {
		Context context = getAppContext();
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, NotificationReceiver.class);
		intent.setClass(context, NotificationReceiver.class);
		intent.setData(Uri.parse(URI));
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);
	}


/** 缓存相关的内容 */
	
	public class BitmapCache implements ImageLoader.ImageCache {
		/**
		 * Capacity 10 * 1024 * 1024 = 10,485,760 is counted in bytes because sizeOf measures
		 * bitmaps. For example, a 100x100 ARGB_8888 bitmap uses 400 row bytes times 100 rows,
		 * which is 40,000, so about 262 of them fit before the least recently used are evicted.
		 */
		private LruCache<String, Bitmap> cache;

		public BitmapCache() {
			if (cache == null) 
				cache = new LruCache<String, Bitmap>(10 * 1024 * 1024) {
					@Override
					protected int sizeOf(String key, Bitmap bitmap) {
						// The size of one entry in bytes is the bytes per row times the number of
						// rows.
						return bitmap.getRowBytes() * bitmap.getHeight();
					}
				};
		}

		@Override
		public Bitmap getBitmap(String url) {
			// A null result on a miss makes Volley's ImageLoader fetch the image through the
			// request queue and store it with putBitmap.
			return cache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			cache.put(url, bitmap);
		}
	}
	
}
