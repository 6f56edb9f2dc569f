package ibase.rest.model.project.v1;

/**
 * A link that serves several files as one ZIP without authentication. It is the same as the current version's.
 */
public class SuccessfulGetFilesLink extends ibase.rest.model.project.v2.SuccessfulGetFilesLink {
}
