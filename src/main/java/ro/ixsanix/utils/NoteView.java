/*
 * Mutable holder that joins the fields of a note (table, client, order, waiter, totals, discount,
 * date) with those of one product line (produs, idProdus, suma, cantitate) on a single object.
 * Nothing is computed here: each accessor reads or writes one field. Defaults are zero, null or
 * false, except idCategorie at -1 and modPreparare as an empty string.
 */
package ro.ixsanix.utils;

import java.util.Date;
import java.util.Vector;

import ro.ixsanix.stocks.Magazie;

public class NoteView
{
	//pentru nota
	private int idTable;
	private int idClient;
	private int idOrder;
	private int idWaiter;
	private String ospatarMasa;
	private String detalii;
	private float totalNota; //are ‘total achitat x + total nefacturat y’
	private float discount;
	private Date data;

	private String ospatar;

	//pentru produse
		//denumire produs (TODO: + descriere + observatii, discount)
		//pret
		//cantitate
	private String produs;
	private int idProdus;
	
	/**
	 * Amounts are floats, so sums carry binary rounding; for example 0.1f + 0.2f is not exactly
	 * 0.3f.
	 */
	private float suma;
	private float cantitate;

	private boolean fiscal;

	/** Id-urile vanzarilor din care e facuta linia. */
	private Vector idSales;
	/**
	 * Starts at -1, not the int default 0, so an unset value differs from a category id of 0.
	 */
	private int idCategorie = -1;
	/**
	 * Starts empty rather than null, so getModPreparare returns a non-null string until a caller
	 * sets null.
	 */
	private String modPreparare = "";
	/** Magazia din care se descarca linia la facturare; null = fara descarcare. */
	private Magazie magazieForFacturare;
	/** Bifata in rapoartele cu selectie de note. */
	private boolean selected;
	
	public int getIdClient()
    {
    	return idClient;
    }


	public void setIdClient(int idClient)
    {
    	this.idClient = idClient;
    }


	public String getOspatar()
    {
    	return ospatar;
    }

	public void setOspatar(String ospatar)
    {
    	this.ospatar = ospatar;
    }

	public String getDetalii()
    {
    	return detalii;
    }

	public void setDetalii(String detalii)
    {
    	this.detalii = detalii;
    }

	public boolean isFiscal()
    {
    	return fiscal;
    }

	public void setFiscal(boolean fiscal)
    {
    	this.fiscal = fiscal;
    }

	public int getIdWaiter()
    {
    	return idWaiter;
    }

	public void setIdWaiter(int idWaiter)
    {
    	this.idWaiter = idWaiter;
    }

	public float getTotalNota()
    {
    	return totalNota;
    }

	public void setTotalNota(float totalNota)
    {
    	this.totalNota = totalNota;
    }

	public int getIdProdus()
    {
    	return idProdus;
    }

	public void setIdProdus(int idProdus)
    {
    	this.idProdus = idProdus;
    }

	public float getCantitate()
    {
    	return cantitate;
    }

	public void setCantitate(float cantitate)
    {
    	this.cantitate = cantitate;
    }

	public Date getData()
    {
    	return data;
    }

	/**
	 * Keeps the Date reference passed in, so a later change to that Date object also changes this
	 * note's date.
	 */
	public void setData(Date data)
    {
    	this.data = data;
    }

	public String getOspatarMasa()
    {
    	return ospatarMasa;
    }

	public void setOspatarMasa(String ospatarMasa)
    {
    	this.ospatarMasa = ospatarMasa;
    }

	public String getProdus()
    {
    	return produs;
    }

	public void setProdus(String produs)
    {
    	this.produs = produs;
    }

	public float getSuma()
    {
    	return suma;
    }

	public void setSuma(float suma)
    {
    	this.suma = suma;
    }

	public int getIdOrder()
    {
    	return idOrder;
    }

	public void setIdOrder(int idOrder)
    {
    	this.idOrder = idOrder;
    }

	public int getIdTable()
    {
    	return idTable;
    }

	public void setIdTable(int idTable)
    {
    	this.idTable = idTable;
    }

	public float getDiscount()
    {
    	return discount;
    }

	public void setDiscount(float discount)
    {
    	this.discount = discount;
    }



	/**
	 * Returns the stored Vector itself, so changes the caller makes show up in this object; null
	 * until setIdSales is called.
	 */
	public Vector getIdSales()
	{
		return idSales;
	}

	/**
	 * Stores the given reference as is, so the caller and this object share one Vector.
	 */
	public void setIdSales(Vector idSales)
	{
		this.idSales = idSales;
	}

	public int getIdCategorie()
	{
		return idCategorie;
	}

	public void setIdCategorie(int idCategorie)
	{
		this.idCategorie = idCategorie;
	}

	public String getModPreparare()
	{
		return modPreparare;
	}

	public void setModPreparare(String modPreparare)
	{
		this.modPreparare = modPreparare;
	}

	public Magazie getMagazieForFacturare()
	{
		return magazieForFacturare;
	}

	public void setMagazieForFacturare(Magazie magazieForFacturare)
	{
		this.magazieForFacturare = magazieForFacturare;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
}
