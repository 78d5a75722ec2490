package com.norvarel.open.biz.login.ui;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;

import java.util.ArrayList;

/**
 * Appearance and login-type settings for the login screens. Resource getters return resource ids,
 * except getTextColor, which returns a packed color value.
 */
public interface LoginConfig {

    /**
     * Interface fields are implicitly public static final, but the array contents are still
     * writable. Any write is seen by every reader, so treat these as read-only.
     */
    String[] primaryLoginTypes = {"tel_login", "account_login", "fast_login"};
    String[] thirdPartyLoginTypes = {"wechat_login", "qq_login", "alipay_login"};

    /*
     * 登录方式，如 tel_login、fast_login
     * */
    ArrayList<String> getLoginTypes();

    /*
     * 隐藏的登录方式
     * */
    ArrayList<String> getHiddenLoginTypes();

    /*
     * 获取logo资源id
     * */
    @DrawableRes
    int getLauncherIcon();

    /*
     * 登录按钮样式标记，非0表示已设置
     * */
    int getFlags();

    /*
     * 应用名，用于协议标题
     * */
    String getAppName();

    /*
     * 收不到验证码时的提示
     * */
    String getCaptchaTip();

    /*
     * 按钮文字颜色资源id
     * */
    @ColorRes
    int getBackgroundColor();

    /*
     * 获取按钮背景资源id
     * */
    @DrawableRes
    int getLoginButtonBg();

    /*
     * 主题色资源id
     * */
    @ColorRes
    int getHighlightColor();

    /*
     * 一键登录标题（HTML）
     * */
    String getSlogan();

    /*
     * 一键登录图片资源id
     * */
    @DrawableRes
    int getFastLoginIcon();

    /*
     * 登录按钮文字资源id，0 表示使用默认文字
     * */
    @StringRes
    int getLoginButtonText();

    /*
     * 输入框光标资源id
     * */
    @DrawableRes
    int getEditCursor();

    /*
     * 验证码输入框底线资源id
     * */
    @DrawableRes
    int getCaptchaInputBg();

    /*
     * 文字颜色
     * */
    @ColorInt
    int getTextColor();

    /*
     * 标题栏背景资源id，0 表示不设置
     * */
    @DrawableRes
    int getTitleBg();

    /*
     * 关闭按钮图标资源id，0 表示使用默认图标
     * */
    @DrawableRes
    int getBackIcon();

    boolean isFastLoginEnabled();

    /*
     * 新用户头部视图，null 表示不提供
     * */
    View getCustomView();

    /*
     * 关闭按钮是否在左侧；默认在右侧
     * */
    default boolean isCloseOnLeft() {
        return false;
    }

    /*
     * 网络提示弹窗背景图资源id，0 表示不设置
     * */
    @DrawableRes
    default int getDialogBackgroundRes() {
        return 0;
    }
}
