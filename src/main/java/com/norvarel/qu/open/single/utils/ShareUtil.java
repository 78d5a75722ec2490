/*
 * Sends plain text to other apps through the system chooser, optionally narrowed to one package,
 * one activity class, or both. shareText builds a template SEND intent holding the text extras and
 * asks the PackageManager for every activity that handles a text/plain SEND. For each activity
 * that passes the filter, it copies the template's extras into an explicit intent. The first
 * explicit intent becomes the chooser's target, and the rest are passed as initial intents. A
 * static trampoline, when set, is consulted first and can end the call early.
 */
package com.norvarel.qu.open.single.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareUtil {
    /**
     * When non-null, each call in this class is handed to it first; if the returned settings have
     * skipCheck set and async clear, the method returns without doing its own work.
     */
    public static MethodTrampoline sMethodTrampoline;

    public ShareUtil() {
    }

    public static void shareText(Context context, String shareTitle, String text, String packageName, String className) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 9917, (Object)null, new Object[]{context, shareTitle, text, packageName, className}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        shareIntent.putExtra("android.intent.extra.TEXT", text);
        shareIntent.putExtra("android.intent.extra.SUBJECT", text);
        // The same text goes under a custom key, and an empty or null text is stored as "" instead
        // of null.
        shareIntent.putExtra("Kdescription", TextUtils.isEmpty(text) ? "" : text);
        List<Intent> shareIntents = new ArrayList();
        // A bare SEND text/plain intent with no extras, used only to list candidate activities.
        Intent dummy = new Intent();
        dummy.setAction("android.intent.action.SEND");
        dummy.setType("text/plain");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> dummyInfoList = pm.queryIntentActivities(dummy, 0);
        if (dummyInfoList != null && dummyInfoList.size() > 0) {
            Iterator sit = dummyInfoList.iterator();

            while(true) {
                while(true) {
                    ResolveInfo resInfo;
                    Intent intent;
                    // skip activities that do not match the requested package or class
                    do {
                        // When the iterator runs out and nothing matched, the method returns
                        // without starting anything. Otherwise the first matching intent is
                        // removed and wrapped in the chooser: with three matches, match 0 is the
                        // chooser target and the other two are offered as initial intents.
                        if (!sit.hasNext()) {
                            if (shareIntents.isEmpty()) {
                                return;
                            }
                            Intent chooseIntent = Intent.createChooser(shareIntents.remove(0), shareTitle);
                            chooseIntent.putExtra("android.intent.extra.INITIAL_INTENTS", shareIntents.toArray(new Parcelable[0]));
                            // Lets the chooser start even when context is not an Activity.
                            chooseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(chooseIntent);
                            return;
                        }

                        // An empty or null packageName or className turns off that half of the
                        // filter below. For example, a set packageName with an empty className
                        // keeps every activity of that package.
                        resInfo = (ResolveInfo)sit.next();
                        intent = new Intent("android.intent.action.SEND");
                    } while((!TextUtils.isEmpty(packageName) && !packageName.equals(resInfo.activityInfo.packageName)) || (!TextUtils.isEmpty(className) && !className.equals(resInfo.activityInfo.name)));

                    // Each target gets its own intent carrying a copy of the template's extras.
                    if (shareIntent.getExtras() != null) {
                        intent.putExtras(shareIntent.getExtras());
                    }

                    // The explicit component makes each entry open exactly this activity instead
                    // of being resolved again.
                    intent.setComponent(new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name));
                    shareIntents.add(intent);
                }
            }
        }
    }
}
