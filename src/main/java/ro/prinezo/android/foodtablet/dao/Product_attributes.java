/*
 * Maps a row of the product_attributes table through ORMLite, pairing a Produs with an Attributes
 * row and a string value. Both references are loaded automatically when the row is read.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "product_attributes")
public class Product_attributes implements Serializable {

	/**
	 * Column name of the Produs foreign key, used to select one product's attribute rows.
	 */
	final public static String PRODUS_FIELD_NAME = "id_produs_id";

	@DatabaseField(generatedId = true, unique = true)
	private Integer id;

	/**
	 * Null is allowed, as ORMLite allows by default, so an attribute row may carry no value.
	 */
	@DatabaseField(canBeNull = true)
	private String valoare;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Attributes id_attribute;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Produs id_produs;

	public Product_attributes() {
	}

	public Product_attributes(String valoare, Attributes id_attribute,
			Produs id_produs) {
		super();
		this.valoare = valoare;
		this.id_attribute = id_attribute;
		this.id_produs = id_produs;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getValoare() {
		return valoare;
	}

	public void setValoare(String valoare) {
		this.valoare = valoare;
	}

	public Attributes getId_attribute() {
		return id_attribute;
	}

	public void setId_attribute(Attributes id_attribute) {
		this.id_attribute = id_attribute;
	}

	public Produs getId_produs() {
		return id_produs;
	}

	public void setId_produs(Produs id_produs) {
		this.id_produs = id_produs;
	}

	@Override
	public String toString() {
		// Prints the referenced attribute and product through their own toString methods.
		return "Product_attributes{" + "valoare='" + valoare + '\''
				+ ", id_attribute=" + id_attribute + ", id_produs="
				+ id_produs + '}';
	}

}
