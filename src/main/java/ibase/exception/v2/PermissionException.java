package ibase.exception.v2;

/**
 * Thrown by the host's adapters when the current user may not read or change a project.
 */
public class PermissionException extends ibase.exception.PermissionException {

    /**
     * Extends the older class, so catching that one catches this too.
     */
    public PermissionException(String message) {
        super(message);
    }
}
