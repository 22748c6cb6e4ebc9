/*
 * Reads DBF files row by row through DbfImporter callbacks and writes products, stocks,
 * warehouses, sections, categories, clients and bank details into the database. Each public method
 * handles one whole file in a single transaction on the shared ConnectionPool. Every write uses a
 * NoCommit call, one commit follows the last row, any exception rolls back the whole file, and the
 * connection is released in finally. importProducts creates products and stocks for unseen
 * barcodes. importStock then only updates products that already exist and gathers NIR entries into
 * one NIR, keeping its running totals in instance fields. importClients creates client records,
 * and importBankDetails adds bank data to existing legal-person clients.
 */
package ro.ixsanix.restaurant.imports.asscon;

import java.awt.Color;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.dbf.DbfImporter;
import ro.ixsanix.utils.dbf.DbfImporterInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

public class AssconImporter {
    /**
     * The first VAT rate returned by TvaLogic, used for every category created here and for the
     * NIR header.
     */
    Tva defaultTva = (Tva) TvaLogic.getInstance().getTvas().get(0);
    /**
     * Also the first VAT rate; its rate fills both VAT rate arguments of every NIR entry built in
     * importStock.
     */
    Tva stockTva = (Tva) TvaLogic.getInstance().getTvas().get(0);

    /**
     * Running NIR totals for importStock. They are fields rather than locals because the anonymous
     * row callback adds to them, and a local captured by an anonymous class cannot be reassigned.
     */
    float totalPurchaseValue = 0;
    float totalPurchaseVat = 0;
    float totalRetailValue = 0;
    float totalRetailVat = 0;


    // Imports products from a DBF file, creating missing units and products with their stocks
    public boolean importProducts(String filename) {

        // Every NoCommit call below works inside one transaction that ends with a single commit or
        // rollback; the connection is released in finally.
        ConnectionPool pool = ConnectionPool.getInstance();
        try {
            DbfImporter.importDbf(filename, new DbfImporterInterface() {
                public void importLine(Object[] data) throws SQLException {
                    // Columns used: 0 is the name, 2 the unit label, 6 the barcode and 16 the
                    // quantity; all other columns are ignored.
                    String productName = (String) data[0];
                    String unitText = (String) data[2];
                    String barcode = (String) data[6];
                    // A null quantity cell leaves the quantity at 0 instead of failing on
                    // unboxing.
                    double quantity = 0;
                    Double quantityInteger = (Double) data[16];
                    if (quantityInteger != null) {
                        quantity = quantityInteger;
                    }
                    int unitId = -1;
                    // Looks the unit up by label and creates it when absent, so rows sharing a
                    // label reuse one unit id.
                    Unit unit = UnitsLogic.getInstance().getUnitByNameNoCommit(unitText);
                    if (unit == null) {
                        unitId = UnitsLogic.getInstance().addUnitNoCommit(unitText);
                    } else {
                        unitId = unit.getId();
                    }
                    // The barcode decides whether a row is new: a product already holding it is
                    // skipped and only reported on standard output, so re-running the file adds no
                    // second copy of a committed product.
                    Product existingProduct = NomeclaturaLogic.getInstance().getProductByCodBareNoCommit(barcode);
                    if (existingProduct == null) {
                        int sectionId = -1;
                        // All new products go under the section UndefinedS and the category
                        // UndefinedC, each created on first need and reused afterwards;
                        // importStock later moves products into a category named after their
                        // warehouse.
                        Sectie existingSection = NomeclaturaLogic.getInstance().getSectieByNameNoCommit("UndefinedS");
                        if (existingSection == null) {
                            sectionId = NomeclaturaLogic.getInstance().addSectieNoCommit("UndefinedS", "", "");
                        } else {
                            sectionId = existingSection.getId();
                        }
                        int categoryId = -1;
                        Categorie existingCategory = NomeclaturaLogic.getInstance().getCategoryByNameNoCommit("UndefinedC");
                        if (existingCategory == null) {
                            // The new category gets a white colour, the section id as text for its
                            // sixth argument, and the default VAT id.
                            existingCategory = NomeclaturaLogic.getInstance().newCategoryNoCommit(sectionId, "UndefinedC", Color.WHITE.getRGB(),
                                    sectionId + "", defaultTva.getId(), false, 0);
                        }
                        categoryId = existingCategory.getId();
                        // The stock is created first because the finished product takes its id;
                        // its initial quantity comes from column 16, e.g. a cell of 12.0 starts
                        // the stock at 12.
                        int newStockId = StockLogic.getInstance().addStockNoCommit(productName, unitId, (float) quantity, 0, 0, true);
                        int newProductCode = NomeclaturaLogic.getInstance().getNextProductCodeNoCommit();
                        StockLogic.getInstance().addProdusFinitNoCommit(productName, newStockId, categoryId, newProductCode, barcode, false, false, null);
                    } else {
                        System.out.println("Codbare: " + barcode + " Product: " + productName + " already added");
                    }
                }
            });
            // Reached only if every row succeeded; one failing row jumps to the catch and undoes
            // all rows of the file.
            pool.commit();
            return true;
        } catch (Exception anyException) {
            // Failures are logged and reported as false; if the rollback itself fails, that error
            // is logged too and false is still returned.
            Logger.logException("AssconImporter", anyException);
            try {
                pool.rollBack();
                return false;
            } catch (SQLException e) {
                Logger.logException("AssconImporter", e);
                return false;
            }
        } finally {
            // Runs on success and failure alike, after the commit or rollback.
            pool.releaseConnection();
        }
    }

