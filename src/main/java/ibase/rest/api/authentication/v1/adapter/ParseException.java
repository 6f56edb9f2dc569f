package ibase.rest.api.authentication.v1.adapter;

/**
 * Thrown when a token is unknown, altered or expired.
 */
public class ParseException extends Exception {

    /**
     * Checked, so every caller of parserToken must catch or declare it.
     */
    public ParseException(String message) {
        super(message);
    }
}
