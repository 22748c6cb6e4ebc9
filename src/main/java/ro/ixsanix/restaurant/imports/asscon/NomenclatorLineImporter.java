/*
 * Adds a stock item and a finished product for each DBF row whose barcode is not yet known,
 * reusing or creating its unit by name and placing new products under a default section and
 * category.
 */
package ro.ixsanix.restaurant.imports.asscon;

import java.awt.Color;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.dbf.DbfImporterInterface;
import ro.ixsanix.utils.units.UnitsLogic;

class NomenclatorLineImporter implements DbfImporterInterface {

	final AssconImporter importer;
	
	NomenclatorLineImporter(AssconImporter importer){
		this.importer = importer;
	}
	
	public void importLine(Object[] objectLine) throws SQLException {
		
		String prodName = (String) objectLine[0];
		String unitName = (String) objectLine[2];
		String codBare = (String) objectLine[6];
		// An empty stock cell (null) counts as zero quantity.
		Double stock = (Double) objectLine[16];
		double stoc = 0;
		if (stock != null) stoc = stock;
		
		int unitId = -1;
		Unit unit = UnitsLogic.getInstance().getUnitByNameNoCommit(unitName);
		if (unit == null){
			unitId = UnitsLogic.getInstance().addUnitNoCommit(unitName); 
		} else {
			unitId = unit.getId();
		}
		
		// The barcode is the key: a row whose barcode already maps to a product is only reported,
		// so running the import again adds no duplicate products.
		Product product = NomeclaturaLogic.getInstance().getProductByCodBareNoCommit(codBare);
		if (product == null){
			int sectionId = -1;
			// Section and category are looked up by name before one is created, rather than
			// created for every row; the category takes its VAT from importer.tva.
			Sectie section = NomeclaturaLogic.getInstance().getSectieByNameNoCommit("UndefinedS");
			if (section == null) {
				sectionId = NomeclaturaLogic.getInstance().addSectieNoCommit("UndefinedS", "", "");
			} else {
				sectionId = section.getId();
			}
			
			int categoryId = -1;
			Categorie category = NomeclaturaLogic.getInstance().getCategoryByNameNoCommit("UndefinedC");
			if (category == null){
				category = NomeclaturaLogic.getInstance().newCategoryNoCommit(sectionId, "UndefinedC", Color.WHITE.getRGB(), sectionId+"", importer.tva.getId(), false, 0);
			}
			categoryId = category.getId();
			
			// The stock record carries the quantity from column 16; the product gets the next
			// product code, and its barcode serves both as the main code and as the only entry of
			// its barcode list.
			int stockId = StockLogic.getInstance().addStockNoCommit(prodName, unitId, (float)stoc, 0, 0, true);
			int productCode = NomeclaturaLogic.getInstance().getNextProductCodeNoCommit();
			Vector<String> barcodes = new Vector<String>();
			barcodes.add(codBare);
			StockLogic.getInstance().addProdusFinitNoCommit(prodName, stockId, categoryId, productCode, false, false, null, codBare, barcodes);
		} else {
			System.out.println("Codbare: " + codBare + " Product: " + prodName + " already added");
		}
	}
}
