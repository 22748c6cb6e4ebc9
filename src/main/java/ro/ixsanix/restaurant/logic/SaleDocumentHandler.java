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

/**
 * SAX handler that turns one sale document into orders: sales whose product passes the sync filter
 * go to a fiscal order, the rest to a non-fiscal order, both committed together.
 */
class SaleDocumentHandler extends DefaultHandler {

	private Vector fiscalSales = new Vector();
	private Vector nonFiscalSales = new Vector();
	private boolean valid = true;

	Vector payments = new Vector();
	long closeDate = System.currentTimeMillis();

	String location = "";

	String fallbackUser = "";

	int tableId;

	int userId;

	String username;

	String tableName;

	private boolean productsFound = true;
	String orderIdentifier = "";

	final String filePath;
	final DataSyncServerLogic logic;

	SaleDocumentHandler( DataSyncServerLogic logic, String filePath ){
		this.logic = logic;
		this.filePath = filePath;
	}

	/**
	 * Catch the start of an element
	 */
	@Override
	public void startElement( String uri, String name, String qName, Attributes atts ) throws SAXException {

		if ( qName.equalsIgnoreCase( "document" ) ){

			float total = Float.parseFloat( atts.getValue( "total" ) );
			int cardinal = Integer.parseInt( atts.getValue( "cardinal" ) );

			String tipuri_plata = atts.getValue( "tipuri_plata" );

			location = atts.getValue( "location" );

			// Reset per document so an unparseable idTable falls through to the location lookup
			// instead of reusing the previous document's table.
			tableId = -1;
			String temp = atts.getValue( "idTable" );
			if ( Validators.correctInteger( temp ) ){
				tableId = Integer.parseInt( temp );
			}

			tableName = atts.getValue( "tablename" );

			fallbackUser = atts.getValue( "fallbackUser" );

			temp = atts.getValue( "idUser" );

			// userId is not reset, so a missing idUser keeps the value from the previous document;
			// the login check below still guards against a mismatch.
			if ( Validators.correctInteger( temp ) ){
				userId = Integer.parseInt( temp );
			}

			username = atts.getValue( "username" );

			orderIdentifier = atts.getValue( "orderIdentifier" );

			// tipurile de plata vin ca nume|suma, separate prin ';'
			Vector tmpVec = Utils.splitString( tipuri_plata, ';' );
			for ( int index = 0; index < tmpVec.size(); index++ ){
				// Each entry must hold at least name and amount; a missing '|' part or an unknown
				// payment name throws during parsing.
				Vector tip_plata_primit = Utils.splitString( (String) tmpVec.elementAt( index ), '|' );

				String denumire_plata = (String) tip_plata_primit.get( 0 );
				float suma_plata = Float.parseFloat( (String) tip_plata_primit.get( 1 ) );

				TipPlata tip_plata = TipPlataProvider.getInstance().getTipPlataByNameCommit( denumire_plata );
				Plata plata = new Plata( tip_plata.getId(), suma_plata, tip_plata.getEcrMapping(),
						tip_plata.getLabel(), "", -1 );
				payments.add( plata );
			}

			String temp_data = atts.getValue( "closedate" );
			if ( Validators.correctBigInteger( temp_data ) ){
				closeDate = Long.parseLong( temp_data );
			}

			// If the count, total or payments do not pass the sync filter, every sale of this
			// document is routed to the non-fiscal order.
			if ( !logic.dataSyncFilter.goodOrder( cardinal, total, payments ) ){
				valid = false;
			}

			temp_data = atts.getValue( "f" );
			// The "f" attribute can only turn a valid document invalid, never revive one the
			// filter already rejected.
			if ( valid && Validators.correctBoolean( temp_data ) ){
				valid = Boolean.parseBoolean( temp_data );
			}

		}

		if ( qName.equalsIgnoreCase( "sale" ) ){

			String codBare = atts.getValue( "codBare" );

			Product produs = NomeclaturaLogic.getInstance().getProductByCodBare( codBare );

			if ( produs != null ){

				float cantitate = Float.parseFloat( atts.getValue( "cantitate" ) );
				float pret = Float.parseFloat( atts.getValue( "pret" ) );

				String nota = "";

				Sale sale = RestLogic.getInstance().buildSale( produs, 0, cantitate, nota, -1, -1, -1, -1, -1,
						closeDate, pret, "" );

				// A sale lands in exactly one list; the decision uses the valid flag as it stood
				// when this sale element was read.
				if ( valid && logic.dataSyncFilter.goodProduct( codBare ) ){
					fiscalSales.add( sale );
				}
				else{
					nonFiscalSales.add( sale );
				}
			}
			else{
				Logger.logWarning( this, "Produsul cu codul de bare : " + codBare + " nu a fost gasit ! " );
				// Reset when the document ends, so only the rest of this document is skipped.
				productsFound = false;
			}

		}

	} // End startElement

