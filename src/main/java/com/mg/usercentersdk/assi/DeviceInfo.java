/*
 * Snapshot of screen, device, locale and app package data, kept as public string fields. The field
 * initialisers read Build, SystemClock and Locale when the object is built, and the constructor
 * fills in the rest from the Context.
 */
package com.mg.usercentersdk.assi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.mg.usercentersdk.MGSdkPlatform;

import java.util.Locale;

/* 设备信息，init时读取一次 */
public class DeviceInfo
{
	public String ViewWidth;
	public String ViewHeight;
	public String ScaleFactor;
	public String DeviceId;
	public String SDKVersion;
	public String OSName = "Android";
	public String OSVersion = Build.VERSION.RELEASE;
	public String AppVersion = "";
	public String AppUrl;
	public String AppPlatformVersion = String.valueOf(Build.VERSION.SDK_INT);
	public String DeviceName = Build.MODEL;
	public String DeviceFirmwareVersion = Build.DISPLAY;
	public String DeviceHardwareVersion = Build.HARDWARE;
	public String DeviceManufacturer = Build.MANUFACTURER;
	public String appuid;
	/**
	 * Milliseconds since boot at construction time; never updated afterwards.
	 */
	public long TickCount = SystemClock.elapsedRealtime();
	public String DeviceTag = Build.TAGS;
	public String DeviceSign = Build.FINGERPRINT;
	public boolean IsDebug;
	public String Region = Locale.getDefault().getCountry();
	public String Language = Locale.getDefault().toLanguageTag();
	public String UserId = "";
	public String sdkflag = "android";
	/* 没有广告和推送服务时为空 */
	public String advertisingId = "";
	public String aSHWID = "";
	public String pushuri = "";
	public String packagename;
	public String packageversion = "";

	public DeviceInfo(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Pixel sizes and density are stored as text, for example "1080", "1920" and "2.625" for a
		// 1080 by 1920 screen at density 2.625.
		ViewWidth = String.valueOf(metrics.widthPixels);
		ViewHeight = String.valueOf(metrics.heightPixels);
		ScaleFactor = String.valueOf(metrics.density);
		DeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Reads the version from the MGSdkPlatform singleton, which already exists because it is
		// created at class load.
		SDKVersion = MGSdkPlatform.getInstance().getVersion();
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		appuid = String.valueOf(applicationInfo.uid);
		// True only when the app's flags mark it debuggable.
		IsDebug = (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		packagename = context.getPackageName();
		AppUrl = packagename;
		// If the package lookup fails, AppVersion and packageversion keep their empty defaults and
		// construction still completes.
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
			AppVersion = packageInfo.versionName;
			packageversion = String.valueOf(packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}
}
