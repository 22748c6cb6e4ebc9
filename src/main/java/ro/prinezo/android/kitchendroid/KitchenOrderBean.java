/*
 * Serializable holder for one order: its id, delivery details text and list of sale beans. The
 * sales vector stays null until set. Equality and hash use only the id, so two beans with the same
 * id but different sales are equal.
 */
package ro.prinezo.android.kitchendroid;

import java.io.Serializable;
import java.util.Vector;

public class KitchenOrderBean implements Serializable {
	
	private int idOrder;
	private String detaliiLivrare;
	private Vector<KitchenSaleBean> sales;
	
	
	
	public String getDetaliiLivrare() {
		return detaliiLivrare;
	}
	public void setDetaliiLivrare(String detaliiLivrare) {
		this.detaliiLivrare = detaliiLivrare;
	}
	public int getIdOrder() {
		return idOrder;
	}
	public void setIdOrder(int idOrder) {
		this.idOrder = idOrder;
	}
	public Vector<KitchenSaleBean> getSales() {
		return sales;
	}
	public void setSales(Vector<KitchenSaleBean> sales) {
		this.sales = sales;
	}
	/**
	 * The getClass check makes a subclass instance unequal even when its id matches.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		KitchenOrderBean orderBean = (KitchenOrderBean) o;

		if (idOrder != orderBean.idOrder) return false;

		return true;
	}
	/**
	 * The id itself serves as the hash, which is consistent with equals.
	 */
	@Override
	public int hashCode() {
		return idOrder;
	}
		
}
