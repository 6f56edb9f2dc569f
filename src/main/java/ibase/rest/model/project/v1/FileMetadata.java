/*
 * Response body pairing one file with a list of files; Jackson reads and writes the private fields
 * through @JsonProperty, so content needs no getter.
 */
package ibase.rest.model.project.v1;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A file or folder with the folder's content.
 */
public class FileMetadata {

    @JsonProperty
    private ProjectFile file;
    @JsonProperty
    private List<ProjectFile> content;

    public ProjectFile getFile() {
        return file;
    }

    public void setFile(ProjectFile file) {
        this.file = file;
    }

    public void setContent(List<ProjectFile> content) {
        this.content = content;
    }
}
