/*
 * Wraps one JDBC connection and a fixed set of prepared statements that read and write accounting
 * data: received invoices and their receiving-note entries, issued invoices, stock sheet values,
 * and expense and income types. The constructor prepares every statement once through
 * buildPreparedStatements. Each public method then binds all its placeholders, runs one statement,
 * maps the rows into result objects and closes the result set. Many queries use an "x = ? or ? =
 * -1" pair, so passing -1 turns that filter off. getExportNirPlatforma chains three statements: it
 * lists invoice, store and VAT rows, then fills each with totals. getRaportIntrari alone builds
 * its SQL text at call time.
 */
package ro.ixsanix.contabilitate.db;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.contabilitate.RaportIntrariEntry;
import ro.ixsanix.contabilitate.TipCheltuiala;
import ro.ixsanix.contabilitate.TipVenit;
import ro.ixsanix.contabilitate.export.platforma.ExportNirPlatforma;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.sql.SqlUtils;

public class CommonsDao implements DaoInterface {
  
  /**
   * Each statement is prepared once against conn and reused by every call, and bound parameters
   * persist between executions, so each method rebinds every placeholder it uses. Calls on one
   * instance must not overlap, since they share these statements.
   */
  private PreparedStatement getFullNirByBirId, getIntrariForIngredient, getNiruriPlatforma,
  getTotalAczForFactura, getTotalVzForFactura, getProdusePerFurnizor,
  areFurnizorulNiruriInPerioada, areClientulFacturiEmiseInPerioada,
  getAllTipCheltuiala, getAllTipCheltuialaById, addTipCheltuiala, getAllTipVenit,
  addTipVenit, getValoareForFacturaSiMagazie, getValoareDescarcareFactura,
  getPretAchizitieInViitorForStock;
  
  /**
   * All statements are prepared on this connection and stay usable only while it is open.
   */
  private Connection conn;
  
  /**
   * Preparing here means a closed or unusable connection fails with SQLException at construction
   * rather than at the first query.
   */
  public CommonsDao(Connection conn ) throws SQLException {
    this.conn = conn;
    buildPreparedStatements();
  }
  
  public Connection getConn() {
    return conn;
  }
  
