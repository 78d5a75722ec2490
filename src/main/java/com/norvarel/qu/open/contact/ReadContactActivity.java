package com.norvarel.qu.open.contact;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qu.open.utlis.QAppHttpUtil;
import com.norvarel.qu.open.utlis.ResponseCallback;

import java.util.HashMap;
import java.util.List;

/**
 * Reads the phone's contacts, with the user's leave, and sends them with the page's token to
 * the host and method the page gave; then closes.
 */
public class ReadContactActivity extends Activity implements ContactTask.ContactTaskStateObserver {
    private static final int REQUEST_READ_CONTACTS = 2001;

    private String host;
    private String method;
    private String token;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = getIntent().getStringExtra("host");
        method = getIntent().getStringExtra("method");
        token = getIntent().getStringExtra("token");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
        } else {
            readContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_READ_CONTACTS) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            readContacts();
        } else {
            Toast.makeText(this, "未获得通讯录权限", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void readContacts() {
        new ContactTask(getApplicationContext(), this).execute();
    }

    @Override
    public void onSuccess(List<ContactModel> contacts) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(method)) {
            finish();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token == null ? "" : token);
        params.put("contacts", JSONUtils.toJSON(contacts));
        QAppHttpUtil.executePostTask(host, method, params, new ResponseCallback() {
            @Override
            public boolean isFormatValid() {
                return true;
            }

            @Override
            public void onSuccess(int code, String message, String data) {
            }

            @Override
            public void onFailed(String message) {
            }
        });
        finish();
    }

    @Override
    public void onFailed() {
        finish();
    }
}
