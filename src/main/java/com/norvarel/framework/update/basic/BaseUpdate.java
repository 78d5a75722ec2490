/*
 * Abstract base whose only member is a static method trampoline, null until assigned.
 */
package com.norvarel.framework.update.basic;

import com.norvarel.qukan.patch.MethodTrampoline;

public abstract class BaseUpdate {
    //------------hotfix----------------
    public static MethodTrampoline sMethodTrampoline;
    //----------------------------------

}
