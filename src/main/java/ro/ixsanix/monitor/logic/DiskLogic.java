/*
 * Keeps disk monitoring settings in diskconfig.bin: a nested table of saved DiskPanelEntry rows
 * keyed by partition path, plus the check interval in hours and minutes. getVectorOfEntry builds
 * the rows for the disk table. It asks ro.ixsanix.utils.FileUtils for the Unix partitions and
 * reuses the saved entry for each path, with its free space read again. A partition that has no
 * saved entry gets a new monitored entry with default thresholds. The interval getters read the
 * same file and default to 1 hour and 0 minutes.
 */
package ro.ixsanix.monitor.logic;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.monitor.gui.DiskPanelEntry;
import ro.ixsanix.monitor.gui.TimeGetter;
import ro.ixsanix.monitor.util.FileUtils;
import ro.ixsanix.utils.Logger;

public class DiskLogic {
    
    private static final String pathToDiskConfigFile = "diskconfig.bin";

    private static final int KEY_HASHTABLE = 0;
    private static final int KEY_HOURS = 1;
    private static final int KEY_MINUTES  = 2;
    
    
    public synchronized static Hashtable loadConfigurationData(){
        Object obj =  FileUtils.loadParametersFromFile(pathToDiskConfigFile);

        if(obj instanceof  Hashtable){
            return (Hashtable) obj;
        }else{
            return null;
        }
    }

    /**
     * hashTable is expected to map partition path strings to DiskPanelEntry objects, since that is
     * how getVectorOfEntry reads it back.
     */
    public synchronized static void saveConfigurationData(Hashtable hashTable, TimeGetter timeGetter){

        Hashtable outputHashTable = new Hashtable();
        outputHashTable.put(KEY_HASHTABLE,hashTable);

        outputHashTable.put(KEY_HOURS,timeGetter.getHours());
        outputHashTable.put(KEY_MINUTES,timeGetter.getMinutes());
        FileUtils.saveParametersToFile(pathToDiskConfigFile,outputHashTable);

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
     * Rows follow the order of the partition list. Saved entries for paths no longer listed are
     * left out of the result.
     */
    public static Vector getVectorOfEntry(){
        Hashtable hashTable= (Hashtable) getParameter(KEY_HASHTABLE);

        Vector<DiskPanelEntry> vector = new Vector<DiskPanelEntry>();

        File[] roots = File.listRoots();
        DiskPanelEntry entry = null;
        File file = null;

        String roots2 = null;

        // Starts empty so that an IOException from the partition lookup leads to zero loop passes
        // and an empty result.
        Vector v = new Vector();
        try{
            v = ro.ixsanix.utils.FileUtils.getUnixPartitions();
        }catch (IOException exc){
            Logger.logException("DiskLogic",exc);
        }
        
        for(int i = 0; i < v.size(); i++){
            roots2 = (String)v.elementAt(i);
            
            file = new File(roots2);

            // The reset matters when no saved table exists: without it, the entry from the
            // previous partition would be added again for this one.
            entry = null;
            if(hashTable != null){
                entry = (DiskPanelEntry) hashTable.get(roots2);
                if(entry != null){
                    // A saved entry keeps its label, thresholds and monitor flag, but its free
                    // space is always measured again.
                    entry.setFreeSpace(ro.ixsanix.utils.FileUtils.getFreeSpace(file));
                }

            }

            if(entry == null){
                entry = new DiskPanelEntry();
                entry.setLabel(roots2);
                // A new partition gets a warning threshold of 2*1024 = 2048, four times the
                // critical threshold of 512, in whatever unit getFreeSpace returns.
                entry.setWarning(2*1024);
                entry.setCritical(512);
                entry.setFreeSpace(ro.ixsanix.utils.FileUtils.getFreeSpace(file));
                entry.setMonitor(true);
            }
            vector.add(entry);

        }


        return vector;
    }


    /**
     * The interval defaults to 1 hour and 0 minutes when nothing is saved.
     */
    public static int getHours(){
        Object obj = getParameter(KEY_HOURS);
        return obj == null ? 1 : (Integer) obj;
    }
    public static int getMinutes(){
        Object obj = getParameter(KEY_MINUTES);
        return obj == null ? 0 : (Integer) obj;
    }

}
