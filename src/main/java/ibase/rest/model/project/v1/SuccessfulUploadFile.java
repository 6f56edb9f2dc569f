package ibase.rest.model.project.v1;

/**
 * The answer to an upload: the file's id and, for a resumable upload, the id of its session. It is the same as the current version's.
 */
public class SuccessfulUploadFile extends ibase.rest.model.project.v2.SuccessfulUploadFile {
}
