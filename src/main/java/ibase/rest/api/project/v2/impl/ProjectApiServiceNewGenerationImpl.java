/*
 * Implements ProjectsApiService purely by forwarding: every override passes its arguments, in the
 * same order, to one ProjectsApiServiceImpl and returns that call's Response untouched. No
 * argument is checked or converted and no exception is caught, so NotFoundException and runtime
 * errors from the delegate reach the caller as thrown. All behavior therefore comes from
 * ProjectsApiServiceImpl.
 */
package ibase.rest.api.project.v2.impl;

import ibase.rest.api.project.v2.NotFoundException;
import ibase.rest.api.project.v2.ProjectsApiService;

import java.io.InputStream;
import java.util.List;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.glassfish.jersey.media.multipart.FormDataContentDisposition;

public class ProjectApiServiceNewGenerationImpl extends ProjectsApiService {
	/**
	 * Each instance of this class creates its own delegate at construction, and the delegate is
	 * never replaced. Separate instances do not share it, whereas the factory hands out one static
	 * ProjectsApiServiceImpl.
	 */
	private final ProjectsApiServiceImpl delegate = new ProjectsApiServiceImpl();

	@Override
	public Response projectsFileopsCancelUploadPost(String uploadId, String locale, SecurityContext securityContext)
			throws NotFoundException {
		// The upload id is passed on as given; whether it names a known upload is left to the
		// delegate.
		return delegate.projectsFileopsCancelUploadPost(uploadId, locale, securityContext);
	}

	@Override
	public Response projectsFileopsCopyPost(String sourceProjectId, String sourceFileId, String targetProjectId,
			String targetDirectoryId, String fileName, String locale, SecurityContext securityContext)
			throws NotFoundException {
		// Keeps the delegate's argument order: source project and file, then target project,
		// target directory and the new file name.
		return delegate.projectsFileopsCopyPost(sourceProjectId, sourceFileId, targetProjectId, targetDirectoryId, fileName, locale,
				securityContext);
	}

	@Override
	public Response projectsFileopsMovePost(String sourceProjectId, String sourceFileId, String targetProjectId,
			String targetFileId, String locale, SecurityContext securityContext) throws NotFoundException {
		// Move has no name argument, and its fourth id is a targetFileId rather than a directory
		// id as in copy.
		return delegate.projectsFileopsMovePost(sourceProjectId, sourceFileId, targetProjectId, targetFileId, locale,
				securityContext);
	}

	@Override
	public Response projectsFileopsRenamePost(String projectId, String fileId, String name, String locale,
			SecurityContext securityContext) throws NotFoundException {
		return delegate.projectsFileopsRenamePost(projectId, fileId, name, locale, securityContext);
	}

	@Override
	public Response projectsGet(String name, String subset, Boolean onlyEditable, String locale,
			SecurityContext securityContext) throws NotFoundException {
		// name, subset and onlyEditable are forwarded without defaults, so null values reach the
		// delegate as null.
		return delegate.projectsGet(name, subset, onlyEditable, locale, securityContext);
	}

	@Override
	public Response projectsPagesGet(String name, String subset, Boolean onlyEditable, Integer page, Integer perPage,
			String locale, SecurityContext securityContext) throws NotFoundException {
		// page and perPage are nullable Integers and are not range-checked here. For example, page
		// 0 or a negative perPage is passed on as given.
		return delegate.projectsPagesGet(name, subset, onlyEditable, page, perPage, locale, securityContext);
	}

	@Override
	public Response projectsPermissionsGet(String locale, SecurityContext securityContext) throws NotFoundException {
		return delegate.projectsPermissionsGet(locale, securityContext);
	}

	@Override
	public Response projectsPost(String name, String description, String type, String visibility, String locale, SecurityContext securityContext) throws NotFoundException {
		// visibility stays a String here, and any conversion to SharingType happens beyond this
		// class.
		return delegate.projectsPost(name, description, type, visibility, locale, securityContext);
	}

	@Override
	public Response projectsProjectIdDelete(String projectId, String locale, SecurityContext securityContext)
			throws NotFoundException {
		return delegate.projectsProjectIdDelete(projectId, locale, securityContext);
	}

	@Override
	public Response projectsProjectIdFilesFileIdDelete(String projectId, String fileId, String locale,
			SecurityContext securityContext) throws NotFoundException {
		return delegate.projectsProjectIdFilesFileIdDelete(projectId, fileId, locale, securityContext);
	}

