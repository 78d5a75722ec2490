/*
 * Routes download-service calls either to a download service reached through a binder interface or
 * to an in-process LocalDownloadService. The binder reference is set when the ListenerHolder
 * reports a connection and cleared when it reports a disconnect, so the same call can take
 * different paths over the object's lifetime. Most methods use the local service while
 * disconnected, but some have no local path and instead do nothing or return a default. A
 * RemoteException is printed and turned into null, 0, false or -1 rather than retried locally.
 * Listener registration, service start and task stop always go through the ListenerHolder,
 * whatever the connection state.
 */
package com.ss.android.socialbase.downloader.impls;

import android.app.Notification;
import android.os.IBinder;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.constants.ChunkType;
import com.ss.android.socialbase.downloader.downloader.ServiceConnectionListener;
import com.ss.android.socialbase.downloader.downloader.DownloadServiceApi;
import com.ss.android.socialbase.downloader.downloader.IndependentProcessDownloadService;
import com.ss.android.socialbase.downloader.downloader.ListenerHolder;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.downloader.DownloadProcessDispatcher;
import com.ss.android.socialbase.downloader.downloader.DownloadTaskController;
import com.ss.android.socialbase.downloader.downloader.RemoteDownloadService;
import com.ss.android.socialbase.downloader.utils.IpcConverter;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;
import com.ss.android.socialbase.downloader.depend.DownloadTaskConfig;
import com.ss.android.socialbase.downloader.depend.DownloadRequest;
import com.ss.android.socialbase.downloader.depend.DownloadTaskInfo;
import com.ss.android.socialbase.downloader.depend.DownloadChunkInfo;
import com.ss.android.socialbase.downloader.depend.TaskStatusListener;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadListener;

import java.util.List;

/**
 * Acts as its own ServiceConnectionListener so that connection events from the holder switch the
 * routing of every later call.
 */
public class DownloadServiceProxy implements DownloadServiceApi, ServiceConnectionListener {

    /**
     * Null means no remote service is bound. It is volatile because connection callbacks may run
     * on a different thread from the callers, and each method's null check must see the latest
     * assignment.
     */
    private volatile RemoteDownloadService remoteService;
    /**
     * Created eagerly with the proxy so the fallback path is ready before any connection exists.
     */
    private DownloadServiceApi localService = new LocalDownloadService();
    /**
     * Obtained from DownloadManager and used for listeners, service start and task stop instead of
     * the binder.
     */
    private ListenerHolder<IndependentProcessDownloadService> listenerHolder;

    private static final String TAG = "o";

    /**
     * Registering here means connection events reach onServiceConnected and onServiceDisconnected
     * from construction on. The holder is used without a null check at this point, although later
     * methods do check it.
     */
    public DownloadServiceProxy() {
        listenerHolder = DownloadManager.getIndependentServiceHandler();
        listenerHolder.setServiceConnectionListener(this);
    }

