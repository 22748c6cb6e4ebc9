/*
 * Finds, opens and probes serial ports for a cash register, and keeps small state files on disk:
 * the last port that answered, key/value configuration, serialized product lists and per-receipt
 * log files. Detection runs in three steps: getEcrPortParams builds the candidate list,
 * detect(params, id) opens one candidate through the PureJavaComm or RXTX path, and the private
 * detect loop probes the open port. A success is written back through setLastDetected, so the next
 * candidate list starts with it. Receipt logs are written by saveLog and then grouped by day,
 * moved, and zipped by a single background thread.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import purejavacomm.CommPortIdentifier;
import purejavacomm.NoSuchPortException;
import purejavacomm.SerialPort;

import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ZipUtils;

public class Utils {
  /**
   * Speeds tried for each matching port, in this order. The array is public and returned as-is by
   * getSpeeds, so a change made by any caller alters later candidate lists.
   */
  public static final Integer[] speeds = {4800, 9600, 19200, 38400};
  

  public static final String CONFIG_FILE = "config.txt";
  public static final String LAST_DETECTED_ECR_FILE = "_ecr_last_detected_";
  /**
   * Used in milliseconds both as the open timeout passed to the port libraries and as the upper
   * bound of the probe loop in detect(Writer, Reader).
   */
  private static final int DETECT_TIMEOUT = 2000;
  /**
   * A log file name must match in full, ignoring case: four-digit year, month, day, "_", hour,
   * minute, "__", an optional minus and up to five digits for the Z number, "_", one to three
   * digits for the receipt number, then ".log".
   */
  private static final Pattern PATTERN_IS_LOGFILE = Pattern.compile("[0-9]{4}-[0-1][0-9]-[0-3][0-9]_[0-2][0-9]-[0-6][0-9]__[-]?[0-9]{1,5}_[0-9]{1,3}[.]log", Pattern.CASE_INSENSITIVE);
  private static final Object lockArchivator = new Object();
  /**
   * Set once by startEcrLoggsArchivatorThread and never cleared, so at most one archiver thread
   * runs per process.
   */
  private static Thread logArchivatorThread;
  
  public static void sleep(int msec) {
    try {
      Thread.sleep(msec);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * The TreeSet removes duplicate names and sorts them, so the returned list is in name order for
   * both libraries. A library value other than the two handled cases gives an empty list.
   */
  public static Vector<String> getPorts(PortSettingsPureJava.SerialLibrary type) {
    TreeSet<String> treeset = new TreeSet<String>();
    Enumeration portList;

    switch (type) {
      case PURE_JAVA:
        portList = CommPortIdentifier.getPortIdentifiers();
        while (portList.hasMoreElements()) {
          CommPortIdentifier portId = (CommPortIdentifier) portList.nextElement();
          if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
            treeset.add(portId.getName());
          }
        }

        return new Vector<String>(treeset);
      case RXTX:
        portList = gnu.io.CommPortIdentifier.getPortIdentifiers();
        while (portList.hasMoreElements()) {
          gnu.io.CommPortIdentifier portId = (gnu.io.CommPortIdentifier) portList.nextElement();
          if (portId.getPortType() == gnu.io.CommPortIdentifier.PORT_SERIAL) {
            treeset.add(portId.getName());
          }
        }
        return new Vector<String>(treeset);
      default:
        return new Vector<String>();
    }
  }
  
  public static Integer[] getSpeeds() {
    return speeds;
  }
  
  /**
   * The last detected parameters, if any, come first, followed by every other filtered port and
   * speed combination, so a caller trying the entries in order probes the previous success before
   * the rest.
   */
  public static Vector<EcrPortParams> getEcrPortParams(int id, Vector<String> filters, boolean rts, PortSettingsPureJava.SerialLibrary type) {
    Vector result = new Vector(); 
    
    
    EcrPortParams lastDetected = getLastDetected(id);
    System.out.println("last detected " + lastDetected);
    
    if (lastDetected != null) {
      result.add(lastDetected);
    }
    
    Vector<EcrPortParams> result2 = getAllEcrPortParams(filters, lastDetected, rts, type);
    result.addAll(result2);
    return result;
  }
  
  private static Vector<EcrPortParams> getAllEcrPortParams(Vector<String> filters, EcrPortParams toSkip, boolean rts, PortSettingsPureJava.SerialLibrary type) {
    Vector<EcrPortParams> result = new Vector<EcrPortParams>();
    
    Vector<String> ports = getPorts(type);
    for (int i = 0; i < ports.size(); i++) {
      String port = ports.get(i);
      
      boolean ok = false;
      // Each filter is a regular expression matched against the whole port name with
      // String.matches. The inner loop stops at the first filter that matches.
      for (int j = 0; j < filters.size() && !ok; j++) {
        String s = filters.elementAt(j);
        
        // For PURE_JAVA a filter such as "/dev/ttyS.*" loses its first five characters and becomes
        // "ttyS.*", so it can match names listed without that prefix. RXTX filters are used
        // unchanged.
        if (type.equals(PortSettingsPureJava.SerialLibrary.PURE_JAVA) && 
                s.startsWith("/dev/")) {//linux -> make /dev/tty and /dev/tts to become tty and tts

          s = s.substring(5, s.length());
        }
        if (port.matches(s)) {
          ok = true;
        }
      }
      
      if (ok) {
        // A port accepted by the filters gives one candidate per speed, four in all. The candidate
        // equal to toSkip, judged by EcrPortParams.equals, is left out because getEcrPortParams
        // has already placed it first.
        Integer[] speeds = getSpeeds();
        for (int j = 0; j < speeds.length; j++) {
          int speed = speeds[j];
          EcrPortParams toAdd = new EcrPortParams(port,speed);
          toAdd.setLibrary(type);
          toAdd.setRts(rts);
          if (toSkip != null) {
            if (!toAdd.equals(toSkip)) {
              result.add(toAdd);
            }
          } else {
            result.add(toAdd);
          }
        }
      }
    }
    
    return result;
  }
  
  public static EcrPortParams getLastDetected(int id) {
    EcrPortParams result = null;
    
    // Instance 0 uses the bare file name and any other id adds itself as a suffix. For example, id
    // 2 reads "_ecr_last_detected_2". A missing or unreadable file, or an object of another type,
    // gives null.
    Object o = readObjectFrom(LAST_DETECTED_ECR_FILE + (id == 0 ? "" : id));
    if (o instanceof EcrPortParams) {
      result = (EcrPortParams) o;
    }
    
    return result;
  }
  
  public static void setLastDetected(EcrPortParams pp, int id) {
    if (pp != null) {
      writeObjectTo(pp, LAST_DETECTED_ECR_FILE + (id == 0 ? "" : id));
    }
  }
  
  public static EcrPortInstanse detect(EcrPortParams params, int id) {
    EcrPortInstanse ecr = null;
    
    try {    
      PortSettingsPureJava settings = null;
      
      // Both branches build the settings the same way and differ only in the settings class and
      // the init method. A library value outside these two cases leaves ecr null, and the method
      // returns null.
      switch (params.getLibrary()) {
        case PURE_JAVA:  
          settings = new PortSettingsPureJava();
          settings.setSpeed(params.getSpeed());
          settings.setSerialLibraryType(PortSettingsPureJava.SerialLibrary.PURE_JAVA);
          settings.setName(params.getName());
          settings.setRTS(params.isRts());
          
          ecr = initPortPureJava(settings);
          break;
        case RXTX:  
          settings = new PortSettingsRxtx();
          settings.setSpeed(params.getSpeed());
          settings.setSerialLibraryType(PortSettingsPureJava.SerialLibrary.RXTX);
          settings.setName(params.getName());
          settings.setRTS(params.isRts());
          
          ecr = initPortRxtx(settings);
          break;
      }
      
      
      if (ecr == null) {
        return null;
      }
      
      Logger.logVerbose(getClassName(), ">>>>>>>>>>>>>>>>>>>>> DETECTARE CASA cu id " + id + " : port=" + settings.getName() + " speed=" + settings.getSpeed() + " <<<<<<<<<<<<<<<<<<<");

      // A port that opened but did not answer in time is closed here, so it is not left held. Only
      // a successful probe is saved as the last detected port for this id.
      boolean detected = detect(ecr.getWriter(), ecr.getReader());
      if (!detected)  {
        Logger.logVerbose(getClassName(), ">>>>> casa cu id " + id + " NU a fost detectata!");
        ecr.close();
       
        return null;
      } else {
        Logger.logVerbose(getClassName(), ">>>>> casa cu id " + id + " a fost detectata pe port " + settings.getName() + " viteza " + settings.getSpeed());
        setLastDetected(params, id);
      }
      
      return ecr;
      
    } catch (Exception e) {
      if (ecr != null) {
        ecr.close();
      }
      Logger.logWarning(Utils.class.getName(), e.toString());
    }
    
    return null;
  }  
  
  public static EcrPortInstanse initPortPureJava(PortSettingsPureJava portSettings) {
    if (portSettings == null) {
      return null;
    }
    Logger.logVerbose(getClassName(), ">>>>>>>>>>>>>>>>>>> INITIALIZARE: port=" + portSettings.getName() + " speed=" + portSettings.getSpeed() + " <<<<<<<<<<<<<<<<<<");
    
    SerialPortWrapper serialPortWrapper = null;
    
    try {
      String portName = portSettings.getName();
      
      if (portName == null) {
        Logger.logWarning(getClassName(), ">>>>> nume port = null");
        throw new NullPointerException();
      }

      /*
       ***** aici scanez portul ******
       */
      Enumeration portList = CommPortIdentifier.getPortIdentifiers();

      CommPortIdentifier portId = null;
      // Searches the enumeration for a port that has both the required type and the exact name.
      while (portList.hasMoreElements())
      {
        portId = (CommPortIdentifier) portList.nextElement();
        if (portId.getPortType() == portSettings.getPortType())
        {
          if (portId.getName().equals(portName))
          {
            break;
          }
        }
        // Resetting to null after every non-matching entry means that a loop ending without break
        // leaves portId null, which the check below turns into NoSuchPortException.
        portId = null;
      }

      if (portId == null) {
        Logger.logWarning(Utils.class.getName(), "port indisponibil");
        
        throw new NoSuchPortException();
      }

      /*
       * **** aici opesc portul
       */
      Logger.logInfo(Utils.class.getName(), ">>>>> Opening port: "+portName+"");
      // Opening can block for up to DETECT_TIMEOUT milliseconds while another owner holds the
      // port.
      SerialPort serialPortReal = (SerialPort) portId.open("datecs2GenPureJava", DETECT_TIMEOUT);

        //setarile portului - RTS
        serialPortWrapper = new SerialPortPureJavaImpl();
        serialPortWrapper.setRealSerialPort(serialPortReal);
        serialPortWrapper.setRTS(portSettings.isRTS());
      
        //setarile portului - speed etc
        serialPortWrapper.setSerialPortParams(portSettings.getSpeed(), portSettings.getDataBits(), portSettings.getStopBits(), portSettings.getPariry());

        InputStream input = serialPortWrapper.getInputStream();
        OutputStream output = serialPortWrapper.getOutputStream();

        //ecr port initialzat pt a scrie/citi din port
        Logger.logInfo(Utils.class.getName(), ">>>>> Initializare port corecta");
        return new EcrPortInstanse(input, output, serialPortWrapper, portSettings);
    } catch (Exception e) {
      // serialPortWrapper is still null when the failure happens before the wrapper is built, and
      // closeAll ignores null arguments, so this call is harmless in that case.
      closeAll(null, null, serialPortWrapper);// <<<<<<<<<< inchidere port
      Logger.logWarning(Utils.class.getName(), ">>>>> Eroare de initializare port, portul se va inchide");
      Logger.logWarning(Utils.class.getName(), e.toString());
    }

    return null;
  }
  
  /**
   * Same sequence as initPortPureJava, using the gnu.io classes and SerialPortRxtxImpl instead.
   */
  public static EcrPortInstanse initPortRxtx(PortSettingsPureJava portSettings) {
    if (portSettings == null) {
      return null;
    }
    Logger.logVerbose(getClassName(), ">>>>>>>>>>>>>>>>>>> INITIALIZARE: port=" + portSettings.getName() + " speed=" + portSettings.getSpeed() + " <<<<<<<<<<<<<<<<<<");
    
    SerialPortWrapper serialPortWrapper = null;
    
    try {
      String portName = portSettings.getName();
      
      if (portName == null) {
        Logger.logWarning(getClassName(), ">>>>> nume port = null");
        throw new NullPointerException();
      }

      /*
       * ***** aici scanez portul ******
       */
      Enumeration portList = gnu.io.CommPortIdentifier.getPortIdentifiers();

      gnu.io.CommPortIdentifier portId = null;
      while (portList.hasMoreElements()) {
        portId = (gnu.io.CommPortIdentifier) portList.nextElement();
        if (portId.getPortType() == portSettings.getPortType()) {
          if (portId.getName().equals(portName)) {
            break;
          }
        }
        // Cleared after every non-matching entry, so a search that finds nothing ends with null.
        portId = null;
      }

      if (portId == null) {
        Logger.logWarning(Utils.class.getName(), "port indisponibil");
        
        throw new NoSuchPortException();
      }

      /*
       * **** aici opesc portul
       */
      Logger.logInfo(Utils.class.getName(), ">>>>> Opening port: "+portName+"");
      gnu.io.SerialPort serialPortReal = (gnu.io.SerialPort) portId.open("datecs2ndGenRxtx", DETECT_TIMEOUT);

        //setarile portului - RTS
        serialPortWrapper = new SerialPortRxtxImpl();
        serialPortWrapper.setRealSerialPort(serialPortReal);
        serialPortWrapper.setRTS(portSettings.isRTS());
      
        //setarile portului - speed etc
        serialPortWrapper.setSerialPortParams(portSettings.getSpeed(), portSettings.getDataBits(), portSettings.getStopBits(), portSettings.getPariry());

        InputStream input = serialPortWrapper.getInputStream();
        OutputStream output = serialPortWrapper.getOutputStream();

        //ecr port initialzat pt a scrie/citi din port
        Logger.logInfo(Utils.class.getName(), ">>>>> Initializare port corecta");

        return new EcrPortInstanse(input, output, serialPortWrapper, portSettings);
    } catch (Exception e) {
      closeAll(null, null, serialPortWrapper);// <<<<<<<<<< inchidere port
      Logger.logWarning(Utils.class.getName(), ">>>>> Eroare de initializare port, portul se va inchide");
      Logger.logWarning(Utils.class.getName(), e.toString());
    }

    return null;
  }

    /**
     * Repeatedly sends TAKE_MESSAGE and reads a reply until one is valid. It gives true on the
     * first valid reply and false once DETECT_TIMEOUT has passed or an exception occurs.
     */
    private static boolean detect(Writer writer, Reader reader) {
    try {
      long start = System.currentTimeMillis();
      ArrivedMessage message;

      do {

        // The elapsed-time check comes before each write, so at least one request is always sent.
        // The final read that starts just under the deadline may run past it.
        if (System.currentTimeMillis() - start >= DETECT_TIMEOUT) {
          return false;
        }

        writer.writetoport(Constants.TAKE_MESSAGE);
        message = reader.read(100);
      } while (!message.isValid());
      
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      Logger.logWarning(getClassName(), e.toString());
      return false;
    }
  }

  /**
   * Each resource is closed in its own try block, so a failure closing one still lets the later
   * ones close. Any argument may be null.
   */
  public static void closeAll(InputStream input, OutputStream output, SerialPortWrapper serialPort) {
    try {
      if (input != null){
        input.close();
      }
    } catch (Throwable e) {
      Logger.logWarning(getClassName(), e.toString());
    }
    
    try {
      if (output != null){
        output.close();
      }
    } catch (Throwable e) {
      Logger.logWarning(getClassName(), e.toString());
    }

    try {
      if (serialPort != null){
        serialPort.close();
      }
    } catch (Throwable e) {
      Logger.logWarning(getClassName(), e.toString());
    }
  }

  /**
   * Returns an empty string both for a missing key and for a configuration file that cannot be
   * read, so callers cannot tell these two cases apart.
   */
  public static String load(String key, String filename) {
    String result = "";
    try {
      Properties conf = loadConfiguration(filename);
      result = conf.getProperty(key, "");
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return result;
  }
  
  public static String load(String key) {
    return load(key, CONFIG_FILE);
  }

  /**
   * Yields 0 when the key is absent, empty or not a decimal integer. For example, "9600" gives
   * 9600 and "fast" gives 0.
   */
  public static int loadAsInt(String key) {
    int result = 0;
    String value = load(key);
    try {
      result = Integer.parseInt(value);
    } catch (NumberFormatException e) {
    }
    return result;
  }
  
  /**
   * Reads the whole file, changes one key and rewrites every entry. A null key or value leaves the
   * file untouched, and a missing file is created with just this entry.
   */
  public static void save(String key, String value, String filename) {
    try {
      Properties conf = loadConfiguration(filename);
      if (key != null && value != null) {
        conf.setProperty(key, value);
        saveConfiguration(filename, conf);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }
  
  public static void save(String key, String value) {
    save(key, value, CONFIG_FILE);
  }

  /**
   * A missing or malformed file gives an empty Properties object, with no error raised.
   */
  public static Properties loadConfiguration(String configFileName) {
    Properties conf = new Properties();
    try {
      conf.load(new FileInputStream(configFileName));
    } catch (Throwable e) {
    }
    return conf;
  }

  private static void saveConfiguration(String configFileName, Properties property) {
    try {
      // store adds the given text as a header comment in the file.
      property.store(new FileOutputStream(configFileName), "ECR ONLINE PROPERTIES");
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
  }

  /**
   * A missing file, or a file whose object is not a Vector, gives a new empty Vector. This method
   * and setProductsFor are synchronized on the Utils class, so one list is not read while another
   * is being written.
   */
  public static synchronized List getProductsFor(String file) {
    Vector result = new Vector();
    
    Object list = readObjectFrom(file);
    if (list instanceof Vector) {
      result = (Vector) list;
    }

    return result;
  }
  
  /**
   * A null collection is stored as an empty Vector, so a later getProductsFor returns an empty
   * list instead of falling back to the default.
   */
  public static synchronized void setProductsFor(Collection products, String file) {
    if (products == null) {
      products = new Vector();
    }

    writeObjectTo(products, file);
  }
  
  /**
   * Returns null for a missing file without logging, and prints a stack trace for other failures
   * such as a corrupt stream or an unknown class.
   */
  public static Object readObjectFrom(String file) {
    Object result = null;

    ObjectInput input = null;
    try {
      input = new ObjectInputStream((new FileInputStream(file)));
      result = input.readObject();
    } catch (FileNotFoundException e) {
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (input != null) {
          input.close();
        }
      } catch (Exception e) {
      }
    }

    return result;
  }

  /**
   * Any failure while creating or writing the file is ignored, so callers cannot tell whether the
   * object was saved.
   */
  public static void writeObjectTo(Object o, String file) {
    try {
      ObjectOutput output = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
      try {
        output.writeObject(o);
      } finally {
        output.close();
      }
    } catch (Exception e) {
    }
  }
  
  public static String getClassName() {
    return Utils.class.getName();
  }
  
  public static Vector<String> getLines(String s) {
    Vector<String> result = new Vector<String>();

    if (s != null) {
      // Turning CR into LF means "a\r\n b \r\n" splits into "a", "", " b ", "" (split drops
      // trailing empty strings). After trimming and dropping empties the result is ["a", "b"].
      s = s.replace('\r', '\n');
      String[] lst = s.split("\n");
      for (int i = 0; i < lst.length; i++) {
        String source = lst[i].trim();
        if (source != null && source.length() > 0) {
          result.add(source);
        }
      }
    }
    
    return result;
  }
  
  public static void saveLog(String log, int nrZ, int nrBon, Date date, int id) {
    // The name must fit PATTERN_IS_LOGFILE, in the form "<date>_<time>__<nrZ>_<nrBon>.log", for
    // example "YYYY-MM-DD_hh-mm__12_345.log". getCurrentLogsFiles only lists names of that shape,
    // and the parsers below split on the "__", "_" and "." separators.
    String name = Formatters.currentDateAndTimeForFileSystem.format(date) + "__" + nrZ + "_" + nrBon + ".log";
    
    try {
      // Instance 0 writes into "bonuri" and instance 3 writes into "bonuri3", the same directory
      // naming that the listing and archiving code use.
      String dir = "bonuri" + (id == 0 ? "" : id) + File.separator;
      new File(dir).mkdirs();
      // Writes to the log directory are serialized through lockArchivator.
      synchronized(lockArchivator) {
        FileUtils.writeTextToFile(dir + name, log);
      }
    } catch(Exception e) {
      Logger.logWarning(getClassName(), e.toString());
    }
  }
  
  public static ArrayList<LogFile> getCurrentLogsFiles(int id) {
    ArrayList<LogFile> result = new ArrayList<LogFile>();
    File dir = new File("bonuri" + (id == 0 ? "" : id));
    if (dir.exists() && dir.isDirectory()) {
      
      FileFilter logFff = new FileFilter() {
        public boolean accept(File pathname) {
          return isValidLogFile(pathname);
        }
      };
      
      // The filter keeps only regular files whose names fit PATTERN_IS_LOGFILE. Sorting by path
      // then orders the files by their date-time prefix, so files from the same day sit next to
      // each other, which the archiver's grouping relies on.
      File[] files = dir.listFiles(logFff);
      Arrays.sort(files);
      for (int i = 0; i < files.length; i++) {
        File f = files[i];
        LogFile logFile = getLogFileForFile(f);
        result.add(logFile);
      }
    }
    
    return result;
  }
  
  private static LogFile getLogFileForFile(File file) {
    LogFile result = new LogFile();
    
    String name = file.getName();
    result.setSource(file);
    result.setDataAll(getDataAllFromFileName(name));
    result.setNrZ(getNrZfromFileName(name));
    result.setNrBon(getNrBonFromFileName(name));
    result.setData(getDataFromFile(name));
   
    return result;
  }
  
  /**
   * Everything before "__", for example "YYYY-MM-DD_hh-mm" from "YYYY-MM-DD_hh-mm__12_345.log".
   */
  private static String getDataAllFromFileName(String filename) {
    return filename.substring(0, filename.indexOf("__"));
  }
  
  /**
   * Everything before the first "_", which is the day part, for example "YYYY-MM-DD". The archiver
   * groups files on this value.
   */
  private static String getDataFromFile(String filename) {
   return filename.substring(0, filename.indexOf("_"));
  }
  
  /**
   * The text between "__" and the next "_", for example "12", or "-1" when the Z number was
   * written as negative.
   */
  private static String getNrZfromFileName(String filename) {
    String result = null;
    int indexOfStart = filename.indexOf("__") + 2;
    int indexOfEnd = filename.indexOf("_", indexOfStart);
    if (indexOfStart != -1) {
      result = filename.substring(indexOfStart, indexOfEnd);
    }
    return result;
  }
  
  /**
   * The text after the underscore that follows the Z number, up to the next ".", for example
   * "345".
   */
  private static String getNrBonFromFileName(String filename) {
    String result = null;
    int indexOfStart = filename.indexOf("_", filename.indexOf("__")+2) + 1;
    int indexOfEnd = filename.indexOf(".", indexOfStart);
    if (indexOfStart != -1) {
      result = filename.substring(indexOfStart, indexOfEnd);
    }
    
   return result;
  }
  
  private static boolean isValidLogFile(File file) {
    if (file != null && 
        file.exists() && 
        file.isFile()) {
      
      Matcher matcher = PATTERN_IS_LOGFILE.matcher(file.getName());
      if (matcher.matches()) {
        return true;
      }
    }
    
    return false;
  }
  
  /**
   * Holds one log file and the name parts parsed from it. All fields are strings as cut from the
   * file name, not parsed numbers.
   */
  private static class LogFile {
    private File source;
    private String dataAll;
    private String nrBon;
    private String nrZ;
    private String data;
    
    public String getData() {
      return data;
    }

    public void setData(String data) {
      this.data = data;
    }

    public String getDataAll() {
      return dataAll;
    }

    public void setDataAll(String dataAll) {
      this.dataAll = dataAll;
    }

    public String getNrBon() {
      return nrBon;
    }

    public void setNrBon(String nrBon) {
      this.nrBon = nrBon;
    }

    public String getNrZ() {
      return nrZ;
    }

    public void setNrZ(String nrZ) {
      this.nrZ = nrZ;
    }
    
    public File getSource() {
      return source;
    }

    public void setSource(File source) {
      this.source = source;
    }
    
    @Override
    public String toString() {
      return "LogFile{" + "source='" + source + '\'' + ", dataAll='" + dataAll + '\'' + ", data='" + data + '\'' + ", nrZ='" + nrZ + '\'' + ", nrBon='" + nrBon + '\'' + '}';
    }
  } 
  
  /**
   * Later calls return at once, even with another id, so only the first id passed is ever archived
   * in this process.
   */
  public static synchronized void startEcrLoggsArchivatorThread(final int id) {
    if (logArchivatorThread != null) {
      return;
    }
    
    logArchivatorThread = new Thread() {
      public void run() {
        // The thread waits 5 minutes after start, then scans every 2 hours for as long as the
        // process runs.
        Utils.sleep(1000 * 60 * 5); // initial sleep 5 minutes
        ArrayList<LogFile> tmp = new ArrayList<LogFile>();
        
        while (true) {
          ArrayList<LogFile> files = getCurrentLogsFiles(id);
          if (files.size() > 0) {
            tmp.clear();
            tmp.add(files.get(0));
            
            for (int i=1; i<files.size(); i++) {
              LogFile lg = files.get(i);
              String date = lg.getData();
              
              // Files stay in one group while their day matches the first file of the group. When
              // the day changes, the group is archived and a new group starts. The group still
              // open at the end of the scan, usually the newest day, is not archived in that pass.
              // For example, three files of day A and two of day B archive A only.
              if (date.equals(tmp.get(0).getData())) {
                tmp.add(lg);
              } else {
                archiveLogFiles(tmp, id);
                tmp.clear();
                tmp.add(lg);
              }
            }            
          } // ~ if (files.size() > 0)
          
          Utils.sleep(1000 * 60 * 60 * 2); // sleep 2 hours
        }
      }
    };
    
    logArchivatorThread.start();
  }
  
  /**
   * Builds the archive name from the first and last Z numbers of the group, moves the files into a
   * directory with that name, zips the directory and then deletes it.
   */
  private static void archiveLogFiles(ArrayList files, int id) {
    if (files.size() > 0) {
      // get first ang last nr Z 
      String start = ((LogFile) files.get(0)).getNrZ();
      String stop = ((LogFile) files.get(files.size() - 1)).getNrZ();
      
      // A Z number of "-1" is shown as "0" in the archive name.
      if (start.equals("-1")) {
        start = "0";
      }
      if (stop.equals("-1")) {
        stop = "0";
      }
      
      // Z numbers "12" and "15" give "12-15", and equal ones give just "12". For id 0 this names
      // the directory "bonuri/<day>__12-15" and the zip "bonuri/<day>__12-15.zip".
      String Zinterval = start.equals(stop) ? start : (start + "-" + stop);
      
      File[] tt = new File[files.size()];
      for (int i=0; i < files.size(); i++) {
        LogFile lg = (LogFile) files.get(i);
        File file = lg.getSource();
        tt[i] = file;
      }
  
      // move current file to dir now
      String zipDir = "bonuri" + (id == 0 ? "" : id) + File.separator + ((LogFile) files.get(0)).getData() + "__" + Zinterval;
      // The files are moved out of the log directory before zipping, so the next scan no longer
      // lists them. If zipping fails, the partial zip is deleted and the directory is kept, along
      // with the moved files.
      FileUtils.moveFilesToDir(tt, new File(zipDir), true);
      tt = null;
      
      // zip specified dir
      String zipFilename = zipDir + ".zip";
      try {
        ZipUtils.zipCreateRecursive(zipDir, zipFilename);
      } catch (Exception e) {
        Logger.logException(getClassName(),e);
        FileUtils.removeFileRecurse(new File(zipFilename));
        return;
      }
      
      // remove dir, source files are already moved
      FileUtils.removeFileRecurse(new File(zipDir));
    }
  }
  
  /**
   * Deserializes the "_ecr_persistent_products_list_" file once and discards the object. Only I/O
   * and class-loading failures are logged.
   */
  public static final void main(String[] args) {
    try {
      File file = new File("_ecr_persistent_products_list_");
      ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
      in.readObject();
      in.close();
    } catch (IOException e) {
      Logger.logException("Main", e);
    } catch (ClassNotFoundException e) {
        Logger.logException("Main", e);
    }
  }
  
}
