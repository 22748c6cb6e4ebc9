package ro.ixsanix.simplestocks;

public interface CheckStockInDepositInterface {
	public boolean isStockInDeposit(int idStock, int idMagazie);
}
