/*
 * Subclass of b with only a no-argument constructor: a() keeps the superclass result, both Bundle
 * hooks do nothing, and b() returns c().c().
 */
package com.sina.weibo.sdk.web.b;

import android.os.Bundle;

public class c extends b {

    public c() {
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
