/*
 * Receives a deep-link URI, reads its query parameters through QueryUtil and hands the request to
 * the QRuntime singleton. action=game opens a game by app_id and source, action=web opens the url
 * parameter, and each call also passes the full parameter bundle.
 */
package com.norvarel.qu.open.single.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.norvarel.qu.open.single.QRuntime;
import com.norvarel.qu.open.single.utils.QueryUtil;

public class QRuntimeDeepActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null) {
            QueryUtil.Entity entity = QueryUtil.parse(uri.toString());
            Log.d("deeplinkurl", uri.toString());
            if ("game".equals(entity.getParam("action"))) {
                QRuntime.getInstance().openGame(entity.getParam("app_id"), entity.getParam("source"), entity.getBundle());
            } else if ("web".equals(entity.getParam("action"))) {
                QRuntime.getInstance().openUrl(entity.getParam("url"), entity.getBundle());
            }
        }
        // The Activity finishes in every case, including no URI or an unknown action, so it never
        // stays on screen.
        finish();
    }
}
