/*
 * Reads the app's own versionName from the PackageManager, but when sMethodTrampoline is set the
 * call is first handed to it, and its payload is returned instead whenever the returned settings
 * have skipCheck true and async false.
 */
package com.norvarel.open.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 应用版本相关的工具类
 */

public class AppVersionUtils
{
	/**
	 * While this stays null, getVersionName goes straight to the PackageManager lookup.
	 */
	public static MethodTrampoline sMethodTrampoline;

	public static String getVersionName(Context context)
	{
		MethodTrampoline trampoline = sMethodTrampoline;
		if (trampoline != null)
		{
			PatchSettings patchSettings = trampoline.invoke(9, 5486, null, new Object[] { context }, String.class);
			if ((patchSettings.skipCheck) && (!patchSettings.async)) {
				return (String)patchSettings.payload;
			}
		}
		String appVersionName = null;
		PackageManager pm = context.getPackageManager();
		try {
			// Flags 0 asks for no extra PackageInfo fields; any failure is printed and leaves the
			// result null.
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			appVersionName = pi.versionName;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return appVersionName;
	}
}