  @Override
  public void buildPreparedStatements() throws SQLException {
    
    // Sums quantity times sell price over the items of one issued invoice that belong to one
    // store; with no matching items SQL sum yields null, which getDouble reads as 0.
    getValoareForFacturaSiMagazie = conn.prepareStatement("select sum(quantity * sell_price) as valoare from facturi_emise_items where id_factura = ? and id_magazie = ?");
    
    // time_document is matched exactly, not as a range, so the caller's timestamp must equal the
    // stored document time to the same precision.
    getValoareDescarcareFactura = conn.prepareStatement("select sum(val_iesita_pa) from fisa_magazie where id_magazie = ? and time_document = ?");
    
    getAllTipCheltuialaById = conn.prepareStatement("select * from tip_cheltuiala where id = ?");
    
    getAllTipCheltuiala = conn.prepareStatement("select * from tip_cheltuiala");
    getAllTipVenit = conn.prepareStatement("select * from tip_venit");
    
    addTipCheltuiala = conn.prepareStatement("insert into tip_cheltuiala ( analitic, label ) values ( ? , ? )");
    addTipVenit = conn.prepareStatement("insert into tip_venit ( analitic, label ) values ( ? , ? )");
    
    // Counts only invoices with status 1; start is inclusive and stop exclusive, so adjacent
    // periods sharing a boundary never count the same invoice twice.
    areFurnizorulNiruriInPerioada = conn.prepareStatement("select count(id) from facturi where status = 1 and id_furnizor = ? and dateadd >= ? and dateadd < ?");
    areClientulFacturiEmiseInPerioada = conn.prepareStatement("select count(id) from facturi_emise where status = 1 and id_client = ? and dateadd >= ? and dateadd < ?");
    
    // Each row is one receiving-note entry joined to its invoice line, unit label in the requested
    // language, stock, VAT rate, store and, through a left join, lot. Parameter 1 is the language
    // id and parameter 2 the note id. The message join is inner, so an entry whose unit has no
    // label in that language is left out. tva.cota is selected twice, as cota and tvaNir, and a
    // missing lot comes back as -1 through coalesce.
    String select = "select nir_entries.adaos_nou as adaos, nir_entries.ppuvtva_nou as ppuvtva, "
      + "nir_entries.ppuv_nou as ppuv, messages.label as UM, stocks.label as denumire, "
      + "stocks.id as ingredientId, "
      + "factura_entries.cantitate_2 as cantitate, factura_entries.ppuc_nou as ppuc, tva.cota as cota, "
        + "nir_entries.id as id_nir_entry, magazii.label as magazie, "
        + "factura_entries.id as id_factura_entry, units.id as id_unit, "
        + "tva.cota as tvaNir, nir_entries.id_magazie, "
        + "factura_entries.id_tva, coalesce(loturi.id, -1) as id_lot "
        + "from niruri inner join nir_entries "
        + "on niruri.id = nir_entries.id_nir "
        + "inner join factura_entries on nir_entries.id_factura_entry = factura_entries.id "
                  	+" inner join units on factura_entries.um = units.id "
                  	+" inner join stocks on (factura_entries.id_ingredient = stocks.id )"
                  	+" inner join facturi on factura_entries.id_factura = facturi.id "
                  	+" inner join tva on factura_entries.id_tva = tva.id "
                  	+" inner join keys on units.id_key = keys.id"
                  	+" inner join messages on ( keys.id = messages.id_key and messages.id_lang = ? )"
                  	+" inner join magazii on nir_entries.id_magazie = magazii.id"
                  	+" left outer join loturi on factura_entries.id_lot = loturi.id"
                  	+" where niruri.id = ?"
                  	+" order by nir_entries";
    getFullNirByBirId = conn.prepareStatement(select );
    
    // The ingredient id is bound twice so -1 disables that filter. Both date bounds are inclusive,
    // unlike the period counts above. Rows come newest first, which getIntrariForIngredient relies
    // on to keep the latest VAT rate per stock.
    getIntrariForIngredient = conn.prepareStatement("select ppuc_nou as ppuc, cantitate_2 as cantitate, ppuvtva_nou as ppuvtva, tva.cota as tvareceptie, factura_entries.id_ingredient as stock_id from factura_entries "
                    		+ "inner join facturi on factura_entries.id_factura = facturi.id "
                    		+ "inner join nir_entries on factura_entries.id = nir_entries.id_Factura_entry "
                    		+ "inner join tva on factura_entries.id_tva = tva.id "
                    		+ "where (id_ingredient = ? or ? = -1) and dateadd >= ? and dateadd <= ?  and facturi.status = 1 order by dateadd desc");
    
    // One invoice gives one row per distinct store, nir number and VAT rate. The totals below are
    // per invoice, store and VAT rate.
    getNiruriPlatforma = conn.prepareStatement("select distinct tva.cota as cota_tva, facturi.id as id_Factura, magazii.label as magazie, magazii.id as id_magazie, facturi.dateadd as data_factura, "
                    		+ "niruri.nr_nir as nr_nir, id_furnizor, tva.id as id_tva "
                    		+ "from facturi "
                    		+ "inner join factura_entries on facturi.id = factura_entries.id_factura "
                    		+ "inner join niruri on niruri.id_factura = facturi.id "
                    		+ "inner join nir_entries on niruri.id = nir_entries.id_nir "
                    		+ "inner join magazii on nir_entries.id_magazie = magazii.id "
                    		+ "inner join tva on factura_entries.id_tva = tva.id "
                    		+ "where facturi.dateadd >= ? and facturi.dateadd < ? order by facturi.dateadd, facturi.id, niruri.nr_nir, magazii.label");
    
    // Purchase value without VAT: unit purchase price times quantity, summed over lines of one
    // invoice received into one store, optionally for one VAT id.
    getTotalAczForFactura = conn.prepareStatement(" select sum(ppuc_nou * cantitate_2) as total_f_tva from factura_entries "
                    		+ "inner join nir_entries on factura_entries.id = nir_entries.id_factura_entry "
                    		+ "where id_factura = ? and nir_entries.id_magazie = ? and (factura_entries.id_tva = ? or ? = -1)");
    
    // Same grouping as the purchase total, but sums the VAT-inclusive selling price times quantity
    // of each line.
    getTotalVzForFactura = conn.prepareStatement("select sum(ppuvtva_nou * cantitate_2) as total_vz from nir_entries inner join factura_entries on nir_entries.id_factura_entry = factura_entries.id where factura_entries.id_factura = ? and nir_entries.id_magazie = ? and (factura_entries.id_tva = ? or ? = -1)");
    
    // The four placeholders are two pairs bound to the same value, so -1 for supplier or stock
    // widens the search; only stocks with status 1 are returned.
    getProdusePerFurnizor = conn.prepareStatement("select distinct id_ingredient, stocks.label from facturi inner join factura_entries on facturi.id = factura_entries.id_factura inner join stocks on factura_entries.id_ingredient = stocks.id where (id_furnizor = ? or ? = -1) and (id_ingredient = ? or ? = -1 ) and stocks.status = 1");
    
    // Takes the earliest entry strictly after the given time that has positive quantity and value
    // and divides value by quantity; for example value 50 over quantity 20 gives a unit price of
    // 2.5. The positive checks keep the divisor above zero.
    getPretAchizitieInViitorForStock = conn.prepareStatement("select val_intrata_pa / intrata as pret_achizitie from fisa_magazie where id_stock = ? and time_document > ? and intrata > 0 and val_intrata_pa > 0 order by time_document limit 1");
    
  }
  
