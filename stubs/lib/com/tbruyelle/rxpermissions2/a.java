// Stand-in for RxPermissions' Permission (called by its short name a): not served for the support library here.
package com.tbruyelle.rxpermissions2;

/** One permission's answer: a = name, b = granted, c = may ask again (shouldShowRequestPermissionRationale). */
public class a {
    public final String a;
    public final boolean b;
    public final boolean c;

    public a(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.a = name;
        this.b = granted;
        this.c = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{" + a + ", granted=" + b + ", rationale=" + c + "}";
    }
}
