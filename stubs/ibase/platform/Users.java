package ibase.platform;

import ibase.rest.api.user.v2.adapter.User;
import ibase.rest.api.user.v2.adapter.UserService;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Stand-in for the platform's user directory: the users of users.properties beside this file,
 * served to the adapters as UserService and to the REST layer as the users route.
 */
@Path("users")
public class Users implements UserService {

    /**
     * Read once: the users route makes an instance per request.
     */
    private static final Map<String, String[]> users = new TreeMap<>();

    static {
        Properties file = new Properties();
        try (InputStream in = Users.class.getResourceAsStream("users.properties")) {
            file.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        file.stringPropertyNames().forEach(id -> users.put(id, file.getProperty(id).split("\\|", -1)));
    }

    public Set<String> ids() {
        return users.keySet();
    }

    @Override
    public User getUser(String userId) {
        String[] user = users.get(userId);
        return user == null ? null : () -> Arrays.asList(user[2].split(",")).contains("admin");
    }

    @GET
    @Path("{userId}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response get(@PathParam("userId") String userId) {
        String[] user = users.get(userId);
        if (user == null) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", userId);
        json.put("login", user[0]);
        json.put("name", user[1]);
        json.put("avatar", user[3].isEmpty() ? null : user[3]);
        json.put("roles", Arrays.asList(user[2].split(",")));
        return Response.ok(json).build();
    }
}
