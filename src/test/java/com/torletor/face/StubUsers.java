package com.torletor.face;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.ui.LoginService;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Users on the stand-in server (its /admin/login page), and signing one in as the app stores it. */
public final class StubUsers {
    private StubUsers() {
    }

    /**
     * GETs a path on the server named by the stub.server system property and parses the body as
     * JSON; an HTTP error status makes getInputStream throw an IOException.
     */
    public static JsonObject admin(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("stub.server") + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    /** Registers (or signs in) a phone on the server and returns its UserModel. */
    public static UserModel register(String phone) throws Exception {
        // The user model sits under data in the login answer.
        return new Gson().fromJson(admin("/admin/login?phone=" + phone).get("data"), UserModel.class);
    }

    /** Registers a phone and stores it as the signed-in user, as the sign-in screens do. */
    public static UserModel signIn(String phone) throws Exception {
        UserModel user = register(phone);
        // Saved through the app's LoginService, so the app starts as this signed-in user.
        QKServiceManager.getService(LoginService.class).saveUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }
}
