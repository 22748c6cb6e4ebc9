/*
 * Imports sales from XML files into local orders, and passes partner XML to ClientLogic.
 * importSaleFile parses the file with a SAX handler. Each document element sets the bill data and
 * payments, and each sale element turns a product found by barcode into a Sale, which the
 * SyncFilter sends to a fiscal or plain list. When the document ends, up to two closed orders are
 * written in one ConnectionPool transaction, and printBonFiscal is called for the fiscal one. The
 * handler's fields carry state across the elements of a document and are reset after it.
 */
package ro.ixsanix.restaurant.logic;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.utils.Order;
import ro.ixsanix.restaurant.modules.datasyncserver.SyncFilter;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;

public class SaleImporter {
	private SyncFilter syncListener;
	private static SaleImporter inst;
	
	private ConnectionPool connectionPool;
	
	{
		// Every instance starts with AcceptAllSyncListener until setSyncListener replaces it; the
		// filter is read while the file is parsed.
		syncListener = new AcceptAllSyncListener();
		connectionPool = ConnectionPool.getInstance();
	}
	
	private SaleImporter(){}
	
	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public final static synchronized SaleImporter getInstance(){
		if ( inst == null ){
			inst = new SaleImporter();
		}
		
		return inst;
	}
	
	public void importPartnerFromXml( String xml ) throws IOException, SAXException {
		ClientLogic.getInstance().importOrUpdatePartenerFromXml( xml );
	}
	
