package ibase.rest.api.authentication.v2.adapter;

/**
 * Thrown when a token is unknown, altered or expired.
 */
public class ParseException extends ibase.rest.api.authentication.v1.adapter.ParseException {

    /**
     * Extends the v1 class, so catch blocks for the v1 exception also catch it.
     */
    public ParseException(String message) {
        super(message);
    }
}
