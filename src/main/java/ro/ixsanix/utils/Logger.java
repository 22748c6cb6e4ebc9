/*
 * Writes timestamped log lines to one file through static state shared by all callers, filtering
 * ordinary messages by a numeric level and passing every logged throwable to registered
 * ExceptionListener objects. getInstance or bootStrap must run before any write, because only they
 * open the append-mode PrintStream that writeLine and logThrowable use. Each later getInstance
 * call replaces the level, path and stream for the whole program. When grabOutput is true,
 * System.out and System.err are redirected into the same stream.
 */
package ro.ixsanix.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class Logger {
	/**
	 * Higher numbers mean more detail; a message is written when its level is at most the
	 * configured one.
	 */
	public static final int PARANOIA = 7;
	public static final int DEBUGVERBOSE = 6;
	public static final int DEBUG = 5;
	public static final int VERBOSE = 4;
	public static final int INFO = 3;
	public static final int WARNING = 2;
	public static final int ERROR = 1;
	public static final int NONE = 0;
	
	private static int logLevel;
	private static String logFilePath;	
	private static PrintStream logStream;
	private static Vector listeners;
	/**
	 * Zero until a Logger is built, then seconds since the epoch, rising by one per logged
	 * throwable so listeners get a distinct value for each error.
	 */
	private static long timestamp;
	
	public static boolean grabOutput;

	private static Logger instance;
	static{
		// Defaults that bootStrap uses until getInstance sets a real level and file.
		logLevel = DEBUGVERBOSE;
		logFilePath = "boot.log";
		listeners = new Vector();
		timestamp = 0;
		grabOutput = false;
	}
	
	/**
	 * Opens the current path, boot.log unless getInstance ran earlier, without touching level or
	 * timestamp.
	 */
	public static void bootStrap(){
		try {
			FileOutputStream fout = new FileOutputStream(logFilePath,true);
			logStream = new PrintStream(fout);
			if(grabOutput){
				System.setOut(logStream);
				System.setErr(logStream);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Every call builds a new Logger, so the last call wins for level, file and timestamp.
	 */
	public static synchronized Logger getInstance(int logLevel1, String logFilePath1){
		instance = new Logger(logLevel1, logFilePath1);
		return instance;
	}
	
	private  Logger(int logLevel1, String logfile1) {
		try {
			System.out.println("Logger level : " + logLevel1 + " logger file : " + logfile1);
			logLevel = logLevel1;
			logFilePath = logfile1;
			FileOutputStream fout = new FileOutputStream(logFilePath,true);
			logStream = new PrintStream(fout);
			if(grabOutput){
				System.setOut(logStream);
				System.setErr(logStream);
			}
			timestamp = System.currentTimeMillis() / 1000;
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}

	public static void addListener( ExceptionListener exceptionListener){
		listeners.add(exceptionListener);
	}

	/**
	 * Listeners are told before the message and stack trace are written; a null throwable writes
	 * nothing, which logError relies on for text-only errors.
	 */
	private static void logThrowable( Throwable th , String msg){
		if(th != null){
			for (Iterator iter = listeners.iterator(); iter.hasNext();) {
				ExceptionListener listener = (ExceptionListener) iter.next();
				listener.processThrowable(th,msg,timestamp);
			}
			writeLine(msg);
			th.printStackTrace(logStream);
			logStream.flush();
			timestamp++;
		}
	}

	public static synchronized void logException(Object object,Exception e){
		logException(object.getClass().getName(),e);
	}
	
	/**
	 * Exceptions are written whatever the level, since this path bypasses log; the stack trace
	 * also goes to the console.
	 */
	public static synchronized void logException(String pakage,Exception e){
		String msgTime = Formatters.DATE_TIME_AND_SECONDS_FORMAT.format( new Date( ) );
		String msg = msgTime + " : "+
					pakage + " : " 
					+ e.getMessage();
		e.printStackTrace();
		logThrowable(e,msg);		
	}
	
	public  static synchronized void log(String pakage, String text, int level){
		// For example, with level DEBUG (5) logWarning (2) is written and logDebugVerbose (6) is
		// dropped.
		if( level <= logLevel ){
			writeLine( Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(new Date()) + " : " + pakage + " : " + text);
		}
	}
	
	/**
	 * Flushing after each line keeps the file current for any reader while the program runs.
	 */
	private static void writeLine(String data) {
		logStream.print(data);
		logStream.print("\n");
		logStream.flush();
	}

	public static synchronized void logInfo(String pakage, String text){
		log( pakage, text, INFO);
	}
	
	public static synchronized void logInfo(Object pakage, String text){
		log( pakage.getClass().getName(), text, INFO);
	}
	
	public static synchronized void logParanoia(String pakage, String text){
		log( pakage, text, PARANOIA);
	}

	public static synchronized void logParanoia(Object pakage, String text){
		log( pakage.getClass().getName(), text, PARANOIA);
	}

	public static synchronized void logDebugVerbose(String pakage, String text){
		log( pakage, text, DEBUGVERBOSE);
	}

	public static synchronized void logDebugVerbose(Object pakage, String text){
		log( pakage.getClass().getName(), text, DEBUGVERBOSE);
	}
	
	public static synchronized void logDebug(String pakage, String text){
		log( pakage, text, DEBUG);
	}
	
	public static synchronized void logDebug(Object pakage, String text){
		log( pakage.getClass().getName(), text, DEBUG);
	}
	
	public static synchronized void logVerbose(String pakage, String text){
		log( pakage, text, VERBOSE);
	}
	
	public static synchronized void logVerbose(Object pakage, String text){
		log( pakage.getClass().getName(), text, VERBOSE);
	}

	public static synchronized void logWarning(String pakage, String text){
		log( pakage, text, WARNING);
	}
	
	public static synchronized void logWarning(Object pakage, String text){
		log( pakage.getClass().getName(), text, WARNING);
	}

	/**
	 * The text is written once through log when the level allows, and once more with the stack
	 * trace when a throwable is given.
	 */
	public static synchronized void logError(String pakage, String text, Throwable throwable){
		log( pakage, text, ERROR);
		if(throwable != null){
			throwable.printStackTrace();
		}
		logThrowable(throwable,text);
	}
	
	public static synchronized void logError(Object pakage, String text){
		logError( pakage.getClass().getName(), text, null);
	}
	
	public static synchronized void logError(Object pakage, Throwable throwable){
		logError( pakage.getClass().getName(),throwable.getMessage(), throwable);
	}

	public static synchronized void logError(Object pakage, String text, Throwable throwable){
		logError( pakage.getClass().getName(), text, throwable);
	}

	public static PrintStream getWriter() {
		return logStream;
	}

}
