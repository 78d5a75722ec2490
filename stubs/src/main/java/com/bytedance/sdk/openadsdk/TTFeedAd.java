/*
 * Stand-in for the Pangle (bytedance) ad SDK, which is not served on Maven Central: only the
 * members the app calls. It loads no ad.
 */
package com.bytedance.sdk.openadsdk;

/** A native ad shown in a feed. */
public interface TTFeedAd extends TTNativeAd {
}
