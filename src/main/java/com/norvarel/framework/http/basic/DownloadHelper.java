/*
 * Keeps resumable-download state on disk: each URL maps to a file named by its MD5 hash in a
 * down_temp folder under the app cache, holding its DownloadInfo as JSON. A caller saves progress
 * with saveBreakpoint and reads it back with loadBreakpoint on a later attempt. writeDownloadFile
 * then writes response bytes into the target file starting at that info's readLength.
 */
package com.norvarel.framework.http.basic;

import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.framework.core.security.Md5Util2;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.http.model.DownloadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.ResponseBody;

public class DownloadHelper {

    public static String getDownloadDir() {
        // With no App or no cache directory there is no base path, so an empty string is returned
        // instead.
        if (App.get() == null || App.get().getCacheDir() == null) {
            return "";
        }

        String dir = App.get().getCacheDir().getAbsolutePath() + File.separator + "down_temp";
        if (!FileUtil.exists(dir)) {
            FileUtil.createDir(dir);
        }
        return dir;
    }

    public static String getTempPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // Hashing the URL gives it a fixed file name whatever characters it holds, so the same URL
        // always finds the same breakpoint file.
        String fileName = Md5Util2.md5(url);
        return getDownloadDir() + File.separator + fileName;
    }

    //保存断点数据
    public static void saveBreakpoint(DownloadInfo info) {
        String content = JSONUtils.toJson(info);
        String filePath = getTempPath(info.url);
        // An empty JSON string is only logged and no file is written.
        if (!TextUtils.isEmpty(content)) {
            AppLogger.debug("save break point success.");
            FileUtil.writeFile(content, filePath, false);
        } else {
            AppLogger.debug("save break point failed.");
        }
    }

    //加载断点数据
    public static DownloadInfo loadBreakpoint(String url) {
        String filePath = getTempPath(url);
        // Null means no breakpoint exists for this URL.
        if (!new File(filePath).exists()) {
            return null;
        }

        String content = FileUtil.readFile(filePath);
        return JSONUtils.fromJson(content, DownloadInfo.class);
    }

    public static void writeDownloadFile(ResponseBody res, File file, DownloadInfo downloadInfo) throws IOException {

        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        RandomAccessFile randomAccessFile = null;
        try {
            // In rwd mode each write of file content is made to reach the storage device
            // synchronously.
            randomAccessFile = new RandomAccessFile(file, "rwd");
            //文件指针移动到readLength位置
            randomAccessFile.seek(downloadInfo.readLength);
            byte[] buffer = new byte[1024 * 4];
            int length;
            InputStream is = res.byteStream();

            // Copies in 4 KB chunks until the stream ends; downloadInfo.readLength is not updated
            // here, so tracking progress is up to the caller.
            while ((length = is.read(buffer)) != -1) {
                randomAccessFile.write(buffer, 0, length);
            }
            res.byteStream().close();
            randomAccessFile.close();
        } catch (IOException e) {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
            throw new IOException(e.getMessage());
        } catch (Exception e) {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
            throw new IOException(e);
        }
    }

}
