package ibase.platform;

import ibase.common.v2.NotFoundException;
import ibase.common.v2.ServiceAdapter;
import ibase.exception.v2.InvalidParameterException;
import ibase.exception.v2.PermissionException;
import ibase.rest.api.project.v2.adapter.AccessType;
import ibase.rest.api.project.v2.adapter.Project;
import ibase.rest.api.project.v2.adapter.ProjectFile;
import ibase.rest.api.project.v2.adapter.ProjectInfo;
import ibase.rest.api.project.v2.adapter.ProjectService;
import ibase.rest.api.project.v2.adapter.SharingType;
import ibase.rest.api.user.v2.adapter.User;
import ibase.rest.api.user.v2.adapter.UserService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Stand-in for the platform's project store. A project is the folder storage/owner/name, its id is
 * "owner/name", and its owner, description, type, sharing and team are kept beside it in
 * storage/owner/name.project. A file id is the file's path below the project folder, joined by
 * "/"; the root is "". Read and write access follow the platform's rules for the current user.
 */
public class FileProjectService implements ProjectService {

    private static final String MEMBER = "member.";

    private final Path storage;
    private final UserService users;

    public FileProjectService(Path storage, UserService users) {
        this.storage = storage;
        this.users = users;
    }

    @Override
    public synchronized Project createProject(String name, String owner, String description, String type,
            SharingType sharingType) {
        Path folder = storage.resolve(owner).resolve(name).normalize();
        if (!storage.resolve(owner).equals(folder.getParent())) {
            throw new InvalidParameterException("The project name " + name + " is invalid.");
        }
        if (Files.exists(folder)) {
            throw new InvalidParameterException("There is already a project named " + name + ".");
        }
        Properties properties = new Properties();
        properties.setProperty("owner", owner);
        properties.setProperty("description", description == null ? "" : description);
        if (type != null) {
            properties.setProperty("type", type);
        }
        properties.setProperty("sharing", sharingType.name());
        properties.setProperty("created", Long.toString(System.currentTimeMillis()));
        StoredProject project = new StoredProject(owner + "/" + name, folder, properties);
        io(() -> Files.createDirectories(folder));
        project.save();
        return project;
    }

    @Override
    public Project updateProject(String projectId, String description, String type, SharingType sharingType) {
        StoredProject project = read(projectId);
        project.checkWrite();
        if (description != null) {
            project.properties.setProperty("description", description);
        }
        if (type != null) {
            project.properties.setProperty("type", type);
        }
        if (sharingType != null) {
            project.properties.setProperty("sharing", sharingType.name());
        }
        project.save();
        return project;
    }

    @Override
    public Project getProject(String projectId) {
        return read(projectId);
    }

    @Override
    public List<ProjectInfo> getProjectsSharedWith(String name) {
        return new ArrayList<>(projects(p -> !p.getOwnerId().equals(name) && p.sharedWith(name)));
    }

    @Override
    public List<ProjectInfo> getProjectsCreatedBy(String name) {
        return new ArrayList<>(projects(p -> p.getOwnerId().equals(name)));
    }

    @Override
    public List<ProjectInfo> getAllProjects(String name) {
        return new ArrayList<>(projects(p -> true));
    }

    @Override
    public boolean existsProjectFile(String projectId, String fileId) {
        StoredFile file = read(projectId).file(fileId);
        return file != null && Files.exists(file.path);
    }

    @Override
    public void removeProject(String projectId) {
        StoredProject project = read(projectId);
        String user = ServiceAdapter.getCurrentUser();
        if (!project.getOwnerId().equals(user) && !isAdmin(user)) {
            throw new PermissionException("Only the owner may remove the project " + projectId + ".");
        }
        delete(project.folder);
        io(() -> Files.delete(project.metadata()));
    }

    @Override
    public ProjectFile getProjectFile(String projectId, String fileId) {
        StoredFile file = read(projectId).file(fileId);
        if (file == null || !Files.exists(file.path)) {
            throw new NotFoundException("The file " + fileId + " was not found in the project " + projectId + ".");
        }
        return file;
    }

