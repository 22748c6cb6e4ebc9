/*
 * Holds one tyre's width, height and diameter as floats, plus an id and a DOT string, through
 * plain setters and getters.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

public class TyreSpecs
{
	private int id;
	private float width; // latimea anvelopei
	private float height; // inaltimea anvelopei
	private float diameter; // diametrul
	private String dot;
	
	public float getDiameter() {
		return diameter;
	}

	public void setDiameter(float diameter) {
		this.diameter = diameter;
	}

	public String getDot() {
		return dot;
	}

	public void setDot(String dot) {
		this.dot = dot;
	}
	
	/**
	 * The id can be set, but this class offers no getter for it.
	 */
	public void setId( int id ) {
		this.id = id;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}
}
