/*
 * Holds the record of one installed patch: its type, files, entry point, checksums and server ids.
 * It is built either from explicit values or from a JSON object. toJson writes the same keys that
 * the JSON constructor reads, so a record can be saved and rebuilt. Apart from the dex list copy
 * and the public class loader field, the getters simply return the stored values.
 */
package com.norvarel.qukan.patch;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.qukan.patch.utils.PatchUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:  补丁数据, 已经被成功安装的补丁的信息
 */
public class PatchInfo {

    /**
     * 补丁文件类型
     */
    private final int type;
    /**
     * 补丁工作目录
     */
    private final File workSpace;
    /**
     * 用来存放优化后的dex文件
     */
    private final File optimizedDir;
    /**
     * 实际加载的dex
     */
    private final List<File> dexFiles;
    private final String name;
    private final String version;
    private File nativeLibDir;
    private File metadataFile;
    private String entryClass;
    private String entryMethod;
    private String patchMd5;
    private String dexMd5;
    private String description;
    private String author;
    private long patchId = -1;
    private long strategyId = -1;

    // 补丁的classLoader的引用
    public ClassLoader classLoader = null;

    /**
     * The dex list is kept as passed, not copied, so later changes made by the caller through that
     * list show through here.
     */
    public PatchInfo(int type, File workSpace, File optimizedDir, List<File> dexFiles, String name,
                     String version, File nativeDir, File metadataFile,
                     String entryClass, String entryMethod,
                     String patchMd5, String dexMd5,
                     String description, String author,
                     long patchId, long strategyId) {
        this.type = type;
        this.workSpace = workSpace;
        this.optimizedDir = optimizedDir;
        this.dexFiles = dexFiles;
        this.name = name;
        this.version = version;
        this.nativeLibDir = nativeDir;
        this.metadataFile = metadataFile;
        this.entryClass = entryClass;
        this.entryMethod = entryMethod;
        this.patchMd5 = patchMd5;

        this.dexMd5 = dexMd5;
        this.description = description;
        this.author = author;

        this.patchId = patchId;
        this.strategyId = strategyId;
    }

    /**
     * Keys read with getString must be present, or a JSONException is thrown and no record is
     * built; the other keys fall back to the opt defaults.
     */
    public PatchInfo(JSONObject json) throws JSONException {
        this.type = json.optInt("type", 0);
        this.workSpace = new File(json.getString("workSpace"));
        this.optimizedDir = new File(json.getString("optimizedDirectory"));
        // The dex list is stored as one string under "dexFile", written by joinFilePaths in toJson
        // and split back here.
        this.dexFiles = PatchUtils.parseFilePaths(json.getString("dexFile"));
        this.name = json.getString("name");
        this.version = json.getString("version");

        this.nativeLibDir = new File(json.getString("nativeLibDirectory"));
        this.metadataFile = new File(json.getString("metadataFile"));
        this.entryClass = json.optString("entryClass");
        this.entryMethod = json.optString("entryMethod");
        this.patchMd5 = json.optString("patchMd5");

        this.dexMd5 = json.optString("dexMd5");
        this.description = json.optString("description");
        this.author = json.optString("author");

        // "pkgId" and "sid" hold patchId and strategyId; when a key is missing, optLong yields 0,
        // not the -1 the fields start with.
        this.patchId = json.optLong("pkgId");
        this.strategyId = json.optLong("sid");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", this.type);
            // Concatenating with an empty string writes a null File or String as the text "null",
            // so a null workspace comes back as a File named "null".
            json.put("workSpace", "" + this.workSpace);
            json.put("optimizedDirectory", "" + this.optimizedDir);
            json.put("dexFile", "" + PatchUtils.joinFilePaths(this.dexFiles));
            json.put("name", "" + this.name);
            json.put("version", "" + this.version);

            json.put("nativeLibDirectory", "" + this.nativeLibDir);
            json.put("metadataFile", "" + this.metadataFile);
            json.put("pkgId", this.patchId);
            json.put("sid", this.strategyId);
            // These six values are put as they are rather than concatenated, so a null among them
            // leaves its key out, and the reader then uses optString's default.
            json.put("entryClass", this.entryClass);
            json.put("entryMethod", this.entryMethod);
            json.put("patchMd5", this.patchMd5);
            json.put("description", this.description);
            json.put("author", this.author);
            json.put("dexMd5", this.dexMd5);
        } catch (JSONException exception) {
            // On an exception the keys put so far stay, and the partly filled object is still
            // returned.
            ThrowableExtension.printStackTrace(exception);
        }
        return json;
    }

    @Override
    public String toString() {
        return "PatchID: " + patchId + ", StrategyID: " + strategyId + ", Name: " + name + ", Version: " + version;
    }

    public File getWorkSpace() {
        return workSpace;
    }

    public File getOptimizedDir() {
        return optimizedDir;
    }

    /**
     * Returns a fresh copy, so callers can change the list without touching the stored one; a null
     * list stays null.
     */
    public List<File> getDexFiles() {
        if (dexFiles == null) {
            return null;
        }
        return new CopyOnWriteArrayList<>(dexFiles);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public File getNativeLibDir() {
        return this.nativeLibDir;
    }

    public String getEntryClass() {
        return entryClass;
    }

    public String getEntryMethod() {
        return entryMethod;
    }

    public int getType() {
        return type;
    }

    public long getPatchId() {
        return patchId;
    }

    public long getStrategyId() {
        return strategyId;
    }
}
