/*
 * Body answering a request for a download link: its URL, the file's name and its MIME type. The
 * ZIP link type extends it, so both share these three fields.
 */
package ibase.rest.model.project.v2;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A link that serves one file without authentication.
 */
public class SuccessfulGetFileIdLink {

    @JsonProperty
    private String url;
    @JsonProperty
    private String fileName;
    @JsonProperty
    private String mimeType;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
