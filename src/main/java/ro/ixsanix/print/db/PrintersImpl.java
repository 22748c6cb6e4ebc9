/*
 * Stores and loads the printer setup of one machine in the database over JDBC, using prepared
 * statements that the constructor builds once and every method then reuses. Reads build
 * PrinterEntry objects from the printers table plus three link tables per printer:
 * printer_categories, mapping_printer_nota and mapping_printers_items. Writes rewrite each link
 * table for a printer by deleting its rows and inserting one row per key in the entry's maps.
 * Deletions remove link rows before printer rows. Machines are found by the name column of the
 * network table, and that lookup happens inside the SQL.
 */
package ro.ixsanix.print.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.print.Item;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrinterEntry;
import ro.ixsanix.utils.db.DaoInterface;

public class PrintersImpl implements DaoInterface {
	/**
	 * Every statement below is prepared from this connection, so it has to stay open for as long
	 * as this object is used.
	 */
	private Connection connection;
	private PreparedStatement selectAllPrinters;
	private PreparedStatement deleteAllPrinters;
	private PreparedStatement updatePrinterClassname;
	private PreparedStatement addPrinter;
	private PreparedStatement deletePrinter;
	
	private PreparedStatement selectCategoriesForPrinter;
	private PreparedStatement deleteAllPrinterCategories;
	private PreparedStatement insertPrinterCategory;
	private PreparedStatement deleteCategoriesForPrinter;
	
	private PreparedStatement insertPrinterMapping;
	private PreparedStatement selectMappingsForPrinter;
	private PreparedStatement deletePrinterMappingsForPrinter;
	private PreparedStatement deleteAllPrinterMappings;
	
	private PreparedStatement getPrinterItemByKey;
	private PreparedStatement selectAllItems;
	
	private PreparedStatement deleteAllMappings;
	
	private PreparedStatement selectNoteConfigForPrinter;
	private PreparedStatement deleteAllNoteConfigForPrinter;
	private PreparedStatement insertNoteConfigForPrinter;
	
	
	
