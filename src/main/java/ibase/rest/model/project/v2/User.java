/*
 * User body with getters only, so Jackson fills it when reading JSON by writing the annotated
 * private fields directly.
 */
package ibase.rest.model.project.v2;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A user as the users route answers it.
 */
public class User {

    @JsonProperty
    private String id;
    @JsonProperty
    private String login;
    @JsonProperty
    private String name;
    @JsonProperty
    private String avatar;
    /**
     * Stays null when the read JSON has no roles field.
     */
    @JsonProperty
    private List<String> roles;

    public String getId() {
        return id;
    }

    public String getLogin() {
        return login;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<String> getRoles() {
        return roles;
    }
}
