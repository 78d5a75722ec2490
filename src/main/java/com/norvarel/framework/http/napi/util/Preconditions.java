/*
 * Null checks that return their argument, so a check fits inside an assignment or a call.
 */
package com.norvarel.framework.http.napi.util;

import android.support.annotation.Nullable;

/**
 * 校验类，用于校验
 **/
public class Preconditions {

    /**
     * 传入对象不能为空
     */
    public static <T> T requireNonNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }

        return object;
    }

    /**
     * 传入的对象不能为空
     * 并根据传入的信息报出异常
     */
    public static <T> T requireNonNullWithMessage(T object, @Nullable Object message) {
        if (object == null) {
            // String.valueOf turns a null message into the text "null" rather than failing.
            throw new NullPointerException(String.valueOf(message));
        }

        return object;
    }
}
