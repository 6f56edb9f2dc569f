package ibase.platform;

import ibase.common.v2.ServiceAdapter;
import ibase.rest.api.authentication.v2.adapter.AuthenticationService;
import ibase.rest.api.authentication.v2.adapter.ParseException;

import javax.annotation.Priority;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;

/**
 * Stand-in for the platform's authentication: takes "Authorization: Bearer token", sets the
 * token's user as the current user, and answers 401 without a valid token. The download links
 * pass without it: their own token authenticates them.
 */
@Priority(Priorities.AUTHENTICATION)
public class BearerFilter implements ContainerRequestFilter {

    private final AuthenticationService tokens;

    public BearerFilter(AuthenticationService tokens) {
        this.tokens = tokens;
    }

    @Override
    public void filter(ContainerRequestContext request) {
        ServiceAdapter.setCurrentUser(null);
        if (request.getUriInfo().getPath().startsWith("links/")) {
            return;
        }
        String header = request.getHeaderString(HttpHeaders.AUTHORIZATION);
        try {
            String user = header != null && header.startsWith("Bearer ") ? tokens.parserToken(header.substring(7), null) : null;
            if (user != null) {
                ServiceAdapter.setCurrentUser(user);
                return;
            }
        } catch (ParseException e) {
            // answered below
        }
        request.abortWith(Response.status(Response.Status.UNAUTHORIZED).build());
    }
}
