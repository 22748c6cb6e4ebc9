/*
 * Gathers the current receipt's log lines in memory, each followed by a millisecond timestamp.
 * saveLogs writes the buffer under <id>/logs, tagged with the receipt id and start date, then
 * empties it.
 */
package ro.ixsanix.ecr.mercury.nativeImpl;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import ro.ixsanix.ecr.EcrLogger;

public class MercuryLogger extends EcrLogger {
	private StringBuilder buffer;	
	private String idReceipt="0";
	private String id;
	private boolean logVerbose=false;
	private SimpleDateFormat formatter;
	
	public MercuryLogger(String id){
		buffer=new StringBuilder();
		formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SSSS");
		this.id=id;
	}
	@Override
	public void log(String s){
		String log="\r\n"+s+"\t\t"+formatter.format(new Date());
		buffer.append(log);
		if(logVerbose){
			System.out.print(log);
		}
	}

	@Override
	public void clearLogs(){
		buffer.delete(0, buffer.length());
	}
	
	/**
	 * A null id is ignored, so the previous id, "0" at first, stays in use.
	 */
	public void setIdReceipt(String id){
		if(id!=null){
			this.idReceipt=id;
		}
	}
	
	public void saveLogs(Date date){
		String log=buffer.toString();
		clearLogs();
		MercuryUtils.saveLog(id+File.separator+"logs", idReceipt+"", date, log);
	}
}
