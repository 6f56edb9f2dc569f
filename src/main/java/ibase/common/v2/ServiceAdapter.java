package ibase.common.v2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An adapter that the host platform hands in, and the registry through which the REST layer finds
 * the adapters, the user of the current request and the base URI of the running API.
 */
public interface ServiceAdapter {

    /**
     * What the host registers at start and what each request thread sets.
     */
    final class Registry {
        /**
         * ConcurrentHashMap lets request threads look adapters up while the host registers them; a
         * null type or adapter throws NullPointerException.
         */
        private static final Map<Class<?>, Object> adapters = new ConcurrentHashMap<>();
        /**
         * One value per thread: set it on the thread that serves the request; a reused thread
         * keeps its last value until set again.
         */
        private static final ThreadLocal<String> currentUser = new ThreadLocal<>();
        /**
         * volatile: one value for the whole process, and a write is seen by every thread.
         */
        private static volatile String uri;
        private static volatile String authenticationHeader;

        private Registry() {
        }
    }

    public static Object getInstance(Class<?> type, String locale) {
        // Answers null for a type never registered.
        return Registry.adapters.get(type);
    }

    public static void register(Class<?> type, Object adapter) {
        // A second registration for the same type replaces the first.
        Registry.adapters.put(type, adapter);
    }

    public static String getCurrentUser() {
        return Registry.currentUser.get();
    }

    public static void setCurrentUser(String userId) {
        Registry.currentUser.set(userId);
    }

    public static String getURI() {
        return Registry.uri;
    }

    public static void setURI(String uri) {
        Registry.uri = uri;
    }

    public static String getAutheticationHeader() {
        return Registry.authenticationHeader;
    }

    public static void setAutheticationHeader(String authenticationHeader) {
        Registry.authenticationHeader = authenticationHeader;
    }
}
