package ibase.rest.model.project.v2;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The answer to an upload: the file's id and, for a resumable upload, the id of its session.
 */
public class SuccessfulUploadFile {

    /**
     * The tests read this key as the new file's id after a multipart upload.
     */
    @JsonProperty
    private String fileId;
    @JsonProperty
    private String uploadId;

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
