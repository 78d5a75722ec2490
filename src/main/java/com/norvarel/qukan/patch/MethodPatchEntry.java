package com.norvarel.qukan.patch;

import java.util.List;

/**
 * The entry class of an instant patch's dex: it lists the trampolines the patch sets, each on the
 * class it names.
 */
public interface MethodPatchEntry {

    /**
     * Each trampoline's getHookedClassPath names the class it is set on.
     */
    List<MethodTrampoline> getHooked();
}
