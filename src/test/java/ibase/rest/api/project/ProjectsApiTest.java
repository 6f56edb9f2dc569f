/*
 * Checks the project REST endpoints end to end and runs every test once for each API version.
 * JUnit's Parameterized runner calls versions(), builds one instance per entry and passes that
 * entry to the constructor, which stores it in the inherited version field. Each test makes its
 * own projects and files through the ApiTestBase helpers, acting as alice, bob or guest, then
 * checks status codes, JSON fields, headers or downloaded content. The tests handle the few
 * differences between versions themselves: targetFolderField() picks the name of the copy
 * parameter, and an assumption skips one test under v2.
 */
package ibase.rest.api.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * The jobs both API versions do, and the errors they check, each run against v1 and v2.
 */
@RunWith(Parameterized.class)
public class ProjectsApiTest extends ApiTestBase {

    /**
     * The name pattern {0} labels each run with its version, so a failing test shows up as, for
     * example, createAnswersTheNewProject[v2].
     */
    @Parameters(name = "{0}")
    public static List<String> versions() {
        // Each entry becomes one full run of every test in the class.
        return Arrays.asList("v1", "v2");
    }

    public ProjectsApiTest(String version) {
        // The field is declared in ApiTestBase, and the tests read it to build names and pick
        // version-specific parameters.
        this.version = version;
    }

    private String members(String projectId) {
        // The path ends in "/" so that a login can be appended directly, as in members(id) +
        // "bob"; files() does the same for file ids.
        return "projects/" + projectId + "/members/";
    }

    private String files(String projectId) {
        return "projects/" + projectId + "/files/";
    }

    private String targetFolderField() {
        // Copy names its target folder differently per version: targetFileId under v1 and
        // targetDirectoryId under v2. Move sends targetFileId in both, as
        // moveCarriesAFolderWithItsContent shows.
        return version.equals("v1") ? "targetFileId" : "targetDirectoryId";
    }

    @Test
    public void createAnswersTheNewProject() {
        // The name carries the version, so the two runs create distinct projects, "v1-created" and
        // "v2-created".
        Response response = post("alice", "projects", "name", version + "-created", "description", "notes",
                "visibility", "public_ro");
        assertEquals(201, response.getStatus());
        Map<String, Object> project = json(response);
        // The expected id is b64 of the owner's login and the name joined by "/". Visibility is
        // sent in lower case and is expected back in upper case.
        assertEquals(b64("alice/" + version + "-created"), project.get("id"));
        assertEquals("notes", project.get("description"));
        assertEquals("PUBLIC_RO", project.get("visibility"));
        // The owner comes back as a nested object whose id is the login.
        assertEquals("alice", ((Map<?, ?>) project.get("owner")).get("id"));
        // isOwner is true because the caller, alice, is the one who created the project.
        assertEquals(true, project.get("isOwner"));
    }

    @Test
    public void getAnswersTheProject() {
        String id = project("alice", "private");
        Response response = get("alice", "projects/" + id);
        assertEquals(200, response.getStatus());
        assertEquals(id, json(response).get("id"));
    }

    @Test
    public void listFiltersByNameSubsetEditabilityAndGuestTag() {
        // Every name starts with "v1-list-" or "v2-list-", so the name filters below match only
        // the three projects of this run.
        String prefix = version + "-list-";
        post("alice", "projects", "name", prefix + "tagged", "description", "for all #guest", "visibility", "public_ro");
        post("alice", "projects", "name", prefix + "untagged", "visibility", "public_ro");
        // Bob's selective project is shared with alice as a read-only member, so she can read it
        // but not edit it.
        post("bob", "projects", "name", prefix + "bobs", "visibility", "selective");
        put("bob", members(b64("bob/" + prefix + "bobs")) + "alice", "editable", "false");

        // The filter is sent as "v1-LIST" or "v2-LIST" and still matches the lower-case names, so
        // the name filter is expected to ignore case. Results are expected in creation order, not
        // alphabetical order, since "bobs" would otherwise sort first.
        assertEquals(Arrays.asList(prefix + "tagged", prefix + "untagged", prefix + "bobs"),
                names(jsonList(get("alice", "projects?name=" + version + "-LIST"))));
        // subset=my keeps only the two projects alice owns.
        assertEquals(Arrays.asList(prefix + "tagged", prefix + "untagged"),
                names(jsonList(get("alice", "projects?subset=my&name=" + prefix))));
        // subset=shared keeps only bob's project, which is visible to alice through her
        // membership.
        assertEquals(Arrays.asList(prefix + "bobs"), names(jsonList(get("alice", "projects?subset=shared&name=" + prefix))));
        // onlyEditable drops bob's project, because alice is only a read-only member there.
        assertEquals(Arrays.asList(prefix + "tagged", prefix + "untagged"),
                names(jsonList(get("alice", "projects?onlyEditable=true&name=" + prefix))));
        // guest sees only the public project whose description carries "#guest"; the untagged
        // public_ro project is left out.
        assertEquals(Arrays.asList(prefix + "tagged"), names(jsonList(get("guest", "projects?name=" + prefix))));
    }

