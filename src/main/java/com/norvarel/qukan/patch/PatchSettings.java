/*
 * Holds patch options as public mutable fields; DEFAULT is one shared instance with false and null
 * values.
 */
package com.norvarel.qukan.patch;

public class PatchSettings {

    public static final PatchSettings DEFAULT = new PatchSettings();
    public boolean skipCheck = false;
    public Object payload = null;
    public boolean async = false;
}
