/*
 * Mutable bean holding serial-port parameters for one port: name, speed, port type, data bits,
 * stop bits, parity and an RTS flag. Fields are read and written only through plain getters and
 * setters, with no checks on any value.
 */
package ro.ixsanix.ecr_online_native.newecr.base;

public class PortSettings {
    /**
     * Stays null until setName is called.
     */
    private String name;
    private int speed;
    /**
     * Defaults: port type 1, 8 data bits, 1 stop bit, parity 0 and RTS off, so a new instance
     * needs only a name and a speed.
     */
    private int portType = 1;
    private int dataBits = 8;
    private int stopBits = 1;
    /**
     * Read and written through getPariry and setPariry.
     */
    private int parity = 0;
    private boolean rts = false;

    public PortSettings() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getPortType() {
        return portType;
    }

    public void setPortType(int portType) {
        this.portType = portType;
    }

    public int getDataBits() {
        return dataBits;
    }

    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
    }

    public int getStopBits() {
        return stopBits;
    }

    public void setStopBits(int stopBits) {
        this.stopBits = stopBits;
    }

    public int getPariry() {
        return parity;
    }

    public void setPariry(int pariry) {
        this.parity = pariry;
    }

    public boolean isRTS() {
        return rts;
    }

    public void setRTS(boolean RTS) {
        this.rts = RTS;
    }
}
