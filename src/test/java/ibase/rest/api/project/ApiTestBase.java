/*
 * Base for the API tests: before a test class runs, the platform starts on a free local port over
 * a new temporary folder, and afterwards it is shut down. Request helpers send GET, POST, PUT,
 * DELETE and multipart uploads as a named user, each with a bearer token minted by the registered
 * AuthenticationService, to the base URL plus the version segment. Higher helpers create projects,
 * folders and files, assert the status codes and read ids or names out of the JSON. Project ids
 * are rebuilt as Base64 of owner/name.
 */
package ibase.rest.api.project;

import static org.junit.Assert.assertEquals;

import ibase.common.v2.ServiceAdapter;
import ibase.platform.Platform;
import ibase.rest.api.authentication.v2.adapter.AuthenticationService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.Response;

import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.media.multipart.file.StreamDataBodyPart;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Starts the platform's stand-in on a free port over a temporary folder, and talks to the API of
 * one version over HTTP with the stand-in's tokens.
 */
public abstract class ApiTestBase {

    /**
     * One client for all tests; MultiPartFeature is needed for the FormDataMultiPart of upload and
     * JacksonFeature for reading bodies into maps and lists.
     */
    private static final Client client = ClientBuilder.newClient().register(MultiPartFeature.class)
            .register(JacksonFeature.class);
    private static HttpServer server;
    private static String base;
    /**
     * Static counter shared by every test in the JVM, so each created project name gets a new
     * number.
     */
    private static int projects;

    /**
     * Path segment placed after the base URL; being a protected field, a subclass can set another
     * value such as "v1".
     */
    protected String version = "v2";

    @BeforeClass
    public static void startPlatform() throws IOException {
        int port;
        // Binding port 0 makes the OS choose a free port; the socket is closed before the platform
        // binds that same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = Platform.start(port, Files.createTempDirectory("projects-test"));
        base = "http://localhost:" + port + "/";
    }

    @AfterClass
    public static void stopPlatform() {
        // Stops the server at once after the class's tests.
        server.shutdownNow();
    }

    protected static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Looks up the registered AuthenticationService by its interface type with a null locale and
     * mints a token; the interface allows null attributes and a null expiry.
     */
    protected static String token(String user, Map<String, Object> attributes, Date expiration) {
        return ((AuthenticationService) ServiceAdapter.getInstance(AuthenticationService.class, null))
                .createToken(user, attributes, expiration);
    }

    private Invocation.Builder as(String user, String path) {
        return client.target(base + version + "/" + path).request().header("Authorization",
                "Bearer " + token(user, null, null));
    }

    private static Form form(String... fields) {
        Form form = new Form();
        // Reads the varargs as name/value pairs: form("name", "p", "visibility", "PRIVATE") gives
        // two params; an odd count makes fields[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            form.param(fields[i], fields[i + 1]);
        }
        return form;
    }

    protected Response get(String user, String path) {
        return as(user, path).get();
    }

    protected static Response getWithoutToken(String url) {
        return client.target(url).request().get();
    }

    protected Response post(String user, String path, String... fields) {
        return as(user, path).post(Entity.form(form(fields)));
    }

    protected Response put(String user, String path, String... fields) {
        return as(user, path).put(Entity.form(form(fields)));
    }

    protected Response delete(String user, String path) {
        return as(user, path).delete();
    }

    protected Response upload(String user, String path, String fileName, String content, String... fields) {
        FormDataMultiPart multiPart = new FormDataMultiPart();
        for (int i = 0; i < fields.length; i += 2) {
            multiPart.field(fields[i], fields[i + 1]);
        }
        // The content goes up UTF-8 encoded as the part named "file" under the given file name,
        // after the extra fields.
        multiPart.bodyPart(new StreamDataBodyPart("file",
                new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), fileName));
        return as(user, path).post(Entity.entity(multiPart, multiPart.getMediaType()));
    }

    /**
     * Creates a project of that owner with a name of its own and answers its id.
     */
    protected String project(String owner, String visibility) {
        // Pre-increment, so the first project created under v2 is named "v2-project-1".
        String name = version + "-project-" + ++projects;
        assertEquals(201, post(owner, "projects", "name", name, "visibility", visibility).getStatus());
        // The id is rebuilt rather than read from the response: for alice's first project it is
        // b64("alice/v2-project-1").
        return b64(owner + "/" + name);
    }

    /**
     * Uploads a file as alice into the folder of that id and answers the file's id.
     */
    protected String file(String projectId, String folderId, String name, String content) {
        // Always uploads as alice with uploadType=multipart; the folder id is put straight into
        // the path.
        Response response = upload("alice", "projects/" + projectId + "/files/" + folderId, name, content,
                "uploadType", "multipart");
        assertEquals(200, response.getStatus());
        // The new file's id comes from the fileId field of the JSON body.
        return (String) json(response).get("fileId");
    }

    protected String folder(String projectId, String parentId, String name) {
        Response response = post("alice", "projects/" + projectId + "/files/" + parentId + "/folder", "name", name);
        assertEquals(201, response.getStatus());
        // A created folder answers 201, and its id is read from the body's id field.
        return (String) json(response).get("id");
    }

    @SuppressWarnings("unchecked")
    protected static Map<String, Object> json(Response response) {
        return response.readEntity(Map.class);
    }

    @SuppressWarnings("unchecked")
    protected static List<Map<String, Object>> jsonList(Response response) {
        return response.readEntity(List.class);
    }

    protected static List<Object> names(List<Map<String, Object>> items) {
        return items.stream().map(item -> item.get("name")).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    protected List<Object> content(String projectId, String folderId) {
        // showHiddenFiles=true so hidden entries are listed too; the names come from the content
        // list of the metadata body.
        Response response = get("alice", "projects/" + projectId + "/files/" + folderId + "/metadata?showHiddenFiles=true");
        assertEquals(200, response.getStatus());
        return names((List<Map<String, Object>>) json(response).get("content"));
    }

    protected static List<String> zipEntries(Response response) throws IOException {
        assertEquals(200, response.getStatus());
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(response.readEntity(InputStream.class))) {
            // Each entry becomes "name=text" with its bytes read as UTF-8, e.g. "a.txt=hello", so
            // a test can check names and contents in one list.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
                entries.add(entry.getName() + "=" + new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return entries;
    }
}
