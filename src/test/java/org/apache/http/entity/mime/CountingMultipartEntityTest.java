/*
 * Writes a multipart entity to memory: one part is a 5000-byte temporary file and the other a
 * short UTF-8 text. It checks that the bytes written equal getContentLength, and that the last
 * count reported to the progress listener equals that length too.
 */
package org.apache.http.entity.mime;

import static org.junit.Assert.assertEquals;

import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

/** The photo upload's progress (PhotoSendService): it counts every byte the entity sends. */
public class CountingMultipartEntityTest {

    @Test
    public void progressReachesTheEntityLength() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        photo.deleteOnExit();
        Files.write(photo.toPath(), new byte[5000]);
        // A one-element array lets the lambda store into it. It keeps only the most recent count
        // reported.
        final long[] transferred = {0};
        CountingMultipartEntity entity = new CountingMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, num -> transferred[0] = num);
        entity.addPart("image", new FileBody(photo, "application/jpeg"));
        entity.addPart("title", new StringBody("Scenen", Charset.forName("UTF-8")));
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        entity.writeTo(sent);
        // Both parts have known lengths, so the entity can report a real content length, and it
        // must match the bytes actually written.
        assertEquals(sent.size(), entity.getContentLength());
        // Equality with the full length means the count includes boundaries and part headers, not
        // just the file and text bodies.
        assertEquals(entity.getContentLength(), transferred[0]);
    }
}
