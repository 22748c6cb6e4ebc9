/*
 * Stores the verify and backup intervals, each as hours and minutes, in a Hashtable written to
 * timeconfig.bin through FileUtils. Saving replaces the whole file with a fresh table built from
 * two TimeGetter objects. Each getter reloads the file on every call and falls back to 1 hour or 0
 * minutes when the file, the table or the key is missing. Loading and saving are synchronized on
 * the class, so they do not overlap with each other.
 */
package ro.ixsanix.monitor.logic;

import java.util.Hashtable;

import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.monitor.gui.TimeGetter;
import ro.ixsanix.monitor.util.FileUtils;

public class ActionsLogic {
    
    private static final String pathToDiskConfigFile = "timeconfig.bin";

    /**
     * The int keys are autoboxed to Integer both on put and on get, which is how lookups find
     * them; the four values must stay distinct.
     */
    private static final int KEY_HOURS_BACKUP = 0;
    private static final int KEY_MINUTES_BACKUP  = 1;

    private static final int KEY_HOURS_VERIFY = 2;
    private static final int KEY_MINUTES_VERIFY = 3;
    
    
    
    public static MonitorActions actionsImpl;


    /**
     * Returns null when the loaded object is not a Hashtable, which includes a null result from
     * FileUtils.
     */
    public synchronized static Hashtable loadConfigurationData(){
        
        Object obj =  FileUtils.loadParametersFromFile(pathToDiskConfigFile);

        if(obj instanceof  Hashtable){
            return (Hashtable) obj;
        }else{
            return null;
        }

        
    }


    /**
     * The new table holds all four values at once, so a save never keeps any older entry from the
     * file.
     */
    public synchronized static void saveConfigurationData(TimeGetter verifyGetter, TimeGetter backupGetter){
        
        Hashtable hashTable = new Hashtable();
        hashTable.put(KEY_HOURS_VERIFY,verifyGetter.getHours());
        hashTable.put(KEY_MINUTES_VERIFY,verifyGetter.getMinutes());

        hashTable.put(KEY_HOURS_BACKUP,backupGetter.getHours());
        hashTable.put(KEY_MINUTES_BACKUP,backupGetter.getMinutes());
        
        FileUtils.saveParametersToFile(pathToDiskConfigFile,hashTable);        
        
        
    }


    /**
     * There is no caching; each lookup reads the file again, so a save is visible on the next
     * read.
     */
    private static Object getParameter(Object key){        
        Hashtable hashTable = loadConfigurationData();
        if(hashTable != null && key != null){
            return hashTable.get(key);
        }else{
            return null;
        }       
        
    }


    /**
     * With nothing stored, the backup interval defaults to 1 hour and 0 minutes; the verify
     * getters below use the same defaults.
     */
    public static int getHoursBackupPanel(){
        Object obj = getParameter(KEY_HOURS_BACKUP);
        return obj == null ? 1 : (Integer) obj;
    }
    public static int getMinutesBackupPanel(){
        Object obj = getParameter(KEY_MINUTES_BACKUP);
        return obj == null ? 0 : (Integer) obj;
    }

    public static int getHoursVerifyPanel(){

        Object obj = getParameter(KEY_HOURS_VERIFY);
        return obj == null ? 1 : (Integer) obj;

    }
    public static int getMinutesVerifyPanel(){
        Object obj = getParameter(KEY_MINUTES_VERIFY);
        return obj == null ? 0 : (Integer) obj;
    }
}
