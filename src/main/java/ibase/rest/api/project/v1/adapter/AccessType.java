/*
 * Whether a team member may only read a project or also change it.
 */
package ibase.rest.api.project.v1.adapter;

public enum AccessType {
    READ_ONLY,
    READ_WRITE
}
