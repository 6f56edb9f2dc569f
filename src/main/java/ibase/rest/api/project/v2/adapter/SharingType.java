/*
 * Project visibility levels. Each constant stores its own name as text, so toString gives PRIVATE,
 * PUBLIC_RO, PUBLIC_RW or SELECTIVE.
 */
package ibase.rest.api.project.v2.adapter;

public enum SharingType {
    PRIVATE("PRIVATE"),
    PUBLIC_RO("PUBLIC_RO"),
    PUBLIC_RW("PUBLIC_RW"),
    SELECTIVE("SELECTIVE");

    private String value;

    SharingType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
