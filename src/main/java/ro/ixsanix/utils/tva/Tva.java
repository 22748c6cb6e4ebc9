package ro.ixsanix.utils.tva;

public class Tva 
{
	private int id;
	private float cota;
	private String codCasa;//case marcat
	
	public Tva(int id, float cota, String codCasa)
	{
		this.id = id;
		this.cota = cota;
		this.codCasa = codCasa;
	}
	
	public String getCodCasa() 
	{
		return codCasa;
	}

	public void setCodCasa(String codCasa) 
	{
		this.codCasa = codCasa;
	}

	public float getCota() 
	{
		return cota;
	}

	public void setCota(float cota) 
	{
		this.cota = cota;
	}

	public int getId() 
	{
		return id;
	}

	public void setId(int id) 
	{
		this.id = id;
	}
	
	public String toString()
	{
		return cota + "";
	}
	
	public boolean equals(Object obj)
	{
		Tva tva = (Tva)obj;
		if (tva.getId() == id)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public int hashCode() 
	{
        return id;
    }
}
