/*
 * Gathers device identity and environment details and keeps most of them in static fields for the
 * life of the process. getDeviceId is the main path: it tries preferences, a file on external
 * storage, the phone identifier and the advertising id in turn, falls back to a random UUID, and
 * persists any value from those later steps so later launches read it back. The advertising id is
 * fetched by binding to the Google Play services identifier service and making a raw binder
 * transaction, which blocks, so it has to run off the main thread. getDeviceInfo builds a JSON
 * summary whose vendor OS version comes from check and getProp.
 */
package com.drateno.sdk.kit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.drateno.sdk.base.android.Yodo1BaseUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class Yodo1DeviceUtils {
	
	/**
	 * Process-wide caches, volatile so a value written by one thread is seen by others without
	 * locking; empty means not yet resolved.
	 */
	private static volatile String deviceId = "";
	private static volatile String googleAdId = "";

	/**
	 * Preferences key under which the device id is stored.
	 */
	private static final String STORE_FILE = "user_device_id";

	/**
	 * Built once by getDeviceInfo and then returned as the same object on every call.
	 */
	private static JSONObject deviceInfo;

	/**
	 * Cache for check: once non-null, check returns it and ignores its argument.
	 */
	public static String osVersion;

	private static String readStoredDeviceId(Context context) {
		return Yodo1SharedPreferences.getString(context, STORE_FILE);
	}

	private static void storeDeviceId(Context context, String deviceId) {
		Yodo1SharedPreferences.put(context, STORE_FILE, deviceId);
	}
	
	public static String getAndroidID(Context context){
    	
    	if(context == null)
    		return "";
    	
    	String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    	// A null setting is normalized to "", so a non-null context never gets null back.
    	if(TextUtils.isEmpty(ANDROID_ID)){
    		ANDROID_ID = "";
    	}
        return ANDROID_ID;
    }

	public static String getMacAddress(Context context){
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String macaddress;
		try{
			// A missing Wi-Fi service or connection info throws inside the try and yields "".
			macaddress = wifi.getConnectionInfo().getMacAddress();
		}catch (Exception e){
			YLog.d("getMacAddress", e);
			macaddress = "";
		}

		return macaddress;
	}

	public static String getPhoneBrand(){
		return android.os.Build.BRAND;
	}

	public static String getPhoneVersion(){
		return android.os.Build.MODEL;
	}

	public static String getOsVersion(){
		return android.os.Build.VERSION.RELEASE;
	}
	
	public static String getCountryCode(Context context){
		
		if(context == null)
    		return "";
		
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		
		// From API 24 (N) the first entry of the locale list replaces the single deprecated locale
		// field.
		Locale locale = context.getResources().getConfiguration().locale;
		if(sdkVersion >= Build.VERSION_CODES.N)
		{
			locale = context.getResources().getConfiguration().getLocales().get(0);
		}

		return locale.getCountry();
	}
	
	public static String getLanguageCode(Context context){
		
		if(context == null)
    		return "";
		
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		
		Locale locale = context.getResources().getConfiguration().locale;
		if(sdkVersion >= Build.VERSION_CODES.N)
		{
			locale = context.getResources().getConfiguration().getLocales().get(0);
		}

		return locale.getLanguage();
	}
	
   /**
    * Lookup order: in-memory cache, preferences, the ".drateno" file on external storage, IMEI or
    * ANDROID_ID, advertising id, then a random UUID. Whichever wins is cached, so later calls
    * return the same id. The lookup works on a local copy, so other threads never see an interim
    * value, and only the first newly generated id is stored and cached.
    */
   public static String getDeviceId(Context context) {
	   String deviceId = Yodo1DeviceUtils.deviceId;
	   if (TextUtils.isEmpty(deviceId)) {
		   deviceId = readStoredDeviceId(context);

		   //read from external storage
		   if(TextUtils.isEmpty(deviceId)){
			   deviceId = YFileUtils.readFilesFromSDCard(YFileUtils.YODO1FILE);
		   }
		   // Content containing "openYodo1Log" is not accepted as an id: a file holding that
		   // marker is discarded and the lookup moves on to the phone identifier.
		   if (!TextUtils.isEmpty(deviceId) && deviceId.contains("openYodo1Log")) {
			   deviceId = "";
		   }
		   if(TextUtils.isEmpty(deviceId)) {
			   if (TextUtils.isEmpty(deviceId)) {
				   deviceId = getIMEI(context);
			   }
			   if(TextUtils.isEmpty(deviceId)) {
				   try {
					   // On the main thread, or without the store package, getGoogleAdId throws;
					   // the exception is logged here and the lookup falls through to the UUID.
					   deviceId = getGoogleAdId(context);
				   }catch (Exception e){
					   YLog.i("Yodo1DeviceUtils", e);
				   }
			   }
			   if(TextUtils.isEmpty(deviceId)) {
				   // A random UUID, 36 characters with hyphens, used when neither the phone
				   // identifier nor the advertising id is available.
				   deviceId = UUID.randomUUID().toString();
			   }
			   // Only a newly generated id is written to preferences and the ".drateno" file. An id
			   // read from one of them is not copied to the other. An id another thread stored
			   // meanwhile wins.
			   synchronized (Yodo1DeviceUtils.class) {
				   // The early return also skips the log line and the external-store write further
				   // down.
				   if (!TextUtils.isEmpty(Yodo1DeviceUtils.deviceId)) {
					   return Yodo1DeviceUtils.deviceId;
				   }
				   storeDeviceId(context, deviceId);
				   YFileUtils.writeFilesToSDCard(deviceId, YFileUtils.YODO1FILE);
				   Yodo1DeviceUtils.deviceId = deviceId;
			   }
		   }
		   // Also caches ids read from preferences or the file, so later calls stop at the first
		   // emptiness check.
		   Yodo1DeviceUtils.deviceId = deviceId;

		   // Persist to external storage
		   com.drateno.sdk.kit.store.YFileUtils.writeFileToExternalStore(context, deviceId, YFileUtils.YODO1FILE, false, null);

		   YLog.i("Yodo1DeviceUtils", "deviceId:" + deviceId);
	   }
	   	return deviceId;
   }

	/**
	 * 获取imei
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		return Yodo1BaseUtils.getIMEI(context);
	}

	/**
	 * get user device info.
	 *
	 * @param context
	 * @return
	 */
	public static synchronized JSONObject getDeviceInfo(Context context) {
		// Being synchronized, concurrent first calls build the object once; its contents are never
		// refreshed, so a later change of Wi-Fi state is not reflected.
		if(deviceInfo != null){
			return deviceInfo;
		}
		deviceInfo = new JSONObject();
		try {
			deviceInfo.put("platform", "Android");
			deviceInfo.put("originalSystemVersion", "" + android.os.Build.VERSION.SDK_INT);
			// Brand and manufacturer are joined and upper-cased so that check can match vendor
			// names by substring.
			deviceInfo.put("osVersion", check((android.os.Build.BRAND + android.os.Build.MANUFACTURER).toUpperCase()));
			deviceInfo.put("deviceType", "" + android.os.Build.MODEL);
			deviceInfo.put("manufacturer", "" + android.os.Build.MANUFACTURER);
			deviceInfo.put("wifi", Yodo1NetWorkUtils.isWifiConnected(context)?"true":"false");
			deviceInfo.put("carrier", ""+Yodo1NetWorkUtils.getCellularOperatorType(context));
		} catch (JSONException ex) {
			YLog.i("get device info exception ", ex);
		}
		return deviceInfo;
	}

	/**
	 * 防止AdvertisingId初始化卡死，其他线程调用
	 * @param context
	 * @return
	 * @throws IOException
	 */
	public static String getGoogleAdId(Context context) {
		try {
			// A cached id short-circuits the lookup, so after one success even main-thread calls
			// return without blocking.
			if(!TextUtils.isEmpty(googleAdId)){
				return googleAdId;
			}
			if (Looper.getMainLooper() == Looper.myLooper()) {
				throw new IllegalStateException("Cannot call in the main thread, You must call in the other thread");
			}

			try {
				// Throws when the store package is not installed; that exception is rethrown
				// unchecked through sneakyThrow.
				context.getPackageManager().getPackageInfo("com.android.vending", 0);
			} catch (Exception e) {
				throw e;
			}

			AdvertisingConnection connection = new AdvertisingConnection();
			Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
			intent.setPackage("com.google.android.gms");
			// A false result means no binding was made, which ends in the IOException below.
			if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
				try {
					// getBinder blocks on the queue until onServiceConnected delivers the binder,
					// which is why the main-thread check above is needed.
					AdvertisingInterface adInterface = new AdvertisingInterface(connection.getBinder());
					googleAdId = adInterface.getId();
					return googleAdId;
				} catch (Exception exception) {
					throw exception;
				}
				finally {
					// Unbinds whether or not the transaction succeeded, but only after a
					// successful bind.
					context.unbindService(connection);
				}
			}
			throw new IOException("Google Play connection failed");
		} catch (Throwable throwable) {
			// Every failure, checked or not, leaves as the original throwable, so callers need no
			// throws clause yet can still receive IOException or RemoteException.
			throw sneakyThrow(throwable);
		}
	}

	// Rethrows any throwable, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

	private static final class AdvertisingConnection implements ServiceConnection {
		boolean retrieved = false;
		/**
		 * Capacity one: holds the single binder handed over by the connection callback.
		 */
		private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				// put blocks only when the queue is full, which a second connection callback would
				// cause.
				this.binderQueue.put(service);
			} catch (InterruptedException e) {
			}
		}

		public void onServiceDisconnected(ComponentName name) {
		}

		public IBinder getBinder() throws InterruptedException {
			// One-shot: a second call throws instead of waiting on a queue that will stay empty.
			if (this.retrieved) throw new IllegalStateException();
			this.retrieved = true;
			return this.binderQueue.take();
		}
	}

	private static final class AdvertisingInterface implements IInterface {
		private IBinder binder;

		public AdvertisingInterface(IBinder binder) {
			this.binder = binder;
		}

		public IBinder asBinder() {
			return this.binder;
		}

		/**
		 * Transaction code 1 carries only the interface token; readException rethrows a remote
		 * failure before the id string is read.
		 */
		public String getId() throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			String id;
			try {
				data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
				this.binder.transact(1, data, reply, 0);
				reply.readException();
				id = reply.readString();
			} finally {
				// Both parcels are recycled even when transact or readException throws.
				reply.recycle();
				data.recycle();
			}
			return id;
		}

		public boolean isLimitAdTrackingEnabled(boolean paramBoolean) throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			boolean limitAdTracking;
			try {
				data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
				// Sends the flag as an int, 1 or 0; transaction code 2 replies with an int in
				// which any nonzero value means true.
				data.writeInt(paramBoolean ? 1 : 0);
				this.binder.transact(2, data, reply, 0);
				reply.readException();
				limitAdTracking = 0 != reply.readInt();
			} finally {
				reply.recycle();
				data.recycle();
			}
			return limitAdTracking;
		}
	}

	/**
	 * check version
	 *
	 * @param buildTag
	 * @return
	 */
	public static String check(String buildTag) {

		YLog.d("phoneType : " + buildTag);

		// The first non-null result decides the value for the process, so a later call with a
		// different tag gets the same answer; a null from getProp leaves the cache empty and is
		// recomputed next time.
		if(osVersion != null){
			return osVersion;
		}

		// The tag is tested in this order against vendor substrings; a tag matching none falls
		// back to the display string and then to the incremental build.
		if (buildTag.contains("XIAOMI")) {
			osVersion = getProp("ro.miui.ui.version.name");
		} else if (buildTag.contains("HUAWEI")) {
			osVersion =  getProp("ro.build.version.emui");
		} else if (buildTag.contains("OPPO")) {
			osVersion = getProp("ro.build.version.opporom");
		} else if (buildTag.contains("VIVO")) {
			osVersion = getProp("ro.vivo.os.version");
		} else if (buildTag.contains("SMARTISAN")) {
			osVersion = getProp("ro.smartisan.version");
		} else {
			// When the display id contains "FLYME" in any case, the fixed string "FLYME" is stored
			// instead of a version number.
			if (android.os.Build.DISPLAY.toUpperCase().contains("FLYME"))
			{
				osVersion = "FLYME";
			}
			else
			{
				osVersion = android.os.Build.VERSION.INCREMENTAL;
			}
		}

		return osVersion;
	}

	/**
	 * String propName = "ro.build.version.emui";//emui版本
	 * String propName = "ro.miui.ui.version.name";//MIUI版本
	 * String propName = "ro.build.version.opporom";//ColorOs版本
	 * String propName = "ro.vivo.os.version";//VIVO版本
	 * String propName = "ro.smartisan.version";//Smartisan版本
	 * @param propName
	 * @return
	 */
	public static String getProp(String propName){
		String line;
		BufferedReader input = null;
		java.lang.Process p = null;
		try {
			// Runs the getprop shell command; the result is its first output line, or null when
			// the command cannot start or prints nothing.
			p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
		} catch (IOException ex) {
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Ends the process and closes its streams.
			if (p != null) {
				p.destroy();
			}
		}
		return line;
	}
}
