package ro.ixsanix.gef;

import java.awt.Frame;

import javax.swing.JFrame;

/**
 * DataBase Module Interface
 * placeholder for database module interaction methods 
 * @see DMI
 * 
 */
public interface DBbridge {
	/**
	 * sends the called button name
	 * we can then query the database
	 * @param button name of the button clicked
	 */
	public void buttonPush(String button);
	/**
	 * check if this restaurant/hotel can be deleted
	 * @param name of the restaurant
	 * @return true if can be deleted
	 */
	public boolean canDelete(String name);
	  
	/**
	 * initial check if a restaurant can be added
	 * @param name name of the restaurant
	 * @param maxSeats max seats the restaurant can have
	 * @param maxTables max tables the restaurant can have
	 * @param virtual if table is virtual
	 * @return true if can be added
	 */
	public boolean add(String name, int maxSeats, int maxTables,
			boolean virtual, String fillStyle);
	/**
	 * check to see if restaurant can be modified or already exists
	 * 
	 * @param oldName
	 *            restaurant name before modify or null if first insert
	 * @param newName
	 *            restaurant new name
	 * @param maxSeats
	 *            max seats restaurant can have
	 * @param virtual
	 *            if table is virtual
	 * @return true if can be modified
	 */
	public boolean canModify(String oldName, String newName, int maxSeats,
			boolean virtual, String fillStyle);
	
	  /**
	   * get the main frame
	   * @return application frame
	   */
	public Frame getMainFrame();
}
