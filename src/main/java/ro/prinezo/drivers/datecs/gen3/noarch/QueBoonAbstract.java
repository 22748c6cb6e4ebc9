/*
 * Keeps a list of receipt objects in memory and mirrors it to one file with Java serialization.
 * The constructor loads the saved vector, and every add or remove rewrites the whole file. getBon
 * only peeks at the head, so callers remove an entry explicitly with removeBon. All public methods
 * are synchronized on the instance.
 */
package ro.prinezo.drivers.datecs.gen3.noarch;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.Vector;

public class QueBoonAbstract implements Serializable {
	protected Vector queBonVector = new Vector();
	protected static final long serialVersionUID = 2872825453895697865L;
	protected String file_path;

	public QueBoonAbstract(String file_path) {
		this.file_path = file_path;
		queBonVector = readFile();
	}

	public synchronized void addBon(Object bon) {
		queBonVector.add(bon);
		writeToFile();
	}

	/**
	 * position must lie between 0 and the current size, or Vector throws before the file is
	 * touched.
	 */
	public synchronized void addBon(Object bon, int position) {
		queBonVector.add(position, bon);
		writeToFile();
	}

	/**
	 * Removes the first element equal to bon; if none matches, the file is still rewritten
	 * unchanged.
	 */
	public synchronized void removeBon(Object bon) {
		queBonVector.remove(bon);
		writeToFile();
	}

	public synchronized void removeAllBon() {
		queBonVector.removeAllElements();
		writeToFile();
	}

	public synchronized Object getBon() {
		if (queBonVector.size() > 0) {
			return queBonVector.get(0);
		}

		return null;
	}

	public synchronized int getQueBoonSize() {
		return queBonVector.size();
	}

	/**
	 * Synchronized, like the mutators, so it cannot run alongside a change.
	 */
	public synchronized void syncMemoryQueueToDisk() {
		writeToFile();
	}

	/**
	 * Write errors, including elements that are not Serializable, are only printed, and the
	 * in-memory vector then holds changes the file lacks.
	 */
	private void writeToFile() {
		try {
			FileOutputStream out1 = new FileOutputStream(file_path);
			BufferedOutputStream output = new BufferedOutputStream(out1);
			ObjectOutputStream out = new ObjectOutputStream(output);

			out.writeObject(queBonVector);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Any read failure, including a missing file, yields an empty vector, so the queue then starts
	 * empty.
	 */
	private Vector readFile() {
		try {
			FileInputStream inputStream = new FileInputStream(file_path);
			BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
			ObjectInputStream objectInputStream = new ObjectInputStream(bufferedInputStream);

			Object object = objectInputStream.readObject();
			objectInputStream.close();

			return (Vector) object;
		} catch (FileNotFoundException e) {
			// no saved queue yet, start with an empty one
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return new Vector();
	}

}
