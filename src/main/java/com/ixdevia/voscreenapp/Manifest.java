/*
 * Exposes one app-scoped permission name as a compile-time string constant.
 */
package com.ixdevia.voscreenapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ixdevia.voscreenapp.permission.C2D_MESSAGE";
    }
}
