// Stand-in for the rxpermissions2 library (com.tbruyelle.rxpermissions2), which the registry does
// not serve: one permission's answer as RxPermissions emits it.
package com.tbruyelle.rxpermissions2;

/**
 * Unlike the library's class, equals and hashCode are not overridden.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