	public Connection getConnection() {
		return connection;
	}
	/**
	 * The statements are prepared right away, so an SQLException from any one of them stops
	 * construction.
	 */
	public PrintersImpl( Connection conn) throws SQLException{
		this.connection = conn;
		buildPreparedStatements();
	}
	/**
	 * Each call replaces every statement field with a newly prepared statement. All later methods
	 * assume this has run.
	 */
	public void buildPreparedStatements() throws SQLException{
		// If no network row has the given name, the subquery gives null, and no printer row
		// matches it.
		selectAllPrinters = connection.prepareStatement( "select * from printers where id_machine = (" +
		" select id from network where name = ? )" );
		deleteAllPrinters = connection.prepareStatement( "delete from printers where id_machine = (" +
												" select id from network where name = ? )" );
		updatePrinterClassname = connection.prepareStatement( "update printers set classname = ? where id = ?" );
		// The machine id comes from the same name lookup. With an unknown name the insert puts
		// null into id_machine, unless the schema rejects it.
		addPrinter = connection.prepareStatement("insert into printers (label, classname, id_machine ) values" +
										" ( ?, ?, ( select id from network where name = ? ) ) " ); 
		deletePrinter = connection.prepareStatement( "delete from printers where id = ?" );
		insertPrinterCategory = connection.prepareStatement( "insert into printer_categories( id_category, id_printer, id_locatie ) " +
														"values ( ?, ?, ?) " );
		selectCategoriesForPrinter = connection.prepareStatement( "select * from printer_categories where id_printer = ?" );
		// The join finds the machine's printers by network name, so this works only while those
		// printer rows still exist.
		deleteAllPrinterCategories = connection.prepareStatement( "delete from printer_categories where id_printer in ( " +
																	"select printers.id as id from printers inner join network on printers.id_machine = network.id " +
																	"where network.name = ? ) ");
		deleteCategoriesForPrinter = connection.prepareStatement( "delete from printer_categories where id_printer = ?" );
		deleteAllPrinterMappings = connection.prepareStatement( "delete from mapping_printers_items where id_printer in ( " +
																"select printers.id as id from printers inner join network on printers.id_machine = network.id " +
																"where network.name = ? ) ");
		deletePrinterMappingsForPrinter = connection.prepareStatement( "delete from mapping_printers_items where id_printer = ?" );
		insertPrinterMapping = connection.prepareStatement( "insert into mapping_printers_items (id_item, id_printer) values (?,?)" );
		selectMappingsForPrinter = connection.prepareStatement( "select * from mapping_printers_items where id_printer = ?" );
		// The inner joins leave out items that have no message in the requested language. An item
		// with several messages in that language comes back once for each message.
		selectAllItems = connection.prepareStatement( "select printer_items.id as id, messages.label as label from printer_items inner join keys on printer_items.id_key = keys.id " +
											"inner join messages on keys.id = messages.id_key where messages.id_lang = ?" );
		getPrinterItemByKey = connection.prepareStatement( "select printer_items.id as id from printer_items inner join keys on printer_items.id_key = keys.id where keys.label = ?");
		// Clears every row of printer_categories for all printers and machines.
		// mapping_printers_items is not touched.
		deleteAllMappings = connection.prepareStatement( "delete from printer_categories" );
		selectNoteConfigForPrinter = connection.prepareStatement( "select * from mapping_printer_nota where id_printer = ?" );
		deleteAllNoteConfigForPrinter = connection.prepareStatement( "delete from mapping_printer_nota where id_printer = ?" );
		insertNoteConfigForPrinter = connection.prepareStatement( "insert into mapping_printer_nota (id_printer, id_locatie) values (?,?)" );
	}
	public void deleteAllMappings() throws SQLException{
		deleteAllMappings.execute();
	}
	/**
	 * Adds a printer to the DB
	 * @param toAdd
	 * @param localMachine
	 * @throws SQLException
	 */
	public void addPrinter( PrinterEntry toAdd, String localMachine) throws SQLException{
		// Parameters follow the insert's column list: label from getName, then classname, then the
		// machine name. The generated id is not read back, so only a later getPrinters returns it.
		addPrinter.setString(1, toAdd.getName() );
		addPrinter.setString(2, toAdd.getClassname() );
		addPrinter.setString( 3, localMachine);
		addPrinter.execute();
	}
	/**
	 * Returns a Vector of all the printers from the db, including categories and items mappings
	 * @param localComputerName
	 * @return
	 * @throws SQLException
	 */
	public Vector<PrinterEntry> getPrinters( String localComputerName) throws SQLException{
		// Filled with PrinterEntry objects only, which lets the raw Vector be returned as
		// Vector<PrinterEntry>.
		Vector result = new Vector();
		selectAllPrinters.setString( 1, localComputerName );
		ResultSet rs = selectAllPrinters.executeQuery();
		while ( rs.next() ) {
			PrinterEntry p = new PrinterEntry();
			int id = rs.getInt("id");
			p.setId( id );
			p.setName( rs.getString("label") );
			p.setClassname( rs.getString("classname"));
			// Each printer row runs three more queries on separate statements, so N printers cost
			// 1 + 3N queries.
			Hashtable categories = getCategoriesForPrinter( id );
			p.setCategories( categories );
			Hashtable note = getNoteConfigForPrinter( id );
			p.setNoteHash( note );
			Hashtable items = getMappingsForPrinter( id );
			p.setItems( items );
			result.add( p );
		}
		rs.close();
		return result;
	}
	/**
	 * Returns a map containing the categories that a given printer must print
	 * @param printerId
	 * @return
	 * @throws SQLException
	 */
	public Hashtable getCategoriesForPrinter( int printerId) throws SQLException{
		// Only the keys matter; the values are placeholder objects, and duplicate rows merge into
		// one key.
		Hashtable result = new Hashtable();
		selectCategoriesForPrinter.setInt( 1, printerId);
		ResultSet rs = selectCategoriesForPrinter.executeQuery();
		while ( rs.next() ) {
			int idCat = rs.getInt("id_category");
			int idLoc = rs.getInt("id_locatie");
			// updateCategoriesForPrinter reads the two ids back with getIdFromKey at index 0 and
			// index 1, so both methods depend on this key layout.
			result.put( PrintLogic.buildCategoryKey(idCat, idLoc), new Object() );
		}
		rs.close();
		return result;
	}
	/**
	 * Returns a map containing the locations for which a given printer prints notes
	 * @param printerId
	 * @return
	 * @throws SQLException
	 */
	public Hashtable getNoteConfigForPrinter( int printerId ) throws SQLException{
		Hashtable result = new Hashtable();
		selectNoteConfigForPrinter.setInt( 1, printerId);
		ResultSet rs = selectNoteConfigForPrinter.executeQuery();
		while ( rs.next() ) {
			int idLoc = rs.getInt("id_locatie");
			// updateNoteConfigForPrinter reads the location back with getIdFromKey at index 1, so
			// this key has to keep the location at that position.
			result.put( PrintLogic.buildNotePrinterKey(idLoc), new Object() );
		}
		rs.close();
		return result;
	}
	