  /**
   * Returns -1 when no later entry exists, so callers must check for -1 before using the value as
   * a price.
   */
  public double getPretAchizitieInViitorForStock(final int idStock, 
                          final Timestamp greaterThan ) throws SQLException {
    double result = -1;
    
    getPretAchizitieInViitorForStock.setInt(1, idStock);
    getPretAchizitieInViitorForStock.setTimestamp(2, greaterThan );
    
    ResultSet rs = getPretAchizitieInViitorForStock.executeQuery(); 
    if ( rs.next() )
      result = rs.getDouble(1);
    rs.close();
    return result;
    
  }
  
  /**
   * True when the supplier has at least one status 1 invoice in [start, stop); a count query
   * returns one row even when nothing matches, so count ends as 0 and the result false.
   */
  public boolean areFurnizorulFacturiInPerioada( final Timestamp start, final Timestamp stop,
                          final int idFurnizor ) throws SQLException {
    int count = 0;
    areFurnizorulNiruriInPerioada.setInt(1, idFurnizor );
    areFurnizorulNiruriInPerioada.setTimestamp(2, start );
    areFurnizorulNiruriInPerioada.setTimestamp(3, stop );
    
    ResultSet rs = areFurnizorulNiruriInPerioada.executeQuery();
    if ( rs.next() ) {
      count = rs.getInt(1);
    }
    rs.close();
    return count > 0;
  }
  
  /**
   * Same rule as the supplier check, applied to issued invoices of one client in [start, stop).
   */
  public boolean areClientulFacturiEmiseInPerioada(final Timestamp start, final Timestamp stop,
      final int idClient ) throws SQLException {
    int count = 0;
    areClientulFacturiEmiseInPerioada.setInt(1, idClient );
    areClientulFacturiEmiseInPerioada.setTimestamp(2, start );
    areClientulFacturiEmiseInPerioada.setTimestamp(3, stop );

    ResultSet rs = areClientulFacturiEmiseInPerioada.executeQuery();
    if ( rs.next() ) {
      count = rs.getInt(1);
    }
    rs.close();
    return count > 0;
  }
  
