/*
 * Represents a file or folder in a project. It exposes metadata, child lookup and listing, stream
 * access, and changes by create, rename, remove and positioned writes. Writing goes through open,
 * then write calls, then close, whose flush flag the implementation interprets.
 */
package ibase.rest.api.project.v1.adapter;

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

	public Long getModificationDate();
	
	public int getNumberOfChildren(boolean showHiddenFiles);
	
	public String getMimeType();

	public ProjectFile[] getChildren(boolean showHiddenFiles);

	public ProjectFile getChild(String path);
	
	public boolean containsChild(String path);

	public ProjectFile createFile(String fileName, Locale locale);

	public InputStream getInputStream() throws IOException;

	public OutputStream getOutputStream() throws IOException ;

	/**
	 * Must precede write; the readOnly flag is passed straight through to the implementation.
	 */
	public void open(boolean readOnly);
	
	/**
	 * pos is a boxed Long, so a caller may pass null instead of an explicit position.
	 */
	public void write(byte[] buf, int off, int len, Long pos) throws IOException;

	public void rename(String newName);

	public void remove(); // delete

	public long size();

	public void close(boolean flush) throws IOException ;

	
}
