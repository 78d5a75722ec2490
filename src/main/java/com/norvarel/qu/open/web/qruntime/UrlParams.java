package com.norvarel.qu.open.web.qruntime;

import com.norvarel.qu.open.web.base.BaseUrlParams;

/**
 * Url parameters of a page in the system web view.
 */
public class UrlParams extends BaseUrlParams {
}
