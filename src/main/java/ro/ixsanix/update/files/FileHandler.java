/*
 * Provides static helpers for an update process: downloading a URL into a local directory, copying
 * files, creating and appending to text files, deleting a directory tree, checking a file against
 * an expected MD5 string and extracting a zip archive beside itself. The methods share no state
 * and can be called in any order. Most report failure by printing and returning false instead of
 * throwing, while copy passes IOException to its caller. The unZip target is the archive path
 * without its extension, so an archive can be extracted in the directory where downloadURL saved
 * it.
 */
package ro.ixsanix.update.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class FileHandler {

    /**
     * downloadURL
     *
     * @param source       - String
     * @param localDirectory - String
     * @return boolean
     */
    public static boolean downloadURL(String source, String localDirectory) {
        // Any exception from opening the connection, creating the directory or file, or copying
        // bytes is caught below, so the caller sees only false.
        try {
            //se incarca un fisier din internet
            URL sourcefile = new URL(source);

            URLConnection connection = sourcefile.openConnection();
            InputStream in = connection.getInputStream();

            //daca nu exista, se creaza directorul output
            if(!((new File(localDirectory)).exists())){
                if(!((new File(localDirectory)).mkdirs())){
                    System.out.println("FileHandler.downloadURL: Directory "+localDirectory+" couldn't be created");
                    return false;
                }
            }

            //Output: C:\a\b\c\versions\versions.xml
            File f = new File(localDirectory + File.separatorChar + source.substring(1+source.lastIndexOf("/")));
            FileOutputStream fout = new FileOutputStream(f);

            int data;
            // Copies one byte per read call until read returns -1 at the end of the stream.
            while((data=in.read())>-1)
                fout.write(data);

            in.close();
            fout.flush();
            fout.close();
        }
        catch(Exception e){
            e.printStackTrace();
            return false;
        }

        return true;
    }


    /**
     * copy
     *
     * @param src - File
     * @param dst - File
     * @throws IOException
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        // read returns -1 at end of file, which also ends the loop because it is not greater than
        // 0; each pass writes only the len bytes actually read.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.flush();
        out.close();
    }

    /**
     * CreateEmptyFile
     *
     * @param name - String
     * @return boolean
     */
    public static boolean createEmptyFile(String name){

        try{
            File f1=new File(name);
            // An existing file is deleted first, so the result is a zero-length file whether or
            // not one was there before.
            if(f1.exists())
                f1.delete();
            f1.createNewFile();
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * appendFile
     *
     * @param fileName - String
     * @param string   - String
     * @return boolean
     */
    public static boolean appendFile(String fileName, String string){

        try{
            // Passing true opens the file for appending instead of truncating it; each call adds
            // the string plus a newline, and the file is created if it does not exist.
            FileWriter f = new FileWriter(fileName, true);
            f.write(string+"\n");
            f.flush();
            f.close();
        }
        catch(Exception e){
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * delDir
     *
     * @param dir - File
     * @return boolean
     */
    public static boolean delDir(File dir){

        if (!dir.isDirectory()) {
            System.out.println(dir.getName()+" is not a directory");
        	return false;
        }

        try {
            // Subdirectories are emptied by the recursive call before their own delete, because
            // File.delete removes a directory only when it is empty; the results of these deletes
            // are not checked, so true means only that no exception was thrown.
            File[] contents = dir.listFiles();
            for (int i = 0; i < contents.length; i++)
                if (contents[i].isDirectory()) {
                    delDir(contents[i]);
                } else {
                    contents[i].delete();
                }
            dir.delete();
        }
        catch(Exception e){
            e.printStackTrace();
            return false;
        }

        return true;
    }


    /**
     * md5check
     *
     * @param name - String
     * @param md5  - String
     * @return boolean
     */
    public static boolean md5check(String name, String md5){

        byte[] buf = new byte[397];
        byte[] out = new byte[16];

        int len=0;
        MD5 md = new MD5();

        try{

            FileInputStream fin = new FileInputStream(name);
            // The file is read in chunks of up to 397 bytes, each passed to the digest with its
            // actual length rc, and len totals the bytes read.
            for (int rc; (rc=fin.read(buf, 0, 397)) > 0; ) {
                md.update(buf, rc);
                len += rc;
            }
            md.md5final(out);
            System.out.println("md5("+name+") computed: "+MD5.dumpBytes(out) + " correct: "+md5);

            // The string that MD5.dumpBytes makes from the 16-byte result must equal md5 exactly,
            // so the expected value needs the same format and letter case.
            if(md5.equals(MD5.dumpBytes(out))){
                return true;
            }
            fin.close();

            return false;

        }
        catch(Exception e){
            e.printStackTrace();
        }

        return false;
    }


    /**
     * unZip
     *
     * @param inFilename - String
     * @return boolean
     */
    public static boolean unZip(String inFilename){

        // The extension is taken from the last '.', e.g. "update.zip" gives ".zip"; a different
        // extension only prints a warning and extraction goes on.
        if (!(".zip".equals(inFilename.substring(inFilename.lastIndexOf("."))))) {
            System.out.println("FileHandler.unZip: File "+inFilename+" doesn't end with <.zip>");
        }

        //directorul de descarcare fara extensions
        String unzipDirectory = inFilename.substring(0, inFilename.lastIndexOf("."));

        if(!((new File(unzipDirectory)).exists())){
            if(!((new File(unzipDirectory)).mkdir())){
                System.out.println("FileHandler.unZip: Directory "+unzipDirectory+" couldn't be created");
                return false;
            }
        }

        try{
            ZipFile zf = new ZipFile(inFilename);

            ZipInputStream in = new ZipInputStream(new FileInputStream(inFilename));
            Enumeration entries = zf.entries();

            while(entries.hasMoreElements()) {
                String zipEntryName = ((ZipEntry) entries.nextElement()).getName();
                in.getNextEntry();

                File outFile = new File(unzipDirectory + File.separatorChar + zipEntryName);
                // skip entries that would be written outside the unzip directory
                if (!outFile.getCanonicalPath().startsWith(new File(unzipDirectory).getCanonicalPath() + File.separator)) {
                    System.out.println("FileHandler.unZip: Entry "+zipEntryName+" is outside of "+unzipDirectory);
                    continue;
                }

                // Names ending in '/' are directory entries, so they are only created and have no
                // data to copy.
                if (zipEntryName.endsWith("/")) {
                    outFile.mkdirs();
                    continue;
                }
                // Parent directories are created here because a file entry may come before its
                // directory entry or have none.
                outFile.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(outFile);

                // Transfer bytes from the ZIP file to the output file
                byte[] buf = new byte[1024];
                int len;
                // Reading from the ZipInputStream stops at the end of the current entry, so each
                // output file gets only that entry's bytes.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.close();
            }
            in.close();

        }catch(Exception e){
            e.printStackTrace();
            return false;
        }

        return true;
    }

}
