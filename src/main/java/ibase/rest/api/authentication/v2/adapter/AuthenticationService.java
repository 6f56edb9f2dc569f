package ibase.rest.api.authentication.v2.adapter;

import java.util.Map;

/**
 * Issues and reads the host's tokens, which carry a user, attributes and an expiry.
 */
public interface AuthenticationService extends ibase.rest.api.authentication.v1.adapter.AuthenticationService {

    /**
     * Narrows the throws clause to the v2 ParseException, which still extends the v1 one.
     */
    @Override
    public String parserToken(String token, Map<String, Object> attributes) throws ParseException;
}
