/*
 * Parses the device's date-and-time reply by reading the Response data block as text in the
 * pattern dd-MM-yy HH:mm:ss.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.responses;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ro.ixsanix.ecr.mercury.nativeImpl.CMD_ENUM;
import ro.ixsanix.ecr.mercury.nativeImpl.Response;

public class ResponseDateAndTimeOfTheEcr extends Response {
	private Date date;

	public ResponseDateAndTimeOfTheEcr(byte[] messageData) {
		super(CMD_ENUM.DATE_AND_TIME_OF_THE_ECR, messageData);
		String s = new String(getDataBlock());
		try {
			date = new SimpleDateFormat("dd-MM-yy HH:mm:ss").parse(s);
		} catch(ParseException e) {
			e.printStackTrace();
		}
	}
	
	public Date getDate() {
		return date;
	}

	public String toString() {
		return "\n\tResponseDateAndTimeOfTheEcr {"+
			"\n\t\tdate="+date+
			"\n\t\tstatus="+getStatus()+
            "\n\t}";
	}
}
