/*
 * Request that sets the device clock: it keeps a Date, using the current time when given null, and
 * sends it formatted as dd-MM-yy HH:mm:ss.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.requests;

import java.text.SimpleDateFormat;
import java.util.Date;

import ro.ixsanix.ecr.mercury.nativeImpl.CMD_ENUM;
import ro.ixsanix.ecr.mercury.nativeImpl.Request;

public final class DateAndTimeSetting extends Request {
    public static final SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yy HH:mm:ss");

    private Date date;

    public DateAndTimeSetting(Date date) {
        super(CMD_ENUM.DATE_AND_TIME_SETTING);
        setDate(date);
    }

    public Date getDate() { return date; }
    private void setDate(Date date) {
        if (date == null)
            date = new Date();
        this.date = date;
    }

    @Override
    protected byte[] buildDataBytes() {
        // The pattern always yields 17 characters, so the payload is 17 bytes in the platform
        // default charset.
        return formatter.format(date).getBytes();
    }
}
