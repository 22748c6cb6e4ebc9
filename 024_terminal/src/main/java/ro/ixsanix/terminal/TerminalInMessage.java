/*
 * Holds one byte read from the terminal with the millisecond time it arrived.
 */
package ro.ixsanix.terminal;

import java.util.Date;

public class TerminalInMessage implements Cloneable {
    private long timestamp;
    private Integer value;

    /**
     * The new object gets the same timestamp and the same Integer reference.
     */
    protected Object clone() throws CloneNotSupportedException  {
        TerminalInMessage res = new TerminalInMessage();
        res.setTimestamp(timestamp);
        res.setValue(value);
        return res;
    }

    public String toString() {
        // Shows the timestamp both as raw milliseconds and as a Date, for log output.
        return "long: " + timestamp + " date: " + new Date(timestamp)
            + " int: " + value;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