  /**
   * Collects the distinct stock ids only, in whatever order the database returns them since the
   * query has no order by; -1 for either argument drops that filter.
   */
  public Vector<Integer> getProdusePerFurnizor( final int idFurnizor, int idStock ) throws SQLException {
    Vector result = new Vector();
    
    getProdusePerFurnizor.setInt(1, idFurnizor);
    getProdusePerFurnizor.setInt(2, idFurnizor );
    
    getProdusePerFurnizor.setInt(3, idStock );
    getProdusePerFurnizor.setInt(4, idStock );   
    ResultSet rs = getProdusePerFurnizor.executeQuery();
    
    while ( rs.next() ) {
      int id = rs.getInt(1);
      result.add( id );
    }
    rs.close();
    
    return result;
  }
  
  /**
   * Passing -1 as the VAT id totals the lines of every VAT rate.
   */
  private double getTotalAczFactura( final int idFactura, final int idMagazie ) throws SQLException {
    return getTotalAczFactura( idFactura, idMagazie, -1 );
  }
  
  /**
   * Same as above, restricted to entries with the given VAT id, or all of them when it is -1.
   */
  private double getTotalAczFactura( final int idFactura, final int idMagazie, final int idTva ) throws SQLException {
    
    // Parameters 3 and 4 both receive idTva, which is what makes the "or ? = -1" branch true when
    // idTva is -1.
    getTotalAczForFactura.setInt(1, idFactura);
    getTotalAczForFactura.setInt(2, idMagazie );
    getTotalAczForFactura.setInt(3, idTva );
    getTotalAczForFactura.setInt(4, idTva );
    ResultSet rs = getTotalAczForFactura.executeQuery();
    
    // Stays 0.0 if no row is returned; a sum over zero lines is null and getDouble also gives 0
    // for it.
    double totalFTva = 0.0;
    if ( rs.next() )
      totalFTva = rs.getDouble("total_f_tva");
    rs.close();
    return totalFTva;
  }
  
  /**
   * Passing -1 as the VAT id totals the lines of every VAT rate.
   */
  private double getTotalVzNir( final int idFactura, final int idMagazie  ) throws SQLException {
    return getTotalVzNir( idFactura, idMagazie, -1 );
  }
  
  /**
   * Same as above, restricted to entries with the given VAT id, or all of them when it is -1.
   */
  private double getTotalVzNir( final int idFactura, final int idMagazie, final int idTva ) throws SQLException {
    double vz = 0.0;
    
    getTotalVzForFactura.setInt( 1, idFactura );
    getTotalVzForFactura.setInt( 2, idMagazie );
    getTotalVzForFactura.setInt( 3, idTva );
    getTotalVzForFactura.setInt( 4, idTva );
    ResultSet rs = getTotalVzForFactura.executeQuery();
    
    if ( rs.next() ) {
      vz = rs.getDouble("total_vz");
    }
    rs.close();
    return vz;
  }
  
