/*
 * Runs a download as one whole-file worker, with pause and resume. exec prepares an empty
 * destination file, builds the worker and runs it on the calling thread, so it blocks until the
 * download ends or fails. The worker is made under the task's lock and given the task as its
 * locker. pause and resume take the same lock, so they either see the worker or leave pauseFlag
 * for exec to act on.
 */
package com.norvarel.qu.open.mdownload.real.internal;

import com.norvarel.qu.open.mdownload.tools.LocalFileHelper;

import java.io.File;
import java.io.IOException;

public class NoRangeTask implements IDownTask {

    /**
     * Volatile, so a flag written before the worker exists is seen by any thread.
     */
    private volatile boolean pauseFlag = false;

    private final InnerRequest request;

    private ABSDownloadThreadTask threadTask;
    private final static String ERR_PREFIX = "NoRange:";

    public NoRangeTask(InnerRequest request) {
        this.request = request;
    }

    @Override
    public void exec() {
        String destFilePath = request.getDestFilePath();
        LocalFileHelper.checkDestFileDir(destFilePath);
        File destFile = createDestFile(destFilePath);
        // Only destFile matters here; each numeric field is -1 and the last argument is null.
        FilePart filePart = new FilePart(-1, -1L, -1L, destFile, null);
        // Passes this task as the locker the worker waits on while paused, which resume wakes
        // through notifyAll. A pause that came before the worker existed is handed to it.
        synchronized (this) {
            threadTask = new NoRangeDownloadWoker(getMark(),request.downloadUrl,filePart,this);
            if (pauseFlag) {
                threadTask.pause();
            }
        }
        try {
            // Runs on the calling thread; any checked exception is wrapped, so exec only throws
            // unchecked exceptions.
            threadTask.call();
        }catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getMark() {
        return request.getMark();
    }

    @Override
    public long getTotalLength() {
        return request.getLength();
    }

    /**
     * Makes sure destFilePath ends up as a new, empty file. A directory at that path is refused,
     * an existing file is deleted, and an IOException becomes a RuntimeException with the cause
     * kept.
     */
    private static File createDestFile(String destFilePath) {
        File destFile = new File(destFilePath);
        try {
            if (destFile.exists()) {
                if (destFile.isDirectory()) {
                    throw new RuntimeException(ERR_PREFIX + "The specified dest path is directory");
                }
                //delete if file exist
                if (!destFile.delete()) {
                    throw new RuntimeException(ERR_PREFIX + "The specified dest path is directory");
                }
            }
            // createNewFile returns false if the file is there again, so that case is reported
            // instead of writing into it.
            if (!destFile.createNewFile()) {
                throw new RuntimeException(ERR_PREFIX + "internal error: file file exist after check");
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(ERR_PREFIX + "exception when create file", e);
        }

        return destFile;
    }

    @Override
    public synchronized void pause() {
        // Before exec has made the worker, the pause is kept for it.
        if (threadTask == null) {
            pauseFlag = true;
            return;
        }
        threadTask.pause();
    }

    @Override
    public synchronized void resume() {
        // Before the worker exists, clearing the flag undoes an earlier pause. Once it exists, a
        // worker that is not paused is left alone.
        if (threadTask == null) {
            pauseFlag = false;
        } else if (threadTask.getPauseFlag()) {
            threadTask.resume();
            // Wakes the worker waiting on this task as its locker. This is allowed only because
            // the method holds the monitor; without synchronized it would throw
            // IllegalMonitorStateException.
            notifyAll();
        }
    }
}
