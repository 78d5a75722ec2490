package com.norvarel.bridge.function.ad;

import android.view.ViewGroup;

import com.norvarel.bridge.base.commoninterface.IWebView;

/**
 * A web view that can hold a bidding ad: the ad provider places its view in the web holder.
 */
public interface IBiddingAdWebView extends IWebView {

    ViewGroup getWebHolder();
}
