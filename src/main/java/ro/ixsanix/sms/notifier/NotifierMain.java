/*
 * Runs an endless polling loop: every 5 seconds it rereads a spreadsheet and sends SMS for the
 * rows whose weekly schedule has a time since the previous poll. Database settings and the file
 * name come from command-line options with defaults. Each row gives comma-separated destinations,
 * a text and a calendar, collected through ExcelImportInterface callbacks, where lineStart resets
 * the row and lineEnd turns it into a NotifierMessage. After the file is read, all collected
 * messages go to SmsdSender, which inserts them asynchronously.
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

public class NotifierMain
{

	public static final void main( String[] args )
	{
		String host = Utils.getCmdlineValue( "-host", args, "127.0.0.1" );
		String portS = Utils.getCmdlineValue( "-port", args, "3306" );
		int port = Integer.parseInt( portS );
		String db = Utils.getCmdlineValue( "-db", args, "smsd" );
		String user = Utils.getCmdlineValue( "-user", args, "smsd" );
		String pass = Utils.getCmdlineValue( "-password", args, "smsd" );
		String file = Utils.getCmdlineValue( "-file", args, "file.xls" );
		Logger.getInstance( 6, "sms_log.txt" );
		SmsdSender sender = SmsdSender.getInstance( host, port, db, user, pass );
		final long sleepTime = 5000;
		// Starting one interval back makes the first window cover the 5 seconds before startup.
		long lastPoll = System.currentTimeMillis() - sleepTime;
		while( true )
		{
			// Final because the anonymous reader appends a message to it for each row.
			final Vector toSend = new Vector();
			final long now = System.currentTimeMillis();
			// The window [previous poll, now) covers all time since the last poll, so a scheduled
			// minute falls in exactly one poll however long the loop takes.
			final long lastTime = lastPoll;
			lastPoll = now;
			try
			{
				ExcelUtils.readExcel( new File( file ), new ExcelImportInterface()
				{
					String destinatii;
					String text;
					String calendar;

					public void valueRead( int row, int column, String value )
					{
						// Column index 1 holds destinations, 2 the text and 3 the calendar; any
						// other column is ignored.
						switch( column )
						{
							case 1:
								destinatii = value;
								break;
							case 2:
								text = value;
								break;
							case 3:
								calendar = value;
								break;
							default:
								break;

						}
					}

					public void sheetEnd( String sheetName )
					{
					}

					public void lineEnd()
					{
						NotifierMessage nm = new NotifierMessage();
						// weekly calendar: "W;day-hh:mm;day-hh:mm..."
						if( calendar.startsWith( "W" ) )
						{
							Vector s = Utils.splitString( calendar, ';' );
							// Index 0 holds the "W" marker, so periods start at 1.
							for( int i = 1; i < s.size(); i++ )
							{
								String period = (String)s.elementAt( i );
								Vector comp = Utils.splitString( period, '-' );
								int dayInWeek;
								int hour;
								int minute;
								try
								{
									dayInWeek = Integer.parseInt( (String)comp.elementAt( 0 ) );
									String time = (String)comp.elementAt( 1 );
									Vector timeV = Utils.splitString( time, ':' );
									hour = Integer.parseInt( (String)timeV.elementAt( 0 ) );
									minute = Integer.parseInt( (String)timeV.elementAt( 1 ) );
								}
								catch( RuntimeException e )
								{
									Logger.logException( NotifierMain.class, e );
									continue;
								}
								Date d = DateUtils.getDayInWeek( dayInWeek + 1, hour, minute );
								// Half-open window: with lastTime at 10:00:05.000 and now at
								// 10:00:10.000, a period at 10:00:05.000 is sent in this poll, and
								// the next window starts at 10:00:10.000, so it is not sent again.
								if( d.getTime() >= lastTime && d.getTime() < now )
								{
									Vector numbers = Utils.splitString( destinatii, ',' );
									for( int j = 0; j < numbers.size(); j++ )
									{
										Object o = numbers.elementAt( j );
										nm.addNumber( (String)o );
									}
									nm.setText( text );
									Logger.logDebug( this, " Sending \"" + text + "\" to " + destinatii );
								}
							}
						}
						// Every row adds a message; a row with no time in the window has no
						// numbers, so sending it inserts nothing.
						toSend.add( nm );
					}

					public void lineStart()
					{
						// Resetting to empty strings keeps a missing cell from taking the previous
						// row's value; an empty calendar does not start with "W", so that row
						// sends nothing.
						destinatii = "";
						text = "";
						calendar = "";
					}

					public void sheetStart( String sheetName )
					{
					}
				} );
			}
			catch( IOException e )
			{
				// The window has already moved on to now, so scheduled times that fell in this
				// poll are not retried after a read failure.
				Logger.logException( NotifierMain.class, e );
			}
			catch( BiffException e )
			{
				Logger.logException( NotifierMain.class, e );
			}
			for( int i = 0; i < toSend.size(); i++ )
			{
				NotifierMessage o = (NotifierMessage)toSend.elementAt( i );
				sender.sendSms( o.getText(), o.getNumbers() );
			}
			try
			{
				// An interrupt only cuts this sleep short; the loop has no exit.
				Thread.sleep( sleepTime );
			}
			catch( InterruptedException e )
			{
			}
		}
	}

}
