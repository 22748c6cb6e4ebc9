/*
 * Static helpers that move, copy and delete files and directory trees. They also read and write
 * text and serialized objects, and build directories under the JVM working directory. Free disk
 * space is found by running the platform's df or dir command and parsing its text output. The
 * methods keep no shared state except two precompiled regex patterns. Most failures are reported
 * through a boolean or null result or through the logger; only the stream-based copy, read and
 * write methods throw IOException.
 */
package ro.ixsanix.utils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.channels.FileLock;
import java.nio.charset.Charset;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utilitar pentru manipulari de fisiere
 */
public class FileUtils {

    /**
     * muta un fisier in alt director
     *
     * @param file  fisierul de mutat
     * @param destDir pathul destinatie
     * @return success
     */
    public static boolean moveFileToDir(File file, File destDir){
        // Delegates with overwrite set to true, so an existing file of the same name in destDir is
        // deleted before the rename.
        return moveFileToDir(file, destDir, true);
    }

    /**
     * muta un fisier in alt director
     *
     * @param file  fisierul de mutat
     * @param destDir pathul destinatie
     * @param overwrite face overwrite sau nu
     * @return success
     */
    public static boolean moveFileToDir(File file, File destDir, boolean overwrite){

        // A null file returns false before getName is reached; the file keeps its own name.
        return file!=null && moveFileToDir(file, destDir, file.getName(), overwrite);

    }

