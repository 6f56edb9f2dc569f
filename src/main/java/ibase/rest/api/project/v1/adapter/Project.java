/*
 * A project the host hands to the REST layer: its fields, its sharing kind and its team, whose
 * members are added with an AccessType and read back by that type or per user.
 */
package ibase.rest.api.project.v1.adapter;

import java.util.Set;

/**
 * A single project as seen by the REST layer.
 */
public interface Project {
    public String getId();

    public String getName();

    public String getOwnerId();

    public String getDescription();

    public String getType();

    public long getLastModificationDate();

    public long getCreationDate();

    public SharingType getSharingType();

    public Boolean isWritableByUser(String userId);

    public Set<String> getTeamMembers(AccessType accessType);

    public void addTeamMember(AccessType accessType, String user);

    public boolean removeTeamMember(String user);

    public AccessType getUserAccessType(String userId);

}
