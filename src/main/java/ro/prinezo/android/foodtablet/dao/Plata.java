/*
 * Maps a row of the plata table through ORMLite, recording an amount paid against an Orders row
 * together with a Tip_Plata reference. Both references are loaded automatically when the row is
 * read, and the constants name the columns for queries.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "plata")
public class Plata implements Serializable {

	final public static String ORDER = "orders_id";
	final public static String VALOARE_PLATITA = "val_platita";
	final public static String TIP_PLATA = "tip_plata_id";

	@DatabaseField(generatedId = true)
	private Integer id;

	/**
	 * Primitive double, so an unset amount is 0.0 rather than null.
	 */
	@DatabaseField
	private double val_platita;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Orders orders;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Tip_Plata tip_plata;

	public Plata() {
	}

	public Plata(double val_platita, Orders orders, Tip_Plata tip_plata) {
		super();
		this.val_platita = val_platita;
		this.orders = orders;
		this.tip_plata = tip_plata;
	}

	public double getVal_platita() {
		return val_platita;
	}

	public void setVal_platita(double val_platita) {
		this.val_platita = val_platita;
	}

	public Orders getOrders() {
		return orders;
	}

	public void setOrders(Orders orders) {
		this.orders = orders;
	}

	public Tip_Plata getTip_plata() {
		return tip_plata;
	}

	public void setTip_plata(Tip_Plata tip_plata) {
		this.tip_plata = tip_plata;
	}

	@Override
	public String toString() {
		// Embeds the full Orders toString, which in turn prints that order's user, table, client
		// and promotion.
		return "Plata{" + "val_platita=" + val_platita + ", orders=" + orders
				+ ", tip_plata=" + tip_plata + '}';
	}

}
