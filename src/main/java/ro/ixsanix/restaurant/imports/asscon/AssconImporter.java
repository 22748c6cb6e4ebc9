/*
 * Imports DBF exports into the database: each public method streams one file through DbfImporter
 * to a row handler, commits once after the last row and rolls back on any exception, so a file is
 * loaded whole or not at all. Row handlers use only NoCommit operations and read or update this
 * object's VAT fields and running totals. importStocuri also gathers the stock rows into one
 * receipt document, which it creates and closes after all rows are read. Each method returns true
 * after the commit and false on failure, and releases the pooled connection in every case.
 */
package ro.ixsanix.restaurant.imports.asscon;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.dbf.DbfImporter;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;

public class AssconImporter {
	
	/**
	 * Both fields take the first entry of the VAT list when the importer is built; tva goes to
	 * newly created categories and tvaSecondary to receipt lines.
	 */
	Tva tva = TvaLogic.getInstance().getTvas().get(0);
	Tva tvaSecondary = TvaLogic.getInstance().getTvas().get(0);

	/**
	 * Running sums filled by StocuriLineImporter; importStocuri zeroes them before each run so one
	 * import does not add to the last.
	 */
	float totalValoareCumparare = 0;
	float totalTvaFurnizor = 0;
	float totalValoareAmanuntFaraTva = 0;
	float totalTvaAmanunt = 0;
	
	public boolean importNomenclatorStocuri(String path){
		ConnectionPool pool = ConnectionPool.getInstance();
		
		try {
			DbfImporter.importDbf(path, new NomenclatorLineImporter(this));
			pool.commit();
			return true;
		} catch (Exception e) {
			Logger.logException("AssconImporter", e);
			try {
				pool.rollBack();
				return false;
			} catch (SQLException e1) {
				Logger.logException("AssconImporter", e1);
				return false;
			}
		} finally {
			pool.releaseConnection();
		}
	}
	
	public boolean importStocuri(String path, int magazieSrcId){
		
		final Vector lines = new Vector();
		
		ConnectionPool pool = ConnectionPool.getInstance();
		
		totalTvaFurnizor = 0;
		totalTvaAmanunt = 0;
		totalValoareCumparare = 0;
		totalValoareAmanuntFaraTva = 0;
		
		try {
			DbfImporter.importDbf(path, new StocuriLineImporter(this, lines));
			
			Date currentDate = new Date();
			// If this lookup returns null, getId throws below and the whole stock import rolls
			// back.
			Client inventarClient = ClientLogic.getInstance().getClientByNameNoCommit("Inventar");
			
			Timestamp temp = new Timestamp(currentDate.getTime());
			int nr = ContaLogic.getInstance().getNextNrNirNoCommit(magazieSrcId, true, -1);
			int nir = ContaLogic.getInstance().addNirNoCommit(nr+"", "", temp, inventarClient.getId(), nr, lines, false, new Vector(), true, magazieSrcId, ContaLogic.TIP_DOCUMENT_NIR.Factura.getTip(), StockLogic.COMANDA_TYPE.EFECTUAT, temp);
			// Totals with VAT are the sums of each pair, e.g. 100 retail without VAT plus 19 VAT
			// closes the document at 119.
			ContaLogic.getInstance().closeNirNoCommit(nir, totalValoareAmanuntFaraTva, totalTvaAmanunt, totalValoareAmanuntFaraTva + totalTvaAmanunt, totalValoareCumparare, totalTvaFurnizor, totalValoareCumparare + totalTvaFurnizor);
			pool.commit();
			return true;
		} catch (Exception e) {
			Logger.logException("AssconImporter", e);
			try {
				pool.rollBack();
				return false;
			} catch (SQLException e1) {
				Logger.logException("AssconImporter", e1);
				return false;
			}
		} finally {
			pool.releaseConnection();
		}
	}
	
	public boolean importFirme(String path){
		ConnectionPool pool = ConnectionPool.getInstance();
		
		try {
			DbfImporter.importDbf(path, new FirmeLineImporter(this));
			pool.commit();
			return true;
		} catch (Exception e) {
			Logger.logException("AssconImporter", e);
			try {
				pool.rollBack();
				return false;
			} catch (SQLException e1) {
				Logger.logException("AssconImporter", e1);
				return false;
			}
		} finally {
			pool.releaseConnection();
		}
	}
	
	public boolean importBanci(String path){
		ConnectionPool pool = ConnectionPool.getInstance();
		
		try {
			DbfImporter.importDbf(path, new BanciLineImporter(this));
			pool.commit();
			return true;
		} catch (Exception e) {
			Logger.logException("AssconImporter", e);
			try {
				pool.rollBack();
				return false;
			} catch (SQLException e1) {
				Logger.logException("AssconImporter", e1);
				return false;
			}
		} finally {
			pool.releaseConnection();
		}
	}
}
