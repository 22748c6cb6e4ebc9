/*
 * Same settings as the base class; the constructor just reassigns its default values.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

public class PortSettingsRxtx extends PortSettingsPureJava {

    public PortSettingsRxtx() {
        this.portType =1;
        this.dataBits =8;
        this.stopBits =1;
        this.pariry = 0;
    }
}
