/*
 * Maps a row of the printer_mapp table through ORMLite, tying an operatie string to a Sectie, a
 * Printers row and a Location. Each reference is a foreign-key column that is loaded when the row
 * is read. Printers gathers these rows through its foreign collection by matching the id_printer
 * column.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "printer_mapp")
public class Printer_mapp implements Serializable {

	@DatabaseField(generatedId = true, unique = true)
	private Integer id;

	/**
	 * Default ORMLite mapping, so the column accepts null and any text.
	 */
	@DatabaseField()
	private String operatie;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Sectie id_sectie;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Printers id_printer;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Location id_location;

	public Printer_mapp() {
	}

	public Printer_mapp(String operatie, Sectie id_sectie,
			Printers id_printer, Location id_location) {
		super();
		this.operatie = operatie;
		this.id_sectie = id_sectie;
		this.id_printer = id_printer;
		this.id_location = id_location;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getOperatie() {
		return operatie;
	}

	public void setOperatie(String operatie) {
		this.operatie = operatie;
	}

	public Sectie getId_sectie() {
		return id_sectie;
	}

	public void setId_sectie(Sectie id_sectie) {
		this.id_sectie = id_sectie;
	}

	public Printers getId_printer() {
		return id_printer;
	}

	public void setId_printer(Printers id_printer) {
		this.id_printer = id_printer;
	}

	public Location getId_location() {
		return id_location;
	}

	public void setId_location(Location id_location) {
		this.id_location = id_location;
	}

	@Override
	public String toString() {
		// Nested rows print through their own toString methods, so a missing reference appears as
		// null.
		return "Printer_mapp{" + "operatie='" + operatie + '\''
				+ ", id_sectie=" + id_sectie + ", id_printer=" + id_printer
				+ ", id_location=" + id_location + '}';
	}

}