	@Override
	public Response projectsProjectIdFilesFileIdFolderPost(String projectId, String fileId, String name, String locale,
			SecurityContext securityContext) throws NotFoundException {
		return delegate.projectsProjectIdFilesFileIdFolderPost(projectId, fileId, name, locale, securityContext);
	}

	@Override
	public Response projectsProjectIdFilesFileIdGet(String projectId, String fileId, Boolean compress, String charset,
			String locale, SecurityContext securityContext) throws NotFoundException {
		// compress and charset go through unchanged. LinksApi calls the delegate class's version
		// of this method directly, not through this class.
		return delegate.projectsProjectIdFilesFileIdGet(projectId, fileId, compress, charset, locale, securityContext);
	}

	@Override
	public Response projectsProjectIdFilesFileIdLinkGet(String projectId, String fileId, Boolean compress,
			String locale, SecurityContext securityContext) throws NotFoundException {
		return delegate.projectsProjectIdFilesFileIdLinkGet(projectId, fileId, compress, locale, securityContext);
	}

	@Override
	public Response projectsProjectIdFilesFileIdMetadataGet(String projectId, String fileId, Boolean showHiddenFiles,
			String locale, SecurityContext securityContext) throws NotFoundException {
		return delegate.projectsProjectIdFilesFileIdMetadataGet(projectId, fileId, showHiddenFiles, locale, securityContext);
	}

	@Override
	public Response projectsProjectIdFilesGet(List<String> files, String projectId, String zipName, String locale,
			SecurityContext securityContext) throws NotFoundException {
		// Only this method takes files before projectId, while both link variants take projectId
		// first. The forwarding keeps each order as declared.
		return delegate.projectsProjectIdFilesGet(files, projectId, zipName, locale, securityContext);
	}

	@Override
	public Response projectsProjectIdFilesLinkGet(String projectId, List<String> files, String zipName, String locale,
			SecurityContext securityContext) throws NotFoundException {
		return delegate.projectsProjectIdFilesLinkGet(projectId, files, zipName, locale, securityContext);
	}

	@Override
	public Response projectsProjectIdFilesLinkPost(String projectId, List<String> files, String zipName, String locale,
			SecurityContext securityContext) throws NotFoundException {
		return delegate.projectsProjectIdFilesLinkPost(projectId, files, zipName, locale, securityContext);
	}

	@Override
	public Response projectsProjectIdFilesParentIdPost(String projectId, String parentId, InputStream fileInputStream,
			FormDataContentDisposition fileDetail, String uploadType, String uploadId, Long rangeStart, Long rangeEnd,
			Long totalSize, String locale, String charset, SecurityContext securityContext) throws NotFoundException {
		// The multipart stream is neither read nor closed here. The range and size Longs may be
		// null and are forwarded as they are.
		return delegate.projectsProjectIdFilesParentIdPost(projectId, parentId, fileInputStream, fileDetail, uploadType, uploadId,
				rangeStart, rangeEnd, totalSize, locale, charset, securityContext);
	}

	@Override
	public Response projectsProjectIdGet(String projectId, String locale, SecurityContext securityContext)
			throws NotFoundException {
		return delegate.projectsProjectIdGet(projectId, locale, securityContext);
	}

	@Override
	public Response projectsProjectIdMembersGet(String projectId, String locale, SecurityContext securityContext)
			throws NotFoundException {
		return delegate.projectsProjectIdMembersGet(projectId, locale, securityContext);
	}

	@Override
	public Response projectsProjectIdMembersUserIdDelete(String projectId, String userId, String locale,
			SecurityContext securityContext) throws NotFoundException {
		return delegate.projectsProjectIdMembersUserIdDelete(projectId, userId, locale, securityContext);
	}

	@Override
	public Response projectsProjectIdMembersUserIdGet(String projectId, String userId, String locale,
			SecurityContext securityContext) throws NotFoundException {
		return delegate.projectsProjectIdMembersUserIdGet(projectId, userId, locale, securityContext);
	}

	@Override
	public Response projectsProjectIdMembersUserIdPut(String projectId, String userId, Boolean editable, String locale,
			SecurityContext securityContext) throws NotFoundException {
		// editable is a nullable Boolean forwarded as is, so null is not turned into false here.
		return delegate.projectsProjectIdMembersUserIdPut(projectId, userId, editable, locale, securityContext);
	}

	@Override
	public Response projectsProjectIdPut(String projectId, String locale, String description, String type, String visibility, SecurityContext securityContext)
			throws NotFoundException {
		// locale is the second argument here, ahead of description, type and visibility, and it is
		// forwarded in that same position.
		return delegate.projectsProjectIdPut(projectId, locale, description, type, visibility, securityContext);
	}

}
