package com.norvarel.qu.open.web;

public final class R {

    public static final class id {

        public static final int root_view = 0x7f09026c;
    }

    public static final class layout {

        public static final int activity_base_webview = 0x7f0b002d;
    }

    public static final class string {

        public static final int app_name = 0x7f0e0035;
        public static final int error_ssl_cert_invalid = 0x7f0e007b;
    }
}
