/*
 * Holds one byte read from the serial port with the System.currentTimeMillis time it arrived;
 * toString shows that time both as raw milliseconds and as a Date.
 */
package ro.ixsanix.terminal;

import java.util.Date;

public class TerminalInMessage
implements Cloneable {
    private long timestamp;
    private Integer value;

    /**
     * Builds a fresh instance and copies both fields; the Integer is shared, and an Integer's
     * value cannot change.
     */
    @Override
    protected Object clone()
    throws CloneNotSupportedException {
        TerminalInMessage terminalInMessage = new TerminalInMessage();
        terminalInMessage.setTimestamp(this.timestamp);
        terminalInMessage.setValue(this.value);
        return terminalInMessage;
    }

    @Override
    public String toString() {
        return "long: " + this.timestamp + " date: " + new Date(this.timestamp) + " int: " + this.value;
    }

    public Integer getValue() {
        return this.value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
