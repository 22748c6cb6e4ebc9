/*
 * Per-device log collector: each accepted message gets a timestamp and class name, is appended to
 * an in-memory buffer and is echoed to standard output. saveLogs hands the buffered text, with the
 * Z and bon numbers last set through setNrZ and setNrBon, to Utils.saveLog and empties the buffer.
 * A shutdown hook passes any text still buffered at JVM exit to the global Logger as an error.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import java.util.Date;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;

public class EcrLogger {

	/**
	 * Smaller numbers are more important; a message passes when its level is at or below logLevel.
	 */
	public static final int DEBUGVERBOSE = 6;	// lowest priority
	public static final int DEBUG = 5;			// a more important debug message
	public static final int VERBOSE = 4;
	public static final int INFO = 3;
	public static final int WARNING = 2;
	public static final int ERROR = 1;			// highest priority
	public static final int NONE = 0;
	
	/**
	 * There is no setter, so logLevel stays DEBUGVERBOSE and every level passes the filter.
	 */
	private int logLevel = DEBUGVERBOSE;

	private boolean PRINT_SYSTEM_OUT = true;
	private StringBuilder buffer = new StringBuilder();
	private int nrBon = 0;
	private int nrZ = 0;

	private int id;
	
	public EcrLogger(int id) {
		this.id = id;
		// Each logger that is constructed adds another hook, which stays registered until the JVM
		// exits.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				if(buffer.length() > 0) {
					Logger.logError(this, buffer.toString());
				}
			}
		});
	}

	public void setNrBon(int nrBon) {
		this.nrBon = nrBon;
	}

	public void setNrZ(int nrZ) {
		this.nrZ = nrZ;
	}
	

	
	/*
	 * this method shoud be called after the communication with the ecr stopped in order to save savesLogs in file
	 */
	public void saveLogs(Date date) {
		// The buffer is emptied after it is read, so the next save holds only text logged after
		// this one.
		String log = buffer.toString();
		buffer.delete(0, buffer.length());
		Utils.saveLog(log,nrZ,nrBon,date,id);
	}
	
	public synchronized void logException(Object o, Exception ex) {
		logException(o.getClass().getName(), ex);
	}
	
	/**
	 * Exceptions bypass the level filter and record only getMessage, not the stack trace.
	 */
	public synchronized void logException(String className, Exception ex) {
		String message = Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(new Date()) + " : " 
		+ className + " : "
		+ ex.getMessage();
		print(message);
	}

	public synchronized void log(String className, String message, int level) {
		if (level <= logLevel) {
			message = Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(new Date()) + " : " + className + " : "
					+ message;
			buffer.append(message).append('\n');
			if(PRINT_SYSTEM_OUT) {
				System.out.println(message);
			}
		}
	}

	
	
	/**
	 * Console output gets an extra blank line, while the buffer gets a single newline.
	 */
	private void print(String s) {
		buffer.append(s);
		buffer.append("\n");
		if (PRINT_SYSTEM_OUT) {
			System.out.println(s + "\n");
		}
	}

	public synchronized void logInfo(String className, String message) {
		log(className, message, INFO);
	}

	public synchronized void logInfo(Object o, String message) {
		log(o.getClass().getName(), message, INFO);
	}
	
	public synchronized void logDebugVerbose(String className, String message) {
		log(className, message, DEBUGVERBOSE);
	}

	public synchronized void logDebugVerbose(Object o, String message) {
		log(o.getClass().getName(), message, DEBUGVERBOSE);
	}


	public synchronized void logDebug(String className, String message) {
		log(className, message, DEBUG);
	}

	public synchronized void logDebug(Object o, String message) {
		log(o.getClass().getName(), message, DEBUG);
	}

	public synchronized void logVerbose(String className, String message) {
		log(className, message, VERBOSE);
	}

	public synchronized void logVerbose(Object o, String message) {
		log(o.getClass().getName(), message, VERBOSE);
	}

	public synchronized void logWarning(String className, String message) {
		log(className, message, WARNING);
	}

	public synchronized void logWarning(Object o, String message) {
		log(o.getClass().getName(), message, WARNING);
	}

	public synchronized void logError(String className, String message, Throwable th) {
		log(className, message, ERROR);
		// The stack trace goes only to standard error; the buffer holds just the message.
		if (th != null) {
			th.printStackTrace();
		}
	}
	public synchronized void logError(Object o, String message) {
		logError(o.getClass().getName(), message, null);
	}

	public synchronized void logError(Object o, Throwable th) {
		logError(o.getClass().getName(), th.getMessage(), th);
	}

	public synchronized void logError(Object o, String message, Throwable th) {
		logError(o.getClass().getName(), message, th);
	}

}
