package unnamed;

import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpEncoding;
import com.google.api.client.http.HttpHeaders;

import java.io.File;

/**
 * Individual media content part that can be included in {@link MultipartFormContent}.
 *
 * <p>
 * Implementation is not thread-safe.
 * </p>
 */
public final class MultipartFormPart {

    /** Name of the part or {@code null} for none. */
    String name;

    /** Filename of the part or {@code null} for none. */
    String fileName;

    /** HTTP headers or {@code null} for none. */
    HttpHeaders headers;

    /** HTTP content or {@code null} for none. */
    HttpContent content;

    /** Content encoding or {@code null} for none. */
    HttpEncoding encoding;

    /**
     * Constructs a new part with a {@code null} name and {@code null} content.
     */
    public MultipartFormPart() {
        // Both name and content start as null. A part with neither writes only its boundary and
        // empty headers.
        this(null, null);
    }

    /**
     * Constructs a new part with a name and content.
     *
     * @param name part name or {@code null} for none
     * @param content HTTP content or {@code null} for none
     */
    public MultipartFormPart(String name, HttpContent content) {
        // setContent runs after setName and may also set fileName from a file.
        setName(name);
        setContent(content);
    }

    /**
     * Sets the HTTP content or {@code null} for none. For an existing file content the filename is set too.
     *
     * @param content HTTP content or {@code null} for none
     * @return this
     */
    public MultipartFormPart setContent(HttpContent content) {
        // Only a FileContent whose file exists sets the filename. New content never clears a
        // filename set earlier.
        this.content = content;
        if (content instanceof FileContent) {
            File file = ((FileContent) content).getFile();
            if (file != null && file.exists()) {
                setFileName(file.getName());
            }
        }
        return this;
    }

    /**
     * Returns the name of the part or {@code null} for none.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the part or {@code null} for none.
     *
     * @param name name of the part or {@code null} for none
     * @return this
     */
    public MultipartFormPart setName(String name) {
        // A null name means the part is written without a Content-Disposition header.
        this.name = name;
        return this;
    }

    /**
     * Sets the filename.
     *
     * @param fileName File name or {@code null} for none
     * @return this
     */
    public MultipartFormPart setFileName(String fileName) {
        // Only used when the part also has a name.
        this.fileName = fileName;
        return this;
    }
}
