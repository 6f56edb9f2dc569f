package ibase.rest.api.project.v1;

import java.io.InputStream;
import java.util.List;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.glassfish.jersey.media.multipart.FormDataContentDisposition;

/**
 * Contract for the project REST operations. Every method returns a full Response, so status codes
 * and bodies are chosen by the implementation, and a missing resource may surface as
 * NotFoundException instead.
 */
public abstract class ProjectsApiService {
	
	/**
	 * Cancels an upload identified by the uploadId handed out during a chunked upload.
	 */
	public abstract Response projectsFileopsCancelUploadPost(String uploadId, String apiContext, SecurityContext securityContext) throws NotFoundException;
	/**
	 * fileIds arrives as a single String, not a List, so any splitting into several ids happens in
	 * the implementation. collisionHandling and nameSuffix control what happens when a name
	 * already exists at the target.
	 */
	public abstract Response projectsFileopsCopyPost(String fileIds, String targetId, String collisionHandling, String nameSuffix, String apiContext, SecurityContext securityContext) throws NotFoundException;
	public abstract Response projectsFileopsMovePost(String fileIds, String targetId, String collisionHandling, String nameSuffix, String apiContext, SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsFileopsRenamePost(String id, String name, String collisionHandling, String apiContext, SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsGet(String sort, String fields, Boolean includeReferenceProjects, String apiContext, SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsPost(String name, String type, String referenceId, String category, String apiContext, SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsProjectIdDelete(String projectId, String apiContext, SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsProjectIdFilesFileIdDelete(String projectId, String fileId, String apiContext, SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsProjectIdFilesFileIdFolderPost(String projectId, String fileId, String folderPath, String apiContext, SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsProjectIdFilesFileIdGet(String projectId, String fileId, String apiContext, SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsProjectIdFilesFileIdLinkGet(String projectId,String fileId, String apiContext, SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsProjectIdFilesFileIdMetadataGet(String projectId, String fileId, Boolean refresh, String apiContext, SecurityContext securityContext) throws NotFoundException;	
	/**
	 * filter is the only multi-valued query parameter in the file listings, received as a List.
	 */
	public abstract Response projectsProjectIdFilesGet(List<String> filter, String projectId, String sort, String apiContext, SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsProjectIdFilesLinkGet(List<String> filter, String projectId, String sort, String apiContext, SecurityContext securityContext) throws NotFoundException;	
	/**
	 * Chunked upload entry point. It is the only method without an apiContext parameter. Chunk
	 * index, sizes and the final-chunk flag arrive as separate form fields, so the implementation
	 * has to assemble the pieces itself.
	 */
	public abstract Response projectsProjectIdFilesParentIdPost(String projectId, String parentId, InputStream binary, FormDataContentDisposition fileDetail, String final_chunk,String chunk_index, Long chunk_size, Long data_size, Long data_total_size, String data_collision_handling,SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsProjectIdGet(String projectId, String apiContext, SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsProjectIdMembersGet(String projectId, String apiContext, SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsProjectIdMembersUserIdDelete(String projectId, String userId, String apiContext, SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsProjectIdMembersUserIdGet(String projectId, String userId, String apiContext, SecurityContext securityContext) throws NotFoundException;	
	/**
	 * isReadonly is a boxed Boolean, so a request may omit it and pass null.
	 */
	public abstract Response projectsProjectIdMembersUserIdPut(String projectId, String userId, Boolean isReadonly, String apiContext, SecurityContext securityContext) throws NotFoundException;	
	public abstract Response projectsProjectIdPut(String projectId, String name, String editor, String description, String apiContext, SecurityContext securityContext) throws NotFoundException;

}