  /**
   * Works in two passes: all header rows are read into memory and their result set closed, then
   * the totals queries run once per collected row, so no two result sets are open at the same
   * time.
   */
  public Vector<ExportNirPlatforma> getExportNirPlatforma( final Timestamp startDate, final Timestamp stopDate ) throws SQLException {
    Vector result = new Vector();
    // Kept in parallel with result: element i holds the VAT id of result element i, and the second
    // loop reads both by the same index.
    Vector<Integer> idTvas = new Vector<Integer>();
    
    getNiruriPlatforma.setTimestamp( 1, startDate );
    getNiruriPlatforma.setTimestamp( 2, stopDate );
    
    ResultSet rs = getNiruriPlatforma.executeQuery();
    
    while ( rs.next() ) {
      ExportNirPlatforma enp = new ExportNirPlatforma();
      // The invoice id is stored through setIdNir, so getIdNir later yields the invoice id that
      // the totals queries expect as id_factura.
      enp.setIdNir( rs.getInt("id_factura") );
      enp.setMagazie( rs.getString("magazie") );
      enp.setIdMagazie( rs.getInt("id_magazie") );
      
      enp.setNrNir( rs.getString("nr_nir") );
      
      double cota = rs.getDouble("cota_tva");
      enp.setCota( cota );
      
      // The invoice timestamp is wrapped as a java.sql.Date, and the same object is set as both
      // the invoice date and the expiry date.
      Date d = new Date( rs.getTimestamp("data_factura").getTime()  );
      enp.setDataFacturii( d );
      enp.setDataExpirarii( d );
      
      enp.setIdTva( rs.getInt( "id_tva" ));
      idTvas.add( rs.getInt( "id_tva" ) );
      enp.setIdFurnizor(rs.getInt( "id_furnizor" ));
      
      result.add( enp );
    }
    rs.close();
    
    // pentru fiecare intrare calculam valoarea tva-ului si valoarea fara tva, pe magazie
    for ( int i = 0; i < result.size(); i++  ) {
      ExportNirPlatforma exportNirPlatforma = (ExportNirPlatforma) result.elementAt(i);
      
      int idTva = idTvas.elementAt(i);
      double totalAcz = getTotalAczFactura( exportNirPlatforma.getIdNir(), exportNirPlatforma.getIdMagazie(), idTva );      
      // VAT is the rate times the net total, rounded with FloatUtils.roundFloat to 2 places; for
      // example rate 0.19 on 105.26 gives 19.9994, stored as 20.00.
      double totalTva = FloatUtils.roundFloat(exportNirPlatforma.getCota() * totalAcz, 2 );
      double vz = getTotalVzNir( exportNirPlatforma.getIdNir(), exportNirPlatforma.getIdMagazie(), idTva );
      
      // Net and VAT totals are always set, while the selling value is set only when its sign
      // matches; a group with net total exactly 0.0 matches neither branch, so its selling value
      // is never set.
      exportNirPlatforma.setTotalFTva( totalAcz );
      exportNirPlatforma.setTotalTva( totalTva );
      // valoarea de vanzare se pune doar daca are acelasi semn cu valoarea de achizitie
      if ( ( totalAcz > 0.0 && vz >= 0.0 ) || (totalAcz < 0.0 && vz <= 0.0 ) )
        exportNirPlatforma.setValVz( vz );
    }
    return result;
  }

