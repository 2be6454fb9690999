/*
 * Wraps an output stream: each write goes directly to that stream, and the running byte total is
 * reported to a listener. When the shared cancelled flag is set, the stream is closed instead and
 * the data is dropped.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends BufferedOutputStream {

    private final CreateTalkManager state = CreateTalkManager.getInstance();

    private final ProgressListener listener;

    private long bytesWritten;

    public ProgressOutputStream(final OutputStream out, final ProgressListener l) {
        super(out, 32768);
        this.listener = l;
        bytesWritten = 0;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        if (state.cancelled) {
            close();
        } else {
            out.write(buffer, offset, count);
            // The count is cumulative; for example, writes of 4096 and 100 bytes report 4096 and
            // then 4196.
            bytesWritten += count;
            listener.onProgress(bytesWritten);
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        if (state.cancelled) {
            close();
        } else {
            out.write(oneByte);
            bytesWritten += 1;
            listener.onProgress(bytesWritten);
        }
    }
}
