/*
 * Collects ECR log lines in memory and, on flush, writes them to a per-day folder under dir as a
 * file named from the date set through setDate. Five seconds after construction a background
 * thread zips every day folder except today's and removes each folder once its zip is written, so
 * older days end up as single archives.
 */
package ro.ixsanix.ecr.aclas;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import ro.ixsanix.ecr.EcrLogger;
import ro.ixsanix.ecr.SerialUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ZipUtils;

class AclasLogger extends EcrLogger {

	private String dir;
	private Date date;
	private StringBuffer buffer = new StringBuffer();
	/**
	 * Names the log file within the day folder, down to seconds.
	 */
	public static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
	
	/**
	 * When true, each line is also echoed to standard output; nothing here sets it.
	 */
	private boolean systemout = false;
	
	public AclasLogger(String dir){
		this.dir = dir;
		new Thread(){
		
			@Override
			public void run(){
				SerialUtils.sleep(5 * 1000);
				archiveLogs();
			};
			
		}.start();
	}
	
	
	public void setDate(Date date){
		this.date = date;
	}

	@Override
	public void log(String s){
		buffer.append(s);
		buffer.append("\n");
		
		if(systemout){
			System.out.println(s);
		}
	}

	/**
	 * setDate must be called first, since both the folder and the file name come from that date.
	 * The buffer is emptied even when the write fails, so those lines are lost and not retried.
	 */
	public void flush(){
		try {
			File f = new File(dir + File.separator + Formatters.DATE_FORMAT.format(date));	
			f.mkdirs();
			FileUtils.writeTextToFile(f.getAbsolutePath() + File.separator + formatter.format(date) + ".log", buffer.toString());
		} catch (IOException e) {
			Logger.logException(this, e);
		}
		buffer.delete(0, buffer.length());
	}

	
	/**
	 * Comprimeaza in format zip fisierele de log din directoarele mai vechi de azi
	 */
	private void archiveLogs() {
		
		// Matches names of four digits, dash, two digits, dash, two digits; today's folder is
		// excluded by name.
		final Pattern p = Pattern.compile("^[0-9]{4}-[0-9]{2}-[0-9]{2}$" );
		
		final String s = Formatters.DATE_FORMAT.format(new Date());
		FileFilter filter = new FileFilter(){
			@Override
			public boolean accept(File pathname) {
				return pathname.isDirectory() && p.matcher(pathname.getName()).matches() && !pathname.getName().equals(s);
			}
		};
		
		File f = new File(dir);
		if(!f.exists() || !f.isDirectory()){ return; }	
		
		File[] toarchive = f.listFiles(filter);
		for(int i = 0; i < toarchive.length; i++){
			File file = toarchive[i];
			try {
				ZipUtils.zipCreateRecursive(file.getAbsolutePath(), file.getAbsolutePath() + ".zip");
			} catch (IOException e) {
				// A failed zip has its partial archive removed; the source folder is kept.
				FileUtils.removeFileRecurse(new File(file.getAbsolutePath() + ".zip"));
				continue;
			}
			FileUtils.removeFileRecurse(file);
		}
	}
}
