/*
 * Response body for one file or folder in the older version. Jackson serialises the private fields
 * through @JsonProperty while the resource fills them with setters. It differs from the current
 * version's body in carrying the creator as a User object and in having no lock flag.
 */
package ibase.rest.model.project.v1;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A file or folder of a project as the API answers it.
 */
public class ProjectFile {

    @JsonProperty
    private String id;
    @JsonProperty
    private String parentId;
    @JsonProperty
    private String path;
    @JsonProperty
    private String name;
    @JsonProperty
    private String description;
    /**
     * A nested User object, so the JSON holds the user's id, login, name, avatar and roles rather
     * than a single string.
     */
    @JsonProperty
    private User createdBy;
    /**
     * Boxed Boolean, so the flag can stay null when the resource never sets it.
     */
    @JsonProperty
    private Boolean isFolder;
    @JsonProperty
    private Boolean isUnderConstruction;
    /**
     * Times and sizes are boxed Long values, so each can be left null instead of defaulting to 0.
     */
    @JsonProperty
    private Long created;
    @JsonProperty
    private Long modified;
    @JsonProperty
    private Long bytes;
    /**
     * Boxed as well, so a value left unset stays null rather than reading as zero children.
     */
    @JsonProperty
    private Integer numberOfChildren;
    /**
     * The only field besides name with a getter.
     */
    @JsonProperty
    private String mimeType;

    public void setId(String id) {
        this.id = id;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPath(String path) {
        this.path = path;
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

    public void setCreatedBy(User createdBy) {
        this.createdBy = createdBy;
    }

    public void setIsFolder(Boolean isFolder) {
        this.isFolder = isFolder;
    }

    public void setIsUnderConstruction(Boolean isUnderConstruction) {
        this.isUnderConstruction = isUnderConstruction;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public void setModified(Long modified) {
        this.modified = modified;
    }

    public void setBytes(Long bytes) {
        this.bytes = bytes;
    }

    public void setNumberOfChildren(Integer numberOfChildren) {
        this.numberOfChildren = numberOfChildren;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
