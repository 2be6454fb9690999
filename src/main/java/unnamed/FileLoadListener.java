/*
 * Wraps the path of a saved audio file once it has been checked to name an existing regular file.
 * fromPath is the only way to create one.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An audio file AudioDownloadTask has saved, handed to DownloadCallback.onComplete.
 */
public class FileLoadListener {
    private final File file;

    private FileLoadListener(File file) {
        this.file = file;
    }

    public static FileLoadListener fromPath(String path, Object progressListener) throws IOException {
        File file = new File(path);
        // A missing path or one naming a directory throws FileNotFoundException carrying the path.
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        return new FileLoadListener(file);
    }
}
