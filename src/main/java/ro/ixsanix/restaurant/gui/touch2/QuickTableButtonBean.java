/*
 * Holder pairing a button with a table and a table id. Each of the three fields is set and read on
 * its own, and nothing keeps idTable in step with the table.
 */
package ro.ixsanix.restaurant.gui.touch2;

import javax.swing.JButton;

import ro.ixsanix.restaurant.base.Table;

public class QuickTableButtonBean
{

	private JButton button;

	private Table table;

	private int idTable;

	public JButton getButton()
	{
		return button;
	}

	public void setButton( JButton button )
	{
		this.button = button;
	}

	public Table getTable()
	{
		return table;
	}

	public void setTable( Table table )
	{
		this.table = table;
	}

	public int getIdTable()
	{
		return idTable;
	}

	public void setIdTable( int idTable )
	{
		this.idTable = idTable;
	}
}
