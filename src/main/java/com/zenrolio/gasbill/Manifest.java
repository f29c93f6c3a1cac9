/*
 * Holds an empty nested permission class and declares no permission constants.
 */
package com.zenrolio.gasbill;

public final class Manifest {
    public static final class permission {
    }
}