    @Override
    public void copyFile(String sourceProjectId, String sourceFileId, String targetProjectId,
            String targetDirectoryId, String fileName) {
        StoredFile source = (StoredFile) getProjectFile(sourceProjectId, sourceFileId);
        StoredFile target = (StoredFile) getProjectFile(targetProjectId, targetDirectoryId);
        target.project.checkWrite();
        Path copy = target.newChild(fileName == null || fileName.isEmpty() ? source.getName() : fileName);
        notInto(source, copy);
        io(() -> {
            try (Stream<Path> tree = Files.walk(source.path)) {
                for (Path path : (Iterable<Path>) tree::iterator) {
                    Files.copy(path, copy.resolve(source.path.relativize(path).toString()));
                }
            }
        });
    }

    @Override
    public void moveFile(String sourceProjectId, String sourceFileId, String targetProjectId, String targetFileId) {
        StoredFile source = (StoredFile) getProjectFile(sourceProjectId, sourceFileId);
        StoredFile target = (StoredFile) getProjectFile(targetProjectId, targetFileId);
        source.project.checkWrite();
        target.project.checkWrite();
        Path moved = target.newChild(source.getName());
        notInto(source, moved);
        io(() -> Files.move(source.path, moved));
    }

    @Override
    public ProjectFile renameFile(String projectId, String fileId, String name) {
        StoredFile file = (StoredFile) getProjectFile(projectId, fileId);
        if (file.getParentId() == null) {
            throw new InvalidParameterException("The root folder can't be renamed.");
        }
        file.parent().newChild(name);
        file.rename(name);
        return file;
    }

    @Override
    public ProjectFile createFolder(String projectId, String fileId, String name) {
        StoredFile parent = (StoredFile) getProjectFile(projectId, fileId);
        if (!parent.isDirectory()) {
            throw new InvalidParameterException("The file " + fileId + " is not a folder.");
        }
        parent.project.checkWrite();
        Path folder = parent.newChild(name);
        io(() -> Files.createDirectory(folder));
        return parent.getChild(name);
    }

    /**
     * The projects stored, in the order of their ids, that pass the filter.
     */
    private List<StoredProject> projects(Predicate<StoredProject> filter) {
        List<StoredProject> projects = new ArrayList<>();
        io(() -> {
            try (Stream<Path> files = Files.walk(storage, 2)) {
                files.filter(f -> f.getNameCount() == storage.getNameCount() + 2 && f.toString().endsWith(".project")
                        && Files.isRegularFile(f))
                        .sorted().forEach(f -> {
                            String name = f.getFileName().toString();
                            projects.add(load(f.getParent().getFileName() + "/" + name.substring(0, name.length() - 8)));
                        });
            }
        });
        projects.removeIf(filter.negate());
        return projects;
    }

    private StoredProject load(String projectId) {
        Path folder = storage.resolve(projectId).normalize();
        if (!storage.equals(folder.getParent() == null ? null : folder.getParent().getParent())) {
            throw new NotFoundException("The project " + projectId + " was not found.");
        }
        StoredProject project = new StoredProject(projectId, folder, new Properties());
        if (!Files.isRegularFile(project.metadata())) {
            throw new NotFoundException("The project " + projectId + " was not found.");
        }
        io(() -> {
            try (Reader in = Files.newBufferedReader(project.metadata())) {
                project.properties.load(in);
            }
        });
        return project;
    }

    private StoredProject read(String projectId) {
        StoredProject project = load(projectId);
        String user = ServiceAdapter.getCurrentUser();
        if (!project.getOwnerId().equals(user) && !isAdmin(user) && !project.sharedWith(user)) {
            throw new PermissionException("The user " + user + " may not read the project " + projectId + ".");
        }
        return project;
    }

    private boolean isAdmin(String userId) {
        User user = users.getUser(userId);
        return user != null && user.isAdmin();
    }

