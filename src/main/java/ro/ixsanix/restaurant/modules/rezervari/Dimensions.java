/*
 * Mutable holder of four int sizes: width, depth, height and padding.
 */
package ro.ixsanix.restaurant.modules.rezervari;

public class Dimensions
{
	/**
	 * All four start at 0 until a setter assigns them.
	 */
	private int width, depth, height, padding; 

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}
	
	public int getDepth()
	{
		return depth;
	}

	public void setDepth(int depth)
	{
		this.depth = depth;
	}
	
	public void setPadding(int padding)
	{
		this.padding = padding;
	}
}
