/*
 * Supplies invoicing with product, price, VAT, unit-of-measure and stock data by passing each
 * query to the menu, restaurant, stock and unit logic objects that AppInit hands in. Lookups that
 * declare SQLException use the NoCommit variants of those calls, while the others use the
 * committing ones. Both price methods price at the current timestamp. It also passes listener
 * registration, invoice stock discharge and receipt recording on to RestLogic.
 */
package ro.ixsanix.restaurant;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.FacturiDataProvider;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

class FacturiDataProviderImpl implements FacturiDataProvider {
	final NomeclaturaLogic nomenclatura;
	final RestLogic restLogic;
	final StockLogic stockLogic;
	final UnitsLogic unitsLogic;
	final AppInit appInit;

	FacturiDataProviderImpl(AppInit appInit, NomeclaturaLogic nomeclatura, RestLogic resto, StockLogic slogic,
	                        UnitsLogic ulogic) {
		this.appInit = appInit;
		this.nomenclatura = nomeclatura;
		this.restLogic = resto;
		this.stockLogic = slogic;
		this.unitsLogic = ulogic;
	}

	public Vector getAllProducts() {
		return nomenclatura.getPowerSearchProducts(0);
	}

	public Categorie getCategorieForProduct(int prodID) {
		Product p = nomenclatura.getProductById(prodID);
		// Takes two lookups: the product by id, then its category through getIdCategorie.
		return nomenclatura.getCategoryById(p.getIdCategorie());
	}

	public double getPriceForProductNoCommit(int prodID) throws SQLException {
		// Goes through RestLogic.getInstance() rather than the restLogic field, and prices as of
		// now without committing.
		return RestLogic.getInstance().getPriceForProductNoCommit(prodID, DateUtils.getCurrentTimestamp());
	}

	public double getPriceForProduct(int prodID) {
		return RestLogic.getInstance().getPriceForProductCommit(prodID, DateUtils.getCurrentTimestamp());
	}

	public double getCotaTvaForProduct(int prodID) {
		Product p = nomenclatura.getProductById(prodID);
		// The VAT rate is found through a chain: product, then its category, then the category's
		// TVA entry, then that entry's cota.
		Categorie c = NomeclaturaLogic.getInstance().getCategoryById(p.getIdCategorie());

		return TvaLogic.getInstance().getTvaById(c.getIdTva()).getCota();
	}

	public String getUmForProduct(int prodID) throws SQLException {
		Product p = nomenclatura.getProductByIdNoCommit(prodID);

		// Recipe products always report "Buc". Other products take the label of the unit of their
		// linked stock, or "?" when getStockByIdNoCommit returns null.
		if (restLogic.isRetetaNoCommit(p.getId())) {
			return "Buc";
		} else {
			int sid = restLogic.getIdStockNoCommit(p.getId());
			Stock s = stockLogic.getStockByIdNoCommit(sid);

			if (s != null) {
				int uid = s.getIdUnit();

				return unitsLogic.getUnitByIdNoCommit(uid).getLabel();
			} else {
				return "?";
			}
		}
	}

	public int getStockForProductNoCommit(int prodID) throws SQLException {
		Product p = nomenclatura.getProductByIdNoCommit(prodID);

		// The product is fetched first, and its own getId is what gets passed to
		// getIdStockNoCommit.
		return restLogic.getIdStockNoCommit(p.getId());
	}

	public int getStockForProduct(int prodID) {
		Product p = nomenclatura.getProductById(prodID);

		return restLogic.getIdStock(p.getId());
	}

	public void addListener(EventListener l, int eventid) {
		restLogic.addListener(l, eventid);
	}

	public void descarcaFactura(int idProd, double cant, Timestamp date, String number, int InvId, boolean dontUpdateStock,
	                            boolean doNotUpdateAvCons, StockLogic.COMANDA_TYPE type, int idPartener) throws SQLException {
		// Only product, quantity (narrowed to float), date, number, invoice id and the two flags
		// reach RestLogic; type and idPartener are not passed on. An empty Vector and -1 fill the
		// remaining two parameters.
		restLogic.descarcaRetetaForFacturaEmisa(idProd, (float) cant, date, number, InvId, new Vector(), -1, dontUpdateStock,
		                                        doNotUpdateAvCons);
	}

	public int getIdReteta(int idProd) throws SQLException {
		return restLogic.getIdRetetaNoCommit(idProd);
	}

	public double getPretAchizitieForProduct(int idProd) throws SQLException {
        int sid = getStockForProductNoCommit(idProd);

        // A stock id above zero yields that stock's backup buy price. Zero or a negative id
        // returns 0 with no stock lookup.
        if (sid > 0) {
            return StockLogic.getInstance().getBackupBuyPriceNoCommit(sid);
        } else {
            return 0;
        }
	}

	public void addIncasareFacturaCashInRegCasa(Vector plati, int idClient, String tip, Timestamp date, String serie,
	                                            String numar, Vector extra) {
		// The receipt is recorded with the fixed document kind "Chitanta" through RestLogic's
		// committing call.
		RestLogic.getInstance().incasareCommit(plati, "Chitanta", idClient, tip, date, serie, numar, extra);
	}
}
