/*
 * Carries one HTTP call's record: ids, status code, header and body sizes, a timestamp for each
 * call phase, and text fields for host, url, protocol, proxy and socket addresses. All fields are
 * public, so whoever fills the record writes them directly. toString renders the record as JSON
 * object text, which NetTracer parses back with JSONObject, so that output must stay valid JSON.
 */
package com.quaveza.perfmonitor.net.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class OkHttpData implements Serializable {
    /**
     * Treated as nanoseconds: toString writes it converted to milliseconds, unlike every other
     * timestamp.
     */
    public long init;

    /**
     * NetTracer.report compares this with the max call number, and values below it are reported
     * without sampling.
     */
    public long callId;
    /**
     * Above the low call-id range, NetTracer.report drops the record when this exceeds the
     * configured report rate.
     */
    public long randomId;
    public int code;
    public long requestHeaderSize;
    public long requestBodySize;
    public long responseHeaderSize;
    public long responseBodySize;

    /**
     * The phase timestamps from here down are written to the output exactly as stored, with no
     * unit conversion.
     */
    public long callStart;
    public long dnsStart;
    public long dnsEnd;
    public long connectStart;
    public long secureConnectStart;
    public long secureConnectEnd;
    public long connectEnd;
    public long connectFailed;
    public long connectionAcquired;
    public long requestHeadersStart;
    public long requestHeadersEnd;
    public long requestBodyStart;
    public long requestBodyEnd;
    public long responseHeadersStart;
    public long responseHeadersEnd;
    public long responseBodyStart;
    public long responseBodyEnd;
    public long connectionReleased;
    public long callEnd;
    public long callFailed;
    public String errType;
    public String host;
    public String url;
    public String protocol;
    /**
     * Unlike host and url, the text fields from errType onward are written only when non-empty.
     */
    public String proxyType;
    public String inetSocketAddress;
    public String proxySocketAddress;

    @Override
    public String toString() {
        // Builds the text by hand; every value, numbers included, is wrapped in double quotes, so
        // a parser sees strings, e.g. code 200 becomes "code":"200".
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append("\"").append("callId").append("\":\"");
        sb.append(callId);
        sb.append("\",");

        sb.append("\"").append("randomId").append("\":\"");
        sb.append(randomId);
        sb.append("\",");

        sb.append("\"").append("host").append("\":\"");
        // StringBuilder appends a null host or url as the text null, so these keys are always
        // present.
        sb.append(host);
        sb.append("\",");
        sb.append("\"").append("url").append("\":\"");
        sb.append(url);
        sb.append("\",");

        sb.append("\"").append("code").append("\":\"");
        sb.append(code);
        sb.append("\",");

        sb.append("\"").append("requestHeaderSize").append("\":\"");
        sb.append(requestHeaderSize);
        sb.append("\",");
        sb.append("\"").append("requestBodySize").append("\":\"");
        sb.append(requestBodySize);
        sb.append("\",");
        sb.append("\"").append("responseHeaderSize").append("\":\"");
        sb.append(responseHeaderSize);
        sb.append("\",");
        sb.append("\"").append("responseBodySize").append("\":\"");
        sb.append(responseBodySize);
        sb.append("\",");

        sb.append("\"").append("init").append("\":\"");
        // Converts nanoseconds to milliseconds, dropping any fraction, e.g. 2500000000 becomes
        // 2500.
        sb.append(TimeUnit.NANOSECONDS.toMillis(init));
        sb.append("\",");

        sb.append("\"").append("callStart").append("\":\"");
        sb.append(callStart);
        sb.append("\",");
        sb.append("\"").append("dnsStart").append("\":\"");
        sb.append(dnsStart);
        sb.append("\",");
        sb.append("\"").append("dnsEnd").append("\":\"");
        sb.append(dnsEnd);
        sb.append("\",");
        sb.append("\"").append("connectStart").append("\":\"");
        sb.append(connectStart);
        sb.append("\",");
        sb.append("\"").append("secureConnectStart").append("\":\"");
        sb.append(secureConnectStart);
        sb.append("\",");
        sb.append("\"").append("secureConnectEnd").append("\":\"");
        sb.append(secureConnectEnd);
        sb.append("\",");
        sb.append("\"").append("connectEnd").append("\":\"");
        sb.append(connectEnd);
        sb.append("\",");
        sb.append("\"").append("connectFailed").append("\":\"");
        sb.append(connectFailed);
        sb.append("\",");
        sb.append("\"").append("connectionAcquired").append("\":\"");
        sb.append(connectionAcquired);
        sb.append("\",");

        sb.append("\"").append("requestHeadersStart").append("\":\"");
        sb.append(requestHeadersStart);
        sb.append("\",");
        sb.append("\"").append("requestHeadersEnd").append("\":\"");
        sb.append(requestHeadersEnd);
        sb.append("\",");
        sb.append("\"").append("requestBodyStart").append("\":\"");
        sb.append(requestBodyStart);
        sb.append("\",");
        sb.append("\"").append("requestBodyEnd").append("\":\"");
        sb.append(requestBodyEnd);
        sb.append("\",");
        sb.append("\"").append("responseHeadersStart").append("\":\"");
        sb.append(responseHeadersStart);
        sb.append("\",");
        sb.append("\"").append("responseHeadersEnd").append("\":\"");
        sb.append(responseHeadersEnd);
        sb.append("\",");
        sb.append("\"").append("responseBodyStart").append("\":\"");
        sb.append(responseBodyStart);
        sb.append("\",");
        sb.append("\"").append("responseBodyEnd").append("\":\"");
        sb.append(responseBodyEnd);
        sb.append("\",");
        sb.append("\"").append("connectionReleased").append("\":\"");
        sb.append(connectionReleased);
        sb.append("\",");
        sb.append("\"").append("callEnd").append("\":\"");
        sb.append(callEnd);
        sb.append("\",");

        // The last always-present field closes without a comma, so each optional field below
        // starts with its own leading comma to keep the separators valid.
        sb.append("\"").append("callFailed").append("\":\"");
        sb.append(callFailed);
        sb.append("\"");

        // TextUtils.isEmpty treats null and empty alike, so an unset or blank errType leaves the
        // key out entirely.
        if (!TextUtils.isEmpty(errType)) {
            sb.append(",");
            sb.append("\"").append("errType").append("\":\"");
            sb.append(errType);
            sb.append("\"");
        }

        if (!TextUtils.isEmpty(protocol)) {
            sb.append(",");
            sb.append("\"").append("protocol").append("\":\"");
            sb.append(protocol);
            sb.append("\"");
        }

        if (!TextUtils.isEmpty(proxyType)) {
            sb.append(",");
            sb.append("\"").append("proxyType").append("\":\"");
            sb.append(proxyType);
            sb.append("\"");
        }

        if (!TextUtils.isEmpty(inetSocketAddress)) {
            sb.append(",");
            sb.append("\"").append("inetSocketAddress").append("\":\"");
            sb.append(inetSocketAddress);
            sb.append("\"");
        }

        if (!TextUtils.isEmpty(proxySocketAddress)) {
            sb.append(",");
            sb.append("\"").append("proxySocketAddress").append("\":\"");
            sb.append(proxySocketAddress);
            sb.append("\"");
        }

        // Closes the object; when every optional field is empty, the output ends right after
        // callFailed.
        sb.append("}");
        return sb.toString();
    }
}
