package unnamed;

import java.io.OutputStream;

public class ProgressMultipartContent extends MultipartFormContent {

    private final ProgressListener listener;

    public ProgressMultipartContent(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream out) {
        // ByteCounterStream is what computeLength passes in. It stays unwrapped so measuring the
        // size fires no progress events.
        if (out instanceof ByteCounterStream) {
            super.writeTo(out); // pass through, computing size
        } else {
            // Wrap the stream to report the written byte count.
            super.writeTo(new ProgressOutputStream(out, listener));
        }
    }

}
