package org.apache.http.entity.mime;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart entity that counts the bytes it writes (parts, headers and boundaries) and reports
 * the running total to its listener, so an upload can show its progress.
 */
public class CountingMultipartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public CountingMultipartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // A new counter is made on each call, so a repeated writeTo reports again from zero.
        super.writeTo(new CountingOutputStream(outstream, listener));
    }

    /**
     * Told the number of bytes written so far, after each write.
     */
    public interface ProgressListener {
        void transferred(long num);
    }

    private static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred = 0;

        CountingOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out);
            this.listener = listener;
        }

        @Override
        public void write(final byte[] b, final int off, final int len) throws IOException {
            // Overriding the array form sends blocks straight to out; FilterOutputStream's own
            // version would call write(int) once per byte. A write that throws is never counted.
            out.write(b, off, len);
            transferred += len;
            // The listener runs on the writing thread, once per write, and must not be null.
            listener.transferred(transferred);
        }

        @Override
        public void write(final int b) throws IOException {
            out.write(b);
            transferred++;
            listener.transferred(transferred);
        }
    }
}
