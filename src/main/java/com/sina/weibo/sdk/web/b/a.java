/*
 * Subclass of b that passes every argument of its second constructor to the superclass, keeps the
 * superclass result for a(), leaves both Bundle hooks empty and answers b() with c().c().
 */
package com.sina.weibo.sdk.web.b;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.web.WebRequestType;

public class a extends b {

    public a() {
    }

    public a(AuthInfo info, WebRequestType type, String url, String title, String scope, Context context) {
        super(info, type, url, title, scope, context);
    }

    @Override
    public boolean a() {
        return super.a();
    }

    @Override
    protected void a(Bundle params) {
    }

    @Override
    public String b() {
        return c().c();
    }

    @Override
    protected void b(Bundle values) {
    }

}
