/*
 * Holds the outcome of one exchange with a device: raw data bytes, flags for ack, nack, timeout
 * and garbage, and lists of info, warning and error texts that callers fill through the returned
 * vectors.
 */
package ro.ixsanix.ecr.datecs;

import java.util.Vector;

public class NewResponse {
    private byte data[];
    private boolean isAck;
    private boolean isNack;
    private boolean isTimeout;
    private boolean isGarbage;
    private Vector<String> infos=new Vector<String>();
    private Vector<String> warnings=new Vector<String>();
    private Vector<String> errors=new Vector<String>();

    public boolean isGarbage() {
        return isGarbage;
    }

    public void setGarbage(boolean garbage) {
        isGarbage = garbage;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data=data;
    }

    public boolean isAck() {
        return isAck;
    }

    public void setAck(boolean ack) {
        isAck = ack;
    }

    public boolean isNack() {
        return isNack;
    }

    public void setNack(boolean nack) {
        isNack = nack;
    }

    public boolean isTimeout() {
        return isTimeout;
    }

    public void setTimeout(boolean timeout) {
        isTimeout = timeout;
    }

    /**
     * isAck is not consulted: a response counts as correct when it is neither garbage, timed out
     * nor nacked, so one with all flags false also qualifies.
     */
    public boolean isCorectResponse() {
        return !isGarbage&& !isTimeout&& !isNack;
    }

    public Vector<String> getInfos() {
        return infos;
    }

    public Vector<String> getErrors() {
        return errors;
    }

    public Vector<String> getWarnings() {
        return warnings;
    }
}
