package com.norvarel.framework.core.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a service implementation: the interface it is looked up by in QKServiceManager and
 * whether one instance is shared. QKServiceManager's static block registers each declared class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface QkServiceDeclare {
    Class<?> api();

    /**
     * With the default false, instances are not shared.
     */
    boolean singleton() default false;
}
