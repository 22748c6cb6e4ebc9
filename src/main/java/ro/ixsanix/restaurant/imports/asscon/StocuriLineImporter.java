/*
 * Handles one row of the stock DBF: ensures the named warehouse exists, moves the product found by
 * barcode into a section and category named after that warehouse, updates its stock price, and,
 * when a purchase price is present, appends a receipt line to the shared list and adds its values
 * to the importer's running totals. Rows whose barcode matches no product are only reported.
 */
package ro.ixsanix.restaurant.imports.asscon;

import java.awt.Color;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.dbf.DbfImporterInterface;
import ro.ixsanix.utils.units.UnitsLogic;

class StocuriLineImporter implements DbfImporterInterface {

	final Vector lines;
	final AssconImporter importer;
	
	StocuriLineImporter(AssconImporter importer, Vector lines){
		this.importer = importer;
		this.lines = lines;
	}
	
	public void importLine(Object[] objectLine) throws SQLException {
		String prodName = (String) objectLine[0];
		String magazieName = (String) objectLine[1];
		
		int magazieId =  -1;
		// A missing warehouse is created and then reloaded, so magazie is set either way; it
		// supplies the id and label of receipt lines.
		Magazie magazie = StockLogic.getInstance().getMagazieByNameNoCommit(magazieName);
		if (magazie == null){
			magazieId = StockLogic.getInstance().addMagazieNoCommit(magazieName, "" , "", "", "", true);
			magazie = StockLogic.getInstance().getMagazieByIdNoCommit(magazieId);
		}			
		
		// Null cells for quantity (column 2), value (column 3) and purchase price (column 4) count
		// as zero.
		double stoc = 0;
		Double stock = (Double) objectLine[2];
		if (stock != null) stoc = stock;
		
		double val = 0;
		Double value = (Double) objectLine[3];
		if (value != null) val = value;
		
		double purchasePrice = 0;
		Double price = (Double)objectLine[4];
		if (price != null) purchasePrice = price;
		
		String codBare = (String)objectLine[23];
		Product product = NomeclaturaLogic.getInstance().getProductByCodBareNoCommit(codBare);
		
		if (product != null){
			int stockId = RestLogic.getInstance().getIdStockForProductNoCommit(product.getId());
			// The stock price is set from column 3, not from the purchase price in column 4.
			StockLogic.getInstance().updatePriceForStockNoCommit(stockId, (float)val);
			
			int sectionId = -1;
			Sectie section = NomeclaturaLogic.getInstance().getSectieByNameNoCommit(magazieName);
			if (section == null) {
				sectionId = NomeclaturaLogic.getInstance().addSectieNoCommit(magazieName, "", "");
			} else {
				sectionId = section.getId();
			}
			
			int categoryId = -1;
			Categorie category = NomeclaturaLogic.getInstance().getCategoryByNameNoCommit(magazieName);
			if (category == null){
				category = NomeclaturaLogic.getInstance().newCategoryNoCommit(sectionId, magazieName, Color.WHITE.getRGB(), sectionId+"", importer.tva.getId(), false, 0);
			}
			categoryId = category.getId();
			
			product.setIdCategorie(categoryId);
			NomeclaturaLogic.getInstance().updateProductNoCommit(product);
			
			//add line to nir
			if (purchasePrice > 0){
				// Rows with a purchase price of zero or less still get their category changed but
				// add no receipt line and nothing to the totals.
				Stock productStock = StockLogic.getInstance().getStockByIdNoCommit(stockId);
				Unit u = UnitsLogic.getInstance().getUnitByIdNoCommit(productStock.getIdUnit());
				NirEntryFull lineit = new NirEntryFull(-1, -1, stockId, prodName, u.getLabel(), (float)purchasePrice, (float)stoc, -1, -1, (float)val, importer.tvaSecondary.getCota(), u.getId(), importer.tvaSecondary.getCota(), magazie.getId(), magazie.getLabel(), importer.tvaSecondary.getId());
				// Numbering is 1-based in the order lines are added, e.g. the third line appended
				// gets 3.
				lineit.setNrCrt(lines.size()+1);
				// compute is called before the value getters that feed the totals; the same
				// secondary VAT rate is passed for both supplier and retail VAT.
				lineit.compute();
				importer.totalValoareCumparare += lineit.getValoareCumparare();
				importer.totalTvaFurnizor += lineit.getTvaFurnizorTotal();
				importer.totalValoareAmanuntFaraTva += lineit.getValoareaLaPretAmanuntFaraTva();
				importer.totalTvaAmanunt += lineit.getTvaTotalAmanunt();
			
				lines.add(lineit);
			}			
		} else {
			System.out.println("Product: " + prodName + " codBare: " + codBare + " not found ! This is WRONG !!");
		}
	}
}
