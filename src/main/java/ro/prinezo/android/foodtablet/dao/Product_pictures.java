/*
 * Maps a row of the product_pictures table through ORMLite, linking a Produs to a Files row. Both
 * references are foreign-key columns loaded when the row is read, and PRODUS_FIELD_NAME names the
 * product column for queries.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "product_pictures")
public class Product_pictures implements Serializable {

	final public static String PRODUS_FIELD_NAME = "id_produs_id";

	@DatabaseField(generatedId = true, unique = true)
	private Integer id;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Files id_file;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Produs id_produs;

	public Product_pictures() {
	}

	/**
	 * Sets no id; the database assigns one when the row is created.
	 */
	public Product_pictures(Files id_file, Produs id_produs) {
		this.id_file = id_file;
		this.id_produs = id_produs;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Files getId_file() {
		return id_file;
	}

	public void setId_file(Files id_file) {
		this.id_file = id_file;
	}

	public Produs getId_produs() {
		return id_produs;
	}

	public void setId_produs(Produs id_produs) {
		this.id_produs = id_produs;
	}

	@Override
	public String toString() {
		return "Product_pictures{" + "id_file=" + id_file + ", id_produs="
				+ id_produs + '}';
	}
}
