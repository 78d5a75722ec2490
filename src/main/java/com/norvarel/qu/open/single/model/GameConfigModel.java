/*
 * Holds a list of more-menu entries, each a MoreModel with four string fields, behind getters and
 * setters that all go through the same hook. Every accessor first copies its class's static
 * sMethodTrampoline into a local. When that is set, it calls invoke with an int id unique to that
 * method, the receiver, the arguments boxed into an array and the expected return type. If the
 * returned PatchSettings has skipCheck true and async false, the method returns the payload (or
 * returns at once for setters), and the field is neither read nor written; otherwise it falls
 * through to the plain field access.
 */
package com.norvarel.qu.open.single.model;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

public class GameConfigModel {
    /**
     * Each method reads this once into a local, so a reassignment from another thread between the
     * null check and invoke cannot cause a NullPointerException. While it is null, every method of
     * this class acts as a plain accessor.
     */
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Starts null, not empty, so callers of getMore_menu must handle null until setMore_menu runs
     * or the hook supplies a list.
     */
    private List<MoreModel> more_menu = null;

    public List<MoreModel> getMore_menu() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // The payload is cast unchecked to List: a payload of another type throws
            // ClassCastException here, while a List holding non-MoreModel elements only fails
            // later, when an element is read as MoreModel.
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9751, this, new Object[0], List.class);
            // Both flags must agree: with skipCheck true but async also true, the payload is
            // ignored and the field value is returned instead.
            if (methodTarget.skipCheck && !methodTarget.async) {
                return (List) methodTarget.payload;
            }
        }
        return this.more_menu;
    }

    public void setMore_menu(List<MoreModel> more_menu) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // The new list goes in the argument array so the hook sees it; when the hook takes
            // over, more_menu keeps its old value.
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9752, this, new Object[]{more_menu}, Void.TYPE);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return;
            }
        }
        this.more_menu = more_menu;
    }

    @Override
    public String toString() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9753, this, new Object[0], String.class);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return (String) methodTarget.payload;
            }
        }
        // With no hook and nothing set, this yields GameConfigModel{more_menu=null}; a set list is
        // rendered by the list's own toString.
        return "GameConfigModel{more_menu=" + this.more_menu + '}';
    }

    public static class MoreModel {
        /**
         * Separate from the outer class's field of the same name, so each class's hook is
         * installed on its own, and setting one leaves the other class's accessors plain.
         */
        public static MethodTrampoline sMethodTrampoline;
        /**
         * All four fields start as empty strings, so a fresh entry reads back "" rather than null;
         * the setters store whatever they are given, null included.
         */
        private String title = "";
        private String type = "";
        private String event = "";
        private String extras = "";

        public String getTitle() {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings methodTarget = methodTrampoline.invoke(1, 9754, this, new Object[0], String.class);
                if (methodTarget.skipCheck && !methodTarget.async) {
                    return (String) methodTarget.payload;
                }
            }
            return this.title;
        }

        public void setTitle(String title) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings methodTarget = methodTrampoline.invoke(1, 9755, this, new Object[]{title}, Void.TYPE);
                if (methodTarget.skipCheck && !methodTarget.async) {
                    return;
                }
            }
            this.title = title;
        }

        public String getType() {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings methodTarget = methodTrampoline.invoke(1, 9756, this, new Object[0], String.class);
                if (methodTarget.skipCheck && !methodTarget.async) {
                    return (String) methodTarget.payload;
                }
            }
            return this.type;
        }

        public void setType(String type) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings methodTarget = methodTrampoline.invoke(1, 9757, this, new Object[]{type}, Void.TYPE);
                if (methodTarget.skipCheck && !methodTarget.async) {
                    return;
                }
            }
            this.type = type;
        }

        public String getEvent() {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings methodTarget = methodTrampoline.invoke(1, 9758, this, new Object[0], String.class);
                if (methodTarget.skipCheck && !methodTarget.async) {
                    return (String) methodTarget.payload;
                }
            }
            return this.event;
        }

        public void setEvent(String event) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings methodTarget = methodTrampoline.invoke(1, 9759, this, new Object[]{event}, Void.TYPE);
                if (methodTarget.skipCheck && !methodTarget.async) {
                    return;
                }
            }
            this.event = event;
        }

        public String getExtras() {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings methodTarget = methodTrampoline.invoke(1, 9760, this, new Object[0], String.class);
                if (methodTarget.skipCheck && !methodTarget.async) {
                    return (String) methodTarget.payload;
                }
            }
            return this.extras;
        }

        public void setExtras(String extras) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings methodTarget = methodTrampoline.invoke(1, 9761, this, new Object[]{extras}, Void.TYPE);
                if (methodTarget.skipCheck && !methodTarget.async) {
                    return;
                }
            }
            this.extras = extras;
        }

        @Override
        public String toString() {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings methodTarget = methodTrampoline.invoke(1, 9762, this, new Object[0], String.class);
                if (methodTarget.skipCheck && !methodTarget.async) {
                    return (String) methodTarget.payload;
                }
            }
            // Fields are read directly, not through the getters, so the hook is consulted only
            // once, for id 9762. For title "Play" with the other fields unset, this gives
            // MoreModel{title='Play', type='', event='', extras=''}.
            return "MoreModel{title='" + this.title + '\'' + ", type='" + this.type + '\'' + ", event='" + this.event + '\'' + ", extras='" + this.extras + '\'' + '}';
        }
    }
}
