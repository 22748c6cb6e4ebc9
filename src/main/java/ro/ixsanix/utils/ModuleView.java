package ro.ixsanix.utils;

/**
 * Intrare in meniul principal al programului.	
 * 
 */
public class ModuleView
{
	//nume de clasa, ex: ro.ixsanix.scserver.gui.panels.MainMenu
	private String fullClass;

	//nume afisat in meniu
	private String name;

	/**
	 * The fully qualified class name of the panel this menu entry opens.
	 */
	public String getFullClass()
    {
    	return fullClass;
    }

	public void setFullClass(String fullClass)
    {
    	this.fullClass = fullClass;
    }

	public String getName()
    {
    	return name;
    }

	public void setName(String name)
    {
    	this.name = name;
    }

	/**
	 * Sets the class name and the text shown in the menu.
	 */
	public ModuleView(String fullClass, String name)
    {
    	super();
    	this.fullClass = fullClass;
    	this.name = name;
    }

}
