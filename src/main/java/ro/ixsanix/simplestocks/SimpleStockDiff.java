package ro.ixsanix.simplestocks;

public class SimpleStockDiff {
	private int idMagazie;
	private int idStock;
	private double quantity;
	
	public SimpleStockDiff() {
	}
	
	public int getIdMagazie() {
		return idMagazie;
	}

	public void setIdMagazie(int idMagazie) {
		this.idMagazie = idMagazie;
	}

	public int getIdStock() {
		return idStock;
	}

	public void setIdStock(int idStock) {
		this.idStock = idStock;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

}
