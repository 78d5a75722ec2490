package com.norvarel.open.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.ui.LoginService;
import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.open.common.model.user.UserInformationModel;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 27: a request through the app's own API client (ApiClient with its interceptors) to the
 * stand-in server. The common params interceptor carries the signed-in user's token, so the server
 * answers with that user's info; with no user the server's error code fails the call.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void userInfoComesBackForTheTokenTheCommonParamsCarry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommonApi api = ApiClient.getInstance().getService(CommonApi.class);
        // Nobody is signed in yet, so this call must fail.
        try {
            // blockingFirst rethrows the call's error as a RuntimeException.
            api.getUserInfo().blockingFirst();
            fail("no user is signed in: the server's 10100 must fail the call");
        } catch (RuntimeException expected) {
            // GsonResponseConverter turns the nonzero code into an error
        }

        // Eleven digits: nanoTime % 9000 = 3321 gives 4321 and "13800004321", so runs seldom reuse
        // a number.
        String phone = "1380000" + (1000 + (int) (System.nanoTime() % 9000));
        post("https://passport-api.example/captcha/sms", new JSONObject().put("telephone", phone).put("use_way", 1));
        // The id and the text of the code the server made for this number.
        JSONObject code = new JSONObject(get(System.getProperty("stub.server") + "/admin/sms?phone=" + phone)).getJSONObject("data");
        JSONObject login = post("https://passport-api.example/account/phone/loginbycaptcha", new JSONObject().put("phone", phone)
                .put("captcha_id", code.getLong("captcha_id")).put("captcha", code.getString("captcha")).put("is_auto_register", 1));
        UserModel user = new UserModel();
        user.setToken(login.getJSONObject("data").getString("token"));
        user.setMemberId(login.getJSONObject("data").getString("member_id"));
        // Saving the user is what puts its token into the client's common params.
        QKServiceManager.getService(LoginService.class).saveUser(app, user);

        try {
            BaseResponseBean<UserInformationModel> info = api.getUserInfo().blockingFirst();
            assertEquals(0, info.code);
            assertEquals(user.getMemberId(), info.data.uid);
            // The user name ends with the number's last four digits.
            assertTrue(info.data.userName.endsWith(phone.substring(phone.length() - 4)));
        } finally {
            // Signs out even when an assertion fails, so later tests start with no user.
            QKServiceManager.getService(LoginService.class).logout(app);
        }
    }

    private static JSONObject post(String url, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        // Needed before getOutputStream(), or HttpURLConnection refuses to give a body stream.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(read(c));
    }

    static String get(String url) throws Exception {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private static String read(HttpURLConnection c) throws Exception {
        // getInputStream() throws on an HTTP error status, so a failed request fails the test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
