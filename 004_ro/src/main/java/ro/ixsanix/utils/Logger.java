/*
 * Keeps a static, file-backed log where every message becomes a timestamped line written through
 * one shared PrintStream that appends to the log file. Either bootStrap or getInstance must run
 * before anything is logged, because writer starts null and print uses it directly; getInstance
 * also replaces the level, the file name and the throwable id. Each level-specific method passes
 * to log, which filters by level and then calls print. Errors that carry a throwable also go
 * through processThrowable, which notifies the registered listeners, writes the stack trace to the
 * file and advances the id.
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
	 * Higher numbers mean more detail; with logLevel at NONE, every call to log is dropped, but
	 * processThrowable still writes throwables.
	 */
	public static final int PARANOIA = 7;
	public static final int DEBUGVERBOSE = 6;
	public static final int DEBUG = 5;
	public static final int VERBOSE = 4;
	public static final int INFO = 3;
	public static final int WARNING = 2;
	public static final int ERROR = 1;
	public static final int NONE = 0;

	/**
	 * A message is written when its level is less than or equal to this; with the default
	 * DEBUGVERBOSE (6), PARANOIA (7) messages are dropped.
	 */
	private static int logLevel = DEBUGVERBOSE;

	private static String logFile = "boot.log";

	private static PrintStream writer = null;

	static Vector listeners = new Vector();

	/**
	 * Number passed to listeners with each throwable; the constructor seeds it with epoch seconds,
	 * and processThrowable adds one after each throwable.
	 */
	static long id=0;

	/**
	 * Only read when bootStrap or the constructor opens the file, so it must be set before either
	 * runs to redirect System.out and System.err.
	 */
	public static boolean grabOutput = false;

	public static void bootStrap() {
		try {
			// The true flag makes the stream append, so earlier runs stay in the file.
			FileOutputStream fos = new FileOutputStream(logFile, true);
			writer = new PrintStream(fos);
			if (grabOutput) {
				System.setOut(writer);
				System.setErr(writer);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static Logger instance;

	/**
	 * Each call builds a new Logger, which overwrites the static level, file name, writer and id,
	 * so the newest call decides where all later output goes.
	 */
	public synchronized static Logger getInstance(int logLevel, String logFile) {
		instance = new Logger(logLevel, logFile);
		return instance;
	}

	private Logger(int logLevel, String logFile) {
		try {
			// Printed before any redirection, so this line goes to the previous standard output.
			System.out.println("Logger level : " + logLevel + " logger file : " + logFile);
			Logger.logLevel = logLevel;
			Logger.logFile = logFile;
			FileOutputStream fos = new FileOutputStream(Logger.logFile, true);
			writer = new PrintStream(fos);
			if (grabOutput) {
				System.setOut(writer);
				System.setErr(writer);
			}
			id = System.currentTimeMillis() / 1000;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void addListener(ExceptionListener listener) {
		listeners.add(listener);
	}

	/**
	 * A null throwable is ignored, so logError with no extra writes only its normal log line.
	 */
	private static void processThrowable(Throwable th, String message) {
		if (th != null)
		{
			Iterator iter = listeners.iterator();
			while (iter.hasNext()) {
				ExceptionListener element = (ExceptionListener) iter.next();
				element.processThrowable(th, message, id);
			}

			// Printed regardless of the level filter, without the timestamp that log adds.
			print(message);
			th.printStackTrace(writer);
			writer.flush();
			// Incremented after the listeners are called, so each throwable is reported under its
			// own id.
			id++;
		}
	}

	public synchronized static void logException(Object sender, Exception ex) {
		logException(sender.getClass().getName(), ex);
	}

	public synchronized static void logException(String sender, Exception ex) {
		String message = Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(new java.util.Date()) + " : " + sender + " : " + ex.getMessage();
		ex.printStackTrace();
		processThrowable(ex, message);
	}

	/**
	 * Example: a WARNING (2) message with logLevel DEBUG (5) passes because 2 <= 5, while a
	 * PARANOIA (7) message does not.
	 */
	public synchronized static void log(String sender, String message, int logLevel) {
		if (logLevel <= Logger.logLevel)
			print(Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(new java.util.Date()) + " : " + sender + " : " + message);
	}

	/**
	 * The message and the newline are flushed right away, so the file is complete up to the last
	 * call.
	 */
	private static void print(String toPrint) {
		writer.print(toPrint);
		writer.print('\n');
		writer.flush();
	}

	public synchronized static void logInfo(String sender, String toLog) {
		log(sender, toLog, INFO);
	}

	public synchronized static void logInfo(Object sender, String toLog) {
		log(sender.getClass().getName(), toLog, INFO);
	}

	public synchronized static void logParanoia(String sender, String toLog) {
		log(sender, toLog, PARANOIA);
	}

	public synchronized static void logParanoia(Object sender, String toLog) {
		log(sender.getClass().getName(), toLog, PARANOIA);
	}

	public synchronized static void logDebugVerbose(String sender, String toLog) {
		log(sender, toLog, DEBUGVERBOSE);
	}

	public synchronized static void logDebugVerbose(Object sender, String toLog) {
		log(sender.getClass().getName(), toLog, DEBUGVERBOSE);
	}

	public synchronized static void logDebug(String sender, String toLog) {
		log(sender, toLog, DEBUG);
	}

	public synchronized static void logDebug(Object sender, String toLog) {
		log(sender.getClass().getName(), toLog, DEBUG);
	}

	public synchronized static void logVerbose(String sender, String toLog) {
		log(sender, toLog, VERBOSE);
	}

	public synchronized static void logVerbose(Object sender, String toLog) {
		log(sender.getClass().getName(), toLog, VERBOSE);
	}

	public synchronized static void logWarning(String sender, String toLog) {
		log(sender, toLog, WARNING);
	}

	public synchronized static void logWarning(Object sender, String toLog) {
		log(sender.getClass().getName(), toLog, WARNING);
	}

	/**
	 * When extra is non-null, toLog is written twice: once with a timestamp from log and once raw
	 * before the stack trace.
	 */
	public synchronized static void logError(String sender, String toLog, Throwable extra) {
		log(sender, toLog, ERROR);
		if (extra != null)
			extra.printStackTrace();
		processThrowable(extra, toLog);
	}

	public synchronized static void logError(Object sender, String toLog) {
		logError(sender.getClass().getName(), toLog, null);
	}

	/**
	 * The exception's own message is used as the log text.
	 */
	public synchronized static void logError(Object sender, Throwable ex) {
		logError(sender.getClass().getName(), ex.getMessage(), ex);
	}

	public synchronized static void logError(Object sender, String toLog, Throwable extra) {
		logError(sender.getClass().getName(), toLog, extra);
	}

	public static PrintStream getWriter() {
		return writer;
	}

}
