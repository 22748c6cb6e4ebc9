/*
 * Carries one row of NIR data for the platform export and turns it into a single tab-separated
 * text line through toString. Callers fill the fields with the setters and then call toString; the
 * ids, names, dates and amounts are stored with no checks. idMagazie, idFurnizor and cota have
 * accessors but do not appear in the text line.
 */
package ro.ixsanix.contabilitate.export.platforma;

import java.util.Date;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;

public class ExportNirPlatforma
{
	private int idNir;

	private int idTva;

	private int idMagazie;

	private int idFurnizor;

	private String nrNir;

	private String magazie;

	private String furnizor;

	private String cui;

	private Date dataFacturii;

	private Date dataExpirarii;

	private float totalFTva;

	private float totalTva;

	private float valVz;

	private float cota;

	public int getIdFurnizor()
	{
		return idFurnizor;
	}

	public void setIdFurnizor(int idFurnizor)
	{
		this.idFurnizor = idFurnizor;
	}

	public int getIdMagazie()
	{
		return idMagazie;
	}

	public void setIdMagazie(int idMagazie)
	{
		this.idMagazie = idMagazie;
	}

	public float getCota()
	{
		return cota;
	}

	public void setCota(float cota)
	{
		this.cota = cota;
	}

	public String getFurnizor()
	{
		return furnizor;
	}

	public void setFurnizor(String furnizor)
	{
		this.furnizor = furnizor;
	}

	public String getCui()
	{
		return cui;
	}

	public void setCui(String cui)
	{
		this.cui = cui;
	}

	public int getIdNir()
	{
		return idNir;
	}

	public void setIdNir(int idNir)
	{
		this.idNir = idNir;
	}

	public int getIdTva()
	{
		return idTva;
	}

	public void setIdTva(int idTva)
	{
		this.idTva = idTva;
	}

	public String getNrNir()
	{
		return nrNir;
	}

	public void setNrNir(String nrNir)
	{
		this.nrNir = nrNir;
	}

	public String getMagazie()
	{
		return magazie;
	}

	public void setMagazie(String magazie)
	{
		this.magazie = magazie;
	}

	public Date getDataFacturii()
	{
		return dataFacturii;
	}

	public void setDataFacturii(Date dataFacturii)
	{
		this.dataFacturii = dataFacturii;
	}

	public Date getDataExpirarii()
	{
		return dataExpirarii;
	}

	public void setDataExpirarii(Date dataExpirarii)
	{
		this.dataExpirarii = dataExpirarii;
	}

	public float getTotalFTva()
	{
		return totalFTva;
	}

	public void setTotalFTva(float totalFTva)
	{
		this.totalFTva = totalFTva;
	}

	public float getTotalTva()
	{
		return totalTva;
	}

	public void setTotalTva(float totalTva)
	{
		this.totalTva = totalTva;
	}

	public float getValVz()
	{
		return valVz;
	}

	public void setValVz(float valVz)
	{
		this.valVz = valVz;
	}

	/**
	 * Builds eleven tab-separated columns in a fixed order: idNir, nrNir, dataFacturii, magazie,
	 * furnizor, cui, dataExpirarii, totalFTva, totalTva, idTva and valVz. Both dates use the same
	 * Formatters pattern and the three amounts go through Utils.getString2Decimals. A null string
	 * field is appended as the text "null". Any reader of this line depends on the column order,
	 * so reordering the concatenation changes the format.
	 */
	@Override
	public String toString()
	{
		return idNir + "\t"
		+ nrNir + "\t"
		+ Formatters.PLATFORMA_DATE_AND_TIME_FORMAT.format(dataFacturii) + "\t"
		+ magazie + "\t"
		+ furnizor + "\t"
		+ cui + "\t"
		+ Formatters.PLATFORMA_DATE_AND_TIME_FORMAT.format(dataExpirarii) + "\t"
		+ Utils.getString2Decimals(totalFTva) + "\t"
		+ Utils.getString2Decimals(totalTva) + "\t"
		+ idTva + "\t"
		+ Utils.getString2Decimals(valVz);
	}
}
