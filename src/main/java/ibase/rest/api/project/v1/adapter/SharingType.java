package ibase.rest.api.project.v1.adapter;

/**
 * Who besides the owner and the team may see or change a project.
 */
public enum SharingType {
    /**
     * Same four names as Project.VisibilityEnum; keep the two lists matching.
     */
    PRIVATE,
    PUBLIC_RO,
    PUBLIC_RW,
    SELECTIVE
}
