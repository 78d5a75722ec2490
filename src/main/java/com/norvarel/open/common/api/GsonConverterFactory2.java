/*
 * Retrofit converter factory that turns response bodies into objects of the requested type using
 * Gson. createDefault uses the shared Gson from GsonUtils, and create takes any Gson; both go
 * through the private constructor, which rejects null. responseBodyConverter takes every type,
 * asking Gson for a TypeAdapter and wrapping it in a GsonResponseConverter. stringConverter defers
 * to the Retrofit default, which declines. No request body converter is defined, so request bodies
 * are left to other factories.
 */
package com.norvarel.open.common.api;


import com.norvarel.qukan.patch.PatchSettings;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.norvarel.framework.core.utils.GsonUtils;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 基于 Gson 的 Converter.Factory
 */
public class GsonConverterFactory2 extends Converter.Factory {
    /**
     * Hook shared by the static creators and the instance methods; a result with skipCheck set and
     * async clear replaces the method's return value.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Create an instance using the shared {@link Gson} instance from {@link GsonUtils}.
     */
    public static GsonConverterFactory2 createDefault() {
        MethodTrampoline sMethodTrampoline = GsonConverterFactory2.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 4730, null, new Object[0], GsonConverterFactory2.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (GsonConverterFactory2) patchResult.payload;
            }
        }
        return create(GsonUtils.getGson());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static GsonConverterFactory2 create(Gson gson) {
        MethodTrampoline sMethodTrampoline = GsonConverterFactory2.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 4731, null, new Object[]{gson}, GsonConverterFactory2.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (GsonConverterFactory2) patchResult.payload;
            }
        }
        return new GsonConverterFactory2(gson);
    }

    private final Gson gson;

    private GsonConverterFactory2(Gson gson) {
        // Failing here stops a null Gson from surfacing later as an error during the first
        // conversion.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        MethodTrampoline sMethodTrampoline = GsonConverterFactory2.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4732, this,
                    new Object[]{type, annotations, retrofit}, Converter.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Converter) patchResult.payload;
            }
        }
        // An adapter is requested for any type, so this factory never declines a response type.
        // Placed before other converter factories, it would take every response.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations,
                                                Retrofit retrofit) {
        MethodTrampoline sMethodTrampoline = GsonConverterFactory2.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4733, this,
                    new Object[]{type, annotations, retrofit}, Converter.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Converter) patchResult.payload;
            }
        }
        // The base implementation returns null, so Retrofit falls back to its built-in toString
        // conversion for @Query, @Path and similar parameters.
        return super.stringConverter(type, annotations, retrofit);
    }
}
