/*
 * Declares the contract for the project REST operations: listing and paging projects, creating,
 * updating and deleting them, team membership, file metadata, downloads, download links, uploads,
 * and file copy, move, rename and folder creation. Every method takes the request's locale string
 * and the JAX-RS SecurityContext, returns a ready-built Response, and may throw NotFoundException.
 * ProjectsApiServiceFactory hands out a shared ProjectsApiServiceImpl as the implementation.
 * ProjectApiServiceNewGenerationImpl forwards each method to its own instance of that same class.
 */
package ibase.rest.api.project.v2;

import java.io.InputStream;
import java.util.List;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.glassfish.jersey.media.multipart.FormDataContentDisposition;

public abstract class ProjectsApiService {

	/**
	 * The upload is identified by its id alone, with no project or folder argument.
	 */
	public abstract Response projectsFileopsCancelUploadPost(String uploadId, String locale,
			SecurityContext securityContext) throws NotFoundException;

	/**
	 * Copy names the destination by a directory id plus a new fileName. Move, below, takes a
	 * targetFileId and no name, so the two signatures are not interchangeable.
	 */
	public abstract Response projectsFileopsCopyPost(String sourceProjectId, String sourceFileId,
			String targetProjectId, String targetDirectoryId, String fileName, String locale,
			SecurityContext securityContext) throws NotFoundException;

	public abstract Response projectsFileopsMovePost(String sourceProjectId, String sourceFileId,
			String targetProjectId, String targetFileId, String locale, SecurityContext securityContext)
			throws NotFoundException;

	public abstract Response projectsFileopsRenamePost(String projectId, String fileId, String name, String locale,
			SecurityContext securityContext) throws NotFoundException;

	public abstract Response projectsGet(String name, String subset, Boolean onlyEditable, String locale,
			SecurityContext securityContext) throws NotFoundException;

	/**
	 * Repeats the filters of projectsGet and adds page and perPage as nullable Integers.
	 */
	public abstract Response projectsPagesGet(String name, String subset, Boolean onlyEditable, Integer page,
			Integer perPage, String locale, SecurityContext securityContext) throws NotFoundException;

	public abstract Response projectsPermissionsGet(String locale, SecurityContext securityContext)
			throws NotFoundException;

	/**
	 * visibility travels as a String here, while the adapter layer uses SharingType, whose values
	 * print as their constant names, for example PUBLIC_RO.
	 */
	public abstract Response projectsPost(String name, String description, String type, String visibility, String locale,
			SecurityContext securityContext) throws NotFoundException;

	public abstract Response projectsProjectIdDelete(String projectId, String locale, SecurityContext securityContext)
			throws NotFoundException;

	public abstract Response projectsProjectIdFilesFileIdDelete(String projectId, String fileId, String locale,
			SecurityContext securityContext) throws NotFoundException;

	public abstract Response projectsProjectIdFilesFileIdFolderPost(String projectId, String fileId, String name,
			String locale, SecurityContext securityContext) throws NotFoundException;

	public abstract Response projectsProjectIdFilesFileIdGet(String projectId, String fileId, Boolean compress,
			String charset, String locale, SecurityContext securityContext) throws NotFoundException;

	public abstract Response projectsProjectIdFilesFileIdLinkGet(String projectId, String fileId, Boolean compress,
			String locale, SecurityContext securityContext) throws NotFoundException;

	public abstract Response projectsProjectIdFilesFileIdMetadataGet(String projectId, String fileId,
			Boolean showHiddenFiles, String locale, SecurityContext securityContext) throws NotFoundException;

	/**
	 * Unlike the two link variants below, this method takes the file list before projectId.
	 * LinksApi calls the implementation with this order when it forwards ids decoded from a token.
	 */
	public abstract Response projectsProjectIdFilesGet(List<String> files, String projectId, String zipName,
			String locale, SecurityContext securityContext) throws NotFoundException;

	public abstract Response projectsProjectIdFilesLinkGet(String projectId, List<String> files, String zipName,
			String locale, SecurityContext securityContext) throws NotFoundException;

	public abstract Response projectsProjectIdFilesLinkPost(String projectId, List<String> files, String zipName,
			String locale, SecurityContext securityContext) throws NotFoundException;

	/**
	 * The upload carries the multipart stream and its disposition, plus uploadType, uploadId and
	 * the nullable Long values rangeStart, rangeEnd and totalSize.
	 */
	public abstract Response projectsProjectIdFilesParentIdPost(String projectId, String parentId,
			InputStream fileInputStream, FormDataContentDisposition fileDetail, String uploadType, String uploadId,
			Long rangeStart, Long rangeEnd, Long totalSize, String locale, String charset,
			SecurityContext securityContext) throws NotFoundException;

	public abstract Response projectsProjectIdGet(String projectId, String locale, SecurityContext securityContext)
			throws NotFoundException;

	public abstract Response projectsProjectIdMembersGet(String projectId, String locale,
			SecurityContext securityContext) throws NotFoundException;

	public abstract Response projectsProjectIdMembersUserIdDelete(String projectId, String userId, String locale,
			SecurityContext securityContext) throws NotFoundException;

	public abstract Response projectsProjectIdMembersUserIdGet(String projectId, String userId, String locale,
			SecurityContext securityContext) throws NotFoundException;

	public abstract Response projectsProjectIdMembersUserIdPut(String projectId, String userId, Boolean editable,
			String locale, SecurityContext securityContext) throws NotFoundException;

	/**
	 * locale comes second here, before description, type and visibility, whereas in projectsPost
	 * it follows them. Swapped arguments still compile because all of them are Strings.
	 */
	public abstract Response projectsProjectIdPut(String projectId, String locale, String description, String type,
			String visibility, SecurityContext securityContext) throws NotFoundException;
}
