/*
 * Collects the traffic for each receipt in memory and writes it to dir/<day>/<timestamp>.log on
 * flush. A thread started by the constructor later zips and removes earlier day folders. setDate
 * must be called before flush, because both the folder name and the file name come from that date.
 */
package ro.ixsanix.ecr.optimus.nativeImpl;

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
import ro.ixsanix.utils.ZipUtils;

public class Logger extends EcrLogger{


	private String dir;
	private Date date;

	/**
	 * Holds the lines written since the last flush; flush empties it even when the write fails, so
	 * the log of that receipt is dropped.
	 */
	private StringBuffer buffer=new StringBuffer();

	public static final SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd_HH-mm-ss");

	private boolean systemout=false;

	public Logger(String dir){
		this.dir=dir;
		new Thread(){
			public void run(){
				// The archive runs once, five seconds after construction, on its own thread.
				SerialUtils.sleep(5000);
				archiveLogs();
			}
		}.start();
	}

	public void setDate(Date date) {
		this.date = date;
	}


	@Override
	public void log(String s) {

		buffer.append(s);
		buffer.append("\n");

		if (systemout){
			System.out.println(s);
		}
	}


	public void flush() {
		try {
			File f=new File(dir+File.separator+Formatters.DATE_FORMAT.format(date));
			f.mkdirs();
			FileUtils.writeTextToFile(f.getAbsolutePath()+File.separator+formatter.format(date)+".log", buffer.toString());
		} catch (IOException e) {
			ro.ixsanix.utils.Logger.logException(this,e);
		}
		buffer.delete(0, buffer.length());
	}

	
	private void archiveLogs(){
		// Only folders named with four, two and two digits are archived; the folder for today's
		// date is skipped because flush may still write into it.
		final Pattern p=Pattern.compile("^[0-9]{4}-[0-9]{2}-[0-9]{2}$");
		
		final String s=Formatters.DATE_FORMAT.format(new Date());

		FileFilter filter=new FileFilter() {

			public boolean accept(File pathname) {
				return pathname.isDirectory() && p.matcher(pathname.getName()).matches() && !pathname.getName().equals(s);
			}
		};
		
		File f=new File(dir);
		if (f.exists() && f.isDirectory()){
			File[] toarchive=f.listFiles(filter);
			for (int i=0;i<toarchive.length;i++){
				File file=toarchive[i];
				try {
					ZipUtils.zipCreateRecursive(file.getAbsolutePath(), file.getAbsolutePath()+".zip");
				} catch (IOException e) {
					// A failed zip removes the partial archive; the source folder is kept.
					FileUtils.removeFileRecurse(new File(file.getAbsolutePath()+".zip"));
					continue;
				}
				FileUtils.removeFileRecurse(file);
			}
		}
	}
}
