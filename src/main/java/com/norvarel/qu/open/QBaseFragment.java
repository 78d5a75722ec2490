/*
 * Base fragment with the same timing reports as the activity. onCreate reads the web key and
 * target URL from the fragment's arguments. Each pause reports the time since the last onResume
 * under 100017, and onDestroy reports the time since onCreate under 100018. Reports use the
 * application context from App.get() and one id per instance, created on first use. The class also
 * offers argument readers that fall back to a default when the fragment has no arguments.
 */
package com.norvarel.qu.open;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.framework.core.common.App;
import com.norvarel.qu.open.utlis.ReportUtil;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.UUID;

public abstract class QBaseFragment extends Fragment {

    protected long cpuStartTime = 0;
    protected long cpuResumeTime = 0;
    String uuid = null;
    String mWebKey = "";
    String mTargetUrl = "";

    /**
     * Returns null when there are no arguments or the key is absent.
     */
    protected String getBundleString(String s) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(4, 8673, this, new Object[]{s}, String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        Bundle bundle = getArguments();
        if (bundle == null) {
            return null;
        }
        return bundle.getString(s);
    }

    /**
     * Returns i when there are no arguments or no int is stored under s.
     */
    protected int getBundleInt(String s, int i) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(4, 8674, this, new Object[]{s, new Integer(i)}, int.class);
            if (settings.skipCheck && !settings.async) {
                return (Integer) settings.payload;
            }
        }
        Bundle bundle = getArguments();
        if (bundle == null) {
            return i;
        }
        return bundle.getInt(s, i);
    }

    protected boolean getBundleBoolean(String s, boolean b) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(4, 8675, this, new Object[]{s, new Boolean(b)}, boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (boolean) settings.payload;
            }
        }
        Bundle bundle = getArguments();
        if (bundle == null) {
            return b;
        }
        // The value is read as a string first, and only "1" and "true" give true, so "TRUE", "0"
        // or "yes" give false. If the string is empty or missing, including when a real boolean is
        // stored, the stored boolean or b is returned instead.
        String v = bundle.getString(s, "");
        if (TextUtils.isEmpty(v)) {
            return bundle.getBoolean(s, b);
        }
        return "1".equals(v) || "true".equals(v);
    }

    protected abstract String getPageTitle();

    /**
     * Same scheme as the activity: a random UUID without dashes, made on first use and kept for
     * all reports from this fragment.
     */
    private synchronized String getUuid() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(34, 8676, this, new Object[]{}, String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            uuid = uuid.replace("-", "");
        }
        return uuid;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 8677, this, new Object[]{savedInstanceState}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        super.onCreate(savedInstanceState);
        // Unlike the activity, these become null rather than empty when the argument is missing.
        mWebKey = getBundleString("key_web");
        mTargetUrl = getBundleString(Const.WEBVIEW_URL);
        cpuStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 8678, this, new Object[]{view, savedInstanceState}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 8679, this, new Object[]{}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        super.onResume();
        // Marks the start of the visible stretch that onPause measures.
        cpuResumeTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onPause() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 8680, this, new Object[]{}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        super.onPause();
        long currentTime = SystemClock.elapsedRealtime();
        // Example: cpuResumeTime of 2,000 ms and a pause at 2,750 ms report 750 ms under 100017.
        long diff = currentTime - cpuResumeTime;
        // Uses App.get() rather than the host activity as the context.
        ReportUtil.reportTimeForWeb(App.get(), mWebKey, 100017, diff, getPageTitle(),
                mTargetUrl,
                getUuid());

    }

    @Override
    public void onDestroy() {

        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 8681, this, new Object[]{}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        super.onDestroy();
        long currentTime = SystemClock.elapsedRealtime();
        // Covers onCreate to onDestroy, including any time spent paused.
        long diff = currentTime - cpuStartTime;
        ReportUtil.reportTimeForWeb(App.get(), mWebKey, 100018, diff, getPageTitle(),
                mTargetUrl,
                getUuid());
    }

    protected static final long Q_ACTIVITY_MIN_TIME = 600;
    /**
     * Every method in this class checks this field first; when the returned PatchSettings has
     * skipCheck true and async false, the method returns the payload and skips its body, super
     * call included.
     */
    public static MethodTrampoline sMethodTrampoline;
}
