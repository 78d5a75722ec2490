/*
 * Works out which vendor Android ROM the device runs and its version by reading system properties
 * through the getprop command, and keeps the result in two static fields. isRom does the
 * detection. It probes the MIUI, EMUI, ColorOS, Funtouch and Smartisan properties in that order,
 * then checks Build.DISPLAY for Flyme, and otherwise falls back to the upper-cased manufacturer.
 * getRomName and getRomVersion trigger that detection lazily, and getRomMajorVersion parses the
 * leading number from the cached version. Every method first offers its call to sMethodTrampoline
 * and returns the payload when skipCheck is set and async clear.
 */
package com.norvarel.open.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtils {

    /**
     * Null until isRom's detection branch runs. The shown code assigns it only there, and that
     * branch is skipped once the field is non-null, so later calls reuse the cached name.
     */
    private static String romName;
    /**
     * Written together with romName during detection; holds "unknown" when no known ROM is found.
     */
    private static String romVersion;
    public static MethodTrampoline sMethodTrampoline;

    public static String getRomName() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(9, 7000, null, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        if( romName == null)
           isRom("");
        return romName;
    }

    public static String getRomVersion() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(9, 7001, null, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        if( romVersion == null)
            isRom("");
        return romVersion;
    }

    public static int getRomMajorVersion() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(9, 7002, null, new Object[0], Integer.TYPE);
            if (patch.skipCheck && !patch.async) {
                return ((Integer) patch.payload).intValue();
            }
        }
        try {
            String version = getRomVersion();
            // Only versions containing a dot are parsed; for example "V12" without a dot gives 0.
            if ( !TextUtils.isEmpty(version) && version.contains(".")){
                String[] versionArgs = version.split("\\.");
                if (versionArgs != null && versionArgs.length > 0) {
                    String v = versionArgs[0];
                    // substring(1) drops only the first character. "V12.5.1" splits to "V12" and
                    // becomes 12, but a first part like "OSV3" would become "SV3", fail to parse
                    // and return 0 through the catch.
                    if (!TextUtils.isEmpty(v) && v.contains("V")) {
                        v = v.substring(1);
                    }
                    return Integer.valueOf(v);
                }
            }
            // Zero covers empty, dotless and unparseable versions alike.
            return 0;
        }catch (Exception e){
            return 0;
        }
    }

    public static boolean isRom(String name) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(9, 7003, null, new Object[] {name}, Boolean.TYPE);
            if (patch.skipCheck && !patch.async) {
                return ((Boolean) patch.payload).booleanValue();
            }
        }
        if (romName != null) {
            // Cached path: compares against the stored name without probing properties again.
            return romName.equals(name);
        }

        // Each condition both assigns romVersion and tests it. On a match romVersion already holds
        // the property value; on a miss the next probe overwrites the null or empty result.
        if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.miui.ui.version.name"))) {
            romName = "MIUI";
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.build.version.emui"))) {
            romName = "EMUI";
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.build.version.opporom"))) {
            romName = "ColorOS";
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.vivo.os.version"))) {
            romName = "Funtouch";
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.smartisan.version"))) {
            romName = "SMARTISAN";
        } else {
            // Build.DISPLAY is upper-cased only for the FLYME test and is kept as the version when
            // that test matches.
            romVersion = Build.DISPLAY;
            if (romVersion.toUpperCase().contains("FLYME")) {
                romName = "FLYME";
            } else {
                romVersion = "unknown";
                // For example, a manufacturer "acme" yields romName "ACME" with romVersion
                // "unknown".
                romName = Build.MANUFACTURER.toUpperCase();
            }
        }
        // The comparison is case-sensitive, so callers must pass the exact case used above, such
        // as "ColorOS" or "MIUI".
        return romName.equals(name);
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public static String getSystemProperty(String name) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(9, 7004, null, new Object[] {name}, String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        BufferedReader bufferedReader = null;
        try {
            String line;
            // Starts a new getprop process on every call and reads only the first line of its
            // output; readLine returns null if the process prints nothing.
            Process ins = Runtime.getRuntime().exec("getprop " + name);
            bufferedReader = new BufferedReader(new InputStreamReader(ins.getInputStream()), 1024);
            line = bufferedReader.readLine();
            // The reader is closed here and again in finally; closing an already closed
            // BufferedReader has no further effect.
            bufferedReader.close();
            return line;
        } catch (IOException e) {
            Log.e("Rom", "Unable to read prop " + name, e);
            // Null on I/O failure; isRom's TextUtils.isEmpty treats this the same as an unset
            // property.
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