    @Test
    public void updateChangesOnlyTheGivenFields() {
        String id = project("alice", "selective");
        // Only description is sent, and the second read checks that visibility kept its earlier
        // value.
        Response response = put("alice", "projects/" + id, "description", "changed");
        assertEquals(200, response.getStatus());
        assertEquals("changed", json(response).get("description"));
        assertEquals("SELECTIVE", json(get("alice", "projects/" + id)).get("visibility"));
    }

    @Test
    public void deleteRemovesTheProject() {
        String id = project("alice", "private");
        assertEquals(204, delete("alice", "projects/" + id).getStatus());
        // Once the delete has answered 204, reading the same id answers 404.
        assertEquals(404, get("alice", "projects/" + id).getStatus());
    }

    @Test
    public void membersListsTheTeam() {
        String id = project("alice", "selective");
        put("alice", members(id) + "bob", "editable", "true");
        List<Map<String, Object>> team = jsonList(get("alice", members(id)));
        // The owner is not listed among the members, so the team holds only bob.
        assertEquals(1, team.size());
        assertEquals("bob", team.get(0).get("login"));
        assertEquals(true, team.get(0).get("editable"));
    }

    @Test
    public void memberAnswersOneMemberAndNotOthers() {
        String id = project("alice", "selective");
        put("alice", members(id) + "bob", "editable", "false");
        Response response = get("alice", members(id) + "bob");
        assertEquals(200, response.getStatus());
        assertEquals(false, json(response).get("editable"));
        // guest was never added, so asking for that member answers 404.
        assertEquals(404, get("alice", members(id) + "guest").getStatus());
    }

    @Test
    public void putMemberAddsThenChangesAccessOnlyInSelectiveProjects() {
        String id = project("alice", "selective");
        // The second put for bob changes his access instead of adding a second entry, as the size
        // check of 1 confirms.
        assertEquals(false, json(put("alice", members(id) + "bob", "editable", "false")).get("editable"));
        assertEquals(true, json(put("alice", members(id) + "bob", "editable", "true")).get("editable"));
        assertEquals(1, jsonList(get("alice", members(id))).size());
        // The owner can't be made a member of her own project, and a public_rw project takes no
        // members; both cases answer 400.
        assertEquals(400, put("alice", members(id) + "alice", "editable", "true").getStatus());
        assertEquals(400, put("alice", members(project("alice", "public_rw")) + "bob", "editable", "true").getStatus());
    }

    @Test
    public void deleteMemberRemovesOnlyAMember() {
        String id = project("alice", "selective");
        put("alice", members(id) + "bob", "editable", "false");
        assertEquals(204, delete("alice", members(id) + "bob").getStatus());
        // Once removed, bob can no longer see the selective project (404). Removing him a second
        // time answers 400 because he is no longer a member.
        assertEquals(404, get("bob", "projects/" + id).getStatus());
        assertEquals(400, delete("alice", members(id) + "bob").getStatus());
    }

    @Test
    public void metadataListsTheFolderAndHidesHiddenFilesUnlessAsked() {
        String id = project("alice", "private");
        // The folder is created under the root id "root", and the helper's result is used as the
        // folder id in the later paths.
        String docs = folder(id, "root", "docs");
        file(id, docs, ".hidden", "h");
        file(id, docs, "a.txt", "a");
        Map<String, Object> root = json(get("alice", files(id) + "root/metadata"));
        // The root listing's first entry is docs. Its numberOfChildren is 1 because .hidden is not
        // counted when hidden files aren't asked for.
        Map<?, ?> docsEntry = (Map<?, ?>) ((List<?>) root.get("content")).get(0);
        assertEquals("root", ((Map<?, ?>) root.get("file")).get("id"));
        assertEquals(1, docsEntry.get("numberOfChildren"));
        // The content helper lists .hidden as well, while the plain metadata request on the next
        // line lists only one entry.
        assertEquals(Arrays.asList(".hidden", "a.txt"), content(id, docs));
        assertEquals(1, ((List<?>) json(get("alice", files(id) + docs + "/metadata")).get("content")).size());
    }

