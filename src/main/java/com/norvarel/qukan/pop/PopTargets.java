/*
 * Describes where a popup may appear: TargetKeyProvider gives a key per display target, and
 * DefaultTarget, which PopManager.resolveTarget uses for activities without their own key, answers
 * global unless the trampoline returns a String payload. tabKeys holds four tab keys in a public
 * mutable array.
 */
package com.norvarel.qukan.pop;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class PopTargets {
    public static String[] tabKeys = {"content", "video", "my", "tab_web"};

    public interface TargetKeyProvider {
        /**
         * 获取展示目标对应的key
         */
        String getTargetViewKey();
    }

    public static class DefaultTarget implements TargetKeyProvider {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public String getTargetViewKey() {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings _settings = methodTrampoline.invoke(1, 11271, this, new Object[0], String.class);
                if (_settings.skipCheck && !_settings.async) {
                    return (String) _settings.payload;
                }
            }
            return "global";
        }
    }

}
