/*
 * Plain holder for one accounting entry: a debit account, a credit account, an article number, an
 * explanation, a group, an amount and a date. ExportSaga.exportNoteContabile reads each of these
 * getters to build one DBF record per entry. None of the setters validate or convert their input.
 */
package ro.ixsanix.contabilitate.export;

import java.util.Date;

public class NotaContabila
{
	private String contDebitor;

	private String contCreditor;

	private String numarArticolContabil;

	private String explicatie;

	private String grupa;

	/**
	 * Kept as a float. The exporter widens it to a Double for the SUMA column, which has two
	 * decimals, so float rounding carries into the exported amount.
	 */
	private float suma;

	private Date data;

	public String getContCreditor()
	{
		return contCreditor;
	}

	public void setContCreditor(String contCreditor)
	{
		this.contCreditor = contCreditor;
	}

	public Date getData()
	{
		return data;
	}

	public void setData(Date data)
	{
		this.data = data;
	}

	public String getExplicatie()
	{
		return explicatie;
	}

	public void setExplicatie(String explicatie)
	{
		this.explicatie = explicatie;
	}

	public String getGrupa()
	{
		return grupa;
	}

	public void setGrupa(String grupa)
	{
		this.grupa = grupa;
	}

	public String getNumarArticolContabil()
	{
		return numarArticolContabil;
	}

	public void setNumarArticolContabil(String numarArticolContabil)
	{
		this.numarArticolContabil = numarArticolContabil;
	}

	public float getSuma()
	{
		return suma;
	}

	public void setSuma(float suma)
	{
		this.suma = suma;
	}

	public String getContDebitor()
	{
		return contDebitor;
	}

	public void setContDebitor(String contDebitor)
	{
		this.contDebitor = contDebitor;
	}
}