    @Test
    public void createFolderAnswersTheFolder() {
        String id = project("alice", "private");
        Response response = post("alice", files(id) + "root/folder", "name", "docs");
        assertEquals(201, response.getStatus());
        // A folder's id comes from its path below the project root, here "docs", without the
        // root's own id.
        assertEquals(b64("docs"), json(response).get("id"));
        assertEquals(200, get("alice", files(id) + b64("docs") + "/metadata").getStatus());
    }

    @Test
    public void multipartUploadStoresTheContent() {
        String id = project("alice", "private");
        String fileId = file(id, folder(id, "root", "docs"), "note.txt", "hello");
        // The file id likewise comes from the path "docs/note.txt".
        assertEquals(b64("docs/note.txt"), fileId);
        assertEquals("hello", get("alice", files(id) + fileId).readEntity(String.class));
    }

    /**
     * rangeEnd is start plus the content length, so ranges are half-open. For example, start 5
     * with "fghij" sends 5..10 of a totalSize of 10.
     */
    private Response chunk(String id, String uploadId, String content, int start, int total) {
        return upload("alice", files(id) + "root", "big.bin", content, "uploadType", "resumable", "uploadId",
                uploadId, "rangeStart", "" + start, "rangeEnd", "" + (start + content.length()), "totalSize",
                "" + total);
    }

    /**
     * The first chunk carries no uploadId; the server answers one, and later chunks and
     * cancel_upload must send it back. For "abcde" out of 10 the range sent is 0..5.
     */
    private String firstChunk(String id, String content, int total) {
        Response response = upload("alice", files(id) + "root", "big.bin", content, "uploadType", "resumable",
                "rangeStart", "0", "rangeEnd", "" + content.length(), "totalSize", "" + total);
        assertEquals(200, response.getStatus());
        return (String) json(response).get("uploadId");
    }

    @Test
    public void resumableUploadJoinsTwoChunks() {
        String id = project("alice", "private");
        String uploadId = firstChunk(id, "abcde", 10);
        Response last = chunk(id, uploadId, "fghij", 5, 10);
        assertEquals(200, last.getStatus());
        assertEquals(b64("big.bin"), json(last).get("fileId"));
        // The two chunks of 5 bytes are joined in range order into the 10-byte file.
        assertEquals("abcdefghij", get("alice", files(id) + b64("big.bin")).readEntity(String.class));
        // After the last chunk the root holds only big.bin, so whatever entry the unfinished
        // upload made is gone.
        assertEquals(Arrays.asList("big.bin"), content(id, "root"));
    }

    @Test
    public void cancelRemovesTheUnfinishedUpload() {
        String id = project("alice", "private");
        String uploadId = firstChunk(id, "abcde", 10);
        // Before cancelling, the unfinished upload shows up as one entry in the root.
        assertEquals(1, content(id, "root").size());
        assertEquals(200, post("alice", "projects/fileops/cancel_upload", "uploadId", uploadId).getStatus());
        assertEquals(Collections.emptyList(), content(id, "root"));
    }

    @Test
    public void downloadAnswersAFileAndZipsAFolder() throws IOException {
        String id = project("alice", "private");
        String docs = folder(id, "root", "docs");
        String note = file(id, docs, "note.txt", "hello");
        Response response = get("alice", files(id) + note);
        // A single file comes back as its raw content, with its name in Content-Disposition.
        assertEquals("filename=\"note.txt\"", response.getHeaderString("Content-Disposition"));
        assertEquals("hello", response.readEntity(String.class));
        // Downloading a folder answers a zip whose entry paths start with the folder's name, as in
        // "/docs/note.txt".
        assertEquals(Arrays.asList("/docs/note.txt=hello"), zipEntries(get("alice", files(id) + docs)));
    }