	/**
	 * Returns the items which correspond to a printer
	 * @param printerId
	 * @return
	 * @throws SQLException
	 */
	public Hashtable getMappingsForPrinter(int printerId) throws SQLException{
		Hashtable result = new Hashtable();
		selectMappingsForPrinter.setInt(1, printerId );
		ResultSet rs = selectMappingsForPrinter.executeQuery();
		while ( rs.next() ) {
			// Keys are Integer item ids. updateMappingsForPrinter casts keys back to Integer, so
			// any item map it saves needs Integer keys.
			Integer cat = new Integer( rs.getInt( "id_item") );
			result.put( cat,  new Object() );
		}
		rs.close();
		return result;
	}
	/**
	 * Stores a printer in the database
	 * @param toUpdate
	 * @throws SQLException
	 */
	public void updatePrinter( PrinterEntry toUpdate) throws SQLException{
		// Only the classname column is written here; the label is left as stored. Each statement
		// runs on its own, so if a later one throws, the earlier ones have already been executed
		// on the connection.
		int id = toUpdate.getId();
		updatePrinterClassname.setString( 1, toUpdate.getClassname() );
		updatePrinterClassname.setInt( 2, id );
		updatePrinterClassname.execute();
		updateMappingsForPrinter( toUpdate, id);
		updateCategoriesForPrinter( toUpdate, id );
		updateNoteConfigForPrinter( toUpdate, id );
	}
	/**
	 * Updates the mappings for a printer
	 * @param toUpdate
	 * @param id
	 * @throws SQLException
	 */
	public void updateMappingsForPrinter( PrinterEntry toUpdate, int id) throws SQLException{
		// Delete, then insert, so the stored rows end up matching the items map exactly. An empty
		// map leaves the printer with no item rows. A key that is not an Integer throws after the
		// delete has already run.
		deletePrinterMappingsForPrinter.setInt( 1, id);
		deletePrinterMappingsForPrinter.execute();
		Iterator iter = toUpdate.getItems().keySet().iterator();
		while ( iter.hasNext() ) {
			Integer element = (Integer) iter.next();
			insertPrinterMapping.setInt( 1, element.intValue());
			insertPrinterMapping.setInt( 2, id);
			insertPrinterMapping.execute();
		}
	}
	/**
	 * Saves the categories for a printer
	 * @param toUpdate
	 * @param id
	 * @throws SQLException
	 */
	public void updateCategoriesForPrinter( PrinterEntry toUpdate, int id) throws SQLException{
		// Same delete-then-insert scheme as the item mappings, here for the printer's category
		// rows.
		deleteCategoriesForPrinter.setInt( 1, id);
		deleteCategoriesForPrinter.execute();
		Iterator iter = toUpdate.getCategories().keySet().iterator();
		while ( iter.hasNext() ) {
			String key = (String) iter.next();
			// getIdFromKey at index 0 and index 1 is used as the reverse of
			// buildCategoryKey(idCat, idLoc). A row read as category 3 at location 7 is therefore
			// written back as 3 and 7.
			int idCat = PrintLogic.getIdFromKey( key, 0 );
			int idLoc = PrintLogic.getIdFromKey( key, 1 );
			insertPrinterCategory.setInt( 1, idCat );
			// The printer id comes from the parameter, not from the entry. updatePrinter passes
			// toUpdate.getId().
			insertPrinterCategory.setInt( 2, id );
			insertPrinterCategory.setInt( 3, idLoc);
			insertPrinterCategory.execute();
			
		}
	}
	/**
	 * Saves the note config for a printer
	 * @param toUpdate
	 * @param id
	 * @throws SQLException
	 */
	public void updateNoteConfigForPrinter( PrinterEntry toUpdate, int id ) throws SQLException{
		// Rewrites the printer's note rows so they match the keys of getNoteHash(). An empty map
		// removes them all.
		deleteAllNoteConfigForPrinter.setInt( 1, id);
		deleteAllNoteConfigForPrinter.execute();
		Iterator iter = toUpdate.getNoteHash().keySet().iterator();
		while ( iter.hasNext() ) {
			String key = (String) iter.next();
			int idLoc = PrintLogic.getIdFromKey( key, 1);
			insertNoteConfigForPrinter.setInt( 1, id);
			insertNoteConfigForPrinter.setInt( 2, idLoc);
			insertNoteConfigForPrinter.execute();
		}
	}
	/**
	 * Deletes all printers of the given machine from the database
	 * @throws SQLException
	 */
	public void removeAllPrinters( String localComputerName) throws SQLException{
		// Link rows go first because both subqueries find the machine's printers through the
		// printers table. Deleting the printers first would leave those link rows out of reach of
		// these statements.
		deleteAllPrinterMappings.setString( 1, localComputerName);
		deleteAllPrinterMappings.execute();
		
		deleteAllPrinterCategories.setString( 1, localComputerName);
		deleteAllPrinterCategories.execute();
		deleteAllPrinters.setString( 1, localComputerName);
		deleteAllPrinters.execute();
	}
	
