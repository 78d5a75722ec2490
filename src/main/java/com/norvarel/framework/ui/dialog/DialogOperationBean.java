/*
 * Serializable value object for one operation cell in a dialog, holding an id, layout values (cell
 * width, centering, left margin), an image source as either a resource id or a URL, and text
 * styling (text, bold, size, color). ItemsWrapper groups these beans into rows. Every getter and
 * setter first asks the static sMethodTrampoline; when its result has skipCheck set and async
 * clear, a getter returns the hook's payload and a setter returns without storing, otherwise the
 * plain field is read or written. No checks or conversions are applied to stored values except
 * that the two String getters turn null into an empty string.
 */
package com.norvarel.framework.ui.dialog;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.Serializable;

public class DialogOperationBean implements Serializable {
    /**
     * Static, so one hook is shared by every instance; being static, it is also left out of Java
     * serialization.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Plain int fields default to 0 and booleans to false until their setters are called.
     */
    private int id;
    private int cellWidth;
    private boolean center;
    private int resId;
    /**
     * May hold null; getImgUrl hides that from callers by returning "".
     */
    private String imgUrl;
    private String text;
    private boolean bold;
    private int textSize;
    private int textColor;
    private int leftMargin;

    /**
     * Asks the hook with a fixed number, this, no arguments and Integer.TYPE, so the hook knows an
     * int is expected back.
     */
    public int getCellWidth() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2550, this, new Object[0], Integer.TYPE);
            // The payload arrives as an Object and is unboxed, so it has to be an Integer for this
            // cast to succeed.
            if (settings.skipCheck && !settings.async)
                return ((Integer) settings.payload).intValue();
        }
        return cellWidth;
    }

    public void setCellWidth(int cellWidth) {
        if (sMethodTrampoline != null) {
            // Primitive arguments are boxed into the Object array so the hook receives the value
            // about to be stored; an early return here leaves the field unchanged.
            PatchSettings payload = sMethodTrampoline.invoke(1, 2551, this, new Object[]{new Integer(cellWidth)}, Void.TYPE);
            if (payload.skipCheck && !payload.async)
                return;
        }
        // Reached only when there is no hook or the hook did not ask to skip.
        this.cellWidth = cellWidth;
    }

    public boolean isCenter() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2552, this, new Object[0], Boolean.TYPE);
            if (settings.skipCheck && !settings.async)
                return ((Boolean) settings.payload).booleanValue();
        }
        return center;
    }

    public void setCenter(boolean center) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2553, this, new Object[]{new Boolean(center)}, Void.TYPE);
            if (settings.skipCheck && !settings.async)
                return;
        }
        this.center = center;
    }

    public int getResId() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2554, this, new Object[0], Integer.TYPE);
            if (settings.skipCheck && !settings.async)
                return ((Integer) settings.payload).intValue();
        }
        return resId;
    }

    public void setResId(int resId) {
        if (sMethodTrampoline != null) {
            PatchSettings payload = sMethodTrampoline.invoke(1, 2555, this, new Object[]{new Integer(resId)}, Void.TYPE);
            if (payload.skipCheck && !payload.async)
                return;
        }
        this.resId = resId;
    }

    public String getImgUrl() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2556, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async)
                return (String) settings.payload;
        }
        // For example, after setImgUrl(null) this returns "" while the field itself still holds
        // null.
        return imgUrl==null?"":imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2557, this, new Object[]{imgUrl}, Void.TYPE);
            if (settings.skipCheck && !settings.async)
                return;
        }
        // Stores the reference unchanged, null included; the null-to-empty mapping happens only on
        // read.
        this.imgUrl = imgUrl;
    }

    public String getText() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2558, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async)
                return (String) settings.payload;
        }
        // Same null-to-empty rule as getImgUrl, applied to the text field.
        return text==null?"":text;
    }

    public void setText(String text) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2559, this, new Object[]{text}, Void.TYPE);
            if (settings.skipCheck && !settings.async)
                return;
        }
        // Null is kept as given here and turned into "" by getText.
        this.text = text;
    }

    public boolean isBold() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2560, this, new Object[0], Boolean.TYPE);
            if (settings.skipCheck && !settings.async)
                return ((Boolean) settings.payload).booleanValue();
        }
        return bold;
    }

    public void setBold(boolean bold) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2561, this, new Object[]{new Boolean(bold)}, Void.TYPE);
            if (settings.skipCheck && !settings.async)
                return;
        }
        this.bold = bold;
    }

    public int getTextSize() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2562, this, new Object[0], Integer.TYPE);
            if (settings.skipCheck && !settings.async)
                return ((Integer) settings.payload).intValue();
        }
        return textSize;
    }

    public void setTextSize(int textSize) {
        if (sMethodTrampoline != null) {
            PatchSettings payload = sMethodTrampoline.invoke(1, 2563, this, new Object[]{new Integer(textSize)}, Void.TYPE);
            if (payload.skipCheck && !payload.async)
                return;
        }
        // No range check: any int, including 0 or negatives, is stored as given.
        this.textSize = textSize;
    }

    public int getTextColor() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2564, this, new Object[0], Integer.TYPE);
            if (settings.skipCheck && !settings.async)
                return ((Integer) settings.payload).intValue();
        }
        return textColor;
    }

    public void setTextColor(int textColor) {
        if (sMethodTrampoline != null) {
            PatchSettings payload = sMethodTrampoline.invoke(1, 2565, this, new Object[]{new Integer(textColor)}, Void.TYPE);
            if (payload.skipCheck && !payload.async)
                return;
        }
        // Stored as given with no conversion.
        this.textColor = textColor;
    }

    public int getLeftMargin() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2566, this, new Object[0], Integer.TYPE);
            if (settings.skipCheck && !settings.async)
                return ((Integer) settings.payload).intValue();
        }
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        if (sMethodTrampoline != null) {
            PatchSettings payload = sMethodTrampoline.invoke(1, 2567, this, new Object[]{new Integer(leftMargin)}, Void.TYPE);
            if (payload.skipCheck && !payload.async)
                return;
        }
        // Stored as given, with no unit conversion in this class.
        this.leftMargin = leftMargin;
    }

    public int getId() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2568, this, new Object[0], Integer.TYPE);
            if (settings.skipCheck && !settings.async)
                return ((Integer) settings.payload).intValue();
        }
        // Returns the stored id with no uniqueness rule enforced here; duplicates are accepted.
        return id;
    }

    public void setId(int id) {
        if (sMethodTrampoline != null) {
            PatchSettings payload = sMethodTrampoline.invoke(1, 2569, this, new Object[]{new Integer(id)}, Void.TYPE);
            if (payload.skipCheck && !payload.async)
                return;
        }
        // Last of the accessors; like the others it writes only when the hook did not ask to skip.
        this.id = id;
    }
}
