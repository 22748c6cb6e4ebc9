/*
 * Reads a spreadsheet report of internal stock transfers and saves each transfer document found in
 * it. An anonymous reader callback walks the rows, spots a document header by a cell starting with
 * "Document", takes the source warehouse, date and destination from the header rows and collects
 * code and quantity pairs from the rows below. When an empty code cell ends the block,
 * adaugaTransfer resolves products and stocks and stores one transfer in a single database
 * transaction. The callback's fields carry state from row to row, so rows must arrive in sheet
 * order.
 */
package ro.ixsanix.contabilitate.imports.ciel;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import jxl.read.biff.BiffException;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.StockTransferItem;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.excel.ExcelImportInterface;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.registre.RegistreLogic;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class CielTransferuriImportFromExcel {
	
	private ConnectionPool pool = ConnectionPool.getInstance();

	
	public void importTransferuri(String transferuriFile) {
		try {
			ExcelUtils.readExcel(new File(transferuriFile), new ExcelImportInterface() {
				// Number of rows already ended; during valueRead it equals the 0-based index of
				// the current row, and all header offsets are measured against it.
				private int line = 0;
				// Row index of the current document header, or -1 while outside a document.
				private int startLine = -1;
				
				private String magazieSursa = "";
				private String magazieDestinatie = "";
				private String data = "";
				private String currentCod = "";
				private String currentQuantity = "";
				
				@SuppressWarnings("unchecked")
                private boolean finished = false;
				@SuppressWarnings("unchecked")
                private Vector items = new Vector();
				@Override
				public void sheetEnd(String sheetName) {
				}

				@SuppressWarnings("unchecked")
                @Override
				public void lineEnd() {
					line++;
					
					// An item is taken only inside a document block and only if the row had a
					// quantity, so a row with a code but no quantity adds nothing.
					if(startLine>0 && Validators.correctString(currentQuantity)) {
						CielTransferItem cti = new CielTransferItem();
						cti.setCod(currentCod);
						cti.setQuantity(currentQuantity);
						items.add(cti);
					}
					
					// Saves the finished document, then resets the header fields and the item list
					// so the next header starts clean; adaugaTransfer has used the list before it
					// is cleared.
					if(finished) {
						if(items.size() > 0) {
							adaugaTransfer(magazieSursa, magazieDestinatie, data, items, line);
						}
						data = "";
						magazieSursa = "";
						magazieDestinatie = "";
						finished = false;
						startLine = -1;
						items.clear();
					}
					
					// Code and quantity belong to a single row, so they are cleared at every row
					// end.
					currentCod = "";
					currentQuantity = "";
				}
				
				@Override
				public void lineStart() {
				}

				@Override
				public void sheetStart(String sheetName) {
				}

				@Override
				public void valueRead(int row, int column, String value) {
					
					// Example with a header at row 10: row 10 column 11 gives the source, row 11
					// gives the date (column 3) and destination (column 11), codes are kept from
					// row 13, quantities from row 14, and an empty code cell from row 14 on ends
					// the block.
					switch(column) {
					case 1:
						if(Validators.correctString(value)) {

							if(line>startLine+2) {
								currentCod = value;
							}

						} else {

							if(line>startLine+3) {
								startLine = -1;
								// Setting startLine to -1 here also keeps lineEnd from adding this
								// closing row as an item.
								finished = true;							
							}
  						}
						break;
					case 2:
						if(Validators.correctString(value) && value.startsWith("Document")) {
							startLine = line;
							finished = false;
						}
						break;
					case 3:
						if(line == startLine+1) {
							data = value;
						}
						break;
					case 7:
						if(Validators.correctString(value) && line > startLine+3) {
							currentQuantity = value;
						}
						break;
					case 11:
						if(line == startLine) {
							magazieSursa = value;
						}
						if(line == startLine+1) {
							magazieDestinatie = value;
						}
						break;
					}
				}
			});
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (BiffException e) {
			Logger.logException(this, e);
		}
	}

	@SuppressWarnings("unchecked")
	private void adaugaTransfer(String magazieSursa, String magazieDestinatie, String data, Vector items, int lineNumber) {
		// Warehouses are looked up by label; if either lookup gives null, getId below throws and
		// the catch rolls the transfer back.
		Magazie sursa = StockLogic.getInstance().getMagazieByLabel(magazieSursa);
		Magazie destinatie = StockLogic.getInstance().getMagazieByLabel(magazieDestinatie);
		try {
			// The date text must match the dotted Romanian format, otherwise parse throws and
			// nothing is saved.
			Date d1 = Formatters.DOTTED_DATE_FORMAT_RO.parse(data);
			Timestamp t = new Timestamp(d1.getTime());
			Vector transferItems = new Vector();
			for (int i = 0; i < items.size(); i++) {
			    CielTransferItem cti = (CielTransferItem) items.elementAt(i);
			    StockTransferItem transferItem = new StockTransferItem();
			    // Products are matched by partial barcode; an unknown product or one without a
			    // stock is logged with the document's last row number and skipped, and the
			    // transfer is still saved with the remaining items.
			    Product p = NomeclaturaLogic.getInstance().getProductByPartialCodBareNoCommit(cti.getCod());
			    if(p != null) {
				    int idStock = StockLogic.getInstance().getStockInterface().getIdStockForProductNoCommit(p.getId());
				    if(idStock <= 0) {
				        Logger.logWarning(this, "Line : " + lineNumber + " . Nu am gasit stocul pentru produsul cu codul " + cti.getCod());
				        continue;
				    }
                    String q1 = cti.getQuantity();
                    // Question marks are stripped from the quantity text before it is parsed.
                    q1 = q1.replaceAll("\\?", "");
                    double q = Utils.parseDouble(q1);
				    transferItem.setIdStock(idStock);
				    transferItem.setQuantity(q);
				    transferItems.add(transferItem);
			    } else {
			        Logger.logWarning(this, "Line : " + lineNumber + " . Nu am gasit produsul cu codul " + cti.getCod());
			    }
			}
			
			// A new number from the internal transfer register becomes the transfer's document
			// number.
			int nrDoc = RegistreLogic.getInstance().getNewNumberForRegistru(
                    RestLogic.RegistreInterne.BON_CONSUM_TRANSFER_INTERN.key,
                    RestLogic.RegistreInterne.BON_CONSUM_TRANSFER_INTERN.nume, true);
			StockLogic.getInstance().addTransferNoCommit(sursa.getId(), destinatie.getId(), t,
					transferItems, 0.0, 0.0, 2, false, nrDoc, AdministrationPanel.loggedUser);
			// Commit only after the transfer and its items are stored; any exception rolls back
			// everything done in this call, and the connection is released in every case.
			pool.commit();
		
		} catch (Exception e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}
}
