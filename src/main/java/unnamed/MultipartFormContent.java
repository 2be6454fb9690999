/*
 * Serializes a list of parts as a multipart/form-data body. Each part gets a boundary line, then
 * its headers with a Content-Disposition built from its name and filename, then a blank line and
 * its raw content; a closing boundary ends the body. A part's content type, length and transfer
 * encoding come from its HttpContent and optional HttpEncoding, not from its own headers.
 * computeLength measures the body by writing it into a byte counter, and does so only when every
 * part can be written again.
 */
package unnamed;

import com.google.api.client.http.AbstractHttpContent;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpEncoding;
import com.google.api.client.http.HttpEncodingStreamingContent;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpMediaType;
import com.google.api.client.repackaged.com.google.common.base.Preconditions;
import com.google.api.client.util.StreamingContent;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * {@link AbstractHttpContent} implementation for an HTTP request content of type "multipart/form-data".
 *
 * <p>
 * For each part, the "Content-Disposition" header will be automatically set to:
 * </p>
 *
 * <pre>Content-Disposition: form-data; name="<i>name</i>"</pre>
 *
 * <p>
 * or alternatively:
 * </p>
 *
 * <pre>Content-Disposition: form-data; name="<i>name</i>"; filename="<i>filename</i>"</pre>
 *
 * <p>
 * Implementation is not thread-safe.
 * </p>
 */
public class MultipartFormContent extends AbstractHttpContent {

    private ArrayList<MultipartFormPart> parts = new ArrayList<MultipartFormPart>();

    /**
     * Delegates to applyMediaType; the new type must carry a boundary parameter, because writeTo
     * reads the boundary from it.
     */
    public AbstractHttpContent setMediaType(HttpMediaType mediaType) {
        return this.applyMediaType(mediaType);
    }

    @Override
    public void writeTo(OutputStream out) {
        try {
            // Headers and boundaries go through this writer in the content charset, while part
            // bodies go straight to out.
            Writer writer = new OutputStreamWriter(out, getCharset());
            String boundary = getBoundary();
            for (MultipartFormPart part : parts) {
                HttpHeaders headers = new HttpHeaders().setAcceptEncoding(null); // clear
                // the
                // default
                // accept
                // encoding
                if (part.headers != null) {
                    headers.fromHttpHeaders(part.headers);
                }
                // Clears the headers computed below from the part's content, so any values
                // part.headers held for them are dropped.
                headers.setContentEncoding(null).setUserAgent(null).setContentType(null).setContentLength(null)
                        .set("Content-Transfer-Encoding", null);
                // write the part's headers
                if (part.getName() != null) {
                    // For example, name "photo" with fileName "a.jpg" gives form-data;
                    // name="photo"; filename="a.jpg". A part with no name gets no
                    // Content-Disposition at all.
                    String disposition = String.format("form-data; name=\"%s", part
                            .getName())
                            + "\"";
                    if (part.fileName != null) {
                        disposition += String.format("; filename=\"%s\"", part.fileName);
                    }
                    headers.set("Content-Disposition", disposition);
                }
                StreamingContent partContent = null;
                HttpContent content = part.content;
                if (content != null) {
                    headers.setContentType(content.getType());
                    headers.set("Content-Transfer-Encoding", Arrays.asList("binary"));
                    HttpEncoding encoding = part.encoding;
                    long contentLength;
                    // Without an encoding the content is written as is and its own length is used.
                    // With one, the content is wrapped to encode while streaming, and the part
                    // advertises that encoding.
                    if (encoding == null) {
                        partContent = content;
                        contentLength = content.getLength();
                    } else {
                        headers.setContentEncoding(encoding.getName());
                        partContent = new HttpEncodingStreamingContent(content, encoding);
                        contentLength = computeLength(content);
                    }
                    // A length of -1 means unknown, so no Content-Length header is written for the
                    // part.
                    if (contentLength != -1) {
                        headers.setContentLength(contentLength);
                    }
                }
                // serialize the part's headers
                writer.write("--");
                writer.write(boundary);
                writer.write("\r\n");
                HttpHeaders.serializeHeadersForMultipartRequests(headers, null, null, writer);
                // A part without content ends after its headers, with no blank line and no body.
                if (partContent != null) {
                    writer.write("\r\n");
                    // flush before sending binary content
                    writer.flush();
                    // Written directly to out, bypassing the writer; the flush above keeps the
                    // header text ahead of these bytes.
                    partContent.writeTo(out);
                    writer.write("\r\n");
                }
            }
            writer.write("--");
            writer.write(boundary);
            writer.write("--");
            writer.write("\r\n");
            writer.flush();
        } catch (Throwable thrown) {
            // Any failure, IOException included, propagates unchanged without being declared.
            throw rethrow(thrown);
        }
    }

    @Override
    public boolean retrySupported() {
        // The length can only be measured by a rehearsal write if every part's content can be
        // written a second time.
        for (MultipartFormPart part : parts) {
            if (!part.content.retrySupported()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Constructor with default multipart media type.
     */
    public MultipartFormContent() {
        // Default boundary used by getBoundary and writeTo unless the media type is replaced.
        super(new HttpMediaType("multipart/form-data").setParameter("boundary", "__END_OF_PART__"));
    }

    /**
     * Replaces the media type and returns this, typed as MultipartFormContent for chaining.
     */
    public MultipartFormContent applyMediaType(HttpMediaType mediaType) {
        super.setMediaType(mediaType);
        return this;
    }

    @Override
    protected long computeLength() throws IOException {
        if (!retrySupported()) {
            return -1;
        }
        // Writes the whole body into a counting stream and returns the number of bytes seen; the
        // stream is closed even if writing fails.
        ByteCounterStream counter = new ByteCounterStream();
        try {
            writeTo(counter);
        } finally {
            counter.close();
        }
        return counter.byteCount;
    }

    /**
     * Adds an HTTP content part.
     *
     * @param part HTTP content part
     * @return this
     */
    public MultipartFormContent addPart(MultipartFormPart part) {
        // checkNotNull refuses null parts at once, so writeTo never meets one.
        parts.add(Preconditions.checkNotNull(part));
        return this;
    }

    /**
     * Returns the boundary, or {@code null} if not specified.
     */
    public final String getBoundary() {
        return getMediaType().getParameter("boundary");
    }

    /** Throws any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as is and
        // callers need not declare it. The return type only lets call sites write throw
        // rethrow(...).
        throw (T) thrown;
    }

}