    @Test
    public void downloadOfSeveralFilesIsOneZip() throws IOException {
        String id = project("alice", "private");
        String a = file(id, "root", "a.txt", "A");
        String b = file(id, folder(id, "root", "docs"), "b.txt", "B");
        // Several ids are sent as repeated files parameters, and the zipName "both" gets ".zip"
        // appended.
        Response response = get("alice", "projects/" + id + "/files?files=" + a + "&files=" + b + "&zipName=both");
        assertEquals("filename=\"both.zip\"", response.getHeaderString("Content-Disposition"));
        // Entries are named by file name alone: b.txt lies in docs but is zipped as "/b.txt".
        assertEquals(Arrays.asList("/a.txt=A", "/b.txt=B"), zipEntries(response));
    }

    @Test
    public void linkToAFileServesItWithoutToken() {
        String id = project("alice", "private");
        String note = file(id, "root", "note.txt", "hello");
        Map<String, Object> link = json(get("alice", files(id) + note + "/link"));
        assertEquals("note.txt", link.get("fileName"));
        // The link url is fetched with no token at all, because the url carries its own token.
        assertEquals("hello", getWithoutToken((String) link.get("url")).readEntity(String.class));
    }

    @Test
    public void linkToSeveralFilesServesAZipWithoutToken() throws IOException {
        String id = project("alice", "private");
        String a = file(id, "root", "a.txt", "A");
        String b = file(id, "root", "b.txt", "B");
        Map<String, Object> link = json(get("alice", "projects/" + id + "/files/link?files=" + a + "&files=" + b));
        assertEquals("application/zip", link.get("mimeType"));
        // A link to several files is answered as a zip, and it can be fetched without a token too.
        assertEquals(Arrays.asList("/a.txt=A", "/b.txt=B"), zipEntries(getWithoutToken((String) link.get("url"))));
    }

    @Test
    public void deleteFileRemovesIt() {
        String id = project("alice", "private");
        String note = file(id, "root", "note.txt", "hello");
        assertEquals(204, delete("alice", files(id) + note).getStatus());
        // After the delete, even the metadata of the file answers 404.
        assertEquals(404, get("alice", files(id) + note + "/metadata").getStatus());
    }

    @Test
    public void copyCarriesAFolderWithItsContentAndKeepsTheSource() {
        String id = project("alice", "private");
        String docs = folder(id, "root", "docs");
        file(id, docs, "note.txt", "hello");
        String target = project("alice", "private");
        // The target is a second project, so this copy crosses projects; the name of the target
        // folder parameter depends on the version.
        Response response = post("alice", "projects/fileops/copy", "sourceProjectId", id, "sourceFileId", docs,
                "targetProjectId", target, targetFolderField(), "root");
        assertEquals(200, response.getStatus());
        assertEquals("docs", json(response).get("name"));
        assertEquals("hello", get("alice", files(target) + b64("docs/note.txt")).readEntity(String.class));
        // The source folder keeps its content after the copy.
        assertEquals(Arrays.asList("note.txt"), content(id, docs));
    }

    @Test
    public void moveCarriesAFolderWithItsContent() {
        String id = project("alice", "private");
        String docs = folder(id, "root", "docs");
        file(id, docs, "note.txt", "hello");
        String archive = folder(id, "root", "archive");
        Response response = post("alice", "projects/fileops/move", "sourceProjectId", id, "sourceFileId", docs,
                "targetProjectId", id, "targetFileId", archive);
        assertEquals(200, response.getStatus());
        // The moved folder's id becomes "archive/docs", and the root keeps only archive.
        assertEquals(b64("archive/docs"), json(response).get("id"));
        assertEquals(Arrays.asList("note.txt"), content(id, b64("archive/docs")));
        assertEquals(Arrays.asList("archive"), content(id, "root"));
    }

    @Test
    public void renameKeepsTheFileInItsFolder() {
        String id = project("alice", "private");
        String note = file(id, folder(id, "root", "docs"), "note.txt", "hello");
        Response response = post("alice", "projects/fileops/rename", "projectId", id, "fileId", note, "name", "new.txt");
        assertEquals(200, response.getStatus());
        // The new id keeps the folder part "docs/" and changes only the last name.
        assertEquals(b64("docs/new.txt"), json(response).get("id"));
        assertEquals("hello", get("alice", files(id) + b64("docs/new.txt")).readEntity(String.class));
    }

