/*
 * Saves values to files in two ways: whole Java objects through object serialization, and string
 * key/value pairs through java.util.Properties. setKey reads the whole file with
 * loadConfiguration, changes one entry, then rewrites the file with saveConfiguration. Failures
 * are swallowed, so reads return null, an empty string or empty Properties instead of throwing.
 */
package ro.ixsanix.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Properties;

public class ConfigUtils {
	
	
	/**
	 * Returns null if the file is missing or unreadable, or if the stored class cannot be loaded;
	 * the finally block still closes the stream in those cases.
	 */
	public static Object readObjectFrom(String file) {
		ObjectInput input = null;
		Object result = null;
		try {
			input = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
			result = input.readObject();
		} catch (Exception ex){
			
		} finally {
			try {
				if (input != null)
					input.close();
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static void writeObjectTo(Object o, String file) {
		try {
			ObjectOutput output = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			try {
				output.writeObject(o);
			} finally {
				output.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getKey(String key, String filename) {
		String conf = "";
		try {
			Properties properties = loadConfiguration(filename);
			conf = properties.getProperty(key, "");
		} catch (Throwable t) {
		}
		return conf;
	}

	/**
	 * A null key or value leaves the file unchanged. Otherwise Properties.store rewrites the whole
	 * file, so any comments and the original key order are lost.
	 */
	public static void setKey(String key, String value, String filename) {
		try {
			Properties properties = loadConfiguration(filename);
			if (key != null && value != null) {
				properties.setProperty(key, value);
				saveConfiguration(filename, properties);
			}
		}
		catch (Throwable t) {
		}
	}

	public static Properties loadConfiguration(String configFileName){
		Properties conf = new Properties();
		FileInputStream in = null;
		try{
			in = new FileInputStream(configFileName);
			conf.load(in);
		}
		catch(Throwable e){
		}
		finally{
			try{
				if (in != null)
					in.close();
			} catch(Throwable e){
			}
		}
		return conf;
	}

	private static void saveConfiguration(String configFileName, Properties property){
		FileOutputStream out = null;
		try{
			out = new FileOutputStream(configFileName);
			property.store(out, "PROPERTIES");
		}
		catch(Throwable e){
		}
		finally{
			try{
				if (out != null)
					out.close();
			} catch(Throwable e){
			}
		}
	}

}
