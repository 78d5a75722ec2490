/*
 * Downloads a URL into one file over a single connection, for servers that do not support ranged
 * requests. execute takes the destination from the InnerRequest and makes sure its directory
 * exists. It then replaces any existing file with a fresh empty one through createFile and hands
 * that file to a NoRangeDownloadTask, which streams the whole response into it. getName and
 * getLength pass through the request's name and content length. Each method first checks the
 * static sMethodTrampoline: if it is set and returns settings with skipCheck and not async, the
 * method returns that payload instead of running its own body.
 */
package com.norvarel.framework.multidown.real.internal;

import com.norvarel.framework.multidown.tools.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 用于服务不支持Range请求的情况。
 * 多线程下载不可用，仅使用单线程下载。
 *
 */
public class DirectDownloadTask implements DownloadTask {
    /**
     * Static hook shared by all instances; while it is null, every method runs its own body.
     */
    public static com.norvarel.qukan.patch.MethodTrampoline sMethodTrampoline;



    private final InnerRequest request;

    public DirectDownloadTask(InnerRequest request) {
        this.request = request;
    }

    @Override
    public void execute() {
        {
            com.norvarel.qukan.patch.MethodTrampoline mt = sMethodTrampoline;
            if (mt != null) {
                com.norvarel.qukan.patch.PatchSettings ret = mt.invoke(1, 2219, this, new java.lang.Object[0], void.class);
                if (ret.skipCheck && !ret.async) return;
            }
        }
        String destPath = request.getPath();
        FileUtils.ensureDir(destPath);
        File tempFile = createFile(destPath);
        // The segment carries only the file to write into. The task name goes in the url slot,
        // where NoRangeDownloadTask uses it as the progress key, and the request URL goes in the
        // path slot, from which that task builds the HTTP request.
        NoRangeDownloadTask noRangeDownloadTask = new NoRangeDownloadTask(getName(), request.url, new DownloadSegment(-1, -1, -1, tempFile, null));
        try {
            noRangeDownloadTask.downloadToFile();
        } catch (Exception e) {
            // execute declares no checked exceptions, so any download failure leaves here wrapped
            // in an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getName() {
        {
            com.norvarel.qukan.patch.MethodTrampoline mt = sMethodTrampoline;
            if (mt != null) {
                com.norvarel.qukan.patch.PatchSettings ret = mt.invoke(1, 2220, this, new java.lang.Object[0], String.class);
                if (ret.skipCheck && !ret.async) return (java.lang.String)ret.payload;
            }
        }
        return request.getName();
    }

    @Override
    public long getLength() {
        {
            com.norvarel.qukan.patch.MethodTrampoline mt = sMethodTrampoline;
            if (mt != null) {
                com.norvarel.qukan.patch.PatchSettings ret = mt.invoke(1, 2221, this, new java.lang.Object[0], long.class);
                if (ret.skipCheck && !ret.async) return (java.lang.Long)ret.payload;
            }
        }
        return request.getContentLength();
    }

    private static File createFile(String destPath) {
        {
            com.norvarel.qukan.patch.MethodTrampoline mt = sMethodTrampoline;
            if (mt != null) {
                com.norvarel.qukan.patch.PatchSettings ret = mt.invoke(10, 2222, null, new java.lang.Object[]{destPath}, File.class);
                if (ret.skipCheck && !ret.async) return (java.io.File)ret.payload;
            }
        }
        File file = new File(destPath);
        try {
            // An existing directory at the path aborts the download, and an existing file is
            // deleted so the download starts from zero bytes.
            if (file.exists()) {
                if (file.isDirectory()) {
                    throw new RuntimeException("NoRange:The specified dest path is directory");
                }
                if (!file.delete()) {
                    throw new RuntimeException("NoRange:The specified dest path is directory");
                }
            }
            // createNewFile returns false if something recreated the path between the delete and
            // this call, and that case throws too.
            if (file.createNewFile()) {
                return file;
            }
            throw new RuntimeException("NoRange:internal error: file file exist after check");
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("NoRange:exception when create file", e);
        }
    }
}
