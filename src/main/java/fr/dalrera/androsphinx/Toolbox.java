/*
 * Static helper that expands a zip stream into a directory.
 */
package fr.dalrera.androsphinx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Toolbox {

    /**
     * Writes every entry of the zip under dir, making folders as needed.
     */
    public static void unzip(InputStream zip, File dir) throws IOException {
        // The stream passed in is not closed here.
        ZipInputStream in = new ZipInputStream(zip);
        byte[] buffer = new byte[8192];
        ZipEntry entry;
        while ((entry = in.getNextEntry()) != null) {
            File file = new File(dir, entry.getName());
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            // Parent folders are created even when the zip has no directory entry of its own for
            // them.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            int n;
            // read returns -1 at the end of the current entry, so each pass of the inner loop
            // copies exactly one entry.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
        }
    }
}