  /**
   * Builds a report of received entries for the period [startDate, stopDate). Any of ingredient,
   * supplier, company, order type and tag that is 0 or less adds no filter, and idMagazie -1
   * covers every store. The timestamps are written into the SQL text in their toString form.
   */
  public Vector<RaportIntrariEntry> getRaportIntrari( final int idIngredient, final int idFurnizor, final Timestamp startDate, final Timestamp stopDate, int whatToPrint, final int idSocietateaNoastra, final int comandaType, final int idTag, final int idMagazie ) throws SQLException {
    Vector result = new Vector();
    
    // -1 means no fiscal filter; whatToPrint 3 selects documents with fiscal 0, 2 selects fiscal
    // 1, and 1 or any other value leaves the filter off.
    int ficus = -1;
    switch ( whatToPrint ) {
    case 3: // fara fiscale
      ficus = 0;
      break;
      
    case 2: // doar fiscale
      ficus = 1;
      break;
      
    case 1: // toate
    default:
      break;
    }
    // Per row the SQL computes purchase value as price times quantity and purchase VAT as that
    // times the purchase rate. Sales VAT is taken out of the VAT-inclusive sale value, negative
    // prices counted as 0: price 11.9, quantity 10, rate 0.19 gives 119 / 1.19 * 0.19 = 19. Markup
    // is sale value minus sales VAT minus purchase value: 119 - 19 - 80 = 20. Stocks without a
    // finished product have no sales rate, so coalesce turns both VAT terms into 0. The inner join
    // on documente keeps only invoices that have a document row.
    String s = "select facturi.dateadd as data_factura, facturi.serie_factura as factura, niruri.nr_nir as nr_nir, factura_entries.ppuc_nou as pret_cumparare, nir_entries.ppuvtva_nou as pret_vanzare, stocks.label as nume_stock, factura_entries.ppuc_nou * factura_entries.cantitate_2 as valoare_cumparare, (factura_entries.ppuc_nou * factura_entries.cantitate_2 *tva_c.cota) as tva_cumparare, nir_entries.ppuvtva_nou * factura_entries.cantitate_2 as valoare_vanzare, factura_entries.cantitate_2 as cantitate, produse_finite.id as id_produs_finit, coalesce( (case when nir_entries.ppuvtva_nou < 0 then 0 else nir_entries.ppuvtva_nou end) * factura_entries.cantitate_2 / (1 + tva_v.cota) * tva_v.cota , 0) as tva_vanzare, (nir_entries.ppuvtva_nou * factura_entries.cantitate_2 - coalesce( (case when nir_entries.ppuvtva_nou < 0 then 0 else nir_entries.ppuvtva_nou end) * factura_entries.cantitate_2 / (1 + tva_v.cota) * tva_v.cota , 0)) - (factura_entries.ppuc_nou * factura_entries.cantitate_2) as adaos,  stocks.id as id_stock, id_furnizor, magazii.label as magazie from nir_entries" 
                      +	" inner join niruri on nir_entries.id_nir = niruri.id"
                      + " inner join factura_entries on nir_entries.id_factura_entry = factura_entries.id"
                      + " inner join facturi on factura_entries.id_factura = facturi.id"
                      + " inner join tva tva_c on factura_entries.id_tva = tva_c.id"
                      + " inner join stocks on factura_entries.id_ingredient = stocks.id"
                      + " inner join documente on facturi.id = documente.id_factura"
                      + " inner join magazii on magazii.id = nir_entries.id_magazie" 
                      + " left outer join produse_finite on stocks.id = produse_finite.id_stock"
                      + " left outer join products on produse_finite.id_product = products.id " 
                      + " left outer join subcategories on products.id_subcategory = subcategories.id "
                      + " left outer join tva tva_v on tva_v.id = subcategories.id_tva "
                      + " where 1 = 1 " + ( ficus >= 0 ? " and documente.fiscal = " + ficus : "" )
                      + ( idIngredient > 0 ? " and stocks.id = " + idIngredient : "" ) 
                      + ( idFurnizor > 0 ? " and id_furnizor = " + idFurnizor : "" )
                      + ( idSocietateaNoastra > 0 ? " and facturi.id_societatea_noastra = " + idSocietateaNoastra : "" )
                      + ( comandaType > 0 ? " and documente.comanda_type = " + comandaType : "" )
                      + ( idTag > 0 ? " and stocks.id in ( select id_stock from stocks_Tags where stocks_tags.id_Tag = " + idTag + " and stocks_tags.id_stock = stocks.id ) " : "")
                      + " and facturi.dateadd >= '" + startDate + "' and facturi.dateadd < '" + stopDate + "'"
                      + " and ( nir_entries.id_magazie = " + idMagazie + " or " + idMagazie + " = " + -1 + ") "
                      + " order by stocks.label, id_furnizor";
    
    ResultSet rs = SqlUtils.executeQuery( s, conn);
    while ( rs.next() ) {
      RaportIntrariEntry e = new RaportIntrariEntry();
      // The same column is read twice, once as text for display and once as a Timestamp.
      e.setData( rs.getString("data_factura"));
      e.setDateadd( rs.getTimestamp("data_factura" ));
      e.setFactura( rs.getString("factura"));
      e.setNrNir( rs.getString("nr_nir" ) );
      e.setIdFurnizor( rs.getInt("id_furnizor") );
      e.setIdStock( rs.getInt("id_stock") );
      e.setPretCumparare( rs.getDouble("pret_cumparare") );
      e.setStock( rs.getString("nume_stock") );
      e.setValoareCumparare( rs.getDouble("valoare_cumparare") );
      e.setCantitate( rs.getDouble("cantitate") );
      e.setTvaCumparare( rs.getDouble("tva_cumparare") );
      e.setMagazie( rs.getString("magazie") );
      
      // valorile de vanzare se completeaza doar pentru produsele finite
      int idFinit = rs.getInt("id_produs_finit");
      // Defaults used for any stock that is not a finished product, so every entry gets all four
      // sales fields set.
      double sellPrice = 0.0, sellValue = 0.0, tvaVanzare = 0.0, adaos = 0.0;
      boolean produsFinit = false;
      // A stock with no produse_finite row comes back with a null id, which getInt reads as 0, so
      // it keeps the zero defaults and produsFinit stays false.
      if ( idFinit > 0 ) {
        sellPrice = rs.getDouble("pret_vanzare");
        sellValue = rs.getDouble("valoare_vanzare");
        tvaVanzare = rs.getDouble( "tva_vanzare" ); 
        adaos = rs.getDouble("adaos");
        produsFinit = true;
      }
      e.setProdusFinit( produsFinit );
      e.setValoareVanzare( sellValue );
      e.setPretVanzare( sellPrice );
      e.setTvaVanzare( tvaVanzare );
      e.setAdaos( adaos );
      result.add( e );
    }
    rs.close();
    
    return result;
  }
  
