package ibase.exception.v2;

/**
 * Thrown by the host's adapters when an argument is refused; the message says why.
 */
public class InvalidParameterException extends ibase.exception.InvalidParameterException {

    /**
     * Extends the older class, so catching that one catches this too.
     */
    public InvalidParameterException(String message) {
        super(message);
    }
}
