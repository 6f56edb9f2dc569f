/*
 * Adapter through which the REST layer reaches project storage. It creates, updates, fetches and
 * removes projects, and the update takes a SharingType rather than text. It lists ProjectInfo
 * summaries by sharing, by creator, or all projects for a given name. Files are resolved by
 * project id and file id for existence checks, copy, move, rename and folder creation.
 */
package ibase.rest.api.project.v2.adapter;

import ibase.common.v2.ServiceAdapter;

import java.util.List;

public interface ProjectService extends ServiceAdapter {
    public Project createProject(String name, String owner, String description, String type, SharingType sharingType);

    public Project updateProject(String projectId, String description, String type, SharingType sharingType);

    public Project getProject(String projectId);

    public List<ProjectInfo> getProjectsSharedWith(String name);

    public List<ProjectInfo> getProjectsCreatedBy(String name);

    public List<ProjectInfo> getAllProjects(String name);

    public boolean existsProjectFile(String projectId, String fileId);

    public void removeProject(String projectId);

    public ProjectFile getProjectFile(String projectId, String fileId);

    public void copyFile(String sourceProjectId, String sourceFileId, String targetProjectId, String targetDirectoryId, String fileName);

    public void moveFile(String sourceProjectId, String sourceFileId, String targetProjectId, String targetFileId);

    public ProjectFile renameFile(String projectId, String fileId, String name);

    public ProjectFile createFolder(String projectId, String fileId, String name);

}
