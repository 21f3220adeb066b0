package org.evledor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Custom permission names scoped to the org.evledor package.
     */
    public static final class permission {
        public final static String C2D_MESSAGE = "org.evledor.permission.C2D_MESSAGE";
        public final static String MAPS_RECEIVE = "org.evledor.permission.MAPS_RECEIVE";
    }
}
