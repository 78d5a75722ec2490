/*
 * Stand-in for the bytedance downloader SDK (com.ss.android.socialbase), which is not served on
 * Maven Central: only the members the app's code calls. It downloads nothing.
 */
package com.ss.android.socialbase.downloader.impls;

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

import com.ss.android.socialbase.downloader.downloader.DownloadServiceApi;

import java.util.List;

/** The in-process download service: it holds no downloads. */
public class LocalDownloadService implements DownloadServiceApi {

    @Override
    public List<DownloadInfo> getDownloadInfoList(String url) {
        return null;
    }

    @Override
    public int getDownloadId(String url, String savePath) {
        return 0;
    }

    @Override
    public void registerRequest(int id, int requestHash, DownloadRequest request, ChunkType chunkType, boolean notify) {
    }

    @Override
    public void unregisterRequest(int id, int requestHash, DownloadRequest request, ChunkType chunkType, boolean notify) {
    }

    @Override
    public long getCurBytes(int id) {
        return 0;
    }

    @Override
    public void clearDownloadData(int id, boolean deleteFile) {
    }

    @Override
    public void updateDownloadChunks(int id, List<DownloadChunk> list) {
    }

    @Override
    public int getStatus(int id) {
        return 0;
    }

    @Override
    public boolean canResume(int id) {
        return false;
    }

    @Override
    public DownloadInfo getDownloadInfo(int id) {
        return null;
    }

    @Override
    public DownloadInfo getDownloadInfoByUrl(String url, String savePath) {
        return null;
    }

    @Override
    public List<DownloadInfo> getFailedDownloadInfos(String mimeType) {
        return null;
    }

    @Override
    public List<DownloadChunk> getDownloadChunks(int id) {
        return null;
    }

    @Override
    public void startForeground(int id, Notification notification) {
    }

    @Override
    public void syncDownloadChunks(int id, List<DownloadChunk> list) {
    }

    @Override
    public void restartAll(List<String> list) {
    }

    @Override
    public List<DownloadInfo> getSucceededDownloadInfos(String mimeType) {
        return null;
    }

    @Override
    public List<DownloadInfo> getUnfinishedDownloadInfos(String mimeType) {
        return null;
    }

    @Override
    public void updateSubChunkOffset(int id, int chunkIndex, int hostChunkIndex, long offset) {
    }

    @Override
    public void updateChunkOffset(int id, int chunkIndex, long offset) {
    }

    @Override
    public void setTaskInfo(int id, DownloadTaskInfo taskInfo) {
    }

    @Override
    public void updateChunkIndex(int id, int chunkIndex, int hostChunkIndex, int newIndex) {
    }

    @Override
    public void updateStatus(int id, int status) {
    }

    @Override
    public void removeDownloadInfo(int id) {
    }

    @Override
    public boolean isServiceForeground() {
        return false;
    }

    @Override
    public void pauseAll() {
    }

    @Override
    public void setTaskStatusListener(TaskStatusListener listener) {
    }

    @Override
    public void clearAllData() {
    }

    @Override
    public void removeDownloadChunks(int id) {
    }

    @Override
    public boolean isTaskAlive(int id) {
        return false;
    }

    @Override
    public int getDownloadProcessStatus(int id) {
        return 0;
    }

    @Override
    public boolean hasTask(int id) {
        return false;
    }

    @Override
    public void restart(int id) {
    }

    @Override
    public void resume(int id) {
    }

    @Override
    public void pause(int id) {
    }

    @Override
    public boolean isDownloading(int id) {
        return false;
    }

    @Override
    public void clearTask(int id) {
    }

    @Override
    public boolean isTaskCompleted(int id) {
        return false;
    }

    @Override
    public DownloadTaskInfo getTaskInfo(int id) {
        return null;
    }

    @Override
    public boolean addDownloadInfo(DownloadInfo info) {
        return false;
    }

    @Override
    public boolean updateDownloadInfo(DownloadInfo info) {
        return false;
    }

    @Override
    public void updateDownloadChunk(DownloadChunk chunk) {
    }

    @Override
    public void stopForeground(boolean isMainProcess, boolean removeNotification) {
    }

    @Override
    public DownloadChunkInfo getChunkInfo(int id) {
        return null;
    }

    @Override
    public DownloadTaskConfig getTaskConfig(int id) {
        return null;
    }

    @Override
    public void addDownloadListener(DownloadListener listener) {
    }

    @Override
    public void removeDownloadListener(DownloadListener listener) {
    }

    @Override
    public void cancel(int id) {
    }

    @Override
    public boolean isComponentInitialized() {
        return false;
    }

    @Override
    public void startService() {
    }

    @Override
    public void syncDownloadInfo(DownloadInfo info) {
    }

    @Override
    public void stopTask(int id) {
    }

    @Override
    public boolean isServiceConnected() {
        return false;
    }
}
