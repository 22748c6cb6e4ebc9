/*
 * Prints log messages to standard output. Each overload is synchronized, and those taking an
 * object ignore it, stamp the last-log time and pass on to log(String).
 */
package ro.ixsanix.ecr;

import java.util.Date;

public class EcrLogger {


	private Date lastLogTime = new Date();
	private boolean enabled = false;


	public synchronized void log(String mesaj) {
		System.out.println(mesaj);	
	}// end log
	
	
	public void clearLogs() {
	}// end clearLogs
	
	
	public synchronized void log(Object obj, Exception ex) {
		// A null exception is dropped, so nothing is printed.
		if (ex!=null) {
			log(obj, ex.getMessage());
			ex.printStackTrace();
		}// end if
	}// end log
	
	
	
	public synchronized void log(Object obj, String mesaj) {
		lastLogTime.setTime(System.currentTimeMillis());
		log(mesaj); 
	}// end log

}
