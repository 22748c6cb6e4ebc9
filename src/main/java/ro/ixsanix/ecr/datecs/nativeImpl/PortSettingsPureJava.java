/*
 * Holds settings for one serial port as plain fields with getters and setters: name, speed, port
 * type, data bits, stop bits, parity, RTS and which serial library to use. The framing fields
 * start at 8 data bits, 1 stop bit, parity 0, RTS off and port type 1. Name, speed and library
 * have no default.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

public class PortSettingsPureJava {

    /**
     * Null until setName is called.
     */
    private String name;
    /**
     * Zero until setSpeed is called.
     */
    private int speed;
    protected int portType = 1;
    protected int dataBits = 8;
    protected int stopBits = 1;
    protected int pariry = 0;        // 0 = SerialPort.PARITY_NONE
    protected boolean RTS = false;

    /**
     * Chooses between PureJavaComm and RXTX.
     */
    public enum SerialLibrary {PURE_JAVA, RXTX}


    /**
     * Public as well as reachable through its getter and setter; null until one of them sets it.
     */
    public SerialLibrary serialLibraryType;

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
        return pariry;
    }

    public void setPariry(int pariry) {
        this.pariry = pariry;
    }

    public boolean isRTS() {
        return RTS;
    }

    public void setRTS(boolean RTS) {
        this.RTS = RTS;
    }

    @Override
    public String toString() {
        // The library choice is left out of this text.
        return "PortSettingsPureJava{" +
                "dataBits=" + dataBits +
                ", name='" + name + '\'' +
                ", speed=" + speed +
                ", portType=" + portType +
                ", stopBits=" + stopBits +
                ", pariry=" + pariry +
                ", RTS=" + RTS +
                '}';
    }

    public SerialLibrary getSerialLibraryType() {
        return serialLibraryType;
    }

    public void setSerialLibraryType(SerialLibrary serialLibraryType) {
        this.serialLibraryType = serialLibraryType;
    }
}
