/*
 * Imports orders from XML with SAX and writes each one to the database. An "order" start tag
 * stores the waiter, table, epoch-millisecond date and fiscal flag in fields. Each "sale" tag
 * after it is turned into a Sale and buffered. The order's end tag inserts the order, its buffered
 * sales and fiscal flag, then closes the order, all in one transaction. An order's attributes must
 * come before its sales, because every sale takes the dateAdded value that is current when the
 * sale is read.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;

class OrderXmlHandler extends DefaultHandler {
	/**
	 * Sales of the order being parsed; replaced with an empty vector after each order end tag,
	 * whether the write committed or rolled back.
	 */
	private Vector sales = new Vector();

	private int tableId,waiterId;
	private long dateAdded;
	private boolean fiscal;
	/**
	 * Package-visible so the caller can set it before parsing; the same value is passed for every
	 * order in the document.
	 */
	boolean protocol = false;
	final RestLogic restLogic;
	
	OrderXmlHandler(RestLogic _restLogic) {
		super();
		restLogic = _restLogic;
	}


	public void startElement(String namespaceURI, String lName, String qName, Attributes attrs) throws SAXException {
		if (qName.equalsIgnoreCase("order")) {

			waiterId = Integer.parseInt( attrs.getValue("idWaiter") );
			tableId = Integer.parseInt(attrs.getValue("idTable") );
			// Read as epoch milliseconds, because it later becomes both each sale's time and the
			// order's close Timestamp.
			dateAdded = Long.parseLong( attrs.getValue("dateadd") );
			fiscal = Boolean.parseBoolean( attrs.getValue("f") );
		}

		if (qName.equalsIgnoreCase("sale")) {
			// id-prod , quant, price
			int idProd = Integer.parseInt( attrs.getValue("idProduct") );
			float quant = Float.parseFloat( attrs.getValue("quantity") );
			float price = Float.parseFloat( attrs.getValue("price") );
			
			Product p = restLogic.nomenclaturaLogic.getProductById( idProd );
			// The sale gets no order id yet; that is only known once the order row is inserted at
			// the end tag.
			Sale s = restLogic.buildSale(p, 0,quant, "", -1, -1, -1, -1, -1, dateAdded, price, "");
			sales.add(s);
		}
	}
	
	public void endElement(String namespaceURI, String sName, String qName) throws SAXException {
		if (qName.equalsIgnoreCase("order")) {
			try {
				// adauga la baza de date
				Order o = restLogic.newOrderNoCommit(tableId, waiterId,protocol);
				for(Iterator it = sales.iterator();it.hasNext();) {
					Sale s = (Sale) it.next();
					// The id comes from the order just inserted, so each buffered sale is linked
					// to it before being stored.
					s.setIdOrder( o.getId() );
					
					restLogic.addSaleNoCommit(s, waiterId);
				}
				o.setFiscal( fiscal);
				restLogic.getOrdersDao().setFiscal(o);
				restLogic.closeOrderNoCommit(o, new Timestamp( dateAdded ));
				restLogic.connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
				try {
					restLogic.connectionPool.rollBack();
				} catch (SQLException e1) {
					Logger.logException(this, e1);
				}
			} finally {
				// Runs on success and failure alike, so each order borrows and returns its own
				// connection.
				restLogic.connectionPool.releaseConnection();
			}
			
			sales = new Vector();
		}
	}
}
