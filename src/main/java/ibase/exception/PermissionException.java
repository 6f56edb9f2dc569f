package ibase.exception;

/**
 * Thrown by the host's adapters when the current user may not read or change a project.
 */
public class PermissionException extends RuntimeException {

    /**
     * Unchecked, so adapter interfaces need not declare it in throws.
     */
    public PermissionException(String message) {
        super(message);
    }
}
