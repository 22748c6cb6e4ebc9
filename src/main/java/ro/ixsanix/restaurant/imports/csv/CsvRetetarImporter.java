/*
 * Checks recipe text files and imports recipes from Excel workbooks into the nomenclature, stock
 * and recipe tables. The pipe-separated text path only validates each line and prints the problems
 * it finds. The Excel path hands the workbook to ExcelUtils with a RetetarExcelReader, which
 * writes sections, categories, products and recipe items. The class is a lazily created singleton
 * that shares the ConnectionPool singleton with the reader, and each import ends by committing or
 * rolling back and then releasing that pool's connection.
 */
package ro.ixsanix.restaurant.imports.csv;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.sql.SQLException;
import java.util.Vector;

import jxl.read.biff.BiffException;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.units.UnitsLogic;

public class CsvRetetarImporter {

	private static CsvRetetarImporter instance;

	/**
	 * Also used by RetetarExcelReader, which commits, rolls back and releases through this pool
	 * after every row.
	 */
	ConnectionPool connectionPool = ConnectionPool.getInstance();

	public static synchronized CsvRetetarImporter getInstance() {
		if (instance == null) {
			instance = new CsvRetetarImporter();
		}
		return instance;
	}

	private CsvRetetarImporter() {

	}

	/*
	 * Only checks the lines of the file and reports the invalid ones; nothing is
	 * added from the file.
	 */
	public void importRetetar(String filePath) {

		// Makes sure a unit with this name exists before any line is read; the unit is added
		// outside the try block, so its creation is not covered by the rollback below.
		String myUitniName = "buc";
		if (UnitsLogic.getInstance().getUnitByName(myUitniName) == null) {
			UnitsLogic.getInstance().addUnit(myUitniName);
		}
		UnitsLogic.getInstance().getUnitByName(myUitniName).getId();
		try {
			LineNumberReader lineReader = new LineNumberReader(new FileReader(filePath));
			String line = lineReader.readLine();
			int lineNo = 0;
			while (line != null) {
				// Lines with fewer than three fields are skipped without any message, as are lines
				// where any of the first three fields fails Validators.correctString.
				Vector<String> elements = Utils.splitStringKeepStructure(line, '|', ' ');
				if (elements.size() >= 3) {
					String productCode = elements.get(0);
					String ingredientName = elements.get(1);
					String quantityString = elements.get(2);
					if (Validators.correctString(productCode) && Validators.correctString(ingredientName)
							&& Validators.correctString(quantityString)) {
						// The product code must be an integer before the quantity is checked, so a
						// line with both fields wrong reports only the product code.
						if (Validators.correctInteger(productCode)) {
							if (!Validators.correctFloat(quantityString)) {
								System.out.println(" LINIA : " + lineNo + " Cantitatea nu este un numar");
							}
						} else {
							System.out.println(" LINIA : " + lineNo + " CodProdus nu este un numar");
						}
					}
				}
				line = lineReader.readLine();
				// Counting starts at 0, so the file's first line is reported as "LINIA : 0".
				lineNo++;
			}
			// Commits whatever is pending on the pool's connection, even though the loop itself
			// writes nothing.
			connectionPool.commit();
		} catch (Exception e) {
			Logger.logException("CielProductsImporter", e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			// Runs on success and on failure, so the connection is handed back to the pool exactly
			// once per call.
			connectionPool.releaseConnection();
		}
	}

	public void importRetetarFromExcel(String filePath) {

		NomeclaturaLogic nomeclatura = NomeclaturaLogic.getInstance();
		RestLogic rest = RestLogic.getInstance();
		StockLogic stock = StockLogic.getInstance();

		try {
			// Each cell and row boundary is delivered to the reader, which does all the database
			// work; I/O and workbook format errors are only logged.
			ExcelUtils.readExcel(new File(filePath), new RetetarExcelReader(this, nomeclatura, rest, stock));
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (BiffException e) {
			Logger.logException(this, e);
		}
	}
}
