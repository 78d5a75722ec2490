/*
 * Base for download workers that run as Callable<File> over a URL, a task mark and one FilePart,
 * with a lock object passed in by the creator. pause and resume only set or clear a volatile flag.
 * The worker itself must call checkPause between steps, and checkPause waits on pauseLock while
 * the flag is set. Clearing the flag does not by itself wake a worker already waiting; that takes
 * a notify on pauseLock.
 */
package com.norvarel.qu.open.mdownload.real.internal;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;
import java.util.concurrent.Callable;

public abstract class ABSDownloadThreadTask implements Callable<File> {
    /**
     * Read/write buffer of 8 KiB, i.e. 8192 bytes.
     */
    public static final int BUFFER_SIZE = 8 * 1024;
    public static final String MAGIC = "1024qttd";
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Encoded with the platform default charset; MAGIC_LEN is the resulting byte count, not the
     * string length.
     */
    public static final byte[] MAGIC_BYTES = MAGIC.getBytes();
    public static final int MAGIC_LEN = MAGIC_BYTES.length;

    protected String url, mark;
    protected FilePart filePart;
    protected final Object pauseLock;

    /**
     * Volatile so that a flag set by pause on one thread is seen by the worker's next checkPause.
     */
    protected volatile boolean pauseFlag;

    protected ABSDownloadThreadTask(String mark, String url, FilePart filePart, Object pauseLock) {
        this.mark = mark;
        this.url = url;
        this.filePart = filePart;
        this.pauseLock = pauseLock;
    }

    public void pause() {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 9030, this, new Object[]{}, void.class);
            if (ret.skipCheck && !ret.async) {
                return;
            }
        }
        pauseFlag = true;
    }

    public void resume() {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 9031, this, new Object[]{}, void.class);
            if (ret.skipCheck && !ret.async) {
                return;
            }
        }
        pauseFlag = false;
    }

    /**
     * Blocks the worker while paused; an interrupt during the wait ends the task with
     * InterruptedException. The flag is rechecked under the lock after every wake-up.
     */
    protected void checkPause() throws InterruptedException {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(4, 9032, this, new Object[]{}, void.class);
            if (ret.skipCheck && !ret.async) {
                return;
            }
        }
        synchronized (pauseLock) {
            while (pauseFlag) {
                pauseLock.wait();
            }
        }
    }

    public boolean getPauseFlag() {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 9033, this, new Object[]{}, boolean.class);
            if (ret.skipCheck && !ret.async) {
                return (boolean) ret.payload;
            }
        }
        return pauseFlag;
    }
}
