/*
 * Supplies Retrofit with converters that send a String as a UTF-8 JSON request body and read a
 * response body back as a String. Instances come only from create(), because the constructor is
 * private. requestBodyConverter and responseBodyConverter each return a new inner converter per
 * call, and those converters use the factory's UTF_8 and JSON_TYPE constants. Each factory and
 * converter method first consults its own class's static trampoline and returns the hook's payload
 * when the hook reports skipCheck without async.
 */
package com.norvarel.framework.http.parser;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class StringConverterFactory extends Converter.Factory {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Without a hook, each call yields a new factory that has no fields of its own.
     */
    public static StringConverterFactory create() {
        // An installed hot patch may supply the result instead
        if(sMethodTrampoline != null){
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 2167, null,new Object[]{}, StringConverterFactory.class);
            if(patchSettings.skipCheck){
                if(!patchSettings.async){
                    return (StringConverterFactory)patchSettings.payload;
                }
            }
        }
        return new StringConverterFactory();
    }

    /**
     * Encoding the request converter uses to turn characters into bytes.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Content type attached to every request body, whatever the string holds; the text is labelled
     * JSON without being checked.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private StringConverterFactory() {
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] paramAnnotations
            , Annotation[] methodAnnotations, Retrofit retrofit) {
        if(sMethodTrampoline != null){
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2168, this,new Object[]{type,paramAnnotations,methodAnnotations,retrofit}, Converter.class);
            if(patchSettings.skipCheck){
                if(!patchSettings.async){
                    return (Converter)patchSettings.payload;
                }
            }
        }
        return new StringRequestBodyConverter();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations
            , Retrofit retrofit) {
        if(sMethodTrampoline != null){
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2169, this,new Object[]{type,annotations,retrofit}, Converter.class);
            if(patchSettings.skipCheck){
                if(!patchSettings.async){
                    return (Converter)patchSettings.payload;
                }
            }
        }
        return new StringResponseBodyConverter();
    }

    public class StringRequestBodyConverter implements Converter<String, RequestBody> {
        public static MethodTrampoline sMethodTrampoline;

        StringRequestBodyConverter() {
        }

        @Override
        public RequestBody convert(String value) throws IOException {
            if(sMethodTrampoline != null){
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2170, this,new Object[]{value}, RequestBody.class);
                if(patchSettings.skipCheck){
                    if(!patchSettings.async){
                        return (RequestBody)patchSettings.payload;
                    }
                }
            }
            Buffer buffer = new Buffer();
            Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
            // A null value throws NullPointerException here.
            writer.write(value);
            // Closing flushes the writer's pending encoded characters into the buffer; reading
            // before this could produce an empty or cut-off body.
            writer.close();
            // readByteString drains the buffer, so the body holds exactly the UTF-8 bytes; for
            // example, "é" becomes two bytes.
            return RequestBody.create(JSON_TYPE, buffer.readByteString());
        }
    }

    public class StringResponseBodyConverter implements Converter<ResponseBody, String> {
        public static MethodTrampoline sMethodTrampoline;
        @Override
        public String convert(ResponseBody value) throws IOException {
            if(sMethodTrampoline != null){
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2171, this,new Object[]{value}, String.class);
                if(patchSettings.skipCheck){
                    if(!patchSettings.async){
                        return (String)patchSettings.payload;
                    }
                }
            }
            try {
                // string() reads the whole body into memory and decodes it with the charset from
                // its Content-Type, defaulting to UTF-8.
                return value.string();
            } finally {
                // Runs whether reading succeeded or threw, so the body's resources are released on
                // both paths.
                value.close();
            }
        }
    }
}
