package com.norvarel.open.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.List;

/**
  评星相关工具类
 */

public class MarketUtils
{
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Returns a new ArrayList on each call; only membership matters here, because
     * filterInstalledPackages keeps the device's order instead.
     */
    private static List<String> getMarketPackages()
    {
        MethodTrampoline trampoline = sMethodTrampoline;
        PatchSettings patchSettings;
        if (trampoline != null)
        {
            patchSettings = trampoline.invoke(10, 5453, null, new Object[0], List.class);
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return (List<String>)patchSettings.payload;
            }
        }
        List<String> packageList = new ArrayList<>();
        packageList.add("com.oppo.market");
        packageList.add("com.bbk.appstore");
        packageList.add("com.xiaomi.market");
        packageList.add("com.tencent.android.qqdownloader");
        return packageList;
    }


    private static void moveToFront(List<String> list, String pkgName)
    {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null)
        {
            PatchSettings patchSettings = trampoline.invoke(10, 5454, null, new Object[] { list, pkgName }, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return;
            }
        }
        // remove(Object) takes out the first match and add(0, ...) reinserts it at index 0, so [a,
        // com.xiaomi.market, b] becomes [com.xiaomi.market, a, b]; a name not in the list leaves
        // the list unchanged.
        if(list.contains(pkgName))
        {
            list.remove(pkgName);
            list.add(0 , pkgName);
        }
    }


    private static boolean isOppoDevice()
    {
        MethodTrampoline trampoline = sMethodTrampoline;
        PatchSettings patchSettings;
        if (trampoline != null)
        {
            patchSettings = trampoline.invoke(10, 5455, null, new Object[0], Boolean.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return ((Boolean)patchSettings.payload).booleanValue();
            }
        }
        // Build.BRAND is compared without regard to case.
        return "OPPO".equalsIgnoreCase(Build.BRAND);
    }


    private static boolean isVivoDevice()
    {
        MethodTrampoline trampoline = sMethodTrampoline;
        PatchSettings patchSettings;
        if (trampoline != null)
        {
            patchSettings = trampoline.invoke(10, 5456, null, new Object[0], Boolean.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return ((Boolean)patchSettings.payload).booleanValue();
            }
        }
        return "vivo".equalsIgnoreCase(Build.BRAND);
    }


    /**
     * 查找有效应用市场
     */
    private static List<String> filterInstalledPackages(Context context, @NonNull  List<String> packages)
    {
        MethodTrampoline trampoline = sMethodTrampoline;
        PatchSettings patchSettings;
        if (trampoline != null)
        {
            patchSettings = trampoline.invoke(10, 5457, null, new Object[] { context, packages }, List.class);
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return (List<String>)patchSettings.payload;
            }
        }
        List<String> list = new ArrayList<>();
        // Every installed package is scanned, so the result follows the order PackageManager
        // returns rather than the order of packages.
        List<PackageInfo> piList = context.getPackageManager().getInstalledPackages(0);
        for(int i = 0; i < piList.size() ; i ++)
        {
            PackageInfo pi = piList.get(i);
            if(packages.contains(pi.applicationInfo.packageName))
            {
                list.add(pi.applicationInfo.packageName);
            }
        }
        return list;
    }

    //进行应用的评星,有app设置的顺序优先进行查找, 最后按照手机厂商修改顺序
    public static void rateApp(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null)
        {
            PatchSettings patchSettings = trampoline.invoke(9, 5458, null, new Object[] { context }, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return;
            }
        }

        List<String> marketPackages = getMarketPackages();
        List<String> installedPackages = filterInstalledPackages(context, marketPackages);
        // The null test only matters for a trampoline payload, because the body's own result is
        // never null.
        if (installedPackages == null || installedPackages.size() == 0)
        {
            //如果没有找到可用的应用市场
            ToastUtils.showToast("感谢好评");
            return;
        }


        String mTargetPackage;
        // MIUI is detected from a system property and checked before brand, so a MIUI ROM puts the
        // Xiaomi store first whatever Build.BRAND says; when none of the three checks match, the
        // installed order stands.
        if(RomUtils.isMiui())
        {
            moveToFront(installedPackages, "com.xiaomi.market");
        }
        else if (isOppoDevice())
        {
            moveToFront(installedPackages, "com.oppo.market");
        }
        else if (isVivoDevice())
        {
            moveToFront(installedPackages, "com.bbk.appstore");
        }

        //按优先级排序完成，取优先级最高的应用
        mTargetPackage = installedPackages.get(0);


        // The default link opens the details page. The Xiaomi store switches to a comments link
        // when the MIUI number is above 7 (a version name of V8 gives 8), and the vivo store adds
        // a th_name query parameter.
        String profileScheme = "market://details?id=" + context.getPackageName();
        if (TextUtils.equals(mTargetPackage, "com.xiaomi.market"))
        {

            // On a non-MIUI device with the Xiaomi store installed, the version name is empty and
            // this is 0, so the details link is kept.
            int versionNumber = getMiuiVersionNumber();
            if (versionNumber > 7)
            {
                profileScheme = "market://comments?id=" + context.getPackageName();
            }
        }
        else if (TextUtils.equals(mTargetPackage, "com.bbk.appstore"))
        {
            profileScheme = "market://details?id=" + context.getPackageName() + "&th_name=need_comment";
        }

        launchMarket(context, mTargetPackage, profileScheme);
    }

    private static void launchMarket(Context context, String targetPackage, String profileScheme)
    {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null)
        {
            PatchSettings patchSettings = trampoline.invoke(10, 5459, null, new Object[] { context, targetPackage, profileScheme }, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return;
            }
        }
        try
        {
            Uri uri = Uri.parse(profileScheme);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // setPackage restricts the intent to the chosen store, so no other app that handles
            // market links is offered.
            intent.setPackage(targetPackage);
            // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity, for example the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException anf)
        {
            //找不到APP
            String message = "要跳转的应用市场不存在!";
            // Failures are only logged, and the user sees nothing when the store cannot be opened.
            Log.e("MarketTools", message);
        }
        catch (Exception e)
        {
            String message = "其他错误：" + e.getMessage();
            Log.e("MarketTools", message);
        }
    }

    private static int getMiuiVersionNumber()
    {
        MethodTrampoline trampoline = sMethodTrampoline;
        PatchSettings patchSettings;
        if (trampoline != null)
        {
            patchSettings = trampoline.invoke(10, 5460, null, new Object[0], Integer.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return ((Integer)patchSettings.payload).intValue();
            }
        }
        String versionNumString = RomUtils.getMiuiVersionName();
        int versionNumber = 0;
        // substring(1) drops the leading character and parses the rest, so "V10" gives 10, while a
        // name such as "V10.1" fails to parse and leaves 0.
        if (!versionNumString.isEmpty())
        {
            try
            {
                versionNumber = Integer.valueOf(versionNumString.substring(1));
            }
            catch (NumberFormatException e) {}
        }

        return versionNumber;
    }
}
