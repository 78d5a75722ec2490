/*
 * A TaskStatus extended with the fields of one tasks-table row. It is built either by copying
 * another status or from explicit status, progress and total values, and toString prints every
 * field.
 */
package com.norvarel.qu.open.mdownload.db;

import com.norvarel.qu.open.mdownload.status.TaskStatus;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class DownloadRecord extends TaskStatus{
    public static MethodTrampoline sMethodTrampoline;
    public int _id;// 表id
    public String key;
    public String url;// 下载链接
    public String filepath;// 文件路径
    /**
     * Kept as a string, matching the text type of the last_modi_time column.
     */
    public String lastModiTime;

    /**
     * Copies only status, progress and total; _id stays 0 and key, url, filepath and lastModiTime
     * stay null, and a null argument leaves the inherited fields as the no-argument TaskStatus
     * constructor sets them.
     */
    public DownloadRecord(TaskStatus taskStatus){
        if(taskStatus != null) {
            this.status = taskStatus.getStatus();
            this.progress = taskStatus.progress;
            this.total = taskStatus.total;
        }
    }

    public DownloadRecord(int status, long progress, long total) {
        super(status, progress, total);
    }

    @Override
    public String toString() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 8974, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        return "DownloadRecord{" +
                "_id=" + _id +
                ", key='" + key + '\'' +
                ", url='" + url + '\'' +
                ", filepath='" + filepath + '\'' +
                ", lastModiTime='" + lastModiTime + '\'' +
                ", status=" + status +
                ", progress=" + progress +
                ", total=" + total +
                '}';
    }
}
