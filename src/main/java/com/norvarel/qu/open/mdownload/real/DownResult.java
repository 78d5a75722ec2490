package com.norvarel.qu.open.mdownload.real;

/**
 * Outcome of a download run synchronously.
 */
public class DownResult {
    public final boolean success;

    public DownResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
