/*
 * Stores BonResponse objects under string keys in one shared instance and mirrors the whole map to
 * file_path with Java serialization after every change. The first call to getFirstInstance fixes
 * the file and loads any saved map; getInstance returns null until that has happened.
 * getBonResponse hands out each stored response only once, removing it and rewriting the file.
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
import java.util.HashMap;

import ro.prinezo.drivers.datecs.gen3.noarch.upperObject.BonResponse;

@Deprecated
public class QueResponse implements Serializable {
	private HashMap<String, BonResponse> responses = new HashMap<String, BonResponse>();
	public static QueResponse instance;
	protected static final long serialVersionUID = -437436069830374583L;
	protected String file_path;

	private QueResponse(String file_path) {
		this.file_path = file_path;
		responses = readFile();
	}

	/**
	 * Later calls return the existing instance and ignore their file_path argument.
	 */
	public static synchronized QueResponse getFirstInstance(String file_path) {
		if (instance == null) {
			instance = new QueResponse(file_path);
		}

		return instance;
	}

	public static synchronized QueResponse getInstance() {
		return instance;
	}

	/**
	 * A second response under the same key replaces the first one.
	 */
	public synchronized void addResponse(BonResponse bonResponse, String key) {
		responses.put(key, bonResponse);
		writeToFile();
	}

	/**
	 * Read and delete in one step: a repeated or unknown key returns null, and the file is
	 * rewritten in either case.
	 */
	public synchronized BonResponse getBonResponse(String key) {
		BonResponse bonResponse = responses.get(key);
		responses.remove(key);
		writeToFile();
		return bonResponse;
	}

	/**
	 * Rewrites the entire map on each call; failures are only printed, so the file may lag behind
	 * memory.
	 */
	private void writeToFile() {
		try {
			FileOutputStream out1 = new FileOutputStream(file_path);
			BufferedOutputStream output = new BufferedOutputStream(out1);
			ObjectOutputStream out = new ObjectOutputStream(output);

			out.writeObject(responses);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Any failure, a missing file included, is printed and yields an empty map, so an unreadable
	 * file is overwritten on the next write.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, BonResponse> readFile() {
		try {
			FileInputStream inputStream = new FileInputStream(file_path);
			BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
			ObjectInputStream objectInputStream = new ObjectInputStream(bufferedInputStream);

			Object object = objectInputStream.readObject();
			objectInputStream.close();

			return (HashMap<String, BonResponse>) object;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return new HashMap<String, BonResponse>();
	}
}
