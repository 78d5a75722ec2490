/*
 * OkHttp interceptor that simulates a slow, unreliable network. Before each call it sleeps for
 * delayMillis, and then either fails the call with an IOException or passes the request on down
 * the chain, depending on a random draw against successRate.
 */
package com.norvarel.framework.http.napi.ok;


import com.norvarel.qukan.patch.PatchSettings;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.io.IOException;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.Response;

public class FaultInjectingInterceptor implements Interceptor {
    // Hot-patch hook; when set, it may take over the methods of this class.
    public static MethodTrampoline sMethodTrampoline;

    private int delayMillis;

    /**
     * nextFloat is in [0,1), so a value of 0.8 fails about 20% of calls, and a value of 1 or more
     * never fails.
     */
    private float successRate;

    /**
     * Static, so every instance draws from one shared generator.
     */
    private static Random random = new Random();

    FaultInjectingInterceptor(int delayMillis, float successRate) {
        this.delayMillis = delayMillis;
        this.successRate = successRate;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 1883, this, new Object[]{chain}, Response.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Response) patchResult.payload;
            }
        }
        try {
            // An interrupt is printed and swallowed, so the call continues without the rest of the
            // delay.
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (random.nextFloat() > successRate) {
            throw new IOException("Mock Internet Error! ");
        }
        return chain.proceed(chain.request());
    }
}
