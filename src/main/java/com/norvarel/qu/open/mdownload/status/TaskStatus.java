package com.norvarel.qu.open.mdownload.status;

/**
 * State of one download task: status code, bytes loaded and bytes in all.
 * 1001 unknown, 1003 downloading, 1004 paused, 1005 failed, 1006 done.
 */
public class TaskStatus {
    public static final int UNKNOWN = 1001;
    public static final int DOWNLOADING = 1003;
    public static final int PAUSED = 1004;
    public static final int FAILED = 1005;
    public static final int SUCCESS = 1006;

    public int status = UNKNOWN;
    public long progress = -1L;
    public long total = -1L;

    public TaskStatus() {
    }

    public TaskStatus(int status, long progress, long total) {
        this.status = status;
        this.progress = progress;
        this.total = total;
    }

    public int getStatus() {
        return status;
    }
}
