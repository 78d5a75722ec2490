package com.norvarel.qu.open.mdownload.status;

import android.text.TextUtils;

import com.norvarel.qu.open.mdownload.db.DbWrapper;
import com.norvarel.qu.open.mdownload.db.DownloadRecord;
import com.norvarel.qu.open.mdownload.real.DownloadRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the status of every download by its mark, and writes it through to the download table
 * so that an interrupted download can go on from where it stopped.
 */
public class QDownloadStatusManager implements IStatusCallback {
    private static volatile QDownloadStatusManager sInstance;

    private final Map<String, DownloadRecord> records = new ConcurrentHashMap<>();

    public static QDownloadStatusManager getInstance() {
        if (sInstance == null) {
            synchronized (QDownloadStatusManager.class) {
                if (sInstance == null) {
                    sInstance = new QDownloadStatusManager();
                }
            }
        }
        return sInstance;
    }

    private QDownloadStatusManager() {
    }

    public TaskStatus getTaskStatus(String mark) {
        if (TextUtils.isEmpty(mark)) {
            return null;
        }
        DownloadRecord record = records.get(mark);
        if (record != null) {
            return record;
        }
        TaskStatus saved = DbWrapper.getTaskStatus(mark);
        if (saved instanceof DownloadRecord) {
            records.put(mark, (DownloadRecord) saved);
        }
        return saved;
    }

    private DownloadRecord recordOf(String mark) {
        DownloadRecord record = records.get(mark);
        if (record == null) {
            TaskStatus saved = DbWrapper.getTaskStatus(mark);
            record = saved instanceof DownloadRecord ? (DownloadRecord) saved : new DownloadRecord(TaskStatus.UNKNOWN, -1L, -1L);
            record.key = mark;
            records.put(mark, record);
        }
        return record;
    }

    @Override
    public void onStart(DownloadRequest request, String filePath) {
        if (request == null || TextUtils.isEmpty(request.getMark())) {
            return;
        }
        DownloadRecord record = recordOf(request.getMark());
        record.url = request.getDownloadUrl();
        record.filepath = filePath;
        record.status = TaskStatus.DOWNLOADING;
        DbWrapper.start(record);
    }

    @Override
    public void onProgress(String mark, long current, long total) {
        if (TextUtils.isEmpty(mark)) {
            return;
        }
        DownloadRecord record = recordOf(mark);
        record.progress = current;
        record.total = total;
        if (record.status != TaskStatus.PAUSED) {
            record.status = TaskStatus.DOWNLOADING;
        }
        DbWrapper.updateProgress(record);
    }

    @Override
    public void onFailed(String mark, Throwable error) {
        if (TextUtils.isEmpty(mark)) {
            return;
        }
        DownloadRecord record = recordOf(mark);
        record.status = TaskStatus.FAILED;
        DbWrapper.failure(record);
    }

    @Override
    public void onSuccess(String mark, String filePath) {
        if (TextUtils.isEmpty(mark)) {
            return;
        }
        DownloadRecord record = recordOf(mark);
        record.status = TaskStatus.SUCCESS;
        if (record.total > 0) {
            record.progress = record.total;
        }
        record.filepath = filePath;
        DbWrapper.success(record);
    }
}
