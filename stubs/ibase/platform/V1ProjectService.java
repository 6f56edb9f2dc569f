package ibase.platform;

import ibase.rest.api.project.v1.adapter.AccessType;
import ibase.rest.api.project.v1.adapter.Project;
import ibase.rest.api.project.v1.adapter.ProjectFile;
import ibase.rest.api.project.v1.adapter.ProjectInfo;
import ibase.rest.api.project.v1.adapter.ProjectService;
import ibase.rest.api.project.v1.adapter.SharingType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Stand-in for the platform's project adapter of the older API version: the same store as
 * {@link FileProjectService}, seen through the older version's types.
 */
public class V1ProjectService implements ProjectService {

    private final FileProjectService projects;

    public V1ProjectService(FileProjectService projects) {
        this.projects = projects;
    }

    @Override
    public Project createProject(String name, String owner, String description, String type, SharingType sharingType) {
        return new V1Project(projects.createProject(name, owner, description, type, v2(sharingType)));
    }

    @Override
    public Project updateProject(String projectId, String description, String type, SharingType sharingType) {
        return new V1Project(projects.updateProject(projectId, description, type,
                sharingType == null ? null : v2(sharingType)));
    }

    @Override
    public Project getProject(String projectId) {
        return new V1Project(projects.getProject(projectId));
    }

    @Override
    public List<ProjectInfo> getProjectsSharedWith(String name) {
        return infos(projects.getProjectsSharedWith(name));
    }

    @Override
    public List<ProjectInfo> getProjectsCreatedBy(String name) {
        return infos(projects.getProjectsCreatedBy(name));
    }

    @Override
    public List<ProjectInfo> getAllProjects(String name) {
        return infos(projects.getAllProjects(name));
    }

    @Override
    public boolean existsProjectFile(String projectId, String fileId) {
        return projects.existsProjectFile(projectId, fileId);
    }

    @Override
    public void removeProject(String projectId) {
        projects.removeProject(projectId);
    }

    @Override
    public ProjectFile getProjectFile(String projectId, String fileId) {
        return new V1File(projects.getProjectFile(projectId, fileId));
    }

    @Override
    public void copyFile(String sourceProjectId, String sourceFileId, String targetProjectId, String targetFileId) {
        projects.copyFile(sourceProjectId, sourceFileId, targetProjectId, targetFileId, null);
    }

    @Override
    public void moveFile(String sourceProjectId, String sourceFileId, String targetProjectId, String targetFileId) {
        projects.moveFile(sourceProjectId, sourceFileId, targetProjectId, targetFileId);
    }

    @Override
    public ProjectFile renameFile(String projectId, String fileId, String name) {
        return new V1File(projects.renameFile(projectId, fileId, name));
    }

    @Override
    public ProjectFile createFolder(String projectId, String fileId, String name) {
        return new V1File(projects.createFolder(projectId, fileId, name));
    }

    private static List<ProjectInfo> infos(List<ibase.rest.api.project.v2.adapter.ProjectInfo> infos) {
        List<ProjectInfo> result = new ArrayList<>();
        infos.forEach(info -> result.add((ProjectInfo) info));
        return result;
    }

    private static ibase.rest.api.project.v2.adapter.SharingType v2(SharingType sharingType) {
        return ibase.rest.api.project.v2.adapter.SharingType.valueOf(sharingType.name());
    }

    private static ibase.rest.api.project.v2.adapter.AccessType v2(AccessType accessType) {
        return ibase.rest.api.project.v2.adapter.AccessType.valueOf(accessType.name());
    }

    private static class V1Project implements Project {
        private final ibase.rest.api.project.v2.adapter.Project project;

        V1Project(ibase.rest.api.project.v2.adapter.Project project) {
            this.project = project;
        }

        @Override
        public String getId() {
            return project.getId();
        }

        @Override
        public String getName() {
            return project.getName();
        }

        @Override
        public String getOwnerId() {
            return project.getOwnerId();
        }

        @Override
        public String getDescription() {
            return project.getDescription();
        }

        @Override
        public String getType() {
            return project.getType();
        }

        @Override
        public long getLastModificationDate() {
            return project.getLastModificationDate();
        }

        @Override
        public long getCreationDate() {
            return project.getCreationDate();
        }

        @Override
        public SharingType getSharingType() {
            return SharingType.valueOf(project.getSharingType().name());
        }

        @Override
        public Boolean isWritableByUser(String userId) {
            return project.isWritableByUser(userId);
        }

        @Override
        public Set<String> getTeamMembers(AccessType accessType) {
            return project.getTeamMembers(v2(accessType));
        }

        @Override
        public void addTeamMember(AccessType accessType, String user) {
            project.addTeamMember(v2(accessType), user);
        }

        @Override
        public boolean removeTeamMember(String user) {
            return project.removeTeamMember(user);
        }

        @Override
        public AccessType getUserAccessType(String userId) {
            ibase.rest.api.project.v2.adapter.AccessType accessType = project.getUserAccessType(userId);
            return accessType == null ? null : AccessType.valueOf(accessType.name());
        }
    }

    private static class V1File implements ProjectFile {
        private final ibase.rest.api.project.v2.adapter.ProjectFile file;

        V1File(ibase.rest.api.project.v2.adapter.ProjectFile file) {
            this.file = file;
        }

        @Override
        public String getId() {
            return file.getId();
        }

        @Override
        public String getParentId() {
            return file.getParentId();
        }

        @Override
        public String whoCreated() {
            return file.whoCreated();
        }

        @Override
        public Long getCreationDate() {
            return file.getCreationDate();
        }

        @Override
        public String getDescription() {
            return file.getDescription();
        }

        @Override
        public Boolean isDirectory() {
            return file.isDirectory();
        }

        @Override
        public String getName() {
            return file.getName();
        }

        @Override
        public Boolean isUnderConstruction() {
            return file.isUnderConstruction();
        }

        @Override
        public Long getModificationDate() {
            return file.getModificationDate();
        }

        @Override
        public int getNumberOfChildren(boolean showHiddenFiles) {
            return file.getNumberOfChildren(showHiddenFiles);
        }

        @Override
        public String getMimeType() {
            return file.getMimeType();
        }

        @Override
        public ProjectFile[] getChildren(boolean showHiddenFiles) {
            return Stream.of(file.getChildren(showHiddenFiles)).map(V1File::new).toArray(ProjectFile[]::new);
        }

        @Override
        public ProjectFile getChild(String path) {
            return new V1File(file.getChild(path));
        }

        @Override
        public boolean containsChild(String path) {
            return file.containsChild(path);
        }

        @Override
        public ProjectFile createFile(String fileName, Locale locale) {
            return new V1File(file.createFile(fileName, locale));
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return file.getInputStream();
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return file.getOutputStream();
        }

        @Override
        public void open(boolean readOnly) {
            file.open(readOnly);
        }

        @Override
        public void write(byte[] buf, int off, int len, Long pos) throws IOException {
            file.write(buf, off, len, pos);
        }

        @Override
        public void rename(String newName) {
            file.rename(newName);
        }

        @Override
        public void remove() {
            file.remove();
        }

        @Override
        public long size() {
            return file.size();
        }

        @Override
        public void close(boolean flush) throws IOException {
            file.close(flush);
        }
    }
}