	/**
	 * Read and parse errors are logged, not thrown. An SQLException rolls back only the current
	 * document, and later documents in the same file are still processed.
	 */
	public void importSaleFile( final String file ){
		DefaultHandler handler = new DefaultHandler(){
			private Vector fiscalSales = new Vector();
			private Vector plainSales = new Vector();
			
			Vector payments = new Vector();
			
			// Set false for the whole document when the filter rejects its cardinal, total and
			// payments; every sale then goes to plainSales.
			private boolean orderAllowed = true;
			
			// Starts as the handler's creation time and is replaced only by a numeric closedate.
			// It is never reset, so a later document without closedate reuses the previous
			// document's time.
			long closeTime = System.currentTimeMillis();
			
			private boolean billValid = true;
			
			String locationName = "";
			
			String fallbackUserLogin = "";
			
			int tableId ;
			
			// Unlike tableId, not reset per document: a document without a valid idUser keeps the
			// previous document's id, or 0 for the first.
			int userId;
			
			String userLogin;
			
			String tableName;
			
			public void startElement( String uri, String localName, String qName, Attributes attributes ) throws SAXException{
				if ( qName.equalsIgnoreCase( "document" )){
					float total = Float.parseFloat( attributes.getValue( "total" ) );
					int cardinal = Integer.parseInt( attributes.getValue( "cardinal" ) );
					String tipuriPlata = attributes.getValue( "tipuri_plata" );
					locationName = attributes.getValue( "location" );
					
					tableId = -1;
					
					String idTableStr = attributes.getValue( "idTable" );
					if  ( Validators.correctInteger( idTableStr ) ){
						tableId = Integer.parseInt( idTableStr );
					}
					
					tableName = attributes.getValue( "tablename" );
					
					fallbackUserLogin = attributes.getValue( "fallbackUser" );
					String idUserStr = attributes.getValue( "idUser" );
					if ( Validators.correctInteger( idUserStr ) ){
						userId = Integer.parseInt( idUserStr );
					}
					
					userLogin = attributes.getValue( "username" );
					
					// payments are encoded as "name|amount;name|amount..."
					Vector pv = Utils.splitString( tipuriPlata, ';' );
					for( int i = 0; i < pv.size(); i++ ){
						Vector t = Utils.splitString( (String)pv.elementAt( i ), '|' );
						String denumire = (String)t.get( 0 );
						float suma = Float.parseFloat( (String)t.get( 1 ) );
						// Example: "A|50;B|25.5" yields two Plata entries of 50 and 25.5, each
						// resolved by name through TipPlataProvider.
						TipPlata tp = TipPlataProvider.getInstance().getTipPlataByNameCommit( denumire );
						Plata p = new Plata( tp.getId(), suma, tp.getEcrMapping(), tp.getLabel(), "" );
						payments.add( p );
					}
					
					String closeDate = attributes.getValue( "closedate" );
					
					if ( Validators.correctBigInteger( closeDate ) ){
						closeTime = Long.parseLong( closeDate );
					}
					
					// Asked only after payments is built, because the filter receives the parsed
					// payments.
					if ( !syncListener.isOrderAllowed( cardinal, total, payments )){
						orderAllowed = false;
					}
				}
				
				if( qName.equalsIgnoreCase( "sale" ) ){
					String codBare = attributes.getValue( "codBare" );
					Product p = NomeclaturaLogic.getInstance().getProductByCodBare( codBare );
					if ( p != null ){
						float cantitate = Float.parseFloat( attributes.getValue( "cantitate" ) );
						float pretUnitar = Float.parseFloat( attributes.getValue( "pret" ) );
						
						// Uses the closeTime of the enclosing document element, which SAX reports
						// before its sale children.
						Sale menuItem = RestLogic.getInstance().buildSale( p, 0, cantitate, "", -1, -1, -1,
								-1, -1, closeTime, pretUnitar, "" );
						
						if ( orderAllowed && syncListener.isProductAllowed( codBare ) ){
							fiscalSales.add( menuItem );
						}else{
							plainSales.add( menuItem );
						}
						
					}else{
						Logger.logWarning( this, "Produsul cu codul de bare : " + codBare + " nu a fost gasit ! ");
						// One unknown barcode marks the whole bill invalid. billValid is reset
						// when the document ends, so only the rest of this document is skipped.
						billValid = false;
					}
				}
			}
			
			// Runs for every closing tag. While the bill is invalid, each one logs the file's
			// content and skips saving, until the document's own closing tag resets the state.
			public void endElement( String uri, String localname, String qname ) throws SAXException{
				if ( !billValid ){
					try{
						String fileContent = FileUtils.readFileToString( file );
						Logger.logWarning( this, "Ignoram intregul bon !! Listam continutul bonului: " + fileContent );
					}catch( IOException ignorata ){
					}
					if ( qname.equalsIgnoreCase( "document" ) ){
						fiscalSales.clear();
						plainSales.clear();
						payments.clear();
						orderAllowed = true;
						billValid = true;
					}
					return;
				}
				
				
				if( qname.equalsIgnoreCase( "document" ) ){
					try{
						
						boolean foundTable = false;
						
						Table table = null; 
						
						// The table from idTable is kept only if its label equals tablename;
						// otherwise the first free table in the named location is used, searched
						// with an empty list when the location is not found.
						table = RestLogic.getInstance().getTableByIdNoCommit( tableId );
						if ( table != null ){
							if ( tableName == null || !table.getLabel().equals( tableName ) ){
								foundTable = false;
							}else{
								foundTable = true;
							}
						}
						
						if ( !foundTable ){
							Location location = RestLogic.getInstance().getLocationByNameNoCommit( locationName );
							
							Vector locations = new Vector();
							if ( location != null ){
								locations.add( location );
							}
							
							table = RestLogic.getInstance().getFirstFreeTableNoCommit( locations );
							
						}
						
						boolean foundUser = false;
						
						// The user from idUser is kept only if its login equals username.
						// Otherwise fallbackUser's login is tried, then the first user in
						// group_fo_users.
						User user = UsersLogic.getInstance().getUserByIdNoCommit( userId );
						if ( user != null ){
							if ( userLogin != null && userLogin.equals( user.getLogin() )){
								foundUser = true;
							}
						}
						
						if ( !foundUser ){
							user = UsersLogic.getInstance().getUserByLoginNoCommit( fallbackUserLogin );
							if ( user == null ){
								user = UsersLogic.getInstance().getUsersInGroupNoCommit( "group_fo_users" ).get( 0 );
							}
						}
						
						
						// pm sums the plain order's items; firstPaymentSum keeps the first
						// payment's amount before the plain order overwrites it.
						float pm = 0;
						float firstPaymentSum = 0;
						
						if ( plainSales.size() > 0 ){
							Order order = RestLogic.getInstance().newOrderNoCommit( table.getId(), user.getId(), false );
							for( Sale item : (Vector<Sale>)plainSales ){
								item.setIdOrder( order.getId() );
								RestLogic.getInstance().addSaleNoCommit( item, user.getId() );
								pm += item.getTotal();
							}
							order.setFiscal( false );
							if ( payments.size() > 0 ){
								Plata plata = (Plata)payments.elementAt( 0 );
								firstPaymentSum = (float) plata.getSuma();
								// The first payment object is reused for the plain order with its
								// amount set to pm.
								plata.setSuma( pm );
								RestLogic.getInstance().addSimplePlataToOrderNoCommit( order, plata );
							}
							RestLogic.getInstance().closeOrderNoCommit( order, new Timestamp( closeTime ) );
						}
						
						if ( fiscalSales.size() > 0 ){
							Order order = RestLogic.getInstance().newOrderNoCommit( table.getId(), user.getId(), false );
							for( Sale item : (Vector<Sale>)fiscalSales ){
								item.setIdOrder( order.getId() );
								RestLogic.getInstance().addSaleNoCommit( item, user.getId() );
							}
							
							order.setFiscal( true );
							// Example: first payment 100 and plain items totalling 30 gives the
							// fiscal order a payment of 70. Other payments are added as well; when
							// the plain total exceeds the first payment, the rest comes off the next ones.
							if ( pm > 0 ){
								// the payments cover what is left after the plain order
								float rest = pm;
								for( int i = 0; i < payments.size(); i++ ){
									Plata p = (Plata )payments.elementAt( i );
									// The first payment's amount was overwritten for the plain
									// order, so its original value comes from firstPaymentSum.
									float suma = ( i == 0 ) ? firstPaymentSum : (float) p.getSuma();
									float deducted = Math.min( rest, suma );
									rest -= deducted;
									// Example: payments 20 and 50 with pm 30. The first drops to 0
									// and is skipped, leaving 10 to deduct, so the second is added
									// as 40.
									if ( suma - deducted > 0 ){
										p.setSuma( suma - deducted );
										RestLogic.getInstance().addSimplePlataToOrderNoCommit( order, p );
									}
								}
							}else{
								for( int i = 0; i < payments.size(); i++ ){
									Plata p = (Plata)payments.elementAt( i );
									RestLogic.getInstance().addSimplePlataToOrderNoCommit( order, p );
								}
							}
							
							RestLogic.getInstance().closeOrderNoCommit( order, new Timestamp( closeTime ) );
							RestLogic.getInstance().printBonFiscal( order, true, -1 );
						}
						// One commit covers both orders, so an SQLException before it rolls back
						// both.
						connectionPool.commit();
					}catch( SQLException sqle ){
						Logger.logException( this, sqle );
						
						try{
							connectionPool.rollBack();
						}catch( SQLException sqle2 ){
							Logger.logException( this, sqle2 );
						}
					}finally{
						// The pooled connection is released after each document, whatever the
						// outcome.
						connectionPool.releaseConnection();
					}
					// State is cleared even after a rollback, so a failed document is not retried.
					fiscalSales.clear();
					plainSales.clear();
					payments.clear();
					orderAllowed = true;
				}
			}
		};
		
		try{
			Utils.importXml( handler, file );
		}catch( IOException ioe ){
			Logger.logException( this, ioe );
		}catch( SAXException saxe ){
			Logger.logException( this, saxe );
		}
	}	
	
	public void setSyncListener( SyncFilter syncListener ) {
		this.syncListener = syncListener;
	}
}
