/*
 * Implements the project REST endpoints. Each handler turns HTTP parameters into calls on a
 * ProjectService and an AuthenticationService, both obtained from ServiceAdapter, and turns the
 * adapter's project and file objects into REST model objects. Project and file ids travel
 * base64-encoded in URLs, and the file id "root" stands for the empty root path. Every handler
 * follows the same order: decode ids, log a localized message, validate input, call the service,
 * then map PermissionException, NotFoundException and InvalidParameterException to HTTP statuses,
 * wrapping anything else in InternalServerErrorException. User details come from a separate users
 * endpoint queried over HTTP, and uploads, single-file downloads and ZIP downloads are built on
 * the project file handles.
 */
package ibase.rest.api.project.v1.impl;

import ibase.common.NotFoundException;
import ibase.common.ServiceAdapter;
import ibase.common.ServiceUtil;
import ibase.exception.InvalidParameterException;
import ibase.exception.PermissionException;
import ibase.rest.api.authentication.v1.adapter.AuthenticationService;
import ibase.rest.api.authentication.v1.adapter.ParseException;
import ibase.rest.api.project.v1.ProjectsApiService;
import ibase.rest.api.project.v1.adapter.AccessType;
import ibase.rest.api.project.v1.adapter.ProjectInfo;
import ibase.rest.api.project.v1.adapter.ProjectService;
import ibase.rest.api.project.v1.adapter.SharingType;
import ibase.rest.model.project.v1.FileMetadata;
import ibase.rest.model.project.v1.Project;
import ibase.rest.model.project.v1.ProjectFile;
import ibase.rest.model.project.v1.SuccessfulGetFileIdLink;
import ibase.rest.model.project.v1.SuccessfulGetFilesLink;
import ibase.rest.model.project.v1.SuccessfulUploadFile;
import ibase.rest.model.project.v1.TeamMember;
import ibase.rest.model.project.v1.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.BiFunction;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.ws.rs.InternalServerErrorException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.core.StreamingOutput;

import org.glassfish.jersey.media.multipart.FormDataContentDisposition;

import tecgraf.javautils.core.timestamp.TStamp64;

/**
 * All fields are static constants or the logger, so no state carries over between requests. Each
 * handler works only from its arguments, the current user reported by ServiceAdapter, and the
 * service instances it fetches for that call's locale.
 */
public class ProjectsApiServiceImpl extends ProjectsApiService {

    /**
     * Returns all possible projects.
     */
    private static final String ALL_PROJECTS = "ALL";

    /**
     * Returns only projects created by the user.
     */
    private static final String MY_PROJECTS = "MY";

    /**
     * Constant to define multipart upload method.
     */
    private static final String UPLOAD_MULTIPART = "multipart";

    /**
     * Constant to define resumable upload method.
     */
    private static final String UPLOAD_RESUMABLE = "resumable";

    /**
     * A string with the default resource bundle's name for the Project BO's
     * shelf's messages.
     */
    public static final String RESOURCE_BUNDLE = "language.ProjectsApi";

    /**
     * Represents the root folder when identified in URL. Used to improve
     * readability.
     */
    private static final String ROOT = "root";

    /**
     * The role name of guest users.
     */
    public static final String GUEST_ROLE = "guest";

    /**
     * Tag in a project description that makes the project visible to guests.
     */
    public static final String GUEST_TAG_PROJECT_VISIBILITY = "#guest";

    /**
     * The projectId attribute name for an authentication token.
     */
    public static final String ATTRIBUTE_PROJECT_ID = "projectId";

    /**
     * The tempFileName attribute name for an authentication token.
     */
    public static final String ATTRIBUTE_TEMP_FILE_NAME = "tempFileName";

    /**
     * The originalFileName attribute name for an authentication token
     */
    public static final String ATTRIBUTE_ORIGINAL_FILE_NAME = "originalFileName";

    /**
     * Returns only projects shared with the user.
     */
    private static final String SHARED_PROJECTS = "SHARED";

    /**
     * The logger object for this class.
     */
    private static final Logger logger = Logger.getLogger("ProjectsApi");

    /**
     * Returns the language bundle for the passed locale.
     *
     * @param localeString The locale.
     * @return The language bundle.
     */
    private ResourceBundle getBundle(String localeString) {
        // The locale string is converted by ServiceUtil, and the bundle is resolved through this
        // class's own class loader, so the language.ProjectsApi properties are looked up alongside
        // this class rather than through the thread's context loader.
        Locale locale = ServiceUtil.getLocale(localeString);
        return ResourceBundle.getBundle(RESOURCE_BUNDLE,
                locale, getClass().getClassLoader());
    }

    /**
     * Creates a representation of a user for a REST API.
     *
     * @param userId The user login.
     * @param localeString The locale to find user information.
     * @return The REST user representation.
     */
    private User buildRestUser(String userId, String localeString) {

        // Users are not read from ProjectService but fetched over HTTP: a GET to users/{userId}
        // under ServiceAdapter.getURI(), with the locale as a query parameter and the adapter's
        // authorization header forwarded. Every caller treats a null result as "user not found".
        Client client = ServiceUtil.getClient();
        WebTarget target = client.target(ServiceAdapter.getURI());

        Response response = target.path("users").path(userId)
                .queryParam("locale", localeString)
                .request(MediaType.APPLICATION_JSON + ";charset=UTF-8")
                .header(HttpHeaders.AUTHORIZATION, ServiceAdapter.getAutheticationHeader())
                .get();

        // Any status other than 200 yields null. The response is closed here because its entity is
        // never read, which releases the underlying connection.
        if (response.getStatus() != javax.ws.rs.core.Response.Status.OK.getStatusCode()) {
            response.close();
            return null;
        }

        // readEntity deserializes the JSON body into User and consumes the body, so the response
        // needs no separate close on this path.
        return response.readEntity(User.class);
    }

    /**
     * Creates a representation of a team member for a REST API.
     *
     * @param userId The user login.
     * @param editable If the user has RW or RO access.
     * @return The REST team member representation.
     */
    private TeamMember buildRestTeamMember(String userId, boolean editable, String localeString) {
        // Copies id, login, name and avatar from the looked-up user and adds the editable flag. A
        // failed lookup propagates as null so that callers can skip or reject the member.
        User restUser = buildRestUser(userId, localeString);
        if (restUser == null) {
            return null;
        }
        TeamMember member = new TeamMember();
        member.setId(restUser.getId());
        member.setLogin(restUser.getLogin());
        member.setName(restUser.getName());
        member.setEditable(editable);
        member.setAvatar(restUser.getAvatar());
        return member;
    }

    /**
     * Creates a representation of a project for a REST API.
     *
     * @param project The project with the same data.
     * @return The REST project representation.
     */
    private Project buildRestProject(ibase.rest.api.project.v1.adapter.Project project, String localeString) {
        // The owner must resolve or the whole representation is null. Callers such as projectsGet
        // and projectsPost turn that null into an error response, while team members that fail to
        // resolve are only dropped.
        Project restProject = new Project();
        User owner = buildRestUser(project.getOwnerId(), localeString);
        if (owner == null) {
            return null;
        }
        restProject.setOwner(owner);
        // isOwner is a plain string comparison between the project's owner id and the current user
        // id, so it depends on both using the same login form.
        restProject.isOwner(project.getOwnerId().equals(ServiceAdapter.getCurrenUser()));
        // Clients only ever see the base64 form of the project id. Every handler that takes a
        // projectId decodes it again with decodeFromBase64 before calling the service.
        restProject.setId(ServiceUtil.encodeToBase64(project.getId()));
        restProject.setDescription(project.getDescription());
        restProject.setName(project.getName());
        restProject.setModified(project.getLastModificationDate());
        restProject.setCreated(project.getCreationDate());
        restProject.setType(project.getType());

        // Visibility is mapped by constant name, so every SharingType name must also exist in
        // Project.VisibilityEnum. A name that is missing there makes valueOf throw
        // IllegalArgumentException, which the caller's Throwable handler turns into a 500.
        restProject.setVisibility(Project.VisibilityEnum.valueOf(project.getSharingType().name()));

        // Read-only members are listed first, each with editable false, followed by read-write
        // members with editable true. A member whose user lookup fails is left out of the list
        // without any error.
        List<TeamMember> projectMembers = new ArrayList<TeamMember>();
        project.getTeamMembers(AccessType.READ_ONLY).forEach(u -> {
            TeamMember m = buildRestTeamMember(u, false, localeString);
            if (m != null) {
                projectMembers.add(m);
            }
        });
        project.getTeamMembers(AccessType.READ_WRITE).forEach(u -> {
            TeamMember m = buildRestTeamMember(u, true, localeString);
            if (m != null) {
                projectMembers.add(m);
            }
        });
        restProject.setMembers(projectMembers);
        String userId = ServiceAdapter.getCurrenUser();
        // editable reflects whether the current caller may write the project. It is independent of
        // the per-member editable flags set above.
        restProject.setEditable(project.isWritableByUser(userId));
        return restProject;
    }

    /**
     * Creates a representation of a project file for a REST API.
     *
     * @param file The project file with the same data.
     * @param showHiddenFiles Include hidden files or not.
     * @param localeString Locale for messages.
     * @return The REST project file representation.
     */
    private ProjectFile buildRestProjectFile(ibase.rest.api.project.v1.adapter.ProjectFile file, boolean showHiddenFiles, String localeString) {
        // A file with no recorded creator simply has no createdBy. A file whose creator is
        // recorded but cannot be resolved through the users endpoint makes this method return null
        // instead of a partial object.
        ProjectFile projectFile = new ProjectFile();
        String ownerId = file.whoCreated();
        if (ownerId != null) {
            User owner = buildRestUser(ownerId, localeString);
            if (owner == null) {
                return null;
            }
            projectFile.setCreatedBy(owner);
        }
        projectFile.setCreated(file.getCreationDate());
        projectFile.setDescription(file.getDescription());
        projectFile.setIsFolder(file.isDirectory());
        projectFile.setName(file.getName());
        projectFile.setIsUnderConstruction(file.isUnderConstruction());
        projectFile.setModified(file.getModificationDate());
        // path carries the raw adapter id, while id, set below, carries the base64 form that
        // clients send back in URLs.
        projectFile.setPath(file.getId());
        projectFile.setBytes(file.size());
        // Only directories report a child count, and that count honours showHiddenFiles. Plain
        // files always report 0.
        projectFile
                .setNumberOfChildren(file.isDirectory() ? file.getNumberOfChildren(showHiddenFiles) : 0);
        // getFileId maps an encoded id that comes back empty to ROOT. A client can therefore send
        // the returned id straight back to any handler that goes through getFilePath.
        projectFile.setId(getFileId(file));
        String parentId = file.getParentId();
        // A file for which the adapter reports no parent id gets no parentId in its
        // representation.
        if (parentId != null) {
            projectFile.setParentId(getFileId(parentId));
        }
        // Directories get no MIME type. For files, the JDK's file-name map is consulted first,
        // then the adapter's own getMimeType, and "content/unknown" is the fallback when both give
        // null.
        if (!file.isDirectory()) {
            String mimeType = URLConnection.guessContentTypeFromName(file
                    .getName());
            if (mimeType == null) {
                mimeType = file.getMimeType();
            }
            projectFile.setMimeType(mimeType != null ? mimeType
                    : "content/unknown");
        }
        return projectFile;
    }

