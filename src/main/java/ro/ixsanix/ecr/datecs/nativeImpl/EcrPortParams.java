package ro.ixsanix.ecr.datecs.nativeImpl;

import java.io.Serializable;

/**
 * One port and speed to try when detecting the register, with the serial library to open it
 * through. Stored on disk as the last detected port, so it stays Serializable.
 */
public class EcrPortParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private int speed;
	private PortSettingsPureJava.SerialLibrary library = PortSettingsPureJava.SerialLibrary.PURE_JAVA;
	private boolean rts;
	private boolean forceDtr;
	private boolean shortTake;
	// null leaves the library's flow control mode unchanged
	private Integer flowControl;

	public EcrPortParams(String name, int speed) {
		this.name = name;
		this.speed = speed;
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

	public PortSettingsPureJava.SerialLibrary getLibrary() {
		return library;
	}

	public void setLibrary(PortSettingsPureJava.SerialLibrary library) {
		this.library = library;
	}

	public boolean isRts() {
		return rts;
	}

	public void setRts(boolean rts) {
		this.rts = rts;
	}

	public boolean isForceDtr() {
		return forceDtr;
	}

	public void setForceDtr(boolean forceDtr) {
		this.forceDtr = forceDtr;
	}

	public boolean isShortTake() {
		return shortTake;
	}

	public void setShortTake(boolean shortTake) {
		this.shortTake = shortTake;
	}

	public Integer getFlowControl() {
		return flowControl;
	}

	public void setFlowControl(Integer flowControl) {
		this.flowControl = flowControl;
	}

	/**
	 * Same port, speed, library and RTS setting; used to skip the last detected entry when the
	 * other candidates are listed.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof EcrPortParams))
			return false;
		EcrPortParams p = (EcrPortParams) o;
		return speed == p.speed && rts == p.rts && library == p.library
				&& (name == null ? p.name == null : name.equals(p.name));
	}

	@Override
	public int hashCode() {
		return (name == null ? 0 : name.hashCode()) * 31 + speed;
	}

	@Override
	public String toString() {
		return "port=" + name + " speed=" + speed + " library=" + library + " rts=" + rts;
	}
}
