package com.norvarel.qukan.patch;

/**
 * The hook a patch sets on a hooked class's static field sMethodTrampoline. Each hooked method asks
 * it first and runs its own body only when the answer does not take over.
 */
public interface MethodTrampoline {

    /**
     * @param kind how the method is called (static, instance, constructor, ...)
     * @param id the method's number in the patch table
     * @param thiz the receiver, or null for a static method
     * @param args the call's arguments
     * @param returnType the method's return type
     * @return skipCheck set when the patch took the call, async set when the original must still
     *     run, payload the value to return
     */
    PatchSettings invoke(int kind, int id, Object thiz, Object[] args, Class<?> returnType);

    /** The class whose sMethodTrampoline field this hook is set on. */
    String getHookedClassPath();
}