    /**
     * Get the service file identification based on the file path.
     *
     * @param file The project file information.
     * @return The file id encoded in base 64.
     */
    private String getFileId(ibase.rest.api.project.v1.adapter.ProjectFile file) {
        // Convenience overload that encodes the adapter file's id the same way as a raw path.
        return getFileId(file.getId());
    }

    /**
     * Encodes a raw path to the id form used in URLs. When the encoding comes back empty, ROOT is
     * returned so that the root folder has a readable id. getFilePath reverses this mapping.
     */
    private String getFileId(String id) {
        String fileId = ServiceUtil.encodeToBase64(id);
        return "".equals(fileId) ? ROOT : fileId;
    }

    /**
     * Get the service file path based on the file identification.
     *
     * @param fileId The file id encoded in base 64.
     * @return The file path.
     */
    private String getFilePath(String fileId) {
        // The comparison ignores case, so "root", "Root" and "ROOT" all become the empty path.
        // Every other value is base64-decoded as a path.
        return ROOT.equalsIgnoreCase(fileId) ? "" : ServiceUtil.decodeFromBase64(fileId);
    }

    /**
     * Creates a folder metadata representation for a REST API.
     *
     * @param file The project file folder.
     * @param showHiddenFiles Include hidden files or not.
     * @param localeString Locale for messages.
     * @return The REST project file representation.
     * @throws RemoteException RPC error.
     * @throws PermissionException Permission error.
     */
    private FileMetadata getFileMetadata(ibase.rest.api.project.v1.adapter.ProjectFile file, boolean showHiddenFiles, String localeString)
            throws RemoteException, PermissionException {
        // For a directory, content holds one REST file per child returned by
        // getChildren(showHiddenFiles). For a plain file, content is an empty list. Each child
        // that has a creator costs one HTTP user lookup inside buildRestProjectFile.
        FileMetadata fileMetadata = new FileMetadata();
        List<ProjectFile> content = new ArrayList<ProjectFile>();
        if (file.isDirectory()) {
            Stream.of(file.getChildren(showHiddenFiles)).forEach(i -> {
                content.add(buildRestProjectFile(i, showHiddenFiles, localeString));
            });
        }
        // The described file itself is built with the same hidden-file setting, so its child count
        // matches the content list built above.
        fileMetadata.setFile(buildRestProjectFile(file, showHiddenFiles, localeString));
        fileMetadata.setContent(content);
        return fileMetadata;
    }

