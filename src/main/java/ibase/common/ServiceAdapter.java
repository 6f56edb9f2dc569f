package ibase.common;

/**
 * The older API version's access to the host's registry; it hands on to
 * {@link ibase.common.v2.ServiceAdapter}, so both versions share adapters, user and base URI.
 */
public interface ServiceAdapter {

    /**
     * Every call goes to the v2 registry, so the values set there are what this version answers
     * too.
     */
    public static Object getInstance(Class<?> type, String locale) {
        return ibase.common.v2.ServiceAdapter.getInstance(type, locale);
    }

    public static String getCurrenUser() {
        return ibase.common.v2.ServiceAdapter.getCurrentUser();
    }

    public static String getURI() {
        return ibase.common.v2.ServiceAdapter.getURI();
    }

    public static String getAutheticationHeader() {
        return ibase.common.v2.ServiceAdapter.getAutheticationHeader();
    }
}
