/*
 * Keeps a list of objects on disk with Java serialization: the file is read once in the
 * constructor, and each addBon or remove rewrites the whole list. getAndBlock only reads the first
 * item, so a consumer handles it and then calls remove.
 */
package ro.ixsanix.utils;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class PersistentList{
	
	public String PERSISTENT_FILE;
	private List items;

	public PersistentList(String persistenFile) {
		PERSISTENT_FILE = persistenFile;
		items = readItems(PERSISTENT_FILE);
	}

	/**
	 * Polls every 100 ms until the list is not empty and returns its head without removing it;
	 * interrupts are swallowed, so it returns only when an item appears.
	 */
	public Object getAndBlock(){
		while (true) {
			Object item = null;
			if(items.size() > 0 ){
				item = items.get(0);
			}
			if(item != null){
				return item;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {}
		}
	}
	
	public synchronized void addBon(Object task){
		if(task != null){
			items.add(task);
			writeItems(items,PERSISTENT_FILE);
		}
	}
	
	public synchronized void remove(Object task){
		// Removes the first element equal to task and saves even if nothing matched.
		items.remove(task);
		writeItems(items,PERSISTENT_FILE);
	}
	
	public int size(){
		return items.size();
	}

	/**
	 * A null collection is written as an empty Vector; any failure while writing is ignored
	 * without a message.
	 */
	private static synchronized void writeItems( Collection c, String fullpath) {
		if(c == null){
			c = new Vector();
		}
		try { 
			ObjectOutput out = new ObjectOutputStream(
						new BufferedOutputStream(new FileOutputStream( fullpath )));
			try { 
				out.writeObject(c);
			} finally {
				out.close();
			}
		} catch (Exception ex) {
		}
	}

	private static synchronized List readItems(String persistentFile) {
		List items = new Vector();
		Object o = readObject2( persistentFile );
		// Only a serialized Vector is used; a missing or unreadable file, or any other stored
		// type, gives an empty list.
		if( o instanceof Vector){
			items = (Vector)o;
		}
		return items;
	}

	private static  Object readObject2(String persistentFile) {
		Object o = null;
		ObjectInput in = null;
		try {
			in = new ObjectInputStream( new FileInputStream( persistentFile ) );
			o = in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				if(in != null){
					in.close();
				}
			} catch (Exception e) {}
		}
		return o;
	}

}
