package ro.ixsanix.ecr;

import java.io.Serializable;

/**this structure is used to return the name and the speed of connect */
public final class SerialConnectInfo implements Serializable{
	private String name;
	private int speed;

	/**
	 * This constructor can be used to create an object to check if one
	 * object is equal to another
	 * @param name referring to the receipt printer
	 * @param speed a speed of connecting supported by the receipt printer
	 */
	public SerialConnectInfo(final String name, final int speed){
		this.name = name;
		this.speed = speed;
	}

	public SerialConnectInfo(){}

	public final String getName() {
		return name;
	}
	public final void setName(final String name) {
		this.name = name;
	}
	public final int getSpeed() {
		return speed;
	}
	public final void setSpeed(int speed) {
		this.speed = speed;
	}

	@Override
	public final boolean equals(final Object obj){
		if(this == obj){
			return true;
		}
		if((obj == null) || (obj.getClass() != this.getClass())){
			return false;
		}
		SerialConnectInfo serialConnectInfo = (SerialConnectInfo)obj;
		if(this.name.equals(serialConnectInfo.name) && (this.speed == serialConnectInfo.speed )){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public final String toString(){
		return name+", "+speed;
	}
}
