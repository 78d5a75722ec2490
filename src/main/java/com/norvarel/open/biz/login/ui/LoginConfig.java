package com.norvarel.open.biz.login.ui;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;

import java.util.ArrayList;

/**
 * Appearance and login-type settings for the login screens. Resource getters return resource ids,
 * except getBackgroundColor, which returns a packed color value.
 */
public interface LoginConfig {

    /**
     * Interface fields are implicitly public static final, but the array contents are still
     * writable. Any write is seen by every reader, so treat these as read-only.
     */
    String[] primaryLoginTypes = {"tel_login", "account_login", "fast_login"};
    String[] thirdPartyLoginTypes = {"wechat_login", "qq_login", "alipay_login"};

    ArrayList<String> getLoginTypes();

    ArrayList<String> getThirdPartyLoginTypes();

    /*
     * 获取logo资源id
     * */
    @DrawableRes
    int getLogoRes();

    /*
     * 获取背景图片资源id
     * */
    @DrawableRes
    int getBackgroundRes();

    /*
     * 获取标题
     * */
    String getTitle();

    /*
     * 获取子标题
     * */
    String getSubtitle();

    /*
     * 获取标题颜色资源id
     * */
    @ColorRes
    int getTitleColor();

    /*
     * 获取按钮背景资源id
     * */
    @DrawableRes
    int getButtonBackground();

    /*
     * 获取按钮文字颜色资源id
     * */
    @ColorRes
    int getButtonTextColor();

    /*
     * 获取按钮文字
     * */
    String getButtonText();

    /*
     * 图标 资源id
     * */
    @DrawableRes
    int getIconRes();

    /*
     * 手机号输入框提示文字资源id
     * */
    @StringRes
    int getHintRes();

    /*
     * 关闭按钮
     * */
    @DrawableRes
    int getCloseIconRes();

    /*
     * 分隔线资源id
     * */
    @DrawableRes
    int getDividerRes();

    /*
     * 获取背景颜色
     * */
    @ColorInt
    int getBackgroundColor();

    /*
     * 预留图
     * */
    @DrawableRes
    int getTopImageRes();

    /*
     * 预留图
     * */
    @DrawableRes
    int getBottomImageRes();

    boolean isShowAgreement();

    View getCustomView();
}
