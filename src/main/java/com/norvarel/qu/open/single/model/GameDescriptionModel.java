/*
 * Holds a label, an icon string and a list of loading strings behind getters and setters that
 * follow the same hook pattern as the other models. Each method copies the static
 * sMethodTrampoline and calls invoke with its own id, 9763 to 9769. It then returns the payload,
 * or skips the write, when skipCheck is true and async false. The no-arg constructor is private,
 * so other classes can't create one with new; a new instance holds the field initial values.
 */
package com.norvarel.qu.open.single.model;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

public class GameDescriptionModel {
    public static MethodTrampoline sMethodTrampoline;
    private String label = "";
    private String icon = "";
    /**
     * Starts null while label and icon start empty, so getLoadings returns null on an instance
     * whose list was never set.
     */
    private List<String> loadings = null;

    private GameDescriptionModel() {
    }

    public String getLabel() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9763, this, new Object[0], String.class);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return (String) methodTarget.payload;
            }
        }
        return this.label;
    }

    public void setLabel(String label) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9764, this, new Object[]{label}, Void.TYPE);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return;
            }
        }
        this.label = label;
    }

    public String getIcon() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9765, this, new Object[0], String.class);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return (String) methodTarget.payload;
            }
        }
        return this.icon;
    }

    public void setIcon(String icon) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9766, this, new Object[]{icon}, Void.TYPE);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return;
            }
        }
        this.icon = icon;
    }

    public List<String> getLoadings() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9767, this, new Object[0], List.class);
            if (methodTarget.skipCheck && !methodTarget.async) {
                // This is an unchecked cast: a payload that is not a List throws
                // ClassCastException, and a null payload is returned as null.
                return (List) methodTarget.payload;
            }
        }
        return this.loadings;
    }

    public void setLoadings(List<String> loadings) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // If the hook takes over, loadings keeps its prior value, which may still be null.
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9768, this, new Object[]{loadings}, Void.TYPE);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return;
            }
        }
        this.loadings = loadings;
    }

    @Override
    public String toString() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings methodTarget = methodTrampoline.invoke(1, 9769, this, new Object[0], String.class);
            if (methodTarget.skipCheck && !methodTarget.async) {
                return (String) methodTarget.payload;
            }
        }
        // For a fresh instance with no hook, this gives GameDescriptionModel{label='', icon='',
        // loadings=null}.
        return "GameDescriptionModel{label='" + this.label + '\'' + ", icon='" + this.icon + '\'' + ", loadings=" + this.loadings + '}';
    }
}