    /**
     * muta un fisier in alt director, redenumind. Lucreaza num deplasare in acelasi filesystem
     *
     * @param file  fisierul de mutat
     * @param destDir pathul destinatie
     * @param newName newName pentru mutat
     * @param overwrite face overwrite sau nu
     * @return success
     */
    public static boolean moveFileToDir(File file, File destDir, String newName, boolean overwrite){
        // Fails early on null arguments, on a missing source, or when destDir exists as a plain
        // file.
        if (file==null || destDir==null || !file.exists() || destDir.isFile())
            return false;

        // Creates any missing parent directories; a false result from mkdirs means the directory
        // could not be made.
        if (!destDir.exists() && destDir.mkdirs()==false){
            // eroare la creere directory
            return false;
        }

        File destFile = new File(destDir, newName);
        // File.equals compares path names, so this shortcut only fires when both paths are written
        // the same way; a relative path and an absolute path to the same file go on to the rename.
        if (destFile.equals(file)){
            // fisierul e in acelasi director cu sursa deci e asa cum doream
            return true;
        }

        if (overwrite && destFile.exists()){
            destFile.delete();
        }
        // Without overwrite, an existing destination makes the call return false and leaves the
        // source untouched.
        if (!overwrite && destFile.exists()){
            return false;
        }
        boolean result = false;
        try{
            // renameTo returns false when the move cannot be done as a rename, for example across
            // filesystems; any exception is printed and also gives false.
            result = file.renameTo(destFile);
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;

    }
    /**
     * Each file is moved on its own, so a failure does not stop the loop; the return value is the
     * count of successes, e.g. 3 of 5 moved gives 3.
     */
    public static int moveFilesToDir(File[] files, File destDir, boolean overwrite){
        int moved = 0;
        for(int i=0;i<files.length;i++){
            File file = files[i];
            if (moveFileToDir(file, destDir, overwrite)){
                moved++;
            }
        }
        return moved;
    }

    /**
     * Copies a directory tree recursively, keeping names. sourceDirectory must be a listable
     * directory, because its listFiles result is used directly. destDirectory must already exist
     * for the top-level files; subdirectories are created with mkdirs before recursing into them.
     */
    public static void copyFiles(String sourceDirectory, String destDirectory) throws IOException{

        File s = new File(sourceDirectory);
        File[] files = s.listFiles();
        InputStream in = null;
        OutputStream out = null;

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                File newDir = new File(destDirectory + File.separator + files[i].getName());
                 newDir.mkdirs();
                copyFiles(sourceDirectory + File.separator + files[i].getName(), destDirectory + File.separator + files[i].getName());
            }
            else{
                in = new FileInputStream(files[i]);


                // Open destination file
                out = new FileOutputStream(destDirectory + File.separator + files[i].getName());
                // The stream overload does the byte copy; the output is closed here after each
                // file, because that overload leaves both streams open.
                copyFiles(in, out);
            out.close();
            out = null;
        }
            // Close input streams
            if (in != null) {
                in.close();
                in = null;
            }
           
        }

    }

    /**
     * Copies one file into destinationDir under the same name; the directory must already exist,
     * or FileOutputStream throws.
     */
    public static void copySingleFile(String sourceFile, String destinationDir) throws IOException{

        File f = new File(sourceFile);
// Open source file
        InputStream in = new FileInputStream(f);


        // Open destination file
        FileOutputStream out = new FileOutputStream(destinationDir + File.separator + f.getName());
        copyFiles(in, out);
        out.close();
            // Close input streams
        in.close();

    }

    /**
     * Copies in chunks of up to 64 KB until read returns -1, flushing after each chunk, and never
     * closes either stream, so the caller owns them. A 150 KB file is typically read as 65536,
     * 65536 and 22528 bytes, then -1.
     */
    public static void copyFiles(InputStream in, OutputStream out) throws IOException  {
        final int bufferSize1 = 64 * 1024;
        byte buf[] = new byte[bufferSize1];
        boolean done = false;
        do {
            int nread = in.read(buf);
            if (nread == -1) {
                done = true;
                } else {
                    out.write(buf, 0, nread);
                    out.flush();
                }
         } while (!done);

    }

    /**
     * returneaza un array cu fisierele care exista in directorul root, au prefix si suffix indicate
     */
     public static File[] listFiles(String root, final String prefix, final String suffix ){
         // Accepts only names that both start with prefix and end with suffix; listFiles returns
         // null when root is not a readable directory.
         FilenameFilter ff = new FilenameFilter(){
            public boolean accept(File dir, String name) {
                if (name.startsWith(prefix) &&
                        name.endsWith(suffix))
                    return true;
                else
                    return false;
            }
        };
        File dirFile =new File(root);
        return dirFile.listFiles(ff);
        
     }

     public static String readFileToString(String fileName) throws IOException
     {
        // Every line is rebuilt with the given terminator, so the original line endings are
        // replaced and a terminator is added after the last line: "a\r\nb" comes back as "a\nb\n".
        return readFileToString(fileName,"\n", Charset.defaultCharset());
     }
     
     public static String readFileToStringWindows(String fileName) throws IOException
     {
        return readFileToString(fileName,"\r\n", Charset.defaultCharset());
     }
     
     public static String readFileToString(String file,String encoding) throws IOException
     {
         // A null encoding falls back to the platform default; an unknown name makes
         // Charset.forName throw.
         if(encoding==null)
         {
             return readFileToString(file,"\n", Charset.defaultCharset());
         }
         Charset enc=Charset.forName(encoding);
         return readFileToString(file,"\n", enc);    
     }
     
     public static String readFileToString(String file,String lineTerminators, Charset encoding) throws IOException
     {
         InputStream is = new FileInputStream(file);
         LineNumberReader lnr = new LineNumberReader(new InputStreamReader(is,encoding));
         // readLine strips the line terminators. The finally block advances the reader even if the
         // append fails, so the loop always ends. An empty file gives an empty string.
         String read = lnr.readLine();
         String result ="";
         while (read != null) {
             try
             {
                result += read + lineTerminators;
             }catch(Exception ex){Logger.logException(FileUtils.class.getSimpleName(), ex);}finally{
                read = lnr.readLine();
             }
         }
         lnr.close();
         return result;
     }
     
     /**
      * Returneaza calea in care ruleaza o instanta a programului.
      */
     public static String getCurrentDir(){
         // user.dir is the directory the JVM was started from; getTempDir, buildDir and
         // buildCurrentDataDir all build on it.
         return System.getProperty("user.dir");
     }

     /**
      * Returneaza calea in care ruleaza o instanta a programului.
      */
     public static File getCurrentDirAsFile(){
         String s = System.getProperty("user.dir");
         return new File(s);
     }

     /**
     * versiunea relativa de mai sus: creeaza un folder in ./data/relPath
     * si returneaza calea
     */
    public static String buildCurrentDataDir(String relPath){

        // Creates data/relPath under the working directory. The result of mkdirs is ignored, so
        // the absolute path is returned whether or not the directories already existed.
        File f = new File(getCurrentDir()+ File.separator + "data"+File.separator+relPath);
        f.mkdirs();
        return f.getAbsolutePath();
    }


    /**
     * scrie textul text in fisierul file
     */
    public static void writeTextToFile(String file, String text)
            throws IOException {
        // FileWriter uses the platform default charset and truncates an existing file.
        FileWriter fw = new FileWriter(file);
        fw.write(text);
        fw.flush();
        fw.close();
    }
    
    public static void writeTextToFile(String file, String text, String charset)
            throws IOException {
        // Encodes with the named charset; an unsupported name throws UnsupportedEncodingException
        // before anything is written.
        FileOutputStream fw = new FileOutputStream(file);
        fw.write(text.getBytes(charset));
        fw.flush();
        fw.close();
    }

    public static boolean appendTextToFileWithLocking(String file, String text)
            throws IOException{
        FileOutputStream fw = new FileOutputStream(file, true);
        FileLock fl = null;
        // A budget of 300000 ms, reduced by 100 after each failed tryLock, allows up to 3000
        // attempts, about five minutes. An interrupted sleep does not reduce the budget.
        long retries = 5* 60 *1000;
        while (fl==null && retries > 0){
            fl = fw.getChannel().tryLock();
            if (fl==null){
                // nu se poate, asteptam
                try {
                    Thread.sleep(100);
                    retries -= 100;
                } catch (InterruptedException ex) {
                    
                }
            }
        }
        if (fl==null){
            return false;
        }
        // getBytes uses the platform default charset; the text is written while the exclusive lock
        // is held, so other lock-aware writers cannot interleave.
        fw.write(text.getBytes());
        fw.flush();
        fl.release();
        fw.close();
        return true;
    }

    public static String getTempDir(){
        return getCurrentDir() + File.separator+ "tmp";
    }

    public static final boolean buildTempDir(){
        File f = new File(getTempDir());
        // mkdirs also returns false when the directory already exists, so false does not by itself
        // mean failure.
        return f.mkdirs();
        
    }

    /**
     * Joins parent and name with the platform separator; it has the same mkdirs return rule as
     * buildTempDir.
     */
    public static final boolean buildDir(String parent, String name){
        File f = new File(parent + File.separator + name);
        return f.mkdirs();
    }
    public static final boolean buildDir(String name){
        return buildDir(getCurrentDir(), name);
    }

    /**
     * Children are deleted depth-first before their directory, because File.delete fails on a
     * non-empty directory.
     */
    public static void removeFileRecurse(File f){
        if (f.isDirectory()){
            File[] content = f.listFiles();
            for (int i=0;i<content.length;i++){
                removeFileRecurse(content[i]);
            }
        }
        f.delete();
    }



    /**
     * Matches runs of non-digit characters; freeSpaceWindow removes them to leave only the byte
     * count.
     */
    private static final Pattern NON_DIGIT = Pattern.compile("(([^0-9]*))");

    private static final Pattern WORDS = Pattern.compile("(\\s*(\\S+)\\s*)");

    /**
     * Return the free space, in kilobytes, for the partition that this file lives on.
     * (Only works on Windows and Linux)
     */
    public static long getFreeSpace(File file) {
       // Windows is matched by substring, while Linux needs the exact name. Any other OS prints a
       // warning and still tries df. -1 means the command could not be run or read.
       String osName = System.getProperty("os.name");
       try {
          if (osName.indexOf("Windows") != -1) {
             return freeSpaceWindow(file);
          } else if (osName.equals("Linux")) {
             return freeSpaceUnix(file);
          } else {
             System.err.println("Unknown os=" + osName);
             return freeSpaceUnix(file);
          }
       } catch (IOException ex) {
          ex.printStackTrace(System.err);
       }
       return -1;
    }

    private static long freeSpaceUnix(File file) throws IOException {
       // Only df lines starting with '/' are kept. They are scanned from last to first, and the
       // first mount point that prefixes the file's absolute path wins, with the fourth column
       // (available 1K blocks) as the result. For "/dev/sda1 100 40 60 40% /home" and file
       // /home/u/x, the result is 60. "/" prefixes any absolute path. 0 means no line matched.
       Process process = Runtime.getRuntime().exec("df");
       BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
       Vector allLines = new Vector();
       String line;
       while ((line = reader.readLine()) != null) {
          if (line.charAt(0) == '/') {
              allLines.add(line);
          }
       }
       for (int i=allLines.size()-1;i>=0;i--){
           String s = (String) allLines.elementAt(i);
           StringTokenizer token = new StringTokenizer(s);
          token.nextToken(); //file system
          token.nextToken(); // 1k blocks
          token.nextToken(); // used
          String freeS = token.nextToken();
          token.nextToken(); //percent used
          String mount = token.nextToken();
          if (file.getAbsolutePath().startsWith(mount)) {
             return Long.parseLong(freeS);
          }
       }
       return 0;
    }

    /**
     * Returns the sixth column, the mount point, of each df line that starts with '/', in df's
     * order.
     */
    public static Vector getUnixPartitions() throws IOException{
        Process process = Runtime.getRuntime().exec("df");
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        Vector allLines = new Vector();
        String line;
        while ((line = reader.readLine()) != null) {
          if (line.charAt(0) == '/') {
                StringTokenizer token = new StringTokenizer(line);
                token.nextToken();
                token.nextToken();
                token.nextToken();
                token.nextToken();
                token.nextToken();
                String mount = token.nextToken();
                allLines.add(mount);
          }
       }
       return allLines;
    }

    
    private static long freeSpaceWindow(File file) throws IOException {
       // Runs dir with /-c so the byte counts have no thousands separators, then stops at the
       // first line ending in "free" or "libres", the summary line in English or French output.
       Process process = Runtime.getRuntime().exec(new String[]{"cmd", "/c", "dir", "/-c", file.getAbsolutePath()});
       BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
       String line;
       while ((line = reader.readLine()) != null) {
          if (line.endsWith("libres") || line.endsWith("free")) {
             break;
          }
       }
       if (line == null) {
          return -1;
       }
       // Drops everything up to the last ')' and then all non-digits, so "3 Dir(s) 12345 bytes
       // free" becomes "12345"; the bytes are returned as kilobytes, like df gives on Linux.
       line = line.substring(line.lastIndexOf(")") + 1);
       Matcher matcher = NON_DIGIT.matcher(line);
       line = matcher.replaceAll("");
       // Integer division truncates, e.g. 12345 bytes gives 12 KB.
       return Long.parseLong(line) / 1024;
    }

    public static byte[] getBytesFromFile(String name) {
        FileInputStream bufIn = null;
        try {
            bufIn = new FileInputStream(name);
            
            // Returns only what one read call delivers, at most 8 MB. An empty file gives a
            // zero-length array, and an IOException is logged and gives null.
            byte[] buffer = new byte[8 * 1024 * 1024]; //8MB max.
            int charsRead = bufIn.read(buffer);
            // fisier gol: read intoarce -1
            if (charsRead < 0) {
                charsRead = 0;
            }

            byte[] ret = new byte[charsRead];
            System.arraycopy(buffer, 0, ret, 0, charsRead);
            return ret;
        } catch (IOException e) {
            Logger.logException(FileUtils.class.getSimpleName(), e);

            return null;
        }finally{
            if(bufIn!=null)
                try {
                bufIn.close();
            } catch (IOException ex) {
                Logger.logException(FileUtils.class.getSimpleName(), ex);

            }
        }
    }
    
    
    /**
     * Reads a single object. Any exception, including a missing file or an unknown class, is
     * logged under the caller's tag and gives null, so null also stands for failure.
     */
    public static Object readObjectFrom(String file, String caller)
  {
    Object result = null;
    ObjectInput input = null;
	try {
            input = new ObjectInputStream(new FileInputStream(file));
            result = input.readObject();
	}
	catch (Exception ex){
            Logger.logException(caller, ex);
	}
	finally {
            try {
                if (input != null)
                    input.close();
            } catch (Exception ex) {
        //Nu se intampla nimic
            }
	}
        return result;
  }

  /**
   * Errors are logged under caller and not thrown. Closing the buffered stream flushes it, so the
   * data is only fully written once close runs in the finally block.
   */
  public static void writeObjectTo(Object o, String file, String caller){
        ObjectOutput output = null;
	try {
            //use buffering
            output = new ObjectOutputStream( new BufferedOutputStream(new FileOutputStream(file)));
            output.writeObject(o);
         }catch(Exception ex){
            Logger.logException(caller, ex);
        }
        finally {
            if (output!=null) {
                try {
                    output.close();
                }
                catch (IOException ex) {

                }
            }
        }
    }

    /**
     * True only if the file was removed; a missing file or a non-empty directory gives false.
     */
    public static boolean deleteFile(String filePath)
    {
        File file = new File(filePath);
        return file.delete();
    }
}
