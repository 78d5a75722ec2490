package com.norvarel.framework.router;

import android.net.Uri;
import android.os.Bundle;

/**
 * One navigation: the uri asked for, the extras handed to the target and the intent flags.
 */
public class RouteRequest {

    private final Uri uri;
    /**
     * The bundle is made here and is never null. Extras are added through getExtras().
     */
    private final Bundle extras = new Bundle();
    private int flags;
    private int enterAnim;
    private int exitAnim;

    public RouteRequest(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void addFlags(int flags) {
        // Flags are OR'd together, so adding never clears earlier ones.
        this.flags |= flags;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * This is package-private, so only the router package sets the animation.
     */
    void setAnim(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }
}
