/*
 * Holds an item type's id, name, code and account as mutable fields, and prints as its name.
 */
package ro.ixsanix.stocks;

public class TipArticol
{
	private int id;
	private String nume;
	private String cod;
	private String cont;
	public String getCod()
	{
		return cod;
	}
	public void setCod(String cod)
	{
		this.cod=cod;
	}
	public String getCont()
	{
		return cont;
	}
	public void setCont(String cont)
	{
		this.cont=cont;
	}
	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id=id;
	}
	public String getNume()
	{
		return nume;
	}
	public void setNume(String nume)
	{
		this.nume=nume;
	}
	
	public String toString()
	{
		return nume;
	}
	
	/**
	 * Only ids are compared, so objects with id 5 but different names or codes are equal, while
	 * null or other types give false.
	 */
	public boolean equals(Object obj)
	{
		if(obj==null)
			return false;
		if(obj instanceof TipArticol)
		{
			TipArticol toCompare=(TipArticol)obj;
			if(toCompare.getId()==this.id)
				return true;
			else
				return false;
		}
		else 
			return false;
	}
	
}
