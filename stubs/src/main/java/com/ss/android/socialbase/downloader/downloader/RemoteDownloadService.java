/*
 * Stand-in for the bytedance downloader SDK (com.ss.android.socialbase), which is not served on
 * Maven Central: only the members the app's code calls. It downloads nothing.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.app.Notification;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.depend.DownloadChunkInfo;
import com.ss.android.socialbase.downloader.depend.DownloadRequest;
import com.ss.android.socialbase.downloader.depend.DownloadTaskConfig;
import com.ss.android.socialbase.downloader.depend.DownloadTaskInfo;
import com.ss.android.socialbase.downloader.depend.TaskStatusListener;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

/** The download service of the download process, reached over a binder. */
public interface RemoteDownloadService extends IInterface {

    boolean addDownloadInfo(DownloadInfo p0) throws RemoteException;

    boolean canResume(int p0) throws RemoteException;

    void cancel(int p0) throws RemoteException;

    void clearAllData() throws RemoteException;

    void clearDownloadData(int p0, boolean p1) throws RemoteException;

    void clearTask(int p0) throws RemoteException;

    DownloadChunkInfo getChunkInfo(int p0) throws RemoteException;

    long getCurBytes(int p0) throws RemoteException;

    List<DownloadChunk> getDownloadChunks(int p0) throws RemoteException;

    DownloadInfo getDownloadInfo(int p0) throws RemoteException;

    List<DownloadInfo> getDownloadInfoList(String p0) throws RemoteException;

    int getDownloadProcessStatus(int p0) throws RemoteException;

    List<DownloadInfo> getFailedDownloadInfos(String p0) throws RemoteException;

    int getStatus(int p0) throws RemoteException;

    List<DownloadInfo> getSucceededDownloadInfos(String p0) throws RemoteException;

    DownloadTaskConfig getTaskConfig(int p0) throws RemoteException;

    DownloadTaskInfo getTaskInfo(int p0) throws RemoteException;

    List<DownloadInfo> getUnfinishedDownloadInfos(String p0) throws RemoteException;

    boolean hasTask(int p0) throws RemoteException;

    boolean isDownloading(int p0) throws RemoteException;

    boolean isServiceForeground() throws RemoteException;

    boolean isTaskAlive(int p0) throws RemoteException;

    boolean isTaskCompleted(int p0) throws RemoteException;

    void pause(int p0) throws RemoteException;

    void pauseAll() throws RemoteException;

    void registerRequest(int p0, int p1, DownloadRequest p2, int p3, boolean p4) throws RemoteException;

    void removeDownloadChunks(int p0) throws RemoteException;

    void removeDownloadInfo(int p0) throws RemoteException;

    void restart(int p0) throws RemoteException;

    void restartAll(List<String> p0) throws RemoteException;

    void resume(int p0) throws RemoteException;

    void setTaskInfo(int p0, DownloadTaskInfo p1) throws RemoteException;

    void setTaskStatusListener(TaskStatusListener p0) throws RemoteException;

    void startForeground(int p0, Notification p1) throws RemoteException;

    void stopForeground(boolean p0) throws RemoteException;

    void syncDownloadChunks(int p0, List<DownloadChunk> p1) throws RemoteException;

    void unregisterRequest(int p0, int p1, DownloadRequest p2, int p3, boolean p4) throws RemoteException;

    void updateChunkIndex(int p0, int p1, int p2, int p3) throws RemoteException;

    void updateChunkOffset(int p0, int p1, long p2) throws RemoteException;

    void updateDownloadChunk(DownloadChunk p0) throws RemoteException;

    void updateDownloadChunks(int p0, List<DownloadChunk> p1) throws RemoteException;

    boolean updateDownloadInfo(DownloadInfo p0) throws RemoteException;

    void updateStatus(int p0, int p1) throws RemoteException;

    void updateSubChunkOffset(int p0, int p1, int p2, long p3) throws RemoteException;

    abstract class Stub {
        /** No download process exists here: there is never a remote service. */
        public static RemoteDownloadService asInterface(IBinder binder) {
            return null;
        }
    }
}
