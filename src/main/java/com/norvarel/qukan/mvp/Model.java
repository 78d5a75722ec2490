/*
 * Groups the types that describe model change events. A serializable base event carries a time, a
 * source, a changed attribute name, a recover flag and a sequence number from a static counter. A
 * subclass for status changes also records the old and new status. Each getter first offers the
 * call to its class's static sMethodTrampoline hook and returns the hook's payload when skipCheck
 * is set and async clear. ModelStatus and ModelTag only hold an annotation and a marker.
 */
package com.norvarel.qukan.mvp;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.atomic.AtomicInteger;

public interface Model {

  class ModelChangeEvent implements Serializable {

    public static MethodTrampoline sMethodTrampoline;
    private static final long serialVersionUID = 1L;
    /**
     * Shared by every event and subclass instance, and never serialized because it is static.
     * AtomicInteger keeps the numbers unique when events are built on several threads: the first
     * event gets 0, the next 1, and so on.
     */
    private static final AtomicInteger snCreator = new AtomicInteger();
    /**
     * Stays false unless the four-argument constructor or setIsRecover sets it.
     */
    private boolean isRecover = false; // 是否为通过recover恢复状态

    /**
     * 未知事件源
     */
    public final static int SOURCE_UNKNOWN = 0;

    /**
     * 模型全局属性变更字段
     */
    public final static String ATTRIBUTE_ALL = "_ALL";

    /**
     * 模型状态属性变更字段
     */
    public final static String ATTRIBUTE_STATUS = "_STATUS";

    /**
     * Drawn when the object is built, before either constructor body runs. Java serialization
     * stores it with the event, and deserializing restores the stored value without drawing a new
     * number.
     */
    private final int sn = snCreator.getAndIncrement();
    private final long eventTime;
    private final int source;
    private final String attribute;

    public ModelChangeEvent(long eventTime, int source, String attribute) {
      this.eventTime = eventTime;
      this.source = source;
      this.attribute = attribute;
    }

    /**
     * Same as the three-argument form but also sets isRecover; the three-argument form leaves it
     * false.
     */
    public ModelChangeEvent(long eventTime, int source, String attribute, boolean isRecover) {
      this.eventTime = eventTime;
      this.source = source;
      this.attribute = attribute;
      this.isRecover = isRecover;
    }

    /**
     * Returns the number drawn from snCreator at construction. Later events get larger numbers
     * until the counter passes Integer.MAX_VALUE and wraps to negative values.
     */
    public final int getSequenceNumber() {

      MethodTrampoline sMethodTrampoline = ModelChangeEvent.sMethodTrampoline;
      if (sMethodTrampoline != null) {
        PatchSettings patchResult = sMethodTrampoline.invoke(17, 11177, this, new Object[0], int.class);
        if (patchResult.skipCheck && !patchResult.async) {
          return (Integer) patchResult.payload;
        }
      }

      return this.sn;
    }

    public final long getEventTime() {

      MethodTrampoline sMethodTrampoline = ModelChangeEvent.sMethodTrampoline;
      if (sMethodTrampoline != null) {
        PatchSettings patchResult = sMethodTrampoline.invoke(17, 11178, this, new Object[0], long.class);
        if (patchResult.skipCheck && !patchResult.async) {
          return (Long) patchResult.payload;
        }
      }

      return this.eventTime;
    }

    public final int getSource() {

      MethodTrampoline sMethodTrampoline = ModelChangeEvent.sMethodTrampoline;
      if (sMethodTrampoline != null) {
        PatchSettings patchResult = sMethodTrampoline.invoke(17, 11179, this, new Object[0], int.class);
        if (patchResult.skipCheck && !patchResult.async) {
          return (Integer) patchResult.payload;
        }
      }

      return this.source;
    }

    public final String getAttribute() {

      MethodTrampoline sMethodTrampoline = ModelChangeEvent.sMethodTrampoline;
      if (sMethodTrampoline != null) {
        PatchSettings patchResult = sMethodTrampoline.invoke(17, 11180, this, new Object[0], String.class);
        if (patchResult.skipCheck && !patchResult.async) {
          return (String) patchResult.payload;
        }
      }

      return this.attribute;
    }

    public void setIsRecover(boolean recover) {
      MethodTrampoline sMethodTrampoline = ModelChangeEvent.sMethodTrampoline;
      if (sMethodTrampoline != null) {
        // The flag is boxed for the hook's argument array. When the hook takes over, this method
        // leaves the field unchanged.
        PatchSettings patchResult = sMethodTrampoline.invoke(1, 11181, this,
                new Object[]{new Boolean(recover)}, void.class);
        if (patchResult.skipCheck && !patchResult.async) {
          return;
        }
      }

      isRecover = recover;
    }

    public boolean getIsRecover() {
      MethodTrampoline sMethodTrampoline = ModelChangeEvent.sMethodTrampoline;
      if (sMethodTrampoline != null) {
        PatchSettings patchResult = sMethodTrampoline.invoke(1, 11182, this, new Object[0], boolean.class);
        if (patchResult.skipCheck && !patchResult.async) {
          return (Boolean) patchResult.payload;
        }
      }

      return this.isRecover;
    }
  }


  class ModelStatusChangeEvent extends ModelChangeEvent {

    /**
     * This hook covers only getOldStatus and getNewStatus; the inherited getters still consult
     * ModelChangeEvent.sMethodTrampoline.
     */
    public static MethodTrampoline sMethodTrampoline;

    final @ModelStatus.Constraint
    int oldStatus;
    final @ModelStatus.Constraint
    int newStatus;

    public ModelStatusChangeEvent(@ModelStatus.Constraint int oldStatus,
                    @ModelStatus.Constraint int newStatus) {
      // Stamped with the current wall-clock time and the unknown source, and getAttribute() on it
      // returns ATTRIBUTE_STATUS; isRecover stays false.
      super(System.currentTimeMillis(), SOURCE_UNKNOWN, ATTRIBUTE_STATUS);

      this.oldStatus = oldStatus;
      this.newStatus = newStatus;
    }

    public @ModelStatus.Constraint
    int getOldStatus() {

      MethodTrampoline sMethodTrampoline = ModelStatusChangeEvent.sMethodTrampoline;
      if (sMethodTrampoline != null) {
        PatchSettings patchResult = sMethodTrampoline.invoke(1, 11183, this, new Object[0], int.class);
        if (patchResult.skipCheck && !patchResult.async) {
          return (Integer) patchResult.payload;
        }
      }

      return oldStatus;
    }

    public @ModelStatus.Constraint
    int getNewStatus() {

      MethodTrampoline sMethodTrampoline = ModelStatusChangeEvent.sMethodTrampoline;
      if (sMethodTrampoline != null) {
        PatchSettings patchResult = sMethodTrampoline.invoke(1, 11184, this, new Object[0], int.class);
        if (patchResult.skipCheck && !patchResult.async) {
          return (Integer) patchResult.payload;
        }
      }

      return newStatus;
    }
  }

  /**
   * A model's status codes (0 unavailable, 1 loading, 2 ready, 11 to 17 other tips); Constraint
   * marks an int that holds one.
   */
  interface ModelStatus {
    /**
     * SOURCE retention keeps the annotation out of the running app, so nothing checks at runtime
     * that a marked int holds a listed status.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Constraint {
    }
  }

  /**
   * 标记接口
   */
  interface ModelTag {

  }
}
