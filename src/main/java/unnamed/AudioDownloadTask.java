package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Downloads a URL into the app cache on a background thread, opens the file through
 * FileLoadListener.fromPath and reports to a DownloadCallback on the main thread. The cache name
 * is the URL's hashCode plus its last dot-separated token, so repeat requests for one URL reuse
 * one file. If that file's length equals the length the loader reports, the copy is skipped.
 * Progress is published after every read of up to 8192 bytes, and the cancelled flag stops the
 * copy loop.
 */
public class AudioDownloadTask extends AsyncTask<String, Integer, FileLoadListener> {
    private File outputFile;
    
    private boolean cancelled = false;

    private DownloadCallback listener;

    private Context context;

    public AudioDownloadTask(Context context, DownloadCallback fileListener) {
        this.listener = fileListener;
        this.context = context;
    }

    protected void onProgressUpdate(Integer... progress) {
        listener.onProgress(progress[0]);
    }

    protected FileLoadListener doInBackground(String... params) {
        String urlStr = params[0];

        if (TextUtils.isEmpty(urlStr)) {
            return null;
        }
        
        String[] urlToken = urlStr.split("\\.");
        if (urlToken.length < 2) {
            return null;
        }

        // create output file path
        File cacheDir = context.getCacheDir();
        File cachePath = new File(cacheDir, "uil-audio");
        // Falls back to the cache root when the "uil-audio" subfolder neither exists nor can be
        // created.
        if (cachePath.exists() || cachePath.mkdir()) {
            cacheDir = cachePath;
        }
        
        // A negative hashCode gives a name starting with "-".
        String fileName = String.valueOf(urlStr.hashCode()) + "." + urlToken[urlToken.length - 1];
        outputFile = new File(cacheDir, fileName);

        long currentLength = 0;
        if (outputFile.exists()) {
            currentLength = (long) outputFile.length();
        }

        // make the request
        UrlStreamLoader loader = new UrlStreamLoader(context);
        AtomicReference<Integer> lengthRef = new AtomicReference<Integer>();
        InputStream is = null;

        // read
        try {
            is = loader.openStream(urlStr, lengthRef);
            // Defaults to 1 when the loader reports no length. Any non-empty cached file then
            // differs and is downloaded again, and progress overshoots: 8192 bytes read reports
            // 819200.
            int totalLength = 1;
            if (null != lengthRef && null != lengthRef.get()) {
                totalLength = (int) lengthRef.get();
            }
            
            if (totalLength != currentLength) { // else already have full file on disk
                // FileOutputStream truncates the file, so a partial earlier download is rewritten
                // from the start, not resumed.
                OutputStream outStream = new BufferedOutputStream(new FileOutputStream(outputFile), 8192);
                try {
                    copyStream(is, outStream, totalLength);
                } finally {
                    closeQuietly(outStream);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // If openStream threw, is is null; the NullPointerException from close is swallowed by
            // closeQuietly.
            closeQuietly(is);
        }

        // load the downloaded file from disk
        return loadFromFile();
    }
    
    private void copyStream(InputStream is, OutputStream os, int totalLength) throws IOException {
        final int BUFFER_SIZE = 8192;
        byte[] buffer = new byte[BUFFER_SIZE];
        int totalRead = 0;
        while (!cancelled) {
            int n = is.read(buffer, 0, buffer.length);
            if (n == -1) {
                break;
            }
            
            totalRead += n;
            os.write(buffer, 0, n);
            // For example, 4096 of 16384 bytes read publishes 25.
            publishProgress((int)((float)totalRead / totalLength * 100));
        }
    }
    
    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (Exception e) {}
    }
    
    /**
     * Returns null when the file can't be opened, which makes notifyResult call onError.
     */
    private FileLoadListener loadFromFile() {
        FileLoadListener result = null;
        try {
            result = FileLoadListener.fromPath(outputFile.getAbsolutePath(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void onPostExecute(FileLoadListener fileLoadListener) {
        notifyResult(fileLoadListener);
    }

    protected void notifyResult(FileLoadListener fileLoadListener) {
        if (fileLoadListener != null) {
            listener.onComplete(outputFile, fileLoadListener);
        } else {
            listener.onError();
        }
    }

    protected void onCancelled() {
        // Makes a running copyStream exit at its next loop check; the bytes already written stay
        // in the file.
        cancelled = true;
        super.onCancelled();
    }
}