  /**
   * Reads one row of the getFullNirByBirId query by column alias, so the result set must already
   * be positioned on a row. Supplier VAT is rate times quantity times purchase price; for example
   * 0.19 * 10 * 5 = 9.5.
   */
  private NirEntryFull getFullNirFromResultSet( ResultSet rs ) throws SQLException {
    double cantitate = rs.getDouble("cantitate");
    double ppuc = rs.getDouble( "ppuc" );
    double totalTvaFurnizor = rs.getDouble("cota") * cantitate * ppuc;
    
    NirEntryFull f = new NirEntryFull(rs.getInt( "id_nir_entry"), 
        rs.getInt("id_factura_entry" ),
        rs.getInt("ingredientId"), rs.getString("denumire") ,
        rs.getString("UM"), cantitate, ppuc, rs.getDouble("adaos"), rs.getDouble("ppuv"), 
        rs.getDouble("ppuvtva"), totalTvaFurnizor, rs.getInt("id_unit"), 
        FloatUtils.roundFloat(rs.getDouble("tvaNir"), 2), rs.getInt("id_magazie"), rs.getString("magazie"),
        rs.getInt("id_tva" ));
    
    // id_lot is -1 when the invoice line has no lot, because the query wraps it in coalesce.
    f.setIdLot( rs.getInt("id_lot") );
    
    return f;
  }
  
  /**
   * The language id is bound first because its placeholder sits in the messages join, before the
   * note id in the where clause; each returned entry is built by getFullNirFromResultSet.
   */
  public Vector<NirEntryFull> getByNirId( final int idNir, final int idLang ) throws SQLException {
    
    Vector result = new Vector();
    
    getFullNirByBirId.setInt(1, idLang);
    getFullNirByBirId.setInt(2, idNir );
    
    ResultSet rs = getFullNirByBirId.executeQuery();
    NirEntryFull f;
    while ( rs.next() ) {
      f = getFullNirFromResultSet( rs );
      result.add( f );
    }
    rs.close();
    
    return result;
  }
  
  /**
   * Scoate, daca gaseste, ultimele intrari si cota de tva a lor pentru un anumit ingredient
   * @param idIngredient Daca e -1 ia toate
   * @return Hashtable cu stockid ca cheie si cota de tva ca valoare
   * @throws SQLException 
   */
  public Map<Integer, Double> getIntrariForIngredient(final int idIngredient,
      Timestamp start, Timestamp stop) throws SQLException {
    
    // Hashtable accepts no null keys or values, which holds here since getInt and getDouble return
    // primitives. Only the first row seen for a stock is kept, and because the query orders by
    // date descending, that is its newest rate.
    Map<Integer, Double> result = new Hashtable<Integer, Double>();
    getIntrariForIngredient.setInt(1, idIngredient);
    getIntrariForIngredient.setInt(2, idIngredient);
    getIntrariForIngredient.setTimestamp( 3, start );
    getIntrariForIngredient.setTimestamp( 4, stop );
    
    ResultSet rs = getIntrariForIngredient.executeQuery();
    while ( rs.next() ) {
      double cotaTva = rs.getDouble("tvareceptie");
      
      int stock_id = rs.getInt("stock_id");
      
      Double tvaForStock = result.get( stock_id );
      if( tvaForStock == null) { // pastram doar cea mai recenta intrare
        tvaForStock = cotaTva;
        result.put(stock_id, tvaForStock);          
      }
    }
    rs.close();
    
    return result;
  }
  
