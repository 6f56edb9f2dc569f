/*
 * Tests endpoints and behaviour that only the current API version offers, so unlike
 * ProjectsApiTest this class is not parameterized and its request paths are written out in full.
 * It uses the same ApiTestBase helpers to cover paging of the project list, the ids a user may
 * read, text charsets on upload and download, compression, zip links requested by POST, copying
 * under a new name and the rejection of ids that lead above the project root.
 */
package ibase.rest.api.project;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;

import org.junit.Test;

/**
 * The jobs and checks that only the current API version has.
 */
public class ProjectsApiV2Test extends ApiTestBase {

    /**
     * Reads the raw body so that charset checks compare bytes rather than a decoded string;
     * try-with-resources closes the stream.
     */
    private static byte[] bytes(Response response) throws IOException {
        try (InputStream in = response.readEntity(InputStream.class)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void pagesAnswerOnePageOfTheProjectsSortedByName() {
        // The projects are created out of order, so only sorting by name can put them in the order
        // a, b, c.
        for (String name : Arrays.asList("pages-c", "pages-a", "pages-b")) {
            post("alice", "projects", "name", name);
        }
        // Pages count from 0. With perPage 2, page 0 holds pages-a and pages-b and page 1 holds
        // only pages-c, hence hasPrev is true and hasNext is false.
        Map<String, Object> page = json(get("alice", "projects/pages?name=pages-&page=1&perPage=2"));
        assertEquals(3, page.get("total"));
        assertEquals(true, page.get("hasPrev"));
        assertEquals(false, page.get("hasNext"));
        assertEquals(Arrays.asList("pages-c"), names(castList(page.get("results"))));
        // A filter that matches no project answers 204 instead of an empty page.
        assertEquals(204, get("alice", "projects/pages?name=no-such-project").getStatus());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> castList(Object list) {
        return (List<Map<String, Object>>) list;
    }

    @Test
    public void permissionsListTheIdsOfReadableProjects() {
        String own = project("bob", "private");
        String shared = project("alice", "public_ro");
        String hidden = project("alice", "private");
        // The answer is a list of plain strings, so each check below Base64-decodes the project id
        // into text before looking for it.
        List<?> ids = get("bob", "projects/permissions").readEntity(List.class);
        assertTrue(ids.contains(new String(Base64.getDecoder().decode(own), StandardCharsets.UTF_8)));
        assertTrue(ids.contains(new String(Base64.getDecoder().decode(shared), StandardCharsets.UTF_8)));
        // bob can read his own project and the public_ro one, but not alice's private one.
        assertTrue(!ids.contains(new String(Base64.getDecoder().decode(hidden), StandardCharsets.UTF_8)));
        // The admin user, unlike bob, does get alice's private project.
        assertTrue(get("admin", "projects/permissions").readEntity(List.class).contains(new String(Base64.getDecoder().decode(hidden), StandardCharsets.UTF_8)));
    }

    @Test
    public void uploadWithCharsetStoresTheTextInThatCharset() throws IOException {
        String id = project("alice", "private");
        Response response = upload("alice", "projects/" + id + "/files/root", "latin.txt", "olá", "uploadType",
                "multipart", "charset", "iso-8859-1");
        assertEquals(200, response.getStatus());
        // In ISO-8859-1 "á" is the single byte 0xE1, so the stored file has 3 bytes; UTF-8 would
        // have given 4.
        assertArrayEquals(new byte[] { 'o', 'l', (byte) 0xe1 },
                bytes(get("alice", "projects/" + id + "/files/" + b64("latin.txt"))));
    }

    @Test
    public void downloadDetectsTheCharsetOfTextAndCompressesOnRequest() throws IOException {
        String id = project("alice", "private");
        String ascii = file(id, "root", "ascii.txt", "plain");
        String utf8 = file(id, "root", "utf8.txt", "olá");
        upload("alice", "projects/" + id + "/files/root", "latin.txt", "olá", "uploadType", "multipart", "charset",
                "ISO-8859-1");
        // Each row pairs a file id with the charset expected in its Content-Type: pure ASCII text
        // gives US-ASCII, "olá" stored by the file helper gives UTF-8, and the ISO-8859-1 upload
        // gives ISO-8859-1.
        String[][] expected = { { ascii, "US-ASCII" }, { utf8, "UTF-8" }, { b64("latin.txt"), "ISO-8859-1" } };
        for (String[] file : expected) {
            assertEquals("text/plain;charset=" + file[1],
                    get("alice", "projects/" + id + "/files/" + file[0]).getHeaderString("Content-Type"));
        }
        // Asking for charset=utf-8 changes the charset in the answer, and on its own it sets no
        // Content-Encoding.
        assertEquals("text/plain;charset=UTF-8",
                get("alice", "projects/" + id + "/files/" + ascii + "?charset=utf-8").getHeaderString("Content-Type"));
        assertNull(get("alice", "projects/" + id + "/files/" + ascii + "?charset=utf-8").getHeaderString("Content-Encoding"));
        // koi8-r is refused here with 400.
        assertEquals(400, get("alice", "projects/" + id + "/files/" + ascii + "?charset=koi8-r").getStatus());
        // compress=true answers a zip that holds the one file.
        assertEquals(Arrays.asList("/ascii.txt=plain"), zipEntries(get("alice", "projects/" + id + "/files/" + ascii + "?compress=true")));
    }

    @Test
    public void linkToSeveralFilesByPostServesTheNamedZip() throws IOException {
        String id = project("alice", "private");
        String a = file(id, "root", "a.txt", "A");
        String b = file(id, "root", "b.txt", "B");
        // The ids go in the POST body and zipName in the query. fileName is answered without
        // ".zip", while the download's Content-Disposition adds it.
        Map<String, Object> link = json(post("alice", "projects/" + id + "/files/link?zipName=two", "files", a, "files", b));
        assertEquals("two", link.get("fileName"));
        Response response = getWithoutToken((String) link.get("url"));
        assertEquals("filename=\"two.zip\"", response.getHeaderString("Content-Disposition"));
        assertEquals(Arrays.asList("/a.txt=A", "/b.txt=B"), zipEntries(response));
    }

    @Test
    public void copyTakesTheGivenFileName() {
        String id = project("alice", "private");
        String note = file(id, "root", "note.txt", "hello");
        Response response = post("alice", "projects/fileops/copy", "sourceProjectId", id, "sourceFileId", note,
                "targetProjectId", id, "targetDirectoryId", "root", "fileName", "copy.txt");
        assertEquals(200, response.getStatus());
        assertEquals(b64("copy.txt"), json(response).get("id"));
        assertEquals("hello", get("alice", "projects/" + id + "/files/" + b64("copy.txt")).readEntity(String.class));
    }

    @Test
    public void parentPathsAndPagesPastTheEndAre400() {
        String id = project("alice", "private");
        file(id, "root", "note.txt", "hello");
        // Ids whose paths climb above the project root answer 400 alike on download, metadata,
        // several-file download and link. For example, "a/../../x" ends one level above the root
        // once "a/.." cancels out.
        assertEquals(400, get("alice", "projects/" + id + "/files/" + b64("../note.txt")).getStatus());
        assertEquals(400, get("alice", "projects/" + id + "/files/" + b64("a/../../x") + "/metadata").getStatus());
        assertEquals(400, get("alice", "projects/" + id + "/files?files=" + b64("../note.txt")).getStatus());
        assertEquals(400, get("alice", "projects/" + id + "/files/link?files=" + b64("../note.txt")).getStatus());
        // A page past the end answers 400, unlike a filter with no match, which answers 204.
        assertEquals(400, get("alice", "projects/pages?page=1000").getStatus());
    }
}