    @Test
    public void invalidRequestsAre400() {
        String id = project("alice", "selective");
        // An empty name, the unknown subset value "others" and the member login "nobody" each
        // answer 400.
        assertEquals(400, post("alice", "projects", "name", "").getStatus());
        assertEquals(400, get("alice", "projects?subset=others").getStatus());
        assertEquals(400, put("alice", members(id) + "nobody", "editable", "true").getStatus());
    }

    @Test
    public void anotherUsersPrivateProjectIs404AndAReadOnlyMembersWriteIs403() {
        String id = project("alice", "selective");
        // Before bob is a member, alice's selective project answers him 404 rather than 403.
        assertEquals(404, get("bob", "projects/" + id).getStatus());
        put("alice", members(id) + "bob", "editable", "false");
        assertEquals(200, get("bob", "projects/" + id).getStatus());
        // As a read-only member bob can read the project (200), but both a project change and a
        // folder creation answer 403.
        assertEquals(403, put("bob", "projects/" + id, "description", "mine").getStatus());
        assertEquals(403, post("bob", files(id) + "root/folder", "name", "docs").getStatus());
    }

    @Test
    public void alteredUploadTokenAndAlteredOrExpiredLinkTokenAre400() {
        String id = project("alice", "private");
        String uploadId = firstChunk(id, "abcde", 10);
        // Replaces the token's last two characters with "BB" if it ends in "A", else with "AA", so
        // the last character always changes. For example, a token ending "pqA" ends "pBB"
        // afterwards, and one ending "pqB" ends "pAA".
        String altered = uploadId.substring(0, uploadId.length() - 2) + (uploadId.endsWith("A") ? "BB" : "AA");
        assertEquals(400, chunk(id, altered, "fghij", 5, 10).getStatus());
        assertEquals(400, post("alice", "projects/fileops/cancel_upload", "uploadId", altered).getStatus());

        String note = file(id, "root", "note.txt", "hello");
        String url = (String) json(get("alice", files(id) + note + "/link")).get("url");
        String linkToken = url.split("/")[6];
        assertEquals(400, getWithoutToken(url.replace(linkToken, linkToken + "x")).getStatus());
        // The token helper gets an expiry one second in the past, and that token replaces the link
        // token in the url.
        String expired = token("alice", null, new Date(System.currentTimeMillis() - 1000));
        assertEquals(400, getWithoutToken(url.replace(linkToken, expired)).getStatus());
        // A link made through the files list, even for one file, is checked by appending "x" to
        // its whole url.
        String multiple = (String) json(get("alice", "projects/" + id + "/files/link?files=" + note)).get("url");
        assertEquals(400, getWithoutToken(multiple + "x").getStatus());
    }

    @Test
    public void copyOrMoveOntoATakenNameAndAFolderInsideAFileAre400() {
        String id = project("alice", "private");
        String docs = folder(id, "root", "docs");
        file(id, docs, "note.txt", "in docs");
        String note = file(id, "root", "note.txt", "at root");
        // The root's note.txt can be neither copied nor moved into docs, which already holds a
        // note.txt. The check after these shows that docs' own file still reads "in docs".
        assertEquals(400, post("alice", "projects/fileops/copy", "sourceProjectId", id, "sourceFileId", note,
                "targetProjectId", id, targetFolderField(), docs).getStatus());
        assertEquals(400, post("alice", "projects/fileops/move", "sourceProjectId", id, "sourceFileId", note,
                "targetProjectId", id, "targetFileId", docs).getStatus());
        assertEquals("in docs", get("alice", files(id) + b64("docs/note.txt")).readEntity(String.class));
        // Creating a folder inside a file also answers 400.
        assertEquals(400, post("alice", files(id) + note + "/folder", "name", "sub").getStatus());
    }

    @Test
    public void resumableChunkShorterThanItsRangeIs400() {
        // Under v2 the assumption fails, and JUnit reports that run as skipped rather than failed.
        assumeTrue(version.equals("v1"));
        String id = project("alice", "private");
        String uploadId = firstChunk(id, "abcde", 10);
        // The chunk claims the range 5..10 but carries only the 3 bytes "fgh".
        assertEquals(400, upload("alice", files(id) + "root", "big.bin", "fgh", "uploadType", "resumable", "uploadId",
                uploadId, "rangeStart", "5", "rangeEnd", "10", "totalSize", "10").getStatus());
        // The unfinished upload stays in the root afterwards, under a name starting with ".rest_".
        assertTrue(content(id, "root").get(0).toString().startsWith(".rest_"));
    }
}
