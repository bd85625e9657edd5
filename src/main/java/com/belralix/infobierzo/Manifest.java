/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.belralix.infobierzo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.belralix.infobierzo.permission.C2D_MESSAGE";
    }
}
