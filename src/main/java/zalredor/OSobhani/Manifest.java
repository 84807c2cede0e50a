/*
 * Holds one permission name, C2D_MESSAGE, as a string constant.
 */
package zalredor.OSobhani;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "zalredor.OSobhani.permission.C2D_MESSAGE";
    }
}
