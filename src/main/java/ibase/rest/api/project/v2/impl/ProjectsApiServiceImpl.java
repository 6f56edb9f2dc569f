/*
 * Serves the project REST endpoints: listing and paging projects, creating, updating and deleting
 * them, editing team members, and working with project files (metadata, download, upload, folders,
 * copy, move, rename, zip downloads and download links). Each endpoint gets ProjectService,
 * UserService or AuthenticationService from ServiceAdapter, decodes the Base64 ids it receives,
 * calls the service, and turns adapter objects into REST model objects through the buildRest
 * helpers. User details come from an HTTP call to the users resource, cached per request when many
 * projects are listed. Errors become status codes: a PermissionException on the first lookup gives
 * 404, one on a later write gives 403, and unexpected errors are logged and rethrown as 500.
 */
package ibase.rest.api.project.v2.impl;

import ibase.common.v2.NotFoundException;
import ibase.common.v2.ServiceAdapter;
import ibase.common.v2.ServiceUtil;
import ibase.exception.v2.InvalidParameterException;
import ibase.exception.v2.PermissionException;
import ibase.rest.api.authentication.v2.adapter.AuthenticationService;
import ibase.rest.api.authentication.v2.adapter.ParseException;
import ibase.rest.api.project.v2.ProjectsApiService;
import ibase.rest.api.project.v2.adapter.AccessType;
import ibase.rest.api.project.v2.adapter.ProjectInfo;
import ibase.rest.api.project.v2.adapter.ProjectService;
import ibase.rest.api.project.v2.adapter.SharingType;
import ibase.rest.api.user.v2.adapter.UserService;
import ibase.rest.model.project.v2.FileMetadata;
import ibase.rest.model.project.v2.Project;
import ibase.rest.model.project.v2.ProjectFile;
import ibase.rest.model.project.v2.ProjectPaginatedResponse;
import ibase.rest.model.project.v2.SuccessfulGetFileIdLink;
import ibase.rest.model.project.v2.SuccessfulGetFilesLink;
import ibase.rest.model.project.v2.SuccessfulUploadFile;
import ibase.rest.model.project.v2.TeamMember;
import ibase.rest.model.project.v2.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.ws.rs.BadRequestException;
import javax.ws.rs.InternalServerErrorException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.core.StreamingOutput;

import org.glassfish.jersey.media.multipart.FormDataContentDisposition;

import tecgraf.javautils.core.timestamp.TStamp64;

/**
 * Holds no per-request state in fields, only static constants and the logger, so all request data
 * travels through parameters and locals. The two member-editing endpoints are synchronized on the
 * instance, which serializes them against each other but not against the other endpoints.
 */
public class ProjectsApiServiceImpl extends ProjectsApiService {

    /**
     * Subset values accepted by getProjects after the subset has been upper-cased; any other value
     * ends in a 400 before projects are loaded.
     */
    private static final String ALL_PROJECTS = "ALL";
    private static final String MY_PROJECTS = "MY";
    /**
     * Accepted uploadType values, compared case-insensitively; anything else, or a missing value,
     * gives a 400 with the same message.
     */
    private static final String UPLOAD_MULTIPART = "multipart";
    private static final String UPLOAD_RESUMABLE = "resumable";

    /**
     * Base name of the bundle with the translated log and error messages; getBundle loads it for
     * the locale passed on each request.
     */
    public static final String RESOURCE_BUNDLE = "language.v2.ProjectsApi";

    /**
     * Alias used in file ids for the empty path: getFileId emits it when encoding gives empty
     * text, and getFilePath, copy, move and rename turn it back into the empty path, ignoring
     * case.
     */
    private static final String ROOT = "root";
    /**
     * Profile de usuário comum.
     */
    public static final String GUEST_ROLE = "guest";
    /**
     * Tag para projetos que podem ser visualizados pelo perfil de usuário
     * comum.
     */
    public static final String GUEST_TAG_PROJECT_VISIBILITY = "#guest";
    
    /**
     * Token attribute keys written when a resumable upload starts and read back on later chunks
     * and in projectsFileopsCancelUploadPost. The project id is stored still encoded, and the temp
     * file name holds the folder path, a slash and the temp name.
     */
    public static final String ATTRIBUTE_PROJECT_ID = "projectId";
    public static final String ATTRIBUTE_TEMP_FILE_NAME = "tempFileName";
    public static final String ATTRIBUTE_ORIGINAL_FILE_NAME = "originalFileName";
    
    /**
     * Third subset value; checked together with ALL and MY before the switch in getProjects.
     */
    private static final String SHARED_PROJECTS = "SHARED";
    /**
     * Text type with a wildcard subtype, so isCompatible matches any text/ type such as text/plain
     * or text/csv; this decides whether a download gets a charset parameter.
     */
    private static final MediaType TEXT_MEDIA_TYPE = new MediaType("text", "*");

    private static final Logger logger;

    static {
        // Shared by every endpoint and passed to ServiceUtil.buildException, so error responses
        // are logged through this same logger.
        logger = Logger.getLogger("ProjectsApi");
    }

    /**
     * Turns the request's locale string into a Locale through ServiceUtil and loads the bundle
     * with this class's loader. It is called afresh in every log and error path, so each message
     * follows the caller's locale.
     */
    private ResourceBundle getBundle(String localeString) {
        Locale locale = ServiceUtil.getLocale(localeString);
        return ResourceBundle.getBundle(RESOURCE_BUNDLE, locale,
                getClass().getClassLoader());
    }

    /**
     * Fetches a user by an HTTP GET on users/{userId} at the ServiceAdapter base URI, passing the
     * locale as a query parameter and the Authorization header from ServiceAdapter. A non-200
     * answer closes the response to free the connection and returns null, which callers read as
     * user not found. Every call is one request, so loops use makeRestUser and its cache instead.
     */
    protected User buildRestUser(String userId, String localeString) {
        Client client = ServiceUtil.getClient();
        WebTarget target = client.target(ServiceAdapter.getURI());
        Response response = target.path("users").path(userId)
                .queryParam("locale", localeString).request("application/json;charset=UTF-8")
                .header("Authorization", ServiceAdapter.getAutheticationHeader()).get();
        if (response.getStatus() != Response.Status.OK.getStatusCode()) {
            response.close();
            return null;
        }
        return response.readEntity(User.class);
    }

    /**
     * Copies id, login, name and avatar from the REST user; editable comes from the caller, true
     * for READ_WRITE members and false for READ_ONLY ones.
     */
    private TeamMember makeTeamMember(User restUser, boolean editable) {
        TeamMember member = new TeamMember();
        member.setId(restUser.getId());
        member.setLogin(restUser.getLogin());
        member.setName(restUser.getName());
        member.setEditable(editable);
        member.setAvatar(restUser.getAvatar());
        return member;
    }

    /**
     * Looks the user up in the caller's map first and falls back to buildRestUser. Only a found
     * user is stored, so a user whose lookup failed is requested again the next time it appears.
     * The map belongs to the caller; getProjects creates one per call.
     */
    protected User makeRestUser(String userId, String localeString,
                                Map<String, User> userIdToUserCache) {
        User restUser = userIdToUserCache.get(userId);
        if (restUser == null) {
            restUser = buildRestUser(userId, localeString);
            if (restUser != null) {
                userIdToUserCache.put(userId, restUser);
            }
        }
        return restUser;
    }

    /**
     * Cached form of buildRestTeamMember, used while listing many projects that share owners and
     * members; returns null when the user cannot be loaded.
     */
    protected TeamMember buildRestTeamMemberWithCache(String userId, boolean editable, String localeString,
                                                      Map<String, User> userIdToUserCache) {
        User restUser = makeRestUser(userId, localeString, userIdToUserCache);
        if (restUser == null) {
            return null;
        }
        return makeTeamMember(restUser, editable);
    }

    /**
     * Uncached form: one HTTP request per call. Returns null when the user lookup fails, and
     * callers drop or reject that member.
     */
    protected TeamMember buildRestTeamMember(String userId, boolean editable, String localeString) {
        User restUser = buildRestUser(userId, localeString);
        if (restUser == null) {
            return null;
        }
        return makeTeamMember(restUser, editable);
    }

    /**
     * Shortcut for single-project endpoints, which build one project and gain nothing from a
     * cache.
     */
    private Project buildRestProject(ibase.rest.api.project.v2.adapter.Project project, String localeString) {
        return buildRestProject(project, localeString, false, null);
    }

