/*
 * Hands out the one ProjectsApiServiceImpl made when the class loads, so every caller shares it.
 */
package ibase.rest.api.project.v1.factories;

import ibase.rest.api.project.v1.ProjectsApiService;
import ibase.rest.api.project.v1.impl.ProjectsApiServiceImpl;

public class ProjectsApiServiceFactory {

	private final static ProjectsApiService service = new ProjectsApiServiceImpl();

	public static ProjectsApiService getProjectsApi() {
		return service;
	}
}