	/**
	 * Returns the id of the first row for that key label, or -1 when none matches. There is no
	 * ORDER BY, so if several items share a label, the database decides which one comes first.
	 */
	public int getPrinterItemIdByKey( String key ) throws SQLException{
		getPrinterItemByKey.setString( 1, key );
		ResultSet rs = getPrinterItemByKey.executeQuery();
		int result = -1;
		if ( rs.next() ) {
			result = rs.getInt( "id" );
		}
		rs.close();
		return result;
	}
	/**
	 * Builds one Item for each row, carrying the item id and its label in the given language.
	 */
	public Vector getAllItems( int languageId ) throws SQLException{
		Vector result = new Vector();
		selectAllItems.setInt( 1, languageId );
		ResultSet rs = selectAllItems.executeQuery();
		while ( rs.next() ) {
			String label = rs.getString( "label" );
			int id = rs.getInt( "id");
			Item newItem = new Item( id, label );
			result.add( newItem );
		}
		rs.close();
		return result;
	}
	/**
	 * Deletes a printer from the DB
	 * @param printerId
	 * @throws SQLException
	 */
	public void deletePrinter( int printerId ) throws SQLException{
		// The item and category rows that refer to the printer are removed before the printer row
		// itself.
		deletePrinterMappingsForPrinter.setInt( 1, printerId );
		deletePrinterMappingsForPrinter.execute();
		deleteCategoriesForPrinter.setInt( 1, printerId);
		deleteCategoriesForPrinter.execute();
		deletePrinter.setInt( 1, printerId);
		deletePrinter.execute();
	}
	
	
}
