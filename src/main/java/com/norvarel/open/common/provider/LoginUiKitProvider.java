/*
 * Supplies the login screen's look and options as fixed values: which login types appear; resource
 * ids for icons, backgrounds, the cursor and the button text; and the app name, slogan, captcha
 * help text and flags. Each getter first offers the call to the static hook. When the hook's
 * settings have skipCheck set and async clear, the getter returns the hook's payload cast to its
 * return type instead of its own value. In the int and boolean getters that payload is unboxed, so
 * it must be a non-null Integer or Boolean. Apart from the hook, the getters share no state and
 * can be called in any order.
 */
package com.norvarel.open.common.provider;

import android.graphics.Color;
import android.view.View;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.biz.login.ui.LoginConfig;
import com.norvarel.open.common.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;

/**
 * Declared as the LoginConfig implementation, with singleton set so that one instance serves all
 * callers.
 */
@QkServiceDeclare(api = LoginConfig.class, singleton = true)
public class LoginUiKitProvider implements LoginConfig {
    /**
     * Hook checked by every getter; while it is null, each getter returns its built-in default.
     */
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public ArrayList<String> getLoginTypes() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5072, this, new Object[0], ArrayList.class);
            // The unchecked cast does not inspect the list's elements, so a hook payload's
            // contents reach the caller as they are.
            if (patchSettings.skipCheck && !patchSettings.async)
                return (ArrayList<String>) patchSettings.payload;
        }
        // A new list is built on each call, so a caller may change it without affecting later
        // calls; phone login comes before fast login.
        ArrayList<String> list = new ArrayList<>();
        list.add("tel_login");
        list.add("fast_login");
        return list;
    }

    @Override
    public ArrayList<String> getHiddenLoginTypes() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5073, this, new Object[0], ArrayList.class);
            if (patchSettings.skipCheck && !patchSettings.async) return (ArrayList<String>) patchSettings.payload;
        }
        // No login type is hidden by default, and this empty list is also new on each call.
        return new ArrayList<>();
    }

    @Override
    public int getLauncherIcon() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5079, this, new Object[0], Integer.TYPE);
            // The payload is unboxed here, so a null or non-Integer payload throws instead of
            // returning.
            if (patchSettings.skipCheck && !patchSettings.async) return ((Integer) patchSettings.payload).intValue();
        }
        // Returns a resource id rather than a drawable, so the caller has to resolve it.
        return R.mipmap.ic_launcher_friendship;
    }

    @Override
    public int getFlags() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5080, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return ((Integer) patchSettings.payload).intValue();
        }
        // Zero means no flag bits are set.
        return 0;
    }

    @Override
    public String getAppName() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5081, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async)
                return (String) patchSettings.payload;
        }
        // The app name is fixed in code rather than read from resources.
        return "有爱";
    }

    @Override
    public String getCaptchaTip() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5082, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async)
                return (String) patchSettings.payload;
        }
        // Four numbered tips are joined by newline characters, so the text spans four lines when
        // shown.
        return "1. 检查手机号码是否输入正确\n" +
                "2. 检查手机是否停机\n" +
                "3. 等待60秒后重新获取验证码\n" +
                "4. 使用微信登录";
    }

    @Override
    public int getBackgroundColor() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5083, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return ((Integer) patchSettings.payload).intValue();
        }
        // Returns a color resource id, unlike getTextColor, which returns a color value itself.
        return R.color.white;
    }

    @Override
    public int getLoginButtonBg() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5084, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return ((Integer) patchSettings.payload).intValue();
        }
        return R.drawable.login_btn_bg;
    }

    @Override
    public int getHighlightColor() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5085, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return ((Integer) patchSettings.payload).intValue();
        }
        // Also a resource id, which must be resolved before it can be used as a color.
        return R.color.highlight_color;
    }

    @Override
    public String getSlogan() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5086, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async)
                return (String) patchSettings.payload;
        }
        // The string holds an HTML font tag, so the colored part shows only when the text is
        // rendered as HTML; as plain text, the tag itself would appear.
        return "登录后观看视频即可<font color=\"#FB653F\">赚现金</font>";
    }

    @Override
    public int getFastLoginIcon() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5087, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return ((Integer) patchSettings.payload).intValue();
        }
        return R.mipmap.fastlogin_img;
    }

    @Override
    public int getLoginButtonText() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5088, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return ((Integer) patchSettings.payload).intValue();
        }
        // A string resource id, so the caller loads the button text through resources.
        return R.string.login_btn_text;
    }

    @Override
    public int getEditCursor() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5089, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return ((Integer) patchSettings.payload).intValue();
        }
        return R.drawable.login_edit_cursor;
    }

    @Override
    public int getCaptchaInputBg() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5090, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return ((Integer) patchSettings.payload).intValue();
        }
        return R.drawable.account_selector_captcha_input;
    }

    @Override
    public int getTextColor() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5091, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return ((Integer) patchSettings.payload).intValue();
        }
        // Color.RED is the ARGB int 0xFFFF0000, not a resource id, so callers must not resolve it
        // as one.
        return Color.RED;
    }

    @Override
    public int getTitleBg() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5092, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return ((Integer) patchSettings.payload).intValue();
        }
        // The title background and, below it, the back icon are mipmap resource ids.
        return R.mipmap.account_login_title_bg;
    }

    @Override
    public int getBackIcon() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5093, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return ((Integer) patchSettings.payload).intValue();
        }
        return R.mipmap.icon_back_black;
    }


    @Override
    public boolean isFastLoginEnabled() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5094, this, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return ((Boolean) patchSettings.payload).booleanValue();
        }
        // Fast login is on by default, and fast_login is also one of the types in getLoginTypes.
        return true;
    }

    @Override
    public View getCustomView() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5095, this, new Object[0], View.class);
            if (patchSettings.skipCheck && !patchSettings.async)
                return (View) patchSettings.payload;
        }
        // Null means there is no custom view, so callers must allow for a null return.
        return null;
    }
}
