/*
 * Exposes the project and project-file REST endpoints under /projects as a thin JAX-RS resource.
 * Each annotated method binds path, query, form or multipart values from the request and hands
 * them, with the injected SecurityContext, to one ProjectsApiService held in a field. No method
 * validates, converts or inspects its arguments, and each returns the delegate's Response
 * unchanged, so status codes, bodies and error cases are decided by the service. The Swagger
 * annotations only describe the API for generated documentation: their required flags, allowable
 * values and listed response codes are not enforced at runtime. The delegate field is the only
 * state, set at construction and read by every handler.
 */
package ibase.rest.api.project.v1;

import ibase.rest.api.project.v1.factories.ProjectsApiServiceFactory;
import ibase.rest.model.project.v1.FileMetadata;
import ibase.rest.model.project.v1.Project;
import ibase.rest.model.project.v1.ProjectFile;
import ibase.rest.model.project.v1.SuccessfulGetFileIdLink;
import ibase.rest.model.project.v1.SuccessfulGetFilesLink;
import ibase.rest.model.project.v1.SuccessfulUploadFile;
import ibase.rest.model.project.v1.TeamMember;

import java.io.InputStream;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.glassfish.jersey.media.multipart.FormDataContentDisposition;
import org.glassfish.jersey.media.multipart.FormDataParam;

@Path("/projects")

@Produces({MediaType.APPLICATION_JSON+";"})
@io.swagger.annotations.Api(description = "the projects API")
public class ProjectsApi  {
   // Filled once per resource instance from the factory. Under JAX-RS's default per-request
   // lifecycle, that means one factory call per request unless the class is registered as a
   // singleton. Whether the same service object comes back each time is up to the factory. Because
   // the field is final and assigned inline, the factory is the only place where a different
   // service implementation can be substituted.
   private final ProjectsApiService delegate = ProjectsApiServiceFactory.getProjectsApi();

    // Ends a resumable upload session named by uploadId. Unlike the other form-based POSTs here it
    // has no @Consumes, so request matching does not filter on Content-Type. Both values are still
    // read with @FormParam, which takes them from a URL-encoded form body. A field the client
    // leaves out reaches the delegate as null.
    @POST
    @Path("/fileops/cancel_upload")
    
