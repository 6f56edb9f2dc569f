package ibase.rest.model.project.v1;

/**
 * A project as the API answers it. It is the same as the current version's.
 */
public class Project extends ibase.rest.model.project.v2.Project {
}
