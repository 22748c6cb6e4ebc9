/*
 * Maps a row of the printers table through ORMLite. A row holds a name, a conectare string and a
 * tip_printer string, plus the Printer_mapp rows whose id_printer points at this printer.
 * getPrinter_mapps turns that collection into a plain list.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "printers")
public class Printers implements Serializable {

	@DatabaseField(generatedId = true, unique = true)
	private Integer id;

	@DatabaseField
	private String nume;

	@DatabaseField
	private String conectare;

	@DatabaseField
	private String tip_printer;

	/**
	 * ORMLite fills this on rows read from the database by matching Printer_mapp rows on their
	 * Printers foreign column; it stays null on instances built with the constructors.
	 */
	@ForeignCollectionField
	private ForeignCollection<Printer_mapp> printer_mapps;

	public Printers() {
	}

	public Printers(String nume, String conectare, String tip_printer) {
		super();
		this.nume = nume;
		this.conectare = conectare;
		this.tip_printer = tip_printer;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNume() {
		return nume;
	}

	public void setNume(String nume) {
		this.nume = nume;
	}

	public String getConectare() {
		return conectare;
	}

	public void setConectare(String conectare) {
		this.conectare = conectare;
	}

	public String getTip_printer() {
		return tip_printer;
	}

	public void setTip_printer(String tip_printer) {
		this.tip_printer = tip_printer;
	}

	public void setPrinter_mapps(
			ForeignCollection<Printer_mapp> printer_mapps) {
		this.printer_mapps = printer_mapps;
	}

	/**
	 * Copies every mapping into a new ArrayList; iterating the lazy collection queries the
	 * database on each call. The result is an empty list when the collection is null, and editing
	 * it does not change stored rows.
	 */
	public List<Printer_mapp> getPrinter_mapps() {
		List<Printer_mapp> printer_mappList = new ArrayList<Printer_mapp>();
		if (printer_mapps != null) {
			for (Printer_mapp printer_mapp : printer_mapps) {
				printer_mappList.add(printer_mapp);
			}
		}
		return printer_mappList;
	}

	@Override
	public String toString() {
		return "Printers{" + "nume='" + nume + '\'' + ", conectare='"
				+ conectare + '\'' + ", tip_printer='" + tip_printer + '\''
				+ '}';
	}
}
