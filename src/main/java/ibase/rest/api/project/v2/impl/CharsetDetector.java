package ibase.rest.api.project.v2.impl;

import ibase.rest.api.project.v2.adapter.ProjectFile;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Tells which of the charsets that downloads offer (US-ASCII, UTF-8, ISO-8859-1) a text file is in.
 */
public class CharsetDetector {

    /**
     * Returns US-ASCII when every byte is below 0x80, else UTF-8 when the bytes decode as UTF-8,
     * else ISO-8859-1; null when the file can't be read.
     */
    public static Charset detectCharset(ProjectFile file) {
        byte[] bytes;
        // Reads the whole file into memory; try-with-resources closes the stream even when reading
        // fails.
        try (InputStream in = file.getInputStream()) {
            bytes = in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
        boolean ascii = true;
        for (byte b : bytes) {
            // Java bytes are signed, so b >= 0 means below 0x80; an empty file stays ASCII.
            ascii &= b >= 0;
        }
        if (ascii) {
            return StandardCharsets.US_ASCII;
        }
        try {
            // A new decoder reports malformed input by throwing instead of replacing it.
            StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes));
            return StandardCharsets.UTF_8;
        } catch (CharacterCodingException e) {
            // Every byte maps to a Latin-1 character, so this fallback always fits.
            return StandardCharsets.ISO_8859_1;
        }
    }
}
