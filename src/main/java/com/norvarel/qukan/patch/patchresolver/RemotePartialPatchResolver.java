/*
 * Resolves a patch only from an archive already sitting in its workspace and never downloads.
 * fetchPatchFile accepts the file named after the patch when it is a normal file whose length
 * equals patchConfig.length. Any other file is deleted, and an IOException is thrown, which
 * resolve wraps when no cached entry exists.
 */
package com.norvarel.qukan.patch.patchresolver;

import android.app.Application;

import com.norvarel.qukan.patch.PatchLogger;
import com.norvarel.qukan.patch.bean.PatchItem;
import com.norvarel.qukan.patch.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class RemotePartialPatchResolver extends BasePatchResolver implements PatchResolver {

    public RemotePartialPatchResolver(Application application, String resolverId, String processName,
                                      PatchItem patchConfig, File baseDir
    ) {
        super(application, resolverId, processName, baseDir, patchConfig);
    }


    /**
     * 不下载补丁，只使用工作目录中已存在且长度一致的补丁文件
     *
     * @return 补丁文件
     */
    @Override
    protected File fetchPatchFile() throws IOException {
        String patchName = patchConfig.name;
        String version = patchConfig.version;
        File baseDir = getWorkspace();
        File patchFile = new File(baseDir, patchConfig.name);
        // Length is the only check here; the MD5 is verified later in createPatch. For example, a
        // 1000-byte leftover against a configured 1024 fails and is deleted.
        if (FileUtils.isNormalFile(patchFile) && patchFile.length() == patchConfig.length) {
            PatchLogger.debug("RemotePartialPatchResolver", "Remote patch " + patchName + ":" + version + " exist!");
            return patchFile;
        }

        // 删除无效的补丁文件
        FileUtils.deleteAll(patchFile);

        PatchLogger.debug("RemotePartialPatchResolver", "Remote patch " + patchName + ":" + version + " Not exist!");
        throw new IOException("Remote patch " + patchName + ":" + version + " Cannot download!");
    }
}
