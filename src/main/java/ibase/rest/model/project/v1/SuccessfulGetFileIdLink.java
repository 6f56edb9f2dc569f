package ibase.rest.model.project.v1;

/**
 * A link that serves one file without authentication. It is the same as the current version's.
 */
public class SuccessfulGetFileIdLink extends ibase.rest.model.project.v2.SuccessfulGetFileIdLink {
}
