/*
 * Imports stock transfers between magazii from a spreadsheet report made of blocks, each opened by
 * a header row whose second column starts with "Document". An anonymous ExcelImportInterface
 * tracks the current line's position relative to that header and collects code and quantity pairs
 * into CielTransferItem objects. When a block ends, it hands them to addTransfer, which resolves
 * magazii and products and stores one transfer per block in its own transaction, so a failed block
 * does not undo earlier ones.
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
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.StockTransferItem;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.excel.ExcelImportInterface;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.Validators;

public class CielTransferuriImportFromExcel {

	/**
	 * Shared pool whose current connection addTransfer commits, rolls back and releases.
	 */
	private ConnectionPool connectionPool = ConnectionPool.getInstance(); 
	
	public void importTransferuri(String fileName) {
		File excel = new File(fileName);
		try {
			ExcelUtils.readExcel(excel, new ExcelImportInterface() {
				// Counts ended lines, so during valueRead it is the zero-based index of the
				// current line.
				private int lineIndex=0;
				// Index of the current block's header row, or -1 outside a block. Example: a
				// header at 10 gives the source magazie at 10, the date and destination at 11,
				// codes from 13 and quantities from 14.
				private int headerRow = -1;
				private String sourceMagazie = "";
				private String destMagazie = "";
				private String date = "";
				private String cod = "";
				private String quantityText = "";
				@SuppressWarnings("unchecked")
				private Vector items = new Vector();
				// Set when a block's end line is seen; lineEnd then saves the block and resets all
				// block state.
				private boolean inDataSection = false;
				
				public void sheetStart(String sheetName) {

				}

				public void valueRead(int lineNumber, int cellNumber, String value) {
					switch (cellNumber) {
						case 1: {
							if (Validators.correctString(value)) {
								if (lineIndex>headerRow +2) {
									cod = value;
								}
							} else {
								// An invalid code cell at least four lines below the header ends
								// the block; headerRow is cleared first so lineEnd adds no item
								// for this line.
								if (lineIndex>headerRow +3) {
									headerRow = -1;
									inDataSection = true;
								}								
							}
							break;
						}
						case 2: {
							if (Validators.correctString(value) && value.startsWith("Document")) {
								headerRow = lineIndex;
								inDataSection = false;
							}
							break;
						}
						case 3: {
							if (lineIndex == headerRow +1) {
								date = value;
							}
							break;
						}
						case 7: {
							if (Validators.correctString(value) && lineIndex>headerRow +3) {
								quantityText = value;
							}
							break;
						}
						case 11: {
							if (lineIndex == headerRow) {
								sourceMagazie = value;
							}

							if (lineIndex == headerRow +1) {
								destMagazie = value;
							}
							break;
						}
					}
				}

				public void lineEnd() {
					lineIndex++;
					// Items are collected only while a header is active and the line carried a
					// quantity.
					if (headerRow>0) {
						if (Validators.correctString(quantityText)) {
							CielTransferItem item = new CielTransferItem();
							item.setCod(cod);
							item.setQuantity(quantityText);
							items.add(item);
						}
					}
					if (inDataSection) {
						if (items.size()>0) {
							addTransfer(sourceMagazie, destMagazie, date, items, lineIndex);
						}
						date = "";
						sourceMagazie = "";
						destMagazie = "";
						inDataSection = false;
						headerRow = -1;
						items.clear();
					}
					// Code and quantity are reset on each line so that neither value carries into
					// the next row.
					cod = "";
					quantityText = "";
				}

				public void lineStart() {

				}

				public void sheetEnd(String sheetName) {
					
				}
			});
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (BiffException e) {
			Logger.logException(this, e);
		}
	}

	private void addTransfer(String sourceMagazieName, String destMagazieName, String date, Vector items, int lineIndex) {
		
		StockLogic stockLogic = StockLogic.getInstance();
		Magazie sourceMagazie = stockLogic.getMagazieByLabel(sourceMagazieName);
		Magazie destMagazie = stockLogic.getMagazieByLabel(destMagazieName);
		
		try {
			Date d = Formatters.DOTTED_DATE_FORMAT_RO.parse(date);
			Timestamp ts = new Timestamp(d.getTime());

			Vector transferItems = new Vector();
			
			for (int i=0;i<items.size();i++) {
				CielTransferItem item = (CielTransferItem) items.elementAt(i);
				StockTransferItem transferItem = new StockTransferItem();
				float f;
				String s;
				// Products are matched by a partial barcode; unmatched codes are logged and
				// skipped without failing the block.
				Product p = NomeclaturaLogic.getInstance().getProductByPartialCodBareNoCommit(item.getCod());
				if (p != null) {
					int idStock = stockLogic.getStockInterface().getIdStockForProductNoCommit(p.getId());
					s = item.getQuantity();
					// Question marks are stripped before parsing; a parse failure aborts the whole
					// block through the catch below.
					s = s.replaceAll("\\?", "");
					f = Float.parseFloat(s);
					transferItem.setIdStock(idStock);
					transferItem.setQuantity(f);
					transferItems.add(transferItem);
				} else {
					Logger.logWarning(this, "Line : " + lineIndex + " . Nu am gasit produsul cu codul " + item.getCod());
				}
			}
			
			// If either magazie lookup returned null, getId fails here and the catch rolls the
			// block back.
			stockLogic.addTransferNoCommit(sourceMagazie.getId(), destMagazie.getId(), ts, transferItems, 0f, 0f, 2, false);
			connectionPool.commit();
		} catch (Exception e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e2) {
				Logger.logException(this, e2);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}
	
}