  /**
   * Returns null when no expense type has the given id.
   */
  public TipCheltuiala getTipCheltuialaById( final int id ) throws SQLException {
    TipCheltuiala result = null;
    
    getAllTipCheltuialaById.setInt( 1, id );
    ResultSet rs = getAllTipCheltuialaById.executeQuery();
    if ( rs.next() ) {
      result = new TipCheltuiala( rs.getInt("id"),
            rs.getString("analitic" ),
            rs.getString("label") );
    }
    rs.close();
    return result;
  }
  
  /**
   * Returns a raw Vector of TipCheltuiala objects in the order the database returns them, since
   * the query has no order by.
   */
  public Vector getAllTipCheltuiala() throws SQLException {
    Vector result = new Vector();
    ResultSet rs = getAllTipCheltuiala.executeQuery();
    while ( rs.next() ) {
      TipCheltuiala tc = new TipCheltuiala( rs.getInt("id"),
                        rs.getString("analitic"),
                        rs.getString("label" ));
      result.add( tc );
    }
    rs.close();
    
    return result;
  }
  
  /**
   * Inserts one expense type; the new row's id is not returned to the caller.
   */
  public void addTipCheltuiala( String analitic, String label ) throws SQLException {
    addTipCheltuiala.setString(1, analitic );
    addTipCheltuiala.setString(2, label );
    addTipCheltuiala.execute();
  }
  
  /**
   * Returns a raw Vector of TipVenit objects in database order, built the same way as the expense
   * types.
   */
  public Vector getAllTipVenit() throws SQLException {
    Vector result = new Vector();
    ResultSet rs = getAllTipVenit.executeQuery();
    while ( rs.next() ) {
      TipVenit tc = new TipVenit( rs.getInt("id"),
                        rs.getString("analitic"),
                        rs.getString("label" ));
      result.add( tc );
    }
    rs.close();
    
    return result;
  }
  
  /**
   * Inserts one income type; the new row's id is not returned to the caller.
   */
  public void addTipVenit( String analitic, String label ) throws SQLException {
    addTipVenit.setString(1, analitic );
    addTipVenit.setString(2, label );
    addTipVenit.execute();
  }
  
  /**
   * Returns the summed quantity times sell price of the issued invoice's items in one store, or 0
   * when there are none.
   */
  public double getValoareVzCuTvaForFactura( final int idFactura, final int idMagazie ) throws SQLException {
    double result = 0.0;
    getValoareForFacturaSiMagazie.setInt( 1, idFactura );
    getValoareForFacturaSiMagazie.setInt( 2, idMagazie );
    ResultSet rs = getValoareForFacturaSiMagazie.executeQuery();
    if ( rs.next() ) {
      result = rs.getDouble(1);
    }
    rs.close();
    return result;
  }
  
  /**
   * Sums the outgoing purchase value recorded for one store at exactly the given document time; 0
   * when nothing matches.
   */
  public double getValoareConsumLaData( final int idMagazie, final Timestamp data ) throws SQLException {
    double result = 0.0;
    
    getValoareDescarcareFactura.setInt( 1, idMagazie );
    getValoareDescarcareFactura.setTimestamp( 2, data );
    
    ResultSet rs = getValoareDescarcareFactura.executeQuery();
    if ( rs.next() )
      result = rs.getDouble(1);

    rs.close();
    return result;
  }
}