    /**
     * Read an input stream and convert it to a byte array.
     *
     * @param is The input stream.
     * @return The bytes read.
     * @throws IOException Read error.
     */
    private byte[] toArray(InputStream is) throws IOException {
        // Reads 1024 bytes at a time until read returns -1 and collects everything in memory. The
        // stream is left open for the caller to close.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        byte[] data = new byte[1024];

        while ((nRead = is.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }
        buffer.flush();
        return buffer.toByteArray();
    }

    /**
     * Read at most the given number of bytes from an input stream.
     *
     * @param is The input stream.
     * @param length The maximum number of bytes to read.
     * @return The bytes read.
     * @throws IOException Read error.
     */
    private byte[] readChunk(InputStream is, int length) throws IOException {
        // Never asks the stream for more than the bytes still wanted, so nothing past length is
        // consumed. With length 2500 and a longer stream, the reads return at most 1024, 1024 and
        // 452 bytes, giving 2500 in all. With only 2000 bytes available, 2000 are returned and the
        // caller must compare the lengths. A length of 0 returns an empty array without reading.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int remaining = length;
        int nRead;
        while (remaining > 0
                && (nRead = is.read(data, 0, Math.min(data.length, remaining))) != -1) {
            buffer.write(data, 0, nRead);
            remaining -= nRead;
        }
        return buffer.toByteArray();
    }

    /**
     * Get list of projects.
     */
    @Override
    public Response projectsGet(String name, String subset, Boolean onlyEditable, String locale,
            SecurityContext securityContext) {
        try {
            // The subset defaults to ALL and is upper-cased, because the switch below matches the
            // constant labels case-sensitively. For example, "shared" becomes "SHARED".
            subset = subset == null || subset.isEmpty() ? ALL_PROJECTS : subset
                    .toUpperCase();
            // A missing onlyEditable is treated as false, so by default every readable project is
            // listed.
            boolean onlyWritable = onlyEditable == null ? false : onlyEditable;

            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.list.info", subset, name));

            // A fresh service instance is requested for each call and bound to the caller's locale
            // for its messages.
            ProjectService projectService = (ProjectService) ServiceAdapter
                    .getInstance(ProjectService.class, locale);

            // Any subset other than ALL, MY or SHARED is rejected with 400 before any project is
            // fetched.
            if (!(subset.equalsIgnoreCase(ALL_PROJECTS)
                    || subset.equalsIgnoreCase(MY_PROJECTS) || subset
                    .equalsIgnoreCase(SHARED_PROJECTS))) {
                return ServiceUtil.buildException(
                        javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.get.invalid.subset"));
            }

            List<ProjectInfo> projects = new ArrayList<ProjectInfo>();
            String userId = ServiceAdapter.getCurrenUser();

            // For ALL, the user id "admin" gets getAllProjects. Any other user gets the projects
            // they created followed by those shared with them, appended in that order.
            switch (subset) {
                case ALL_PROJECTS:
                    if (userId.equals("admin")) {
                        projects.addAll(projectService.getAllProjects(userId));
                    } else {
                        projects.addAll(projectService
                                .getProjectsCreatedBy(userId));
                        projects.addAll(projectService
                                .getProjectsSharedWith(userId));
                    }
                    break;
                case MY_PROJECTS:
                    projects.addAll(projectService.getProjectsCreatedBy(userId));
                    break;
                case SHARED_PROJECTS:
                    projects.addAll(projectService.getProjectsSharedWith(userId));
                    break;
            }

            // The caller's roles come from the users endpoint. A user holding the guest role only
            // sees projects whose description contains GUEST_TAG_PROJECT_VISIBILITY.
            User currentUser = buildRestUser(ServiceAdapter.getCurrenUser(), locale);
            boolean isGuest = currentUser.getRoles().contains(GUEST_ROLE);
            List<Project> projectList = new ArrayList<Project>();
            for (ProjectInfo pi : projects) {
                // The name filter is a case-insensitive substring match: name "geo" keeps a
                // project called "Geology" and drops "Maps". A null name applies no name filter.
                if ((isGuest && !pi.getDescription().contains(GUEST_TAG_PROJECT_VISIBILITY))
                        || (name != null && !pi.getName().toLowerCase().contains(name.toLowerCase()))) {
                    continue;
                }
                // With onlyEditable, projects the caller can only read are skipped using the
                // ProjectInfo summary, before the more costly full fetch below.
                if (onlyWritable && !pi.isWritableByUser(userId)) {
                    continue;
                }

                // ProjectInfo is only a summary, so each listed project costs one getProject call
                // plus HTTP lookups for its owner and every member.
                ibase.rest.api.project.v1.adapter.Project fullProject = projectService.getProject(pi.getId());
                Project restProject = buildRestProject(fullProject, locale);
                // One project whose owner cannot be resolved fails the whole listing with 400, and
                // the entries already built are discarded.
                if (restProject == null) {
                    return ServiceUtil
                            .buildException(
                                    javax.ws.rs.core.Response.Status.BAD_REQUEST,
                                    logger,
                                    ServiceUtil.getTranslator(getBundle(locale))
                                    .message("project.creation.user.not.found.error"));
                }
                projectList.add(restProject);
            }
            return javax.ws.rs.core.Response.ok().entity(projectList).build();
        } catch (Throwable e) {
            // This handler has no separate mapping for permission or not-found errors. Every
            // failure, including a null user above, is logged as severe and surfaces as a 500.
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(
                    getBundle(locale)).message("project.internal.server.error"),
                    e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Save new project
     */
    @Override
    public Response projectsPost(String name, String description, String type, String visibility, String locale,
            SecurityContext securityContext) {

        // The name is checked before any service is obtained, so a blank name costs no backend
        // call.
        if (name == null || name.isEmpty()) {
            return ServiceUtil.buildException(
                    javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                    ServiceUtil.getTranslator(getBundle(locale)).message(
                            "project.post.missing.name"));
        }
        try {
            ProjectService projectService = (ProjectService) ServiceAdapter
                    .getInstance(ProjectService.class, locale);

            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.creation.info", name, visibility));

            // A missing visibility defaults to PRIVATE. Upper-casing lets "selective" and
            // "SELECTIVE" both map to the same constant.
            visibility = visibility == null ? SharingType.PRIVATE.name() : visibility
                    .toUpperCase();

            try {
                // valueOf is called here only to validate the value. An unknown name throws
                // IllegalArgumentException and is answered with 400 before the project is created.
                SharingType.valueOf(visibility);
            } catch (IllegalArgumentException e) {
                return ServiceUtil
                        .buildException(
                                javax.ws.rs.core.Response.Status.BAD_REQUEST,
                                logger,
                                ServiceUtil.getTranslator(getBundle(locale))
                                .message("project.creation.invalid.visibility"));
            }

            String userId = ServiceAdapter.getCurrenUser();
            // The current user becomes the owner. The visibility string has already been
            // validated, so this second valueOf cannot fail.
            ibase.rest.api.project.v1.adapter.Project newProject = projectService.createProject(
                    name,
                    userId,
                    description,
                    type,
                    SharingType.valueOf(visibility));

            // The project already exists at this point. If its owner cannot be rendered, the
            // client gets a 500 even though the creation took effect.
            Project restProject = buildRestProject(newProject, locale);
            if (restProject != null) {
                return javax.ws.rs.core.Response
                        .status(javax.ws.rs.core.Response.Status.CREATED)
                        .entity(restProject).build();
            }
            return ServiceUtil
                    .buildException(
                            javax.ws.rs.core.Response.Status.INTERNAL_SERVER_ERROR,
                            logger,
                            ServiceUtil.getTranslator(getBundle(locale))
                            .message("project.creation.user.not.found.error"));
        } catch (InvalidParameterException e) {
            // Validation failures reported by the service, such as an invalid name, reach the
            // client as 400 with the service's own message.
            return ServiceUtil.buildException(
                    javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                    e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(
                    getBundle(locale)).message("project.internal.server.error"),
                    e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Get a project
     */
    @Override
    public Response projectsProjectIdGet(String projectId, String locale,
            SecurityContext securityContext) {
        try {
            ProjectService projectService = (ProjectService) ServiceAdapter
                    .getInstance(ProjectService.class, locale);

            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.findById.info", projectId));

            // A decoded id that is blank or only whitespace is rejected with 400 rather than
            // passed to getProject.
            projectId = ServiceUtil.decodeFromBase64(projectId);
            if (projectId.trim().isEmpty()) {
                return ServiceUtil.buildException(
                        javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.id.invalid.error"));
            }

            ibase.rest.api.project.v1.adapter.Project project = projectService
                    .getProject(projectId);

            // When getProject returns null, execution leaves the try block and reaches the final
            // 404 response.
            if (project != null) {
                return javax.ws.rs.core.Response.ok()
                        .entity(buildRestProject(project, locale)).build();
            }

        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(
                    javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                    e.getMessage());
        } catch (NotFoundException | PermissionException e) {
            // Missing projects and projects the caller may not read both answer 404 without a
            // message body text, so the response does not reveal which case applied.
            return ServiceUtil
                    .buildExceptionWithoutMessage(
                            javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                            e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(
                    getBundle(locale)).message("project.internal.server.error"),
                    e);
            throw new InternalServerErrorException(e);
        }
        // Reached only when getProject returned null without throwing.
        return javax.ws.rs.core.Response
                .status(javax.ws.rs.core.Response.Status.NOT_FOUND).build();
    }

    /**
     * Update a project. The only items that can be updated are the description,
     * the type and the visibility.
     */
    @Override
    public Response projectsProjectIdPut(String projectId, String locale, String description, String type, String visibility, SecurityContext securityContext) {
        try {
            ProjectService projectService = (ProjectService) ServiceAdapter
                    .getInstance(ProjectService.class, locale);

            // The id is decoded once for the log message and again below for use.
            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.update.info",
                    ServiceUtil.decodeFromBase64(projectId)));

            projectId = ServiceUtil.decodeFromBase64(projectId);

            // At least one of description, type and visibility must be given, or the request is
            // rejected with 400.
            if (description == null && visibility == null && type == null) {
                return ServiceUtil
                        .buildException(
                                javax.ws.rs.core.Response.Status.BAD_REQUEST,
                                logger,
                                ServiceUtil.getTranslator(getBundle(locale))
                                .message(
                                        "project.update.invalid.parameters"));
            }

            // Any field the client did not supply, including visibility, is passed to
            // updateProject as null.
            SharingType sharingType = null;
            if (visibility != null) {
                try {
                    sharingType = SharingType.valueOf(visibility.toUpperCase());
                } catch (IllegalArgumentException e) {
                    return ServiceUtil
                            .buildException(
                                    javax.ws.rs.core.Response.Status.BAD_REQUEST,
                                    logger,
                                    ServiceUtil
                                    .getTranslator(getBundle(locale))
                                    .message(
                                            "project.update.invalid.visibility"));
                }
            }

            try {
                // Reading the project first separates the two permission cases. Lacking read
                // access answers 404 here, while a PermissionException raised later by
                // updateProject reaches the outer handler and answers 403.
                projectService.getProject(projectId);
            } catch (PermissionException e) {
                return ServiceUtil
                        .buildExceptionWithoutMessage(
                                javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                                e.getMessage());
            }

            ibase.rest.api.project.v1.adapter.Project project = projectService.updateProject(projectId,
                    description, type, sharingType);
            // The project returned by updateProject is rendered directly, so the response shows
            // its state after the update.
            return javax.ws.rs.core.Response.ok()
                    .entity(buildRestProject(project, locale)).build();

        } catch (PermissionException p) {
            System.out.println("Aqui 2");
            // Reached only by permission failures after the read check, meaning the caller can see
            // the project but may not change it.
            return ServiceUtil
                    .buildException(
                            javax.ws.rs.core.Response.Status.FORBIDDEN,
                            logger,
                            ServiceUtil
                            .getTranslator(getBundle(locale))
                            .message(
                                    "project.file.write.permission.error"));
        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(
                    javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                    e.getMessage());
        } catch (NotFoundException e) {
            return ServiceUtil
                    .buildExceptionWithoutMessage(
                            javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                            e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(
                    getBundle(locale)).message("project.internal.server.error"),
                    e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Delete a project.
     */
    @Override
    public Response projectsProjectIdDelete(String projectId, String locale, SecurityContext securityContext) {
        try {

            // The id is decoded before logging, so the log shows the raw project id rather than
            // its encoded form.
            projectId = ServiceUtil.decodeFromBase64(projectId);

            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.delete.info", projectId));

            ProjectService projectService = (ProjectService) ServiceAdapter
                    .getInstance(ProjectService.class, locale);

            try {
                // The same read-then-write split as in the update handler applies: no read access
                // answers 404, and a refused removal answers 403 from the outer handler.
                projectService.getProject(projectId);
            } catch (PermissionException e) {
                return ServiceUtil
                        .buildExceptionWithoutMessage(
                                javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                                e.getMessage());
            }

            projectService.removeProject(projectId);

            // A successful delete returns 204 with no body.
            return javax.ws.rs.core.Response
                    .status(javax.ws.rs.core.Response.Status.NO_CONTENT).build();
        } catch (PermissionException p) {
            return ServiceUtil
                    .buildException(
                            javax.ws.rs.core.Response.Status.FORBIDDEN,
                            logger,
                            ServiceUtil
                            .getTranslator(getBundle(locale))
                            .message(
                                    "project.file.write.permission.error"));
        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(
                    javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                    e.getMessage());
        } catch (NotFoundException e) {
            return ServiceUtil
                    .buildExceptionWithoutMessage(
                            javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                            e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(
                    getBundle(locale)).message("project.internal.server.error"),
                    e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Get list of project members.
     */
    @Override
    public Response projectsProjectIdMembersGet(String projectId, String locale,
            SecurityContext securityContext) {

        try {
            // Builds the same member list as buildRestProject, read-only members first and then
            // read-write, but without the rest of the project. Members whose user lookup fails are
            // left out.
            ProjectService projectService = (ProjectService) ServiceAdapter
                    .getInstance(ProjectService.class, locale);

            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.members.get.info",
                    ServiceUtil.decodeFromBase64(projectId)));

            projectId = ServiceUtil.decodeFromBase64(projectId);

            ibase.rest.api.project.v1.adapter.Project project = projectService
                    .getProject(projectId);

            List<TeamMember> projectMembers = new ArrayList<TeamMember>();
            project.getTeamMembers(AccessType.READ_ONLY).forEach(u -> {
                TeamMember m = buildRestTeamMember(u, false, locale);
                if (m != null) {
                    projectMembers.add(m);
                }
            });
            project.getTeamMembers(AccessType.READ_WRITE).forEach(u -> {
                TeamMember m = buildRestTeamMember(u, true, locale);
                if (m != null) {
                    projectMembers.add(m);
                }
            });
            return javax.ws.rs.core.Response.ok().entity(projectMembers)
                    .build();
        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(
                    javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                    e.getMessage());
        } catch (NotFoundException | PermissionException e) {
            return ServiceUtil
                    .buildExceptionWithoutMessage(
                            javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                            e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(
                    getBundle(locale)).message("project.internal.server.error"),
                    e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Removes one member from a project. The user must exist on the users endpoint, the project
     * must be readable, and its sharing must be SELECTIVE. Any other visibility is answered with
     * 400 before removeTeamMember is called.
     */
    @Override
    public Response projectsProjectIdMembersUserIdDelete(String projectId, String userId, String locale,
            SecurityContext securityContext) {
        try {
            ProjectService projectService = (ProjectService) ServiceAdapter
                    .getInstance(ProjectService.class, locale);

            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.members.delete.info",
                    ServiceUtil.decodeFromBase64(projectId)));

            projectId = ServiceUtil.decodeFromBase64(projectId);

            // A null userId, or one the users endpoint does not know, is rejected with 400 before
            // the project is even read.
            if (userId == null || buildRestUser(userId, locale) == null) {
                return ServiceUtil.buildException(
                        javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.user.not.found.error", userId));
            }

            ibase.rest.api.project.v1.adapter.Project project;
            try {
                project = projectService
                        .getProject(projectId);
            } catch (PermissionException e) {
                return ServiceUtil
                        .buildExceptionWithoutMessage(
                                javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                                e.getMessage());
            }

            // Member lists can only be changed on SELECTIVE projects.
            if (!project.getSharingType().equals(SharingType.SELECTIVE)) {
                return ServiceUtil
                        .buildException(
                                javax.ws.rs.core.Response.Status.BAD_REQUEST,
                                logger,
                                ServiceUtil.getTranslator(getBundle(locale))
                                .message(
                                        "project.members.update.invalid.error"));
            }

            // A false result from removeTeamMember is reported as 400 naming the user. A
            // PermissionException it throws becomes 403.
            if (!project.removeTeamMember(userId)) {
                return ServiceUtil
                        .buildException(
                                javax.ws.rs.core.Response.Status.BAD_REQUEST,
                                logger,
                                ServiceUtil.getTranslator(getBundle(locale))
                                .message(
                                        "project.member.delete.error",
                                        userId));
            }
            return javax.ws.rs.core.Response.noContent().build();
        } catch (PermissionException p) {
            return ServiceUtil
                    .buildException(
                            javax.ws.rs.core.Response.Status.FORBIDDEN,
                            logger,
                            ServiceUtil
                            .getTranslator(getBundle(locale))
                            .message(
                                    "project.file.write.permission.error"));
        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(
                    javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                    e.getMessage());
        } catch (NotFoundException e) {
            return ServiceUtil
                    .buildExceptionWithoutMessage(
                            javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                            e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Add or update user in a project.
     */
    @Override
    public Response projectsProjectIdMembersUserIdPut(String projectId, String userId, Boolean editable, String locale, SecurityContext securityContext) {

        // Adds a member or sets a member's access. It applies the same user, read-access and
        // SELECTIVE checks as the delete handler, and it also refuses to add the project owner as
        // a member.
        try {
            ProjectService projectService = (ProjectService) ServiceAdapter
                    .getInstance(ProjectService.class, locale);

            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.members.update.info",
                    ServiceUtil.decodeFromBase64(projectId)));

            projectId = ServiceUtil.decodeFromBase64(projectId);

            if (userId == null || buildRestUser(userId, locale) == null) {
                return ServiceUtil.buildException(
                        javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.user.not.found.error", userId));
            }

            ibase.rest.api.project.v1.adapter.Project project;
            try {
                project = projectService.getProject(projectId);
            } catch (PermissionException e) {
                return ServiceUtil
                        .buildExceptionWithoutMessage(
                                javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                                e.getMessage());
            }

            if (!project.getSharingType().equals(SharingType.SELECTIVE)) {
                return ServiceUtil
                        .buildException(
                                javax.ws.rs.core.Response.Status.BAD_REQUEST,
                                logger,
                                ServiceUtil.getTranslator(getBundle(locale))
                                .message(
                                        "project.members.update.invalid.error"));
            }

            // The owner is compared by exact string equality with the requested userId.
            if (project.getOwnerId().equals(userId)) {
                return ServiceUtil
                        .buildException(
                                javax.ws.rs.core.Response.Status.BAD_REQUEST,
                                logger,
                                ServiceUtil.getTranslator(getBundle(locale))
                                .message(
                                        "project.owner.cannot.be.member.error"));
            }

            // A missing editable flag means read-only access.
            if (editable == null) {
                editable = false;
            }

            if (!editable) {
                project.addTeamMember(AccessType.READ_ONLY, userId);
            } else {
                project.addTeamMember(AccessType.READ_WRITE, userId);
            }

            // The member is added before this lookup. If the user cannot be rendered now, the
            // client gets 404 even though the membership change already took effect.
            TeamMember member = buildRestTeamMember(userId, editable, locale);
            if (member != null) {
                return javax.ws.rs.core.Response.ok().entity(member).build();
            }

            return ServiceUtil
                    .buildException(
                            javax.ws.rs.core.Response.Status.NOT_FOUND,
                            logger,
                            ServiceUtil.getTranslator(getBundle(locale))
                            .message(
                                    "project.user.not.found.error",
                                    userId));

        } catch (PermissionException p) {
            return ServiceUtil
                    .buildException(
                            javax.ws.rs.core.Response.Status.FORBIDDEN,
                            logger,
                            ServiceUtil
                            .getTranslator(getBundle(locale))
                            .message(
                                    "project.file.write.permission.error"));
        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(
                    javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                    e.getMessage());
        } catch (NotFoundException e) {
            return ServiceUtil
                    .buildExceptionWithoutMessage(
                            javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                            e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }

    @Override
    public Response projectsProjectIdMembersUserIdGet(String projectId, String userId, String locale, SecurityContext securityContext) {
        try {
            ProjectService projectService = (ProjectService) ServiceAdapter
                    .getInstance(ProjectService.class, locale);

            // Here the id is decoded once and the decoded value is logged.
            projectId = ServiceUtil.decodeFromBase64(projectId);

            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.members.user.get.info",
                    projectId));

            if (userId == null || buildRestUser(userId, locale) == null) {
                return ServiceUtil.buildException(
                        javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.user.not.found.error", userId));
            }

            // There is no inner PermissionException catch here; the shared handler below already
            // maps PermissionException to 404.
            ibase.rest.api.project.v1.adapter.Project project = projectService
                    .getProject(projectId);

            // A null access type means the user exists but is not a member of this project, which
            // answers 404.
            AccessType accessType = project.getUserAccessType(userId);

            if (accessType == null) {
                return ServiceUtil.buildException(
                        javax.ws.rs.core.Response.Status.NOT_FOUND,
                        logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.member.not.found.error", userId));
            }

            // READ_ONLY and READ_WRITE set editable to false and true respectively. If the member
            // cannot be rendered, or the access type is any other constant, control falls through
            // to the 404 below.
            switch (accessType) {
                case READ_ONLY: {
                    TeamMember member = buildRestTeamMember(userId, false,
                            locale);
                    if (member != null) {
                        return javax.ws.rs.core.Response.ok().entity(member)
                                .build();
                    }
                    break;
                }
                case READ_WRITE: {
                    TeamMember member = buildRestTeamMember(userId, true, locale);
                    if (member != null) {
                        return javax.ws.rs.core.Response.ok().entity(member)
                                .build();
                    }
                    break;
                }
            }

            return ServiceUtil.buildException(
                    javax.ws.rs.core.Response.Status.NOT_FOUND,
                    logger,
                    ServiceUtil.getTranslator(getBundle(locale))
                    .message("project.member.not.found.error",
                            userId));
        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(
                    javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                    e.getMessage());
        } catch (NotFoundException | PermissionException e) {
            return ServiceUtil
                    .buildExceptionWithoutMessage(
                            javax.ws.rs.core.Response.Status.NOT_FOUND,
                            logger, e.getMessage());
        } catch (Throwable e) {
            logger.log(
                    Level.SEVERE,
                    ServiceUtil.getTranslator(getBundle(locale))
                    .message("project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Download a file from a project
     */
    @Override
    public Response projectsProjectIdFilesFileIdGet(String projectId, String fileId, String locale,
            SecurityContext securityContext) {
        try {
            // Works with both encodings of the project id: the decoded form for the service, and
            // the original encoded form kept for delegating directories to the ZIP handler, which
            // decodes the id itself.
            ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(ProjectService.class, locale);

            String originalProjectId = ServiceUtil.decodeFromBase64(projectId);
            // getFilePath lets the literal "root" address the root folder, which then takes the
            // directory branch below.
            fileId = getFilePath(fileId);

            logger
                    .info(ServiceUtil.getTranslator(getBundle(locale)).message("project.file.download.info", originalProjectId, fileId));

            ibase.rest.api.project.v1.adapter.ProjectFile file = projectService.getProjectFile(originalProjectId, fileId);

            // A directory is answered as a ZIP archive. Its id is re-encoded into a one-element
            // list, and the folder name becomes the archive name, so a folder "data" downloads as
            // "data.zip".
            if (file.isDirectory()) {
                List<String> files = new ArrayList<String>();
                files.add(ServiceUtil.encodeToBase64(file.getId()));
                return projectsProjectIdFilesGet(files, projectId, file.getName(), locale, securityContext);
            }

            // Metadata is built with hidden files shown only to obtain the name and MIME type used
            // in the headers. For a plain file this means one creator lookup and no child listing.
            FileMetadata fileMetadata = getFileMetadata(file, true, locale);

            // The stream is opened now but read only when the container writes the body. It is
            // closed after the copy, whether or not the copy succeeds.
            InputStream is = file.getInputStream();

            // The copy runs in 1024-byte blocks after the handler has returned. An IOException at
            // that point goes to the container, not to this method's catch blocks.
            StreamingOutput output = new StreamingOutput() {

                @Override
                public void write(OutputStream out) throws IOException {
                    byte[] buffer = new byte[1024];
                    int length;
                    try {
                        while ((length = is.read(buffer)) != -1) {
                            out.write(buffer, 0, length);
                        }
                        out.flush();
                    } finally {
                        is.close();
                    }
                }

            };

            // The Content-Type is the MIME type chosen by buildRestProjectFile. The file name is
            // placed between quotes exactly as stored.
            return javax.ws.rs.core.Response.ok(output).type(fileMetadata.getFile().getMimeType())
                    .header("Content-Disposition", "filename=\""
                            + fileMetadata.getFile().getName() + "\"").build();

        } catch (IOException e) {
            // I/O failures while opening the stream or building metadata are logged and answered
            // with 500.
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale))
                    .message("project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        } catch (NotFoundException | PermissionException e) {
            return ServiceUtil
                    .buildExceptionWithoutMessage(
                            javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                            e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil
                    .getTranslator(getBundle(locale)).message(
                            "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Upload a file to a project.
     */
    @SuppressWarnings("resource")
    @Override
    public Response projectsProjectIdFilesParentIdPost(String sourceProjectId, String folderId, InputStream inputStream,
            FormDataContentDisposition fileDetail, String uploadType,
            String uploadId, Long rangeStart, Long rangeEnd,
            Long totalSize, String locale, SecurityContext securityContext) {

        // Declared outside the try block so that the finally clause can close whichever file
        // handle the multipart or resumable path ends up holding.
        ibase.rest.api.project.v1.adapter.ProjectFile file = null;
        try {
            ProjectService projectService = (ProjectService) ServiceAdapter
                    .getInstance(ProjectService.class, locale);

            String projectId = ServiceUtil.decodeFromBase64(sourceProjectId);
            folderId = getFilePath(folderId);

            // The file name comes from the multipart part's Content-Disposition. If fileDetail
            // itself is null, the NullPointerException ends in the generic 500 handler.
            String fileName = fileDetail.getFileName();

            if (fileName == null || fileName.isEmpty()) {
                return ServiceUtil
                        .buildException(
                                javax.ws.rs.core.Response.Status.BAD_REQUEST,
                                logger,
                                ServiceUtil.getTranslator(getBundle(locale))
                                .message(
                                        "project.file.upload.filename.missing.error"));
            }

            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.file.upload.info",
                    projectId, folderId));

            // uploadType is required and compared ignoring case. Values other than multipart and
            // resumable get the same "type missing" message as an absent value.
            if (uploadType == null) {
                return ServiceUtil
                        .buildException(
                                javax.ws.rs.core.Response.Status.BAD_REQUEST,
                                logger,
                                ServiceUtil.getTranslator(getBundle(locale))
                                .message(
                                        "project.file.upload.type.missing.error"));
            }

            boolean uploadMultipart = false;
            if (UPLOAD_MULTIPART.equalsIgnoreCase(uploadType)) {
                uploadMultipart = true;
            } else if (!UPLOAD_RESUMABLE.equalsIgnoreCase(uploadType)) {
                return ServiceUtil
                        .buildException(
                                javax.ws.rs.core.Response.Status.BAD_REQUEST,
                                logger,
                                ServiceUtil.getTranslator(getBundle(locale))
                                .message(
                                        "project.file.upload.type.missing.error"));
            }

            ibase.rest.api.project.v1.adapter.ProjectFile folder;
            try {
                // The destination folder must be readable: no permission answers 404, and a null
                // result answers 400.
                folder = projectService.getProjectFile(projectId, folderId);
            } catch (PermissionException e) {
                return ServiceUtil.buildExceptionWithoutMessage(
                        javax.ws.rs.core.Response.Status.NOT_FOUND,
                        logger, e.getMessage());
            }
            if (folder == null) {
                return ServiceUtil
                        .buildException(
                                javax.ws.rs.core.Response.Status.BAD_REQUEST,
                                logger,
                                ServiceUtil.getTranslator(getBundle(locale))
                                .message(
                                        "project.file.upload.folder.invalid.error"));
            }

            if (uploadMultipart) {
                // A multipart upload overwrites an existing file with the same name in place,
                // unless that name belongs to a folder, which answers 400. Otherwise a new file is
                // created with the request's locale.
                if (folder.containsChild(fileName)) {
                    file = folder.getChild(fileName);
                    if (file.isDirectory()) {
                        return ServiceUtil.buildException(
                                javax.ws.rs.core.Response.Status.BAD_REQUEST,
                                logger,
                                ServiceUtil.getTranslator(getBundle(locale)).message(
                                        "project.file.upload.name.usedby.folder",
                                        fileName));
                    }
                } else {
                    file = folder.createFile(fileName,
                            ServiceUtil.getLocale(locale));
                }
                try {
                    // The whole request body is copied to the file in 1024-byte blocks. The stream
                    // is closed only after a successful copy. An IOException is rethrown as
                    // InternalServerErrorException, which the outer Throwable handler logs and
                    // wraps once more.
                    OutputStream out = file.getOutputStream();

                    int read = 0;

                    byte[] bytes = new byte[1024];
                    while ((read = inputStream.read(bytes)) != -1) {
                        out.write(bytes, 0, read);
                    }
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    throw new InternalServerErrorException(e);
                }

                SuccessfulUploadFile inlineResponse = new SuccessfulUploadFile();
                // The id is taken from the handle before it is closed. The finally block will
                // still call close(true) on this same handle.
                inlineResponse.setFileId(getFileId(file));
                file.close(false);
                return javax.ws.rs.core.Response.ok().entity(inlineResponse).build();
            } else {
                // Rejects the chunk with 400 unless all three values are present and non-negative,
                // start ≤ end ≤ total, and end − start fits in an int. The range is half-open:
                // start 1000 and end 2000 describe a 1000-byte chunk written at offset 1000.
                if (rangeStart == null || rangeEnd == null
                        || totalSize == null || rangeStart < 0 || rangeEnd < 0
                        || totalSize < 0 || rangeStart > rangeEnd
                        || rangeEnd > totalSize
                        || rangeEnd - rangeStart > Integer.MAX_VALUE) {
                    return ServiceUtil
                            .buildException(
                                    javax.ws.rs.core.Response.Status.BAD_REQUEST,
                                    logger,
                                    ServiceUtil.getTranslator(getBundle(locale))
                                    .message(
                                            "project.file.upload.invalid.parameters"));
                }

                String tempFileName = null;
                // The first chunk, which has no uploadId, starts a session. A temp file named
                // ".rest_" plus a TStamp64 string is created in the target folder, and a token is
                // issued that records the original name, the encoded project id and the temp path.
                AuthenticationService authenticationService = (AuthenticationService) ServiceAdapter
                        .getInstance(AuthenticationService.class, locale);
                if (uploadId == null) {
                    tempFileName = ".rest_" + new TStamp64().toString();

                    // The session token expires ten years after the first chunk.
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.YEAR, 10);

                    Map<String, Object> attributes = new HashMap<String, Object>();
                    attributes.put(ATTRIBUTE_ORIGINAL_FILE_NAME,
                            fileDetail.getFileName());
                    // The project id is stored still encoded. The continuation check compares it
                    // with the raw request value, and it is decoded only when the temp file is
                    // looked up.
                    attributes.put(ATTRIBUTE_PROJECT_ID, sourceProjectId);
                    // The stored temp path joins the folder path and the temp name with "/". It is
                    // later passed back to getProjectFile as a file path within the project.
                    attributes.put(ATTRIBUTE_TEMP_FILE_NAME,
                            folderId + "/" + tempFileName);

                    // The token is created with a null user id, so it identifies the upload
                    // session rather than the user.
                    uploadId = authenticationService.createToken(null, attributes, c.getTime());

                    file = folder.createFile(tempFileName,
                            ServiceUtil.getLocale(locale));
                } else {
                    // On later chunks the token is the only record of the session. A token that
                    // fails to parse, or that lacks any of the three attributes, answers 400.
                    Map<String, Object> attributes = new HashMap<String, Object>();
                    try {
                        authenticationService.parserToken(uploadId, attributes);
                    } catch (ParseException e) {
                        return ServiceUtil
                                .buildException(
                                        javax.ws.rs.core.Response.Status.BAD_REQUEST,
                                        logger,
                                        ServiceUtil.getTranslator(getBundle(locale))
                                        .message("project.file.upload.invalid.token.error"));
                    }
                    tempFileName = (String) attributes
                            .get(ATTRIBUTE_TEMP_FILE_NAME);
                    String tokenRealFileName = (String) attributes
                            .get(ATTRIBUTE_ORIGINAL_FILE_NAME);
                    String receivedProjectId = (String) attributes
                            .get(ATTRIBUTE_PROJECT_ID);
                    if (tempFileName == null || receivedProjectId == null
                            || tokenRealFileName == null) {
                        return ServiceUtil
                                .buildException(
                                        javax.ws.rs.core.Response.Status.BAD_REQUEST,
                                        logger,
                                        ServiceUtil.getTranslator(getBundle(locale))
                                        .message("project.file.upload.invalid.token.error"));
                    }

                    // The token must belong to this same upload: the part's file name and the
                    // encoded project id must equal the values stored in the token, or the chunk
                    // is refused with 400.
                    if (!tokenRealFileName
                            .equals(fileDetail.getFileName())
                            || !receivedProjectId.equals(sourceProjectId)) {
                        return ServiceUtil
                                .buildException(
                                        javax.ws.rs.core.Response.Status.BAD_REQUEST,
                                        logger,
                                        ServiceUtil.getTranslator(getBundle(locale))
                                        .message("project.file.upload.invalid.token.error"));
                    }
                    // The temp file is found through the path stored in the token. The folder
                    // checked and used for the final rename, however, is the one named in this
                    // request.
                    file = projectService.getProjectFile(ServiceUtil
                            .decodeFromBase64(receivedProjectId), tempFileName);
                }
                // The earlier range check guarantees that this cast does not overflow. For start 0
                // and end 1000 exactly 1000 bytes must arrive; a shorter body answers 400 before
                // anything is written.
                int chunkSize = (int) (rangeEnd - rangeStart);
                byte[] chunk = readChunk(inputStream, chunkSize);
                if (chunk.length != chunkSize) {
                    return ServiceUtil
                            .buildException(
                                    javax.ws.rs.core.Response.Status.BAD_REQUEST,
                                    logger,
                                    ServiceUtil.getTranslator(getBundle(locale))
                                    .message(
                                            "project.file.upload.invalid.parameters"));
                }
                file.open(false);
                // Chunks are written at their own offsets, so the order in which they are written
                // is taken from the client's range values.
                file.write(chunk, 0, chunkSize, rangeStart);

                // Completion is judged as size() plus this chunk equalling totalSize. For example,
                // with totalSize 3000 and a final 1000-byte chunk, the upload completes when
                // size() reports 2000 at this point.
                if ((file.size() + chunkSize) == totalSize) {
                    // On completion, a file already holding the target name is removed first. A
                    // folder with that name answers 400 and leaves the temp file in place.
                    if (folder.containsChild(fileName)) {
                        ibase.rest.api.project.v1.adapter.ProjectFile toRemoveFile = folder.getChild(fileName);
                        if (toRemoveFile.isDirectory()) {
                            return ServiceUtil.buildException(javax.ws.rs.core.Response.Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message(
                                    "project.file.upload.name.usedby.folder",
                                    fileName));
                        }
                        toRemoveFile.remove();
                    }
                    file.close(false);
                    // After the rename, the file is fetched again by folder id plus "/" plus the
                    // original name, so the id returned to the client is that of the final file.
                    file.rename(fileDetail.getFileName());
                    file = projectService.getProjectFile(ServiceUtil
                            .decodeFromBase64(sourceProjectId), folder.getId()
                            + "/" + fileDetail.getFileName());
                    file.close(false);
                } else {
                    // An incomplete upload keeps its temp file, and the client sends the next
                    // chunk with the returned uploadId.
                    file.close(false);
                }

                SuccessfulUploadFile inlineResponse = new SuccessfulUploadFile();
                // Both outcomes return the session's uploadId. fileId is the temp file's id until
                // the last chunk and the final file's id afterwards.
                inlineResponse.setUploadId(uploadId);
                inlineResponse.setFileId(getFileId(file));
                return javax.ws.rs.core.Response.ok().entity(inlineResponse).build();
            }
        } catch (PermissionException p) {
            return ServiceUtil
                    .buildException(
                            javax.ws.rs.core.Response.Status.FORBIDDEN,
                            logger,
                            ServiceUtil
                            .getTranslator(getBundle(locale))
                            .message(
                                    "project.file.write.permission.error"));
        } catch (NotFoundException e) {
            return ServiceUtil
                    .buildExceptionWithoutMessage(
                            javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                            e.getMessage());
        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(
                    javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                    e.getMessage());
        } catch (IOException e) {
            throw new InternalServerErrorException(e);
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(
                    getBundle(locale)).message("project.internal.server.error"),
                    e);
            throw new InternalServerErrorException(e);
        } finally {
            // Every path that obtained a file, whether it succeeded or returned an error, ends
            // with close(true) on the last handle held. An IOException here is thrown in place of
            // whatever response the try block produced.
            if (file != null) {
                try {
                    file.close(true);
                } catch (IOException e) {
                    throw new InternalServerErrorException(e);
                }
            }
        }
    }

    /**
     * Deletes one file or folder. The file id is decoded with decodeFromBase64 directly, so unlike
     * handlers that use getFilePath, the literal "root" is not mapped to the empty path here. No
     * read access answers 404; a refused removal answers 403.
     */
    @Override
    public Response projectsProjectIdFilesFileIdDelete(String projectId, String fileId, String locale,
            SecurityContext securityContext) {
        try {
            ProjectService projectService = (ProjectService) ServiceAdapter
                    .getInstance(ProjectService.class, locale);

            projectId = ServiceUtil.decodeFromBase64(projectId);
            fileId = ServiceUtil.decodeFromBase64(fileId);

            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.files.delete.info", projectId));

            ibase.rest.api.project.v1.adapter.ProjectFile file;
            try {
                file = projectService.getProjectFile(projectId, fileId);
            } catch (PermissionException e) {
                return ServiceUtil
                        .buildExceptionWithoutMessage(
                                javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                                e.getMessage());
            }
            file.remove();
            return javax.ws.rs.core.Response
                    .status(javax.ws.rs.core.Response.Status.NO_CONTENT).build();
        } catch (PermissionException p) {
            return ServiceUtil
                    .buildException(
                            javax.ws.rs.core.Response.Status.FORBIDDEN,
                            logger,
                            ServiceUtil
                            .getTranslator(getBundle(locale))
                            .message(
                                    "project.file.write.permission.error"));
        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(
                    javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                    e.getMessage());
        } catch (NotFoundException e) {
            return ServiceUtil
                    .buildExceptionWithoutMessage(
                            javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                            e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(
                    getBundle(locale)).message("project.internal.server.error"),
                    e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Builds a short-lived download URL for one file. The path is ServiceAdapter.getURI() followed
     * by /links/download/, a token carrying only the current user id, and the encoded project and
     * file ids exactly as received. The file is resolved first, so a missing or unreadable file
     * answers 404 instead of a link.
     */
    @Override
    public Response projectsProjectIdFilesFileIdLinkGet(String projectId, String fileId, String locale,
            SecurityContext securityContext) {
        try {
            ProjectService projectService = (ProjectService) ServiceAdapter
                    .getInstance(ProjectService.class, locale);
            AuthenticationService authenticationService = (AuthenticationService) ServiceAdapter
                    .getInstance(AuthenticationService.class, locale);

            ibase.rest.api.project.v1.adapter.ProjectFile file = projectService.getProjectFile(
                    ServiceUtil.decodeFromBase64(projectId),
                    getFilePath(fileId));

            // Metadata is read only for the name and MIME type placed in the response beside the
            // URL.
            FileMetadata fileMetadata = getFileMetadata(file, true, locale);

            StringBuilder builder = new StringBuilder();
            builder.append(ServiceAdapter.getURI());
            builder.append("/links/download/");

            String userId = ServiceAdapter.getCurrenUser();
            // the token is valid for 30 seconds only
            builder.append(authenticationService.createToken(userId,
                    null, new Date(System.currentTimeMillis() + 30000)));
            builder.append("/");
            // The ids are appended as received, still base64-encoded, so "root" passes through
            // unchanged for the download endpoint to interpret.
            builder.append(projectId);
            builder.append("/");
            builder.append(fileId);

            SuccessfulGetFileIdLink response = new SuccessfulGetFileIdLink();
            response.setUrl(builder.toString());
            response.setFileName(fileMetadata.getFile().getName());
            response.setMimeType(fileMetadata.getFile().getMimeType());

            return javax.ws.rs.core.Response.ok().entity(response).build();
        } catch (NotFoundException | PermissionException e) {
            return ServiceUtil
                    .buildExceptionWithoutMessage(
                            javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                            e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(
                    getBundle(locale)).message("project.internal.server.error"),
                    e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Get metadata from a file.
     */
    @Override
    public Response projectsProjectIdFilesFileIdMetadataGet(String projectId, String fileId, Boolean showHiddenFiles, String locale,
            SecurityContext securityContext) {
        try {
            ProjectService projectService = (ProjectService) ServiceAdapter
                    .getInstance(ProjectService.class, locale);

            projectId = ServiceUtil.decodeFromBase64(projectId);
            // Hidden files are excluded from the child list and child counts unless the client
            // asks for them.
            showHiddenFiles = showHiddenFiles == null ? false : showHiddenFiles;

            fileId = getFilePath(fileId);

            ibase.rest.api.project.v1.adapter.ProjectFile file = projectService.getProjectFile(projectId,
                    fileId);

            FileMetadata fileMetadata = getFileMetadata(file, showHiddenFiles, locale);
            return javax.ws.rs.core.Response.ok().entity(fileMetadata).build();
        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(
                    javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                    e.getMessage());
        } catch (NotFoundException | PermissionException e) {
            return ServiceUtil
                    .buildExceptionWithoutMessage(
                            javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                            e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(
                    getBundle(locale)).message("project.internal.server.error"),
                    e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Creates a folder.
     */
    @Override
    public Response projectsProjectIdFilesFileIdFolderPost(String projectId, String fileId, String name, String locale,
            SecurityContext securityContext) {

        try {
            ProjectService projectService = (ProjectService) ServiceAdapter
                    .getInstance(ProjectService.class, locale);

            projectId = ServiceUtil.decodeFromBase64(projectId);
            // The parent may be given as "root" through getFilePath.
            fileId = getFilePath(fileId);

            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.folder.create.info", projectId));

            // A name is required, and it is checked after the ids are decoded but before the
            // parent is read.
            if (name == null || name.isEmpty()) {
                return ServiceUtil
                        .buildException(
                                javax.ws.rs.core.Response.Status.BAD_REQUEST,
                                logger,
                                ServiceUtil.getTranslator(getBundle(locale))
                                .message(
                                        "project.folder.create.name.empty"));
            }

            // check the parent folder for existence and permission
            ibase.rest.api.project.v1.adapter.ProjectFile targetFolder;
            try {
                // No read access to the parent answers 404. A PermissionException raised later by
                // createFolder reaches the outer handler and answers 403.
                targetFolder = projectService.getProjectFile(projectId, fileId);
            } catch (PermissionException e) {
                return ServiceUtil
                        .buildExceptionWithoutMessage(
                                javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                                e.getMessage());
            }

            // New folders can only be created inside a directory; any other target answers 400.
            if (!targetFolder.isDirectory()) {
                return ServiceUtil.buildException(
                        javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.folder.create.target.invalid"));
            }

            // An existing child with the same name, whether a file or a folder, answers 400 naming
            // the conflict.
            if (targetFolder.containsChild(name)) {
                return ServiceUtil
                        .buildException(javax.ws.rs.core.Response.Status.BAD_REQUEST, logger, ServiceUtil
                                .getTranslator(getBundle(locale))
                                .message("project.folder.create.name.invalid", name));
            }

            ibase.rest.api.project.v1.adapter.ProjectFile newDirectory = projectService.createFolder(
                    projectId, fileId, name);

            // The new folder is rendered with hidden files counted, the same as the copy, move and
            // rename handlers.
            ProjectFile folder = buildRestProjectFile(newDirectory, true, locale);

            return javax.ws.rs.core.Response
                    .status(javax.ws.rs.core.Response.Status.CREATED).entity(folder)
                    .build();
        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(
                    javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                    e.getMessage());
        } catch (NotFoundException e) {
            return ServiceUtil
                    .buildExceptionWithoutMessage(
                            javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                            e.getMessage());
        } catch (PermissionException p) {
            return ServiceUtil
                    .buildException(
                            javax.ws.rs.core.Response.Status.FORBIDDEN,
                            logger,
                            ServiceUtil
                            .getTranslator(getBundle(locale))
                            .message(
                                    "project.file.write.permission.error"));
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(
                    getBundle(locale)).message("project.internal.server.error"),
                    e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Copies a source file to a target folder in destination project.
     *
     * @param sourceProjectId The source project id.
     * @param sourceFileId The source file id to be copied.
     * @param targetProjectId The target project id.
     * @param targetFileId The target folder id where the source file is
     * copied.
     * @return The new created project file.
     */
    @Override
    public Response projectsFileopsCopyPost(String sourceProjectId, String sourceFileId, String targetProjectId,
            String targetFileId, String locale, SecurityContext securityContext) {
        try {
            // All four ids must be present and non-empty before decoding. File ids may be "root",
            // which maps to the empty path; project ids are always base64-decoded.
            if (sourceProjectId == null || sourceProjectId.isEmpty()
                    || sourceFileId == null || sourceFileId.isEmpty()
                    || targetProjectId == null || targetProjectId.isEmpty()
                    || targetFileId == null || targetFileId.isEmpty()) {

                String message = ServiceUtil.getTranslator(getBundle(locale)).message(
                        "project.copy.empty.parameters");
                return ServiceUtil.buildException(
                        javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                        message);
            }

            ProjectService projectService = (ProjectService) ServiceAdapter
                    .getInstance(ProjectService.class, locale);

            sourceFileId = ROOT.equalsIgnoreCase(sourceFileId) ? "" : ServiceUtil.decodeFromBase64(sourceFileId);
            targetFileId = ROOT.equalsIgnoreCase(targetFileId) ? "" : ServiceUtil.decodeFromBase64(targetFileId);
            sourceProjectId = ServiceUtil.decodeFromBase64(sourceProjectId);
            targetProjectId = ServiceUtil.decodeFromBase64(targetProjectId);

            logger.info(ServiceUtil.getTranslator(getBundle(locale))
                    .message(
                            "project.fileops.copy.info",
                            sourceProjectId, sourceFileId, targetProjectId,
                            targetFileId));

            try {
                // Source and target existence are checked separately so that each gets its own 404
                // message. Lacking read access during these checks also answers 404.
                if (!projectService.existsProjectFile(sourceProjectId,
                        sourceFileId)) {
                    return ServiceUtil.buildException(
                            javax.ws.rs.core.Response.Status.NOT_FOUND,
                            logger,
                            ServiceUtil
                            .getTranslator(getBundle(locale))
                            .message("project.copy.source.not.found",sourceProjectId, sourceFileId));
                }

                if (!projectService.existsProjectFile(targetProjectId,
                        targetFileId)) {
                    return ServiceUtil
                            .buildException(
                                    javax.ws.rs.core.Response.Status.NOT_FOUND,
                                    logger,
                                    ServiceUtil
                                    .getTranslator(getBundle(locale))
                                    .message("project.copy.target.not.found", targetProjectId, targetFileId));
                }
            } catch (PermissionException e) {
                return ServiceUtil
                        .buildExceptionWithoutMessage(
                                javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                                e.getMessage());
            }

            ibase.rest.api.project.v1.adapter.ProjectFile source = projectService.getProjectFile(sourceProjectId,
                    sourceFileId);
            // The source name is used twice: to detect a name clash in the target, and to find the
            // copy after copyFile returns.
            String sourceName = source.getName();

            ibase.rest.api.project.v1.adapter.ProjectFile target = projectService.getProjectFile(targetProjectId,
                    targetFileId);
            // The target must be a folder; any other target answers 400.
            if (!target.isDirectory()) {
                String message = ServiceUtil
                        .getTranslator(getBundle(locale))
                        .message("project.copy.target.not.folder", targetProjectId, targetFileId);
                return ServiceUtil.buildException(
                        javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                        message);

            }
            if (target.containsChild(sourceName)) {
                return ServiceUtil
                        .buildException(javax.ws.rs.core.Response.Status.BAD_REQUEST, logger, ServiceUtil
                                .getTranslator(getBundle(locale))
                                .message("project.folder.create.name.invalid", sourceName));
            }
            // A PermissionException from copyFile is a write refusal and answers 403 through the
            // outer handler.
            projectService.copyFile(sourceProjectId, sourceFileId,
                    targetProjectId, targetFileId);

            // The copy is looked up by name through the target handle obtained before copyFile,
            // and it is rendered with hidden files counted.
            ibase.rest.api.project.v1.adapter.ProjectFile resultFile = target.getChild(sourceName);
            ProjectFile fileAfterCopy = buildRestProjectFile(resultFile, true, locale);

            return javax.ws.rs.core.Response.ok().entity(fileAfterCopy).build();
        } catch (PermissionException p) {
            return ServiceUtil
                    .buildException(
                            javax.ws.rs.core.Response.Status.FORBIDDEN,
                            logger,
                            ServiceUtil
                            .getTranslator(getBundle(locale))
                            .message(
                                    "project.file.write.permission.error"));
        } catch (NotFoundException e) {
            return ServiceUtil
                    .buildExceptionWithoutMessage(
                            javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                            e.getMessage());
        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(
                    javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                    e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(
                    getBundle(locale)).message("project.internal.server.error"),
                    e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Moves a source file to a target folder in destination project.
     *
     * @param sourceProjectId The source project id.
     * @param sourceFileId The source file id to be moved.
     * @param targetProjectId The target project id.
     * @param targetFileId The target folder id where the source file is moved.
     * @return The new created project file.
     */
    @Override
    public Response projectsFileopsMovePost(String sourceProjectId, String sourceFileId, String targetProjectId,
            String targetFileId, String locale, SecurityContext securityContext) {
        try {
            // Follows the same steps as the copy handler, with its own messages, but calls
            // moveFile. The result is looked up in the target folder under the source's name.
            if (sourceProjectId == null || sourceProjectId.isEmpty()
                    || sourceFileId == null || sourceFileId.isEmpty()
                    || targetProjectId == null || targetProjectId.isEmpty()
                    || targetFileId == null || targetFileId.isEmpty()) {

                String message = ServiceUtil.getTranslator(getBundle(locale)).message(
                        "project.move.empty.parameters");
                return ServiceUtil.buildException(
                        javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                        message);
            }

            ProjectService projectService = (ProjectService) ServiceAdapter
                    .getInstance(ProjectService.class, locale);

            // As in copy, "root" in any case means the empty path for either file id.
            sourceFileId = ROOT.equalsIgnoreCase(sourceFileId) ? "" : ServiceUtil.decodeFromBase64(sourceFileId);
            targetFileId = ROOT.equalsIgnoreCase(targetFileId) ? "" : ServiceUtil.decodeFromBase64(targetFileId);
            sourceProjectId = ServiceUtil.decodeFromBase64(sourceProjectId);
            targetProjectId = ServiceUtil.decodeFromBase64(targetProjectId);

            logger.info(ServiceUtil.getTranslator(getBundle(locale))
                    .message(
                            "project.fileops.move.info",
                            sourceProjectId, sourceFileId, targetProjectId,
                            targetFileId));

            try {
                if (!projectService.existsProjectFile(sourceProjectId,
                        sourceFileId)) {
                    return ServiceUtil.buildException(
                            javax.ws.rs.core.Response.Status.NOT_FOUND,
                            logger,
                            ServiceUtil
                            .getTranslator(getBundle(locale))
                            .message("project.move.source.not.found",
                                    sourceProjectId, sourceFileId));
                }

                if (!projectService.existsProjectFile(targetProjectId,
                        targetFileId)) {
                    return ServiceUtil
                            .buildException(
                                    javax.ws.rs.core.Response.Status.NOT_FOUND,
                                    logger,
                                    ServiceUtil
                                    .getTranslator(getBundle(locale))
                                    .message("project.move.target.not.found",
                                            targetProjectId, targetFileId));
                }
            } catch (PermissionException e) {
                return ServiceUtil
                        .buildExceptionWithoutMessage(
                                javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                                e.getMessage());
            }

            ibase.rest.api.project.v1.adapter.ProjectFile source = projectService.getProjectFile(sourceProjectId,
                    sourceFileId);
            String sourceName = source.getName();

            ibase.rest.api.project.v1.adapter.ProjectFile target = projectService.getProjectFile(targetProjectId,
                    targetFileId);
            if (!target.isDirectory()) {
                String message = ServiceUtil.getTranslator(getBundle(locale)).message(
                        "project.move.target.not.folder", targetProjectId,
                        targetFileId);
                return ServiceUtil.buildException(
                        javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                        message);

            }
            // An existing child with the source name in the target answers 400 before anything is
            // moved.
            if (target.containsChild(sourceName)) {
                return ServiceUtil
                        .buildException(javax.ws.rs.core.Response.Status.BAD_REQUEST, logger, ServiceUtil
                                .getTranslator(getBundle(locale))
                                .message("project.folder.create.name.invalid", sourceName));
            }
            projectService.moveFile(sourceProjectId, sourceFileId,
                    targetProjectId, targetFileId);

            // The moved file is found through the target handle obtained before moveFile ran.
            ibase.rest.api.project.v1.adapter.ProjectFile resultFile = target.getChild(sourceName);

            ProjectFile fileAfterMove = buildRestProjectFile(resultFile, true, locale);

            return javax.ws.rs.core.Response.ok().entity(fileAfterMove).build();
        } catch (PermissionException p) {
            return ServiceUtil
                    .buildException(
                            javax.ws.rs.core.Response.Status.FORBIDDEN,
                            logger,
                            ServiceUtil
                            .getTranslator(getBundle(locale))
                            .message(
                                    "project.file.write.permission.error"));
        } catch (NotFoundException e) {
            return ServiceUtil
                    .buildExceptionWithoutMessage(
                            javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                            e.getMessage());
        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(
                    javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                    e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Rename a file in a project.
     *
     * @param projectId The file project id.
     * @param fileId The file id.
     * @param name The new name.
     * @return The renamed file.
     */
    @Override
    public Response projectsFileopsRenamePost(String projectId, String fileId, String name, String locale,
            SecurityContext securityContext) {
        try {
            // The project id, the file id and the new name must all be non-empty. "root" is
            // accepted as the file id and becomes the empty path.
            if (projectId == null || projectId.isEmpty()
                    || fileId == null || fileId.isEmpty() || name == null
                    || name.isEmpty()) {

                String message = ServiceUtil.getTranslator(getBundle(locale)).message(
                        "project.fileops.rename.empty.parameters");
                return ServiceUtil.buildException(
                        javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                        message);
            }

            ProjectService projectService = (ProjectService) ServiceAdapter
                    .getInstance(ProjectService.class, locale);

            fileId = ROOT.equalsIgnoreCase(fileId) ? "" : ServiceUtil.decodeFromBase64(fileId);
            projectId = ServiceUtil.decodeFromBase64(projectId);

            logger.info(ServiceUtil.getTranslator(getBundle(locale))
                    .message(
                            "project.fileops.rename.info",
                            projectId, fileId, name));

            try {
                // A missing file answers 404 with the decoded file id in the message. Lacking read
                // access answers 404 without a message.
                if (!projectService.existsProjectFile(projectId, fileId)) {
                    return ServiceUtil
                            .buildException(
                                    javax.ws.rs.core.Response.Status.NOT_FOUND,
                                    logger,
                                    ServiceUtil
                                    .getTranslator(getBundle(locale))
                                    .message("project.fileops.rename.file.not.found",
                                            fileId));
                }
            } catch (PermissionException e) {
                return ServiceUtil
                        .buildExceptionWithoutMessage(
                                javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                                e.getMessage());
            }

            // renameFile returns the renamed file, which is rendered directly. Name clashes and
            // invalid names are left to the service, whose InvalidParameterException answers 400.
            ibase.rest.api.project.v1.adapter.ProjectFile resultFile = projectService.renameFile(projectId,
                    fileId, name);

            ProjectFile fileAfterMove = buildRestProjectFile(resultFile, true, locale);

            return javax.ws.rs.core.Response.ok().entity(fileAfterMove).build();
        } catch (PermissionException p) {
            return ServiceUtil
                    .buildException(
                            javax.ws.rs.core.Response.Status.FORBIDDEN,
                            logger,
                            ServiceUtil
                            .getTranslator(getBundle(locale))
                            .message(
                                    "project.file.write.permission.error"));
        } catch (NotFoundException e) {
            return ServiceUtil
                    .buildExceptionWithoutMessage(
                            javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                            e.getMessage());
        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(
                    javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                    e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Ends a resumable upload by deleting its temp file. Only the temp path and project id stored
     * in the token are needed: the original file name is not checked, and the token itself is not
     * revoked here. A successful cancel returns 200 with an empty body.
     */
    @Override
    public Response projectsFileopsCancelUploadPost(String uploadId, String locale, SecurityContext securityContext) throws NotFoundException {
        try {
            AuthenticationService authenticationService = (AuthenticationService) ServiceAdapter
                    .getInstance(AuthenticationService.class, locale);

            Map<String, Object> attributes = new HashMap<String, Object>();
            try {
                // A token that cannot be parsed, or that lacks the temp path or project id,
                // answers 400.
                authenticationService.parserToken(uploadId, attributes);
            } catch (ParseException e) {
                return ServiceUtil
                        .buildException(
                                javax.ws.rs.core.Response.Status.BAD_REQUEST,
                                logger,
                                ServiceUtil.getTranslator(getBundle(locale))
                                .message(
                                        "project.fileops.cancelupload.id.invalid"));
            }
            String tempFileName = (String) attributes
                    .get(ATTRIBUTE_TEMP_FILE_NAME);
            String receivedProjectId = (String) attributes
                    .get(ATTRIBUTE_PROJECT_ID);
            if (tempFileName == null || receivedProjectId == null) {
                return ServiceUtil
                        .buildException(
                                javax.ws.rs.core.Response.Status.BAD_REQUEST,
                                logger,
                                ServiceUtil.getTranslator(getBundle(locale))
                                .message(
                                        "project.fileops.cancelupload.id.invalid"));
            }

            // The project id in the token was stored still encoded by the upload handler, so it is
            // decoded here.
            String projectId = ServiceUtil
                    .decodeFromBase64(receivedProjectId);

            ProjectService projectService = (ProjectService) ServiceAdapter
                    .getInstance(ProjectService.class, locale);
            ibase.rest.api.project.v1.adapter.ProjectFile file;
            try {
                file = projectService.getProjectFile(projectId, tempFileName);
            } catch (PermissionException e) {
                return ServiceUtil
                        .buildExceptionWithoutMessage(
                                javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                                e.getMessage());
            }
            // A PermissionException from remove means the caller can read but not delete the file,
            // and it answers 403.
            file.remove();
            return javax.ws.rs.core.Response.ok().build();
        } catch (NotFoundException e) {
            return ServiceUtil
                    .buildExceptionWithoutMessage(
                            javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                            e.getMessage());
        } catch (PermissionException p) {
            return ServiceUtil
                    .buildException(
                            javax.ws.rs.core.Response.Status.FORBIDDEN,
                            logger,
                            ServiceUtil
                            .getTranslator(getBundle(locale))
                            .message(
                                    "project.file.write.permission.error"));
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(
                    getBundle(locale)).message("project.internal.server.error"),
                    e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Get links to download a list of files
     *
     * @param filesId The files id.
     * @param projectId The project id
     * @param zipName The name of the ZIP file
     * @param locale The locale for messages.
     * @param securityContext The security context.
     * @return The response with the download link.
     */
    @Override
    public Response projectsProjectIdFilesLinkGet(List<String> filesId, String projectId, String zipName, String locale,
            SecurityContext securityContext) {
        try {
            // A null or empty list answers 400. A null zipName falls back to the localized default
            // name; unlike the streaming handler, no ".zip" suffix is added here.
            if (filesId == null || filesId.size() == 0) {
                return ServiceUtil
                        .buildException(
                                javax.ws.rs.core.Response.Status.BAD_REQUEST,
                                logger,
                                ServiceUtil.getTranslator(getBundle(locale))
                                .message(
                                        "project.download.multiple.empty.parameters"));
            }

            if (zipName == null) {
                zipName = ServiceUtil.getTranslator(getBundle(locale)).message(
                        "project.zip.name.default");
            }

            ProjectService projectService = (ProjectService) ServiceAdapter
                    .getInstance(ProjectService.class, locale);

            AuthenticationService authenticationService = (AuthenticationService) ServiceAdapter
                    .getInstance(AuthenticationService.class, locale);

            String files = "";
            // Each id is resolved through getFilePath, so "root" is allowed and any missing or
            // unreadable file answers 404 before a token is issued. The ids are joined with commas
            // in request order: ids "a" and "b" give "a,b".
            for (String fileId : filesId) {
                if (!files.equals("")) {
                    files += ",";
                }
                // check for existence and permission
                projectService
                        .getProjectFile(
                                ServiceUtil.decodeFromBase64(projectId),
                                getFilePath(fileId));
                files += fileId;
            }

            // files stays empty only when every id in the list is itself an empty string.
            if (files.isEmpty()) {
                return ServiceUtil
                        .buildException(
                                javax.ws.rs.core.Response.Status.BAD_REQUEST,
                                logger,
                                ServiceUtil.getTranslator(getBundle(locale))
                                .message(
                                        "project.download.multiple.empty.parameters"));
            }

            Map<String, Object> attrs = new HashMap<String, Object>();
            attrs.put("zipName", zipName);
            // The joined id list is stored in compressed form under "fileId", and the project id
            // is stored still encoded, so the endpoint that consumes the token must reverse both
            // steps.
            attrs.put("fileId", compressString(files));
            attrs.put("projectId", projectId);
            String userId = ServiceAdapter.getCurrenUser();

            // the token is valid for 30 seconds only
            String token = authenticationService.createToken(userId, attrs,
                    new Date(System.currentTimeMillis() + 30000));

            StringBuilder builder = new StringBuilder();
            builder.append(ServiceAdapter.getURI());
            // Here the token travels as a query parameter, unlike the single-file link, which
            // carries it in the path.
            builder.append("/links/download_multiple?token=");
            builder.append(token);

            SuccessfulGetFilesLink response = new SuccessfulGetFilesLink();
            response.setUrl(builder.toString());
            response.setFileName(zipName);
            response.setMimeType("application/zip");

            return javax.ws.rs.core.Response.ok().entity(response).build();
        } catch (NotFoundException | PermissionException e) {
            return ServiceUtil
                    .buildExceptionWithoutMessage(
                            javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                            e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(
                    getBundle(locale)).message("project.internal.server.error"),
                    e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Compresses the text with GZIP and base64-encodes the result so it can be stored as a token
     * attribute string. getBytes uses the platform default charset, so decoding must use the same
     * charset after gunzipping. An IOException is rethrown unchecked.
     */
    private String compressString(String srcTxt) {
        try {
            ByteArrayOutputStream rstBao = new ByteArrayOutputStream();
            GZIPOutputStream zos = new GZIPOutputStream(rstBao);
            zos.write(srcTxt.getBytes());
            // The GZIP stream is closed before the buffer is read, so the GZIP trailer is written.
            zos.close();

            return new String(Base64.getEncoder().encode(rstBao.toByteArray()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Downloads a ZIP file representing the child files of a given file.
     *
     * @param files The files id.
     * @param projectId The project id
     * @param zipName The name of the ZIP file
     * @param locale The locale for messages.
     * @param securityContext The security context.
     * @return The response streaming the ZIP file.
     */
    @Override
    public Response projectsProjectIdFilesGet(List<String> files, String projectId, String zipName, String locale,
            SecurityContext securityContext) {
        // A null or empty list answers 400. Empty-string ids are skipped, and the remaining ids
        // are decoded with decodeFromBase64 directly rather than getFilePath, so "root" is not
        // mapped here.
        if (files == null || files.size() == 0) {
            return ServiceUtil.buildException(
                    javax.ws.rs.core.Response.Status.BAD_REQUEST, logger,
                    ServiceUtil.getTranslator(getBundle(locale)).message(
                            "project.download.multiple.empty.parameters"));
        }
        List<ibase.rest.api.project.v1.adapter.ProjectFile> projectFiles = new ArrayList<ibase.rest.api.project.v1.adapter.ProjectFile>();
        try {
            ProjectService projectService = (ProjectService) ServiceAdapter
                    .getInstance(ProjectService.class, locale);
            AuthenticationService authenticationService = (AuthenticationService) ServiceAdapter
                    .getInstance(AuthenticationService.class, locale);
            projectId = ServiceUtil.decodeFromBase64(projectId);
            for (int i = 0; i < files.size(); i++) {
                if (!files.get(i).isEmpty()) {
                    // Every file is resolved before the response is built, so missing or
                    // unreadable files answer 404 instead of failing partway through the stream.
                    projectFiles.add(projectService.getProjectFile(projectId,
                            ServiceUtil.decodeFromBase64(files.get(i))));
                }
            }
            if (projectFiles.size() == 0) {
                return ServiceUtil
                        .buildException(
                                javax.ws.rs.core.Response.Status.BAD_REQUEST,
                                logger,
                                ServiceUtil.getTranslator(getBundle(locale))
                                .message(
                                        "project.download.multiple.empty.parameters"));
            }

            // A token is created with no attributes and no expiry, then parsed again inside write
            // when the container streams the body. A ParseException at that point surfaces as a
            // RuntimeException during streaming.
            String token = authenticationService.createToken(ServiceAdapter.getCurrenUser(), null, null);
            StreamingOutput output = new StreamingOutput() {

                @Override
                public void write(OutputStream out) throws IOException {
                    try {
                        authenticationService.parserToken(token, null);
                    } catch (ParseException e) {
                        throw new RuntimeException(e);
                    }
                    // The ZIP wraps the container's output stream. Closing it writes the central
                    // directory and, as with any DeflaterOutputStream, closes the wrapped stream
                    // as well.
                    ZipOutputStream zos = new ZipOutputStream(out);
                    zipFiles(projectFiles
                            .toArray(new ibase.rest.api.project.v1.adapter.ProjectFile[projectFiles
                                    .size()]), zos, null);

                    zos.close();
                    out.flush();
                }
            };

            // ".zip" is always appended: a zipName of "report" becomes "report.zip", and a null
            // name uses the localized default plus ".zip".
            String name = zipName == null ? ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.zip.name.default")
                    : zipName;
            name += ".zip";
            return javax.ws.rs.core.Response
                    .ok(output)
                    .type("application/zip")
                    .header("Content-Disposition", "filename=\"" + name + "\"").build();

        } catch (NotFoundException | PermissionException e) {
            return ServiceUtil
                    .buildExceptionWithoutMessage(
                            javax.ws.rs.core.Response.Status.NOT_FOUND, logger,
                            e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(
                    getBundle(locale)).message("project.internal.server.error"),
                    e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Method to create a ZIP file with files.
     * @param files The files to add.
     * @param out The ZIP output stream.
     * @param parent The top folder the entry names are relative to, or null.
     * @throws IOException Write error.
     */
    private void zipFiles(ibase.rest.api.project.v1.adapter.ProjectFile[] files, ZipOutputStream out, ibase.rest.api.project.v1.adapter.ProjectFile parent) throws IOException {
        // One 1024-byte buffer serves every file copied at this level of the recursion.
        byte[] tmpBuf = new byte[1024];
        // Entry names are relative to the selected top folder. With no parent, the entry is "/"
        // plus the file name. Otherwise the parent's id is cut from the start of the child's id
        // and the parent's name is put in front: parent "a/data" named "data" and child
        // "a/data/x/y.txt" give "/data/x/y.txt". This relies on child ids starting with the
        // parent's id.
        BiFunction<ibase.rest.api.project.v1.adapter.ProjectFile, ibase.rest.api.project.v1.adapter.ProjectFile,
                String> relativePath = (root, child) -> {
                    if (root == null) {
                        return "/" + child.getName();
                    } else {
                        String path = child.getId().substring(root.getId().length());
                        return "/" + root.getName() + path;
                    }
                };

        for (ibase.rest.api.project.v1.adapter.ProjectFile file : files) {
            String name = relativePath.apply(parent, file);
            // Directories are excluded from entries unless they are empty. A non-empty directory
            // only recurses into its children, with hidden files excluded; the first selected
            // folder becomes the parent for every deeper level, so names keep that folder as their
            // root.
            if (file.isDirectory()) {
                name += "/";
                ibase.rest.api.project.v1.adapter.ProjectFile[] dirContent = file.getChildren(false);
                if (dirContent.length > 0) {
                    zipFiles(dirContent, out, parent != null ? parent : file);
                    continue;
                }
            }

            // Plain files get their content streamed into the entry, and the input is closed even
            // if a read fails. An empty directory gets a name-only entry ending in "/". The copy
            // loop also stops if a read returns 0.
            out.putNextEntry(new ZipEntry(name));
            if (!file.isDirectory()) {
                InputStream in = file.getInputStream();
                int len;
                try {
                    while ((len = in.read(tmpBuf)) > 0) {
                        out.write(tmpBuf, 0, len);
                    }
                } finally {
                    in.close();
                }
            }
            // Each entry is closed and the stream flushed before the next file is processed, so
            // the archive is pushed to the client entry by entry.
            out.closeEntry();
            out.flush();
        }
    }

}