    // Updates prices and categories of existing products and records the stock in a new NIR
    public boolean importStock(String filename) {
        Vector nirEntries = new Vector();
        ConnectionPool pool = ConnectionPool.getInstance();
        // The totals are reset here because they are instance fields and would otherwise carry
        // over from an earlier call.
        totalPurchaseVat = 0;
        totalRetailVat = 0;
        totalPurchaseValue = 0;
        totalRetailValue = 0;
        try {
            DbfImporter.importDbf(filename, new DbfImporterInterface() {
                public void importLine(Object[] data) throws SQLException {
                    // Columns used: 0 name, 1 warehouse name, 2 quantity, 3 price, 4 NIR quantity,
                    // 23 barcode.
                    String productName = (String) data[0];
                    String containerName = (String) data[1];
                    int containerId = -1;
                    // The warehouse is found by name, or created and then re-read by id, so
                    // magazie is set in both cases when the NIR entry needs it.
                    Magazie magazie = StockLogic.getInstance().getMagazieByNameNoCommit(containerName);
                    if (magazie == null) {
                        containerId = StockLogic.getInstance().addMagazieNoCommit(containerName, "", "", "", "", "", true);
                        magazie = StockLogic.getInstance().getMagazieByIdNoCommit(containerId);
                    }
                    // Null numeric cells count as 0, so a row without a NIR quantity produces no
                    // NIR entry.
                    double quantity = 0;
                    Double quantityInteger = (Double) data[2];
                    if (quantityInteger != null) {
                        quantity = quantityInteger;
                    }
                    double price = 0;
                    Double priceInteger = (Double) data[3];
                    if (priceInteger != null) {
                        price = priceInteger;
                    }
                    double nirQuantity = 0;
                    Double nirQuantityInteger = (Double) data[4];
                    if (nirQuantityInteger != null) {
                        nirQuantity = nirQuantityInteger;
                    }
                    String barcode = (String) data[23];
                    // Only products already known by barcode are updated, so importProducts must
                    // run first; rows with an unknown barcode are printed and skipped without
                    // failing the import.
                    Product existingProduct = NomeclaturaLogic.getInstance().getProductByCodBareNoCommit(barcode);
                    if (existingProduct != null) {
                        int stockId = RestLogic.getInstance().getIdStockForProductNoCommit(existingProduct.getId());
                        // The row price replaces the price stored on the product's stock.
                        StockLogic.getInstance().updatePriceForStockNoCommit(stockId, (float) price);
                        int sectionId = -1;
                        // The warehouse name also serves as the section and category name: each is
                        // created when missing, and the product is moved into that category.
                        Sectie existingSection = NomeclaturaLogic.getInstance().getSectieByNameNoCommit(containerName);
                        if (existingSection == null) {
                            sectionId = NomeclaturaLogic.getInstance().addSectieNoCommit(containerName, "", "");
                        } else {
                            sectionId = existingSection.getId();
                        }
                        int categoryId = -1;
                        Categorie existingCategory = NomeclaturaLogic.getInstance().getCategoryByNameNoCommit(containerName);
                        if (existingCategory == null) {
                            existingCategory = NomeclaturaLogic.getInstance().newCategoryNoCommit(sectionId, containerName, Color.WHITE.getRGB(),
                                    sectionId + "", defaultTva.getId(), false, 0);
                        }
                        existingProduct.setIdCategorie(existingCategory.getId());
                        NomeclaturaLogic.getInstance().updateProductNoCommit(existingProduct);//** update the product category
                        // Only rows with a positive NIR quantity become NIR lines; zero or
                        // negative ones still get the price and category updates above.
                        if (nirQuantity>0) {
                            Stock stock = StockLogic.getInstance().getStockByIdNoCommit(stockId);
                            // The unit is read from the stock record, not from the file, so the
                            // NIR line uses the unit the stock already has.
                            Unit unit = UnitsLogic.getInstance().getUnitByIdNoCommit(stock.getIdUnit());
                            NirEntryFull nirEntry = new NirEntryFull(-1, -1, stockId, productName, unit.getLabel(),(float) nirQuantity, (float) quantity, -1, -1,
                             (float) price, stockTva.getCota(), unit.getId(), stockTva.getCota(), magazie.getId(), magazie.getLabel());
                            // Line numbers start at 1 and follow the order of accepted rows, e.g.
                            // the third accepted row gets 3 whatever its position in the file.
                            nirEntry.setNrCrt(nirEntries.size()+1);
                            // compute runs before the four totals are read from the entry, so the
                            // sums below add the values it fills in.
                            nirEntry.compute();
                            totalPurchaseValue += nirEntry.getValoareCumparare();
                            totalPurchaseVat += nirEntry.getTvaFurnizor();
                            totalRetailValue += nirEntry.getValoareaLaPretAmanuntFaraTva();
                            totalRetailVat += nirEntry.getTvaTotalAmanunt();
                            nirEntries.add(nirEntry);
                        }

                    } else {
                        System.out.println("Product: " + productName + " codBare: " + barcode + " not found ! This is WRONG !!");
                    }
                }
            });
            // After the last row, one NIR holding every collected entry is written, even when no
            // entry was collected.
            Date date = new Date();
            // The NIR partner is the client named Inventar. If none exists, getId fails on null,
            // the catch rolls back, and every price and category change from this file is undone.
            Client inventoryClient = ClientLogic.getInstance().getClientByNameNoCommit("Inventar");
            Timestamp timestamp = new Timestamp(date.getTime());
            int idNir = -1;
            // The next NIR number is used both as the document text and as the numeric number.
            int nrNir = ContaLogic.getInstance().getNextNrNirNoCommit();
            idNir = ContaLogic.getInstance().addNirNoCommit(nrNir + "", "", timestamp, inventoryClient.getId(),
                    defaultTva.getId(), nrNir, nirEntries, false, new Vector(), true);
            // Closing passes each pair of totals plus their sum, e.g. a retail value of 100 with
            // 19 VAT gives 119 as the fourth argument.
            ContaLogic.getInstance().closeNirNoCommit(idNir, totalRetailValue, totalRetailVat, totalRetailValue + totalRetailVat,
            totalPurchaseValue, totalPurchaseVat, totalPurchaseValue+totalPurchaseVat);
            pool.commit();
            return true;
        } catch (Exception anyException) {
            Logger.logException("AssconImporter", anyException);
            try {
                pool.rollBack();
                return false;
            } catch (SQLException e) {
                Logger.logException("AssconImporter", e);
                return false;
            }
        } finally {
            pool.releaseConnection();
        }
    }

