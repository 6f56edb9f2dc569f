/*
 * Declares the project and file operations of a REST API as abstract methods for a concrete
 * subclass to implement. Each method takes the request's parameters plus a locale string and the
 * caller's JAX-RS SecurityContext, and returns a Response whose status and body the implementation
 * builds. The operations cover projects, their members, and files: copy, move, rename, folder
 * creation, metadata, downloads, links and uploads. The class holds no state and needs no call
 * order. Every method declares this package's NotFoundException.
 */
package ibase.rest.api.project.v1;

import java.io.InputStream;
import java.util.List;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.glassfish.jersey.media.multipart.FormDataContentDisposition;

public abstract class ProjectsApiService {
	
	/**
	 * Takes only an uploadId and no project id, so that id alone has to identify the upload being
	 * cancelled.
	 */
	public abstract Response projectsFileopsCancelUploadPost(String uploadId, String locale, SecurityContext securityContext) throws NotFoundException;
	/**
	 * Copy and move take the ids of the source file and of the folder it goes to, each with its
	 * project's id.
	 */
	public abstract Response projectsFileopsCopyPost(String sourceProjectId, String sourceFileId, String targetProjectId, String targetFileId, String locale, SecurityContext securityContext) throws NotFoundException;
	/**
	 * Has exactly the same parameter list as copy, in the same order, so the two differ only in
	 * the operation name.
	 */
	public abstract Response projectsFileopsMovePost(String sourceProjectId, String sourceFileId, String targetProjectId, String targetFileId, String locale, SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsFileopsRenamePost(String projectId, String fileId, String name, String locale, SecurityContext securityContext) throws NotFoundException;	
	/**
	 * onlyEditable is a boxed Boolean, so an omitted value can arrive as null rather than false.
	 */
	public abstract Response projectsGet(String name, String subset, Boolean onlyEditable, String locale, SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsPost(String name, String description, String type, String visibility, String locale, SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsProjectIdDelete(String projectId, String locale, SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsProjectIdFilesFileIdDelete(String projectId, String fileId, String locale, SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsProjectIdFilesFileIdFolderPost(String projectId, String fileId, String name, String locale, SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsProjectIdFilesFileIdGet(String projectId, String fileId, String locale, SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsProjectIdFilesFileIdLinkGet(String projectId,String fileId, String locale, SecurityContext securityContext) throws NotFoundException;	
	/**
	 * showHiddenFiles is a boxed Boolean, while ProjectFile.getChildren and getNumberOfChildren
	 * take a primitive boolean. A null here must become true or false before it reaches them, or
	 * unboxing throws NullPointerException.
	 */
	public abstract Response projectsProjectIdFilesFileIdMetadataGet(String projectId, String fileId, Boolean showHiddenFiles, String locale, SecurityContext securityContext) throws NotFoundException;	
	/**
	 * files is the only multi-valued query parameter, received as a List.
	 */
	public abstract Response projectsProjectIdFilesGet(List<String> files, String projectId, String zipName, String locale, SecurityContext securityContext) throws NotFoundException;	
	/**
	 * Takes the same files, projectId and zipName parameters, in the same order, as
	 * projectsProjectIdFilesGet.
	 */
	public abstract Response projectsProjectIdFilesLinkGet(List<String> files, String projectId, String zipName, String locale, SecurityContext securityContext) throws NotFoundException;	
	/**
	 * Upload entry point, multipart or resumable. rangeStart, rangeEnd and totalSize are nullable
	 * Longs, and uploadId ties the chunks of a resumable upload together.
	 */
	public abstract Response projectsProjectIdFilesParentIdPost(String projectId, String parentId, InputStream fileInputStream, FormDataContentDisposition fileDetail, String uploadType,String uploadId, Long rangeStart, Long rangeEnd, Long totalSize, String locale,SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsProjectIdGet(String projectId, String locale, SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsProjectIdMembersGet(String projectId, String locale, SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsProjectIdMembersUserIdDelete(String projectId, String userId, String locale, SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsProjectIdMembersUserIdGet(String projectId, String userId, String locale, SecurityContext securityContext) throws NotFoundException;	
	/**
	 * editable is a boxed Boolean, so a request may omit it and pass null.
	 */
	public abstract Response projectsProjectIdMembersUserIdPut(String projectId, String userId, Boolean editable, String locale, SecurityContext securityContext) throws NotFoundException;	
	/**
	 * Here locale comes second, before description, type and visibility, whereas projectsPost
	 * takes those three strings first and locale after them. Positional callers must follow each
	 * method's own order.
	 */
	public abstract Response projectsProjectIdPut(String projectId, String locale, String description, String type, String visibility, SecurityContext securityContext) throws NotFoundException;

}
