package ibase.rest.api.authentication.v1.adapter;

import java.util.Date;
import java.util.Map;

/**
 * Issues and reads the host's tokens, which carry a user, attributes and an expiry.
 */
public interface AuthenticationService {

    /**
     * userId, attributes and expiration may each be null.
     */
    public String createToken(String userId, Map<String, Object> attributes, Date expiration);

    /**
     * Returns the token's user and copies its attributes into the map when the map is not null.
     */
    public String parserToken(String token, Map<String, Object> attributes) throws ParseException;
}
