package ibase.rest.api.project.v1.adapter;

/**
 * Lightweight project summary returned by listing calls; the same as the current version's.
 */
public interface ProjectInfo extends ibase.rest.api.project.v2.adapter.ProjectInfo {
}
