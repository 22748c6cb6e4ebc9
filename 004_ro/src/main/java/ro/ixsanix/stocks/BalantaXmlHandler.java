/*
 * Reads a stock balance XML document through SAX and hands each stock line with positive quantity
 * to the receiver as an addNirItem call. Per-stock unit prices are derived from the stored totals.
 * A magazie element selects the warehouse used by the stock elements that follow it. Each stock's
 * attributes are stored in fields at its start tag and used at its end tag, so elements must
 * arrive in that order. The magazii date is only checked for parse errors.
 */
package ro.ixsanix.stocks;

import java.awt.Component;
import java.text.ParseException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.units.UnitsLogic;

public class BalantaXmlHandler extends DefaultHandler {
	private Magazie magazie;
	private int stockId;
	private float stockQuantity;
	private float buyValue;
	private float sellValue;
	private ReceptieFromStockInterface receiver;
	private StockLogic stockLogic;
	private Component parent;
	
	private boolean inMagazie = false;

	public BalantaXmlHandler(ReceptieFromStockInterface receiver, StockLogic stockLogic, Component parent) {
		this.receiver = receiver;
		this.stockLogic = stockLogic;
		this.parent = parent;
	}

	public void startElement(String namespaceURI, String sName, String qName,
			Attributes attrs) throws SAXException {
		
		// Element names are matched case-insensitively. A missing or non-numeric id makes parseInt
		// throw, which stops the parse.
		if (qName.equalsIgnoreCase("magazie")) {
			int magazieId = Integer.parseInt(attrs.getValue("id"));
			magazie = stockLogic.getMagazieById(magazieId);
			// Parsing goes on after this dialog; stock elements are ignored while magazie is
			// null.
			if (magazie == null) {
				DialogUtils.errorDialog(parent, "Magazie inexistenta. Toate produsele vor fi ignorate", LangRoAll.nuPotContinua);
				return;
			}
		}
		
		// These fields are overwritten by each stock start tag and read at its end tag. A missing
		// attribute makes the parse calls throw.
		if (qName.equalsIgnoreCase("stock")) {
			stockId = Integer.parseInt(attrs.getValue("id"));
			stockQuantity = Float.parseFloat(attrs.getValue("stoc"));
			buyValue = Float.parseFloat(attrs.getValue("valoareAchizitie"));
			sellValue = Float.parseFloat(attrs.getValue("valoareVanzare"));
		}
		
		if (qName.equalsIgnoreCase("magazii")) {
			String date = attrs.getValue("data");
			try {
				// The parsed date is discarded; a bad date is only logged and parsing continues.
				Formatters.DATE_TIME_AND_SECONDS_FORMAT.parse(date);
			} catch (ParseException e) {
				Logger.logException(this, e);
			}
		}
	}

	public void endElement(String namespaceURI, String sName, String qName)
			throws SAXException {
		if (qName.equalsIgnoreCase("magazie")) {
			inMagazie = false;
		}
		
		// Stocks met while no valid magazie is selected are skipped.
		if (qName.equalsIgnoreCase("stock")) {
			if (magazie == null) return;
			Stock stock = stockLogic.getStockById(stockId);
			int idUnit = stock.getIdUnit();
			Unit unit = UnitsLogic.getInstance().getUnitById(idUnit);
			// Example: valoareVanzare 20 with stoc 4 gives a sell price of 5. A zero quantity
			// divides to infinity or NaN here, but the check below returns before that value is
			// used.
			float sellPrice = sellValue / stockQuantity;
			// Only stocks that stockLogic reports as finished products keep a sell price; all
			// others pass -1.
			if (!stockLogic.isProdusFinit(stock.getId())) {
				sellPrice = -1;
			}
			// Quantities below 0.001, including zero and negatives, produce no item.
			if (stockQuantity < 0.001) return;
			// Example: valoareAchizitie 12 with stoc 4 gives a buy price of 3.
			float buyPrice = buyValue / stockQuantity;
			// Unit prices are passed positionally into the valAcz and valVz parameters. updateNir
			// is always true, and capacitatePungaNir is always -1.
			receiver.addNirItem(stockId, stock.getLabel(), unit.getLabel(), stockQuantity, buyPrice, sellPrice, idUnit,
				magazie.getId(), magazie.getLabel(), true, -1);
		}
	}

	/**
	 * Warnings and recoverable errors are logged and parsing continues. Fatal errors keep
	 * DefaultHandler's behaviour, which rethrows them.
	 */
	public void warning(SAXParseException exception) throws SAXException {
		Logger.logException(this, exception);
	}

	public void error(SAXParseException exception) throws SAXException {
		Logger.logException(this, exception);
	}
}
