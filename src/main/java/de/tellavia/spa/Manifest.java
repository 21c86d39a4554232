/*
 * Exposes the app's C2D_MESSAGE permission name as a compile-time constant.
 */
package de.tellavia.spa;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "de.tellavia.spa.permission.C2D_MESSAGE";
  }
}
