/*
 * Mutable bean holding int idClient and idPromotie plus String card and cardStop. They can be set
 * all at once through the four-argument constructor or one by one through the setters.
 */
package ro.ixsanix.utils;

public class PromotiiClient
{
	private int idClient;
	private int idPromotie;
	private String card;
	private String cardStop;
	
	/**
	 * Leaves both ints at 0 and both strings null until the setters run.
	 */
	public PromotiiClient()
	{
		
	}
	
	/**
	 * Arguments are stored in declaration order: idClient, idPromotie, card, cardStop.
	 */
	public PromotiiClient(int idClient, int idPromotie, String card, String cardStop)
	{
		this.idClient = idClient;
		this.idPromotie = idPromotie;
		this.card = card;
		this.cardStop = cardStop;
	}
	
	public int getIdClient()
	{
		return idClient;
	}

	public void setIdClient(int idClient)
	{
		this.idClient = idClient;
	}

	public int getIdPromotie()
	{
		return idPromotie;
	}

	public void setIdPromotie(int idPromotie)
	{
		this.idPromotie = idPromotie;
	}

	public String getCard()
	{
		return card;
	}

	public void setCard(String card)
	{
		this.card = card;
	}

	public String getCardStop()
	{
		return cardStop;
	}

	public void setCardStop(String cardStop)
	{
		this.cardStop = cardStop;
	}
}
