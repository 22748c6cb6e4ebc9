/*
 * Plain data holder for one consumption record: the source fisa id, the consumption id, the
 * quantity and a timestamp. It has no logic; numbers default to 0 and the timestamp to null until
 * set.
 */
package ro.ixsanix.stocks;

import java.sql.Timestamp;

public class StockConsum{
    private int idFisaSursa;
    private int idConsum;
    private double quantity;
	private Timestamp dataConsum;

	public Timestamp getDataConsum() {
		return dataConsum;
	}

	public void setDataConsum(Timestamp dataConsum) {
		this.dataConsum = dataConsum;
	}

	public int getIdFisaSursa() {
		return idFisaSursa;
	}

	public void setIdFisaSursa(int idFisaSursa) {
		this.idFisaSursa = idFisaSursa;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public int getIdConsum() {
		return idConsum;
	}

	public void setIdConsum(int idConsum) {
		this.idConsum = idConsum;
	}
}