    /**
     * Converts an adapter project into the REST model. It returns null when the owner cannot be
     * loaded, and callers choose the status: getProjects answers 400, projectsPost 500. With
     * canCache set, owner and members go through userIdToUserCache, which must then be non-null;
     * without it every user costs a request.
     */
    protected Project buildRestProject(ibase.rest.api.project.v2.adapter.Project project, String localeString,
                                       boolean canCache, Map<String, User> userIdToUserCache) {
        Project restProject = new Project();

        User owner;
        if (canCache) {
            owner = makeRestUser(project.getOwnerId(), localeString, userIdToUserCache);
        } else {
            owner = buildRestUser(project.getOwnerId(), localeString);
        }
        if (owner == null) {
            return null;
        }
        restProject.setOwner(owner);

        // Ownership is decided by comparing the stored owner id with the user ServiceAdapter
        // reports as current for this request.
        restProject.isOwner(project.getOwnerId().equals(ServiceAdapter.getCurrentUser()));
        // Project ids leave the service Base64-encoded, and incoming ids are decoded with
        // decodeFromBase64 before use.
        restProject.setId(ServiceUtil.encodeToBase64(project.getId()));
        restProject.setDescription(project.getDescription());
        restProject.setName(project.getName());
        restProject.setModified(project.getLastModificationDate());
        restProject.setCreated(project.getCreationDate());
        restProject.setType(project.getType());
        // Visibility is mapped by enum constant name, so SharingType and VisibilityEnum must keep
        // the same names; a name missing from VisibilityEnum would make valueOf throw
        // IllegalArgumentException and end in a 500.
        restProject.setVisibility(Project.VisibilityEnum.valueOf(project.getSharingType().name()));

        // Read-only members are added first and read-write ones after, each flagged editable by
        // its access type. Members whose user record cannot be loaded are skipped, so the list may
        // be shorter than the project's team.
        List<TeamMember> projectMembers = new ArrayList<>();

        project.getTeamMembers(AccessType.READ_ONLY).forEach(u -> {
            TeamMember m;
            if (canCache) {
                m = buildRestTeamMemberWithCache(u, false, localeString, userIdToUserCache);
            } else {
                m = buildRestTeamMember(u, false, localeString);
            }
            if (m != null) {
                projectMembers.add(m);
            }
        });

        project.getTeamMembers(AccessType.READ_WRITE).forEach(u -> {
            TeamMember m;
            if (canCache) {
                m = buildRestTeamMemberWithCache(u, true, localeString, userIdToUserCache);
            } else {
                m = buildRestTeamMember(u, true, localeString);
            }
            if (m != null) {
                projectMembers.add(m);
            }
        });

        restProject.setMembers(projectMembers);

        String userId = ServiceAdapter.getCurrentUser();
        // Editable reflects write permission for the current user as the adapter reports it, which
        // is separate from the isOwner flag and from the member list.
        restProject.setEditable(project.isWritableByUser(userId));

        return restProject;
    }

    /**
     * Maps an adapter file to the REST model. Path keeps the raw adapter id while id and parentId
     * are encoded through getFileId. The child count is computed only for directories and honours
     * showHiddenFiles; files report zero.
     */
    private ProjectFile buildRestProjectFile(ibase.rest.api.project.v2.adapter.ProjectFile file,
            boolean showHiddenFiles) {
        ProjectFile projectFile = new ProjectFile();
        String ownerId = file.whoCreated();
        if (ownerId != null) {
            projectFile.setCreatedBy(ownerId);
        }
        
        projectFile.setCreated(file.getCreationDate());
        projectFile.setDescription(file.getDescription());
        projectFile.setIsFolder(file.isDirectory());
        projectFile.setName(file.getName());
        projectFile.setIsUnderConstruction(file.isUnderConstruction());
        projectFile.setIsLocked(file.isLocked());
        projectFile.setModified(file.getModificationDate());
        projectFile.setPath(file.getId());
        projectFile.setBytes(file.size());
        int numberOfChildren = 0;
        if (file.isDirectory()) {
            numberOfChildren = file.getNumberOfChildren(showHiddenFiles);
        }
        projectFile.setNumberOfChildren(numberOfChildren);
        // Id and parent id both go through getFileId, so a file whose parent has the empty path
        // reports the parent as root.
        projectFile.setId(getFileId(file));
        String parentId = file.getParentId();
        if (parentId != null) {
            projectFile.setParentId(getFileId(parentId));
        }
        // Only files get a MIME type: the name-based guess comes first, then the adapter's type,
        // then content/unknown. For example report.txt is guessed from its extension, while a name
        // with no known extension uses file.getMimeType().
        if (!file.isDirectory()) {
            String mimeType = URLConnection.guessContentTypeFromName(file.getName());
            if (mimeType == null) {
                mimeType = file.getMimeType();
            }
            projectFile.setMimeType(mimeType != null ? mimeType : "content/unknown");
        }        
        return projectFile;
    }

    private String getFileId(ibase.rest.api.project.v2.adapter.ProjectFile file) {
        return getFileId(file.getId());
    }
    
    /**
     * Encodes a raw path; when the result is empty text the alias root is returned instead, so
     * clients never receive an empty id.
     */
    private String getFileId(String id) {
        String fileId = ServiceUtil.encodeToBase64(id);
        return "".equals(fileId) ? ROOT : fileId;
    }
    
    /**
     * Inverse of getFileId: root in any case becomes the empty path, any other id is
     * Base64-decoded.
     */
    private String getFilePath(String fileId) {
        return ROOT.equalsIgnoreCase(fileId) ? "" : ServiceUtil.decodeFromBase64(fileId);
    }
        
    /**
     * Builds the file's REST form plus, for a directory, the REST form of each child listed with
     * the same showHiddenFiles flag; for a plain file the content list is empty. The locale
     * argument is not read here.
     */
    private FileMetadata getFileMetadata(ibase.rest.api.project.v2.adapter.ProjectFile file,
                                         boolean showHiddenFiles, String localeString)
            throws RemoteException, PermissionException {
        FileMetadata fileMetadata = new FileMetadata();

        List<ProjectFile> content = new ArrayList<>();

        if (file.isDirectory()) {
            Stream.of(file.getChildren(showHiddenFiles))
                    .forEach(i -> content.add(buildRestProjectFile(i, showHiddenFiles)));
        }

        fileMetadata.setFile(buildRestProjectFile(file, showHiddenFiles));
        fileMetadata.setContent(content);

        return fileMetadata;
    }

