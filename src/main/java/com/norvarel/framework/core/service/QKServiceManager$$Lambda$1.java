/*
 * Wraps a ServiceInfo as a ServiceCreator whose create hands the captured info and the given
 * params to QKServiceManager.instantiate. Both static factories return a new wrapper on each call.
 * Every method first asks the shared sMethodTrampoline and returns its payload when the result has
 * skipCheck set and async unset.
 */
package com.norvarel.framework.core.service;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;


public final class QKServiceManager$$Lambda$1 implements ServiceCreator {
   public static MethodTrampoline sMethodTrampoline;
   /**
    * Captured once at construction and read on every create.
    */
   private final ServiceInfo arg$1;

   private QKServiceManager$$Lambda$1(ServiceInfo serviceInfo) {
      this.arg$1 = serviceInfo;
   }

   private static ServiceCreator get$Lambda(ServiceInfo serviceInfo) {
      if (sMethodTrampoline != null) {
         PatchSettings patchResult = sMethodTrampoline.invoke(10, 752, (Object)null, new Object[]{serviceInfo}, ServiceCreator.class);
         if (patchResult.skipCheck && !patchResult.async) {
            return (ServiceCreator)patchResult.payload;
         }
      }

      return new QKServiceManager$$Lambda$1(serviceInfo);
   }

   public static ServiceCreator lambdaFactory$(ServiceInfo serviceInfo) {
      if (sMethodTrampoline != null) {
         PatchSettings patchResult = sMethodTrampoline.invoke(9, 754, (Object)null, new Object[]{serviceInfo}, ServiceCreator.class);
         if (patchResult.skipCheck && !patchResult.async) {
            return (ServiceCreator)patchResult.payload;
         }
      }

      return new QKServiceManager$$Lambda$1(serviceInfo);
   }

   @Override
   public Object create(Object[] params) {
      if (sMethodTrampoline != null) {
         PatchSettings patchResult = sMethodTrampoline.invoke(1, 753, this, new Object[]{params}, Object.class);
         if (patchResult.skipCheck && !patchResult.async) {
            return patchResult.payload;
         }
      }
      // Returns the stored instance when hasInstance is set, otherwise a new object. instantiate
      // ignores params.
      return QKServiceManager.instantiate(this.arg$1, params);
   }
}
