/*
 * Exposes project management over HTTP as a JAX-RS resource under /projects. It covers project
 * create, read, update, delete and listing, team membership, file upload, single and multi-file
 * download, download links, folder creation, and copy, move, rename and delete of files and
 * folders. Each endpoint binds its path, query, form or multipart values through annotations and
 * passes them, together with the injected SecurityContext, straight to one ProjectsApiService held
 * in a field. It returns that service's Response unchanged. The Swagger annotations only feed
 * generated API documentation; the status codes and checks they describe are produced by the
 * delegate. No method here validates input, catches exceptions or keeps state other than the
 * delegate reference.
 */
package ibase.rest.api.project.v2;

import ibase.rest.api.project.v2.factories.ProjectsApiServiceFactory;
import ibase.rest.model.project.v2.FileMetadata;
import ibase.rest.model.project.v2.Project;
import ibase.rest.model.project.v2.ProjectFile;
import ibase.rest.model.project.v2.ProjectPaginatedResponse;
import ibase.rest.model.project.v2.SuccessfulGetFileIdLink;
import ibase.rest.model.project.v2.SuccessfulGetFilesLink;
import ibase.rest.model.project.v2.SuccessfulUploadFile;
import ibase.rest.model.project.v2.TeamMember;

import io.swagger.annotations.Api;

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
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.glassfish.jersey.media.multipart.FormDataContentDisposition;
import org.glassfish.jersey.media.multipart.FormDataParam;

@Path("/projects")
@Produces({ "application/json;" })
@Api(description = "the projects API")
public class ProjectsApi {
	// Holds the single service that all endpoints call. It is filled from
	// ProjectsApiServiceFactory each time the container constructs this resource, and being final
	// it cannot be swapped afterwards. If the factory returned null, each endpoint would throw a
	// NullPointerException at its delegate call rather than at construction.
	private final ProjectsApiService delegate = ProjectsApiServiceFactory.getProjectsApi();

