/*
 * Mutable holder for one float value, read and replaced through accessors.
 */
package ro.ixsanix.utils;

public class AtrFloat { 
    private float value;

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

}
