/*
 * HTTP content holding a string that is encoded once, at construction, in the given charset, or in
 * US-ASCII when none is given. writeTo copies those bytes to a stream in 4096-byte chunks and then
 * flushes.
 */
package unnamed;

import com.google.api.client.http.AbstractHttpContent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringContent extends AbstractHttpContent {

	private final byte[] bytes;
	private final Charset charset;

	public StringContent(final String content, final String mimeType,
			Charset charset) throws UnsupportedEncodingException {
		super(mimeType);
		// Null text is refused with IllegalArgumentException before anything is encoded.
		if (content == null) {
			throw new IllegalArgumentException("Text may not be null");
		}
		if (charset == null) {
			charset = Charset.forName("US-ASCII");
		}
		this.bytes = content.getBytes(charset.name());
		this.charset = charset;
	}

	public void writeTo(final OutputStream outstream) {
		try {
			if (outstream == null) {
				throw new IllegalArgumentException(
						"Output stream may not be null");
			}
			InputStream instream = new ByteArrayInputStream(this.bytes);
			byte[] tmp = new byte[4096];
			int l;
			while ((l = instream.read(tmp)) != -1) {
				outstream.write(tmp, 0, l);
			}
			outstream.flush();
		} catch (Throwable localThrowable) {
			// Any failure, including the null-stream check and IOException, propagates unchanged
			// without being declared.
			throw rethrow(localThrowable);
		}
	}

	/** Throws any throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The erased cast lets a checked throwable pass as unchecked; the return type exists only
		// so call sites can write throw rethrow(...).
		throw (T) thrown;
	}
}
