/*
 * Loads the "methodmap" asset into a lookup of method entries keyed by method id, meant to run
 * once as a Runnable before getMethodMap is read. It holds the Application through a SoftReference
 * and does nothing if that reference has been cleared. Each text line becomes one MethodMapEntry.
 */
package com.quaveza.perfmonitor.trace.loader;

import android.app.Application;
import android.util.SparseArray;

import com.quaveza.perfmonitor.trace.model.MethodMapEntry;
import com.quaveza.perfmonitor.utils.IOUtil;
import com.quaveza.perfmonitor.utils.QPerfLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;

public class MethodMapLoader implements Runnable {

    private SparseArray<MethodMapEntry> methodMap;

    private SoftReference<Application> appRef;

    public MethodMapLoader(Application application) {

        this.appRef = new SoftReference<Application>(application);
    }


    /**
     * Returns null until run has created the map.
     */
    public SparseArray<MethodMapEntry> getMethodMap() {


        return methodMap;
    }

    @Override
    public void run() {


        // Only a non-empty map counts as loaded, so an empty result is read again on the next run.
        if (methodMap != null && methodMap.size() > 0) {
            return;
        }

        Application app = appRef.get();
        if (app == null) {
            return;
        }

        QPerfLog.e("QPerf.ParseMethodMapTask", "begin read methodmap");

        methodMap = new SparseArray<MethodMapEntry>();
        InputStream is = null;
        BufferedReader reader = null;
        try {
            is = app.getResources().getAssets().open("methodmap");
            reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while (null != (line = reader.readLine())) {
                MethodMapEntry e = new MethodMapEntry(line);
                // A repeated method id replaces the earlier entry, so the last line wins.
                methodMap.put(e.methodId, e);
            }
        } catch (Exception e) {
            // Any exception, including one from parsing a line, ends the loop. The map keeps
            // whatever entries were read before it.
            e.printStackTrace();
            QPerfLog.logError("QPerf.ParseMethodMapTask", e.getMessage());
        } finally {
            // The reader is closed first, then the underlying asset stream.
            IOUtil.closeQuietly(reader);
            IOUtil.closeQuietly(is);
        }
        QPerfLog.e("QPerf.ParseMethodMapTask", "end read methodmap:%d", methodMap.size());
    }
}
