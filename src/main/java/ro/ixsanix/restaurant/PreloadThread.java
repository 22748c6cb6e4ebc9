/*
 * Background thread that, when run, calls the stock logic singleton and then the client logic
 * singleton twice; the returned values are not used here, so only the side effects of those calls
 * matter.
 */
package ro.ixsanix.restaurant;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.stocks.StockLogic;

class PreloadThread extends Thread {

	final AppInit appInit;

	PreloadThread(AppInit appInit) {
		super();
		this.appInit = appInit;
	}

	@Override
	public void run() {
		StockLogic.getInstance().getPowerSearchStocks();
		ClientLogic.getInstance().getAllPersFiziceSorted();
		ClientLogic.getInstance().getAllPersJuridiceSorted();
	}
}
