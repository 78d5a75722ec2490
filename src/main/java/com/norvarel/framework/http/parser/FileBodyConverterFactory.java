/*
 * Plugs into Retrofit as a converter factory that turns File arguments into octet-stream request
 * bodies. requestBodyConverter hands back a new FileRequestBodyConverter, whose convert wraps the
 * file with RequestBody.create. The factory and the nested converter each hold their own static
 * trampoline, and each method returns the hook's payload instead when the hook reports skipCheck
 * without async.
 */
package com.norvarel.framework.http.parser;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class FileBodyConverterFactory extends Converter.Factory {
    public static MethodTrampoline sMethodTrampoline;

    public FileBodyConverterFactory() {

    }

    @Override
    public Converter<File, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // An installed hot patch may supply the result instead
        if(sMethodTrampoline != null){
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2165, this,new Object[]{type,parameterAnnotations,methodAnnotations,retrofit}, Converter.class);
            if(patchSettings.skipCheck){
                if(!patchSettings.async){
                    return (Converter)patchSettings.payload;
                }
            }
        }
        // The converter has no fields of its own, so every instance behaves alike.
        return new FileRequestBodyConverter();
    }

    static class FileRequestBodyConverter implements Converter<File, RequestBody> {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public RequestBody convert(File value) throws IOException {
            if(sMethodTrampoline != null){
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2166, this,new Object[]{value}, RequestBody.class);
                if(patchSettings.skipCheck){
                    if(!patchSettings.async){
                        return (RequestBody)patchSettings.payload;
                    }
                }
            }
            // OkHttp reads the file only when the body is written and takes its length from
            // File.length(), so the file must still exist at send time.
            return RequestBody.create(MediaType.parse("application/octet-stream"), value);
        }
    }

}
