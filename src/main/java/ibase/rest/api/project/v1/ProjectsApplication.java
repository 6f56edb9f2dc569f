package ibase.rest.api.project.v1;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.server.ResourceConfig;

/**
 * The JAX-RS application of the older version: the projects, with multipart uploads and JSON. Its
 * download links and user look-ups are served by the current version's application.
 */
public class ProjectsApplication extends ResourceConfig {

	public ProjectsApplication() {
		register(ProjectsApi.class);
		// MultiPartFeature supplies the readers for multipart uploads; JacksonFeature maps the
		// models to and from JSON.
		register(MultiPartFeature.class);
		register(JacksonFeature.class);
	}
}
