package ro.ixsanix.sms.notifier;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import jxl.read.biff.BiffException;

import ro.ixsanix.sms.SmsdSender;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelImportInterface;
import ro.ixsanix.utils.excel.ExcelUtils;

public class NotifierMain {
	
	/**
	 * Polls the spreadsheet every five seconds and sends rows whose weekly time fell inside the
	 * window since the previous pass.
	 */
	public static final void main(String[] args) {
		String host = Utils.getCmdlineValue("-host", args, "127.0.0.1");
		// A non-numeric -port value throws here and stops the program.
		int port = Integer.parseInt(Utils.getCmdlineValue("-port", args, "3306"));
		String db = Utils.getCmdlineValue("-db", args, "smsd");
		String user = Utils.getCmdlineValue("-user", args, "smsd");
		String password = Utils.getCmdlineValue("-password", args, "smsd");
		String file = Utils.getCmdlineValue("-file", args, "file.xls");
		
		Logger.getInstance(6, "sms_log.txt");
		
		SmsdSender sender = SmsdSender.getInstance(host, port, db, user, password);
		long lastEnd = System.currentTimeMillis() - 5000;
		while (true) {
			// Created anew each pass, so a message found in one pass is sent only once.
			final Vector notificatons = new Vector();
			final long now = System.currentTimeMillis();
			// Window is [end of the previous window, now), so consecutive windows leave no gap.
			final long lessFiveSec = lastEnd;
			lastEnd = now;
			
			try {
				ExcelUtils.readExcel(new File(file),
									 new ExcelImportInterface() {
										 private String numbers;
										 private String text;
										 private String days;
										 
										 public void valueRead(int xPosition,
																 int yPosition,
																 String value) {
											 //we have 3 columns
											 switch (yPosition) {
											 // Columns 1, 2 and 3 hold numbers, text and days; any
											 // other column is ignored.
											 case 1:
												 numbers = value;
												 break;
											 case 2:
												 text = value;
												 break;
											 case 3:
												 days = value;
												 break;
											 }
										 }
										 
										 public void lineStart() {
											 numbers = "";
											 text = "";
											 days = "";
										 }
										 
										 public void lineEnd() {
	 										 //now do processing :)
											 NotifierMessage nm = new NotifierMessage();
											 
											 /* format of the days column:
											  * 
											  * W;day-hour:minute;day-hour:minute...
											  * 
											  */
											 if (days.startsWith("W")) {
												 // Element 0 is the "W" marker, so entries start at
												 // index 1; a malformed entry throws
												 // NumberFormatException or an index error, which is
												 // logged and the entry skipped.
												 Vector ws = Utils.splitString(days, ';');
												 
												 //for each day
												 for (int i=1; i<ws.size(); i++) {
													 //get next entry, e.g. 3-12:23
													 String nextWS = (String)ws.elementAt(i);
													 try {
													 
													 //split at -
													 Vector wss = Utils.splitString(nextWS, '-');
													 
													 //what number is the day?
													 int day = Integer.parseInt((String)wss.elementAt(0));
													 
													 //what's the hour?
													 String hour = (String)wss.elementAt(1);
													 Vector hours = Utils.splitString(hour, ':');
													 
													 int hourInt = Integer.parseInt((String)hours.elementAt(0));
													 int minuteInt = Integer.parseInt((String)hours.elementAt(1));
													 
													 //java week starts on SU, we have it starting with MO
													 Date dayInWeek = DateUtils.getDayInWeek(day + 1, hourInt, minuteInt);
													 
													 //was it due since the previous pass?
													 if ((dayInWeek.getTime() >= lessFiveSec) &&
														 (dayInWeek.getTime() < now)) {
														 //ok, add it!
														 Vector numbersVector = Utils.splitString(numbers, ',');
														 
														 // Numbers are added again for every matching entry,
														 // so two entries in one window send twice.
														 for (int n=0; n<numbersVector.size(); n++) {
															 nm.addNumber((String)numbersVector.elementAt(n));
														 }
														 
														 nm.setText(text);
														 
														 Logger.logDebug(this,
																		 " Sending \"" + text + "\"" + " to " + numbers);
													 }
													 } catch (NumberFormatException e) {
														 Logger.logException(NotifierMain.class, e);
													 } catch (ArrayIndexOutOfBoundsException e) {
														 Logger.logException(NotifierMain.class, e);
													 }
												 } //for each W
												 
											 } //if
											 
											 
											 // Added even when nothing matched; such a message has
											 // null text and no numbers, so it sends nothing.
											 notificatons.add(nm);
										 }
										 
										 public void sheetStart(String sheetName) {
										 }
										 
										 public void sheetEnd(String sheetName) {
										 }
									 });
			} catch (IOException e) {
				Logger.logException(NotifierMain.class, e);
			} catch (BiffException e) {
				Logger.logException(NotifierMain.class, e);
			}
			for (int i=0; i<notificatons.size(); i++) {
				NotifierMessage nm = (NotifierMessage)notificatons.elementAt(i);
				sender.sendSms(nm.getText(), nm.getNumbers());
			}
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
			}
		}
	}
}
