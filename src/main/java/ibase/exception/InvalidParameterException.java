package ibase.exception;

/**
 * Thrown by the host's adapters when an argument is refused; the message says why.
 */
public class InvalidParameterException extends RuntimeException {

    /**
     * Unchecked, so adapter interfaces need not declare it in throws.
     */
    public InvalidParameterException(String message) {
        super(message);
    }
}
