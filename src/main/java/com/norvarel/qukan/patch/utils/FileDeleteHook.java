/*
 * Empties a directory through FileUtils.deleteQuietly. Off the main looper this happens at once;
 * on the main looper it happens two minutes later on one background handler thread, which starts
 * when the class loads. createDeleteThread returns an unstarted thread that removes a whole path
 * with FileUtils.deleteAll, and the caller must start it.
 */
package com.norvarel.qukan.patch.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.norvarel.qukan.patch.PatchLogger;

import java.io.File;
import java.util.HashSet;

/**
 *  在主线程调用时延迟删除文件，其他线程直接删除
 */

public class FileDeleteHook
{
    private static Handler handler;

    static
    {
        HandlerThread handlerThread = new HandlerThread("");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper())
        {
            public void handleMessage(Message msg)
            {
                // Only delete() sends messages, and it always uses what 1.
                if (msg.what == 1)
                {
                    File file = (File)msg.obj;
                    FileUtils.deleteQuietly(file);
                    PatchLogger.info("FileDeleter", "AndPatch clear Directory " + file);
                }
            }
        };
    }

    public static void delete(File file)
    {
        // Any thread other than the main one deletes synchronously.
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            FileUtils.deleteQuietly(file);
            return;
        }

        // 120000 ms is two minutes; the file travels in msg.obj.
        handler.sendMessageDelayed(Message.obtain(null, 1, file), 120000L);
    }

    public static Thread createDeleteThread(final String path)
    {
        if (TextUtils.isEmpty(path))
        {
            // An empty path gives a thread whose run() does nothing, so callers can start it
            // without a null check.
            return new Thread();
        }

        return new Thread()
        {
            public void run()
            {
                FileUtils.deleteAll(new File(path));
            }
        };
    }


    private static final HashSet<File> pendingFiles = new HashSet();
}
