package ibase.rest.api.project.v1;

/**
 * Declared by the resource and its service for a missing resource.
 */
public class NotFoundException extends Exception {

    /**
     * Checked and unrelated to ibase.common.NotFoundException; catching one misses the other.
     */
    public NotFoundException(String message) {
        super(message);
    }
}
