/*
 * Response body for a project. Jackson writes the private fields through @JsonProperty and the
 * resource fills them through setters. Visibility uses its own enum and serialises as the
 * constant's name.
 */
package ibase.rest.model.project.v2;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A project as the API answers it.
 */
public class Project {

    /**
     * The same four constant names as the adapter's SharingType, so a value can be carried across
     * with valueOf on the other enum's name.
     */
    public enum VisibilityEnum {
        PRIVATE, PUBLIC_RO, PUBLIC_RW, SELECTIVE
    }

    @JsonProperty
    private String id;
    @JsonProperty
    private String name;
    @JsonProperty
    private String description;
    @JsonProperty
    private String type;
    @JsonProperty
    private User owner;
    @JsonProperty
    private Boolean isOwner;
    @JsonProperty
    private Long created;
    @JsonProperty
    private Long modified;
    @JsonProperty
    private VisibilityEnum visibility;
    /**
     * The wildcard lets a list of the older version's TeamMember subclass be stored here as well.
     */
    @JsonProperty
    private List<? extends TeamMember> members;
    /**
     * Boxed, so it stays null unless the resource sets it.
     */
    @JsonProperty
    private Boolean editable;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    /**
     * Fluent setter: unlike the void setters it returns this, so calls can be chained.
     */
    public Project isOwner(Boolean isOwner) {
        this.isOwner = isOwner;
        return this;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public void setModified(Long modified) {
        this.modified = modified;
    }

    public void setVisibility(VisibilityEnum visibility) {
        this.visibility = visibility;
    }

    public void setMembers(List<? extends TeamMember> members) {
        this.members = members;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }
}
