/*
 * Turns one configured patch archive into a PatchInfo, reusing earlier work where it can. resolve
 * first asks PreferPatchMaker for a JSON copy kept in the "andpatch" SharedPreferences, keyed by
 * an MD5 of the workspace path. If that yields nothing or fails, resolve gets the archive from the
 * subclass's fetchPatchFile. FullPatchMaker then either rebuilds PatchInfo from an unpacked
 * MANIFEST.MF or verifies, unzips and parses the archive afresh. The workspace, its hash and the
 * fetched file are cached in fields on first use, and save, delete and deleteAsync act on that
 * same workspace. resolve never writes the preferences; callers persist a result through save.
 */
package com.norvarel.qukan.patch.patchresolver;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import com.norvarel.qukan.patch.PatchLoaderConfig;
import com.norvarel.qukan.patch.PatchInfo;
import com.norvarel.qukan.patch.PatchLogger;
import com.norvarel.qukan.patch.bean.PatchItem;
import com.norvarel.qukan.patch.bean.PatchManifest;
import com.norvarel.qukan.patch.utils.FileUtils;
import com.norvarel.qukan.patch.utils.HashUtils;
import com.norvarel.qukan.patch.utils.PatchUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePatchResolver implements PatchResolver {
    private static long lastUpdate;
    protected final Application application;
    final PatchItem patchConfig;
    private final String resolverId;
    private final String processName;
    private final boolean isMainProcess;
    private final File baseDir;
    private File workspace;
    private String workspaceHash = null;
    private File resolvedFile = null;

    BasePatchResolver(Application application, String resolverId, String processName, File baseDir, PatchItem patchConfig) {
        this.application = application;
        this.resolverId = resolverId;
        this.processName = processName;
        this.patchConfig = patchConfig;
        this.baseDir = baseDir;
        // True when the process name equals the package name.
        isMainProcess = PatchUtils.isSameString(application.getPackageName(), processName);
    }

    /**
     * workspaceHash is only ever set inside getWorkspace, so this calls it for that side effect
     * and returns what it left. Unlike getWorkspace, this method is not synchronized.
     */
    private String getWorkspaceHash() {
        if (!TextUtils.isEmpty(workspaceHash)) {
            return workspaceHash;
        }
        getWorkspace();
        return workspaceHash;
    }

    @Override
    public synchronized File getWorkspace() {
        if (workspace != null) {
            return workspace;
        }
        workspace = new File(baseDir, patchConfig.name + "_" + patchConfig.version);
        try {
            FileUtils.ensureDirectory(workspace);
            workspaceHash = HashUtils.md5(workspace.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            workspace = application.getCacheDir();
            workspaceHash = HashUtils.md5(System.nanoTime() + "_" + System.currentTimeMillis()) + "";
        }
        return workspace;
    }

    /**
     * A successful fetch is remembered. A thrown IOException leaves resolvedFile null, so the next
     * call runs fetchPatchFile again.
     */
    private File getResolvedFile() throws IOException {
        if (resolvedFile != null) {
            return resolvedFile;
        }
        resolvedFile = fetchPatchFile();
        return resolvedFile;
    }

    /**
     * Subclasses return the local archive file for patchConfig, or throw IOException when it
     * cannot be obtained.
     */
    protected abstract File fetchPatchFile() throws IOException;

    @Override
    public PatchInfo resolve(PatchLoaderConfig config) throws PatchResolverException {
        String patchName = patchConfig.name;
        String version = patchConfig.version;
        PatchLogger.debug("PatchResolver", "resolve patch " + patchConfig.name + ", version " + version);
        // Any failure reading the cached entry, such as malformed JSON, is only printed, and
        // resolution falls through to the full path below.
        try {
            // 从SharedPreferences中读取patch缓存信息
            PatchInfo cachePatch = PreferPatchMaker.loadPatch(this);
            PatchLogger.debug("PatchResolver", "PreferPatchMaker Read " + cachePatch + " from sp result = " + cachePatch);
            if (cachePatch != null) {
                return cachePatch;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            PatchLogger.debug("PatchResolver", "FullPatchMaker resolve patch " + patchName + ", version " + version);
            // The fetched file and the workspace are each ensured again before FullPatchMaker
            // reads them. Any throwable from here on is wrapped in PatchResolverException.
            File patchFile = getResolvedFile();
            FileUtils.ensureFile(patchFile);
            PatchLogger.debug("PatchResolver", "FullPatchMaker resolve patch " + patchFile);
            File workspace = getWorkspace();
            FileUtils.ensureDirectory(workspace);
            PatchLogger.debug("PatchResolver", "FullPatchMaker resolve patch workspace " + workspace);
            PatchInfo result = FullPatchMaker.loadOrCreate(this);
            PatchLogger.debug("PatchResolver", "FullPatchMaker resolve patch " + result + " Success!");
            return result;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            throw new PatchResolverException(throwable);
        }
    }

    public void savePatch(PatchInfo patchInfo) throws IOException, JSONException {
        PreferPatchMaker.savePrefs(this, patchInfo);
    }

    @Override
    public void save(PatchInfo result) {
        try {
            savePatch(result);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void delete() {
        try {
            // The contents are removed first and then the directory itself. A failed final delete
            // is raised as IOException only to be caught and printed below.
            File workspace = getWorkspace();
            FileUtils.deleteRecursively(workspace);
            if (workspace != null && !workspace.delete()) {
                throw new IOException("delete file " + workspace + " failed!");
            }
            PatchLogger.info("PatchResolver", "deleteDirectory " + workspace);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAsync() {
        // On the main thread the deletion runs on a new thread. On any other thread it runs
        // inline, and the caller waits for it.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            new Thread() {
                @Override
                public void run() {
                    delete();
                }
            }.start();
        } else {
            delete();
        }
    }

    private String getManifestName() {
        return "MANIFEST.MF";
    }

    static private class PreferPatchMaker {
        private static String readPrefsJson(BasePatchResolver resolver) {
            // The key is the workspace hash. An absent entry yields the empty default, which
            // loadPatch treats as no cache.
            String key = resolver.getWorkspaceHash();
            SharedPreferences sp = resolver.application.getSharedPreferences("andpatch", Context.MODE_MULTI_PROCESS);
            return sp.getString(key, "");
        }

        private static PatchInfo loadPatch(BasePatchResolver resolver) throws JSONException, IOException {
            String json = readPrefsJson(resolver);
            if (TextUtils.isEmpty(json)) {
                return null;
            }

            JSONObject jsonObject = new JSONObject(json);
            // When the stored JSON has no timestamp, this large negative default is compared
            // instead, so a dex file with an ordinary modification time fails the check below.
            long lastModifyTimeStamp = jsonObject.optLong("lastModifyTimeStamp", -9223372036854775807L);
            PatchInfo info = new PatchInfo(jsonObject);

            // 校验第一个dex文件的修改时间戳, 如果和缓存值不一致,则需要删除缓存文件,返回null
            List<File> dexFiles = info.getDexFiles();
            // Only the first dex file's modification time is compared with the value savePrefs
            // stored. A mismatch, e.g. the file was rewritten after saving, deletes the whole
            // workspace and returns null so the full path runs. With no dex files listed, the
            // entry is returned unchecked.
            if (dexFiles != null && dexFiles.size() > 0) {
                File firstDexFile = info.getDexFiles().get(0);
                if (firstDexFile.lastModified() == lastModifyTimeStamp) {
                    return info;
                } else {
                    FileUtils.deleteAll(info.getWorkSpace());
                    return null;
                }
            }
            return info;
        }

        private static void savePrefs(BasePatchResolver resolver, PatchInfo patchInfo) throws JSONException {
            String key = resolver.getWorkspaceHash();
            SharedPreferences sp = resolver.application.getSharedPreferences("andpatch", Context.MODE_MULTI_PROCESS);
            JSONObject json = patchInfo.toJson();
            List<File> dexFiles = patchInfo.getDexFiles();
            if (dexFiles != null && dexFiles.size() > 0) {
                // This stored time is what loadPatch later compares. The entry is written with
                // apply, which commits asynchronously, so it may not be on disk when this returns.
                json.put("lastModifyTimeStamp", patchInfo.getDexFiles().get(0).lastModified());
            }
            sp.edit()
                    .putString(key, json.toString())
                    .apply();
        }
    }

    static private class FullPatchMaker {
        private static PatchInfo loadOrCreate(BasePatchResolver resolver) throws IOException, JSONException {
            File workspace = resolver.getWorkspace();
            File patchFile = resolver.getResolvedFile();
            String patchMd5 = resolver.patchConfig.md5;
            long pkgId = resolver.patchConfig.pkgId;
            long sid = resolver.patchConfig.sid;

            String manifestName = resolver.getManifestName();
            File manifestFile = new File(workspace, manifestName);
            // Without a normal MANIFEST.MF file the workspace counts as never unpacked, and the
            // archive is verified and unzipped.
            if (!FileUtils.isNormalFile(manifestFile)) {
                return createPatch(
                        resolver,
                        patchFile,
                        workspace,
                        patchMd5,
                        pkgId, sid);
            }

            // Reuses an unpacked workspace without rechecking the archive MD5. Any failure while
            // reading the manifest or checking the dex files is printed, and control falls through
            // to createPatch below.
            try {
                String manifestContent = FileUtils.readFileToString(manifestFile);
                JSONObject jsonObject = new JSONObject(manifestContent);
                PatchManifest patchInfo = new PatchManifest(jsonObject);

                List<File> dexFiles = PatchUtils.splitToFiles(workspace, patchInfo.dexName);
                FileUtils.ensureFiles(dexFiles);

                File nativeLib = null;
                // The native library directory is only named here, not created as in createPatch.
                if (!TextUtils.isEmpty(patchInfo.nativeLib)) {
                    nativeLib = new File(workspace, patchInfo.nativeLib);
                }

                // 准备好odex文件输出目录
                File dexOpt = new File(workspace, "dex_opt");
                FileUtils.ensureDirectory(dexOpt);

                // 创建patchInfo对象
                PatchInfo info = new PatchInfo(
                        patchInfo.type,
                        workspace,
                        dexOpt,
                        dexFiles,
                        patchInfo.name,
                        patchInfo.version,
                        nativeLib,
                        manifestFile,
                        patchInfo.entryClass,
                        patchInfo.entryMethod,
                        patchMd5,
                        patchInfo.dexMd5,
                        null,
                        null,
                        pkgId, sid
                );
                return info;
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return createPatch(
                    resolver,
                    patchFile,
                    workspace,
                    patchMd5,
                    pkgId, sid);
        }

        private static PatchInfo createPatch(
                BasePatchResolver resolver,
                File patchFile,
                File workspace,
                String patchMd5,
                long pkgId, long sid
        ) throws IOException, JSONException {
            // 校验并且解压补丁包
            PatchLogger.debug("PatchResolver", "createComplete " + patchFile + ", workspace " + workspace);
            // Order matters: the archive is checked against patchConfig.md5 before being unzipped
            // into the workspace, and MANIFEST.MF is read only after unzip has produced it.
            FileUtils.verifyMd5(patchFile, patchMd5);
            FileUtils.unzip(patchFile, workspace);

            File manifestFile = new File(workspace, resolver.getManifestName());
            String manifestContent = FileUtils.readFileToString(manifestFile);
            JSONObject jsonObject = new JSONObject(manifestContent);
            PatchManifest patchInfo = new PatchManifest(jsonObject);

            // 准备好dex2executable输出目录
            File dexOpt = new File(workspace, "dex_opt");
            // dex_opt is ensured and then handed to deleteRecursively, which clears output left
            // from an earlier unpack.
            FileUtils.ensureDirectory(dexOpt);
            // 清空dex_opt目录
            FileUtils.deleteRecursively(dexOpt);

            // 准备好动态链接库的解压目录
            File nativeLib = null;
            if (!TextUtils.isEmpty(patchInfo.nativeLib)) {
                nativeLib = new File(workspace, patchInfo.nativeLib);
                FileUtils.ensureDirectory(nativeLib);
            }

            // dexName from the manifest is turned into files inside the workspace, and ensureFiles
            // checks them before PatchInfo is built.
            List<File> dexFiles = PatchUtils.splitToFiles(workspace, patchInfo.dexName);
            FileUtils.ensureFiles(dexFiles);

            // 生成PatchInfo对象
            PatchInfo info = new PatchInfo(
                    patchInfo.type,
                    workspace,
                    dexOpt,
                    dexFiles,
                    patchInfo.name,
                    patchInfo.version,
                    nativeLib,
                    manifestFile,
                    patchInfo.entryClass,
                    patchInfo.entryMethod,
                    patchMd5,
                    patchInfo.dexMd5,
                    null,
                    null,
                    pkgId, sid
            );

            return info;
        }
    }
}