    @Produces({MediaType.APPLICATION_JSON+";"})
    @io.swagger.annotations.ApiOperation(value = "Cancel a resumable session upload. This will clean all temporary file in the server.", notes = "", response = void.class, tags={ "Project Files", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "Deleted", response = void.class) })
    public Response projectsFileopsCancelUploadPost(@io.swagger.annotations.ApiParam(value = "Upload session Id. " ) @FormParam("uploadId")  String uploadId
,@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @FormParam("locale")  String locale
, @Context SecurityContext securityContext)
    throws NotFoundException {
        // Passes the raw session id and locale straight through. Whether an unknown or null
        // uploadId produces an error status or succeeds quietly is decided entirely by the
        // service's Response.
        return delegate.projectsFileopsCancelUploadPost(uploadId,locale, securityContext);
    }
    // Copies a file or folder, possibly into another project. All four ids arrive as URL-encoded
    // form fields and are forwarded exactly as the client sent them, whether Base64 text or the
    // root alias, so decoding and the root mapping happen in the service. The required=true flags
    // only mark the Swagger documentation: an omitted field reaches the delegate as null rather
    // than being rejected here.
    @POST
    @Path("/fileops/copy")
    @Consumes({ MediaType.APPLICATION_FORM_URLENCODED })
    @Produces({MediaType.APPLICATION_JSON+";"})
    @io.swagger.annotations.ApiOperation(value = "Copy a file or a folder to another path in the same project or a different one.", notes = "The source path can be a file or a folder. If the source path is folder, its content will be copied too. The target path must be a folder. If the target path is empty, the copy will be done into project root.", response = ProjectFile.class, tags={ "Project Files", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "If the operation is completed with success.", response = ProjectFile.class),
        @io.swagger.annotations.ApiResponse(code = 400, message = "An invalid copy operation was attempted. For examples, if a mandatory parameter is empty or if the target file is not a folder or if already exists a file or folder with the same name in the target folder or if the copy operation results a infinite loop.", response = ProjectFile.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if the authenticated user is not authorized to read in the source project or to write in the target project.", response = ProjectFile.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "If the source file or the target folder was not found.", response = ProjectFile.class) })
    public Response projectsFileopsCopyPost(@io.swagger.annotations.ApiParam(value = "The Id of the source project. The ID is encoded in Base64." ,required=true) @FormParam("sourceProjectId")  String sourceProjectId
,@io.swagger.annotations.ApiParam(value = "The Id of the file or folder to be copied. The ID is encoded in Base64." ,required=true) @FormParam("sourceFileId")  String sourceFileId
,@io.swagger.annotations.ApiParam(value = "the Id of the target project. The ID is encoded in Base64." ,required=true) @FormParam("targetProjectId")  String targetProjectId
,@io.swagger.annotations.ApiParam(value = "The Id of the folder in the target project. The target path *root* maps to the project root folder, otherwise, the ID is encoded in Base64." ,required=true) @FormParam("targetFileId")  String targetFileId
,@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @FormParam("locale")  String locale
, @Context SecurityContext securityContext)
    throws NotFoundException {
        // Argument order follows the form declaration: source project, source file, target
        // project, target folder, locale, then context. The delegate takes plain Strings, so a
        // swapped pair would still compile and silently copy the wrong thing; keep this order in
        // step with the service signature.
        return delegate.projectsFileopsCopyPost(sourceProjectId,sourceFileId,targetProjectId,targetFileId,locale, securityContext);
    }
    // Binds the same five form fields as the copy endpoint, field for field, and differs only in
    // the path and the delegate method called. A client can therefore switch between copy and move
    // by changing the path alone. The access rules named in the annotation text are not checked in
    // this method.
    @POST
    @Path("/fileops/move")
    @Consumes({ MediaType.APPLICATION_FORM_URLENCODED })
    @Produces({MediaType.APPLICATION_JSON+";"})
    @io.swagger.annotations.ApiOperation(value = "Move a file or a folder to another path in the same project or a different one.", notes = "The source path can be a file or a folder. If the source path is folder, its content will be moved too. The target path must be a folder. If the target path is empty, the move will be done into project root.", response = ProjectFile.class, tags={ "Project Files", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "If the operation is completed with success.", response = ProjectFile.class),
        @io.swagger.annotations.ApiResponse(code = 400, message = "An invalid move operation was attempted. For examples, if a mandatory parameter is empty or if the target file is not a folder or if already exists a file or folder with the same name in the target folder or if the move operation results a infinite loop.", response = ProjectFile.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if the authenticated user is not authorized to write in the source project or to write in the target project.", response = ProjectFile.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "If the source file or the target folder was not found.", response = ProjectFile.class) })
    public Response projectsFileopsMovePost(@io.swagger.annotations.ApiParam(value = "The Id of the source project. The ID is encoded in Base64." ,required=true) @FormParam("sourceProjectId")  String sourceProjectId
,@io.swagger.annotations.ApiParam(value = "The Id of the file or folder to be copied. The ID is encoded in Base64." ,required=true) @FormParam("sourceFileId")  String sourceFileId
,@io.swagger.annotations.ApiParam(value = "the Id of the target project. The ID is encoded in Base64." ,required=true) @FormParam("targetProjectId")  String targetProjectId
,@io.swagger.annotations.ApiParam(value = "The Id of the folder in the target project. The target path *root* maps to the project root folder, otherwise, the ID is encoded in Base64." ,required=true) @FormParam("targetFileId")  String targetFileId
,@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @FormParam("locale")  String locale
, @Context SecurityContext securityContext)
    throws NotFoundException {
        // Same five-argument order as the copy call. As in every handler of this class, the
        // SecurityContext goes last.
        return delegate.projectsFileopsMovePost(sourceProjectId,sourceFileId,targetProjectId,targetFileId,locale, securityContext);
    }
    // Renames one file or folder inside a single project. projectId, fileId and the new name all
    // come from the form body. No check for an empty name, a null value or a path separator
    // happens here, so any such rule has to live in the service.
    @POST
    @Path("/fileops/rename")
    @Consumes({ MediaType.APPLICATION_FORM_URLENCODED })
    @Produces({MediaType.APPLICATION_JSON+";"})
    @io.swagger.annotations.ApiOperation(value = "Rename a file or a folder.", notes = "This endpoint rename a file or a folder of a project.", response = ProjectFile.class, tags={ "Project Files", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "If the operation is completed with success.", response = ProjectFile.class),
        @io.swagger.annotations.ApiResponse(code = 400, message = "An invalid copy operation was attempted. For examples, if a mandatory parameter is empty.", response = ProjectFile.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if the authenticated user is not authorized to read in the source project or to write in the target project.", response = ProjectFile.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "If the source or the target were not found.", response = ProjectFile.class) })
    public Response projectsFileopsRenamePost(@io.swagger.annotations.ApiParam(value = "The Id of the project. The ID is encoded in Base64." ,required=true) @FormParam("projectId")  String projectId
,@io.swagger.annotations.ApiParam(value = "The Id of the file or folder to be renamed. The ID is encoded in Base64." ,required=true) @FormParam("fileId")  String fileId
,@io.swagger.annotations.ApiParam(value = "The new name." ,required=true) @FormParam("name")  String name
,@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @FormParam("locale")  String locale
, @Context SecurityContext securityContext)
    throws NotFoundException {
        // Forwards project, file, new name and locale in that order. Three of them are Strings
        // taken from the same form, so their order is the only thing tying each value to its
        // meaning.
        return delegate.projectsFileopsRenamePost(projectId,fileId,name,locale, securityContext);
    }
    // Lists projects for the caller on GET /projects. subset carries @DefaultValue("all"), so an
    // absent query parameter becomes "all" before the call. name, onlyEditable and locale have no
    // default and arrive as null when omitted. Any other subset text, for example "mine", is
    // passed through as is, because allowableValues is documentation only.
    @GET
    
    @Produces({MediaType.APPLICATION_JSON+";"})
    @io.swagger.annotations.ApiOperation(value = "Get a list of projects accessible by the authenticated user.", notes = "This endpoint return a list of projects. Requests accept filters to limit the projects in the result. The filters combine one or more parameters provided in the request.", response = Project.class, responseContainer = "List", tags={ "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation.", response = Project.class, responseContainer = "List"),
        @io.swagger.annotations.ApiResponse(code = 400, message = "Invalid *subset* supplied.", response = Project.class, responseContainer = "List") })
    public Response projectsGet(@io.swagger.annotations.ApiParam(value = "Filter projects which names contain the value passed through this parameter." ) @QueryParam("name")  String name
,@io.swagger.annotations.ApiParam(value = "Filter projects based on its ownership: *all* to return all projects that current user has access, *shared* to return the projects created by other users but shared with the current user and *my* to return all the projects owned by the current user. " , allowableValues="shared, my, all",defaultValue="all") @DefaultValue("all") @QueryParam("subset")  String subset
,@io.swagger.annotations.ApiParam(value = "Filter projects that the authenticated user can edit." ) @QueryParam("onlyEditable")  Boolean onlyEditable
,@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale")  String locale
, @Context SecurityContext securityContext)
    throws NotFoundException {
        // onlyEditable is a Boolean rather than a boolean, so the service sees three states: true,
        // false, and null for an absent parameter. Conversion goes through Boolean.valueOf, so any
        // text other than a case-insensitive "true", such as onlyEditable=yes, becomes false
        // rather than an error.
        return delegate.projectsGet(name,subset,onlyEditable,locale, securityContext);
    }
    // Creates a project through POST /projects with a URL-encoded form. It shares its path with
    // the list endpoint and is told apart only by HTTP method. Only name is described as
    // mandatory, but nothing is checked here. description, type and visibility arrive as null when
    // left out, and visibility is not limited to the four documented values.
    @POST
    @Consumes({ MediaType.APPLICATION_FORM_URLENCODED })
    @Produces({MediaType.APPLICATION_JSON+";"})
    @io.swagger.annotations.ApiOperation(value = "Create a new project.", notes = "This endpoint create a new project. The name of the new project is mandatory. The response is the information about the new project created.", response = Project.class, responseContainer = "List", tags={ "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 201, message = "The new project was succesfully created.", response = Project.class, responseContainer = "List"),
        @io.swagger.annotations.ApiResponse(code = 400, message = "If the name is empty or if the user already has a project with the same name", response = Project.class, responseContainer = "List"),
        @io.swagger.annotations.ApiResponse(code = 415, message = "Unsupported Media Type", response = Project.class, responseContainer = "List") })
    public Response projectsPost(@io.swagger.annotations.ApiParam(value = "The name of the new project to be created. This parameter is mandatory." ,required=true) @FormParam("name")  String name
,@io.swagger.annotations.ApiParam(value = "The description of the new project." ) @FormParam("description")  String description
,@io.swagger.annotations.ApiParam(value = "The type of the new project" ) @FormParam("type")  String type
,@io.swagger.annotations.ApiParam(value = "The visibility of the project." , allowableValues="private, public_ro, public_rw, selective") @FormParam("visibility")  String visibility
,@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @FormParam("locale")  String locale
, @Context SecurityContext securityContext)
    throws NotFoundException {
        // Forwards name, description, type, visibility and locale in declared order. The 201
        // status the annotation documents has to be set on the service's Response, since this
        // method builds no Response of its own.
        return delegate.projectsPost(name,description,type,visibility,locale, securityContext);
    }
    // Permanently deletes the project named by the path segment. locale is read from the query
    // string, as in every GET and DELETE handler here and in the project update PUT. The member
    // PUT and every POST read it from the request body instead.
    @DELETE
    @Path("/{projectId}")
    
    @Produces({MediaType.APPLICATION_JSON+";"})
    @io.swagger.annotations.ApiOperation(value = "Deletes a project by ID.", notes = "This endpoint permanently deletes a project by its ID. The currently authenticated user must own the project. The ID is encoded in Base64. If successful, this operation returns an empty response body.", response = void.class, tags={ "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 204, message = "Successful operation", response = void.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "Project not found", response = void.class) })
    public Response projectsProjectIdDelete(@io.swagger.annotations.ApiParam(value = "The ID of a project." ,required=true) @PathParam("projectId")  String projectId
,@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale")  String locale
, @Context SecurityContext securityContext)
    throws NotFoundException {
        // projectId is the path segment text, and JAX-RS decodes percent-escapes in @PathParam
        // values by default. A Base64 character sent escaped, such as %2B, therefore reaches the
        // service as a plus sign.
        return delegate.projectsProjectIdDelete(projectId,locale, securityContext);
    }
    // Deletes a file or folder at /{projectId}/files/{fileId}. Each template variable matches
    // exactly one path segment. The standard Base64 alphabet includes the slash character, so a
    // client must percent-encode any slash in a file id, or the request will not match this
    // template.
    @DELETE
    @Path("/{projectId}/files/{fileId}")
    
    @Produces({MediaType.APPLICATION_JSON+";"})
    @io.swagger.annotations.ApiOperation(value = "Delete a file or a folder", notes = "Delete a file or a folder indentified by the fileId parameter. If successful, this method returns an empty response body.", response = void.class, tags={ "Project Files", "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 204, message = "If the file or folder was deleted with success.", response = void.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "If the authenticated user is not authorized to delete files (or folders) in the project.", response = void.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "If the file or the project was not found", response = void.class) })
    public Response projectsProjectIdFilesFileIdDelete(@io.swagger.annotations.ApiParam(value = "The ID of a project." ,required=true) @PathParam("projectId")  String projectId
,@io.swagger.annotations.ApiParam(value = "The ID of a project file. The ID is the file path encoded in Base64. For example, the project file path \"dir/subdir/note.txt\" has the id \"ZGlyL3N1YmRpci9ub3RlLnR4dA==\"." ,required=true) @PathParam("fileId")  String fileId
,@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale")  String locale
, @Context SecurityContext securityContext)
    throws NotFoundException {
        // Returns the delegate's Response directly. The documented 204 with an empty body depends
        // on the service building its Response that way.
        return delegate.projectsProjectIdFilesFileIdDelete(projectId,fileId,locale, securityContext);
    }
    // Creates a folder, named by the form field name, inside the folder identified by fileId. The
    // extra literal segment /folder keeps this POST apart from the upload POST on
    // /{projectId}/files/{parentId}, which has one segment fewer.
    @POST
    @Path("/{projectId}/files/{fileId}/folder")
    @Consumes({ MediaType.APPLICATION_FORM_URLENCODED })
    @Produces({MediaType.APPLICATION_JSON+";"})
    @io.swagger.annotations.ApiOperation(value = "Create a folder.", notes = "", response = ProjectFile.class, tags={ "Project Files", "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 201, message = "The new folder was succesfully created.", response = ProjectFile.class),
        @io.swagger.annotations.ApiResponse(code = 400, message = "If the name is empty or if the parent path is not a folder or if already exists another folder or file with the same name.", response = ProjectFile.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "If the file or the project was not found", response = ProjectFile.class) })
    public Response projectsProjectIdFilesFileIdFolderPost(@io.swagger.annotations.ApiParam(value = "The ID of a project." ,required=true) @PathParam("projectId")  String projectId
,@io.swagger.annotations.ApiParam(value = "The ID of a project file. The ID is the file path encoded in Base64. For example, the project file path \"dir/subdir/note.txt\" has the id \"ZGlyL3N1YmRpci9ub3RlLnR4dA==\"." ,required=true) @PathParam("fileId")  String fileId
,@io.swagger.annotations.ApiParam(value = "The name of the new folder to be created. This parameter is mandatory." ,required=true) @FormParam("name")  String name
,@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @FormParam("locale")  String locale
, @Context SecurityContext securityContext)
    throws NotFoundException {
        // fileId here identifies the parent folder and is forwarded as received. The new folder's
        // name follows it, then locale and context.
        return delegate.projectsProjectIdFilesFileIdFolderPost(projectId,fileId,name,locale, securityContext);
    }
    // Streams one file's content. The method-level @Produces overrides the class JSON default with
    // application/octet-stream. A client whose Accept header excludes that type is refused by
    // content negotiation (406) before this method runs.
    @GET
    @Path("/{projectId}/files/{fileId}")
    
    @Produces({"application/octet-stream"})
    @io.swagger.annotations.ApiOperation(value = "Downloads a file.", notes = "", response = void.class, tags={ "Project Files", "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "The specified file's contents", response = void.class),
        @io.swagger.annotations.ApiResponse(code = 400, message = "invalid *projectId* supplied", response = void.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if the user can`t view this file", response = void.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "if File Not Found.", response = void.class) })
    public Response projectsProjectIdFilesFileIdGet(@io.swagger.annotations.ApiParam(value = "The ID of a project." ,required=true) @PathParam("projectId")  String projectId
,@io.swagger.annotations.ApiParam(value = "The ID of a project file. The ID is the file path encoded in Base64. For example, the project file path \"dir/subdir/note.txt\" has the id \"ZGlyL3N1YmRpci9ub3RlLnR4dA==\"." ,required=true) @PathParam("fileId")  String fileId
,@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale")  String locale
, @Context SecurityContext securityContext)
    throws NotFoundException {
        // The service has to put the file body into the Response. This handler adds no entity,
        // header or status of its own.
        return delegate.projectsProjectIdFilesFileIdGet(projectId,fileId,locale, securityContext);
    }
    // Returns JSON describing a direct download link for one file instead of the file's bytes. The
    // extra /link segment after fileId makes this path one segment longer than the download GET,
    // so the two never compete for a request.
    @GET
    @Path("/{projectId}/files/{fileId}/link")
    
    @Produces({MediaType.APPLICATION_JSON+";"})
    @io.swagger.annotations.ApiOperation(value = "Returns a link directly to a file. This link bypasses the authentication webserver. Useful to downloading large files. This URL should not be used to display content directly in the browser. The link expires after 30 seconds. If need restart download, get again the link.", notes = "", response = SuccessfulGetFileIdLink.class, tags={ "Project Files", "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "A url that serves the media directly without authentication.", response = SuccessfulGetFileIdLink.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if user can`t view the project metadata.", response = SuccessfulGetFileIdLink.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "Project or File not found", response = SuccessfulGetFileIdLink.class) })
    public Response projectsProjectIdFilesFileIdLinkGet(@io.swagger.annotations.ApiParam(value = "The ID of a project." ,required=true) @PathParam("projectId")  String projectId
,@io.swagger.annotations.ApiParam(value = "The ID of a project file. The ID is the file path encoded in Base64. For example, the project file path \"dir/subdir/note.txt\" has the id \"ZGlyL3N1YmRpci9ub3RlLnR4dA==\"." ,required=true) @PathParam("fileId")  String fileId
,@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale")  String locale
, @Context SecurityContext securityContext)
    throws NotFoundException {
        // Forwards the same project id, file id and locale, in the same order, as the single-file
        // download call.
        return delegate.projectsProjectIdFilesFileIdLinkGet(projectId,fileId,locale, securityContext);
    }
    // Returns metadata for a file or folder; the API text allows the root alias as fileId.
    // showHiddenFiles is a Boolean without @DefaultValue, so an omitted parameter arrives as null.
    // The documented default of false must therefore be applied by the service.
    @GET
    @Path("/{projectId}/files/{fileId}/metadata")
    
    @Produces({MediaType.APPLICATION_JSON+";"})
    @io.swagger.annotations.ApiOperation(value = "Retrieves file and folder metadata. To root folder, use the alias \"*root*\" for the fileId value.", notes = "", response = FileMetadata.class, tags={ "Project Files", "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "successful operation", response = FileMetadata.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if user can`t view the project metadata.", response = FileMetadata.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "Project or File not found", response = FileMetadata.class) })
    public Response projectsProjectIdFilesFileIdMetadataGet(@io.swagger.annotations.ApiParam(value = "The ID of a project." ,required=true) @PathParam("projectId")  String projectId
,@io.swagger.annotations.ApiParam(value = "The ID of a project file. The ID is the file path encoded in Base64. For example, the project file path \"dir/subdir/note.txt\" has the id \"ZGlyL3N1YmRpci9ub3RlLnR4dA==\"." ,required=true) @PathParam("fileId")  String fileId
,@io.swagger.annotations.ApiParam(value = "Determines if hidden files should be listed or not. It is not a mandatory parameter and the default value is false." ) @QueryParam("showHiddenFiles")  Boolean showHiddenFiles
,@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale")  String locale
, @Context SecurityContext securityContext)
    throws NotFoundException {
        // Argument order is project, file, showHiddenFiles, locale, context. The two middle values
        // are a Boolean and a String, so swapping them would fail to compile rather than pass
        // silently.
        return delegate.projectsProjectIdFilesFileIdMetadataGet(projectId,fileId,showHiddenFiles,locale, securityContext);
    }
    // Downloads several files of one project together as binary content. files is bound from
    // repeated query parameters, so ?files=a&files=b yields a two-entry list in request order. If
    // no files parameter is sent, JAX-RS supplies an empty list rather than null, so the required
    // flag is not enforced here.
    @GET
    @Path("/{projectId}/files")
    
    @Produces({"application/octet-stream"})
    @io.swagger.annotations.ApiOperation(value = "Downloads multiple file", notes = "", response = void.class, tags={ "Project Files", "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "The specified file's contents", response = void.class),
        @io.swagger.annotations.ApiResponse(code = 400, message = "invalid *projectId* supplied", response = void.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if the user can`t view this file", response = void.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "if some file Not Found.", response = void.class) })
    public Response projectsProjectIdFilesGet(@io.swagger.annotations.ApiParam(value = "files's ids List to be downloaded together was ZIP." ,required=true) @QueryParam("files")  List<String> files
,@io.swagger.annotations.ApiParam(value = "The ID of a project." ,required=true) @PathParam("projectId")  String projectId
,@io.swagger.annotations.ApiParam(value = "ZIP file name. Default value is \"Archive\"" ) @QueryParam("zipName")  String zipName
,@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale")  String locale
, @Context SecurityContext securityContext)
    throws NotFoundException {
        // files comes before projectId in this call, following the method's own parameter order
        // rather than the path. zipName arrives as null when omitted, so the documented default
        // archive name has to be chosen by the service.
        return delegate.projectsProjectIdFilesGet(files,projectId,zipName,locale, securityContext);
    }
    // Returns a link for downloading several files. The path /{projectId}/files/link could also
    // match /{projectId}/files/{fileId}. JAX-RS ranks templates with more literal characters
    // first, so a GET whose last segment is exactly link is routed here, not to the single-file
    // download.
    @GET
    @Path("/{projectId}/files/link")
    
    @Produces({MediaType.APPLICATION_JSON+";"})
    @io.swagger.annotations.ApiOperation(value = "Returns a link directly to download multiple files. This link bypasses the authentication webserver. Useful to downloading large content. This URL should not be used to display content directly in the browser. The link expires after 30 seconds. If need restart download, get again the link.", notes = "", response = SuccessfulGetFilesLink.class, tags={ "Project Files", "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "A url that serves the media directly without authentication.", response = SuccessfulGetFilesLink.class),
        @io.swagger.annotations.ApiResponse(code = 400, message = "FileId is empty", response = SuccessfulGetFilesLink.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if user can`t view the project metadata.", response = SuccessfulGetFilesLink.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "Project or File not found", response = SuccessfulGetFilesLink.class) })
    public Response projectsProjectIdFilesLinkGet(@io.swagger.annotations.ApiParam(value = "files's ids List to be downloaded together was ZIP." ,required=true) @QueryParam("files")  List<String> files
,@io.swagger.annotations.ApiParam(value = "The ID of a project." ,required=true) @PathParam("projectId")  String projectId
,@io.swagger.annotations.ApiParam(value = "ZIP file name. Default value is \"Archive\"" ) @QueryParam("zipName")  String zipName
,@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale")  String locale
, @Context SecurityContext securityContext)
    throws NotFoundException {
        // Forwards files, projectId, zipName and locale in the same order as the multi-file
        // download. The same empty-list and null cases apply.
        return delegate.projectsProjectIdFilesLinkGet(files,projectId,zipName,locale, securityContext);
    }
    // Uploads content into the folder named by parentId, either whole in one multipart request or
    // as one chunk of a resumable session. It consumes multipart/form-data, so each value comes
    // from a named form part through Jersey's @FormDataParam. That binding works only when
    // Jersey's multipart feature is registered with the application. uploadType, though marked
    // required, arrives as null if its part is missing.
    @POST
    @Path("/{projectId}/files/{parentId}")
    @Consumes({ "multipart/form-data;charset=UTF-8" })
    @Produces({MediaType.APPLICATION_JSON+";"})
    @io.swagger.annotations.ApiOperation(value = "Upload a file.  If exist a file with de same name, the content will be overriden.", notes = "If you use \"resumable\" file upload type, the typical usage:<br><br> 1. Send a POST request with the first chunck of the file without setting uploadId, and receive and an uploadId and fileName in return. <br/> 2. Repeatedly POST subsequent chunks using the uploadId.</br> 3. Is not necessary do anything after the last chunk post. <br/><br/> If a resumable upload stop without complete, a broken file is stored on the server. To resume, is necessary pass the uploadId, otherwise a new file is created.<br/> To stop a upload session, use a delete service.  ", response = SuccessfulUploadFile.class, tags={ "Project Files", "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "created", response = SuccessfulUploadFile.class),
        @io.swagger.annotations.ApiResponse(code = 400, message = "Project or file not found", response = SuccessfulUploadFile.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "If the user can`t edit or view this file.", response = SuccessfulUploadFile.class) })
    public Response projectsProjectIdFilesParentIdPost(@io.swagger.annotations.ApiParam(value = "The ID of a project." ,required=true) @PathParam("projectId")  String projectId
,@io.swagger.annotations.ApiParam(value = "The ID of a parent folder. The ID is the folder path encoded in Base64 or \"root\". For example, the folder path \"dir/subdir\" has the id \"ZGlyL3N1YmRpcg==\"." ,required=true) @PathParam("parentId")  String parentId
, @FormDataParam("file") InputStream fileInputStream
,  @FormDataParam("file") FormDataContentDisposition fileDetail
,@io.swagger.annotations.ApiParam(value = "\"multipart\" for quick transfer of smaller files.<br/> \"resumable\" for reliable transfer, especially important with larger files. With this method, you use a session initiating request. This is a good strategy to use for most applications, since it also works for smaller files at the cost of one additional HTTP request per upload.  " ,required=true) @FormDataParam("uploadType")  String uploadType
,@io.swagger.annotations.ApiParam(value = "The unique ID of the in-progress upload on the server. If left blank, the server will create a new upload session. It is only necessary and mandatory for resumable upload." ) @FormDataParam("uploadId")  String uploadId
,@io.swagger.annotations.ApiParam(value = "Determine where to start the resumed upload. It is only necessary and mandatory for resumable upload. " ) @FormDataParam("rangeStart")  Long rangeStart
,@io.swagger.annotations.ApiParam(value = "Determine where to end the resumed upload. It is only necessary and mandatory for resumable upload. " ) @FormDataParam("rangeEnd")  Long rangeEnd
,@io.swagger.annotations.ApiParam(value = "The total file size. It is only necessary and mandatory for resumable upload. " ) @FormDataParam("totalSize")  Long totalSize
,@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for upload service message responses." ) @FormDataParam("locale")  String locale
, @Context SecurityContext securityContext)
    throws NotFoundException {
        // Both the InputStream and the FormDataContentDisposition bind the same part named file:
        // one yields the part's bytes, the other its Content-Disposition header with the client's
        // file name. rangeStart, rangeEnd and totalSize are Long and arrive as null when absent,
        // as in a plain multipart upload. Those three share a type, so transposing them in this
        // long argument list would still compile.
        return delegate.projectsProjectIdFilesParentIdPost(projectId,parentId,fileInputStream,fileDetail,uploadType,uploadId,rangeStart,rangeEnd,totalSize,locale, securityContext);
    }
    // Returns one project by its id. It matches GET /projects/{projectId} only when exactly one
    // segment follows /projects. Longer paths such as /{projectId}/members or /{projectId}/files
    // go to their own handlers.
    @GET
    @Path("/{projectId}")
    
    @Produces({MediaType.APPLICATION_JSON+";"})
    @io.swagger.annotations.ApiOperation(value = "Find a project by its ID", notes = "This endpoint returns a project by its ID. The ID is encoded in Base64.", response = Project.class, tags={ "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation", response = Project.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "Project not found.", response = Project.class) })
    public Response projectsProjectIdGet(@io.swagger.annotations.ApiParam(value = "The ID of a project." ,required=true) @PathParam("projectId")  String projectId
,@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale")  String locale
, @Context SecurityContext securityContext)
    throws NotFoundException {
        // Forwards the id and locale. A 404 for an unknown project, as documented, must come from
        // the service, either as its Response or as the declared NotFoundException.
        return delegate.projectsProjectIdGet(projectId,locale, securityContext);
    }
    // Lists a project's team members. The list-of-TeamMember shape is declared through
    // responseContainer for the documentation, but the entity itself is built by the service.
    @GET
    @Path("/{projectId}/members")
    
    @Produces({MediaType.APPLICATION_JSON+";"})
    @io.swagger.annotations.ApiOperation(value = "List the team members of a project", notes = "", response = TeamMember.class, responseContainer = "List", tags={ "Projects", "Project Members", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation.", response = TeamMember.class, responseContainer = "List"),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if the user can`t access this project", response = TeamMember.class, responseContainer = "List") })
    public Response projectsProjectIdMembersGet(@io.swagger.annotations.ApiParam(value = "The ID of a project." ,required=true) @PathParam("projectId")  String projectId
,@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale")  String locale
, @Context SecurityContext securityContext)
    throws NotFoundException {
        // projectId and locale are forwarded unchanged, with the caller's SecurityContext. That
        // context is the only input here that identifies who is asking, so any per-user access
        // decision is made by the service from it.
        return delegate.projectsProjectIdMembersGet(projectId,locale, securityContext);
    }
    // Removes a user from a project team. The same /{projectId}/members/{userId} path also serves
    // GET and PUT, and JAX-RS chooses among the three by HTTP method alone. The idempotency in the
    // notes, where removing a non-member still succeeds, is a contract of the service; this method
    // does not enforce it.
    @DELETE
    @Path("/{projectId}/members/{userId}")
    
    @Produces({MediaType.APPLICATION_JSON+";"})
    @io.swagger.annotations.ApiOperation(value = "Remove a member from a project team", notes = "This endpoint revokes a team membership for a user who is currently a project member. This method is idempotent and can be called multiple times with the same parameters. Revoking team membership for a user who is not currently a team member is considered success. If successful this method returns an empty response body.", response = void.class, tags={ "Projects", "Project Members", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 204, message = "successful operation", response = void.class),
        @io.swagger.annotations.ApiResponse(code = 400, message = "if the user provided in the userId parameter does not exist.", response = void.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if the authenticated user is not authorized to do this operation", response = void.class) })
    public Response projectsProjectIdMembersUserIdDelete(@io.swagger.annotations.ApiParam(value = "The ID of a project." ,required=true) @PathParam("projectId")  String projectId
,@io.swagger.annotations.ApiParam(value = "The ID of an user." ,required=true) @PathParam("userId")  String userId
,@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale")  String locale
, @Context SecurityContext securityContext)
    throws NotFoundException {
        // Forwards project id, user id and locale in that order. Both ids are taken straight from
        // the path, with percent-escapes decoded.
        return delegate.projectsProjectIdMembersUserIdDelete(projectId,userId,locale, securityContext);
    }
    // Reports one user's membership and access level in a project. userId is a free path segment,
    // so any text reaches the service. The documented 400 (unknown user) and 404 (not a member)
    // cases have to be told apart there.
    @GET
    @Path("/{projectId}/members/{userId}")
    
    @Produces({MediaType.APPLICATION_JSON+";"})
    @io.swagger.annotations.ApiOperation(value = "Get the information about a member of a project team.", notes = "This endpoint responses the access level of an user that is a project member.", response = TeamMember.class, tags={ "Projects", "Project Members", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation.", response = TeamMember.class),
        @io.swagger.annotations.ApiResponse(code = 400, message = "if the user provided in the userId parameter does not exist.", response = TeamMember.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if the authenticated user is not authorized to do this operation", response = TeamMember.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "the user is not a project member", response = TeamMember.class) })
    public Response projectsProjectIdMembersUserIdGet(@io.swagger.annotations.ApiParam(value = "The ID of a project." ,required=true) @PathParam("projectId")  String projectId
,@io.swagger.annotations.ApiParam(value = "The ID of an user." ,required=true) @PathParam("userId")  String userId
,@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale")  String locale
, @Context SecurityContext securityContext)
    throws NotFoundException {
        // Uses the same argument order as the remove-member call: project, user, locale, context.
        return delegate.projectsProjectIdMembersUserIdGet(projectId,userId,locale, securityContext);
    }
    // Sets a user's access level in a project. editable has @DefaultValue("false"), so a form
    // without that field grants read-only access instead of passing null. The value goes through
    // Boolean.valueOf, which ignores case, so editable=TRUE still becomes true while any other
    // text becomes false.
    @PUT
    @Path("/{projectId}/members/{userId}")
    @Consumes({ MediaType.APPLICATION_FORM_URLENCODED })
    @Produces({MediaType.APPLICATION_JSON+";"})
    @io.swagger.annotations.ApiOperation(value = "Updates the access level of an user as a project team member. If the user is not part of the project members, he/she is added as the result of the operation.", notes = "This endpoit changes the access level of an user that is a project member. On success, method returns a response body with the access level of the user provided in the userId parameter. This method is idempotent and can be called multiple times with the same parameters.", response = TeamMember.class, tags={ "Projects", "Project Members", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "successful operation", response = TeamMember.class),
        @io.swagger.annotations.ApiResponse(code = 400, message = "if the user provided in the userId parameter does not exist or if the user is the project owner.", response = TeamMember.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if the authenticated user is not authorized to do this operation", response = TeamMember.class) })
    public Response projectsProjectIdMembersUserIdPut(@io.swagger.annotations.ApiParam(value = "The ID of a project." ,required=true) @PathParam("projectId")  String projectId
,@io.swagger.annotations.ApiParam(value = "The ID of an user." ,required=true) @PathParam("userId")  String userId
,@io.swagger.annotations.ApiParam(value = "If false, the user can only read the project. If true, the user can read and write the project content. The default is false." , defaultValue="false") @DefaultValue("false") @FormParam("editable")  Boolean editable
,@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @FormParam("locale")  String locale
, @Context SecurityContext securityContext)
    throws NotFoundException {
        // locale comes from the form body here, unlike the project update PUT, which reads it from
        // the query string. A client that sends it in the other place gets null.
        return delegate.projectsProjectIdMembersUserIdPut(projectId,userId,editable,locale, securityContext);
    }
    // Updates a project's description, type or visibility from a URL-encoded form. Each omitted
    // field arrives as null, distinct from a field sent empty. The documented rule that
    // description or visibility must be present is not checked here.
    @PUT
    @Path("/{projectId}")
    @Consumes({ MediaType.APPLICATION_FORM_URLENCODED })
    @Produces({MediaType.APPLICATION_JSON+";"})
    @io.swagger.annotations.ApiOperation(value = "Update an existing project", notes = "This endpoint allows a project update by the authenticated user. The ID is encoded in Base64. On success, method returns 200 with the updated project.", response = Project.class, tags={ "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "Updated", response = Project.class),
        @io.swagger.annotations.ApiResponse(code = 400, message = "if the requisition does not contain at least one of the parameters description or visbility; or if the visibility parameter is not valid. ", response = Project.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if the authenticated user is not authorized to update this project.", response = Project.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "if the project with the ID provided was not found.", response = Project.class) })
    public Response projectsProjectIdPut(@io.swagger.annotations.ApiParam(value = "The ID of a project." ,required=true) @PathParam("projectId")  String projectId
,@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale")  String locale
,@io.swagger.annotations.ApiParam(value = "The description of the project." ) @FormParam("description")  String description
,@io.swagger.annotations.ApiParam(value = "" ) @FormParam("type")  String type
,@io.swagger.annotations.ApiParam(value = "The visibility of the project." , allowableValues="private, public_ro, public_rw, selective") @FormParam("visibility")  String visibility
, @Context SecurityContext securityContext)
    throws NotFoundException {
        // This call puts locale second, right after projectId, rather than last before the context
        // as every other handler does. The service method's parameter order must match. All five
        // leading values are Strings, so a reordering on either side would still compile and
        // silently shift values between fields.
        return delegate.projectsProjectIdPut(projectId,locale,description,type,visibility, securityContext);
    }
}
