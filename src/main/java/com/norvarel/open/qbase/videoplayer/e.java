/*
 * Shared stateless RxJava Action whose run calls AdVideoView.warmUp; since this run declares no
 * exceptions, any Throwable is rethrown unchanged through sneakyThrow rather than wrapped.
 */
package com.norvarel.open.qbase.videoplayer;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;

public final class e implements io.reactivex.functions.Action {
  public static MethodTrampoline sMethodTrampoline;
  private static final e INSTANCE = new e();

  private e() {
  }

  public static io.reactivex.functions.Action getInstance() {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(9, 6430, null, new Object[0], io.reactivex.functions.Action.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (io.reactivex.functions.Action) patchResult.payload;
      }
    }
    return INSTANCE;
  }

  @Override public void run() {
    // The try covers the hook call too, so failures from either path leave as the original
    // Throwable.
    try {
      MethodTrampoline trampoline = sMethodTrampoline;
      if (trampoline != null) {
        PatchSettings patchResult = trampoline.invoke(1, 6429, this, new Object[0], void.class);
        if (patchResult.skipCheck && !patchResult.async) {
          return;
        }
      }
      AdVideoView.warmUp();
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  // 重新抛出异常，受检异常无需声明
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is erased at runtime, so the cast is unchecked and the original object is thrown as-is;
    // the RuntimeException return type only lets callers write throw.
    throw (T) thrown;
  }
}
