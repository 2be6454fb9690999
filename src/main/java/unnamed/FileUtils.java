/*
 * Static file helpers: a chunked byte copy, a depth-first recursive delete, and reading the
 * bundled country list from assets into ContactEntry objects.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

public class FileUtils {
    public static void copyFile(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        OutputStream out = new FileOutputStream(target);
        // Copies in 8 KB chunks. FileOutputStream creates the target or truncates an existing one
        // first.
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
    }

    public static void deleteRecursively(File file) {
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Runs after the children are deleted, because File.delete fails on a non-empty directory.
        // Its result is ignored.
        file.delete();
    }

    /**
     * One ContactEntry per line of the asset countries.txt: id, name, phone code and flag, tab-separated.
     */
    public static ArrayList<ContactEntry> loadCountryList(Context context) {
        ArrayList<ContactEntry> countries = new ArrayList<ContactEntry>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("countries.txt"), "UTF-8"));
            // Every line becomes one entry, including blank ones, in file order.
            for (String line; (line = reader.readLine()) != null;) {
                ContactEntry country = new ContactEntry();
                country.parseLine(line);
                countries.add(country);
            }
            reader.close();
        } catch (IOException e) {
            // On a read error the entries read so far are returned, possibly none. The list is
            // never null.
            UboxLog.errorWithException("FileUtils", "countries.txt", e);
        }
        return countries;
    }
}
