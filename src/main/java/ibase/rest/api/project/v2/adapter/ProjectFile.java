/*
 * Abstracts one file or directory inside a project. It covers metadata such as parent id, creator,
 * dates, and lock and under-construction flags. It supports tree navigation through children,
 * looked up by name or listed with or without hidden entries. Content is read and written through
 * streams or positioned writes, framed by open, which takes a readOnly flag, and close, which
 * takes a write flag. Rename, remove and type changes act on the entry itself.
 */
package ibase.rest.api.project.v2.adapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public interface ProjectFile {

    public String getId();

    public String getParentId();

    public String whoCreated();

    public Long getCreationDate();

    public String getDescription();

    public Boolean isDirectory();

    public String getName();

    public Boolean isUnderConstruction();

    public Boolean isLocked();

    public Long getModificationDate();

    public int getNumberOfChildren(boolean showHiddenFiles);

    public String getMimeType();

    public ProjectFile[] getChildren(boolean showHiddenFiles);

    public ProjectFile getChild(String name);

    public boolean containsChild(String name);

    public ProjectFile createFile(String name, Locale locale);

    public InputStream getInputStream() throws IOException;

    public OutputStream getOutputStream() throws IOException;

    public void open(boolean readOnly);

    /**
     * pos is a nullable Long: the offset in the file where the range is written.
     */
    public void write(byte[] data, int offset, int length, Long pos) throws IOException;

    public void rename(String name);

    public void remove();

    public long size();

    public void close(boolean write) throws IOException;

    public void changeType(String newType);

    public void changeTypeByExtension();

}
