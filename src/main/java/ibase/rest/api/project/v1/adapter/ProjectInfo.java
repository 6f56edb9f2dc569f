package ibase.rest.api.project.v1.adapter;

/**
 * Lightweight project summary returned by listing calls.
 */
public interface ProjectInfo {

	public String getId();

	public String getName();

	public String getDescription();

	public Boolean isWritableByUser(String name);

}
