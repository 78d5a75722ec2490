package com.norvarel.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares the route uris (scheme://host/path) that open the annotated activity or fragment, and
 * the names of the {@link Interceptor}s that run before it opens.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Route {
    /**
     * One class may answer to several uris.
     */
    String[] value();

    /**
     * Each name must match an Interceptor value. Empty means the route opens without interceptors.
     */
    String[] interceptors() default {};
}
