/*
 * Collects the items and payments a cash register reports through its online interface into one
 * pending receipt, and stores that receipt as a note in the restaurant database. The two-argument
 * sellProduct appends an item. totalNUMERAR, totalTICHET and totalCEC each add a payment typed by
 * register code "0", "1" or "2". The payment that passes addPayment's closing test triggers
 * closeReceipt, which saves everything in one transaction and then empties items, payments and the
 * running total for the next receipt. getProductData answers barcode lookups from the shared
 * productsByCode cache and loads missing products from the database in lazy mode.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.ecr_online_native.StrangeCodeException;
import ro.ixsanix.ecr_online_native.database.ProductData;
import ro.ixsanix.ecr_online_native.database.TransfersInterface;
import ro.ixsanix.ecr_online_native.newecr.online_event.PaymentType;
import ro.ixsanix.ecronline.BonFiscal;
import ro.ixsanix.ecronline.BonFiscalItem;
import ro.ixsanix.ecronline.BonFiscalPlata;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;

class NativeOnlineEcrTransfers extends TransfersInterface {

	/**
	 * Items and payments of the receipt in progress; both persist across callbacks until
	 * closeReceipt empties them.
	 */
	Vector items = new Vector();
	Vector payments = new Vector();
	/**
	 * Running sum of the amounts recorded by addPayment for the current receipt; it becomes the
	 * receipt total.
	 */
	float total = 0;

	final int ecrId;
	final int storeId;
	
	final NativeOnlineLogic logic;

	NativeOnlineEcrTransfers( NativeOnlineLogic logic, int ecrId, int storeId ){
		this.logic = logic;
		this.ecrId = ecrId;
		this.storeId = storeId;
	}

	/**
	 * A payment with an unknown register code is reported as event 501 and dropped, leaving the
	 * running total and the open receipt unchanged.
	 */
	private void addPayment( String tipCasa, float suma, float total ) {
		BonFiscalPlata plata = new BonFiscalPlata();
		plata.setSuma( suma );

		TipPlata tipPlata = TipPlataProvider.getInstance().getTipPlataByCodCasa( tipCasa );
		if ( tipPlata == null ){
			// nu putem sa facem nota fara tipul de plata !!
			String message = "!!! Tipul de plata " + tipCasa + " nu este definit.";

			logic.notifyObjectListeners( 501, message );
			return;
		}

		plata.setTipPlata( tipPlata.getId() );

		payments.add( plata );

		this.total += suma;

		// daca suma platita acopera totalul inchidem nota
		if ( total <= suma ){
			// Closes when the third argument is at most the recorded amount: totalNUMERAR(50, 30)
			// records 50 and closes, while totalNUMERAR(30, 50) records 30 and keeps the receipt
			// open.
			closeReceipt( this.total );
		}
	}

	private void closeReceipt( float totalNota ) {

		BonFiscal bon = new BonFiscal();
		// The receipt is dated at the moment it is closed here, not by any time from the register.
		bon.setDataBon( System.currentTimeMillis() );
		bon.setItems( items );
		bon.setPlati( payments );
		bon.setTotal( totalNota );

		try{
			// A false result rolls back whatever notaByBonFiscal wrote.
			if ( logic.restLogic.notaByBonFiscal( bon, ecrId, storeId, false, true, false ) ){
				logic.connectionPool.commit();
			}
			else{
				logic.connectionPool.rollBack();
			}
		}
		catch ( SQLException ex ){
			Logger.logException( this, ex );
			try{
				logic.connectionPool.rollBack();
			}
			catch ( SQLException ex1 ){
				Logger.logException( this, ex1 );
			}
		}
		finally{
			logic.connectionPool.releaseConnection();
		}

		// Reached after success, rollback or SQLException alike, so a receipt that failed to save
		// is discarded and not retried.
		items.clear();
		payments.clear();
		this.total = 0;
	}

	/**
	 * A cache hit returns the cached ProductData, or a priced copy for a scale barcode. A miss
	 * throws StrangeCodeException with the untrimmed code after event 501, unless lazy mode can
	 * load the product.
	 */
	public ProductData getProductData( String code, double quantity, String serieCasa ) throws StrangeCodeException {
		Logger.logDebug(this, "getProductData: code=\"" + code + "\" cantitate=\"" + quantity + "\" serieCasa=\"" + serieCasa + "\"");

		ProductData product = null;

		String codBare = code.trim();

		boolean cantar = false;
		// A scale barcode is reduced to the product barcode used as the cache key; its weight is
		// read later.
		if ( Utils.isCodCantar( codBare ) ){
			codBare = Utils.getCantarCodBare( codBare );
			cantar = true;
		}

		product = (ProductData)logic.productsByCode.get(codBare);

		if (product == null && logic.lazyMode){

			// The shared static lock serializes these database loads across all instances.
			synchronized (NativeOnlineLogic.lock) {
				try{
					product = logic.obtainDao().loadProductByCode(codBare);
					
				}catch (SQLException ex){
					Logger.logException(this, ex);
				}finally{
					// The commit runs even after a failed load, and the connection is always
					// released.
					try{
						logic.connectionPool.commit();
					}catch(SQLException ex){
						Logger.logException(this, ex);
					}
					logic.connectionPool.releaseConnection();
				}
			}

			if ( product == null ){
				// produsul nu a fost gasit
				String desc = "! Produsul cu codul de bare : " + codBare
						+ " nu a fost gasit in baza date.";
				Logger.logWarning( this, desc );
				logic.notifyObjectListeners( 501, desc );
				throw new StrangeCodeException( code );
			}

			// facem hastable
			Timestamp date = DateUtils.getCurrentTimestamp();
			// Passed to registerProduct with the current time; only the lazy path adds to the
			// shared state here.
			logic.registerProduct(product, date);

		}
		else if (product == null){
			// produsul nu a fost gasit
			String desc = "! Produsul cu codul de bare : " + codBare
					+ " nu a fost gasit in hashtable.";
			Logger.logWarning( this, desc );
			logic.notifyObjectListeners( 501, desc );
			throw new StrangeCodeException( code );
		}

		// The quantity comes from the original code, and the price is the product's getPret times
		// that quantity: a price of 12 and 0.5 gives 6, formatted by getString2DecimalsNoTrunc. A
		// new ProductData copy carries that price, and the cached product is not changed.
		if ( cantar ){
			float cantitate = (float) Utils.getCantarCantitate( code );
			float newPrice = (float) (product.getPret() * cantitate);
			ProductData cantarat = new ProductData(product.getProductCode(), product.getProductName(), product.getPrice(), product.getQuantityString(), 
					product.getDepartement(), product.getGroup(), product.getTvaGroup(), product.getQuantity());
			cantarat.setPrice( Utils.getString2DecimalsNoTrunc( newPrice ) );

			Logger.logDebug(this, "Produs cantarit: " + cantarat.toString());	
			return cantarat;
		}

		Logger.logDebug(this, "Produs normal: " + product.toString());

		return product;
	}

	// Methods from interface

	public void sellProduct( String code, double cantitate, double pret, String microterminal ) {

		// nothing

	}

	/**
	 * Does nothing; items are never removed from the pending receipt.
	 */
	public void removeProduct( String barcode ) {

		// nothing
	}

	// adaugam produsul in bonul curent
	public void sellProduct( String barCode, double quantity ) {

		// ar trebui verificat ca transferul este corect
		BonFiscalItem item = new BonFiscalItem();

		String cod = barCode;
		float cantitate = (float) quantity;

		// For scale barcodes, the weight encoded in the barcode replaces the quantity passed in,
		// and the item is stored under the plain product barcode.
		if ( Utils.isCodCantar( barCode ) ){
			cod = Utils.getCantarCodBare( barCode );
			cantitate = (float) Utils.getCantarCantitate( barCode );
		}

		item.setCodBare( cod );
		item.setQuantity( cantitate );

		// Only the barcode and quantity are kept; no price is looked up here.
		items.add( item );
	}

	public void productSentToEcr( String barCode, double quantity, double price, String microterminal ) {

		// nothing
	}

	// inchide un bon
	public void totalTICHET( double total, double suma ) {
		addPayment( "1", (float) total, (float) suma );
	}

	public void removeLastTempProduct() {
		// nothing

	}

	public void totalCEC( double total, double suma ) {
		addPayment( "2", (float) total, (float) suma );

	}

	// plata in valuta nu se trateaza
	public void totalEUR( double total, double suma ) {
	}

	public void totalNUMERAR( double total, double suma ) {
		addPayment( "0", (float) total, (float) suma );

	}

	/**
	 * Does nothing; in this class only the NUMERAR, TICHET and CEC callbacks add payments.
	 */
	public void total(PaymentType paymentType, double special1, double special2, double payment,
			int diagnostic, int discount, String message) {
		
	}
}
