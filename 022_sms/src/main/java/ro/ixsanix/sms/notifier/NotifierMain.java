/*
 * Polls a spreadsheet every 5 seconds and sends SMS messages for weekly schedule entries that have
 * fallen due. Command-line options give the database settings and the file. Each pass re-reads the
 * whole file through ExcelUtils.readExcel, whose row callbacks build one NotifierMessage per row.
 * It then hands each message to SmsdSender. In each row, column 1 holds comma-separated numbers,
 * column 2 the text, and column 3 a schedule such as "W;1-08:30;5-17:00". The loop never ends.
 */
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
	
	public static final void main( String args[] ) {
		String host = Utils.getCmdlineValue( "-host", args, "127.0.0.1" );
		String s_port = Utils.getCmdlineValue( "-port", args, "3306" );
		// A non-numeric -port throws here and stops the program before the loop starts.
		int port = Integer.parseInt( s_port );
		String database = Utils.getCmdlineValue( "-db", args, "smsd" );
		String user = Utils.getCmdlineValue( "-user", args, "smsd" );
		String password = Utils.getCmdlineValue( "-password", args, "smsd" );
		final String file = Utils.getCmdlineValue( "-file", args, "file.xls" );
		
		Logger.getInstance( 6, "sms_log.txt" );
		
		final SmsdSender sender = SmsdSender.getInstance( host, port, database, user, password );
		final long INTERVAL = 5000;
		// A value of -1 marks the first pass, which has no previous time.
		long lastNow = -1;
		
		while( true ) {
			//read excel
			//today, this moment
			final Vector messages = new Vector();
			// The window is [previous pass's now, now), or [now - 5000, now) on the first pass, so
			// an event exactly at now is left for the next pass.
			long threshhold = INTERVAL;
			Date currentDate = new Date();
			final long now = currentDate.getTime();
			// For example, a first pass at now=100000 checks [95000,100000), and a next pass at
			// 105020 checks [100000,105020), so the windows join with no gap despite the sleep and
			// the file reading.
			final long before = lastNow < 0 ? now - threshhold : lastNow;
			lastNow = now;
			try {
				ExcelUtils.readExcel( new File(file), new ExcelImportInterface() {
					// This per-row state is reset in lineStart, filled by valueRead and used in
					// lineEnd, so it depends on the reader calling them in that order for each
					// row.
					String numbers;
					String message;
					String schedule;
					
					public final void valueRead( int row, int column, String value) {
						switch( column ) {
						case 1: this.numbers = value; return;
						case 2: this.message = value; return;
						case 3: this.schedule = value; return;
						default: return;
						}
					}
					
					public final void lineStart() {
						this.numbers = "";
						this.message = "";
						this.schedule = "";
					}
					
					public final void lineEnd() {
						NotifierMessage notifMessage = new NotifierMessage();
						
						if( this.schedule.startsWith( "W" ) ) {
							// weekly
							Vector times = Utils.splitString( this.schedule, ';' );
							
							// The loop starts at 1 to skip the leading "W" token, so "W;1-08:30"
							// yields the single entry "1-08:30".
							for( int i = 1; i < times.size(); i ++ ) {
								String week = (String) times.elementAt( i );
								Date event;
								try {
								Vector dayAndHour = Utils.splitString( week, '-' );
								String day = (String) dayAndHour.elementAt(0);
								String hour = (String) dayAndHour.elementAt(1);
								
								
								int iday = Integer.parseInt( day );
								Vector hourAndMinutes = Utils.splitString( hour, ':' );
								int hHour = Integer.parseInt( (String) hourAndMinutes.elementAt(0) );
								int hMinutes = Integer.parseInt( (String) hourAndMinutes.elementAt(1) );
								// The parsed day is raised by one before DateUtils.getDayInWeek
								// turns it, the hour and the minutes into the event time.
								event = DateUtils.getDayInWeek( iday+1, hHour, hMinutes );
								} catch( RuntimeException e ) {
									Logger.logException( NotifierMain.class, e );
									continue;
								}
								
								if( event.getTime() >= before && event.getTime() < now ) {
									Vector dests = Utils.splitString( this.numbers, ',' );
									for( int ix = 0; ix < dests.size(); ix++ )
										notifMessage.addNumber( (String) dests.elementAt( ix ) );
									notifMessage.setText( this.message );
									Logger.logDebug( this, " Sending \"" + this.message + "\" to " + this.numbers );
								}
							}
						}
						// A message is added for every row, due or not, but only due rows get
						// numbers and text.
						messages.add( notifMessage );
					}
					
					public final void sheetStart( String name ) {}
		 			public final void sheetEnd( String name ) {}
						
					
				});
			} catch (IOException e) {
				// If reading fails partway, the messages collected so far are still sent below.
				Logger.logException( NotifierMain.class, e );
			} catch (BiffException e) {
				Logger.logException( NotifierMain.class, e );
			}
			
			// Sending waits until the whole file has been read; each sendSms only starts threads,
			// so this loop does not wait for the database.
			for( int i = 0; i < messages.size(); i++ ) {
				NotifierMessage message = (NotifierMessage) messages.elementAt( i );
				sender.sendSms( message.getText(), message.getNumbers() );
			}
			
			//wait
			try {
				// A pass therefore takes reading and sending time plus 5000 ms, and the joined
				// windows absorb that extra time.
				Thread.sleep( INTERVAL );
			} catch (InterruptedException e) {}
		}
	}
	
}
