/*
 * Supplies BasePatchResolver with the patch archive, reusing a workspace copy whose length matches
 * patchConfig.length. Otherwise it downloads patchConfig.url with an HTTP GET into that same file.
 * The allowDownload flag is true through the public constructor. When it is false, a missing file
 * ends in IOException instead of a download.
 */
package com.norvarel.qukan.patch.patchresolver;

import android.app.Application;

import com.norvarel.qukan.patch.PatchLogger;
import com.norvarel.qukan.patch.bean.PatchItem;
import com.norvarel.qukan.patch.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemotePatchResolver extends BasePatchResolver implements PatchResolver {
    private final boolean allowDownload;

    public RemotePatchResolver(Application application, String resolverId, String processName,
                               PatchItem patchConfig, File baseDir
    ) {
        this(application, resolverId, processName, patchConfig, baseDir, true);
    }

    /**
     * Protected so that subclasses can pass false for allowDownload.
     */
    protected RemotePatchResolver(Application application, String resolverId, String processName,
                                  PatchItem patchConfig, File baseDir, boolean allowDownload) {
        super(application, resolverId, processName, baseDir, patchConfig);
        this.allowDownload = allowDownload;
    }

    @Override
    protected File fetchPatchFile() throws IOException {
        String patchName = patchConfig.name;
        String version = patchConfig.version;
        File baseDir = getWorkspace();
        File patchFile = new File(baseDir, patchConfig.name);
        // A partial or stale file fails this length test and is removed before any download is
        // tried.
        if (FileUtils.isNormalFile(patchFile) && patchFile.length() == patchConfig.length) {
            PatchLogger.debug("RemotePatchResolver", "Remote patch " + patchName + ":" + version + " exist!");
            return patchFile;
        }

        // 删除无效的补丁文件
        FileUtils.deleteAll(patchFile);

        PatchLogger.debug("RemotePatchResolver", "Remote patch " + patchName + ":" + version + " Not exist!");

        if (!allowDownload) {
            PatchLogger.debug("RemotePatchResolver", "Remote patch " + patchName + ":" + version + " Cannot download!");
            throw new IOException("Remote patch " + patchName + ":" + version + " Cannot download!");
        }

        URL url = new URL(patchConfig.url);
        HttpURLConnection conn = null;
        InputStream in = null;

        try {
            conn = (HttpURLConnection) url.openConnection();
            FileUtils.applyTrustAll(conn);

            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(30 * 1000); // 30s

            in = conn.getInputStream();

            //noinspection ResultOfMethodCallIgnored
            FileUtils.copyStreamToFile(in, patchFile);
            // The saved size must equal patchConfig.length exactly; e.g. a 900-byte body for a
            // 1000-byte config throws. The bad file is left in place, and the next call's length
            // check deletes it.
            if (!FileUtils.isNormalFile(patchFile) || patchFile.length() != patchConfig.length) {
                throw new IOException("Save patch failed!");
            }

            PatchLogger.debug("RemotePatchResolver", "Remote patch " + patchName + ":" + version + " Download success!");
        } finally {
            // The connection is disconnected and the stream closed whether the download succeeded
            // or threw.
            if (conn != null) {
                conn.disconnect();
            }

            FileUtils.closeQuietly(in);
        }

        return patchFile;
    }

}
