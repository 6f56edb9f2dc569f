package ibase.common.v2;

/**
 * Thrown by the host's adapters when a project or a file does not exist.
 */
public class NotFoundException extends ibase.common.NotFoundException {

    /**
     * Extends the older class, so catching that one catches this too.
     */
    public NotFoundException(String message) {
        super(message);
    }
}
