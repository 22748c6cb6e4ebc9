/*
 * Saves one object per file with Java serialization and reads it back. Both file methods are
 * static synchronized, so they lock on the class and run one at a time in this JVM. Neither method
 * throws: errors are printed. A load that fails with an IOException deletes the file.
 */
package ro.ixsanix.monitor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class FileUtils {
	
	/**
	 * Returns null if the file is missing, unreadable or not a serialization stream. A
	 * ClassNotFoundException is not an IOException, so it reaches the outer catch and the file is
	 * kept.
	 */
	public static synchronized Object loadParametersFromFile(String fullPath){
		FileInputStream fis = null;
		Object importStateFromFile = null;
		try {
			Object input = null;
			try{
				fis = new FileInputStream(fullPath);
				input = new ObjectInputStream( fis );
				importStateFromFile = ((ObjectInputStream) input).readObject();
			} catch(IOException ex){				
				// unreadable or missing file: drop it
				System.out.println("failed to read from file: "+fullPath);
				// A missing file also lands here; deleteFile then finds nothing to remove.
				deleteFile(fullPath);
			}
		} catch (Throwable t1) {
			t1.printStackTrace();
		} finally {
			try {
				if (fis != null) fis.close();
			} catch (Throwable t2) {
				t2.printStackTrace();
			}
		}
		return importStateFromFile;
	}
	
	/**
	 * Creates or overwrites the file. Failures, including a non-serializable object, are only
	 * printed, so the caller cannot tell whether the save succeeded.
	 */
	public static synchronized void saveParametersToFile(String fullPath, Object toSave){
		FileOutputStream fos = null;
		try {
			ObjectOutput output = null;
			try{
				fos = new FileOutputStream(fullPath);
				output = new ObjectOutputStream( fos );
				output.writeObject(toSave);
			} catch(Throwable ex){				
				ex.printStackTrace();
			}
		} catch (Throwable t1) {
			t1.printStackTrace();
		} finally {
			try {
				if (fos != null) fos.close();
			} catch (Throwable t2) {
				t2.printStackTrace();
			}
		}
	}

	/**
	 * Null and nonexistent files are ignored. The message is printed even if delete returns false.
	 */
	public static void deleteFile(File file) {
		try{
			if (file == null){
				return;
			}
			if (file.exists()){
				file.delete();
				System.out.println("deleting file: "+file.getAbsolutePath());
			}
		} catch (Throwable t){
			t.printStackTrace();
		}
	}		

	/**
	 * A null name makes the File constructor throw; the catch prints it.
	 */
	public static void deleteFile(String fileName) {
		try{
			File file = new File(fileName);
			deleteFile(file);
		} catch (Throwable t){
			t.printStackTrace();
		}
	}


}
