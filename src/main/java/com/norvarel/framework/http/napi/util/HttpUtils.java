/*
 * Static helpers for the napi HTTP layer. One group builds and combines request parameters: the
 * fixed device and app set, a merge with per-request pairs, a name-to-value map, and a signature
 * string made by native code from the sorted pairs. Another group works on the shared client from
 * OkHttpUtils: it cancels calls by request tag and builds a Dns that asks a StringLookup before
 * the system resolver. The class keeps no mutable state; CRLF is its only field.
 */
package com.norvarel.framework.http.napi.util;

import android.app.Application;
import android.support.annotation.NonNull;
import android.util.Log;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.location.LocationHelper;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.StringLookup;
import com.norvarel.framework.http.okhttp.OkHttpUtils;
import com.norvarel.qukan.utils.NativeUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.internal.Util;

public class HttpUtils {

    /**
     * Line terminator bytes, carriage return then line feed.
     */
    public static final byte[] CRLF = new byte[]{'\r', '\n'};

    /**
     * Joins the pairs as name=value separated by '&' and passes the result to
     * NativeUtils.getInnoSoInfo. For example, sorted pairs (x,1),(y,2) give "x=1&y=2". Values are
     * not encoded, and a null value is appended as the text "null". Any Throwable from building or
     * native signing gives "" instead of an exception.
     */
    public static String signParams(List<NameValueUtils.NameValuePair> nvps) {
        if (nvps == null || nvps.isEmpty()) {
            return "";
        }

        // This sorts the caller's list in place using NameValuePair's own ordering, so the same
        // pairs give the same string whatever order they were added in.
        Collections.sort(nvps);
        StringBuilder paramsBuilder = new StringBuilder();
        try {
            String name;
            String value;
            for (NameValueUtils.NameValuePair nvp : nvps) {
                name = nvp.getName();
                value = nvp.getValue();
                paramsBuilder.append(name)
                        .append("=")
                        .append(value)
                        .append("&");
            }

            // This drops the trailing '&'. The list is non-empty here, so the builder holds at
            // least "=&" and the cut can't go negative.
            String paramsStr = paramsBuilder.substring(0, paramsBuilder.length() - 1);
            return NativeUtils.getInnoSoInfo(paramsStr);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Hands the task to ThreadUtil's background runner and doesn't wait for it.
     */
    public static void runInBackground(Runnable runnable) {
        ThreadUtil.runOnBackground(runnable);
    }

    /**
     * If one list is null or empty, the other is returned as it is, with no copy, and that may be
     * null. Otherwise it returns a new list: the common pairs first, then each custom pair that
     * isn't equal to a common one.
     */
    public static List<NameValueUtils.NameValuePair> mergeParams(List<NameValueUtils.NameValuePair> commonNvps, List<NameValueUtils.NameValuePair> customNvps) {
        if (commonNvps == null || commonNvps.isEmpty()) {
            return customNvps;
        }

        if (customNvps == null || customNvps.isEmpty()) {
            return commonNvps;
        }

        List<NameValueUtils.NameValuePair> result = new ArrayList<>(commonNvps);
        for (NameValueUtils.NameValuePair customNvp : customNvps) {
            // This checks only commonNvps, not result. Two equal custom pairs are both added,
            // while a custom pair equal to a common one is dropped in favour of the common one.
            if (commonNvps.contains(customNvp)) {
                continue;
            }

            result.add(customNvp);
        }

        return result;
    }

    /**
     * Never returns null. If a name appears more than once, the later pair's value replaces the
     * earlier one.
     */
    public static Map<String,String> toParamMap(List<NameValueUtils.NameValuePair> nvps){
       Map<String,String> parameters=new HashMap<>();
        if (null==nvps||nvps.isEmpty()){
            return parameters;
        }
        for(NameValueUtils.NameValuePair pair:nvps){
            parameters.put(pair.getName(),pair.getValue());
        }
        return parameters;

    }

    /**
     * Reads in 4096-byte chunks until read returns -1 or 0. The stream is always closed, so the
     * caller gives it up. A null stream gives null rather than an empty array.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        }

        byte[] buffer = new byte[4096];
        int len;
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }

            return outputStream.toByteArray();
        } finally {
            // This runs on an exception too, so a failed read still releases the stream.
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    @NonNull
    public static List<NameValueUtils.NameValuePair> buildCommonParams() {
        List<NameValueUtils.NameValuePair> nvps = new ArrayList<>();
        Application application = App.get();
        double[] location = LocationHelper.loadCachedLocation(application);
        nvps.add(new NameValueUtils.NameValuePair("deviceCode", DeviceUtil.getDeviceId(application)));
        nvps.add(new NameValueUtils.NameValuePair("version", AppUtil.getVersionCode() + ""));
        nvps.add(new NameValueUtils.NameValuePair("OSVersion", DeviceUtil.getOsVersion()));
        nvps.add(new NameValueUtils.NameValuePair("dtu", AppUtil.getChannel(application)));
        // Relies on the cached location array having at least two entries: index 0 is sent as lat
        // and index 1 as lon.
        nvps.add(new NameValueUtils.NameValuePair("lat", String.valueOf(location[0])));
        nvps.add(new NameValueUtils.NameValuePair("lon", String.valueOf(location[1])));
        nvps.add(new NameValueUtils.NameValuePair("network", NetworkUtil.getNetworkTypeName(application)));
        nvps.add(new NameValueUtils.NameValuePair("time", System.currentTimeMillis() + ""));
        nvps.add(new NameValueUtils.NameValuePair("uuid", DeviceUtil.getUuid(application)));
        nvps.add(new NameValueUtils.NameValuePair("versionName",AppUtil.getVersionName()));
        return nvps;
    }

    @NonNull
    public static Map<String,Object> buildCommonParamMap(){
        List<NameValueUtils.NameValuePair> ps=buildCommonParams();
        Map<String,Object> vals=new HashMap<>();
        for(NameValueUtils.NameValuePair pair:ps){
            vals.put(pair.getName(),pair.getValue());
        }
        return vals;

    }

    /**
     * Cancels the OkHttp calls sent with the request's tag and closes the request.
     */
    public static void cancelRequest(HttpRequest request) {
        if (request == null) {
            return;
        }
        Object tag = request.tag();
        // A request without a tag matches no call, but it is still closed below.
        if (tag != null) {
            Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
            // Queued and running calls are both scanned, so a call that has already started is
            // cancelled as well. Matching uses equals on the tag.
            for (Call call : dispatcher.queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : dispatcher.runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
        closeQuietly(request);
    }

    public static void closeQuietly(Closeable closeable) {
        Util.closeQuietly(closeable);
    }

    public static Dns createDns(StringLookup lookup) {
        return new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                try {
                    String[] hosts = lookup.lookup(hostname);
                    Log.d("napi", "dns [" + hostname + " -> " + hosts + "]");
                    if (hosts == null || hosts.length == 0) {
                        return SYSTEM.lookup(hostname);
                    }

                    if (hosts.length == 1) {
                        Log.d("napi", "dns [" + hostname + " -> " + hosts[0] + "]");
                        return Arrays.asList(InetAddress.getByName(hosts[0]));
                    }

                    if (hosts.length == 2) {
                        Log.d("napi", "dns [" + hostname + " -> " + hosts[0] + "/" + hosts[1] + "]");
                        return Arrays.asList(InetAddress.getByName(hosts[0]), InetAddress.getByName(hosts[1]));
                    }

                    return SYSTEM.lookup(hostname);
                } catch (Throwable e) {
                    e.printStackTrace();
                    try {
                        return SYSTEM.lookup(hostname);
                    } catch (Exception exception) {
                        UnknownHostException unknownHostException = new UnknownHostException("dns returned no addresses for " + hostname);
                        unknownHostException.initCause(exception);
                        throw unknownHostException;
                    }
                }
            }
        };
    }

    /**
     * Returns true only if the handler implements the Background marker. A null handler gives
     * false.
     */
    public static <T> boolean isBackground(HttpRequestHandler<T> handler) {
        return handler instanceof HttpRequestHandler.Background;
    }
}
