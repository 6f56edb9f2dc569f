/*
 * The host's operations on projects and their files, each addressed by project id and, for files,
 * file id. Projects are created, updated, read and removed; project summaries are listed by their
 * relation to a user; files are copied, moved, renamed or made as folders.
 */
package ibase.rest.api.project.v1.adapter;

import java.util.List;

public interface ProjectService {
    public Project createProject(String name, String owner, String description, String type, SharingType sharingType);

    public Project updateProject(String projectId, String description, String type, SharingType sharingType);

    public Project getProject(String projectId);

    public List<ProjectInfo> getProjectsSharedWith(String name);

    public List<ProjectInfo> getProjectsCreatedBy(String name);

    public List<ProjectInfo> getAllProjects(String name);

    public boolean existsProjectFile(String projectId, String fileId);

    public void removeProject(String projectId);

    public ProjectFile getProjectFile(String projectId, String fileId);

    /**
     * Copy and move keep the source's name in the target folder.
     */
    public void copyFile(String sourceProjectId, String sourceFileId, String targetProjectId, String targetFileId);

    /**
     * Takes the same four ids as copyFile: source project and file, then target project and
     * folder.
     */
    public void moveFile(String sourceProjectId, String sourceFileId, String targetProjectId, String targetFileId);

    public ProjectFile renameFile(String projectId, String fileId, String name);

    public ProjectFile createFolder(String projectId, String fileId, String name);

}
