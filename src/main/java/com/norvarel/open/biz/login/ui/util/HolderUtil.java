/*
 * Helpers for the phone-login screens: they build agreement lines as styled text whose tappable
 * titles open agreements by numeric type, resize and regroup a phone-number field through text
 * watchers, count SIM cards through the system telephony services, and store the last login phone
 * number encrypted in preferences. saveTelephone and loadTelephone share the static
 * cachedTelephone, so once a number is saved or loaded, later loads are served from memory without
 * reading preferences. fillSavedPhone reads through loadTelephone. formatPhoneNumber is the one
 * grouping rule behind both formatPhoneText and the watcher added by bindPhoneFormatWatcher.
 */
package com.norvarel.open.biz.login.ui.util;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.security.AesCipher;
import com.norvarel.framework.core.utils.KeyboardUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.biz.login.fastlogin.FastLoginManager;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.widget.span.SpanTextBuilder;

import java.lang.reflect.Method;

public class HolderUtil {

    /**
     * Replaces the view's text with a lead-in and two tappable titles chained through
     * SpanTextBuilder, where each append starts a segment and the following setTextSize,
     * setTextColor and setClickSpan style that segment. The user agreement, which carries the app
     * name from the login config, opens agreement type 1, and the privacy policy opens type 5.
     */
    public static void setLoginProtocolText(TextView textView, String phoneNumber) {
        String protocolTitle = LoginUtils.getLoginConfig().getAppName();
        textView.setText(SpanTextBuilder.create().append("登录表示同意").setTextSize(11).setTextColor(textView.getContext().getResources().getColor(R.color.login_protocol_txt))
                .append("「"+protocolTitle+"用户协议」").setTextSize(11).setTextColor(textView.getContext().getResources().getColor(R.color.login_protocol_url))
                .setClickSpan(textView, new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        LoginUtils.getLoginService().openAgreement(widget.getContext(), 1, null);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Draws the title in the link color without an underline, replacing
                        // ClickableSpan's default link styling.
                        ds.setColor(textView.getContext().getResources().getColor(R.color.login_protocol_url));
                        ds.setUnderlineText(false);
                    }
                })
                .append("和").setTextSize(11).setTextColor(textView.getContext().getResources().getColor(R.color.login_protocol_txt))
                .append("「隐私政策」").setTextSize(11).setTextColor(textView.getContext().getResources().getColor(R.color.login_protocol_url))
                .setClickSpan(textView, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        LoginUtils.getLoginService().openAgreement(widget.getContext(), 5, null);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(textView.getContext().getResources().getColor(R.color.login_protocol_url));
                        ds.setUnderlineText(false);
                    }
                })
                .build());
    }


    /**
     * Builds the same agreement layout as setLoginProtocolText, with an extra leading title for
     * the carrier's authentication terms and a line break before the user agreement and privacy
     * policy. The operator type reported by FastLoginManager picks that title. For an unrecognized
     * code the title stays the empty string, so an empty segment is appended.
     */
    public static void setCarrierProtocolText(TextView textView, String phoneNumber) {
        String protocolName = "";
        String operatorType = FastLoginManager.getInstance().getOperatorType();
        switch (operatorType) {
            case "cucc":
                protocolName = "「中国联通认证服务条款」";
                break;
            case "cmcc":
                protocolName = "「中国移动认证服务条款」";
                break;
            case "ctcc":
                protocolName = "「中国电信认证服务条款」";
                break;
        }
        String protocolTitle = LoginUtils.getLoginConfig().getAppName();
        textView.setText(SpanTextBuilder.create().append("登录表示同意").setTextSize(11).setTextColor(textView.getContext().getResources().getColor(R.color.login_protocol_txt))
                .append(protocolName).setTextSize(11).setTextColor(textView.getContext().getResources().getColor(R.color.login_protocol_url))
                .setClickSpan(textView, new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        // Maps the same operator codes to agreement types: cmcc to 2, cucc to 3
                        // and ctcc to 4. Any other code leaves -1, which is passed to
                        // openAgreement unchanged.
                        int loginType = -1;
                        switch (operatorType) {
                            case "cucc":
                                loginType = 3;
                                break;
                            case "cmcc":
                                loginType = 2;
                                break;
                            case "ctcc":
                                loginType = 4;
                                break;
                        }
                        LoginUtils.getLoginService().openAgreement(widget.getContext(), loginType, null);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(textView.getContext().getResources().getColor(R.color.login_protocol_url));
                        ds.setUnderlineText(false);
                    }
                })
                .append("\n").append("「"+protocolTitle + "用户协议」").setTextSize(11).setTextColor(textView.getContext().getResources().getColor(R.color.login_protocol_url))
                .setClickSpan(textView, new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        LoginUtils.getLoginService().openAgreement(widget.getContext(), 1, null);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(textView.getContext().getResources().getColor(R.color.login_protocol_url));
                        ds.setUnderlineText(false);
                    }
                })
                .append("和").setTextSize(11).setTextColor(textView.getContext().getResources().getColor(R.color.login_protocol_txt))
                .append("「隐私政策」").setTextSize(11).setTextColor(textView.getContext().getResources().getColor(R.color.login_protocol_url))
                .setClickSpan(textView, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        LoginUtils.getLoginService().openAgreement(widget.getContext(), 5, null);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(textView.getContext().getResources().getColor(R.color.login_protocol_url));
                        ds.setUnderlineText(false);
                    }
                })
                .build());
    }


    /**
     * 项目实际业务： 非输入状态下(输入值为空时才生效)：
     * 设置手机号输入框提示默认的字体大小，否则设置该元素特定的字体大小
     *
     * @param editText
     */
    public static void applyTextSizeForInput(EditText editText, CharSequence text, int originTextSize, int inputTextSize) {
        // Empty or null text selects originTextSize and any other text selects inputTextSize. The
        // int values go to setTextSize(float), so they are read as sp. A null editText makes the
        // call do nothing.
        if (editText != null) {
            if (TextUtils.isEmpty(text)) {
                editText.setTextSize(originTextSize);
            } else {
                editText.setTextSize(inputTextSize);
            }
        }
    }

    /**
     * 项目实际业务： 监听输入框内容变化：内容为空时使用默认字体大小，否则使用输入时的字体大小
     *
     * @param editText 手机号输入框
     */
    public static void bindTextSizeWatcher(EditText editText, int originTextSize, int inputTextSize) {
        // On each edit, beforeTextChanged resets the size to originTextSize and onTextChanged then
        // picks the final size from the new content. After any change, an empty field therefore
        // shows originTextSize and a non-empty one shows inputTextSize.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (editText != null) {
                    editText.setTextSize(originTextSize);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (editText != null) {
                    if (TextUtils.isEmpty(charSequence)) {
                        editText.setTextSize(originTextSize);
                    } else {
                        editText.setTextSize(inputTextSize);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 项目实际业务： 读取上次登录的用户手机号，并自动填充手机号输入框，需要时调出键盘
     *
     * @param context   Context
     * @param editText  手机号输入框
     * @param needFocus 焦点
     */
    public static void fillSavedPhone(Context context, EditText editText, boolean needFocus) {
        // The saved number replaces the field's text only when one exists; otherwise the current
        // text is kept. In both cases the cursor is then placed at the end of whatever the field
        // holds.
        String telephone = loadTelephone(context);
        if (editText != null) {
            if (!TextUtils.isEmpty(telephone)) {
                editText.setText(telephone);
            }
            CharSequence text = editText.getText();
            if (text != null && text.length() > 0) {
                editText.setSelection(text.length());
            }

            if (needFocus) {
                editText.requestFocus();
                KeyboardUtils.showKeyboard(editText);
            }
        }
    }


    /**
     * 给控件设置格式
     *
     * @param editText
     */
    public static void formatPhoneText(EditText editText, CharSequence text) {
        // Rewrites the field only when grouping changes the text, for example "13812345678"
        // becomes "138 1234 5678" with the cursor at the end. Text that is already grouped is left
        // as is, so the cursor is not moved, and empty text returns at once.
        String phoneContent = text.toString();
        if (phoneContent.length() == 0) {
            return;
        }
        String formatted = formatPhoneNumber(phoneContent);
        Log.i("PhoneContent", formatted + "------" + phoneContent);
        if (!formatted.equals(phoneContent)) {
            editText.setText(formatted);
            editText.setSelection(formatted.length());
        }
    }

    public static void bindPhoneFormatWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("before-Phone", s + "-" + start + "-" + after + "-" + count);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Log.i("Phone", charSequence + "-" + start + "-" + before + "-" + count);

                // Calling setText inside onTextChanged fires this watcher again. The nested pass
                // stops because formatPhoneNumber leaves already-grouped text unchanged. Each
                // rewrite puts the cursor at the end, even when the edit was made mid-text.
                String phoneContent = charSequence.toString();
                if (phoneContent.length() == 0) {
                    return;
                }
                String formatted = formatPhoneNumber(phoneContent);
                Log.i("PhoneContent", formatted + "------" + phoneContent);
                if (!formatted.equals(phoneContent)) {
                    editText.setText(formatted);
                    editText.setSelection(formatted.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("after-Phone", s.toString());
            }
        });
    }

    /**
     * 兼容 setHtmlText
     *
     * @param text             target TextView
     * @param htmlTextOptional html text
     */
    public static void setHtmlText(TextView text, String htmlTextOptional) {
        // The overload with flags exists from API 24 (N). Older versions use the one-argument
        // form, which the platform deprecated from N on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            text.setText(Html.fromHtml(htmlTextOptional, Html.FROM_HTML_MODE_LEGACY));
        } else {
            text.setText(Html.fromHtml(htmlTextOptional));
        }
    }

    /**
     * Removes every space, then groups the characters 3-4-rest. Up to 3 characters stay as they
     * are; 4 to 7 become 3 plus the rest ("1381" gives "138 1"); 8 to 11 become 3, 4 and the rest.
     * Longer input keeps only the first 11 characters, so "1381234567890" gives "138 1234 5678".
     * Characters other than spaces are kept and counted, whether or not they are digits.
     */
    public static String formatPhoneNumber(String content) {
        content = content.replace(" ", "");
        int length = content.length();
        if (length > 3) {
            if (length <= 7) {
                content = content.substring(0, 3).concat(" ").concat(content.substring(3));
            } else if (length <= 11) {
                content = content.substring(0, 3).concat(" ").concat(
                        content.substring(3, 7)).concat(" ").concat(
                        content.substring(7));

            } else {
                content = content.substring(0, 3).concat(" ").concat(
                        content.substring(3, 7)).concat(" ").concat(
                        content.substring(7, 11));
            }
        }

        return content;
    }

    /**
     * On API 22 and above, the active subscription count from SubscriptionManager is returned
     * directly. Any exception there, such as a missing phone-state permission, falls through to
     * the estimate below.
     */
    public static int getSimCount() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SubscriptionManager systemService = (SubscriptionManager) App.get().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                return systemService.getActiveSubscriptionInfoCount();
            } catch (Exception e) {
            }
        }

        // The fallback estimate is 1 when the default SIM reports READY. It rises to 2 when a
        // getSimState(int) method found by reflection reports slot 1 as READY. A failed reflective
        // lookup or call keeps the earlier value.
        int simState = 0;//默认0张sim卡
        TelephonyManager tm = (TelephonyManager) App.get().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            simState = 1;//默认有一张卡
        }
        try {
            String deviceId = invokeTelephonyMethod("getSimState", String.valueOf(1));
            if (Integer.parseInt(deviceId) == TelephonyManager.SIM_STATE_READY) {
                simState = 2;//有两张卡
            }
        } catch (MethodNotFoundException e) {
        }
        return simState;
    }


    /**
     * Checked exception that invokeTelephonyMethod throws for any reflection failure, with the
     * method name as its message.
     */
    private static class MethodNotFoundException extends Exception {
        public static final long serialVersionUID = -3241033488141442594L;

        MethodNotFoundException(String info) {
            super(info);
        }
    }

    /**
     * Looks up a public method with the given name and one int parameter on the TelephonyManager's
     * runtime class, converts slotID to the parameter type, invokes it, and returns the result's
     * toString, or null when the method returns null. Any failure is rethrown as
     * MethodNotFoundException, including a missing method, a non-numeric slotID or an exception
     * from the invoked method.
     */
    private static String invokeTelephonyMethod(String predictedMethodName, String slotID) throws MethodNotFoundException {
        String result;

        TelephonyManager telephony = (TelephonyManager) App.get().getSystemService(Context.TELEPHONY_SERVICE);

        try {
            Class<?> telephonyClass = Class.forName(telephony.getClass().getName());
            Method getSimID = telephonyClass.getMethod(predictedMethodName, int.class);
            Object ob_phone;
            Class<?>[] parameterTypes = getSimID.getParameterTypes();
            Object[] obParameter = new Object[parameterTypes.length];

            if (parameterTypes[0].getSimpleName().equals("int")) {
                obParameter[0] = Integer.valueOf(slotID);
            } else if (parameterTypes[0].getSimpleName().equals("long")) {
                obParameter[0] = Long.valueOf(slotID);
            } else {
                obParameter[0] = slotID;
            }

            ob_phone = getSimID.invoke(telephony, obParameter);
            if (ob_phone != null) {
                result = ob_phone.toString();
            } else {
                return null;
            }
        } catch (Exception e) {
            throw new MethodNotFoundException(predictedMethodName);
        }

        return result;
    }


    /**
     * 记录上次登录用户名
     * <p>
     * key：key_telephone
     *
     * @param context   Context
     * @param telephone 用户名
     */
    public static void saveTelephone(Context context, String telephone) {
        // The in-memory cache is set before encrypting, so loadTelephone returns the new number
        // even if encryption or the preference write fails, since that failure is swallowed. A
        // null context returns before the cache is touched.
        if (context == null) return;
        try {
            cachedTelephone = telephone;
            PreferenceUtil.putValue(context, "key_telephone", AesCipher.encrypt("PLACEHOLDER_KEY_", cachedTelephone));
        } catch (Throwable e) {
        }
    }

    /**
     * Shared by saveTelephone and loadTelephone. While it is empty, each load reads preferences
     * again until a non-empty number is found.
     */
    private static String cachedTelephone = "";

    /**
     * 加载上次登录用户名，并利用缓存{@link #cachedTelephone
     * cachedTelephone}变量进行缓存
     *
     * @param context Context
     * @return 用户名
     */
    public static String loadTelephone(Context context) {
        // Returns the cache when it is non-empty. Otherwise it reads the stored ciphertext,
        // decrypts it and keeps the plain number in the cache. A missing entry or a failed
        // decryption yields "" and leaves the cache unchanged.
        if (context == null) return "";
        if (!TextUtils.isEmpty(cachedTelephone)) return cachedTelephone;

        String result = PreferenceUtil.getString(context, "key_telephone", "");
        if (TextUtils.isEmpty(result)) return "";
        try {
            return cachedTelephone = AesCipher.decrypt("PLACEHOLDER_KEY_", result);
        } catch (Throwable e) {
            return "";
        }
    }
}
