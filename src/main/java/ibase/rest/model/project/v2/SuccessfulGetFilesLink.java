package ibase.rest.model.project.v2;

/**
 * A link that serves several files as one ZIP without authentication.
 */
public class SuccessfulGetFilesLink extends SuccessfulGetFileIdLink {
}
