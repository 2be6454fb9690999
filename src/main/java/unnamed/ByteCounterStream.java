/*
 * Discards everything written and counts the bytes, so a caller can measure content length without
 * holding it.
 */
package unnamed;

import java.io.OutputStream;

final class ByteCounterStream extends OutputStream {

    long byteCount;

    @Override
    public void write(byte[] buffer, int offset, int len) {
        byteCount += len;
    }

    @Override
    public void write(int oneByte) {
        ++byteCount;
    }
    
}
