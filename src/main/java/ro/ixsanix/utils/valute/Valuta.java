/*
 * A plain currency record with id, name, principal flag and parity. toString shows the name, and
 * equals compares all four fields.
 */
package ro.ixsanix.utils.valute;

public class Valuta
{
	private int id;
	private String denumire;
	private boolean principala;
	private Double paritate;

	/**
	 * ValuteLogic.getValutaFromProductNoCommit compares a stock's currency id with this value. On
	 * a match it takes the currency id from the product's category instead.
	 */
	public static int mostenitaDinCategorie = -1;

	public Valuta()
	{
	}

	public Valuta(String denumire, boolean principala, Double paritate)
	{
		this.denumire = denumire;
		this.principala = principala;
		this.paritate = paritate;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getDenumire()
	{
		return denumire;
	}

	public void setDenumire(String denumire)
	{
		this.denumire = denumire;
	}

	public boolean isPrincipala()
	{
		return principala;
	}

	public void setPrincipala(boolean principala)
	{
		this.principala = principala;
	}

	public Double getParitate()
	{
		return paritate;
	}

	public void setParitate(Double paritate)
	{
		this.paritate = paritate;
	}

	@Override
	public String toString()
	{
		return denumire;
	}
	
	/**
	 * Compares id, denumire, principala and paritate. denumire and paritate must be non-null on
	 * this object, or the calls to equals on them throw.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof Valuta)
		{
			Valuta v = (Valuta) obj;
			if (id == v.getId() &&
					denumire.equals(v.getDenumire()) &&
					(principala == v.isPrincipala()) &&
					paritate.equals(v.getParitate()))
				return true;
		}
		return false;
	}
}
