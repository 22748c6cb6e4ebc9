/*
 * Holds mutable serial-port settings as getter/setter pairs with field defaults, plus a toString
 * that prints every field.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

public class PortSettings {

	private String name;
	/**
	 * Has no initializer, so it stays 0 until setSpeed is called.
	 */
	private int speed;
	/**
	 * The defaults below apply unless a setter overrides them, and setters store any value without
	 * range checks.
	 */
	private int portType = 1;
	private int dataBits = 8;
	private int stopBits = 1;
	private int pariry = 0;
	private boolean rts = false;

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
		return rts;
	}

	public void setRTS(boolean useRTS) {
		this.rts = useRTS;
	}

	@Override
	public String toString() {
		// Output lists dataBits first, not in declaration order; defaults print as
		// PortSettings{dataBits=8, name='null', speed=0, portType=1, stopBits=1, pariry=0,
		// RTS=false}.
		final StringBuilder sb = new StringBuilder();
		sb.append("PortSettings");
		sb.append("{dataBits=").append(dataBits);
		sb.append(", name='").append(name).append('\'');
		sb.append(", speed=").append(speed);
		sb.append(", portType=").append(portType);
		sb.append(", stopBits=").append(stopBits);
		sb.append(", pariry=").append(pariry);
		sb.append(", RTS=").append(rts);
		sb.append('}');
		return sb.toString();
	}

}
