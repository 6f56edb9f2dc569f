package ibase.rest.api.project.v2;

import ibase.rest.api.project.v2.impl.LinksApi;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.server.ResourceConfig;

/**
 * The JAX-RS application of this version: the projects and the download links, with multipart
 * uploads and JSON. The host serves it under a base path of its own.
 */
public class ProjectsApplication extends ResourceConfig {

	public ProjectsApplication() {
		register(ProjectsApi.class);
		// LinksApi is registered only here, so the older version's download links are served by
		// this application.
		register(LinksApi.class);
		register(MultiPartFeature.class);
		register(JacksonFeature.class);
	}
}
