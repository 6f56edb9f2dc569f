package ibase.platform;

import ibase.common.v2.ServiceAdapter;
import ibase.rest.api.authentication.v2.adapter.AuthenticationService;
import ibase.rest.api.project.v2.ProjectsApplication;
import ibase.rest.api.project.v2.adapter.ProjectService;
import ibase.rest.api.user.v2.adapter.UserService;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.glassfish.grizzly.http.server.HttpHandlerRegistration;
import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.jersey.grizzly2.httpserver.GrizzlyHttpContainer;
import org.glassfish.jersey.grizzly2.httpserver.GrizzlyHttpServerFactory;
import org.glassfish.jersey.server.ContainerFactory;

/**
 * Stand-in for the host platform: registers its adapters with the REST layer, then serves both API
 * versions on one HTTP server on this machine, the current one under /v2 and the older one under
 * /v1. Settings (system properties): platform.port (default 8080) and platform.storage, the folder
 * of the projects (default a new temporary folder).
 */
public class Platform {

    public static void main(String[] args) throws Exception {
        String storage = System.getProperty("platform.storage");
        int port = Integer.getInteger("platform.port", 8080);
        start(port, storage == null ? Files.createTempDirectory("projects") : Paths.get(storage));
        AuthenticationService tokens = (AuthenticationService) ServiceAdapter.getInstance(AuthenticationService.class, null);
        System.out.println("Serving " + ServiceAdapter.getURI() + " and http://localhost:" + port + "/v1");
        for (String user : new Users().ids()) {
            System.out.println("Token of " + user + ": " + tokens.createToken(user, null, null));
        }
        Thread.currentThread().join();
    }

    /**
     * Registers the adapters over the projects in storage and starts serving on that port.
     */
    public static HttpServer start(int port, Path storage) throws IOException {
        Files.createDirectories(storage);
        Users users = new Users();
        Tokens tokens = new Tokens();
        FileProjectService projects = new FileProjectService(storage.toRealPath(), users);
        ServiceAdapter.register(ProjectService.class, projects);
        ServiceAdapter.register(ibase.rest.api.project.v1.adapter.ProjectService.class, new V1ProjectService(projects));
        ServiceAdapter.register(AuthenticationService.class, tokens);
        ServiceAdapter.register(ibase.rest.api.authentication.v1.adapter.AuthenticationService.class, tokens);
        ServiceAdapter.register(UserService.class, users);
        ServiceAdapter.setURI("http://localhost:" + port + "/v2");
        ServiceAdapter.setAutheticationHeader("Bearer " + tokens.createToken("admin", null, null));

        BearerFilter filter = new BearerFilter(tokens);
        HttpServer server = GrizzlyHttpServerFactory.createHttpServer(URI.create(ServiceAdapter.getURI()),
                new ProjectsApplication().register(Users.class).register(filter), false);
        GrizzlyHttpContainer v1 = ContainerFactory.createContainer(GrizzlyHttpContainer.class,
                new ibase.rest.api.project.v1.ProjectsApplication().register(filter));
        server.getServerConfiguration().addHttpHandler(v1, HttpHandlerRegistration.builder().contextPath("/v1").build());
        server.start();
        return server;
    }
}
