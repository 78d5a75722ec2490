/*
 * Stateless RxJava Consumer, shared as one instance, that prints the stack trace of each error
 * value it receives.
 */
package com.norvarel.open.qbase.videoplayer;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;

public final class d implements io.reactivex.functions.Consumer {
  public static MethodTrampoline sMethodTrampoline;
  /**
   * Created once at class load; getInstance returns it unless the patch hook supplies another.
   */
  private static final d INSTANCE = new d();

  private d() {
  }

  public static io.reactivex.functions.Consumer getInstance() {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(9, 6428, null, new Object[0], io.reactivex.functions.Consumer.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (io.reactivex.functions.Consumer) patchResult.payload;
      }
    }
    return INSTANCE;
  }

  /**
   * The argument is cast to Throwable before printing, so a value of any other type fails with
   * ClassCastException.
   */
  @Override public void accept(Object throwable) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchResult = trampoline.invoke(1, 6427, this, new Object[]{throwable}, void.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return;
      }
    }
    ((java.lang.Throwable) throwable).printStackTrace();
  }
}
