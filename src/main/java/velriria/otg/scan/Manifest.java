/*
 * Exposes the app's custom permission names as string constants under a nested permission class.
 */
package velriria.otg.scan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission to receive remote notifications from the app.
     */
    public static final String C2D_MESSAGE="velriria.otg.scan.permission.C2D_MESSAGE";
  }
}
