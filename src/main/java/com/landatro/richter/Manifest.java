package com.landatro.richter;

/**
 * Manifests are a set of constant strings useful for interacting across the seams between our
 * Java code and our Android resources and configuration XML.
 */
public final class Manifest {

    /**
     * Holds the app's C2D_MESSAGE permission name, scoped under the app package.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.landatro.richter.permission.C2D_MESSAGE";
    }
}
