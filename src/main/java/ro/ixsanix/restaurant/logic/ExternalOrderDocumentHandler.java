/*
 * Turns one parsed XML order document into a closed fiscal order in the database, replacing any
 * order stored earlier under the same external identifier. The document element's attributes fill
 * the table, user, payment and close-date fields. Each following sale element adds a Sale for a
 * product found by barcode. At the document's end tag the table and user are resolved with
 * fallbacks, then the order, its sales and its payments are written and committed as one
 * transaction. A single unknown barcode drops the whole document, and the lists are emptied
 * afterwards so the handler can take the next document.
 */
package ro.ixsanix.restaurant.logic;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;

class ExternalOrderDocumentHandler extends DefaultHandler {

	/**
	 * Sales built from the sale elements of the current document; they are moved into the new
	 * order at its end tag.
	 */
	private Vector sales = new Vector();
	private Vector payments = new Vector();
	/**
	 * While false, endElement skips all database work and only logs, until the document end tag
	 * restores it.
	 */
	private boolean valid = true;
	/**
	 * Defaults to construction time and is overwritten only by a valid closedate attribute, so a
	 * later document without one reuses the previous document's value.
	 */
	private long closeDate = System.currentTimeMillis();

	private String location = "";

	private String fallbackUser = "";

	private int tableId;

	/**
	 * Unlike tableId, this is not reset per document: when idUser is missing or not an integer,
	 * the value from a previous document (or 0) stays.
	 */
	private int userId;

	private String username;

	private String tableName;

	private String orderIdentifier = "";

	/**
	 * Read again only to log the whole file when a document is rejected.
	 */
	final String filePath;
	final DataSyncServerLogic logic;

	ExternalOrderDocumentHandler( DataSyncServerLogic logic, String filePath ){
		this.logic = logic;
		this.filePath = filePath;
	}

	/**
	 * Catch the start of an element
	 */
	@Override
	public void startElement( String uri, String name, String qName, Attributes atts ) throws SAXException {

		if ( qName.equalsIgnoreCase( "document" ) ){

			orderIdentifier = atts.getValue( "orderIdentifier" );

			// A missing or non-numeric total or cardinal makes these parse calls throw, which
			// aborts the parse.
			float total = Float.parseFloat( atts.getValue( "total" ) );
			int cardinal = Integer.parseInt( atts.getValue( "cardinal" ) );

			String tipuri_plata = atts.getValue( "tipuri_plata" );

			location = atts.getValue( "location" );

			String temp = "";
			// Reset for every document so a table id from the previous document is never reused.
			tableId = -1;
			temp = atts.getValue( "idTable" );
			if ( Validators.correctInteger( temp ) ){
				tableId = Integer.parseInt( temp );
			}

			tableName = atts.getValue( "tablename" );

			fallbackUser = atts.getValue( "fallbackUser" );

			temp = atts.getValue( "idUser" );

			if ( Validators.correctInteger( temp ) ){
				userId = Integer.parseInt( temp );
			}

			username = atts.getValue( "username" );

			// tipurile de plata vin ca nume|suma, separate prin ';'
			Vector tmpVec = Utils.splitString( tipuri_plata, ';' );

			// For example "A|50;B|20.5" yields two Plata objects of 50 and 20.5, each typed by the
			// payment type found under its name.
			for ( int index = 0; index < tmpVec.size(); index++ ){
				Vector tip_plata_primit = Utils.splitString( (String) tmpVec.elementAt( index ), '|' );

				String denumire_plata = (String) tip_plata_primit.get( 0 );
				float suma_plata = Float.parseFloat( (String) tip_plata_primit.get( 1 ) );

				TipPlata tip_plata = TipPlataProvider.getInstance().getTipPlataByNameCommit( denumire_plata );

				Plata plata = new Plata( tip_plata.getId(), suma_plata, tip_plata.getEcrMapping(),
						tip_plata.getLabel(), "", -1 );

				payments.add( plata );
			}

			// Parsed before any sale element is read, so every Sale built afterwards carries this
			// close date.
			String temp_data = atts.getValue( "closedate" );
			if ( Validators.correctBigInteger( temp_data ) ){
				closeDate = Long.parseLong( temp_data );
			}
		}

		if ( qName.equalsIgnoreCase( "sale" ) ){

			String codBare = atts.getValue( "codBare" );

			// Only products found in the product list by barcode become sales.
			Product produs = NomeclaturaLogic.getInstance().getProductByCodBare( codBare );

			if ( produs != null ){

				float cantitate = Float.parseFloat( atts.getValue( "cantitate" ) );
				float pret = Float.parseFloat( atts.getValue( "pret" ) );

				String nota = "";

				// Built with the document's own quantity and price and the current closeDate; its
				// order id is set only at the end tag.
				Sale sale = RestLogic.getInstance().buildSale( produs, 0, cantitate, nota, -1, -1, -1, -1, -1,
						closeDate, pret, "" );
				sales.add( sale );

			}
			else{
				Logger.logWarning( this, "Produsul cu codul de bare : " + codBare + " nu a fost gasit ! " );
				// Any unknown product marks the whole document invalid; the flag is reset when the
				// document ends, so only the rest of this document is skipped.
				valid = false;
			}

		}

	} // End startElement

