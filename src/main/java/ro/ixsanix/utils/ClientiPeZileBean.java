/*
 * Mutable data holder with plain getters and setters for a date, card, client text, an order
 * count, discount, paid amount and client id. getFormattedDate renders the date for display.
 */
package ro.ixsanix.utils;

import java.util.Date;

public class ClientiPeZileBean
{
	private Date data;
	private String card;
	private String client;
	private int nrComenzi;
	private double discount;
	private double platit;
	private int idClient;
	
	public String getCard()
	{
		return card;
	}
	public void setCard(String card)
	{
		this.card = card;
	}
	public String getClient()
	{
		return client;
	}
	public void setClient(String client)
	{
		this.client = client;
	}
	public Date getData()
	{
		return data;
	}
	public void setData(Date data)
	{
		this.data = data;
	}
	public double getDiscount()
	{
		return discount;
	}
	public void setDiscount(double discount)
	{
		this.discount = discount;
	}
	public int getNrComenzi()
	{
		return nrComenzi;
	}
	public void setNrComenzi(int nrComenzi)
	{
		this.nrComenzi = nrComenzi;
	}
	public double getPlatit()
	{
		return platit;
	}
	public void setPlatit(double platit)
	{
		this.platit = platit;
	}
	public int getIdClient()
	{
		return idClient;
	}
	public void setIdClient(int idClient)
	{
		this.idClient = idClient;
	}

	/**
	 * Returns "-" when no date is set, otherwise the date in Formatters.DATE_FORMAT.
	 */
	public String getFormattedDate()
	{
		if (data!=null)
		{
			return Formatters.DATE_FORMAT.format(data);
		}
		else
		{
			return "-";
		}
	}

}
