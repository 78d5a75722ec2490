/*
 * Holds display options for icons, a timer and a toast: an on/off flag for each with related
 * settings, plus a flag for auto-playing icons. Every getter and setter copies the static
 * sMethodTrampoline and calls invoke with its own id, from 9770 to 9790. It then returns the
 * payload, or skips the write, when skipCheck is true and async false; otherwise it reads or
 * writes the field. Primitive arguments are boxed before they go into the argument array, and
 * primitive results come back boxed and are unboxed. The private constructor leaves all flags
 * false, both durations 0, the strings empty and icons_list null.
 */
package com.norvarel.qu.open.single.model;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

public class GameGiftModel {
    /**
     * Independent of the same-named fields in the other model classes, so installing a hook here
     * leaves their accessors unaffected.
     */
    public static MethodTrampoline sMethodTrampoline;
    private boolean show_icons = false;
    /**
     * The only field that starts null; getIcons_list returns null until it is set or the hook
     * supplies a list.
     */
    private List<String> icons_list = null;
    private boolean icons_auto_play = false;
    private boolean show_timer = false;
    /**
     * The setter has no unit or bounds check, so any value is stored as given: with no hook,
     * setTimer_duration(-5) stores -5 and getTimer_duration then returns -5.
     */
    private int timer_duration = 0;
    private String timer_label = "";
    /**
     * Nothing in this class links a flag to its settings, so setting show_timer or show_toast to
     * false leaves the matching duration, label, title and text as they were.
     */
    private boolean show_toast = false;
    private String toast_title = "";
    private String toast_text = "";
    private int toast_duration = 0;

    private GameGiftModel() {
    }

    public boolean isShow_icons() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // Boolean.TYPE tells the hook the method returns a primitive boolean. The payload must
            // still be a Boolean object, and a null payload throws NullPointerException when it is
            // unboxed on the next line.
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9770, this, new Object[0], Boolean.TYPE);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return ((Boolean) methodTarget.payload).booleanValue();
            }
        }
        return this.show_icons;
    }

    public void setShow_icons(boolean show_icons) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // The primitive is wrapped so it fits in the Object array; new Boolean allocates a
            // fresh object on each call instead of reusing Boolean.TRUE or Boolean.FALSE.
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9771, this, new Object[]{new Boolean(show_icons)}, Void.TYPE);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return;
            }
        }
        this.show_icons = show_icons;
    }

    public List<String> getIcons_list() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9772, this, new Object[0], List.class);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return (List) methodTarget.payload;
            }
        }
        return this.icons_list;
    }

    public boolean isIcons_auto_play() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9773, this, new Object[0], Boolean.TYPE);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return ((Boolean) methodTarget.payload).booleanValue();
            }
        }
        return this.icons_auto_play;
    }

    public void setIcons_auto_play(boolean icons_auto_play) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9774, this, new Object[]{new Boolean(icons_auto_play)}, Void.TYPE);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return;
            }
        }
        this.icons_auto_play = icons_auto_play;
    }

    /**
     * Pairs with getIcons_list. The field keeps the caller's list by reference, so later changes
     * the caller makes to that list show through the getter.
     */
    public void setIcons_list(List<String> icons_list) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9775, this, new Object[]{icons_list}, Void.TYPE);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return;
            }
        }
        this.icons_list = icons_list;
    }

    public boolean isShow_timer() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9776, this, new Object[0], Boolean.TYPE);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return ((Boolean) methodTarget.payload).booleanValue();
            }
        }
        return this.show_timer;
    }

    public void setShow_timer(boolean show_timer) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9777, this, new Object[]{new Boolean(show_timer)}, Void.TYPE);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return;
            }
        }
        this.show_timer = show_timer;
    }

    public int getTimer_duration() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9778, this, new Object[0], Integer.TYPE);
            if (methodTarget.skipCheck && !methodTarget.async) {
                // An Integer payload is unboxed here: a payload of another boxed type such as Long
                // throws ClassCastException, and null throws NullPointerException.
                return ((Integer) methodTarget.payload).intValue();
            }
        }
        return this.timer_duration;
    }

    public void setTimer_duration(int timer_duration) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // Boxed the same way as in the boolean setters, so the hook receives an Integer
            // wrapping the new duration.
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9779, this, new Object[]{new Integer(timer_duration)}, Void.TYPE);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return;
            }
        }
        this.timer_duration = timer_duration;
    }

    public String getTimer_label() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9780, this, new Object[0], String.class);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return (String) methodTarget.payload;
            }
        }
        return this.timer_label;
    }

    public void setTimer_label(String timer_label) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9781, this, new Object[]{timer_label}, Void.TYPE);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return;
            }
        }
        this.timer_label = timer_label;
    }

    public boolean isShow_toast() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9782, this, new Object[0], Boolean.TYPE);
            // This is the same gate as in the other getters: with async true, the payload is
            // ignored even when skipCheck is true, and show_toast is read instead.
            if (methodTarget.skipCheck && !methodTarget.async) {
                return ((Boolean) methodTarget.payload).booleanValue();
            }
        }
        return this.show_toast;
    }

    public void setShow_toast(boolean show_toast) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9783, this, new Object[]{new Boolean(show_toast)}, Void.TYPE);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return;
            }
        }
        this.show_toast = show_toast;
    }

    public String getToast_title() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9784, this, new Object[0], String.class);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return (String) methodTarget.payload;
            }
        }
        return this.toast_title;
    }

    public void setToast_title(String toast_title) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9785, this, new Object[]{toast_title}, Void.TYPE);
            if (methodTarget.skipCheck && !methodTarget.async) {
                // When the hook takes over, toast_title keeps its old value and the argument
                // reaches only the hook.
                return;
            }
        }
        this.toast_title = toast_title;
    }

    public String getToast_text() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9786, this, new Object[0], String.class);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return (String) methodTarget.payload;
            }
        }
        return this.toast_text;
    }

    public void setToast_text(String toast_text) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9787, this, new Object[]{toast_text}, Void.TYPE);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return;
            }
        }
        this.toast_text = toast_text;
    }

    public int getToast_duration() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9788, this, new Object[0], Integer.TYPE);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return ((Integer) methodTarget.payload).intValue();
            }
        }
        return this.toast_duration;
    }

    public void setToast_duration(int toast_duration) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9789, this, new Object[]{new Integer(toast_duration)}, Void.TYPE);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return;
            }
        }
        this.toast_duration = toast_duration;
    }

    @Override
    public String toString() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9790, this, new Object[0], String.class);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return (String) methodTarget.payload;
            }
        }
        // Fields are read directly, so only the hook for id 9790 is consulted. For a fresh
        // instance with no hook, this gives GameGiftModel{icons_list=null, icons_auto_play=false,
        // show_timer=false, timer_duration=0, timer_label='', show_toast=false, toast_title='',
        // toast_text='', toast_duration=0}.
        return "GameGiftModel{icons_list=" + this.icons_list + ", icons_auto_play=" + this.icons_auto_play + ", show_timer=" + this.show_timer + ", timer_duration=" + this.timer_duration + ", timer_label='" + this.timer_label + '\'' + ", show_toast=" + this.show_toast + ", toast_title='" + this.toast_title + '\'' + ", toast_text='" + this.toast_text + '\'' + ", toast_duration=" + this.toast_duration + '}';
    }
}
