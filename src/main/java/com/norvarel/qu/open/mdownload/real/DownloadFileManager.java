/*
 * Maps a download's destination path and md5 to a hidden working directory, named "." plus the
 * md5, beside the destination file. cleanAndCreateWorkingDir makes sure that directory exists,
 * while retriveWorkingPath only reports it when present. Both first consult the static
 * sMethodTrampoline and return its payload when the settings have skipCheck set and async clear.
 */
package com.norvarel.qu.open.mdownload.real;

import com.norvarel.qu.open.mdownload.tools.FileUtil;
import com.norvarel.qu.open.mdownload.tools.LocalFileHelper;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;

public class DownloadFileManager {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * 清理并创建工作目录
     */
    public static File cleanAndCreateWorkingDir(final String md5, final String destFilePath) {

        if (sMethodTrampoline != null) {
            final PatchSettings settings = sMethodTrampoline.invoke(9, 8991, null, new Object[]{md5, destFilePath}, File.class);
            if (settings.skipCheck && !settings.async) {
                return (File) settings.payload;
            }
        }


        File destFileParentDir = LocalFileHelper.checkDestFileDir(destFilePath);
        File workingDir = new File(destFileParentDir, "." + md5);
        // An existing directory is reused with its contents untouched. A plain file occupying the
        // name is deleted so the directory can be made.
        if (workingDir.exists()) {
            if (workingDir.isDirectory()) {
                return workingDir;
            } else {
                FileUtil.deleteFile(workingDir);
            }
        }

        // mkdir creates only the last level, so it fails unless the parent returned by
        // checkDestFileDir exists. A failure surfaces as an unchecked RuntimeException naming the
        // path.
        if (!workingDir.exists() && !workingDir.mkdir()) {
            throw new RuntimeException("failed create tmp path-->" + workingDir);
        }
        return workingDir;
    }


    public static String retriveWorkingPath(String md5, String destFilePath) {
        if (sMethodTrampoline != null) {
            final PatchSettings settings = sMethodTrampoline.invoke(9, 8992, null, new Object[]{md5, destFilePath}, String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }


        File destFile = new File(destFilePath);
        File destFileParentDir = destFile.getParentFile();
        File workingDir = new File(destFileParentDir, "." + md5);
        // Nothing is created here. Example: md5 "abc" with "/sdcard/d/app.apk" gives
        // "/sdcard/d/.abc" if that directory exists, otherwise "/sdcard/d/app.apk" unchanged.
        if (workingDir.exists() && workingDir.isDirectory()) {
            return workingDir.getAbsolutePath();
        } else {
            return destFilePath;
        }
    }
}
