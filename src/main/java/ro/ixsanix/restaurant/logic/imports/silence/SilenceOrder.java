/*
 * Holds one order: its sale lines, appended by addSale to a raw Vector, plus a close timestamp,
 * fiscal and protocol flags, and waiter and table ids; the other members are plain getters and
 * setters.
 */
package ro.ixsanix.restaurant.logic.imports.silence;

import java.sql.Timestamp;
import java.util.Vector;

public class SilenceOrder 
{
	/**
	 * Starts empty, so addSale works without a prior setSales.
	 */
	private Vector sales = new Vector();
	private Timestamp closedate;
	private boolean fiscal;
	private boolean protocol;
	private int idWaiter;
	private int idTable;
	public Vector getSales() 
	{
		return sales;
	}
	/**
	 * Keeps the given reference, so later addSale calls append to that same vector.
	 */
	public void setSales(Vector sales) 
	{
		this.sales = sales;
	}
	public Timestamp getClosedate() 
	{
		return closedate;
	}
	public void setClosedate(Timestamp closedate) 
	{
		this.closedate = closedate;
	}
	public boolean isFiscal() 
	{
		return fiscal;
	}
	public void setFiscal(boolean fiscal) 
	{
		this.fiscal = fiscal;
	}
	public boolean isProtocol() 
	{
		return protocol;
	}
	public void setProtocol(boolean protocol) 
	{
		this.protocol = protocol;
	}
	public int getIdWaiter() 
	{
		return idWaiter;
	}
	public void setIdWaiter(int idWaiter) 
	{
		this.idWaiter = idWaiter;
	}
	public int getIdTable() 
	{
		return idTable;
	}
	public void setIdTable(int idTable) 
	{
		this.idTable = idTable;
	}
	public void addSale(SilenceSale ss) 
	{
		sales.add(ss);
	}
}
