/*
 * Reads an XML export with SAX into SilenceOrder objects without writing anything to the database.
 * Each "orders" element becomes an order assigned to the given user and table, stored in the
 * caller's map under its ID. Each "sales" element becomes a SilenceSale attached to the order
 * named by ID_ORDER. Orders must come before their sales, because a sale whose order is not yet in
 * the map is dropped. Products are matched by name, and unknown names fall back to the default
 * product. The caller reads the filled map after parsing.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.imports.silence.SilenceOrder;
import ro.ixsanix.restaurant.logic.imports.silence.SilenceSale;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;

class SilenceXmlHandler extends DefaultHandler{
	final RestLogic restLogic;
	final User user;
	final Table table;
	/**
	 * Owned by the caller and filled here; keys are the autoboxed Integer order ids from the ID
	 * attribute.
	 */
	final Hashtable ordersById;
	final Product defaultProduct;
	
	SilenceXmlHandler(RestLogic _restLogic, User _user, Table _table, Hashtable _ordersById, Product _defaultProduct) {
		super();
		restLogic = _restLogic;
		user = _user;
		table = _table;
		ordersById = _ordersById;
		defaultProduct = _defaultProduct;
	}
	
	public void startElement(String namespaceURI, String lName, String qName, Attributes attrs) throws SAXException {
		if (qName.equalsIgnoreCase("orders")) {
			SilenceOrder order = new SilenceOrder();
			order.setIdWaiter(user.getId());
			order.setIdTable(table.getId());
			
			String closeDate = attrs.getValue("CLOSEDATE");
			Date date = null;
			try {
				// If the close date does not parse, the exception is logged and the order is never
				// put in the map, so all its sales are dropped later.
				date = Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.parse(closeDate);
				order.setClosedate(new Timestamp(date.getTime()));
			
				int id = Integer.parseInt(attrs.getValue("ID"));
				
				// Only the value 1 counts as true; 0 or any other integer gives false, for both
				// FISCAL and PROTOCOL.
				boolean fiscal = Integer.parseInt(attrs.getValue("FISCAL")) == 1;
				
				boolean protocol = Integer.parseInt(attrs.getValue("PROTOCOL")) == 1;
				
				order.setFiscal(fiscal);
				order.setProtocol(protocol);
				
				ordersById.put(id,order);
			} catch (ParseException e) {
				Logger.logException(this, e);
			}

		}
		if (qName.equalsIgnoreCase("sales")) {
			
			// afla numele produsului
			String productName = attrs.getValue("PRODUS");
			// afla ordinul
			try {
				int orderId = Integer.parseInt(attrs.getValue("ID_ORDER"));
				SilenceOrder order = (SilenceOrder) ordersById.get(orderId);
				 
				 // The product lookup runs without committing, and a missing name gives null
				 // rather than an error.
				 Product p = restLogic.nomenclaturaLogic.getProductByNameNoCommit( productName,-1);
				if(p == null ) {
					// produsul necunoscut este inlocuit cu cel implicit
					p = defaultProduct;
				} 
				SilenceSale sale = new SilenceSale();
				// PPU is the price actually charged and PPU_ORIGINAL the price before discount.
				// DISCOUNT is stored as given and nothing is recomputed, so the three values are
				// kept as the file has them.
				float quantity = Float.parseFloat(attrs.getValue("QUANTITY"));
				float soldPrice = Float.parseFloat(attrs.getValue("PPU"));
				float basePrice = Float.parseFloat(attrs.getValue("PPU_ORIGINAL"));
				float discountPercent = Float.parseFloat(attrs.getValue("DISCOUNT"));
				
				sale.setDiscount(discountPercent);
				sale.setOrigPrice(basePrice);
				sale.setPriceAfterDiscount(soldPrice);
				
				
				sale.setQuantity(quantity);
				sale.setProduct(p);
				// A sale whose ID_ORDER is not in the map is built and then discarded.
				if(order != null) {
					order.addSale(sale);
				}
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
		}
	};
	
	/**
	 * All the work happens on start tags; end tags need no handling.
	 */
	public void endElement(String namespaceURI, String sName, String qName) throws SAXException {
	};
}
