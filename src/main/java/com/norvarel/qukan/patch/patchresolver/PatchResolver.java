package com.norvarel.qukan.patch.patchresolver;

import com.norvarel.qukan.patch.PatchLoaderConfig;
import com.norvarel.qukan.patch.PatchInfo;

import java.io.File;

/**
 * 单个补丁的加载解释类
 */
public interface PatchResolver {

    /**
     * 解析获取一个全量Patch信息;
     *
     * @param config 补丁配置信息
     * @return 补丁包信息
     */
    PatchInfo resolve(PatchLoaderConfig config) throws PatchResolverException;

    /**
     * 保存参数
     *
     * @param patchInfo 补丁信息
     */
    void save(PatchInfo patchInfo);

    /**
     * 删除缓存目录
     */
    void delete();

    /**
     * 异步删除缓存目录
     */
    void deleteAsync();

    /**
     * Directory where the patch file is stored and unpacked; delete() removes it.
     */
    File getWorkspace();
}