    /**
     * Reads the whole stream into memory in 1024-byte steps until read returns -1. It is used for
     * one resumable chunk, so memory use grows with the chunk size the client sends.
     */
    private byte[] toArray(InputStream is) throws IOException {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nRead;
        byte[] data = new byte[1024];
        while ((nRead = is.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }
        buffer.flush();
        return buffer.toByteArray();
    }

    /**
     * Returns every matching project in one response. BadRequestException from getProjects carries
     * a translated message and becomes a 400; anything else is logged and rethrown as a 500.
     */
    @Override
    public Response projectsGet(String name, String subset, Boolean onlyEditable, String locale,
                                SecurityContext securityContext) {
        try {
            return Response.ok().entity(getProjects(name, subset, onlyEditable, locale)).build();
        } catch (BadRequestException ex) {
            return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                    ex.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Paged form of projectsGet: it loads the full filtered list, sorts it by name ignoring case,
     * and returns one page with total, page, perPage and next and previous flags.
     */
    @Override
    public Response projectsPagesGet(String name, String subset, Boolean onlyEditable, Integer page, Integer perPage,
                                     String locale, SecurityContext securityContext) {
        try {
            List<Project> projectList = getProjects(name, subset, onlyEditable, locale);

            // An empty list on page 0 is answered with 204; an empty list on any other page falls
            // through to the range check below and gets a 400.
            if (projectList.isEmpty() && page == 0) {
                return Response.noContent().build();
            }

            // Rejects a negative page, a non-positive perPage, or a page that starts at or past
            // the end. With 25 projects and perPage 10, page 2 starts at 20 and passes, while page
            // 3 starts at 30 and is rejected.
            if (page < 0 || perPage <= 0 || page * perPage >= projectList.size()) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.get.invalid.page"));
            }

            ProjectPaginatedResponse response = new ProjectPaginatedResponse();

            // Sorting happens after validation and before slicing, so page boundaries follow the
            // case-insensitive name order and not the order the services returned.
            Collections.sort(projectList, (projA, projB) -> {
                return projA.getName().compareToIgnoreCase(projB.getName());
            });

            response.setTotal(projectList.size());
            response.setPage(page);
            response.setPerPage(perPage);

            // End of the page, capped at the list size. With 25 projects, perPage 10 and page 2,
            // (2+1)*10 is 30, so lastIndex becomes 25, hasNext is false and hasPrev is true.
            int lastIndex = (page + 1) * perPage > projectList.size()
                    ? projectList.size() : (page + 1) * perPage;

            response.setHasNext(lastIndex < projectList.size());
            response.setHasPrev(page > 0);
            // When the whole list fits in one page the list itself is returned; only page 0 can
            // pass validation then, because any later page starts at or past the end.
            response.setResults(projectList.size() > perPage ? projectList.subList(page * perPage, lastIndex)
                    : projectList);
            return Response.ok().entity(response).build();
        } catch (BadRequestException ex) {
            return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                    ex.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Shared by both listing endpoints. It normalizes and validates the subset, requires the
     * current user to exist in UserService, gathers projects for the subset, then filters by guest
     * visibility, name and write access, and converts the rest with a shared user cache.
     */
    private List<Project> getProjects(String name, String subset, Boolean onlyEditable, String locale) {
        // A null or empty subset means ALL; any other value is upper-cased, so the switch below
        // sees ALL, MY or SHARED.
        subset = (subset == null || subset.isEmpty()) ? ALL_PROJECTS : subset.toUpperCase();
        // A null onlyEditable is treated as false, so write access is not filtered unless asked
        // for.
        boolean onlyWritable = onlyEditable == null ? false : onlyEditable;

        logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                "project.list.info", subset, name));

        ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(
                ProjectService.class, locale);
        UserService userService = (UserService) ServiceAdapter.getInstance(
                UserService.class, locale);
        // Checked before any project is loaded, so an unknown subset such as OTHER fails fast with
        // a 400.
        if (!subset.equalsIgnoreCase(ALL_PROJECTS) && !subset.equalsIgnoreCase(MY_PROJECTS)
                && !subset.equalsIgnoreCase(SHARED_PROJECTS)) {
            throw new BadRequestException(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.get.invalid.subset"));
        }
        List<ProjectInfo> projects = new ArrayList<>();

        String userId = ServiceAdapter.getCurrentUser();
        // The current user must exist in UserService; the isAdmin flag it holds decides what ALL
        // returns.
        ibase.rest.api.user.v2.adapter.User userFromService = userService.getUser(userId);
        if (userFromService == null) {
            throw new BadRequestException(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.user.not.found.error"));
        }

        // For ALL, admins get every project, while other users get projects they created plus
        // those shared with them; MY and SHARED each use one of these two lists.
        switch (subset) {
            case ALL_PROJECTS:
                if (userFromService.isAdmin()) {
                    projects.addAll(projectService.getAllProjects(userId));
                } else {
                    projects.addAll(projectService.getProjectsCreatedBy(userId));
                    projects.addAll(projectService.getProjectsSharedWith(userId));
                }
                break;
            case MY_PROJECTS:
                projects.addAll(projectService.getProjectsCreatedBy(userId));
                break;
            case SHARED_PROJECTS:
                projects.addAll(projectService.getProjectsSharedWith(userId));
                break;
        }
        
        // The current user is also loaded through the users resource, because the role list used
        // for the guest check comes from that REST model.
        User currentUser = buildRestUser(ServiceAdapter.getCurrentUser(), locale);
        boolean isGuest = currentUser.getRoles().contains(GUEST_ROLE);

        List<Project> projectList = new ArrayList<>();
        // One cache per call, so owners and members shared by several projects are fetched over
        // HTTP only once while this list is built.
        Map<String, User> userIdToUserCache = new HashMap<>();
        boolean canCache = true;
        for (ProjectInfo pi: projects) {
            // Users with the guest role see only projects whose description contains the guest
            // tag; the rest are skipped before any further loading.
            if (isGuest) {
                // faz filtro por tag de visibilidade para "guest"
                if (!pi.getDescription().contains(GUEST_TAG_PROJECT_VISIBILITY)) {
                    continue;
                }                
            }
            // The name filter is a case-insensitive substring test, so name geo matches a project
            // called Geology. The writable filter applies only when onlyEditable was true.
            if ((name != null && !pi.getName().toLowerCase().contains(name.toLowerCase()))
                    || (onlyWritable && !pi.isWritableByUser(userId))) {
                continue;
            }
            // Each kept project is reloaded by id from ProjectService for its full data. A project
            // whose owner cannot be loaded aborts the whole listing with a 400.
            Project restProject = buildRestProject(projectService.getProject(pi.getId()), locale,
                    canCache, userIdToUserCache);
            if (restProject != null) {
                projectList.add(restProject);
            } else {
                throw new BadRequestException(ServiceUtil.getTranslator(getBundle(locale)).message(
                        "project.creation.user.not.found.error"));
            }
        }
        return projectList;
    }

    /**
     * Lists the ids of the projects the current user can reach: all projects for admins, otherwise
     * created plus shared. A missing user gives a 400.
     */
    @Override
    public Response projectsPermissionsGet(String locale, SecurityContext securityContext) {
        try {
            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.permissions"));
            ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(
                    ProjectService.class, locale);
            List<ProjectInfo> projects = new ArrayList<>();

            String userId = ServiceAdapter.getCurrentUser();
            UserService userService = (UserService) ServiceAdapter.getInstance(
                    UserService.class, locale);
            ibase.rest.api.user.v2.adapter.User userFromService = userService.getUser(userId);
            if (userFromService == null) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.user.not.found.error"));
            }

            if (userFromService.isAdmin()) {
                projects.addAll(projectService.getAllProjects(userId));
            } else {
                projects.addAll(projectService.getProjectsCreatedBy(userId));
                projects.addAll(projectService.getProjectsSharedWith(userId));
            }

            // These ids are returned as the adapter holds them, without the Base64 encoding used
            // for ids in the other project responses.
            List<String> projectIdList = projects.stream().map(ProjectInfo::getId).collect(
                    Collectors.toList());
            return Response.ok().entity(projectIdList).build();
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Creates a project owned by the current user. A name is required; visibility defaults to
     * PRIVATE. Answers 201 with the new project, or 500 when its owner cannot be loaded back.
     */
    @Override
    public Response projectsPost(String name, String description, String type,
                                 String visibility, String locale, SecurityContext securityContext) {
        if (name == null || name.isEmpty()) {
            return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                    ServiceUtil.getTranslator(getBundle(locale)).message(
                            "project.post.missing.name"));
        }

        try {
            ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(
                    ProjectService.class, locale);
            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.creation.info", name, visibility));
            // Visibility is upper-cased and checked against SharingType before creation, so
            // selective becomes SELECTIVE, while an unknown value such as open gives a 400 and
            // nothing is created.
            visibility = (visibility == null) ? SharingType.PRIVATE.name() : visibility.toUpperCase();
            try {
                SharingType.valueOf(visibility);
            } catch (IllegalArgumentException e) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.creation.invalid.visibility"));
            }
            String userId = ServiceAdapter.getCurrentUser();
            // The project is created first and then converted; a conversion failure leaves the
            // created project in place and reports 500.
            ibase.rest.api.project.v2.adapter.Project newProject = projectService.createProject(
                    name, userId, description, type, SharingType.valueOf(visibility));

            Project restProject = buildRestProject(newProject, locale);
            if (restProject != null) {
                return Response.status(Response.Status.CREATED).entity(restProject).build();
            } else {
                return ServiceUtil.buildException(Response.Status.INTERNAL_SERVER_ERROR, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.creation.user.not.found.error"));
            }

        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }

    }

    /**
     * Returns one project by encoded id. A PermissionException is reported as 404, the same as a
     * project that does not exist.
     */
    @Override
    public Response projectsProjectIdGet(String projectId, String locale,
                                         SecurityContext securityContext) {
        try {
            ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(
                    ProjectService.class, locale);
            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.findById.info", projectId));

            // An id that cannot be decoded is treated as empty, so it reaches the same 400 as an
            // id that decodes to blank text.
            try {
                projectId = ServiceUtil.decodeFromBase64(projectId);
            } catch (Exception e) {
                projectId = "";

            }

            if (projectId.trim().isEmpty()) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.id.invalid.error"));
            }

            ibase.rest.api.project.v2.adapter.Project project = projectService.getProject(projectId);
            if (project != null) {
                return Response.ok().entity(buildRestProject(project, locale)).build();
            }

        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, e.getMessage());
        } catch (NotFoundException | PermissionException e) {
            return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                    e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
        // Reached when getProject returns null without throwing.
        return Response.status(Response.Status.NOT_FOUND).build();
    }

    /**
     * Updates description, type and visibility of a project. Fields left null are passed to
     * updateProject as null; at least one of the three must be given.
     */
    @Override
    public Response projectsProjectIdPut(String projectId, String locale, String description,
                                         String type, String visibility, SecurityContext securityContext) {
        try {
            ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(
                    ProjectService.class, locale);
            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.update.info",
                    ServiceUtil.decodeFromBase64(projectId)));

            projectId = ServiceUtil.decodeFromBase64(projectId);

            if (description == null && visibility == null && type == null) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.update.invalid.parameters"));
            }
            // Stays null when visibility is absent; an unknown value such as open is answered with
            // a 400 before any lookup.
            SharingType sharingType = null;
            if (visibility != null) {
                try {
                    sharingType = SharingType.valueOf(visibility.toUpperCase());
                } catch (IllegalArgumentException e) {
                    return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                            ServiceUtil.getTranslator(getBundle(locale)).message(
                                    "project.update.invalid.visibility"));
                }
            }

            // The lookup is only a probe: a PermissionException here means the user cannot see the
            // project and becomes 404, while one thrown by updateProject becomes 403 in the outer
            // handler.
            try {
                projectService.getProject(projectId);
            } catch (PermissionException e) {
                return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                        e.getMessage());
            }
            ibase.rest.api.project.v2.adapter.Project project =
                    projectService.updateProject(projectId, description, type, sharingType);