    // Imports clients as legal or natural persons depending on their identification fields
    public boolean importClients(String filename) {
        ConnectionPool pool = ConnectionPool.getInstance();
        try {
            DbfImporter.importDbf(filename, new DbfImporterInterface() {
                public void importLine(Object[] data) throws SQLException {
                    String name = Utils.getNotNullStringForDBF(data[0]);
                    String clientCode = Utils.getNotNullStringForDBF(data[1]);
                    String tradeNumber = Utils.getNotNullStringForDBF(data[2]);
                    String cif = Utils.getNotNullStringForDBF(data[3]);
                    String email = Utils.getNotNullStringForDBF(data[4]);
                    String address = "";
                    // Columns 4 through 13 that pass correctString are joined with one trailing
                    // space each, so blank cells are skipped and the address ends in a space;
                    // column 4, the e-mail, falls inside this range.
                    for (int i = 4; i < 14; i++) {
                        String value = Utils.getNotNullStringForDBF(data[i]);
                        if (Validators.correctString(value)) {
                            address += value + " ";
                        }
                    }
                    String idSeries = Utils.getNotNullStringForDBF(data[15]);
                    String idNumber = Utils.getNotNullStringForDBF(data[16]);
                    String nationalIdNumber = Utils.getNotNullStringForDBF(data[17]);
                    // By Java precedence this reads: valid client code, or a valid CIF starting
                    // with J or j, or a trade number of 1 to 10 characters. E.g. a row with only
                    // trade number 12345 becomes a legal person, and a row with none of these
                    // becomes a natural person.
                    if (Validators.correctString(clientCode) || (Validators.correctString(cif)) && (cif.startsWith("j") || cif.startsWith("J"))
                            || (tradeNumber.length()>0 && tradeNumber.length()<=10)) {
                        // The legal-person record takes the name, trade number, CIF, address,
                        // e-mail and the three ID columns; literal values fill the remaining
                        // arguments.
                        ClientLogic.getInstance().addPersJuridicaNoCommit(name, tradeNumber, cif, address, 1,
                                email, "", "", "", idSeries, "", "", "", idNumber, nationalIdNumber, 0, -1, "",
                                0, 0, "2", "", "", "", "", "");
                    } else {
                        // An IOException while adding a natural person is logged and only that row
                        // is lost; the import continues and the file is still committed.
                        try {
                            ClientLogic.getInstance().addPersFizicaNoCommit(name, "", address, 1, email, -1, -1, -1,
                                    idSeries, "", "", idNumber, "", "", "", "", new Date(), null);
                        } catch (IOException anyException) {
                            Logger.logException(this,anyException);
                        }
                    }
                }
            });
            pool.commit();
            return true;
        } catch (Exception anyException) {
            Logger.logException("AssconImporter", anyException);
            try {
                pool.rollBack();
                return false;
            } catch (SQLException e) {
                Logger.logException("AssconImporter", e);
                return false;
            }
        } finally {
            pool.releaseConnection();
        }
    }