    private static void notInto(StoredFile source, Path target) {
        if (target.startsWith(source.path)) {
            throw new InvalidParameterException("A folder can't be put inside itself.");
        }
    }

    private static void delete(Path path) {
        io(() -> {
            try (Stream<Path> tree = Files.walk(path)) {
                for (Path file : (Iterable<Path>) tree.sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(file);
                }
            }
        });
    }

    private interface IoAction {
        void run() throws IOException;
    }

    private static void io(IoAction action) {
        try {
            action.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A project: its folder and the properties kept beside it.
     */
    class StoredProject implements Project, ProjectInfo, ibase.rest.api.project.v1.adapter.ProjectInfo {
        private final String id;
        private final Path folder;
        private final Properties properties;

        StoredProject(String id, Path folder, Properties properties) {
            this.id = id;
            this.folder = folder;
            this.properties = properties;
        }

        Path metadata() {
            return folder.resolveSibling(folder.getFileName() + ".project");
        }

        void save() {
            io(() -> {
                try (Writer out = Files.newBufferedWriter(metadata())) {
                    properties.store(out, null);
                }
            });
        }

        boolean sharedWith(String user) {
            return getSharingType() == SharingType.PUBLIC_RO || getSharingType() == SharingType.PUBLIC_RW
                    || getUserAccessType(user) != null;
        }

        void checkWrite() {
            String user = ServiceAdapter.getCurrentUser();
            if (!isWritableByUser(user)) {
                throw new PermissionException("The user " + user + " may not change the project " + id + ".");
            }
        }

        /**
         * The file of that id, or null when the id leads out of the project.
         */
        StoredFile file(String fileId) {
            Path path = folder.resolve(fileId.replaceFirst("^/+", "")).normalize();
            return path.startsWith(folder) ? new StoredFile(this, path) : null;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return folder.getFileName().toString();
        }

        @Override
        public String getOwnerId() {
            return properties.getProperty("owner");
        }

        @Override
        public String getDescription() {
            return properties.getProperty("description");
        }

        @Override
        public String getType() {
            return properties.getProperty("type");
        }

        @Override
        public long getLastModificationDate() {
            return Math.max(getCreationDate(), metadata().toFile().lastModified());
        }

        @Override
        public long getCreationDate() {
            return Long.parseLong(properties.getProperty("created"));
        }

        @Override
        public SharingType getSharingType() {
            return SharingType.valueOf(properties.getProperty("sharing"));
        }

        @Override
        public Boolean isWritableByUser(String userId) {
            return getOwnerId().equals(userId) || isAdmin(userId) || getSharingType() == SharingType.PUBLIC_RW
                    || getUserAccessType(userId) == AccessType.READ_WRITE;
        }

        @Override
        public Set<String> getTeamMembers(AccessType accessType) {
            Set<String> members = new TreeSet<>();
            for (String key : properties.stringPropertyNames()) {
                if (key.startsWith(MEMBER) && properties.getProperty(key).equals(accessType.name())) {
                    members.add(key.substring(MEMBER.length()));
                }
            }
            return members;
        }

        @Override
        public void addTeamMember(AccessType accessType, String user) {
            checkWrite();
            properties.setProperty(MEMBER + user, accessType.name());
            save();
        }

        @Override
        public boolean removeTeamMember(String user) {
            checkWrite();
            boolean member = properties.remove(MEMBER + user) != null;
            save();
            return member;
        }

        @Override
        public AccessType getUserAccessType(String userId) {
            String access = properties.getProperty(MEMBER + userId);
            return access == null ? null : AccessType.valueOf(access);
        }
    }

    /**
     * A file or folder of a project. Between open and close, writes go to their position in the
     * file and size() stays the size the file had at open.
     */
    class StoredFile implements ProjectFile {
        private final StoredProject project;
        private Path path;
        private RandomAccessFile open;
        private long sizeAtOpen;

        StoredFile(StoredProject project, Path path) {
            this.project = project;
            this.path = path;
        }

        StoredFile parent() {
            return new StoredFile(project, path.getParent());
        }

        /**
         * The path of a new child of this folder; the name must be one that is not yet taken.
         */
        Path newChild(String name) {
            Path child = path.resolve(name).normalize();
            if (!path.equals(child.getParent())) {
                throw new InvalidParameterException("The name " + name + " is invalid.");
            }
            if (Files.exists(child)) {
                throw new InvalidParameterException("There is already a file or folder named " + name + ".");
            }
            return child;
        }

        @Override
        public String getId() {
            return project.folder.relativize(path).toString();
        }

        @Override
        public String getParentId() {
            return path.equals(project.folder) ? null : parent().getId();
        }

        @Override
        public String whoCreated() {
            return null;
        }

        @Override
        public Long getCreationDate() {
            try {
                return Files.readAttributes(path, BasicFileAttributes.class).creationTime().toMillis();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public String getDescription() {
            return null;
        }

        @Override
        public Boolean isDirectory() {
            return Files.isDirectory(path);
        }

        @Override
        public String getName() {
            return path.equals(project.folder) ? "" : path.getFileName().toString();
        }

        @Override
        public Boolean isUnderConstruction() {
            return false;
        }

        @Override
        public Boolean isLocked() {
            return false;
        }

        @Override
        public Long getModificationDate() {
            return path.toFile().lastModified();
        }

        @Override
        public int getNumberOfChildren(boolean showHiddenFiles) {
            return getChildren(showHiddenFiles).length;
        }

        @Override
        public String getMimeType() {
            try {
                return Files.probeContentType(path);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public ProjectFile[] getChildren(boolean showHiddenFiles) {
            List<ProjectFile> children = new ArrayList<>();
            io(() -> {
                try (Stream<Path> list = Files.list(path)) {
                    list.sorted().filter(p -> showHiddenFiles || !p.getFileName().toString().startsWith("."))
                            .forEach(p -> children.add(new StoredFile(project, p)));
                }
            });
            return children.toArray(new ProjectFile[0]);
        }

        @Override
        public ProjectFile getChild(String name) {
            return new StoredFile(project, path.resolve(name));
        }

        @Override
        public boolean containsChild(String name) {
            return Files.exists(path.resolve(name));
        }

        @Override
        public ProjectFile createFile(String name, Locale locale) {
            project.checkWrite();
            Path file = newChild(name);
            io(() -> Files.createFile(file));
            return new StoredFile(project, file);
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return Files.newInputStream(path);
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            project.checkWrite();
            return Files.newOutputStream(path);
        }

        @Override
        public void open(boolean readOnly) {
            if (!readOnly) {
                project.checkWrite();
            }
            io(() -> {
                sizeAtOpen = Files.size(path);
                open = new RandomAccessFile(path.toFile(), readOnly ? "r" : "rw");
            });
        }

        @Override
        public void write(byte[] data, int offset, int length, Long pos) throws IOException {
            open.seek(pos == null ? open.length() : pos);
            open.write(data, offset, length);
        }

        @Override
        public void rename(String name) {
            project.checkWrite();
            Path renamed = path.resolveSibling(name);
            io(() -> Files.move(path, renamed));
            path = renamed;
        }

        @Override
        public void remove() {
            project.checkWrite();
            delete(path);
        }

        @Override
        public long size() {
            if (open != null) {
                return sizeAtOpen;
            }
            return Files.isDirectory(path) ? 0 : path.toFile().length();
        }

        /**
         * Writes go straight to the file, so there is nothing left to write out at close.
         */
        @Override
        public void close(boolean write) throws IOException {
            if (open != null) {
                open.close();
                open = null;
            }
        }

        /**
         * The platform keeps a type per file; here the type is always the one its name's
         * extension gives, so there is nothing to store.
         */
        @Override
        public void changeType(String newType) {
        }

        @Override
        public void changeTypeByExtension() {
        }
    }
}