	/**
	 * Catch the end of an element
	 */
	@Override
	public void endElement( String uri, String name, String qName ) throws SAXException {

		// Runs for every end tag, so the warning with the file contents is logged once per
		// remaining element of the document.
		if ( !productsFound ){
			// daca nu am reusit sa gasim toate produsele pentru intreg documentul
			// ignoram documentul si dam atentionare
			try{
				String docText = FileUtils.readFileToString( filePath );
				Logger.logWarning( this, "Ignoram intregul bon !! Listam continutul bonului: " + docText );
			}
			catch ( IOException ex ){
				// nu este grav ca nu s-a printat bonul
			}
			if ( qName.equalsIgnoreCase( "document" ) ){
				fiscalSales.clear();
				nonFiscalSales.clear();
				payments.clear();
				valid = true;
				productsFound = true;
			}

			return;
		}

		if ( qName.equalsIgnoreCase( "document" ) ){

			try{
				Table table = null;

				boolean x = false;
				Table tmpTable = RestLogic.getInstance().getTableByIdNoCommit( tableId );
				// The id alone is not trusted: the table is used only if its label also matches
				// the name sent with the document.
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

					// Falls back to the first free table in the matched location, or with an empty
					// list when no location matched by code or name.
					table = RestLogic.getInstance().getFirstFreeTableNoCommit( locations );

				}
				else{
					table = tmpTable;
				}

				x = false;

				User user = null;
				User tmpUser = UsersLogic.getInstance().getUserByIdNoCommit( userId );

				if ( tmpUser != null && username != null ){
					if ( username.equals( tmpUser.getLogin() ) ){
						x = true;
					}
				}

				if ( !x ){
					// userul nu a putut fi gasit dupa id-ul lui in baza de
					// date
					user = UsersLogic.getInstance().getUserByLoginNoCommit( fallbackUser );
					if ( user == null ){
						// Last resort is the first user of the group; an empty group throws here.
						user = UsersLogic.getInstance().getUsersInGroupNoCommit(
								"group_fo_users" ).get( 0 );
					}
				}
				else{
					user = tmpUser;
				}

				float nonFiscalAmount = 0;

				// suma primei plati, inainte de a fi impartita intre comenzi
				float firstPaymentAmount = 0;
				if ( payments.size() > 0 ){
					// Saved before the non-fiscal order overwrites the amount of the same Plata
					// object.
					firstPaymentAmount = (float) ( (Plata) payments.get( 0 ) ).getSuma();
				}

				// inseram vanzarile fara bon intr-un order nou
				if ( nonFiscalSales.size() > 0 ){
					Order order = RestLogic.getInstance().newOrderNoCommit(
							table.getId(), user.getId(), false );

					Iterator it = nonFiscalSales.iterator();

					while ( it.hasNext() ){
						Sale sale = (Sale) it.next();
						sale.setIdOrder( order.getId() );

						RestLogic.getInstance().addSaleNoCommit( sale, user.getId() );
						nonFiscalAmount += sale.getTotal();

					}

					// comanda se inchide ca nefiscala
					order.setFiscal( false );

					if ( payments.size() > 0 ){
						Plata plata = (Plata) payments.get( 0 );
						// The first payment is reused as the non-fiscal payment, its amount set to
						// the sum of the non-fiscal sales.
						plata.setSuma( nonFiscalAmount );

						RestLogic.getInstance().addSimplePlataToOrderNoCommit( order, plata );
					}

					RestLogic.getInstance().closeOrderNoCommit( order, new Timestamp( closeDate ) );
				}

				// inserram vanzarile cu bon intr-un order nou
				// vanzarile cu bon au asa si payment
				if ( fiscalSales.size() > 0 ){

					Order order = RestLogic.getInstance().newOrderNoCommit(
							table.getId(), user.getId(), false );

					Iterator it = fiscalSales.iterator();

					while ( it.hasNext() ){
						Sale sale = (Sale) it.next();
						sale.setIdOrder(order.getId());

						RestLogic.getInstance().addSaleNoCommit(sale, user.getId());
					}

					// comanda se inchide ca fiscala
					order.setFiscal(true);

					if ( nonFiscalAmount > 0 ){
						// prima plata se imparte intre cele doua comenzi:
						// partea nefiscala a fost pusa deja, aici punem restul

						if ( payments.size() > 0 ){
							Plata plata = (Plata) payments.get( 0 );
							// Example: first payment 100, non-fiscal sales 30, so the fiscal order
							// gets 70; other payments are not added in this branch.
							plata.setSuma( firstPaymentAmount - nonFiscalAmount );

							RestLogic.getInstance().addSimplePlataToOrderNoCommit( order, plata );
						}
					}
					else{
						for ( int index = 0; index < payments.size(); index++ ){
							Plata plata = (Plata) payments.get( index );
							RestLogic.getInstance().addSimplePlataToOrderNoCommit( order, plata );
						}
					}

					RestLogic.getInstance().closeOrderNoCommit( order, new Timestamp( closeDate ) );

					// punem in order identificatorul primit
					RestLogic.getInstance().setOrderIdentifierForOrder( order.getId(),
							orderIdentifier );

					// printam bonul fiscal
					RestLogic.getInstance().printBonFiscal(order, true, -1);

				}

				// Both orders are committed together; an SQLException rolls back both.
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

			}
			finally{
				logic.connectionPool.releaseConnection();
			}

			// golim listele pentru urmatorul document
			fiscalSales.clear();
			nonFiscalSales.clear();
			payments.clear();
			// Reset so the next document in the same stream starts valid.
			valid = true;
		}

	}
}