    // Sets bank and IBAN on legal-person clients, found by name or else by fiscal code
    public boolean importBankDetails(String filename) {
        ConnectionPool pool = ConnectionPool.getInstance();
        try {
            DbfImporter.importDbf(filename, new DbfImporterInterface() {
                public void importLine(Object[] data) throws SQLException {
                    // Columns: 0 fiscal code, 1 bank name, 2 IBAN, 3 client name.
                    String bankName = Utils.getNotNullStringForDBF(data[1]);
                    String bankIban = Utils.getNotNullStringForDBF(data[2]);
                    String clientName = Utils.getNotNullStringForDBF(data[3]);
                    String cuiCif = Utils.getNotNullStringForDBF(data[0]);
                    // The name is tried first; the fiscal code is used only when no client has
                    // that name, and then the first legal person returned is taken.
                    Client client = ClientLogic.getInstance().getClientByNameNoCommit(clientName);
                    if (client == null) {
                        Vector juridice = ClientLogic.getInstance().getPersJuridiceByCodNoCommit(cuiCif);
                        if (juridice.size() > 0) {
                            client = (Client) juridice.get(0);
                        }
                    }
                    // Rows whose client cannot be found are printed and skipped, not treated as
                    // errors.
                    if (client == null) {
                        System.out.println("Client: \"" + clientName + "\", cui: \"" + cuiCif + "\" nu a fost gasit nici dupa denumire nici dupa CUI");
                    } else {
                        // Only legal persons hold bank fields, so a match that is a natural person
                        // is reported instead of updated.
                        if (client instanceof ClientPersJuridica) {
                            ClientPersJuridica juridica = (ClientPersJuridica) client;
                            juridica.setBank(bankName);
                            juridica.setBankIban(bankIban);
                            // Saves the changed bank name and IBAN inside the open transaction;
                            // nothing is stored until the commit after the last row.
                            ClientLogic.getInstance().savePersJuridicaShortNoCommitNoGroups(juridica);
                        } else {
                            System.out.println("Client: \"" + clientName + "\", cui: \"" + cuiCif + "\" este de fapt o persoana fizica !!");
                        }
                    }
                }
            });
            pool.commit();
            return true;
        } catch (Exception anyException) {
            Logger.logException("AssconImporter", anyException);
            try {
                pool.rollBack();
                return false;
            } catch (SQLException e) {
                Logger.logException("AssconImporter", e);
                return false;
            }
        } finally {
            pool.releaseConnection();
        }
    }

}
