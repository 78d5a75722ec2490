/*
 * Retrofit converter that reads a response body through a Gson TypeAdapter and requires the body
 * to be exactly one JSON value. For BaseResponseBean results it records the server time, runs the
 * start-up check, and throws ResultException on a non-zero code. The body is closed whether
 * parsing succeeds or throws.
 */
package com.norvarel.open.common.api;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.norvarel.api.ResultException;
import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.open.common.utils.AppStartTracker;
import com.norvarel.qukan.basic.LocaleTimeManager;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * @description retrofit2 gson转换器
 */
public class GsonResponseConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    /**
     * Package-private, so instances can only be made by code in this package.
     */
    GsonResponseConverter(Gson gson, TypeAdapter<T> adapter) {
        this.adapter = adapter;
        this.gson = gson;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return parseBody(value);
    }

    public T parseBody(ResponseBody value) throws IOException {
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        try {
            T result = adapter.read((jsonReader));
            // Trailing content after the first value, e.g. two objects back to back, fails here
            // instead of being ignored.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            if (result instanceof BaseResponseBean) {
                BaseResponseBean<?> responseBean = (BaseResponseBean<?>) result;
                // Server time is recorded before the code check, so even an error response updates
                // it.
                LocaleTimeManager.getInstance().setLocaleTime(responseBean.currentTime);
                AppStartTracker.checkServiceFirstOpen();
                //协议
                if (((BaseResponseBean<?>) result).getCode() != 0) {
                    throw new ResultException(((BaseResponseBean<?>) result).getCode(), ((BaseResponseBean<?>) result).getMessage());
                }
            }
            return result;
        } finally {
            // Closing in finally releases the body even when parsing or the code check throws.
            value.close();
        }
    }
}
