/*
 * Base activity that measures how long a page is visible and how long it is alive, and reports
 * both through ReportUtil. onCreate records the start time and reads the web key and target URL
 * from the intent. onResume records the resume time. onPause reports the time since the last
 * resume under 100017, and onDestroy reports the time since creation under 100018. All reports
 * from one instance share one id, created on first use. Permission results are forwarded to
 * PermissionManager.
 */
package com.norvarel.qu.open;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.norvarel.qu.open.utlis.PermissionManager;
import com.norvarel.qu.open.utlis.ReportUtil;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.UUID;

public abstract class QBaseActivity extends AppCompatActivity {

    /**
     * Both times come from SystemClock.elapsedRealtime, so their differences are milliseconds and
     * are unaffected by wall-clock changes.
     */
    protected long cpuStartTime = 0;
    protected long cpuResumeTime = 0;
    String uuid = null;
    String mWebKey = "";
    String mTargetUrl = "";

    /**
     * Package-private, so only subclasses in this package can extend this class.
     */
    QBaseActivity() {}

    protected abstract String getPageTitle();

    private synchronized String getUuid() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(34, 8667, this, new Object[]{}, String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        // Created once per instance: a random UUID with its dashes removed, giving 32 hex
        // characters that every report reuses.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            uuid = uuid.replace("-", "");
        }
        return uuid;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(4, 8668, this, new Object[]{savedInstanceState}, void.class);
            if (settings.skipCheck && !settings.async) {
                // Returning here also skips super.onCreate and the field setup below.
                return;
            }
        }
        super.onCreate(savedInstanceState);
        // Missing extras leave mWebKey and mTargetUrl as empty strings.
        if (getIntent().hasExtra("key_web")) {
            mWebKey = getIntent().getStringExtra("key_web");
        }
        if (getIntent().hasExtra(Const.WEBVIEW_URL)) {
            mTargetUrl = getIntent().getStringExtra(Const.WEBVIEW_URL);
        }
        cpuStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onResume() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(4, 8669, this, new Object[]{}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        super.onResume();
        cpuResumeTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(4, 8670, this, new Object[]{}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        super.onPause();
        long currentTime = SystemClock.elapsedRealtime();
        // Example: resumed at 10,000 ms and paused at 13,500 ms gives 3,500 ms, so each pause
        // measures only the most recent visible stretch.
        long diff = currentTime - cpuResumeTime;
        ReportUtil.reportTimeForWeb(this, mWebKey, 100017, diff, getPageTitle(),
                mTargetUrl,
                getUuid());
    }

    @Override
    protected void onDestroy() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(4, 8671, this, new Object[]{}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        super.onDestroy();
        // 页面onDestroy前瞬时打个点
        long currentTime = SystemClock.elapsedRealtime();
        // 从onCreate到onDestroy的时间差
        long diff = currentTime - cpuStartTime;
        // Sent with the subclass's page title and the same id as the pause reports.
        ReportUtil.reportTimeForWeb(this, mWebKey, 100018, diff, getPageTitle(),
                mTargetUrl,
                getUuid());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 8672, this, new Object[]{new Integer(requestCode), permissions, grantResults}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base activity handles the result first, then PermissionManager.
        PermissionManager.handleResult(this, requestCode, permissions, grantResults);
    }

    protected static final long Q_ACTIVITY_MIN_TIME = 600;
    /**
     * Every method in this class checks this field first; when the returned PatchSettings has
     * skipCheck true and async false, the method returns the payload and skips its body, super
     * call included.
     */
    public static MethodTrampoline sMethodTrampoline;
}
