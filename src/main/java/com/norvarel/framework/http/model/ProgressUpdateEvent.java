/*
 * Progress report for a transfer, carrying byte counts, a percentage, a status and a done flag,
 * which post() publishes on the default EventBus. Helpers turn the counts into readable sizes and
 * a locale percent string. The source field is transient, so Java serialization leaves the
 * callback out. Each non-constructor method first asks the patch hook, which can return a payload
 * or skip the body.
 */
package com.norvarel.framework.http.model;

import com.norvarel.framework.http.download.Status;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.greenrobot.eventbus.EventBus;

public class ProgressUpdateEvent implements Serializable {
    // Hot-patch hook: when set, a loaded patch may replace a method's body.
    public static MethodTrampoline sMethodTrampoline;
    public long bytes;
    public long total;
    /**
     * Set only by the constructor that takes done, or by setProgress; the other constructors leave
     * it 0.
     */
    public int progress;
    public Status status;
    public boolean done;
    /**
     * The callback of the request whose body posted this event; subscribers take only their own.
     */
    public transient Object source;

    public ProgressUpdateEvent(Status status) {
        this.status = status;
    }

    public ProgressUpdateEvent(long bytes, long total) {
        this.bytes = bytes;
        this.total = total;
    }

    public ProgressUpdateEvent(Status status, long bytes, long total) {
        this(bytes, total);
        this.status = status;
    }

    /**
     * Computes progress as a whole percent; e.g. bytes 512 and total 2048 give 51200 / 2048 = 25.
     */
    public ProgressUpdateEvent(long bytes, long total, boolean done) {
        this.bytes = bytes;
        this.total = total;
        this.done = done;
        // When total is 0 or negative, progress stays 0 and no division by zero happens.
        if (total > 0) {
            // The multiplication is done in long before dividing, so truncation happens only once,
            // at the end.
            this.progress = (int) ((bytes * 100) / total);
        }
    }

    /**
     * Setters change one field only; progress is not recomputed from bytes and total.
     */
    public void setBytes(long bytes) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1741, this, new Object[]{bytes}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        this.bytes = bytes;
    }

    public void setTotal(long total) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1742, this, new Object[]{total}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        this.total = total;
    }

    public void setProgress(int progress) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1743, this, new Object[]{progress}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        this.progress = progress;
    }

    public String formatTotalSize() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1744, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        return formatSize(total);
    }

    public String formatDownloadSize() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1745, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        return formatSize(bytes);
    }

    public String formatString() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1746, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        // Yields e.g. "512.00 KB/2.00 MB", downloaded size first.
        return formatDownloadSize() + "/" + formatTotalSize();
    }

    /**
     * Picks the largest unit whose value is above 1, stepping by 1024; 1536 bytes gives k = 1.5
     * and "1.50 KB", while exactly 1024 bytes gives k = 1, which is not above 1, so it prints
     * "1024.00 B".
     */
    private String formatSize(long bytes) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 1747, this, new Object[]{bytes}, String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        double size = (double) bytes;
        double k = size / 1024;
        double m = k / 1024;
        double g = m / 1024;
        double t = g / 1024;

        // The pattern always shows two decimals; the decimal separator follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String format = decimalFormat.format(size) + " B";
        if (t > 1) {
            format = decimalFormat.format(t) + " TB";
        } else if (g > 1) {
            format = decimalFormat.format(g) + " GB";
        } else if (m > 1) {
            format = decimalFormat.format(m) + " MB";
        } else if (k > 1) {
            format = decimalFormat.format(k) + " KB";
        }
        return format;
    }

    /**
     * Divides bytes by total in double and formats the fraction as a locale percent with at least
     * two decimals; 512 of 2048 is 0.25, shown as "25.00%" in an English locale. A total of 0
     * gives 0.
     */
    public final String percent() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(17, 1748, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        double process = 0.0;
        if (total != 0) {
            process = bytes * 1.0 / total;
        }
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(2);
        return nf.format(process);
    }


    /**
     * Sends this same object, not a copy, to the default EventBus instance.
     */
    public void post() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1749, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        EventBus.getDefault().post(this);
    }

    @Override
    public String toString() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1750, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        // status and source are left out of the text.
        return "ProgressUpdateEvent{" +
                "bytes=" + bytes +
                ", total=" + total +
                ", progress=" + progress +
                ", done=" + done +
                '}';
    }
}
