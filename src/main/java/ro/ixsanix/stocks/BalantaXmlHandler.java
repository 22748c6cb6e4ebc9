/*
 * SAX handler that turns a stock balance XML document into reception lines. The magazii element
 * carries the balance date, each magazie element names a warehouse by id, and each stock element
 * inside it carries a stock id, a quantity and total purchase and sale values. startElement stores
 * these attributes; endElement of a stock turns the totals into unit prices and passes the line to
 * receptieInterface. An unknown magazie id shows an error dialog and its stock elements are
 * skipped until it closes. Warnings and recoverable errors are logged, while fatal errors keep
 * DefaultHandler's behaviour.
 */
package ro.ixsanix.stocks;

import java.awt.Component;
import java.text.ParseException;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.units.UnitsLogic;

public class BalantaXmlHandler
		extends DefaultHandler
{
	private Magazie magazie;
	private int idStock;
	/**
	 * Fixed at 1 and passed with every item.
	 */
	private int idTva = 1;
	private double stoc;
	private double valAchizitie;
	private double valoareVanzare;
	private Date dataBalanta;
	private ReceptieFromStockInterface receptieInterface;
	private StockLogic logic;
	private Component parent;
	/**
	 * Set at each magazie element; with an unknown magazie its stock elements are skipped.
	 */
	private boolean magazieSet = false;

	public BalantaXmlHandler( ReceptieFromStockInterface receptieInterface, StockLogic logic,
	                          Component parent )
	{
		this.receptieInterface = receptieInterface;
		this.logic = logic;
		this.parent = parent;
	}

	public void startElement( String uri, String localName, String qName, Attributes attributes )
			throws SAXException
	{
		// When the magazie id is unknown, magazie stays null and its stock elements are ignored.
		if( magazieSet && magazie == null )
		{
			return;
		}
		if( qName.equalsIgnoreCase( "magazie" ) )
		{
			// A missing or non-numeric id throws NumberFormatException out of the parse.
			int idMagazie = Integer.parseInt( attributes.getValue( "id" ) );
			magazie = logic.getMagazieById( idMagazie );
			magazieSet = true;
			if( magazie == null )
			{
				// Shown once per unknown magazie, when its start tag is read.
				DialogUtils.errorDialog( parent, "Magazie inexistenta. Toate produsele vor "+
						"fi ignorate", LangRoAll.nuPotContinua );
				return;
			}
		}
		if( qName.equalsIgnoreCase( "stock" ) )
		{
			// Held until the matching end tag, where the item is built.
			this.idStock = Integer.parseInt( attributes.getValue( "id" ) );
			this.stoc = Utils.parseDouble( attributes.getValue( "stoc" ) );
			this.valAchizitie = Utils.parseDouble( attributes.getValue( "valoareAchizitie" ) );
			this.valoareVanzare = Utils.parseDouble( attributes.getValue( "valoareVanzare" ) );
		}
		if( qName.equalsIgnoreCase( "magazii" ) )
		{
			String d = attributes.getValue( "data" );
			try
			{
				dataBalanta = Formatters.DATE_TIME_AND_SECONDS_FORMAT.parse( d );
			}
			catch( ParseException e )
			{
				Logger.logException( this, e );
			}
		}
	}

	public void endElement( String uri, String localName, String qName )
			throws SAXException
	{
		if( qName.equalsIgnoreCase( "magazie" ) )
		{
			// Cleared before the skip check so that the next magazie start tag is processed
			// normally.
			this.magazieSet = false;
		}
		if( magazieSet && magazie == null )
		{
			return;
		}
		if( qName.equalsIgnoreCase( "stock" ) )
		{
			Stock s = logic.getStockById( idStock );
			int idUnit = s.getIdUnit();
			Unit u = UnitsLogic.getInstance().getUnitById( idUnit );
			// With stoc 4, valoareVanzare 20 and valAchizitie 12, the sale price is 5 and the
			// purchase price 3; items that are not finished products get -1 instead of a sale
			// price.
			double pretVanzare = valoareVanzare / stoc;
			if( !logic.isProdusFinit( s.getId() ) )
			{
				pretVanzare = -1;
			}
			// products without stock are skipped
			if( stoc < 0.001 )
			{
				return;
			}
			// Reached only with stoc of at least 0.001, so this division never has a zero divisor.
			double pretAchizitie = valAchizitie / stoc;
			receptieInterface.addNirItem( idStock, s.getLabel(), u.getLabel(), stoc, pretAchizitie,
			                              pretVanzare, idUnit, magazie.getId(),
			                              magazie.getLabel(), true, -1, idTva );
		}
	}

	public void warning( SAXParseException exception )
			throws SAXException
	{
		// Logged and not rethrown, so parsing goes on after warnings and recoverable errors.
		Logger.logException( this, exception );
	}

	public void error( SAXParseException e )
			throws SAXException
	{
		Logger.logException( this, e );
	}
}
