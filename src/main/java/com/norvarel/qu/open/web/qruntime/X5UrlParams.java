package com.norvarel.qu.open.web.qruntime;

import com.norvarel.qu.open.web.x5.BaseUrlParams;

/**
 * Url parameters of a page in the X5 web view.
 */
public class X5UrlParams extends BaseUrlParams {
}
