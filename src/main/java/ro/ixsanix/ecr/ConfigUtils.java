/*
 * Persists objects with Java serialization. readObjectFrom swallows every exception and yields
 * null, so getDataFor turns a missing, unreadable or non-list file into an empty Vector.
 * writeObjectTo creates missing parent directories and prints failures instead of throwing, and
 * setDataFor stores an empty Vector in place of null. The two list methods are synchronized on the
 * class, so they do not interleave with each other.
 */
package ro.ixsanix.ecr;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class ConfigUtils {
	public static Object readObjectFrom(String file) {
		Object result = null;
		ObjectInput input = null;
		try {
			 input = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
			 result = input.readObject();
		}
		 catch (Exception e){}
		 finally{
			 try{
				 if(input != null){
					 input.close();
				 }
			 }
			 catch (Exception e) {
			}
		 }
		 return result;
	}
	
	public static void writeObjectTo(Object o,String fileName){
		try {
			File file = new File(fileName);
			File parent = file.getParentFile();
			if(parent != null && !parent.exists()){
				parent.mkdirs();
			}
			ObjectOutput output = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream( fileName ) ));
			try{
				output.writeObject(o);
			}
			finally{
				// Closing in finally flushes the buffered stream; without it the file could be
				// left incomplete.
				output.close();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
    public static synchronized List getDataFor(String file){
    	List result = new Vector();
    	Object list = readObjectFrom(file);
		if(list instanceof List)
			result = (List)list;
		return result;
    }
    
    public static synchronized void setDataFor(Collection products,String file){
    	if(products == null)products = new Vector();
    	writeObjectTo(products, file);
    }
}
