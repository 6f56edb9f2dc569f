package ibase.common;

/**
 * Thrown by the host's adapters when a project or a file does not exist.
 */
public class NotFoundException extends RuntimeException {

    /**
     * Unchecked, so adapter interfaces need not declare it in throws.
     */
    public NotFoundException(String message) {
        super(message);
    }
}
