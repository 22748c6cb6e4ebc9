/*
 * Mutable holder for the state of one price-editing entry: title, subtitle and label texts, a
 * price with its bounds, an enabled flag, a count and the current selection. Each field is plain
 * get/set storage with no checks or links between fields, so callers must keep values consistent
 * themselves, for example keeping price between minPrice and maxPrice.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

public class PriceSettings
{
	/**
	 * Both selection fields start at -1 rather than 0, so a fresh object never reports row or
	 * index 0 as chosen.
	 */
	private int selectedIndex = -1;
	private int selectedRow   = -1;
	private int count;

	private String title;
	private String subtitle;
	private float price;
	/**
	 * minPrice and maxPrice have getters but no setters and are never assigned here, so they
	 * always read 0.0.
	 */
	private float minPrice;
	private float maxPrice;
	private boolean enabled;
	private String label;
	
	public float getMinPrice()
	{
		return minPrice;
	}

	public float getMaxPrice()
	{
		return maxPrice;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel( String label )
	{
		this.label = label;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount( int count )
	{
		this.count = count;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled( boolean enabled )
	{
		this.enabled = enabled;
	}

	public int getSelectedRow()
	{
		return selectedRow;
	}

	public void setSelectedRow( int selectedRow )
	{
		this.selectedRow = selectedRow;
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	public void setSelectedIndex( int selectedIndex )
	{
		this.selectedIndex = selectedIndex;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle( String title )
	{
		this.title = title;
	}

	public String getSubtitle()
	{
		return subtitle;
	}

	public void setSubtitle( String subtitle )
	{
		this.subtitle = subtitle;
	}

	public float getPrice()
	{
		return price;
	}

	public void setPrice( float price )
	{
		this.price = price;
	}
}
