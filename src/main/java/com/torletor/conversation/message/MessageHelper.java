package com.torletor.conversation.message;

import android.text.TextUtils;

import com.brinotia.innotechchat.data.Msg;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageHelper {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * 当前用户的标志位是否为1
     */
    public static boolean isUserFlagOn() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(9, 13584, (Object) null, new Object[0], Boolean.TYPE);
            // A patch result replaces the body only when it asks to skip and runs synchronously;
            // otherwise the original logic below runs.
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }

        // Only a flag value of exactly 1 counts as on; any other value is off.
        return LoginHelper.getCurrentUser().getUserFlag() == 1;
    }

    /**
     * 判断消息方向
     */
    public static boolean isIncoming(Msg msg) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(9, 13585, (Object) null, new Object[]{msg}, Boolean.TYPE);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }

        // A message counts as incoming whenever its sender uid differs from the current user's
        // uid, so a null sender also reads as incoming.
        return !TextUtils.equals(LoginHelper.getUserId(), msg.getFrom_uid());
    }

    /**
     * 判断是否是打招呼消息
     */
    public static boolean isAccost(Msg msg) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(9, 13586, (Object) null, new Object[]{msg}, Boolean.TYPE);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }

        JSONObject ext = parseJsonObject(msg.getExt());
        // Missing, empty or unparsable ext yields false, as does an "accost" key that is absent or
        // not 1.
        return ext != null ? ext.optInt("accost", 0) == 1 : false;
    }

    /**
     * 将字符串解析为JSONObject，为空或解析失败时返回null
     */
    public static JSONObject parseJsonObject(String json) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(9, 13587, (Object) null, new Object[]{json}, JSONObject.class);
            if (result.skipCheck && !result.async) {
                return (JSONObject) result.payload;
            }
        }

        // Null and empty input return null without attempting a parse.
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            JSONObject object = null;

            try {
                // A parse failure is logged and leaves object null, so callers see the same null
                // as for empty input.
                object = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return object;
        }
    }

    public MessageHelper() {
    }
}