	// Upload endpoint for a folder given by parentId, taking a multipart body. The InputStream and
	// the FormDataContentDisposition both bind to the same "file" part: the first yields the
	// part's bytes, the second its Content-Disposition header, such as the file name. rangeStart,
	// rangeEnd and totalSize are Long wrappers, so a multipart upload that omits them delivers
	// null, not 0. This lets the delegate tell an absent range from a real offset of zero.
	@POST
	@Path("/{projectId}/files/{parentId}")
	@Consumes({ "multipart/form-data" })
	@Produces({ "application/json;" })
	@io.swagger.annotations.ApiOperation(value = "Upload a file.  If exist a file with de same name, the content will be overriden.", notes = "If you use \"resumable\" file upload type, the typical usage:<br><br> "
			+ "1. Send a POST request with the first chunck of the file without setting uploadId, and receive and an uploadId and fileName in return. <br/> "
			+ "2. Repeatedly POST subsequent chunks using the uploadId.</br> 3. Is not necessary do anything after the last chunk post. <br/><br/> "
			+ "If a resumable upload stop without complete, a broken file is stored on the server. To resume, is necessary pass the uploadId, otherwise a new file is created.<br/> "
			+ "To stop a upload session, use a delete service.  ", response = SuccessfulUploadFile.class, tags = {
					"Project Files", "Projects" })
	@io.swagger.annotations.ApiResponses(value = {
			@io.swagger.annotations.ApiResponse(code = 200, message = "created", response = SuccessfulUploadFile.class),
			@io.swagger.annotations.ApiResponse(code = 400, message = "Project or file not found", response = SuccessfulUploadFile.class),
			@io.swagger.annotations.ApiResponse(code = 403, message = "If the user can`t edit or view this file.", response = SuccessfulUploadFile.class) })
	public Response projectsProjectIdFilesParentIdPost(
			@io.swagger.annotations.ApiParam(value = "The ID of a project.", required = true) @PathParam("projectId") String projectId,
			@io.swagger.annotations.ApiParam(value = "The ID of a parent folder. The ID is the folder path encoded in Base64 or \"root\". For example, the folder path \"dir/subdir\" has the id \"ZGlyL3N1YmRpcg==\".", required = true) @PathParam("parentId") String parentId,
			@FormDataParam("file") InputStream fileInputStream,
			@FormDataParam("file") FormDataContentDisposition fileDetail,
			@io.swagger.annotations.ApiParam(value = "\"multipart\" for quick transfer of smaller files.<br/> \"resumable\" "
			+ "for reliable transfer, especially important with larger files. With this method, you use a session initiating "
			+ "request. This is a good strategy to use for most applications, since it also works for smaller files "
			+ "at the cost of one additional HTTP request per upload.  ", required = true) @FormDataParam("uploadType") String uploadType,
			@io.swagger.annotations.ApiParam(value = "The unique ID of the in-progress upload on the server. If left blank, the "
			+ "server will create a new upload session. It is only necessary and mandatory for resumable upload.") @FormDataParam("uploadId") String uploadId,
			@io.swagger.annotations.ApiParam(value = "Determine where to start the resumed upload. It is only necessary and mandatory "
			+ "for resumable upload. ") @FormDataParam("rangeStart") Long rangeStart,
			@io.swagger.annotations.ApiParam(value = "Determine where to end the resumed upload. It is only necessary and mandatory "
			+ "for resumable upload. ") @FormDataParam("rangeEnd") Long rangeEnd,
			@io.swagger.annotations.ApiParam(value = "The total file size. It is only necessary and mandatory "
			+ "for resumable upload. ") @FormDataParam("totalSize") Long totalSize,
			@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. "
			+ "When provided, this locale defines the language for upload service message responses.") @FormDataParam("locale") String locale,
			@io.swagger.annotations.ApiParam(value = "The string charset to download files. The parameter is "
			+ "only used with 'multipart' upload type. <br /> Values can be US-ASCII, ISO-8859-1 and UTF-8. ") @FormDataParam("charset") String charset, @Context SecurityContext securityContext)
					throws NotFoundException {
		// Forwards all eleven request values and the security context in declaration order. The
		// stream is neither read nor closed here, so any reading of the uploaded bytes happens
		// inside the delegate during this request. Values the documentation calls mandatory for
		// resumable uploads, such as uploadId or totalSize, are passed even when null.
		return delegate.projectsProjectIdFilesParentIdPost(projectId, parentId, fileInputStream, fileDetail, uploadType, uploadId, rangeStart,
				rangeEnd, totalSize, locale, charset, securityContext);
	}

	// Creates a folder called name under the folder identified by fileId; name and locale come
	// from the form-encoded body, the ids from the path. The path has four segments ending in the
	// literal "folder". It therefore never competes with the three-segment upload route, although
	// both are POST under /{projectId}/files.
	@POST
	@Path("/{projectId}/files/{fileId}/folder")
	@Consumes({ "application/x-www-form-urlencoded" })
	@Produces({ "application/json;" })
	@io.swagger.annotations.ApiOperation(value = "Create a folder.", notes = "", response = ProjectFile.class, tags = { "Project Files",
			"Projects" })
	@io.swagger.annotations.ApiResponses(value = {
			@io.swagger.annotations.ApiResponse(code = 201, message = "The new folder was succesfully created.", response = ProjectFile.class),
			@io.swagger.annotations.ApiResponse(code = 400, message = "If the name is empty or if the parent path is "
			+ "not a folder or if already exists another folder or file with the same name or if the supplied file's "
			+ "location is invalid.", response = ProjectFile.class),
			@io.swagger.annotations.ApiResponse(code = 404, message = "If the file or the project was not found", response = ProjectFile.class) })
	public Response projectsProjectIdFilesFileIdFolderPost(
			@io.swagger.annotations.ApiParam(value = "The ID of a project.", required = true) @PathParam("projectId") String projectId,
			@io.swagger.annotations.ApiParam(value = "The ID of a project file. The ID is the file path encoded in Base64. "
			+ "For example, the project file path \"dir/subdir/note.txt\" has the id \"ZGlyL3N1YmRpci9ub3RlLnR4dA==\".", required = true) @PathParam("fileId") String fileId,
			@io.swagger.annotations.ApiParam(value = "The name of the new folder to be created. "
			+ "This parameter is mandatory.", required = true) @FormParam("name") String name,
			@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. "
			+ "When provided, this locale defines the language for message responses.") @FormParam("locale") String locale, @Context SecurityContext securityContext)
					throws NotFoundException {
		// name is forwarded even when missing or empty, in which case it arrives as null or "".
		// The delegate decides the rejection and status code; nothing is checked before this call.
		return delegate.projectsProjectIdFilesFileIdFolderPost(projectId, fileId, name, locale, securityContext);
	}

	// Deletes the file or folder identified by fileId. The only extra input is the locale query
	// parameter, since no request body is read. This shares its path template with the download
	// GET and the upload POST, so the HTTP method alone decides which of the three handles a
	// request.
	@DELETE
	@Path("/{projectId}/files/{fileId}")
	@Produces({ "application/json;" })
	@io.swagger.annotations.ApiOperation(value = "Delete a file or a folder", notes = "Delete a file or a folder indentified by the fileId parameter. If successful, this method returns an empty response body.", response = void.class, tags = {
			"Project Files", "Projects" })
	@io.swagger.annotations.ApiResponses(value = {
			@io.swagger.annotations.ApiResponse(code = 204, message = "If the file or folder was deleted with success.", response = void.class),
			@io.swagger.annotations.ApiResponse(code = 400, message = "If the file's location is invalid.", response = void.class),
			@io.swagger.annotations.ApiResponse(code = 403, message = "If the authenticated user is not authorized to delete files (or folders) in the project.", response = void.class),
			@io.swagger.annotations.ApiResponse(code = 404, message = "If the file or the project was not found", response = void.class) })
	public Response projectsProjectIdFilesFileIdDelete(
			@io.swagger.annotations.ApiParam(value = "The ID of a project.", required = true) @PathParam("projectId") String projectId,
			@io.swagger.annotations.ApiParam(value = "The ID of a project file. The ID is the file path encoded in Base64. For "
			+ "example, the project file path \"dir/subdir/note.txt\" has the id \"ZGlyL3N1YmRpci9ub3RlLnR4dA==\".", required = true) @PathParam("fileId") String fileId,
			@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When "
			+ "provided, this locale defines the language for message responses.") @QueryParam("locale") String locale, @Context SecurityContext securityContext)
					throws NotFoundException {
		// Returns the delegate's Response as is, so the status (including an empty success body)
		// and any error status are chosen there. The caller's identity reaches the delegate only
		// through securityContext.
		return delegate.projectsProjectIdFilesFileIdDelete(projectId, fileId, locale, securityContext);
	}

	// Returns a direct download link for one file. compress is a Boolean wrapper without
	// @DefaultValue, so an omitted ?compress yields null rather than false. The delegate therefore
	// sees three states: null, true or false. The four-segment path ending in "link" is distinct
	// from the three-segment download path, so the two never collide.
	@GET
	@Path("/{projectId}/files/{fileId}/link")
	@Produces({ "application/json;" })
	@io.swagger.annotations.ApiOperation(value = "Returns a link directly to a file. This link bypasses the authentication webserver. Useful to downloading large files. This URL should not be used to display content directly in the browser. The link expires after 30 seconds. If need restart download, get again the link.", notes = "", response = SuccessfulGetFileIdLink.class, tags = {
			"Project Files", "Projects" })
	@io.swagger.annotations.ApiResponses(value = {
			@io.swagger.annotations.ApiResponse(code = 200, message = "A url that serves the media directly without authentication.", response = SuccessfulGetFileIdLink.class),
			@io.swagger.annotations.ApiResponse(code = 400, message = "If the *fileId* is invalid.", response = SuccessfulGetFileIdLink.class),
			@io.swagger.annotations.ApiResponse(code = 403, message = "If user can`t view the project metadata.", response = SuccessfulGetFileIdLink.class),
			@io.swagger.annotations.ApiResponse(code = 404, message = "Project or File not found", response = SuccessfulGetFileIdLink.class) })
	public Response projectsProjectIdFilesFileIdLinkGet(
			@io.swagger.annotations.ApiParam(value = "The ID of a project.", required = true) @PathParam("projectId") String projectId,
			@io.swagger.annotations.ApiParam(value = "The ID of a project file. The ID is the file path encoded in Base64. For example, the project file path \"dir/subdir/note.txt\" has the id \"ZGlyL3N1YmRpci9ub3RlLnR4dA==\".", required = true) @PathParam("fileId") String fileId,
			@io.swagger.annotations.ApiParam(value = "if true, returns the file in zip format") @QueryParam("compress") Boolean compress,
			@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses.") @QueryParam("locale") String locale,
			@Context SecurityContext securityContext)
					throws NotFoundException {
		// Forwards project id, file id, compression flag and locale. The SecurityContext gives the
		// delegate the authenticated principal to decide whether the caller may view the file.
		return delegate.projectsProjectIdFilesFileIdLinkGet(projectId, fileId, compress, locale, securityContext);
	}

	// Reads metadata for a file or folder. As with compress, showHiddenFiles has no @DefaultValue,
	// so omitting it passes null. The false default described to clients is not applied here; if
	// null is treated as false, that happens in the delegate.
	@GET
	@Path("/{projectId}/files/{fileId}/metadata")
	@Produces({ "application/json;" })
	@io.swagger.annotations.ApiOperation(value = "Retrieves file and folder metadata. To root folder, use the alias \"*root*\" for the fileId value.", notes = "", response = FileMetadata.class, tags = { "Project Files", "Projects" })
	@io.swagger.annotations.ApiResponses(value = {
			@io.swagger.annotations.ApiResponse(code = 200, message = "successful operation", response = FileMetadata.class),
			@io.swagger.annotations.ApiResponse(code = 400, message = "If the *fileId* is invalid.", response = FileMetadata.class),
			@io.swagger.annotations.ApiResponse(code = 403, message = "If user can`t view the project metadata.", response = FileMetadata.class),
			@io.swagger.annotations.ApiResponse(code = 404, message = "Project or File not found", response = FileMetadata.class) })
	public Response projectsProjectIdFilesFileIdMetadataGet(
			@io.swagger.annotations.ApiParam(value = "The ID of a project.", required = true) @PathParam("projectId") String projectId,
			@io.swagger.annotations.ApiParam(value = "The ID of a project file. The ID is the file path encoded in Base64. For example, "
			+ "the project file path \"dir/subdir/note.txt\" has the id \"ZGlyL3N1YmRpci9ub3RlLnR4dA==\".", required = true) @PathParam("fileId") String fileId,
			@io.swagger.annotations.ApiParam(value = "Determines if hidden files should be listed or not. It is not a mandatory parameter "
			+ "and the default value is false.") @QueryParam("showHiddenFiles") Boolean showHiddenFiles,
			@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided,"
			+ " this locale defines the language for message responses.") @QueryParam("locale") String locale, @Context SecurityContext securityContext)
					throws NotFoundException {
		// Forwards unchanged. The special alias for the root folder is not recognised here; fileId
		// is passed as the raw path segment, and the delegate interprets it.
		return delegate.projectsProjectIdFilesFileIdMetadataGet(projectId, fileId, showHiddenFiles, locale, securityContext);
	}

	// Builds a link for several files via GET. files is a List<String> query parameter:
	// ?files=a&files=b binds to ["a", "b"] in request order, and with no files parameter JAX-RS
	// supplies an empty list rather than null. GET /{projectId}/files/link also matches the
	// download template /{projectId}/files/{fileId}. The literal "link" has more literal
	// characters, so such requests land here, not in projectsProjectIdFilesFileIdGet.
	@GET
	@Path("/{projectId}/files/link")
	@Produces({ "application/json;" })
	@io.swagger.annotations.ApiOperation(value = "Returns a link directly to download multiple files. "
			+ "Because of URL size limitation, it's appropriate download multiple files by POST type operation.", notes = "Returns a link directly do download multiple files. "
					+ "This link bypasses the authentication webserver. Useful to downloading large content. "
					+ "This URL should not be used to display content directly in the browser. "
					+ "The link expires after 30 seconds. If need restart download, get again the link. "
					+ "**Because of URL size limitation, it's appropriate download multiple files by POST type operation.** ", response = SuccessfulGetFilesLink.class, tags = {
							"Project Files", "Projects" })
	@io.swagger.annotations.ApiResponses(value = {
			@io.swagger.annotations.ApiResponse(code = 200, message = "A url that serves the media directly without authentication.", response = SuccessfulGetFilesLink.class),
			@io.swagger.annotations.ApiResponse(code = 400, message = "Empty files parameter or if files parameter contains only empty strings", response = SuccessfulGetFilesLink.class),
			@io.swagger.annotations.ApiResponse(code = 403, message = "if user can`t view the project metadata.", response = SuccessfulGetFilesLink.class),
			@io.swagger.annotations.ApiResponse(code = 404, message = "Project or File not found", response = SuccessfulGetFilesLink.class) })
	public Response projectsProjectIdFilesLinkGet(
			@io.swagger.annotations.ApiParam(value = "The ID of a project.", required = true) @PathParam("projectId") String projectId,
			@io.swagger.annotations.ApiParam(value = "files's ids List to be downloaded together was ZIP.", required = true) @QueryParam("files") List<String> files,
			@io.swagger.annotations.ApiParam(value = "ZIP file name. Default value is \"Archive\"") @QueryParam("zipName") String zipName,
			@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When "
			+ "provided, this locale defines the language for message responses.") @QueryParam("locale") String locale,
			@Context SecurityContext securityContext) throws NotFoundException {
		// zipName is null when the client omits it; the documented default archive name is not
		// filled in here. Empty or blank entries in files are passed through for the delegate to
		// reject.
		return delegate.projectsProjectIdFilesLinkGet(projectId, files, zipName, locale, securityContext);
	}

	// POST variant of the multi-file link. files and locale are read from the form-encoded body,
	// but zipName still comes from the query string, so a client must put zipName in the URL even
	// when posting a form. POST /{projectId}/files/link also matches the upload template with
	// {parentId}. The literal segment wins, and the media types differ (form-urlencoded here,
	// multipart there).
	@POST
	@Path("/{projectId}/files/link")
	@Consumes({ "application/x-www-form-urlencoded" })
	@Produces({ "application/json;" })
	@io.swagger.annotations.ApiOperation(value = "Returns a link directly to download multiple files.", notes = "Returns a link directly do download multiple files. This link bypasses the authentication webserver. Useful to downloading large content. This URL should not be used to display content directly in the browser. The link expires after 30 seconds. If need restart download, get again the link.", response = SuccessfulGetFilesLink.class, tags = {
			"Project Files", "Projects" })
	@io.swagger.annotations.ApiResponses(value = {
			@io.swagger.annotations.ApiResponse(code = 200, message = "A url that serves the media directly without authentication.", response = SuccessfulGetFilesLink.class),
			@io.swagger.annotations.ApiResponse(code = 400, message = "Empty files parameter or if files parameter contains only empty strings", response = SuccessfulGetFilesLink.class),
			@io.swagger.annotations.ApiResponse(code = 403, message = "if user can`t view the project metadata.", response = SuccessfulGetFilesLink.class),
			@io.swagger.annotations.ApiResponse(code = 404, message = "Project or File not found", response = SuccessfulGetFilesLink.class) })
	public Response projectsProjectIdFilesLinkPost(
			@io.swagger.annotations.ApiParam(value = "The ID of a project.", required = true) @PathParam("projectId") String projectId,
			@io.swagger.annotations.ApiParam(value = "files's ids List to be downloaded together was ZIP.", required = true) @FormParam("files") List<String> files,
			@io.swagger.annotations.ApiParam(value = "ZIP file name. Default value is \"Archive\"") @QueryParam("zipName") String zipName,
			@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, "
					+ "this locale defines the language for message responses.") @FormParam("locale") String locale,
			@Context SecurityContext securityContext) throws NotFoundException {
		// Calls a separate delegate method from the GET variant, though the argument list has the
		// same shape. This lets the two entry points behave differently if the service chooses.
		return delegate.projectsProjectIdFilesLinkPost(projectId, files, zipName, locale, securityContext);
	}

	// Cancels a resumable upload session. The path has two literal segments and no project id, so
	// the session is identified only by uploadId, which binds to null if the form field is absent.
	// The locale is likewise a form field here rather than a query parameter.
	@POST
	@Path("/fileops/cancel_upload")
	@Produces({ "application/json;" })
	@io.swagger.annotations.ApiOperation(value = "Cancel a resumable session upload. This will clean all temporary file in the server.", notes = "", response = void.class, tags = { "Project Files" })
	@io.swagger.annotations.ApiResponses(value = {
			@io.swagger.annotations.ApiResponse(code = 200, message = "Deleted", response = void.class) })
	public Response projectsFileopsCancelUploadPost(
			@io.swagger.annotations.ApiParam(value = "Upload session Id. ") @FormParam("uploadId") String uploadId,
			@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, "
					+ "this locale defines the language for message responses.") @FormParam("locale") String locale,
			@Context SecurityContext securityContext) throws NotFoundException {
		// Forwards only the session id, locale and security context. Whether an unknown or null
		// uploadId is treated as success is decided by the delegate.
		return delegate.projectsFileopsCancelUploadPost(uploadId, locale, securityContext);
	}

	// Copies a file or folder, possibly between projects, since the source and target project ids
	// are separate form fields. fileName is optional and arrives as null when omitted. POST
	// requests with two segments only match the literal /fileops routes here, so this cannot be
	// confused with a per-project endpoint.
	@POST
	@Path("/fileops/copy")
	@Consumes({ "application/x-www-form-urlencoded" })
	@Produces({ "application/json;" })
	@io.swagger.annotations.ApiOperation(value = "Copy a file or a folder to another path in the same project or a different one.", notes = "The source path can be a file or a folder. If the source path is folder, its content will be copied too. The target path must be a folder. If the target path is empty, the copy will be done into project root.", response = ProjectFile.class, tags = {
			"Project Files" })
	@io.swagger.annotations.ApiResponses(value = {
			@io.swagger.annotations.ApiResponse(code = 200, message = "If the operation is completed with success.", response = ProjectFile.class),
			@io.swagger.annotations.ApiResponse(code = 400, message = "An invalid copy operation was attempted. For examples, "
			+ "if a mandatory parameter is empty or if the target file is not a folder or if already exists a file or folder "
			+ "with the same name in the target folder or if the copy operation results a infinite loop or if the *sourceFileId*_/_*targetFileId* "
			+ "supplied is invalid.", response = ProjectFile.class),
			@io.swagger.annotations.ApiResponse(code = 403, message = "if the authenticated user is not authorized to read in the "
			+ "source project or to write in the target project.", response = ProjectFile.class),
			@io.swagger.annotations.ApiResponse(code = 404, message = "If the source file or the target folder was not found.", response = ProjectFile.class) })
	public Response projectsFileopsCopyPost(
			@io.swagger.annotations.ApiParam(value = "The Id of the source project. The ID is encoded in Base64.", required = true) @FormParam("sourceProjectId") String sourceProjectId,
			@io.swagger.annotations.ApiParam(value = "The Id of the file or folder to be copied. The ID is encoded in Base64.", required = true) @FormParam("sourceFileId") String sourceFileId,
			@io.swagger.annotations.ApiParam(value = "the Id of the target project. The ID is encoded in Base64.", required = true) @FormParam("targetProjectId") String targetProjectId,
			@io.swagger.annotations.ApiParam(value = "The Id of the folder in the target project. The target path *root* maps to the project root folder, otherwise, the ID is encoded in Base64.", required = true) @FormParam("targetDirectoryId") String targetDirectoryId,
			@io.swagger.annotations.ApiParam(value = "The name of the file in the target folder. "
					+ "If a file with this name already exists, the new file will not be copied over it.") @FormParam("fileName") String fileName,
			@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. "
					+ "When provided, this locale defines the language for message responses.") @FormParam("locale") String locale,
			@Context SecurityContext securityContext) throws NotFoundException {
		// Source and target values are all plain Strings, so the compiler cannot catch a
		// reordering. Swapping sourceProjectId with targetProjectId in this call would silently
		// reverse the copy direction. The order must match the delegate's parameter list exactly.
		return delegate.projectsFileopsCopyPost(sourceProjectId, sourceFileId, targetProjectId, targetDirectoryId, fileName, locale,
				securityContext);
	}

	// Moves a file or folder, possibly between projects. The target folder is bound from the form
	// field targetFileId, whereas the copy endpoint binds targetDirectoryId. A client sending the
	// copy field name here would deliver null for the target. There is no fileName field, so the
	// moved entry cannot be given a new name through this call.
	@POST
	@Path("/fileops/move")
	@Consumes({ "application/x-www-form-urlencoded" })
	@Produces({ "application/json;" })
	@io.swagger.annotations.ApiOperation(value = "Move a file or a folder to another path in the same "
			+ "project or a different one.", notes = "The source path can be a file or a folder. "
					+ "If the source path is folder, its content will be moved too. The target "
					+ "path must be a folder. If the target path is empty, the move will be done into project root.", response = ProjectFile.class, tags = {
							"Project Files" })
	@io.swagger.annotations.ApiResponses(value = {
			@io.swagger.annotations.ApiResponse(code = 200, message = "If the operation is completed with success.", response = ProjectFile.class),
			@io.swagger.annotations.ApiResponse(code = 400, message = "An invalid move operation was attempted. For examples, "
			+ "if a mandatory parameter is empty or if the target file is not a folder or if already exists a file or "
			+ "folder with the same name in the target folder or if the move operation results a infinite loop or if the "
			+ "*sourceFileId*_/_*targetFileId* supplied is invalid.", response = ProjectFile.class),
			@io.swagger.annotations.ApiResponse(code = 403, message = "if the authenticated user is not authorized to write in the source "
					+ "project or to write in the target project.", response = ProjectFile.class),
			@io.swagger.annotations.ApiResponse(code = 404, message = "If the source file or the target folder was not found.", response = ProjectFile.class) })
	public Response projectsFileopsMovePost(
			@io.swagger.annotations.ApiParam(value = "The Id of the source project. The ID is encoded in Base64.", required = true) @FormParam("sourceProjectId") String sourceProjectId,
			@io.swagger.annotations.ApiParam(value = "The Id of the file or folder to be copied. The ID is encoded in Base64.", required = true) @FormParam("sourceFileId") String sourceFileId,
			@io.swagger.annotations.ApiParam(value = "the Id of the target project. The ID is encoded in Base64.", required = true) @FormParam("targetProjectId") String targetProjectId,
			@io.swagger.annotations.ApiParam(value = "The Id of the folder in the target project. The target path *root* maps to the project root folder, otherwise, the ID is encoded in Base64.", required = true) @FormParam("targetFileId") String targetFileId,
			@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. "
					+ "When provided, this locale defines the language for message responses.") @FormParam("locale") String locale,
			@Context SecurityContext securityContext) throws NotFoundException {
		// Forwards source project, source file, target project and target folder in that order. As
		// with copy, all four are Strings, so only the argument order keeps source and target
		// apart.
		return delegate.projectsFileopsMovePost(sourceProjectId, sourceFileId, targetProjectId, targetFileId, locale, securityContext);
	}

	// Renames a file or folder. Unlike the per-project file routes, projectId and fileId come from
	// the form body rather than the URL path, so the request path is the same for every project.
	@POST
	@Path("/fileops/rename")
	@Consumes({ "application/x-www-form-urlencoded" })
	@Produces({ "application/json;" })
	@io.swagger.annotations.ApiOperation(value = "Rename a file or a folder.", notes = "This endpoint rename a file or a folder of a project.", response = ProjectFile.class, tags = {
			"Project Files" })
	@io.swagger.annotations.ApiResponses(value = {
			@io.swagger.annotations.ApiResponse(code = 200, message = "If the operation is completed with success.", response = ProjectFile.class),
			@io.swagger.annotations.ApiResponse(code = 400, message = "An invalid copy operation was attempted. For examples, "
			+ "if a mandatory parameter is empty or if one of the parameters *fileId*_/_*name* supplied is invalid.", response = ProjectFile.class),
			@io.swagger.annotations.ApiResponse(code = 403, message = "if the authenticated user is not authorized to read in the source "
					+ "project or to write in the target project.", response = ProjectFile.class),
			@io.swagger.annotations.ApiResponse(code = 404, message = "If the source or the target were not found.", response = ProjectFile.class) })
	public Response projectsFileopsRenamePost(
			@io.swagger.annotations.ApiParam(value = "The Id of the project. The ID is encoded in Base64.", required = true) @FormParam("projectId") String projectId,
			@io.swagger.annotations.ApiParam(value = "The Id of the file or folder to be renamed. The ID is encoded in Base64.", required = true) @FormParam("fileId") String fileId,
			@io.swagger.annotations.ApiParam(value = "The new name.", required = true) @FormParam("name") String name,
			@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses.") @FormParam("locale") String locale,
			@Context SecurityContext securityContext) throws NotFoundException {
		// Passes the new name unchecked; an empty or null name is forwarded for the delegate to
		// reject.
		return delegate.projectsFileopsRenamePost(projectId, fileId, name, locale, securityContext);
	}

	// Downloads one file as application/octet-stream. compress binds to null when absent, and
	// charset is a free string whose accepted values are not checked here. GET on this template
	// competes with the link endpoint for the segment "link": a request for .../files/link is
	// routed to projectsProjectIdFilesLinkGet instead.
	@GET
	@Path("/{projectId}/files/{fileId}")
	@Produces({ "application/octet-stream" })
	@io.swagger.annotations.ApiOperation(value = "Downloads a file.", notes = "", response = void.class, tags = { "Project Files", "Projects" })
	@io.swagger.annotations.ApiResponses(value = {
			@io.swagger.annotations.ApiResponse(code = 200, message = "The specified file's contents", response = void.class),
			@io.swagger.annotations.ApiResponse(code = 400, message = "If it was supplied an invalid *projectId* or *fileId*.", response = void.class),
			@io.swagger.annotations.ApiResponse(code = 403, message = "If the user can`t view this file", response = void.class),
			@io.swagger.annotations.ApiResponse(code = 404, message = "If File Not Found.", response = void.class) })
	public Response projectsProjectIdFilesFileIdGet(
			@io.swagger.annotations.ApiParam(value = "The ID of a project.", required = true) @PathParam("projectId") String projectId,
			@io.swagger.annotations.ApiParam(value = "The ID of a project file. The ID is the file path encoded in Base64. "
					+ "For example, the project file path \"dir/subdir/note.txt\" has the id \"ZGlyL3N1YmRpci9ub3RlLnR4dA==\".", required = true) @PathParam("fileId") String fileId,
			@io.swagger.annotations.ApiParam(value = "if true, returns the file in zip format") @QueryParam("compress") Boolean compress,
			@io.swagger.annotations.ApiParam(value = "The string charset response type parameter to download a file as text. Acceptable charsets are utf-8, iso-8859-1 and us-ascii. ") @QueryParam("charset") String charset,
			@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, "
					+ "this locale defines the language for message responses.") @QueryParam("locale") String locale, @Context SecurityContext securityContext)
							throws NotFoundException {
		// The response entity, headers and status come entirely from the delegate. This method
		// adds no content type handling beyond the declared octet-stream media type.
		return delegate.projectsProjectIdFilesFileIdGet(projectId, fileId, compress, charset, locale, securityContext);
	}

	// Downloads several files of a project at once as application/octet-stream. files follows the
	// same binding rule as the link endpoints: repeated ?files= values keep their order, and a
	// request with none yields an empty list.
	@GET
	@Path("/{projectId}/files")
	@Produces({ "application/octet-stream" })
	@io.swagger.annotations.ApiOperation(value = "Downloads multiple file", notes = "", response = void.class, tags = { "Project Files",
			"Projects" })
	@io.swagger.annotations.ApiResponses(value = {
			@io.swagger.annotations.ApiResponse(code = 200, message = "The specified file's contents", response = void.class),
			@io.swagger.annotations.ApiResponse(code = 400, message = "invalid *projectId* supplied", response = void.class),
			@io.swagger.annotations.ApiResponse(code = 403, message = "if the user can`t view this file", response = void.class),
			@io.swagger.annotations.ApiResponse(code = 404, message = "If some file Not Found.", response = void.class) })
	public Response projectsProjectIdFilesGet(
			@io.swagger.annotations.ApiParam(value = "files's ids List to be downloaded together was ZIP.", required = true) @QueryParam("files") List<String> files,
			@io.swagger.annotations.ApiParam(value = "The ID of a project.", required = true) @PathParam("projectId") String projectId,
			@io.swagger.annotations.ApiParam(value = "ZIP file name. Default value is \"Archive\"") @QueryParam("zipName") String zipName,
			@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses.") @QueryParam("locale") String locale,
			@Context SecurityContext securityContext) throws NotFoundException {
		// Here files is passed before projectId, matching this method's own parameter order,
		// whereas the other per-project calls pass projectId first. Keeping this order aligned
		// with the delegate signature matters because both are compile-time different types only
		// for files.
		return delegate.projectsProjectIdFilesGet(files, projectId, zipName, locale, securityContext);
	}

	// Revokes a user's team membership. Both identifiers come from the path, and the locale comes
	// from the query string. This shares its template with the member GET and PUT, so only the
	// HTTP method separates the three operations.
	@DELETE
	@Path("/{projectId}/members/{userId}")
	@Produces({ "application/json;" })
	@io.swagger.annotations.ApiOperation(value = "Remove a member from a project team", notes = "This endpoint revokes a team membership for a user who is currently a project member. This method is idempotent and can be called multiple times with the same parameters. Revoking team membership for a user who is not currently a team member is considered success. If successful this method returns an empty response body.", response = void.class, tags = {
			"Projects", "Project Members" })
	@io.swagger.annotations.ApiResponses(value = {
			@io.swagger.annotations.ApiResponse(code = 204, message = "successful operation", response = void.class),
			@io.swagger.annotations.ApiResponse(code = 400, message = "if the user provided in the userId parameter does not exist.", response = void.class),
			@io.swagger.annotations.ApiResponse(code = 403, message = "if the authenticated user is not authorized to do this operation", response = void.class) })
	public Response projectsProjectIdMembersUserIdDelete(
			@io.swagger.annotations.ApiParam(value = "The ID of a project.", required = true) @PathParam("projectId") String projectId,
			@io.swagger.annotations.ApiParam(value = "The ID of an user.", required = true) @PathParam("userId") String userId,
			@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When"
			+ " provided, this locale defines the language for message responses.") @QueryParam("locale") String locale, @Context SecurityContext securityContext)
					throws NotFoundException {
		// Forwards unchanged. The idempotent behaviour described for clients, such as success for
		// a user who is not a member, depends entirely on the delegate.
		return delegate.projectsProjectIdMembersUserIdDelete(projectId, userId, locale, securityContext);
	}

	// Reads one team member's access level. It takes no body and no filtering parameters beyond
	// locale.
	@GET
	@Path("/{projectId}/members/{userId}")
	@Produces({ "application/json;" })
	@io.swagger.annotations.ApiOperation(value = "Get the information about a member of a project team.", notes = "This endpoint responses the access level of an user that is a project member.", response = TeamMember.class, tags = {
			"Projects", "Project Members" })
	@io.swagger.annotations.ApiResponses(value = {
			@io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation.", response = TeamMember.class),
			@io.swagger.annotations.ApiResponse(code = 400, message = "if the user provided in the userId parameter does not exist.", response = TeamMember.class),
			@io.swagger.annotations.ApiResponse(code = 403, message = "if the authenticated user is not authorized to do this operation", response = TeamMember.class),
			@io.swagger.annotations.ApiResponse(code = 404, message = "the user is not a project member", response = TeamMember.class) })
	public Response projectsProjectIdMembersUserIdGet(
			@io.swagger.annotations.ApiParam(value = "The ID of a project.", required = true) @PathParam("projectId") String projectId,
			@io.swagger.annotations.ApiParam(value = "The ID of an user.", required = true) @PathParam("userId") String userId,
			@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. "
			+ "When provided, this locale defines the language for message responses.") @QueryParam("locale") String locale, @Context SecurityContext securityContext)
					throws NotFoundException {
		// Returns the delegate's Response directly; the not-a-member and unknown-user cases are
		// told apart there.
		return delegate.projectsProjectIdMembersUserIdGet(projectId, userId, locale, securityContext);
	}

	// Sets a member's access level. editable has @DefaultValue("false"), so unlike compress or
	// showHiddenFiles it is never null. A body of locale=en binds editable=false, and
	// editable=true binds true. Boolean conversion in JAX-RS goes through Boolean.valueOf, so any
	// other text, for example editable=yes, also binds false rather than failing.
	@PUT
	@Path("/{projectId}/members/{userId}")
	@Consumes({ "application/x-www-form-urlencoded" })
	@Produces({ "application/json;" })
	@io.swagger.annotations.ApiOperation(value = "Updates the access level of an user as a project team member. If the user is not part of the project members, he/she is added as the result of the operation.", notes = "This endpoit changes the access level of an user that is a project member. On success, method returns a response body with the access level of the user provided in the userId parameter. This method is idempotent and can be called multiple times with the same parameters.", response = TeamMember.class, tags = {
			"Projects", "Project Members" })
	@io.swagger.annotations.ApiResponses(value = {
			@io.swagger.annotations.ApiResponse(code = 200, message = "successful operation", response = TeamMember.class),
			@io.swagger.annotations.ApiResponse(code = 400, message = "if the user provided in the userId parameter does "
			+ "not exist or if the user is the project owner.", response = TeamMember.class),
			@io.swagger.annotations.ApiResponse(code = 403, message = "if the authenticated user is not authorized to do "
			+ "this operation", response = TeamMember.class) })
	public Response projectsProjectIdMembersUserIdPut(
			@io.swagger.annotations.ApiParam(value = "The ID of a project.", required = true) @PathParam("projectId") String projectId,
			@io.swagger.annotations.ApiParam(value = "The ID of an user.", required = true) @PathParam("userId") String userId,
			@io.swagger.annotations.ApiParam(value = "If false, the user can only read the project. "
			+ "If true, the user can read and write the project content. The default is false.", defaultValue = "false") @DefaultValue("false") @FormParam("editable") Boolean editable,
			@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. "
			+ "When provided, this locale defines the language for message responses.") @FormParam("locale") String locale, @Context SecurityContext securityContext)
					throws NotFoundException {
		// Forwards the resolved editable flag. Because of the default above, the delegate cannot
		// tell an omitted flag from an explicit false.
		return delegate.projectsProjectIdMembersUserIdPut(projectId, userId, editable, locale, securityContext);
	}

	// Lists the members of one project. The only inputs are the project id from the path and the
	// locale from the query string.
	@GET
	@Path("/{projectId}/members")
	@Produces({ "application/json;" })
	@io.swagger.annotations.ApiOperation(value = "List the team members of a project", notes = "", response = TeamMember.class, responseContainer = "List", tags = {
			"Projects", "Project Members" })
	@io.swagger.annotations.ApiResponses(value = {
			@io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation.", response = TeamMember.class, responseContainer = "List"),
			@io.swagger.annotations.ApiResponse(code = 403, message = "if the user can`t access this project", response = TeamMember.class, responseContainer = "List") })
	public Response projectsProjectIdMembersGet(
			@io.swagger.annotations.ApiParam(value = "The ID of a project.", required = true) @PathParam("projectId") String projectId,
			@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, "
				+ "this locale defines the language for message responses.") @QueryParam("locale") String locale, @Context SecurityContext securityContext)
						throws NotFoundException {
		// Forwards unchanged; access checks for the project belong to the delegate.
		return delegate.projectsProjectIdMembersGet(projectId, locale, securityContext);
	}

	// Fetches one project. Requests to /projects/pages and /projects/permissions never arrive
	// here, because the literal templates of those endpoints win the match.
	@GET
	@Path("/{projectId}")
	@Produces({ "application/json;" })
	@io.swagger.annotations.ApiOperation(value = "Find a project by its ID", notes = "This endpoint returns a project by its ID. The ID is encoded in Base64.", response = Project.class, tags = {
			"Projects" })
	@io.swagger.annotations.ApiResponses(value = {
			@io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation", response = Project.class),
			@io.swagger.annotations.ApiResponse(code = 404, message = "Project not found.", response = Project.class) })
	public Response projectsProjectIdGet(
			@io.swagger.annotations.ApiParam(value = "The ID of a project.", required = true) @PathParam("projectId") String projectId,
			@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided,"
			+ " this locale defines the language for message responses.") @QueryParam("locale") String locale, @Context SecurityContext securityContext)
					throws NotFoundException {
		// Forwards the raw projectId path segment; no decoding of the id happens here.
		return delegate.projectsProjectIdGet(projectId, locale, securityContext);
	}

	// Updates a project. locale is read from the query string, while description, type and
	// visibility come from the form body. visibility lists allowable values only in the
	// documentation, so any string, including null, is forwarded unchecked.
	@PUT
	@Path("/{projectId}")
	@Consumes({ "application/x-www-form-urlencoded" })
	@Produces({ "application/json;" })
	@io.swagger.annotations.ApiOperation(value = "Update an existing project", notes = "This endpoint allows a project update by the authenticated user. The ID is encoded in Base64. On success, method returns 200 with the updated project.", response = Project.class, tags = {
			"Projects" })
	@io.swagger.annotations.ApiResponses(value = {
			@io.swagger.annotations.ApiResponse(code = 200, message = "Updated", response = Project.class),
			@io.swagger.annotations.ApiResponse(code = 400, message = "if the requisition does not contain at least one of the parameters description "
			+ "or visbility; or if the visibility parameter is not valid. ", response = Project.class),
			@io.swagger.annotations.ApiResponse(code = 403, message = "if the authenticated user is not authorized to update this project.", response = Project.class),
			@io.swagger.annotations.ApiResponse(code = 404, message = "if the project with the ID provided was not found.", response = Project.class) })
	public Response projectsProjectIdPut(
			@io.swagger.annotations.ApiParam(value = "The ID of a project.", required = true) @PathParam("projectId") String projectId,
			@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, "
					+ "this locale defines the language for message responses.") @QueryParam("locale") String locale,
			@io.swagger.annotations.ApiParam(value = "The description of the project.") @FormParam("description") String description,
			@io.swagger.annotations.ApiParam(value = "") @FormParam("type") String type,
			@io.swagger.annotations.ApiParam(value = "The visibility of the project.", allowableValues = "private, public_ro, public_rw, selective") @FormParam("visibility") String visibility,
			@Context SecurityContext securityContext) throws NotFoundException {
		// The argument order places locale before the form fields, mirroring this method's
		// signature; the delegate must declare the same order, or values land in the wrong fields.
		return delegate.projectsProjectIdPut(projectId, locale, description, type, visibility, securityContext);
	}

	// Deletes a project given by the path id. Only locale is read from the query string.
	@DELETE
	@Path("/{projectId}")
	@Produces({ "application/json;" })
	@io.swagger.annotations.ApiOperation(value = "Deletes a project by ID.", notes = "This endpoint permanently deletes a project by its ID. The currently authenticated user must own the project. The ID is encoded in Base64. If successful, this operation returns an empty response body.", response = void.class, tags = {
			"Projects" })
	@io.swagger.annotations.ApiResponses(value = {
			@io.swagger.annotations.ApiResponse(code = 204, message = "Successful operation", response = void.class),
			@io.swagger.annotations.ApiResponse(code = 404, message = "Project not found", response = void.class) })
	public Response projectsProjectIdDelete(
			@io.swagger.annotations.ApiParam(value = "The ID of a project.", required = true) @PathParam("projectId") String projectId,
			@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, "
			+ "this locale defines the language for message responses.") @QueryParam("locale") String locale, @Context SecurityContext securityContext)
					throws NotFoundException {
		// Forwards unchanged. Ownership of the project is not checked here; whether the caller may
		// delete it is decided by the delegate from securityContext.
		return delegate.projectsProjectIdDelete(projectId, locale, securityContext);
	}

	// Lists projects at the bare base path, since no method-level @Path is set. subset falls back
	// to "all" through @DefaultValue when omitted, but onlyEditable and name have no default and
	// arrive as null. Values of subset outside the documented list are not rejected here.
	@GET
	@Produces({ "application/json;" })
	@io.swagger.annotations.ApiOperation(value = "Get a list of projects accessible by the authenticated user.", notes = "This endpoint return a list of projects. Requests accept filters to limit the projects "
			+ "in the result. The filters combine one or more parameters provided in the request.", response = Project.class, responseContainer = "List", tags = {
					"Projects" })
	@io.swagger.annotations.ApiResponses(value = {
			@io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation.", response = Project.class, responseContainer = "List"),
			@io.swagger.annotations.ApiResponse(code = 400, message = "Invalid *subset* supplied.", response = Project.class, responseContainer = "List") })
	public Response projectsGet(
			@io.swagger.annotations.ApiParam(value = "Filter projects which names contain the value passed through this parameter.") @QueryParam("name") String name,
			@io.swagger.annotations.ApiParam(value = "Filter projects based on its ownership: *all* to return all projects that "
					+ "current user has access, *shared* to return the projects created by other users but shared with the current user and "
					+ "*my* to return all the projects owned by the current user. ", allowableValues = "shared, my, all", defaultValue = "all") @DefaultValue("all") @QueryParam("subset") String subset,
			@io.swagger.annotations.ApiParam(value = "Filter projects that the authenticated user can edit.") @QueryParam("onlyEditable") Boolean onlyEditable,
			@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, "
					+ "this locale defines the language for message responses.") @QueryParam("locale") String locale, @Context SecurityContext securityContext)
							throws NotFoundException {
		// Forwards the filters as bound. A null onlyEditable stays null, so treating it as "no
		// filter" is up to the delegate.
		return delegate.projectsGet(name, subset, onlyEditable, locale, securityContext);
	}

	// Creates a project via POST on the bare base path. All five fields, including locale, come
	// from the form body; name is forwarded even when absent or empty.
	@POST
	@Consumes({ "application/x-www-form-urlencoded" })
	@Produces({ "application/json;" })
	@io.swagger.annotations.ApiOperation(value = "Create a new project.", notes = "This endpoint create a new project. The name of the new project is mandatory. "
					+ "The response is the information about the new project created.", response = Project.class, responseContainer = "List", tags = {
							"Projects" })
	@io.swagger.annotations.ApiResponses(value = {
			@io.swagger.annotations.ApiResponse(code = 201, message = "The new project was succesfully created.", response = Project.class, responseContainer = "List"),
			@io.swagger.annotations.ApiResponse(code = 400, message = "If the name is empty or if the user already has a project with the same name", response = Project.class, responseContainer = "List"),
			@io.swagger.annotations.ApiResponse(code = 415, message = "Unsupported Media Type", response = Project.class, responseContainer = "List") })
	public Response projectsPost(
			@io.swagger.annotations.ApiParam(value = "The name of the new project to be created. This parameter is mandatory.", required = true) @FormParam("name") String name,
			@io.swagger.annotations.ApiParam(value = "The description of the new project.") @FormParam("description") String description,
			@io.swagger.annotations.ApiParam(value = "The type of the new project") @FormParam("type") String type,
			@io.swagger.annotations.ApiParam(value = "The visibility of the project.", allowableValues = "private, public_ro, public_rw, selective") @FormParam("visibility") String visibility,
			@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses.") @FormParam("locale") String locale,
			@Context SecurityContext securityContext) throws NotFoundException {
		// Returns whatever the delegate builds. Whether duplicate names for the same user are
		// refused is decided there, as nothing is checked in this method.
		return delegate.projectsPost(name, description, type, visibility, locale, securityContext);
	}

	// Paginated project list. page defaults to 0 and perPage to 10 through @DefaultValue. A
	// non-numeric value such as ?page=abc fails Integer conversion in JAX-RS and is answered with
	// 404 before this method runs, so the delegate only sees integers. Negative or zero values
	// such as perPage=0 still pass through unchecked.
	@GET
	@Path("/pages")
	@Produces({ "application/json;" })
	@io.swagger.annotations.ApiOperation(value = "Get a list of projects accessible by the authenticated user in a pagination structure.", notes = "This endpoint return a list of projects in a pagination structure. Requests accept filters to limit the projects "
			+ "in the result. The filters combine one or more parameters provided in the request.", response = ProjectPaginatedResponse.class, tags = {
					"Projects" })
	@io.swagger.annotations.ApiResponses(value = {
			@io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation.", response = ProjectPaginatedResponse.class),
			@io.swagger.annotations.ApiResponse(code = 204, message = "There are no projects.", response = ProjectPaginatedResponse.class),
			@io.swagger.annotations.ApiResponse(code = 400, message = "Invalid *subset*, *page* or *perPage* supplied.", response = ProjectPaginatedResponse.class) })
	public Response projectsPagesGet(
			@io.swagger.annotations.ApiParam(value = "Filter projects which names contain the value passed through this parameter.") @QueryParam("name") String name,
			@io.swagger.annotations.ApiParam(value = "Filter projects based on its ownership: *all* to return all projects that "
					+ "current user has access, *shared* to return the projects created by other users but shared with the current user and "
					+ "*my* to return all the projects owned by the current user. ", allowableValues = "shared, my, all", defaultValue = "all") @DefaultValue("all") @QueryParam("subset") String subset,
			@io.swagger.annotations.ApiParam(value = "Filter projects that the authenticated user can edit.") @QueryParam("onlyEditable") Boolean onlyEditable,
			@io.swagger.annotations.ApiParam(value = "The index of a page returned in the paginated response from an endpoint.", defaultValue = "0") @DefaultValue("0") @QueryParam("page") Integer page,
			@io.swagger.annotations.ApiParam(value = "The quantity of elements on a page of a paginated response.", defaultValue = "10") @DefaultValue("10") @QueryParam("perPage") Integer perPage,
			@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses.") @QueryParam("locale") String locale,
			@Context SecurityContext securityContext) throws NotFoundException {
		// Forwards filters and paging values in signature order. name and onlyEditable are null
		// when absent, exactly as in projectsGet.
		return delegate.projectsPagesGet(name, subset, onlyEditable, page, perPage, locale, securityContext);
	}

	// Returns the ids of projects the caller can access. Its literal path wins over /{projectId},
	// so /projects/permissions never reaches projectsProjectIdGet.
	@GET
	@Path("/permissions")
	@Produces({ "application/json;" })
	@io.swagger.annotations.ApiOperation(value = "Get a list of project ids accessible by the authenticated user.", notes = "This endpoint return a list of project ids.", response = String.class, responseContainer = "List", tags = {
			"Projects" })
	@io.swagger.annotations.ApiResponses(value = {
			@io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation.", response = String.class, responseContainer = "List") })
	public Response projectsPermissionsGet(
			@io.swagger.annotations.ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses.") @QueryParam("locale") String locale,
			@Context SecurityContext securityContext) throws NotFoundException {
		// Passes only the locale and security context; the caller's identity alone determines
		// which ids the delegate returns.
		return delegate.projectsPermissionsGet(locale, securityContext);
	}
}
