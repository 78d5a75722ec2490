/*
 * A Parcelable record of a process id and its command line. The command line is resolved once in
 * the constructor from /proc/<pid>/cmdline. It falls back to the ProcessLookup name when the read
 * fails or yields nothing usable. Stat and status are not stored; each getter reads them again for
 * the pid. Parceling writes cmdline then pid, and the Parcel constructor must read them back in
 * that same order.
 */
package com.sylelix.innosdk.utils.process.info;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sylelix.innosdk.utils.ExceptionLogger;

import java.io.IOException;

public class ProcessInfo implements Parcelable {

    static String readCmdline(int pid) {
        String dataDir = null;
        try {
            // String.trim also strips trailing NUL bytes, which end cmdline entries. NULs between
            // arguments remain in the string.
            dataDir = CommandExecutor.readFile(String.format("/proc/%d/cmdline", pid)).trim();
        } catch (IOException e) {
            // After a failed read dataDir stays null, so the lookup below supplies the name.
            ExceptionLogger.log(e);
        }
        // Empty output and the literal text "null" are treated the same as a failed read.
        if (TextUtils.isEmpty(dataDir) || dataDir.equals("null")) {
            dataDir = ProcessLookup.get(pid).getName();
        }
        return dataDir;
    }

    public final String cmdline;
    public final int pid;

    public ProcessInfo(int pid) {
        this.pid = pid;
        this.cmdline = readCmdline(pid);
    }

    /**
     * Reads the stat of this process.
     */
    public ProcessStat getStat() {
        // Each call reads fresh data for the pid rather than a cached value.
        return ProcessStat.get(pid);
    }

    /**
     * Reads the current status of this process.
     */
    public ProcessStatus getStatus() {
        return ProcessStatus.get(pid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.cmdline);
        parcel.writeInt(this.pid);
    }

    /**
     * Field order here must mirror writeToParcel, or the values are read from the wrong positions.
     */
    protected ProcessInfo(Parcel in) {
        this.cmdline = in.readString();
        this.pid = in.readInt();
    }

    public static final Creator<ProcessInfo> CREATOR = new Creator<ProcessInfo>() {
        @Override
        public ProcessInfo createFromParcel(Parcel source) {
            return new ProcessInfo(source);
        }

        @Override
        public ProcessInfo[] newArray(int size) {
            return new ProcessInfo[size];
        }
    };
}