            return Response.ok().entity(buildRestProject(project, locale)).build();

        } catch (PermissionException p) {
            return ServiceUtil.buildException(Response.Status.FORBIDDEN, logger,
                    ServiceUtil.getTranslator(getBundle(locale)).message(
                            "project.file.write.permission.error"));
        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, e.getMessage());
        } catch (NotFoundException e) {
            return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                    e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Deletes a project by encoded id and answers 204.
     */
    @Override
    public Response projectsProjectIdDelete(String projectId, String locale,
                                            SecurityContext securityContext) {
        try {

            projectId = ServiceUtil.decodeFromBase64(projectId);
            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.delete.info", projectId));
            ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(
                    ProjectService.class, locale);

            // Probe with the same split as the update: no read access gives 404, and a
            // PermissionException from removeProject gives 403.
            try {
                projectService.getProject(projectId);
            } catch (PermissionException e) {
                return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                        e.getMessage());
            }
            projectService.removeProject(projectId);
            return Response.status(Response.Status.NO_CONTENT).build();
        } catch (PermissionException p) {
            return ServiceUtil.buildException(Response.Status.FORBIDDEN, logger,
                    ServiceUtil.getTranslator(getBundle(locale)).message(
                            "project.file.write.permission.error"));
        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, e.getMessage());
        } catch (NotFoundException e) {
            return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                    e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Lists a project's members, read-only first, each built with its own users request; members
     * whose user cannot be loaded are left out.
     */
    @Override
    public Response projectsProjectIdMembersGet(String projectId, String locale,
                                                SecurityContext securityContext) {
        try {
            ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(
                    ProjectService.class, locale);
            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.members.get.info", ServiceUtil.decodeFromBase64(projectId)));

            projectId = ServiceUtil.decodeFromBase64(projectId);
            ibase.rest.api.project.v2.adapter.Project project = projectService.getProject(projectId);

            List<TeamMember> projectMembers = new ArrayList<>();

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
            return Response.ok().entity(projectMembers).build();

        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, e.getMessage());
        } catch (NotFoundException | PermissionException e) {
            return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                    e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Removes a member from a SELECTIVE project and answers 204. A user unknown to the users
     * resource gives 400, an unreadable project 404, and a failed removal 400.
     */
    @Override
    public synchronized Response projectsProjectIdMembersUserIdDelete(String projectId, String userId,
                                                                      String locale, SecurityContext securityContext) {
        try {
            ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(
                    ProjectService.class, locale);
            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.members.delete.info", ServiceUtil.decodeFromBase64(projectId)));

            projectId = ServiceUtil.decodeFromBase64(projectId);

            // The user must exist on the users resource before the project is touched; a null
            // userId is rejected without a request.
            if (userId == null || buildRestUser(userId, locale) == null) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.user.not.found.error", userId));
            }

            ibase.rest.api.project.v2.adapter.Project project;
            try {
                project = projectService.getProject(projectId);
            } catch (PermissionException e) {
                return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                        e.getMessage());
            }
            // Membership can be edited only on SELECTIVE projects; other sharing types give a 400.
            if (!project.getSharingType().equals(SharingType.SELECTIVE)) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.members.update.invalid.error"));
            }
            // A false result, whatever its cause in the adapter, is reported as a 400 naming the
            // user.
            if (!project.removeTeamMember(userId)) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.member.delete.error", userId));
            }

            return Response.noContent().build();
        } catch (PermissionException p) {
            return ServiceUtil.buildException(Response.Status.FORBIDDEN, logger,
                    ServiceUtil.getTranslator(getBundle(locale)).message(
                            "project.file.write.permission.error"));
        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, e.getMessage());
        } catch (NotFoundException e) {
            return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                    e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Adds a member to a SELECTIVE project with read-only or read-write access and returns the
     * member. The owner cannot be added.
     */
    @Override
    public synchronized Response projectsProjectIdMembersUserIdPut(String projectId, String userId,
                                                                   Boolean editable, String locale, SecurityContext securityContext) {
        try {
            ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(
                    ProjectService.class, locale);
            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.members.update.info", ServiceUtil.decodeFromBase64(projectId)));

            projectId = ServiceUtil.decodeFromBase64(projectId);

            if (userId == null || buildRestUser(userId, locale) == null) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.user.not.found.error", userId));
            }
            ibase.rest.api.project.v2.adapter.Project project;
            try {
                project = projectService.getProject(projectId);
            } catch (PermissionException e) {
                return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                        e.getMessage());
            }
            // The sharing type is checked before the owner, so adding the owner to a non-SELECTIVE
            // project reports the sharing error.
            if (!project.getSharingType().equals(SharingType.SELECTIVE)) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.members.update.invalid.error"));
            } else if (project.getOwnerId().equals(userId)) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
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

            // The member returned is built with a second users request; if that fails after the
            // add, the answer is 404 although the member was added.
            TeamMember member = buildRestTeamMember(userId, editable, locale);
            if (member != null) {
                return Response.ok().entity(member).build();
            }

            return ServiceUtil.buildException(Response.Status.NOT_FOUND, logger,
                    ServiceUtil.getTranslator(getBundle(locale)).message(
                            "project.user.not.found.error", userId));
        } catch (PermissionException p) {
            return ServiceUtil.buildException(Response.Status.FORBIDDEN, logger,
                    ServiceUtil.getTranslator(getBundle(locale)).message(
                            "project.file.write.permission.error"));
        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, e.getMessage());
        } catch (NotFoundException e) {
            return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                    e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }

    }

    /**
     * Returns one member with editable set from the member's access type. An unknown user gives
     * 400, a user with no access on the project 404.
     */
    @Override
    public Response projectsProjectIdMembersUserIdGet(String projectId, String userId, String locale,
                                                      SecurityContext securityContext) {

        try {
            ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(
                    ProjectService.class, locale);
            projectId = ServiceUtil.decodeFromBase64(projectId);
            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.members.user.get.info", projectId));

            if (userId == null || buildRestUser(userId, locale) == null) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.user.not.found.error", userId));
            }
            ibase.rest.api.project.v2.adapter.Project project = projectService.getProject(projectId);

            // A null access type means the user is neither a read-only nor a read-write member of
            // this project.
            AccessType accessType = project.getUserAccessType(userId);
            if (accessType == null) {
                return ServiceUtil.buildException(Response.Status.NOT_FOUND, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.member.not.found.error", userId));
            }
            switch (accessType) {
                case READ_ONLY: {
                    TeamMember member = buildRestTeamMember(userId, false, locale);
                    if (member != null) {
                        return Response.ok().entity(member).build();
                    }
                    break;
                }

                case READ_WRITE: {
                    TeamMember member = buildRestTeamMember(userId, true, locale);
                    if (member != null) {
                        return Response.ok().entity(member).build();
                    }
                    break;
                }
            }

            return ServiceUtil.buildException(Response.Status.NOT_FOUND, logger,
                    ServiceUtil.getTranslator(getBundle(locale)).message(
                            "project.member.not.found.error", userId));
        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, e.getMessage());
        } catch (NotFoundException | PermissionException e) {
            return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                    e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }


    /**
     * Downloads one file. Directories, and files requested with compress set, are handed to the
     * zip endpoint; other files stream as they are, with a charset added for text types.
     */
    @Override
    public Response projectsProjectIdFilesFileIdGet(String projectId, String fileId, Boolean compress,
                                                    String charset, String locale, SecurityContext securityContext) {
        try {
            
            // The decoded id must not contain ".." before anything else is done.
            if (!validFileId(ServiceUtil.decodeFromBase64(fileId))) {
                // path traversal attack
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.invalid.file.path"));
            }
            ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(
                    ProjectService.class, locale);
            String originalProjectId = ServiceUtil.decodeFromBase64(projectId);
            // From here fileId holds the decoded path, with root mapped to the empty path, while
            // projectId stays encoded so it can be passed on to the zip endpoint.
            fileId = getFilePath(fileId);
            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.file.download.info", originalProjectId, fileId));
            ibase.rest.api.project.v2.adapter.ProjectFile file = projectService.getProjectFile(
                    originalProjectId, fileId);

            // The zip endpoint receives a one-element list holding the file's encoded id and uses
            // the file's name as zip name, so a folder named docs downloads as docs.zip.
            if (file.isDirectory() || (compress != null && compress)) {
                List<String> files = new ArrayList<>();
                files.add(ServiceUtil.encodeToBase64(file.getId()));
                return projectsProjectIdFilesGet(files, projectId, file.getName(), locale, securityContext); 
            }
            
            // Metadata is used only for the file's name and MIME type; hidden children are
            // included in the listing, which for a plain file is empty.
            FileMetadata fileMetadata = getFileMetadata(file, true, locale);

            // The stream is opened now but read only when the container calls write, which closes
            // it in its finally block; the charset rejection below closes it itself.
            InputStream is = file.getInputStream();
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
            
            // A plain file always has a MIME type here, at least content/unknown, so valueOf gets
            // a value; directories never reach this line.
            MediaType mtFromMime = MediaType
                    .valueOf(fileMetadata.getFile().getMimeType());
            if (mtFromMime.isCompatible(TEXT_MEDIA_TYPE)) {
                // trata charset
                if (charset != null && !charset.isEmpty()) {
                    // Only three charsets are accepted, ignoring case; any other value, such as
                    // UTF-16, gives a 400.
                    if (!charset.equalsIgnoreCase("UTF-8") && !charset.equalsIgnoreCase("ISO-8859-1") 
                            && !charset.equalsIgnoreCase("US-ASCII")) {
                        is.close();
                        return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                                ServiceUtil.getTranslator(getBundle(locale)).message(
                                      "project.get.invalid.charset"));
                    }
                    charset = charset.toUpperCase();
                } else {
                    // detecta charset
                    Charset cs = CharsetDetector.detectCharset(file);
                    // Without a requested charset, CharsetDetector picks one from the file's
                    // content; a null result leaves charset null, which is passed on to
                    // withCharset as is.
                    charset = cs != null ? cs.name() : null;
                }
                mtFromMime = mtFromMime.withCharset(charset);
            }
            
            // Content-Disposition carries the file name from the metadata, in double quotes,
            // without other escaping.
            return Response
                    .ok(output)
                    .type(mtFromMime)            
                    .header("Content-Disposition",
                            "filename=\"" + fileMetadata.getFile().getName() + "\"")
                    .build();
        } catch (IOException e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        } catch (NotFoundException | PermissionException e) {
            return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                    e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Uploads a file into a folder, either in one multipart request or as resumable chunks tied
     * together by an upload token. Every path ends with the file closed in finally.
     */
    @Override
    public Response projectsProjectIdFilesParentIdPost(String sourceProjectId, String folderId,
                                                       InputStream inputStream, FormDataContentDisposition fileDetail, String uploadType,
                                                       String uploadId, Long rangeStart, Long rangeEnd, Long totalSize, String locale,
                                                       String charset, SecurityContext securityContext) {
        // Declared outside the try so the finally block can close whatever file was opened, on
        // every exit path.
        ibase.rest.api.project.v2.adapter.ProjectFile file = null;

        try {
            ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(
                    ProjectService.class, locale);
            String projectId = ServiceUtil.decodeFromBase64(sourceProjectId);
            // folderId is decoded through getFilePath, so root targets the empty path; the project
            // id is decoded directly.
            folderId = getFilePath(folderId);

            String fileName = fileDetail.getFileName();

            if (fileName == null || fileName.isEmpty()) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.file.upload.filename.missing.error"));
            }

            // Both the uploaded file name and the target folder path must be free of "..".
            if (!validFileId(fileName) || !validFileId(folderId)) {
                // caminho fora da pasta de destino
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.invalid.file.path"));
            }

            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.file.upload.info", projectId, folderId));

            if (uploadType == null) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.file.upload.type.missing.error"));
            }

            // uploadMultipart is true only for multipart; resumable leaves it false, and any other
            // value was already answered with a 400.
            boolean uploadMultipart = false;
            if (UPLOAD_MULTIPART.equalsIgnoreCase(uploadType)) {
                uploadMultipart = true;
            } else if (!UPLOAD_RESUMABLE.equalsIgnoreCase(uploadType)) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.file.upload.type.missing.error"));
            }

            ibase.rest.api.project.v2.adapter.ProjectFile folder;
            try {
                // No read access to the folder gives 404, and a null folder gives 400.
                folder = projectService.getProjectFile(projectId, folderId);
            } catch (PermissionException e) {
                return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                        e.getMessage());
            }

            if (folder == null) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.file.upload.folder.invalid.error"));
            }

            if (uploadMultipart) {

                // An existing file with the same name is reused and overwritten; an existing
                // folder with that name gives a 400.
                if (folder.containsChild(fileName)) {
                    file = folder.getChild(fileName);
                    if (file.isDirectory()) {
                        return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                                ServiceUtil.getTranslator(getBundle(locale)).message(
                                        "project.file.upload.name.usedby.folder", fileName));
                    }
                } else {
                    file = folder.createFile(fileName, ServiceUtil.getLocale(locale));
                }

                // With a charset, the upload is read as UTF-8 text and written in the requested
                // charset, so sending charset ISO-8859-1 stores the text in that encoding. A
                // charset name Java does not know raises an IOException and a 500.
                if (charset != null && !charset.isEmpty()) {
                    String readCharset = "UTF-8";
                    try {
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream,
                                Charset.forName(readCharset));
                        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                                file.getOutputStream(), charset.toUpperCase());
                        char[] cbuffer = new char[1024];
                        int ncRead = 0;
                        while ((ncRead = inputStreamReader.read(cbuffer)) != -1) {
                            outputStreamWriter.write(cbuffer, 0, ncRead);
                        }
                        outputStreamWriter.flush();
                        outputStreamWriter.close();
                        inputStreamReader.close();
                    } catch (IOException e) {
                        throw new InternalServerErrorException(e);
                    }
                    SuccessfulUploadFile inlineResponse = new SuccessfulUploadFile();
                    inlineResponse.setFileId(getFileId(file));
                    // The id is taken before close(false); the finally block then calls
                    // close(true) on the same file.
                    file.close(false);
                    return Response.ok().entity(inlineResponse).build();
                } else {
                    // Without a charset the bytes are copied unchanged in 1024-byte steps.
                    try {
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
                    inlineResponse.setFileId(getFileId(file));
                    file.close(false);
                    return Response.ok().entity(inlineResponse).build();
                }

            } else {
                // Resumable upload
                if (rangeStart == null || rangeEnd == null || totalSize == null || rangeStart < 0
                        || rangeEnd < 0 || totalSize < 0) {
                    // Reached when any of rangeStart, rangeEnd or totalSize is missing or
                    // negative; nothing is written.
                    return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                            ServiceUtil.getTranslator(getBundle(locale)).message(
                                    "project.file.upload.invalid.parameters"));
                }

                String tempFileName = null;                
                AuthenticationService authenticationService = (AuthenticationService) ServiceAdapter.getInstance(
                        AuthenticationService.class, locale);
                // The first chunk has no uploadId: a temp file named .rest_ plus a TStamp64 string
                // is created and a token is issued for the current user holding the original name,
                // the encoded project id and the temp path.
                if (uploadId == null) {
                    tempFileName = ".rest_" + new TStamp64().toString();
                    Calendar c = Calendar.getInstance();
                    // The token expiry is set ten years ahead, so an upload can be resumed with
                    // the same id for that long.
                    c.add(Calendar.YEAR, 10); // token válido por 10 anos
                    Map<String, Object> attributes = new HashMap<>();
                    attributes.put(ATTRIBUTE_ORIGINAL_FILE_NAME, fileDetail.getFileName());
                    attributes.put(ATTRIBUTE_PROJECT_ID, sourceProjectId);
                    attributes.put(ATTRIBUTE_TEMP_FILE_NAME, folderId + "/" + tempFileName);
                    uploadId = authenticationService.createToken(ServiceAdapter.getCurrentUser(), attributes,
                            c.getTime());
                    file = folder.createFile(tempFileName, ServiceUtil.getLocale(locale));
                } else {
                    // Later chunks carry the uploadId; a token that cannot be parsed, or lacks any
                    // of the three attributes, gives a 400.
                    Map<String, Object> attributes = new HashMap<>();
                    try {
                        authenticationService.parserToken(uploadId, attributes);
                    } catch (ParseException e) {
                        return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                                ServiceUtil.getTranslator(getBundle(locale)).message(
                                        "project.file.upload.invalid.token.error"));
                    }

                    tempFileName = (String) attributes.get(ATTRIBUTE_TEMP_FILE_NAME);
                    String tokenRealFileName = (String) attributes.get(ATTRIBUTE_ORIGINAL_FILE_NAME);
                    String receivedProjectId = (String) attributes.get(ATTRIBUTE_PROJECT_ID);
                    if (tempFileName == null || receivedProjectId == null || tokenRealFileName == null) {
                        return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                                ServiceUtil.getTranslator(getBundle(locale)).message(
                                        "project.file.upload.invalid.token.error"));
                    }
                    // The chunk must name the same file and the same encoded project as the token;
                    // a different name or project gives a 400.
                    if (!tokenRealFileName.equals(fileDetail.getFileName())
                            || !receivedProjectId.equals(sourceProjectId)) {
                        return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                                ServiceUtil.getTranslator(getBundle(locale)).message(
                                        "project.file.upload.invalid.token.error"));
                    }
                    // The temp file is found through the path stored in the token, within the
                    // project decoded from the token.
                    file = projectService.getProjectFile(ServiceUtil.decodeFromBase64(receivedProjectId),
                            tempFileName);
                }
                // The file is opened before the write and always closed afterwards, by
                // close(false) here and close(true) in finally.
                file.open(false);
                // The chunk length is rangeEnd minus rangeStart, cast to int: a chunk with
                // rangeStart 1024 and rangeEnd 2048 writes 1024 bytes at offset 1024.
                int chunkSize = (int) (rangeEnd - rangeStart);
                file.write(toArray(inputStream), 0, chunkSize, rangeStart);

                // The upload counts as complete when file.size() plus this chunk's length equals
                // totalSize; any other sum leaves the temp file for further chunks.
                if (file.size() + chunkSize == totalSize) {
                    // On completion a plain file already holding the target name is removed so the
                    // temp file can take its place; a folder with that name gives a 400 and leaves
                    // the temp file.
                    if (folder.containsChild(fileName)) {
                        ibase.rest.api.project.v2.adapter.ProjectFile toRemoveFile = folder
                                .getChild(fileName);
                        if (toRemoveFile.isDirectory()) {
                            return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                                    ServiceUtil.getTranslator(getBundle(locale)).message(
                                            "project.file.upload.name.usedby.folder", fileName));
                        }
                        toRemoveFile.remove();
                    }

                    // The temp file is closed, renamed to the client's file name, typed by its
                    // extension, then reloaded under folder id plus slash plus name so the
                    // returned id points at the final path.
                    file.close(false);
                    file.rename(fileDetail.getFileName());
                    file.changeTypeByExtension();
                    file = projectService.getProjectFile(ServiceUtil.decodeFromBase64(sourceProjectId),
                            folder.getId() + "/" + fileDetail.getFileName());
                    file.close(false);                    
                } else {
                    file.close(false);
                }
                // The uploadId goes back on every chunk so the client can send it with the next
                // one; fileId names the temp file until the last chunk and the final file after
                // it.
                SuccessfulUploadFile inlineResponse = new SuccessfulUploadFile();
                inlineResponse.setUploadId(uploadId);
                inlineResponse.setFileId(getFileId(file));
                return Response.ok().entity(inlineResponse).build();
            }

        } catch (PermissionException p) {
            return ServiceUtil.buildException(Response.Status.FORBIDDEN, logger,
                    ServiceUtil.getTranslator(getBundle(locale)).message(
                            "project.file.write.permission.error"));
        } catch (NotFoundException e) {
            return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                    e.getMessage());
        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, e.getMessage());
        } catch (IOException e) {
            throw new InternalServerErrorException(e);
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        } finally {
            // Runs on every exit with a non-null file, including successful ones that already
            // called close(false); an IOException here becomes a 500.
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
     * Deletes a file or folder by encoded id and answers 204. No read access gives 404; a
     * PermissionException from remove gives 403.
     */
    @Override
    public Response projectsProjectIdFilesFileIdDelete(String projectId, String fileId, String locale,
                                                       SecurityContext securityContext) {
        try {
            if (!validFileId(ServiceUtil.decodeFromBase64(fileId))) {
                // path traversal attack
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.invalid.file.path"));
            }
            ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(
                    ProjectService.class, locale);

            projectId = ServiceUtil.decodeFromBase64(projectId);
            fileId = ServiceUtil.decodeFromBase64(fileId);

            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.files.delete.info", projectId));

            ibase.rest.api.project.v2.adapter.ProjectFile file;
            try {
                file = projectService.getProjectFile(projectId, fileId);
            } catch (PermissionException e) {
                return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                        e.getMessage());
            }
            file.remove();
            return Response.noContent().build();
        } catch (PermissionException p) {
            return ServiceUtil.buildException(Response.Status.FORBIDDEN, logger,
                    ServiceUtil.getTranslator(getBundle(locale)).message(
                            "project.file.write.permission.error"));
        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, e.getMessage());
        } catch (NotFoundException e) {
            return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                    e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Returns a download URL for one file instead of its content, plus the file's name and MIME
     * type.
     */
    @Override
    public Response projectsProjectIdFilesFileIdLinkGet(String projectId, String fileId,
                                                        Boolean compress, String locale, SecurityContext securityContext) {
        try {
            if (!validFileId(ServiceUtil.decodeFromBase64(fileId))) {
                // path traversal attack
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.invalid.file.path"));
            }
            ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(
                    ProjectService.class, locale);
            AuthenticationService authenticationService = (AuthenticationService) ServiceAdapter.getInstance(
                    AuthenticationService.class, locale);
            ibase.rest.api.project.v2.adapter.ProjectFile file = projectService.getProjectFile(
                    ServiceUtil.decodeFromBase64(projectId), getFilePath(fileId));
            FileMetadata fileMetadata = getFileMetadata(file, true, locale);
            StringBuilder builder = new StringBuilder();
            builder.append(ServiceAdapter.getURI());
            builder.append("/links/download/");
            String userId = ServiceAdapter.getCurrentUser();
            // The token is issued for the current user with no attributes and expires 30 seconds
            // from now, so the link must be used at once.
            builder.append(authenticationService.createToken(userId, null,
                    new Date(System.currentTimeMillis() + 30000)));
            builder.append("/");
            // Project id and file id are appended still encoded, giving
            // base/links/download/token/projectId/fileId, with ?compress=true added when compress
            // is set.
            builder.append(projectId);
            builder.append("/");
            builder.append(fileId);                   
            if (compress != null && compress) {
                builder.append("?compress=true");
            }
            
            SuccessfulGetFileIdLink response = new SuccessfulGetFileIdLink();
            response.setUrl(builder.toString());
            response.setFileName(fileMetadata.getFile().getName());
            response.setMimeType(fileMetadata.getFile().getMimeType());
            return Response.ok().entity(response).build();
        } catch (NotFoundException | PermissionException e) {
            return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                    e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Returns a file's metadata and, for a directory, its children. Hidden files are left out
     * unless showHiddenFiles is true.
     */
    @Override
    public Response projectsProjectIdFilesFileIdMetadataGet(String projectId, String fileId,
                                                            Boolean showHiddenFiles, String locale, SecurityContext securityContext) {
        try {
            if (!validFileId(ServiceUtil.decodeFromBase64(fileId))) {
                // path traversal attack
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.invalid.file.path"));
            }
            ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(
                    ProjectService.class, locale);

            projectId = ServiceUtil.decodeFromBase64(projectId);
            // A missing showHiddenFiles is treated as false.
            showHiddenFiles = (showHiddenFiles == null) ? false : showHiddenFiles;
            fileId = getFilePath(fileId);

            ibase.rest.api.project.v2.adapter.ProjectFile file = projectService.getProjectFile(
                    projectId, fileId);
            FileMetadata fileMetadata = getFileMetadata(file, showHiddenFiles, locale);

            return Response.ok().entity(fileMetadata).build();
        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, e.getMessage());
        } catch (NotFoundException | PermissionException e) {
            return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                    e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Creates a folder named name inside the folder given by fileId and answers 201 with it.
     */
    @Override
    public Response projectsProjectIdFilesFileIdFolderPost(String projectId, String fileId,
                                                           String name, String locale, SecurityContext securityContext) {
        try {        
            
            if (!validFileId(ServiceUtil.decodeFromBase64(fileId))) {
                // path traversal attack
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.invalid.file.path"));
            }

            ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(
                    ProjectService.class, locale);

            projectId = ServiceUtil.decodeFromBase64(projectId);
            fileId = getFilePath(fileId);

            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.folder.create.info", projectId));

            if (name == null || name.isEmpty()) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.folder.create.name.empty"));
            }

            ibase.rest.api.project.v2.adapter.ProjectFile targetFolder;
            try {
                targetFolder = projectService.getProjectFile(projectId, fileId);
            } catch (PermissionException e) {
                return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                        e.getMessage());
            }
            // The target must be a directory, and a child with the same name, file or folder,
            // gives a 400.
            if (!targetFolder.isDirectory()) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.folder.create.target.invalid"));
            }

            if (targetFolder.containsChild(name)) {
            
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                    ServiceUtil.getTranslator(getBundle(locale)).message(
                        "project.folder.create.name.invalid", name));                
            }

            // createFolder receives the decoded parent path, with root already mapped to the empty
            // path.
            ibase.rest.api.project.v2.adapter.ProjectFile newDirectory = projectService.
                    createFolder(projectId, fileId, name);
            ProjectFile folder = buildRestProjectFile(newDirectory, true);            
            return Response.status(Response.Status.CREATED).entity(folder).build();

        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, e.getMessage());
        } catch (NotFoundException e) {
            return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                    e.getMessage());
        } catch (PermissionException p) {
            return ServiceUtil.buildException(Response.Status.FORBIDDEN, logger,
                    ServiceUtil.getTranslator(getBundle(locale)).message(
                            "project.file.write.permission.error"));
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Copies a file or folder to a target folder, possibly in another project, and returns the
     * copy. fileName is optional and gives the copy a new name.
     */
    @Override
    public Response projectsFileopsCopyPost(String sourceProjectId, String sourceFileId,
                                            String targetProjectId, String targetDirectoryId, String fileName,
                                            String locale, SecurityContext securityContext) {
        try {            
            // All four ids are required; fileName is not checked here.
            if (sourceProjectId == null || sourceProjectId.isEmpty() || sourceFileId == null
                    || sourceFileId.isEmpty() || targetProjectId == null || targetProjectId.isEmpty()
                    || targetDirectoryId == null || targetDirectoryId.isEmpty()) {                
                String message = ServiceUtil.getTranslator(getBundle(locale)).message(
                        "project.copy.empty.parameters");
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, message);
            }

            // The decoded source and target ids must be free of "..".
            if (!validFileId(ServiceUtil.decodeFromBase64(sourceFileId))
                    || !validFileId(ServiceUtil.decodeFromBase64(targetDirectoryId))) {
                // path traversal attack
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.invalid.file.path"));
            }
            ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(
                    ProjectService.class, locale);

            // The root alias is tested on the encoded value, before decoding.
            sourceFileId = ROOT.equalsIgnoreCase(sourceFileId) ? "" :
                    ServiceUtil.decodeFromBase64(sourceFileId);
            targetDirectoryId = ROOT.equalsIgnoreCase(targetDirectoryId) ? "" :
                    ServiceUtil.decodeFromBase64(targetDirectoryId);
            sourceProjectId = ServiceUtil.decodeFromBase64(sourceProjectId);
            targetProjectId = ServiceUtil.decodeFromBase64(targetProjectId);

            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.fileops.copy.info", sourceProjectId, sourceFileId, targetProjectId,
                    targetDirectoryId));

            /**
             * Teste de acesso do usuário é feito dento da camada de negócio,
             * essa validação resgata id quando um projeto ou arquivo não são
             * encontrados ou quando o usuário logado não tem acesso a estes.
             */
            try {
                // Each existence check returns a 404 naming what is missing; no read access is
                // also answered with 404.
                if (!projectService.existsProjectFile(sourceProjectId, sourceFileId)) {
                    return ServiceUtil.buildException(Response.Status.NOT_FOUND, logger,
                            ServiceUtil.getTranslator(getBundle(locale)).message(
                                    "project.copy.source.not.found", sourceProjectId, sourceFileId));
                }
                if (!projectService.existsProjectFile(targetProjectId, targetDirectoryId)) {
                    return ServiceUtil.buildException(Response.Status.NOT_FOUND, logger,
                            ServiceUtil.getTranslator(getBundle(locale)).message(
                                    "project.copy.target.not.found", targetProjectId,
                                    targetDirectoryId));
                }
            } catch (PermissionException e) {
                return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                        e.getMessage());
            }
            ibase.rest.api.project.v2.adapter.ProjectFile source = projectService.getProjectFile(sourceProjectId,
                    sourceFileId);
            String sourceName = source.getName();
            ibase.rest.api.project.v2.adapter.ProjectFile target = projectService.getProjectFile(targetProjectId,
                    targetDirectoryId);
            // The target must be a folder; a plain file gives a 400.
            if (!target.isDirectory()) {
                String message = ServiceUtil.getTranslator(getBundle(locale)).message(
                        "project.copy.target.not.folder", targetProjectId, targetDirectoryId);
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, message);
            }
            projectService.copyFile(sourceProjectId, sourceFileId, targetProjectId,
                    targetDirectoryId, fileName);

            // The copy is looked up under fileName when one was given, otherwise under the
            // source's name: copying notes.txt with no fileName returns the target's child
            // notes.txt.
            ibase.rest.api.project.v2.adapter.ProjectFile resultFile = target.getChild(fileName == null || fileName.isEmpty() ? sourceName : fileName);
            ProjectFile fileAfterCopy = buildRestProjectFile(resultFile, true);

            return Response.ok().entity(fileAfterCopy).build();

        } catch (PermissionException p) {
            return ServiceUtil.buildException(Response.Status.FORBIDDEN, logger,
                    ServiceUtil.getTranslator(getBundle(locale)).message(
                            "project.file.write.permission.error"));
        } catch (NotFoundException e) {
            return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                    e.getMessage());
        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Moves a file or folder into a target folder, possibly in another project, keeping its name,
     * and returns it at the new place.
     */
    @Override
    public Response projectsFileopsMovePost(String sourceProjectId, String sourceFileId,
                                            String targetProjectId, String targetFileId, String locale,
                                            SecurityContext securityContext) {
        try {
            
            if (sourceProjectId == null || sourceProjectId.isEmpty() || sourceFileId == null
                    || sourceFileId.isEmpty() || targetProjectId == null || targetProjectId.isEmpty()
                    || targetFileId == null || targetFileId.isEmpty()) {                
                String message = ServiceUtil.getTranslator(getBundle(locale)).message(
                        "project.move.empty.parameters");
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, message);
            }

            if (!validFileId(ServiceUtil.decodeFromBase64(sourceFileId))
                    || !validFileId(ServiceUtil.decodeFromBase64(targetFileId))) {
                // path traversal attack
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.invalid.file.path"));
            }
            ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(
                    ProjectService.class, locale);

            // As in the copy, the root alias is resolved on the encoded ids and the rest are
            // decoded.
            sourceFileId = ROOT.equalsIgnoreCase(sourceFileId) ? "" :
                    ServiceUtil.decodeFromBase64(sourceFileId);
            targetFileId = ROOT.equalsIgnoreCase(targetFileId) ? "" :
                    ServiceUtil.decodeFromBase64(targetFileId);
            sourceProjectId = ServiceUtil.decodeFromBase64(sourceProjectId);
            targetProjectId = ServiceUtil.decodeFromBase64(targetProjectId);

            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.fileops.move.info", sourceProjectId, sourceFileId, targetProjectId,
                    targetFileId));

            /**
             * Teste de acesso do usuário é feito dento da camada de negócio,
             * essa validação resgata id quando um projeto ou arquivo não são
             * encontrados ou quando o usuário logado não tem acesso a estes.
             */
            try {
                if (!projectService.existsProjectFile(sourceProjectId, sourceFileId)) {
                    return ServiceUtil.buildException(Response.Status.NOT_FOUND, logger,
                            ServiceUtil.getTranslator(getBundle(locale)).message(
                                    "project.move.source.not.found", sourceProjectId, sourceFileId));
                }
                if (!projectService.existsProjectFile(targetProjectId, targetFileId)) {
                    return ServiceUtil.buildException(Response.Status.NOT_FOUND, logger,
                            ServiceUtil.getTranslator(getBundle(locale)).message(
                                    "project.move.target.not.found", targetProjectId, targetFileId));
                }
            } catch (PermissionException e) {
                return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                        e.getMessage());
            }
            ibase.rest.api.project.v2.adapter.ProjectFile source = projectService.getProjectFile(sourceProjectId,
                    sourceFileId);
            String sourceName = source.getName();
            ibase.rest.api.project.v2.adapter.ProjectFile target = projectService.getProjectFile(targetProjectId,
                    targetFileId);
            if (!target.isDirectory()) {
                String message = ServiceUtil.getTranslator(getBundle(locale)).message(
                        "project.move.target.not.folder", targetProjectId, targetFileId);
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, message);
            }
            // A child with the same name already in the target gives a 400 before anything moves.
            if (target.containsChild(sourceName)) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.folder.create.name.invalid", sourceName));
            }
            projectService.moveFile(sourceProjectId, sourceFileId, targetProjectId, targetFileId);

            // The moved item is looked up in the target under its unchanged name.
            ibase.rest.api.project.v2.adapter.ProjectFile resultFile = target.getChild(sourceName);
            ProjectFile fileAfterMove = buildRestProjectFile(resultFile, true);

            return Response.ok().entity(fileAfterMove).build();

        } catch (PermissionException p) {
            return ServiceUtil.buildException(Response.Status.FORBIDDEN, logger,
                    ServiceUtil.getTranslator(getBundle(locale)).message(
                            "project.file.write.permission.error"));
        } catch (NotFoundException e) {
            return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                    e.getMessage());
        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Renames a file or folder and returns it with its new name.
     */
    @Override
    public Response projectsFileopsRenamePost(String projectId, String fileId, String name,
                                              String locale, SecurityContext securityContext) {
        try {            
            if (projectId == null || projectId.isEmpty() || fileId == null
                    || fileId.isEmpty() || name == null || name.isEmpty()) {
                String message = ServiceUtil.getTranslator(getBundle(locale)).message(
                        "project.fileops.rename.empty.parameters");
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, message);
            }

            // The new name is checked raw, the file id after decoding; a name containing ".."
            // gives a 400.
            if (!validFileId(ServiceUtil.decodeFromBase64(fileId)) || !validFileId(name)) {
                // path traversal attack
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.invalid.file.path"));
            }
            ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(
                    ProjectService.class, locale);

            fileId = ROOT.equalsIgnoreCase(fileId) ? "" :
                    ServiceUtil.decodeFromBase64(fileId);
            projectId = ServiceUtil.decodeFromBase64(projectId);

            logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.fileops.rename.info", projectId, fileId, name));

            /**
             * Teste de acesso do usuário é feito dento da camada de negócio,
             * essa validação resgata id quando um projeto ou arquivo não são
             * encontrados ou quando o usuário logado não tem acesso a estes.
             */
            try {
                // A missing file gives 404 with the decoded path, and no read access also gives
                // 404.
                if (!projectService.existsProjectFile(projectId, fileId)) {
                    return ServiceUtil.buildException(Response.Status.NOT_FOUND, logger,
                            ServiceUtil.getTranslator(getBundle(locale)).message(
                                    "project.fileops.rename.file.not.found", fileId));
                }
            } catch (PermissionException e) {
                return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                        e.getMessage());
            }

            ibase.rest.api.project.v2.adapter.ProjectFile resultFile = projectService.renameFile(projectId, 
                    fileId, name);
            ProjectFile fileAfterMove = buildRestProjectFile(resultFile, true);

            return Response.ok().entity(fileAfterMove).build();

        } catch (PermissionException p) {
            return ServiceUtil.buildException(Response.Status.FORBIDDEN, logger,
                    ServiceUtil.getTranslator(getBundle(locale)).message(
                            "project.file.write.permission.error"));
        } catch (NotFoundException e) {
            return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                    e.getMessage());
        } catch (InvalidParameterException e) {
            return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Cancels a resumable upload by removing the temp file recorded in its token and answers 200.
     */
    @Override
    public Response projectsFileopsCancelUploadPost(String uploadId, String locale,
                                                    SecurityContext securityContext) throws NotFoundException {
        try {
            AuthenticationService authenticationService = (AuthenticationService) ServiceAdapter.getInstance(
                    AuthenticationService.class, locale);

            Map<String, Object> attributes = new HashMap<>();

            try {
                authenticationService.parserToken(uploadId, attributes);
            } catch (ParseException e) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.fileops.cancelupload.id.invalid"));
            }
            // Only the temp path and project id are needed here; the original file name in the
            // token is not checked.
            String tempFileName = (String) attributes.get(ATTRIBUTE_TEMP_FILE_NAME);
            String receivedProjectId = (String) attributes.get(ATTRIBUTE_PROJECT_ID);
            if (tempFileName == null || receivedProjectId == null) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.fileops.cancelupload.id.invalid"));
            }
            String projectId = ServiceUtil.decodeFromBase64(receivedProjectId);
            ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(
                    ProjectService.class, locale);
            ibase.rest.api.project.v2.adapter.ProjectFile file;
            try {
                file = projectService.getProjectFile(projectId, tempFileName);
            } catch (PermissionException e) {
                return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                        e.getMessage());
            }
            // The temp file is removed; a PermissionException from remove is answered with 403 by
            // the outer handler.
            file.remove();
            return Response.ok().build();

        } catch (NotFoundException e) {
            return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                    e.getMessage());
        } catch (PermissionException p) {
            return ServiceUtil.buildException(Response.Status.FORBIDDEN, logger,
                    ServiceUtil.getTranslator(getBundle(locale)).message(
                            "project.file.write.permission.error"));
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Returns a link that downloads several files as one zip. Each id is checked for "..", and
     * looked up so a missing file or lack of access gives 404 before any token is made.
     */
    @Override
    public Response projectsProjectIdFilesLinkGet(String projectId, List<String> filesId,
                                                  String zipName, String locale, SecurityContext securityContext)
            throws ibase.rest.api.project.v2.NotFoundException {
        try {
            
            if (filesId == null || filesId.size() == 0) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, 
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.download.multiple.empty.parameters"));
            }      
            // A missing zipName takes the bundle's default name.
            if (zipName == null) {
                zipName = ServiceUtil.getTranslator(getBundle(locale)).message(
                        "project.zip.name.default");
            }
            ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(
                    ProjectService.class, locale);
            AuthenticationService authenticationService = (AuthenticationService) ServiceAdapter.getInstance(
                AuthenticationService.class, locale);        
            String files = "";
            // Encoded ids are joined with commas, so ids A and B give A,B; the comma is added only
            // when some text is already present.
            for (String fileId: filesId) {
                if (!files.equals("")) {
                    files += ",";
                }       
                if (!validFileId(getFilePath(fileId))) {
                    return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                            ServiceUtil.getTranslator(getBundle(locale)).message(
                                    "project.invalid.file.path"));
                }
                projectService.getProjectFile(ServiceUtil.decodeFromBase64(projectId), getFilePath(fileId));
                files += fileId;       
            }
            // If every id in the list is empty text, the comma guard never fires and files stays
            // empty, which is answered with 400.
            if (files.isEmpty()) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.download.multiple.empty.parameters"));
            }            
            // The token carries the zip name, the encoded project id and the gzip-compressed id
            // list, so the link itself needs only the token.
            Map<String, Object> attrs = new HashMap<>();
            attrs.put("zipName", zipName);
            attrs.put("fileId", compressString(files));
            attrs.put("projectId", projectId);
            
            String userId = ServiceAdapter.getCurrentUser();
            // The token is issued for the current user and expires 30 seconds from now.
            String token = authenticationService.createToken(userId, attrs,
                new Date(System.currentTimeMillis() + 30000));
            StringBuilder builder = new StringBuilder();
            builder.append(ServiceAdapter.getURI());            
            builder.append("/links/download_multiple?token=");            
            builder.append(token);
            
            SuccessfulGetFilesLink response = new SuccessfulGetFilesLink();
            response.setUrl(builder.toString());
            response.setFileName(zipName);
            response.setMimeType("application/zip");
            return Response.ok().entity(response).build();
        } catch (NotFoundException | PermissionException e) {
            return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                    e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Same steps as the GET form: validate and look up each id, pack them into a short-lived
     * token, and return a download_multiple link.
     */
    @Override
    public Response projectsProjectIdFilesLinkPost(String projectId, List<String> filesId,
            String zipName, String locale, SecurityContext securityContext)
            throws ibase.rest.api.project.v2.NotFoundException {
        try {
            if (filesId == null || filesId.size() == 0) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, 
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.download.multiple.empty.parameters"));
            }      
            if (zipName == null) {
                zipName = ServiceUtil.getTranslator(getBundle(locale)).message(
                        "project.zip.name.default");
            }
            ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(
                    ProjectService.class, locale);
            AuthenticationService authenticationService = (AuthenticationService) ServiceAdapter.getInstance(
                AuthenticationService.class, locale);        
            String files = "";
            for (String fileId: filesId) {
                if (!files.equals("")) {
                    files += ",";
                }
                if (!validFileId(getFilePath(fileId))) {
                    return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                            ServiceUtil.getTranslator(getBundle(locale)).message(
                                    "project.invalid.file.path"));
                }
                // isto não só confirma se o arquivo existe como verifica as permissões de acesso
                projectService.getProjectFile(ServiceUtil.decodeFromBase64(projectId), getFilePath(fileId));
                files += fileId;            
            }
            if (files.isEmpty()) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.download.multiple.empty.parameters"));
            }          
            
            Map<String, Object> attrs = new HashMap<>();
            attrs.put("zipName", zipName);
            attrs.put("fileId", compressString(files));
            attrs.put("projectId", projectId);
            
            String userId = ServiceAdapter.getCurrentUser();
            String token = authenticationService.createToken(userId, attrs,
                new Date(System.currentTimeMillis() + 30000));
            StringBuilder builder = new StringBuilder();
            builder.append(ServiceAdapter.getURI());            
            builder.append("/links/download_multiple?token=");            
            builder.append(token);
            
            SuccessfulGetFilesLink response = new SuccessfulGetFilesLink();
            response.setUrl(builder.toString());
            response.setFileName(zipName);
            response.setMimeType("application/zip");
            return Response.ok().entity(response).build();
        } catch (NotFoundException | PermissionException e) {
            return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                    e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }
    }

    /**
     * Gzips the text's bytes in the platform's default charset and Base64-encodes the result, so
     * A,B becomes a Base64 string of its gzip stream; an IOException is rethrown unchecked.
     */
    private String compressString(String srcTxt) {
        try {
            ByteArrayOutputStream rstBao = new ByteArrayOutputStream();
            GZIPOutputStream zos = new GZIPOutputStream(rstBao);
            zos.write(srcTxt.getBytes());
            zos.close();
            return new String(Base64.getEncoder().encode(rstBao.toByteArray()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
        
    /**
     * Streams a zip of the listed files and folders. Empty ids are skipped; a list with no usable
     * ids gives a 400.
     */
    @Override
    public Response projectsProjectIdFilesGet(List<String> files, String projectId, 
            String zipName, String locale, SecurityContext securityContext) {

        if (files == null || files.size() == 0) {
            return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                    ServiceUtil.getTranslator(getBundle(locale)).message(
                            "project.download.multiple.empty.parameters"));
        }
        final List<ibase.rest.api.project.v2.adapter.ProjectFile> projectFiles = new ArrayList<>(); 
            
        try {            
            ProjectService projectService = (ProjectService) ServiceAdapter.getInstance(
                    ProjectService.class, locale);
            AuthenticationService authenticationService = (AuthenticationService) ServiceAdapter.getInstance(
                    AuthenticationService.class, locale);
            projectId = ServiceUtil.decodeFromBase64(projectId);
            // Each non-empty id is decoded, checked for "..", and loaded now, so a missing file or
            // lack of access is answered with 404 before streaming starts.
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).isEmpty()) {
                    continue;
                }
                if (!validFileId(ServiceUtil.decodeFromBase64(files.get(i)))) {
                    return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                            ServiceUtil.getTranslator(getBundle(locale)).message(
                                    "project.invalid.file.path"));
                }
                projectFiles.add(projectService.getProjectFile(projectId, ServiceUtil.decodeFromBase64(files.get(i))));
            }
            if (projectFiles.size() == 0) {
                return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger,
                        ServiceUtil.getTranslator(getBundle(locale)).message(
                                "project.download.multiple.empty.parameters"));
            }
            // A token for the current user, with no attributes and no expiry, carries the identity
            // into the streaming callback.
            final String token = authenticationService.createToken(ServiceAdapter.getCurrentUser(), null, null);
            StreamingOutput output = new StreamingOutput() {
                @Override
                public void write(OutputStream out) throws IOException {
                    try {
                        // write runs after this method has returned, so the user is read back from
                        // the token and set as current again before zipFiles reads any file.
                        String userId = authenticationService.parserToken(token, null);
                        ServiceAdapter.setCurrentUser(userId);
                        ZipOutputStream zos = new ZipOutputStream(out);
                        // A null parent tells zipFiles these are the top-level entries.
                        zipFiles(projectFiles.toArray(new ibase.rest.api.project.v2.adapter.ProjectFile[projectFiles.size()]), zos, null);
                        zos.close();
                        out.flush();
                    } catch (Throwable t) {
                        logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                            "project.internal.server.error"), t);
                        throw new InternalServerErrorException(t);                    
                    }
                }
            };
            // The default name comes from the bundle, and .zip is appended to any name, so zipName
            // docs gives docs.zip.
            String name = (zipName == null ? 
                    ServiceUtil.getTranslator(getBundle(locale)).message("project.zip.name.default") : 
                        zipName) + ".zip";
            return Response                    
                    .ok(output)
                    .type("application/zip")
                    .header("Content-Disposition", "filename=\"" + name + "\"")
                    .build();
        } catch (NotFoundException | PermissionException e) {
            return ServiceUtil.buildExceptionWithoutMessage(Response.Status.NOT_FOUND, logger,
                    e.getMessage());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message(
                    "project.internal.server.error"), e);
            throw new InternalServerErrorException(e);
        }   
    }

    /**
     * Writes each file as a zip entry, descending into folders. Top-level entries are named slash
     * plus their own name; entries below a top-level folder are named from that folder's name plus
     * the rest of their id after the folder's id.
     */
    private void zipFiles(ibase.rest.api.project.v2.adapter.ProjectFile[] files,
            ZipOutputStream out, ibase.rest.api.project.v2.adapter.ProjectFile parent) throws IOException {
        byte[] tmpBuf = new byte[1024];        
        for (ibase.rest.api.project.v2.adapter.ProjectFile file: files) {
            String name = null;
            if (parent == null) {
                name = "/" + file.getName();
            } else {
                String path = file.getId().substring(parent.getId().length());
                name = "/" + parent.getName() + path;
            }
            // Folders get a trailing slash. Hidden children are left out by passing false, the
            // showHiddenFiles flag used elsewhere; a non-empty folder is replaced by its contents
            // and gets no entry of its own.
            if (file.isDirectory()) {
                name += "/";
                ibase.rest.api.project.v2.adapter.ProjectFile[] dirContent = file.getChildren(false);
                if (dirContent.length > 0) {
                    // The top-level folder stays the parent at every depth, so names are always
                    // built relative to it.
                    zipFiles(dirContent, out, parent != null ? parent : file);
                    continue;
                }
            }
            
            // Reached for plain files and for empty folders, which become directory entries with
            // no data.
            ZipEntry zipEntry = new ZipEntry(name);        
            out.putNextEntry(zipEntry);
            if (!file.isDirectory()) {
                InputStream in = file.getInputStream();
                int len;
                try {
                    // Copies the file in 1024-byte steps until read returns zero or less; the
                    // stream is closed even if a write fails.
                    while ((len = in.read(tmpBuf)) > 0) {
                        out.write(tmpBuf, 0, len);                
                    }
                } finally {
                    in.close();
                }
            }
            out.closeEntry();
            out.flush();
        }
    }
    
    /**
     * Verifica se o file id não aponta para um diretório pai.
     * @param fileId id do recurso
     * @return true se o id é válido.
     */
    protected static boolean validFileId(String fileId) {
        // o único caso tratado é a inserção de ".." no caminho
        return !fileId.contains("..");
    }
}
