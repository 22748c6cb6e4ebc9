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

/**
 * This class provide a simple file as buffer storage for BonResponse objects.
 * It make sure that you can read a response only one time after to be saved
 * in file_path. After reading this delete it.
 * You can add a response under the same key many times but it will store only last one.
 * Responses are identify by key.
 */

public class QueResponse implements Serializable {
    /**
     * Replaced in the constructor by readFile(), which returns an empty map rather than null when
     * the file is missing or cannot be read.
     */
    private HashMap<String, BonResponse> responses = new HashMap<>();
    public static QueResponse instance;

    /**
     * Only the HashMap is written to the file, so this UID plays no part in reading it back.
     */
    protected static final long serialVersionUID = -437436069830374583L;
    protected String file_path;

    private QueResponse(String file_path) {
        this.file_path = file_path;
        responses = readFile();
    }

    /**
     * file_path counts only on the first call; later calls return the existing instance and ignore
     * the argument.
     */
    public static synchronized QueResponse getFirstInstance(String file_path) {
        if (instance == null) instance = new QueResponse(file_path);
        return instance;
    }

    /**
     * Returns null until getFirstInstance has been called.
     */
    public static synchronized QueResponse getInstance() {
        return instance;
    }

    /**
     * You can add a BonResponse under a key. For same key it will be kept last
     * It will be saved in this moment to file.
     * @param bonResponse That BonResponse should be save
    */ 
    public synchronized void addResponse(BonResponse bonResponse, String key) {
        responses.put(key, bonResponse);
        // The whole map is rewritten on every change. Write failures are only printed, so the map
        // in memory can then differ from the file.
        writeToFile();
    }

    /**
     * You can retrieve a BonResponse by key. After getting it, it will be erased.
     * @param key The key of bonResponse to be retieved.
     * @return BonResponse retrieved.
     */ 
    public synchronized BonResponse getBonResponse(String key) {
        BonResponse bonResponse = responses.get(key);
        // The file is rewritten even when the key was absent; a missing key returns null.
        responses.remove(key);
        writeToFile();
        return bonResponse;
    }

    /**
     * Write current instance responses object to file. Should be invoked in synchronize block
     */ 
    private void writeToFile() {
        try {
            // Opening truncates the file, so each write replaces all stored responses.
            FileOutputStream fileOut = new FileOutputStream(file_path);
            BufferedOutputStream output = new BufferedOutputStream(fileOut);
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

    /** Read responses sto from file. Should be invoked in synchronize block
     * @return New HachMap containig dates from file identified whit keys.
     */ 
    private HashMap<String, BonResponse> readFile(){
        try {
            FileInputStream inputStream = new FileInputStream(file_path);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            ObjectInputStream objectInputStream = new ObjectInputStream(bufferedInputStream);
            Object readObject = objectInputStream.readObject();
            objectInputStream.close();
            return (HashMap<String, BonResponse>) readObject;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new HashMap<>();
    }


}
