/*
 * Probes a URL with a HEAD request carrying Range: bytes=0- and reports whether the server accepts
 * byte ranges, together with its Content-Length. checkRangeSupport sends the request through
 * IOUtil.download, reads Content-Range, Accept-Ranges and Content-Length from the returned header
 * map through the helper methods, and packs the result into a Resp. As in RangeTask, each method
 * first defers to sMethodTrampoline and returns its payload when skipCheck is set and async is
 * not.
 */
package com.norvarel.qu.open.mdownload.real.internal;

import com.norvarel.qu.open.mdownload.real.internal.urlconnection.IOUtil;
import com.norvarel.qu.open.mdownload.tools.DownloadLogger;
import com.norvarel.qu.open.mdownload.tools.StringUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

public class UrlChecker {
    private static final String ERR_PREFIX = "Checker:";
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Returns null for an empty URL and throws a RuntimeException whose message starts with
     * range_check when the request fails; otherwise it returns a Resp.
     */
    public static Resp checkRangeSupport ( String url ) {
        MethodTrampoline sMethodTrampoline = UrlChecker.sMethodTrampoline;
        if ( sMethodTrampoline != null ) {
            PatchSettings patch = sMethodTrampoline.invoke( 9, 9109, null, new Object[]{ url }, Resp.class );
            if ( patch.skipCheck && !patch.async ) {
                return (Resp) patch.payload;
            }
        }
        if( StringUtils.isEmpty(url)){
            return null;
        }

        HashMap< String , String > requestHeader = new HashMap<>();
        // An open-ended range from byte 0 covers the whole resource, so a range-capable server can
        // answer with 206 Partial Content.
        requestHeader.put( "Range" , "bytes=0-" );

        HashMap< String , List< String >> resultHeaders = new HashMap<>();
        int respCode = 0;
        try {
            respCode = IOUtil.download( url , "HEAD" , requestHeader , resultHeaders );
        } catch (Exception e ){
            throw new RuntimeException("range_check "+e.getMessage(), e);
        }
        final String contentRange = contentRange( resultHeaders );
        final String acceptRanges = acceptRanges( resultHeaders );

        // Any one signal is enough: a 206 status, any Content-Range header, or an Accept-Ranges
        // value other than empty or none. A 200 reply with Accept-Ranges: bytes counts as support,
        // while a 200 with Accept-Ranges: none and no Content-Range does not.
        boolean supportRange = ( respCode == HttpURLConnection.HTTP_PARTIAL
                || !StringUtils.isEmpty( contentRange )
                || !( StringUtils.isEmpty( acceptRanges ) || "none".equals( acceptRanges ) ) );

        // 0 when the header is missing and -1 when it is not a number, so callers can tell the two
        // apart.
        long contentLength = contentLength( resultHeaders );
        DownloadLogger.d( "QDown" , "content-length-->" + contentLength );

        return new Resp( supportRange , contentLength );
    }

    /**
     * Returns the header's value list as rendered by List.toString, such as [bytes 0-99/100], so a
     * present header yields a non-empty string even when its list is empty ("[]"); the plain
     * HashMap matches the key only exactly as written.
     */
    private static String contentRange ( HashMap< String , List< String >> resultHeaders ) {
        MethodTrampoline sMethodTrampoline = UrlChecker.sMethodTrampoline;
        if ( sMethodTrampoline != null ) {
            PatchSettings patch = sMethodTrampoline.invoke( 10, 9110, null, new Object[]{ resultHeaders }, String.class );
            if ( patch.skipCheck && !patch.async ) {
                return (String) patch.payload;
            }
        }
        final String key = "Content-Range";
        List< String > values = resultHeaders.get( key );
        if ( values != null ) {
            return values.toString();
        }

        return "";
    }

    private static String acceptRanges ( HashMap< String , List< String >> resultHeaders ) {
        MethodTrampoline sMethodTrampoline = UrlChecker.sMethodTrampoline;
        if ( sMethodTrampoline != null ) {
            PatchSettings patch = sMethodTrampoline.invoke( 10, 9111, null, new Object[]{ resultHeaders }, String.class );
            if ( patch.skipCheck && !patch.async ) {
                return (String) patch.payload;
            }
        }
        final String key = "Accept-Ranges";
        List< String > values = resultHeaders.get( key );
        // Only the first value is used, so a header value "none" matches the comparison with
        // "none" in checkRangeSupport.
        if ( values != null && values.size() > 0 ) {
            return values.get( 0 );
        }

        return "";
    }

    /**
     * Parses only the first Content-Length value; a missing header gives 0, while a present but
     * malformed value gives -1 through stringToLong.
     */
    private static long contentLength ( HashMap< String , List< String >> resultHeaders ) {
        MethodTrampoline sMethodTrampoline = UrlChecker.sMethodTrampoline;
        if ( sMethodTrampoline != null ) {
            PatchSettings patch = sMethodTrampoline.invoke( 10, 9112, null, new Object[]{ resultHeaders }, long.class );
            if ( patch.skipCheck && !patch.async ) {
                return (Long) patch.payload;
            }
        }
        final String key = "Content-Length";
        List< String > values = resultHeaders.get( key );
        if ( values != null && values.size() > 0 ) {
            return stringToLong( values.get( 0 ) );
        }

        return 0L;
    }

    /**
     * Returns -1 for null or for any string Long.parseLong rejects, such as a decimal; no trimming
     * is done, so " 42" also gives -1.
     */
    private static long stringToLong ( String value ) {
        MethodTrampoline sMethodTrampoline = UrlChecker.sMethodTrampoline;
        if ( sMethodTrampoline != null ) {
            PatchSettings patch = sMethodTrampoline.invoke( 10, 9113, null, new Object[]{ value }, long.class );
            if ( patch.skipCheck && !patch.async ) {
                return (Long) patch.payload;
            }
        }
        if ( value == null ) {
            return -1;
        }
        long result = -1L;
        try {
            result = Long.parseLong( value );
        } catch ( NumberFormatException e ) {
            // not a number: keep -1
        }
        return result;
    }

    /**
     * Result of one range check: the fields are set only by the constructor and read through
     * getters that this class's own sMethodTrampoline can override.
     */
    public static class Resp {
        public static MethodTrampoline sMethodTrampoline;
        private boolean supportRange;

        private long contentLength;

        public Resp ( boolean supportRange , long contentLength ) {
            this.supportRange = supportRange;
            this.contentLength = contentLength;
        }

        public boolean isSupportRange () {
            MethodTrampoline sMethodTrampoline = Resp.sMethodTrampoline;
            if ( sMethodTrampoline != null ) {
                PatchSettings patch = sMethodTrampoline.invoke( 1, 9114, this, new Object[0], boolean.class );
                if ( patch.skipCheck && !patch.async ) {
                    return (Boolean) patch.payload;
                }
            }
            return supportRange;
        }

        public long getContentLength () {
            MethodTrampoline sMethodTrampoline = Resp.sMethodTrampoline;
            if ( sMethodTrampoline != null ) {
                PatchSettings patch = sMethodTrampoline.invoke( 1, 9115, this, new Object[0], long.class );
                if ( patch.skipCheck && !patch.async ) {
                    return (Long) patch.payload;
                }
            }
            return contentLength;
        }
    }
}
