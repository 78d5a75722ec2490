/*
 * Throws a bare NullPointerException for a null argument; FileUtils.copy uses it.
 */
package com.norvarel.qukan.patch.utils;

/**
 *  参数检验工具类
 */

public class Preconditions
{
    public static void checkNotNull(Object o)
    {
        if (o == null)
        {
            throw new NullPointerException();
        }
    }
}
