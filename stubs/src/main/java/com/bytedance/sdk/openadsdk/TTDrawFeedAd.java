/*
 * Stand-in for the Pangle (bytedance) ad SDK, which is not served on Maven Central: only the
 * members the app calls. It loads no ad.
 */
package com.bytedance.sdk.openadsdk;

/** A full-screen feed ad. */
public interface TTDrawFeedAd extends TTFeedAd {
}
