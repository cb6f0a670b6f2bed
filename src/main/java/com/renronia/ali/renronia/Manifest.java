/*
 * Exposes one permission name as a constant under a nested permission class.
 */
package com.renronia.ali.renronia;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.renronia.ali.renronia.permission.C2D_MESSAGE";
    }
}