    @Override
    public List<DownloadInfo> getDownloadInfoList(String url) {
        // Shows the routing used by most query methods: local answer while disconnected, remote
        // answer when connected, and null if the remote call throws, with no retry on the local
        // service.
        if (this.remoteService == null) {
            return this.localService.getDownloadInfoList(url);
        }
        try {
            return this.remoteService.getDownloadInfoList(url);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getDownloadId(String url, String savePath) {
        // The id comes from DownloadManager alone, so it is the same whether or not a remote
        // service is connected.
        return DownloadManager.getDownloadId(url, savePath);
    }

    @Override
    public void registerRequest(int id, int requestHash, DownloadRequest request, ChunkType chunkType, boolean notify) {
        // With no remote service the registration is dropped silently; there is no local path.
        if (this.remoteService != null) {
            try {
                // The request is converted into its AIDL form, passing true for every chunk type
                // except SUB. The chunk type crosses as its enum ordinal, so both sides must agree
                // on the order of ChunkType constants.
                this.remoteService.registerRequest(id, requestHash, IpcConverter.toAidlRequest(request, chunkType != ChunkType.SUB), chunkType.ordinal(), notify);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void unregisterRequest(int id, int requestHash, DownloadRequest request, ChunkType chunkType, boolean notify) {
        if (this.remoteService != null) {
            try {
                // Mirrors registerRequest, converting the request and chunk type the same way so
                // the remote side can match the pair being removed.
                this.remoteService.unregisterRequest(id, requestHash, IpcConverter.toAidlRequest(request, chunkType != ChunkType.SUB), chunkType.ordinal(), notify);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public long getCurBytes(int id) {
        // Returns 0 both while disconnected and after a remote failure, so a caller cannot tell
        // these apart from a real count of zero bytes.
        if (this.remoteService == null) {
            return 0;
        }
        try {
            return this.remoteService.getCurBytes(id);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void clearDownloadData(int id, boolean deleteFile) {
        // Does nothing while disconnected; local download data is not touched by this path.
        if (this.remoteService != null) {
            try {
                this.remoteService.clearDownloadData(id, deleteFile);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updateDownloadChunks(int id, List<DownloadChunk> list) {
        // Chunk writes use the local service while disconnected and the remote one after
        // connection, so they land in whichever store is active at the time of the call.
        if (this.remoteService == null) {
            this.localService.updateDownloadChunks(id, list);
            return;
        }
        try {
            this.remoteService.updateDownloadChunks(id, list);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getStatus(int id) {
        // 0 is returned while disconnected and on failure, so the value does not by itself show
        // that a task exists.
        if (this.remoteService == null) {
            return 0;
        }
        try {
            return this.remoteService.getStatus(id);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public boolean canResume(int id) {
        // Reports false until a remote service is bound, even when a resumable task exists
        // locally.
        if (this.remoteService == null) {
            return false;
        }
        try {
            return this.remoteService.canResume(id);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public DownloadInfo getDownloadInfo(int id) {
        if (this.remoteService == null) {
            return this.localService.getDownloadInfo(id);
        }
        try {
            return this.remoteService.getDownloadInfo(id);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public DownloadInfo getDownloadInfoByUrl(String url, String savePath) {
        // Routing happens inside getDownloadInfo, so this lookup follows the connection state the
        // same way. For example, a url and path that DownloadManager maps to id 42 become a
        // getDownloadInfo(42) call.
        return getDownloadInfo(getDownloadId(url, savePath));
    }

    @Override
    public List<DownloadInfo> getFailedDownloadInfos(String mimeType) {
        // While disconnected, failed infos come from the local service.
        if (this.remoteService == null) {
            return this.localService.getFailedDownloadInfos(mimeType);
        }
        try {
            return this.remoteService.getFailedDownloadInfos(mimeType);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<DownloadChunk> getDownloadChunks(int id) {
        if (this.remoteService == null) {
            return this.localService.getDownloadChunks(id);
        }
        try {
            return this.remoteService.getDownloadChunks(id);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void startForeground(int id, Notification notification) {
        // Foreground start uses the local service when disconnected, so a notification can still
        // be posted before binding.
        if (this.remoteService == null) {
            this.localService.startForeground(id, notification);
            return;
        }
        try {
            this.remoteService.startForeground(id, notification);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void syncDownloadChunks(int id, List<DownloadChunk> list) {
        // Only forwarded to the remote service. The status listener installed in
        // onServiceConnected relies on a syncDownloadChunks call to push chunk copies across.
        if (this.remoteService == null) {
            return;
        }
        try {
            this.remoteService.syncDownloadChunks(id, list);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void restartAll(List<String> list) {
        if (this.remoteService == null) {
            this.localService.restartAll(list);
            return;
        }
        try {
            this.remoteService.restartAll(list);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<DownloadInfo> getSucceededDownloadInfos(String mimeType) {
        // Unlike the failed and unfinished queries, this one has no local path and returns null
        // while disconnected.
        if (this.remoteService != null) {
            try {
                return this.remoteService.getSucceededDownloadInfos(mimeType);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public List<DownloadInfo> getUnfinishedDownloadInfos(String mimeType) {
        if (this.remoteService == null) {
            return this.localService.getUnfinishedDownloadInfos(mimeType);
        }
        try {
            return this.remoteService.getUnfinishedDownloadInfos(mimeType);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void updateSubChunkOffset(int id, int chunkIndex, int hostChunkIndex, long offset) {
        // Sub-chunk offsets are written through the same local-or-remote routing as whole-chunk
        // updates, keyed by task id, chunk index and host chunk index.
        if (this.remoteService == null) {
            this.localService.updateSubChunkOffset(id, chunkIndex, hostChunkIndex, offset);
            return;
        }
        try {
            this.remoteService.updateSubChunkOffset(id, chunkIndex, hostChunkIndex, offset);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateChunkOffset(int id, int chunkIndex, long offset) {
        if (this.remoteService == null) {
            this.localService.updateChunkOffset(id, chunkIndex, offset);
            return;
        }
        try {
            this.remoteService.updateChunkOffset(id, chunkIndex, offset);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTaskInfo(int id, DownloadTaskInfo taskInfo) {
        // Task info is converted to its AIDL form before crossing; with no remote service the
        // update is dropped.
        if (this.remoteService != null) {
            try {
                this.remoteService.setTaskInfo(id, IpcConverter.toAidlTaskInfo(taskInfo));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updateChunkIndex(int id, int chunkIndex, int hostChunkIndex, int newIndex) {
        if (this.remoteService == null) {
            this.localService.updateChunkIndex(id, chunkIndex, hostChunkIndex, newIndex);
            return;
        }
        try {
            this.remoteService.updateChunkIndex(id, chunkIndex, hostChunkIndex, newIndex);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateStatus(int id, int status) {
        // Status updates are sent only to the remote service and are ignored while disconnected.
        if (this.remoteService != null) {
            try {
                this.remoteService.updateStatus(id, status);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void removeDownloadInfo(int id) {
        if (this.remoteService == null) {
            this.localService.removeDownloadInfo(id);
            return;
        }
        try {
            this.remoteService.removeDownloadInfo(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isServiceForeground() {
        if (this.remoteService == null) {
            return this.localService.isServiceForeground();
        }
        try {
            return this.remoteService.isServiceForeground();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void pauseAll() {
        // pauseAll, restart, resume and pause all do nothing until a remote service is bound.
        if (this.remoteService == null) {
            return;
        }
        try {
            this.remoteService.pauseAll();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTaskStatusListener(TaskStatusListener listener) {
        // The listener is wrapped for AIDL before being sent. onServiceConnected calls this right
        // after assigning remoteService, which is why that assignment has to come first.
        if (this.remoteService != null) {
            try {
                this.remoteService.setTaskStatusListener(IpcConverter.toAidlStatusListener(listener));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void clearAllData() {
        if (this.remoteService == null) {
            this.localService.clearAllData();
            return;
        }
        try {
            this.remoteService.clearAllData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeDownloadChunks(int id) {
        if (this.remoteService == null) {
            this.localService.removeDownloadChunks(id);
            return;
        }
        try {
            this.remoteService.removeDownloadChunks(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isTaskAlive(int id) {
        if (this.remoteService == null) {
            return false;
        }
        try {
            return this.remoteService.isTaskAlive(id);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int getDownloadProcessStatus(int id) {
        if (this.remoteService == null) {
            // While disconnected, the answer comes from the DownloadProcessDispatcher singleton
            // rather than the local service. A remote failure yields -1, unlike the other int
            // queries, which yield 0.
            return DownloadProcessDispatcher.getInstance().getDownloadProcessStatus(id);
        }
        try {
            return this.remoteService.getDownloadProcessStatus(id);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public boolean hasTask(int id) {
        // Task presence is answered locally while disconnected, unlike isTaskAlive and
        // isDownloading, which report false.
        if (this.remoteService == null) {
            return this.localService.hasTask(id);
        }
        try {
            return this.remoteService.hasTask(id);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void restart(int id) {
        if (this.remoteService == null) {
            return;
        }
        try {
            this.remoteService.restart(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resume(int id) {
        if (this.remoteService == null) {
            return;
        }
        try {
            this.remoteService.resume(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause(int id) {
        if (this.remoteService == null) {
            return;
        }
        try {
            this.remoteService.pause(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isDownloading(int id) {
        if (this.remoteService == null) {
            return false;
        }
        try {
            return this.remoteService.isDownloading(id);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void clearTask(int id) {
        // Clearing a task uses the local service when disconnected and the remote one otherwise.
        if (this.remoteService == null) {
            this.localService.clearTask(id);
            return;
        }
        try {
            this.remoteService.clearTask(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isTaskCompleted(int id) {
        if (this.remoteService == null) {
            return this.localService.isTaskCompleted(id);
        }
        try {
            return this.remoteService.isTaskCompleted(id);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public DownloadTaskInfo getTaskInfo(int id) {
        // The AIDL task info is converted back to DownloadTaskInfo. Null results from a disconnect
        // and from a remote failure are indistinguishable.
        if (this.remoteService != null) {
            try {
                return IpcConverter.fromAidlTaskInfo(this.remoteService.getTaskInfo(id));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public boolean addDownloadInfo(DownloadInfo info) {
        if (this.remoteService == null) {
            // Adding an info while disconnected stores it through the local service; the result
            // reports that store's success.
            return this.localService.addDownloadInfo(info);
        }
        try {
            return this.remoteService.addDownloadInfo(info);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean updateDownloadInfo(DownloadInfo info) {
        // A remote failure falls through the catch to the final false, the same result as a
        // rejected update.
        if (this.remoteService == null) {
            return this.localService.updateDownloadInfo(info);
        }
        try {
            return this.remoteService.updateDownloadInfo(info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void updateDownloadChunk(DownloadChunk chunk) {
        if (this.remoteService == null) {
            this.localService.updateDownloadChunk(chunk);
            return;
        }
        try {
            this.remoteService.updateDownloadChunk(chunk);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopForeground(boolean isMainProcess, boolean removeNotification) {
        // The local service receives both flags, but the remote call takes only
        // removeNotification, so isMainProcess has no effect once connected.
        if (this.remoteService == null) {
            this.localService.stopForeground(isMainProcess, removeNotification);
            return;
        }
        try {
            this.remoteService.stopForeground(removeNotification);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DownloadChunkInfo getChunkInfo(int id) {
        // Chunk info is converted from its AIDL form, or null is returned when disconnected or on
        // failure.
        if (this.remoteService != null) {
            try {
                return IpcConverter.fromAidlChunkInfo(this.remoteService.getChunkInfo(id));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public DownloadTaskConfig getTaskConfig(int id) {
        // Same conversion pattern for task config: null when disconnected or when the remote call
        // throws.
        if (this.remoteService != null) {
            try {
                return IpcConverter.fromAidlTaskConfig(this.remoteService.getTaskConfig(id));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void addDownloadListener(DownloadListener listener) {
        // A null listener is ignored. Non-null listeners go to the holder, not the binder, so they
        // can be added before a connection exists.
        if (listener == null) {
            return;
        }
        if (this.listenerHolder != null) {
            this.listenerHolder.addDownloadListener(listener);
        }
    }

    @Override
    public void removeDownloadListener(DownloadListener listener) {
        // Removal goes through the same holder as addition, so listeners added before binding can
        // still be removed after it.
        if (listener == null) {
            return;
        }
        if (this.listenerHolder != null) {
            this.listenerHolder.removeDownloadListener(listener);
        }
    }

    @Override
    public void cancel(int id) {
        if (this.remoteService == null) {
            this.localService.cancel(id);
            return;
        }
        try {
            this.remoteService.cancel(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isComponentInitialized() {
        // Answered by DownloadManager directly, independent of the connection.
        return DownloadManager.isComponentInitialized();
    }

    @Override
    public void startService() {
        // Starting the service is delegated to the holder and skipped if the holder is null.
        if (this.listenerHolder != null) {
            this.listenerHolder.startService();
        }
    }

    @Override
    public void syncDownloadInfo(DownloadInfo info) {
    }

    @Override
    public void stopTask(int id) {
        // Stopping a task goes through the holder rather than the binder, so it does not depend on
        // remoteService.
        if (this.listenerHolder != null) {
            this.listenerHolder.stopTask(id);
        }
    }

    @Override
    public void onServiceConnected(IBinder iBinder) {
        // The binder is wrapped and stored before the status listener is registered, because
        // setTaskStatusListener does nothing while remoteService is null.
        this.remoteService = RemoteDownloadService.Stub.asInterface(iBinder);
        // The status listener is installed only when chunk sync is enabled; otherwise a connection
        // just switches the routing.
        if (DownloadUtils.isChunkSyncEnabled()) {
            // Keeps chunk data of the main process in step with the remote service when a task changes state.
            setTaskStatusListener(new TaskStatusListener() {

                @Override
                public void onTaskStatusChanged(int id, int status) {
                    // Status 1 registers the task with DownloadTaskController, reads its chunks
                    // from getDownloadService(false) and passes a copy from
                    // DownloadUtils.copyChunks to getDownloadService(true). If no chunks are
                    // found, the sync is skipped but the task stays registered.
                    if (status == 1) {
                        DownloadTaskController.getInstance(DownloadManager.getAppContext()).addTask(id);
                        List<DownloadChunk> chunks = TaskInfoStore.getDownloadService(false).getDownloadChunks(id);
                        if (chunks != null) {
                            List<DownloadChunk> copiedChunks = DownloadUtils.copyChunks(chunks);
                            TaskInfoStore.getDownloadService(true).syncDownloadChunks(id, copiedChunks);
                        }
                    } else if (status == 2) {
                        // Status 2 unregisters the task from the controller. All other status
                        // values are ignored.
                        DownloadTaskController.getInstance(DownloadManager.getAppContext()).removeTask(id);
                    }
                }
            });
        }
    }

    @Override
    public void onServiceDisconnected() {
        // Clearing the reference sends later calls back to the local service or their disconnected
        // defaults; a listener set earlier is not re-sent on the next connection unless chunk sync
        // is enabled.
        this.remoteService = null;
    }

    @Override
    public boolean isServiceConnected() {
        // Reflects only whether a binder has been stored; it says nothing about whether a call on
        // it will succeed.
        return this.remoteService != null;
    }
}
