package ibase.rest.model.project.v1;

/**
 * A member of a project's team and whether the member may change the project. It is the same as the current version's.
 */
public class TeamMember extends ibase.rest.model.project.v2.TeamMember {
}
