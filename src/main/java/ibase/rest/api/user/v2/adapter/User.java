package ibase.rest.api.user.v2.adapter;

/**
 * A user of the host.
 */
public interface User {

    public boolean isAdmin();
}