	/**
	 * Catch the end of an element
	 */
	@Override
	public void endElement( String uri, String name, String qName ) throws SAXException {

		// While a document is rejected, every end tag, not only the document's, logs the file and
		// returns, so no database call happens for that document.
		if ( !valid ){
			// daca nu am reusit sa gasim toate produsele pentru intreg
			// documentul ignoram documentul si dam atentionare
			try{
				String docText = FileUtils.readFileToString( filePath );
				Logger.logWarning( this, "Ignoram intregul bon !! Listam continutul bonului: " + docText );
			}
			catch ( IOException ex ){
				// nu este grav ca nu s-a printat bonul
			}
			if ( qName.equalsIgnoreCase( "document" ) ){
				sales.clear();
				payments.clear();
				valid = true;
			}

			return;
		}

		if ( qName.equalsIgnoreCase( "document" ) ){

			try{
				// ne asiguram ca baza de date nu avem doua comenzi cu
				// acelasi idExternal
				int externalIdOrder = RestLogic.getInstance().getOrderByExternalIdNoCommit( orderIdentifier );
				// A positive id means an order with this identifier already exists; it is deleted
				// inside the same uncommitted transaction as the new insert, so a rollback keeps
				// the old one.
				if ( externalIdOrder > 0 ){
					RestLogic.getInstance().deleteOrderNoCommit( externalIdOrder );
					Logger.logDebug(this, "AM sters orderul cu id extern " + orderIdentifier + " , id intern " + externalIdOrder
							+ " PT CA am primit orderul din nou de la statie !!");
				}

				// acum putem adauga orderul

				Table table = null;

				boolean x = false;
				Table tmpTable = RestLogic.getInstance().getTableByIdNoCommit( tableId );
				// The table found by id is used only if its label also equals the tablename
				// attribute; a missing tablename always forces the location fallback.
				if ( tmpTable != null && tableName != null ){
					if ( tmpTable.getLabel().equals( tableName ) ){
						x = true;
					}
				}
				if ( !x ){
					// masa nu a putut fi gasita dupa id-ul ei in baza de
					// date

					Location tmpLoc = RestLogic.getInstance().getLocationByCodNoCommit( location );
					if ( tmpLoc == null ){
						tmpLoc = RestLogic.getInstance().getLocationByNameNoCommit( location );
					}

					Vector locations = new Vector();
					if ( tmpLoc != null ){
						locations.add( tmpLoc );
					}

					table = RestLogic.getInstance().getFirstFreeTableNoCommit( locations );

				}
				else{
					table = tmpTable;
				}

				x = false;

				User user = null;
				User tmpUser = UsersLogic.getInstance().getUserByIdNoCommit( userId );
				// The user follows the same rule: the id must resolve and its login must equal the
				// username attribute.
				if ( tmpUser != null && username != null ){
					if ( username.equals( tmpUser.getLogin() ) ){
						x = true;
					}
				}

				if ( !x ){
					// Fallbacks in order: the user whose login is fallbackUser, then the first
					// user of group_fo_users.
					user = UsersLogic.getInstance().getUserByLoginNoCommit( fallbackUser );
					if ( user == null ){
						user = UsersLogic.getInstance().getUsersInGroupNoCommit(
								"group_fo_users" ).get( 0 );
					}
				}
				else{
					user = tmpUser;
				}

				Logger.logDebug(this, "Adaug order cu id extern " + orderIdentifier);

				// inserram vanzarile cu bon intr-un order nou
				// vanzarile cu bon au asa si payment
				if ( sales.size() > 0 ){

					// No order is created for a document without sales, but the deletion of an
					// earlier order with the same identifier is still committed below.
					Order order = RestLogic.getInstance().newOrderNoCommit(
							table.getId(), user.getId(), false, closeDate );

					Iterator it = sales.iterator();

					while ( it.hasNext() ){
						Sale sale = (Sale) it.next();
						// Each sale is linked to the new order before it is stored under the
						// resolved user.
						sale.setIdOrder( order.getId() );

						RestLogic.getInstance().addSaleNoCommit( sale, user.getId() );
					}

					// comanda se inchide ca fiscala
					order.setFiscal(true);

					// All payments from tipuri_plata are attached in the order they were received.
					for ( int index = 0; index < payments.size(); index++ ){
						Plata plata = (Plata) payments.get( index );
						RestLogic.getInstance().addSimplePlataToOrderNoCommit( order, plata );
					}

					// The order is closed at the document's close date, and only then is the
					// external identifier stored, so a resend of the same document finds and
					// replaces this order.
					RestLogic.getInstance().closeOrderNoCommit( order,
							new Timestamp( closeDate ) );

					// punem in order identificatorul extern primit
					RestLogic.getInstance().setExternalIdForOrderNoCommit( order.getId(), orderIdentifier );

				}

				// One commit covers both the deletion and the whole new order.
				logic.connectionPool.commit();
			}
			catch ( SQLException e ){
				Logger.logException( this, e );
				try{
					logic.connectionPool.rollBack();
				}
				catch ( SQLException ex ){
					Logger.logException( this, ex );
				}
				// Rethrowing stops the SAX parse, so the list clearing below is skipped on
				// failure.
				throw new SAXException( e );

			}
			finally{
				logic.connectionPool.releaseConnection();
			}

			// golim listele pentru urmatorul document

			sales.clear();
			payments.clear();

		}
	}
}
