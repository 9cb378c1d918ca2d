/*
 * Writes a fixed list of file paths into one zip archive, with each entry holding the file's bytes
 * copied in 2048-byte chunks. Errors are printed and not rethrown, so the caller cannot tell
 * whether the archive is complete. The finally block closes whichever streams are still open.
 */
package it.pelralix.core.classes;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Compress {
    private static final int BUFFER = 2048;
    private String[] _files;
    private String _zipFile;

  public Compress(String[] files, String zipFile) {
   _files = files;
   _zipFile = zipFile;
  }

  public void zip() {
   BufferedInputStream origin = null;
   ZipOutputStream out = null;
   try  {
     FileOutputStream dest = new FileOutputStream(_zipFile);
     out = new ZipOutputStream(new BufferedOutputStream(dest));
     byte data[] = new byte[BUFFER];

     for(int i = 0; i < _files.length; i++) {
        Log.v("Compress", "Adding: " + _files[i]);
        FileInputStream fi = new FileInputStream(_files[i]);
        origin = new BufferedInputStream(fi, BUFFER);
        // The entry name is the text after the last '/', so "/logs/a.txt" becomes "a.txt". Two
        // paths with the same file name give duplicate entries, which makes putNextEntry throw and
        // ends the loop.
        ZipEntry entry = new ZipEntry(_files[i].substring(_files[i].lastIndexOf("/") + 1));
        out.putNextEntry(entry);
        int count;
        while((count = origin.read(data, 0, BUFFER)) != -1) {
           out.write(data, 0, count);
        }
        origin.close();
     }

     out.close();
  } catch(Exception e) {
     e.printStackTrace();
  } finally {
     try { if (origin != null) origin.close(); } catch (IOException ignored) {}
     try { if (out != null) out.close(); } catch (IOException ignored) {}
  }

 }

}
