/*
 * Serves downloads reached through token links instead of the regular project endpoints. Each
 * handler asks AuthenticationService to parse the token into a user id, sets that user as the
 * current ServiceAdapter user, then builds a new ProjectsApiServiceImpl and returns its download
 * Response. The single-file route takes the project and file from the path. The multiple-file
 * route reads the project id, zip name and a packed file-id list from a map handed to the token
 * parser. Token parse failures become 400 responses carrying a localized message from the LinksApi
 * bundle.
 */
package ibase.rest.api.project.v2.impl;

import ibase.common.v2.ServiceAdapter;
import ibase.common.v2.ServiceUtil;
import ibase.rest.api.authentication.v2.adapter.AuthenticationService;
import ibase.rest.api.authentication.v2.adapter.ParseException;
import ibase.rest.api.project.v2.NotFoundException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

import javax.ws.rs.GET;
import javax.ws.rs.InternalServerErrorException;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

@Path("/links")
@Produces({ "application/json;" })
public class LinksApi {

	// Base name of the message bundle, loaded with this class's own class loader.
	public static final String RESOURCE_BUNDLE = "language.v2.LinksApi";

	private static final Logger logger = Logger.getLogger("LinksApi");

	// Resolves the locale string through ServiceUtil and loads the matching bundle. It is used
	// only to build error messages.
	private ResourceBundle getBundle(String localeString) {
		Locale locale = ServiceUtil.getLocale(localeString);
		return ResourceBundle.getBundle(RESOURCE_BUNDLE, locale, getClass().getClassLoader());
	}

	// Token, project and file all come from the path, and the token is parsed with a null
	// parameter map, so only the user id is taken from it. Only ParseException is caught, so
	// NotFoundException and any other failure leave the method unchanged.
	@GET
	@Path("/download/{token}/{project_id}/{file_path}")
	@Produces({ "application/octet-stream" })
	public Response linksTokenProjectIdFilesFilePathGet(@PathParam("project_id") String projectId, @PathParam("file_path") String filePath,
			@PathParam("token") String token, @QueryParam("locale") String locale, @QueryParam("compress") Boolean compress, @QueryParam("charset") String charset,
			@Context SecurityContext securityContext) throws NotFoundException {

		try {
			AuthenticationService authenticationService = (AuthenticationService) ServiceAdapter.getInstance(AuthenticationService.class, locale);
			String userId = authenticationService.parserToken(token, null);
			ServiceAdapter.setCurrentUser(userId);
			ProjectsApiServiceImpl serviceImpl = new ProjectsApiServiceImpl();
			return serviceImpl.projectsProjectIdFilesFileIdGet(projectId, filePath, compress, charset, locale, securityContext);
		} catch (ParseException e) {
			return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("links.token.invalid"));
		}

	}

	@GET
	@Path("/download_multiple")
	public Response linksProjectIdFilesGet(@QueryParam("locale") String locale, @QueryParam("token") String token,
			@Context SecurityContext securityContext) throws NotFoundException {
		// A missing token is rejected up front with the same 400 message that a malformed token
		// gets.
		if(token == null) {
			return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("links.token.invalid"));
		}
		
		try {
			AuthenticationService authenticationService = (AuthenticationService) ServiceAdapter.getInstance(AuthenticationService.class, locale);
			Map<String, Object> params = new HashMap<String, Object>();
			// The map is handed to parserToken along with the token and is then read for the keys
			// zipName, fileId and projectId.
			String userId = authenticationService.parserToken(token, params);
			ServiceAdapter.setCurrentUser(userId);
			
			List<String> files = new ArrayList<>();
			
			String zipName = (String) params.get("zipName");
			
			// file ids travel gzip-compressed and Base64-encoded inside the token
			String filesId = uncompressString((String) params.get("fileId"));
			
			String projectId = (String) params.get("projectId");
			
			// Ids are split on commas with no trimming, and duplicates are kept. For example,
			// decoded text a,b gives two ids, while an empty string gives one empty id.
			for (String file : filesId.split(",")) {
				files.add(file);			
			}

			// A fresh ProjectsApiServiceImpl is built for each request rather than using the
			// factory's shared instance.
			ProjectsApiServiceImpl serviceImpl = new ProjectsApiServiceImpl();
			return serviceImpl.projectsProjectIdFilesGet(files, projectId, zipName, locale, securityContext);
		} catch (ParseException e) {
			return ServiceUtil.buildException(Response.Status.BAD_REQUEST, logger, ServiceUtil.getTranslator(getBundle(locale)).message("links.token.invalid"));
		}catch (Throwable e) {
			logger.log(Level.SEVERE, ServiceUtil.getTranslator(getBundle(locale)).message("project.internal.server.error"), e);
			throw new InternalServerErrorException(e);

		}
	}
	
	// Base64-decodes the input, gunzips it, and reads the text line by line in the platform
	// default charset, rejoining the lines with a newline, so CRLF line ends come back as LF. Bad
	// Base64 throws IllegalArgumentException, and gzip read errors are rethrown as
	// UncheckedIOException.
	public  String uncompressString(String zippedBase64Str)  {
		byte[] bytes = Base64.getDecoder().decode(zippedBase64Str);
		try (GZIPInputStream zi = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
			return new BufferedReader(new InputStreamReader(zi)).lines().collect(Collectors.joining("\n"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

}
