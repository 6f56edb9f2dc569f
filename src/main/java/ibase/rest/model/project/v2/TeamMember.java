/*
 * One member of a project team as sent in a project's members list. Editable says whether the
 * member may change the project.
 */
package ibase.rest.model.project.v2;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A member of a project's team and whether the member may change the project.
 */
public class TeamMember {

    @JsonProperty
    private String id;
    @JsonProperty
    private String login;
    @JsonProperty
    private String name;
    @JsonProperty
    private String avatar;
    /**
     * Boxed, so it stays null unless set.
     */
    @JsonProperty
    private Boolean editable;

    public void setId(String id) {
        this.id = id;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }
}
