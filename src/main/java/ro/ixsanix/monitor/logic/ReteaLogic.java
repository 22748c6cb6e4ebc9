/*
 * Keeps the network-check settings in one Hashtable on disk and reads them back one key at a time.
 * saveConfigurationData writes the host rows and the interval together, replacing the file. Each
 * getter goes through getParameter, which reloads the whole file, so it always sees the last save.
 * getVectorOfEntry returns the saved rows with their status reset, or a default table when nothing
 * is saved.
 */
package ro.ixsanix.monitor.logic;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.monitor.gui.ReteaPanelEntry;
import ro.ixsanix.monitor.gui.TimeGetter;
import ro.ixsanix.monitor.util.FileUtils;

/**
 * Network check config: key 0 holds the host vector, keys 1 and 2 hold the check interval.
 */
public class ReteaLogic {
    private static final String pathToReteaConfig = "reteaconfig.bin";


    private static final int KEY_VECTOR = 0;
    private static final int KEY_HOURS = 1;
    private static final int KEY_MINUTES  = 2;
    
    
    public synchronized static Hashtable loadConfigurationData(){
        Object obj =  FileUtils.loadParametersFromFile(pathToReteaConfig);
        // A missing file, or one holding anything other than a Hashtable, gives null; every getter
        // then falls back to its default.
        if(obj instanceof  Hashtable){
            return (Hashtable) obj;
        }else{
            return null;
        }

    }

    public synchronized static void saveConfigurationData(Vector vector, TimeGetter timeGetter){

        // Prints the interval to standard output on each save, before the file is written.
        System.out.println("save: hours = "+timeGetter.getHours()+", minutes = "+timeGetter.getMinutes());

        Hashtable outputHashTable = new Hashtable();
        outputHashTable.put(KEY_VECTOR,vector);
        outputHashTable.put(KEY_HOURS,timeGetter.getHours());
        outputHashTable.put(KEY_MINUTES,timeGetter.getMinutes());
        FileUtils.saveParametersToFile(pathToReteaConfig,outputHashTable);

    }


    private static Object getParameter(Object key){
        Hashtable hashTable = loadConfigurationData();
        if(hashTable != null && key != null){
            return hashTable.get(key);
        }else{
            return null;
        }
    }


    /**
     * With no saved vector, builds 20 rows: two monitored hosts on port 80, then 18 blank rows
     * with empty host and port.
     */
    public static Vector getVectorOfEntry(){
        // Null when there is no file or no key 0; otherwise edits below change only this loaded
        // object until the next save.
        Vector<ReteaPanelEntry> vector = (Vector<ReteaPanelEntry>) getParameter(KEY_VECTOR);
        if(vector == null){
            vector = new Vector<ReteaPanelEntry>();

            ReteaPanelEntry entry = new ReteaPanelEntry();
            entry.setHost("yahoo.com");
            entry.setPort("80");
            entry.setMonitor(true);
            // New rows start as unknown because no check has produced a result for them yet.
            entry.setUnknown(true);
            vector.add(entry);


            entry = new ReteaPanelEntry();
            entry.setHost("service-host.example");
            entry.setPort("80");
            entry.setMonitor(true);
            entry.setUnknown(true);
            vector.add(entry);

            // x starts at 2 because the two rows above already fill indexes 0 and 1.
            for(int x = 2; x < 20; x++){
                entry = new ReteaPanelEntry();
                entry.setHost("");
                entry.setPort("");
                entry.setUnknown(true);
                vector.add(entry);
            }
        }else{
            // Loaded entries are reset to unknown and unreachable, so stale results from the last
            // run are not shown.
            Iterator iterator = vector.iterator();
            while(iterator.hasNext()){
                ReteaPanelEntry entry = (ReteaPanelEntry) iterator.next();
                entry.setReachable(false);
                entry.setUnknown(true);
            }
        }

        return vector;
    }

    public static int getHours(){
        Object obj = getParameter(KEY_HOURS);
        // With no file or no key, the defaults give a 1 hour, 0 minute interval.
        return obj == null ? 1 : (Integer) obj;
    }
    public static int getMinutes(){
        Object obj = getParameter(KEY_MINUTES);
        return obj == null ? 0 : (Integer) obj;
    }

}
