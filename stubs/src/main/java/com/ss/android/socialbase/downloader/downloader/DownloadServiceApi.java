/*
 * Stand-in for the bytedance downloader SDK (com.ss.android.socialbase), which is not served on
 * Maven Central: only the members the app's code calls. It downloads nothing.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.app.Notification;
import com.ss.android.socialbase.downloader.constants.ChunkType;
import com.ss.android.socialbase.downloader.depend.DownloadChunkInfo;
import com.ss.android.socialbase.downloader.depend.DownloadRequest;
import com.ss.android.socialbase.downloader.depend.DownloadTaskConfig;
import com.ss.android.socialbase.downloader.depend.DownloadTaskInfo;
import com.ss.android.socialbase.downloader.depend.TaskStatusListener;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadListener;

import java.util.List;

/** The calls a download service answers, in this process or another. */
public interface DownloadServiceApi {

    List<DownloadInfo> getDownloadInfoList(String url);

    int getDownloadId(String url, String savePath);

    void registerRequest(int id, int requestHash, DownloadRequest request, ChunkType chunkType, boolean notify);

    void unregisterRequest(int id, int requestHash, DownloadRequest request, ChunkType chunkType, boolean notify);

    long getCurBytes(int id);

    void clearDownloadData(int id, boolean deleteFile);

    void updateDownloadChunks(int id, List<DownloadChunk> list);

    int getStatus(int id);

    boolean canResume(int id);

    DownloadInfo getDownloadInfo(int id);

    DownloadInfo getDownloadInfoByUrl(String url, String savePath);

    List<DownloadInfo> getFailedDownloadInfos(String mimeType);

    List<DownloadChunk> getDownloadChunks(int id);

    void startForeground(int id, Notification notification);

    void syncDownloadChunks(int id, List<DownloadChunk> list);

    void restartAll(List<String> list);

    List<DownloadInfo> getSucceededDownloadInfos(String mimeType);

    List<DownloadInfo> getUnfinishedDownloadInfos(String mimeType);

    void updateSubChunkOffset(int id, int chunkIndex, int hostChunkIndex, long offset);

    void updateChunkOffset(int id, int chunkIndex, long offset);

    void setTaskInfo(int id, DownloadTaskInfo taskInfo);

    void updateChunkIndex(int id, int chunkIndex, int hostChunkIndex, int newIndex);

    void updateStatus(int id, int status);

    void removeDownloadInfo(int id);

    boolean isServiceForeground();

    void pauseAll();

    void setTaskStatusListener(TaskStatusListener listener);

    void clearAllData();

    void removeDownloadChunks(int id);

    boolean isTaskAlive(int id);

    int getDownloadProcessStatus(int id);

    boolean hasTask(int id);

    void restart(int id);

    void resume(int id);

    void pause(int id);

    boolean isDownloading(int id);

    void clearTask(int id);

    boolean isTaskCompleted(int id);

    DownloadTaskInfo getTaskInfo(int id);

    boolean addDownloadInfo(DownloadInfo info);

    boolean updateDownloadInfo(DownloadInfo info);

    void updateDownloadChunk(DownloadChunk chunk);

    void stopForeground(boolean isMainProcess, boolean removeNotification);

    DownloadChunkInfo getChunkInfo(int id);

    DownloadTaskConfig getTaskConfig(int id);

    void addDownloadListener(DownloadListener listener);

    void removeDownloadListener(DownloadListener listener);

    void cancel(int id);

    boolean isComponentInitialized();

    void startService();

    void syncDownloadInfo(DownloadInfo info);

    void stopTask(int id);

    boolean isServiceConnected();
}
