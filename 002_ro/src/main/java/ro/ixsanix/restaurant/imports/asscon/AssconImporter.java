/*
 * Imports data from DBF files into the stock, product, client and accounting tables, with one
 * public method for each kind of file. Each method streams rows through DbfImporter into a
 * callback that makes all its writes through NoCommit calls on a shared pooled connection, then
 * commits once at the end. Any exception from reading the file or from a row rolls back the whole
 * file and returns false, and the connection is released in every case. importStocuri also gathers
 * receipt entries and running totals in instance fields, then writes and closes one receipt after
 * the last row.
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
     * Both rates are the first entry of the configured TVA list, read when the importer is
     * constructed. tvaCategory is used for new categories and for the receipt header, and tvaEntry
     * supplies the rates on each receipt line.
     */
    Tva tvaCategory = (Tva) TvaLogic.getInstance().getTvas().get(0);
    Tva tvaEntry = (Tva) TvaLogic.getInstance().getTvas().get(0);

    /**
     * Reads the name from column 0, the unit label from 2, the barcode from 6 and the quantity
     * from 16. A row whose barcode already matches a product is only reported on the console.
     */
    public boolean importNomenclatorStocuri(String fileName) {
        final ConnectionPool connectionPool = ConnectionPool.getInstance();
        try {
            DbfImporter.importDbf(fileName, new DbfImporterInterface() {
                public void importLine(Object[] values) throws SQLException {
                    String name = (String) values[0];
                    String unitLabel = (String) values[2];
                    String barcode = (String) values[6];
                    double quantity = 0.0;

                    // An empty quantity cell arrives as null and counts as zero.
                    Double qty = (Double) values[16];
                    if (qty != null) {
                        quantity = qty.doubleValue();
                    }

                    int unitId = -1;
                    Unit u = UnitsLogic.getInstance().getUnitByNameNoCommit(unitLabel);
                    // Unknown unit labels are added as they are met, so the unit table grows with
                    // the file.
                    if (u == null) {
                        unitId = UnitsLogic.getInstance().addUnitNoCommit(unitLabel);
                    } else {
                        unitId = u.getId();
                    }

                    Product p = NomeclaturaLogic.getInstance().getProductByCodBareNoCommit(barcode);
                    if (p == null) {
                        // New products go under a placeholder section and category, which are
                        // created the first time they are needed and reused by later rows.
                        int sectieId = -1;
                        Sectie s = NomeclaturaLogic.getInstance().getSectieByNameNoCommit("UndefinedS");
                        if (s == null) {
                            sectieId = NomeclaturaLogic.getInstance().addSectieNoCommit("UndefinedS", "", "");
                        } else {
                            sectieId = s.getId();
                        }

                        int categoryId = -1;
                        Categorie c = NomeclaturaLogic.getInstance().getCategoryByNameNoCommit("UndefinedC");
                        if (c == null) {
                            // The new category is white, takes the section id as text and uses the
                            // first TVA rate.
                            c = NomeclaturaLogic.getInstance().newCategoryNoCommit(sectieId, "UndefinedC", Color.WHITE.getRGB(), sectieId + "", tvaCategory.getId(), false, 0);
                        }
                        categoryId = c.getId();

                        // A stock item holding the imported quantity is created first, and the
                        // finished product is then linked to it with the next free product code.
                        int stockId = StockLogic.getInstance().addStockNoCommit(name, unitId, (float) quantity, 0, 0, true);
                        int productCode = NomeclaturaLogic.getInstance().getNextProductCodeNoCommit();
                        StockLogic.getInstance().addProdusFinitNoCommit(name,
                                stockId, categoryId, productCode, barcode, false, false, null);
                    } else {
                        System.out.println("Codbare: " + barcode + " Product: " + name + " already added");
                    }
                }
            });

            // There is a single commit after the last row, so the file is imported entirely or not
            // at all.
            connectionPool.commit();
        } catch (Exception e) {
            Logger.logException("AssconImporter", e);
            try {
                connectionPool.rollBack();
                return false;
            } catch (SQLException e1) {
                // A failed rollback is logged as well, and the method still reports failure.
                Logger.logException("AssconImporter", e1);
                return false;
            }
        } finally {
            connectionPool.releaseConnection();
        }
        return true;
    }

    /**
     * Running totals of the receipt built by importStocuri, reset at the start of each call.
     */
    float totalPurchaseValue = 0;
    float totalSupplierTva = 0;
    float totalRetailNoTva = 0;
    float totalRetailTva = 0;


    /**
     * Reads the product name from column 0, section name 1, value 2, base price 3, quantity 4 and
     * barcode 23. For each row matched by barcode it updates the stock price and moves the product
     * into a category named after the section. Rows with a positive quantity also add a receipt
     * line, and unmatched barcodes are only printed.
     */
    public boolean importStocuri(String fileName) {
        final Vector nirEntries = new Vector();
        final ConnectionPool connectionPool = ConnectionPool.getInstance();
        totalRetailNoTva = 0;
        totalRetailTva = 0;
        totalPurchaseValue = 0;
        totalSupplierTva = 0;
        try {
            DbfImporter.importDbf(fileName, new DbfImporterInterface() {
                public void importLine(Object[] values) throws SQLException {


                    String productName = (String) values[0];
                    String sectieName = (String) values[1];

                    int magazieId = -1;
                    Magazie magazie = StockLogic.getInstance().getMagazieByNameNoCommit(sectieName);
                    // The section name also names a storage location, which is created if missing
                    // and then loaded back so that its id and label are available for receipt
                    // lines.
                    if (magazie == null) {
                        magazieId = StockLogic.getInstance().addMagazieNoCommit(sectieName, "", "", "", "", true);
                        magazie = StockLogic.getInstance().getMagazieByIdNoCommit(magazieId);
                    }

                    double value = 0.0;
                    Double val = (Double) values[2];
                    if (val != null) {
                        value = val.doubleValue();
                    }

                    double pretDeBaza = 0.0;
                    Double pretBaza = (Double) values[3];
                    if (pretBaza != null) {
                        pretDeBaza = pretBaza.doubleValue();
                    }
                    double quantity = 0.0;
                    Double qty = (Double) values[4];
                    if (qty != null) {
                        quantity = qty.doubleValue();
                    }

                    String barcode = (String) values[23];
                    Product p = NomeclaturaLogic.getInstance().getProductByCodBareNoCommit(barcode);

                    if (p != null) {
                        int stockId = RestLogic.getInstance().getIdStockForProductNoCommit(p.getId());
                        // The base price from the file becomes the stock's price whether or not
                        // any quantity is imported.
                        StockLogic.getInstance().updatePriceForStockNoCommit(stockId, (float) pretDeBaza);

                        int sectieId = -1;
                        Sectie s = NomeclaturaLogic.getInstance().getSectieByNameNoCommit(sectieName);
                        if (s == null) {
                            sectieId = NomeclaturaLogic.getInstance().addSectieNoCommit(sectieName, "", "");
                        } else {
                            sectieId = s.getId();
                        }

                        int categoryId = -1;
                        // The category is looked up by the same section name, so rows of one
                        // section share one category with that name.
                        Categorie c = NomeclaturaLogic.getInstance().getCategoryByNameNoCommit(sectieName);
                        if (c == null) {
                            c = NomeclaturaLogic.getInstance().newCategoryNoCommit(sectieId, sectieName, Color.WHITE.getRGB(), sectieId + "", tvaCategory.getId(), false, 0);
                        }
                        categoryId = c.getId();

                        p.setIdCategorie(categoryId);
                        NomeclaturaLogic.getInstance().updateProductNoCommit(p);


                        // A zero or negative quantity only updates price and category and adds no
                        // receipt line.
                        if (quantity > 0) {
                            Stock s2 = StockLogic.getInstance().getStockByIdNoCommit(stockId);
                            Unit u1 = UnitsLogic.getInstance().getUnitByIdNoCommit(s2.getIdUnit());


                            // The unit label and id come from the product's stock item, and both
                            // rate arguments take the rate of tvaEntry.
                            NirEntryFull nir = new NirEntryFull(-1, -1, stockId, productName,
                                    u1.getLabel(),
                                    (float) quantity, (float) value,
                                    -1, -1, (float) pretDeBaza,
                                    tvaEntry.getCota(), u1.getId(), tvaEntry.getCota(),
                                    magazie.getId(), magazie.getLabel());
                            // Line numbers run from 1 in row order, and compute fills in the
                            // derived values that are then added to the four totals.
                            nir.setNrCrt(nirEntries.size() + 1);
                            nir.compute();
                            totalPurchaseValue += nir.getValoareCumparare();
                            totalSupplierTva += nir.getTvaFurnizor();
                            totalRetailNoTva += nir.getValoareaLaPretAmanuntFaraTva();
                            totalRetailTva += nir.getTvaTotalAmanunt();
                            nirEntries.add(nir);
                        }
                    } else {
                        System.out.println("Product: " + productName + " codBare: " + barcode + " not found ! This is WRONG !!");
                    }

                }
            });

            // After all rows, one receipt dated now is written for the client named Inventar,
            // using the next receipt number both as text and as a number.
            Date date = new Date();
            Client c = ClientLogic.getInstance().getClientByNameNoCommit("Inventar");
            Timestamp date1 = new Timestamp(date.getTime());

            int nrNir = ContaLogic.getInstance().getNextNrNirNoCommit();
            int nirEntryId = ContaLogic.getInstance().addNirNoCommit(nrNir + "",
                    "", date1, c.getId(), tvaCategory.getId(), nrNir, nirEntries, false, new Vector(), true);

            // Closing passes each pair of totals and its sum, so retail 100.00 without TVA and
            // 19.00 TVA give 119.00.
            ContaLogic.getInstance().closeNirNoCommit(nirEntryId, totalRetailNoTva, totalRetailTva, totalRetailNoTva + totalRetailTva,
                    totalPurchaseValue, totalSupplierTva, totalPurchaseValue + totalSupplierTva);
            connectionPool.commit();
        } catch (Exception e) {
            Logger.logException("AssconImporter", e);
            try {
                connectionPool.rollBack();
                return false;
            } catch (SQLException e1) {
                Logger.logException("AssconImporter", e1);
                return false;
            }
        } finally {
            connectionPool.releaseConnection();
        }
        return true;
    }

    /**
     * Reads the code from column 0, name 1, fiscal code 2, trade register 3, address 4, telephone
     * 15, email 16 and notes 17. Each row becomes either a legal person or a natural person
     * client.
     */
    public boolean importFirme(String fileName) {
        final ConnectionPool connectionPool = ConnectionPool.getInstance();
        try {
            DbfImporter.importDbf(fileName, new DbfImporterInterface() {
                public void importLine(Object[] values) throws SQLException {
                    String address = "";
                    String cod = Utils.getNotNullStringForDBF(values[0]);
                    String nume = Utils.getNotNullStringForDBF(values[1]);
                    String cui = Utils.getNotNullStringForDBF(values[2]);
                    String registruComert = Utils.getNotNullStringForDBF(values[3]);
                    address = Utils.getNotNullStringForDBF(values[4]);
                    String locualitate = "";
                    // Columns 4 through 13 that pass correctString are joined, each followed by a
                    // space, so "X" and "Y" give "X Y " with a trailing space.
                    for (int i = 4; i < 14; i++) {
                        String part = Utils.getNotNullStringForDBF(values[i]);
                        if (Validators.correctString(part)) {
                            locualitate = locualitate + part + " ";
                        }
                    }
                    String telefon = Utils.getNotNullStringForDBF(values[15]);
                    String email = Utils.getNotNullStringForDBF(values[16]);
                    String observatii = Utils.getNotNullStringForDBF(values[17]);

                    // a name, a trade register number starting with J or a short fiscal code marks a company
                    if (Validators.correctString(nume) || (Validators.correctString(registruComert) && (registruComert.startsWith("j") || (registruComert.startsWith("J")))) || (cui.length() > 0 && cui.length() <= 10)) {
                        ClientLogic.getInstance().addPersJuridicaNoCommit(cod, cui,
                                registruComert, locualitate, 1, address, "", "", "", telefon, "", "", "", email, observatii, 0, -1, "", 0, 0, "2", "", "", "", "", "");
                    } else {
                        // An IOException from adding a natural person is logged and skips only
                        // that row, so the rest of the file still commits.
                        try {
                            ClientLogic.getInstance().addPersFizicaNoCommit(cod, "", locualitate, 1, address,
                                    -1, -1, -1, telefon, "", "", email, "", "", "", "", new Date(), null);
                        } catch (IOException e) {
                            Logger.logException(this, e);
                        }
                    }
                }
            });

            connectionPool.commit();
        } catch (Exception e) {
            Logger.logException("AssconImporter", e);
            try {
                connectionPool.rollBack();
                return false;
            } catch (SQLException e1) {
                Logger.logException("AssconImporter", e1);
                return false;
            }
        } finally {
            connectionPool.releaseConnection();
        }
        return true;
    }

    /**
     * Reads the fiscal code from column 0, bank 1, IBAN 2 and client name 3. It sets the bank
     * details of an existing legal person client and never creates clients.
     */
    public boolean importBanci(String fileName) {
        final ConnectionPool connectionPool = ConnectionPool.getInstance();
        try {
            DbfImporter.importDbf(fileName, new DbfImporterInterface() {
                public void importLine(Object[] values) throws SQLException {
                    String bank = Utils.getNotNullStringForDBF(values[1]);
                    String iban = Utils.getNotNullStringForDBF(values[2]);
                    String name = Utils.getNotNullStringForDBF(values[3]);
                    String cui = Utils.getNotNullStringForDBF(values[0]);

                    // The lookup tries the name first, then the fiscal code, and takes the first
                    // match when several clients share that code.
                    Client client = ClientLogic.getInstance().getClientByNameNoCommit(name);
                    if (client == null) {
                        //try to find client by cui
                        Vector clientsFound = ClientLogic.getInstance().getPersJuridiceByCodNoCommit(cui);
                        if (clientsFound.size() > 0) {
                            client = (Client) clientsFound.get(0);
                        }
                    }

                    if (client != null) {
                        // Only legal persons get bank data here; a match that is a natural person
                        // is reported on the console and left unchanged.
                        if (client instanceof ClientPersJuridica) {
                            ClientPersJuridica c = (ClientPersJuridica) client;
                            c.setBank(bank);
                            c.setBankIban(iban);
                            ClientLogic.getInstance().savePersJuridicaShortNoCommitNoGroups(c);
                        } else {
                            System.out.println("Client: \"" + name + "\", cui: \"" + cui + "\" este de fapt o persoana fizica !!" );
                        }
                    } else {
                        System.out.println("Client: \"" + name + "\", cui: \"" + cui + "\" nu a fost gasit nici dupa denumire nici dupa CUI");
                    }
                }
            });

            connectionPool.commit();
        } catch (Exception e) {
            Logger.logException("AssconImporter", e);
            try {
                connectionPool.rollBack();
                return false;
            } catch (SQLException e1) {
                Logger.logException("AssconImporter", e1);
                return false;
            }
        } finally {
            connectionPool.releaseConnection();
        }
        return true;
    }
}
