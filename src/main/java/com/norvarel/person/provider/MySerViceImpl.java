/*
 * Registers an empty CommonServiceMarker implementation with the service framework as a
 * non-singleton, so a lookup may get a fresh instance.
 */
package com.norvarel.person.provider;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.common.spi.CommonServiceMarker;
import com.norvarel.qukan.patch.MethodTrampoline;

@QkServiceDeclare(api = CommonServiceMarker.class, singleton = false)
public class MySerViceImpl implements CommonServiceMarker {
    public static MethodTrampoline sMethodTrampoline;
}
