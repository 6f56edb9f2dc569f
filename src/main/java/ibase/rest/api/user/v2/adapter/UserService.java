package ibase.rest.api.user.v2.adapter;

/**
 * The host's users.
 */
public interface UserService {

    /**
     * Returns null when the user is unknown.
     */
    public User getUser(String userId);
}
