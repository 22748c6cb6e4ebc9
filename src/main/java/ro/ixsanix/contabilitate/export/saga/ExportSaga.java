/*
 * Builds import files for an external accounting program from stored accounting, partner, stock
 * and invoice data. The DBF exports define a fixed column layout with DBFWriter, add one row per
 * accepted item in column order, and then write the whole table to a file. The invoice export
 * fills XML templates from the conf directory and writes one file per day. The methods that use
 * NoCommit calls share the ConnectionPool's current connection. They commit after success, roll
 * back on failure and release the connection in a finally block. The stock-code helpers create a
 * missing external-code mapping on the fly, so a run can insert rows that are kept only when it
 * later commits.
 */
package ro.ixsanix.contabilitate.export.saga;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.FacturiEntry;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.contabilitate.export.NotaContabila;
import ro.ixsanix.contabilitate.saga.SagaExportLogic;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.RaportGestiuneEntry;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.TipArticol;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportMapping;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.dbf.DBFException;
import ro.ixsanix.utils.dbf.DBFField;
import ro.ixsanix.utils.dbf.DBFWriter;
import ro.ixsanix.utils.documente.TipDocument;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.registre.RegistreLogic;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

public class ExportSaga {
    /**
     * Writes one row per accounting note. Every element of the vector must be a NotaContabila or
     * the cast fails. An empty vector adds no rows, but the file is still written.
     */
    public static void exportNoteContabile(Vector noteContabile, String filename) throws DBFException, IOException {

        // The array size, the nine field blocks and the nine-slot rowData must agree. Adding a
        // column means raising both sizes and adding the value at the matching index.
        DBFField fields[] = new DBFField[9];

        // Running field index. Each block after the first bumps it before creating its field, so
        // the blocks' order is the column order.
        int i = 0;


        fields[i] = new DBFField();
        fields[i].setName("NDP");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(10);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("CONT_D");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(20);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("CONT_C");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(20);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("SUMA");
        fields[i].setDataType(DBFField.FIELD_TYPE_N);
        fields[i].setFieldLength(15);
        // SUMA keeps 2 decimals in a width of 15, while CURS below keeps 4. The writer formats
        // each value to its field's decimal count.
        fields[i].setDecimalCount(2);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("CURS");
        fields[i].setDataType(DBFField.FIELD_TYPE_N);
        fields[i].setFieldLength(15);
        fields[i].setDecimalCount(4);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("SUMA_VAL");
        fields[i].setDataType(DBFField.FIELD_TYPE_N);
        fields[i].setFieldLength(14);
        fields[i].setDecimalCount(2);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("DATA");
        // The date field gets no length here, unlike every other field in this method.
        fields[i].setDataType(DBFField.FIELD_TYPE_D);


        i++;
        fields[i] = new DBFField();
        fields[i].setName("EXPLICATIE");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(48);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("GRUPA");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(16);

        DBFWriter writer = new DBFWriter();
        writer.setFields(fields);

        Iterator iter = noteContabile.iterator();
        while (iter.hasNext()) {
            NotaContabila nota = (NotaContabila) iter.next();
            // Slots follow the field order: 0 NDP, 1 CONT_D, 2 CONT_C, 3 SUMA, 4 CURS, 5 SUMA_VAL,
            // 6 DATA, 7 EXPLICATIE, 8 GRUPA.
            Object rowData[] = new Object[9];

            rowData[0] = nota.getNumarArticolContabil();
            rowData[1] = nota.getContDebitor();
            rowData[2] = nota.getContCreditor();
            rowData[3] = nota.getSuma();

            // CURS and SUMA_VAL are written as 0.0 for every note, so each row carries only the
            // local-currency amount in SUMA.
            rowData[4] = 0.0;
            rowData[5] = 0.0;

            rowData[6] = nota.getData();
            rowData[7] = nota.getExplicatie();
            rowData[8] = nota.getGrupa();
            writer.addRecord(rowData);
        }

        // The file is opened only after every record has been added, so an exception from
        // addRecord leaves no file behind. An existing file with the same name is overwritten.
        FileOutputStream fos = new FileOutputStream(filename);
        writer.write(fos);
        fos.close();
    }

    /**
     * Writes one row per supplier. Elements are cast to ClientPersJuridica. A supplier is skipped,
     * with a warning, as soon as its name, code, CUI or analytic fails Validators.correctString,
     * checked in that order.
     */
    public static void exportFurnizori(Vector furnizori, String filename) throws DBFException, IOException {


        DBFField fields[] = new DBFField[10];

        int i = 0;


        fields[i] = new DBFField();
        fields[i].setName("COD");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(8);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("DENUMIRE");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(48);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("COD_FISCAL");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(13);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("ANALITIC");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(16);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("ZS");
        fields[i].setDataType(DBFField.FIELD_TYPE_N);
        fields[i].setFieldLength(3);


        i++;
        fields[i] = new DBFField();
        fields[i].setName("ADRESA");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(48);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("BANCA");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(48);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("CONT_BANCA");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(36);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("FILIALA");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(36);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("GRUPA");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(16);

        DBFWriter writer = new DBFWriter();
        writer.setFields(fields);

        Iterator iter = furnizori.iterator();
        while (iter.hasNext()) {
            ClientPersJuridica cpj = (ClientPersJuridica) iter.next();
            Object rowData[] = new Object[10];

            // The uppercased display name also labels the later warnings. The missing-name warning
            // itself can carry no name.
            String nume = cpj.toString().toUpperCase();
            if (!Validators.correctString(nume)) {
                Logger.logWarning("Export Saga", "Nume furnizor lipsa");
                continue;
            }

            String cod = cpj.getCodFurnizor().toUpperCase();
            if (!Validators.correctString(cod)) {
                Logger.logWarning("Export Saga", "Cod furnizor lipsa : " + nume);
                continue;
            }

            String cui = cpj.getCui().toUpperCase();
            if (!Validators.correctString(cui)) {
                Logger.logWarning("Export Saga", "CUI furnizor lipsa : " + nume);
                continue;
            }

            // The analytic account is the only checked value that is not uppercased.
            String analitic = cpj.getAnaliticFurnizor();
            if (!Validators.correctString(analitic)) {
                Logger.logWarning("Export Saga", "Analitic furnizor lipsa : " + nume);
                continue;
            }

            // Address, bank and IBAN are not validated, so a supplier passes even when they are
            // blank.
            String adresa = cpj.getAddress1().toUpperCase();
            String banca = cpj.getBank().toUpperCase();
            String iban = cpj.getBankIban().toUpperCase();

            // FILIALA and GRUPA get "-" for every supplier.
            String filiala = "-";

            String grupa = "-";

            // ZS is numeric with no decimals, so the integer due-day count is boxed as a Double.
            // For example, 30 days is written as 30.
            Double scadenta = (double) cpj.getNrZileScadenta();

            // Slots match the ten fields in declaration order, from COD at 0 to GRUPA at 9.
            rowData[0] = cod;
            rowData[1] = nume;
            rowData[2] = cui;
            rowData[3] = analitic;
            rowData[4] = scadenta;
            rowData[5] = adresa;
            rowData[6] = banca;
            rowData[7] = iban;
            rowData[8] = filiala;
            rowData[9] = grupa;


            writer.addRecord(rowData);
        }

        FileOutputStream fos = new FileOutputStream(filename);
        writer.write(fos);
        fos.close();
    }


    /**
     * Writes one row per stock item. It returns the stocks with an unset type or an unresolved TVA
     * rate. It returns null, writing no file, when a mapping cannot be obtained or an SQLException
     * occurs. Mappings and TVA values created during the run are committed only when the whole
     * loop succeeds.
     */
    public static Vector<Stock> exportProduseFinite(Vector articole, String filename, ProductPriceInterface priceInterface) throws DBFException, IOException {
        // Collects stocks for the caller to report. It can hold both stocks that were still
        // written (a type id of 1 or less with an existing type) and stocks that were left out.
        Vector<Stock> missingTvaMateriiPrime = new Vector<Stock>();


        DBFField fields[] = new DBFField[10];

        int i = 0;

        fields[i] = new DBFField();
        fields[i].setName("COD");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(16);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("DENUMIRE");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(60);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("UM");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(5);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("TVA");
        fields[i].setDataType(DBFField.FIELD_TYPE_N);
        fields[i].setFieldLength(5);
        fields[i].setDecimalCount(2);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("TIP");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(2);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("DEN_TIP");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(36);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("PRET_VANZ");
        fields[i].setDataType(DBFField.FIELD_TYPE_N);
        fields[i].setFieldLength(15);
        fields[i].setDecimalCount(4);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("PRET_V_TVA");
        fields[i].setDataType(DBFField.FIELD_TYPE_N);
        fields[i].setFieldLength(15);
        fields[i].setDecimalCount(4);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("COD_BARE");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(16);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("CANT_MIN");
        fields[i].setDataType(DBFField.FIELD_TYPE_N);
        fields[i].setFieldLength(14);
        fields[i].setDecimalCount(3);

        DBFWriter writer = new DBFWriter();
        writer.setFields(fields);

        try {

            // Fallback TVA rates keyed by stock id, taken from the recorded intrari between the
            // two DateUtils bounds. They are used only for stocks without a product whose mapping
            // has no rate.
            Map<Integer, Double> tvaMateriiPrime = ContaLogic.getInstance().getTvaForIntrariNoCommit(DateUtils.getStartOfDays(), DateUtils.getEndOfDays());

            Iterator iter = articole.iterator();
            while (iter.hasNext()) {
                Stock stock = (Stock) iter.next();
                Object rowData[] = new Object[10];

                // Creates the external-code mapping when it is missing. On a null result the
                // pending changes are rolled back, and the finally block still releases the
                // connection on this early return.
                ContaExportMapping mapping = getMappingForStockIdWithAdding(stock.getId(),stock.getLabel());
                if(mapping == null) {
                    ConnectionPool.getInstance().rollBack();
                    return null;
                }
                
                String codExtern = mapping.getExternalCode();
                // The external code is passed through getStringMaxSize with a size of 8 and a '0'
                // fill. The same call is used in every export of a stock code, so the codes stay
                // consistent across files.
                codExtern = Utils.getStringMaxSize(8, codExtern, '0', true);
                rowData[0] = codExtern;

                String nume = stock.getLabel().toUpperCase();
                rowData[1] = nume;


                Unit u = UnitsLogic.getInstance().getUnitByIdNoCommit(stock.getIdUnit());
                rowData[2] = u.getLabel();


                // CANT_MIN is the last column, but it is set early so that both branches below
                // keep it.
                rowData[9] = stock.getWarningLevel();


                int idTipArticol = stock.getIdTipArticol();
                TipArticol tipArt = StockLogic.getInstance().getTipArticolByIdNoCommit(idTipArticol);
                // A stock with no type, or a type id of 1 or less, is added to the returned list
                // for reporting. The loop still goes on to build its row, unless the type is missing.
                if (tipArt == null || idTipArticol <= 1) {
                    missingTvaMateriiPrime.add(stock);
                    Logger.logDebug("SagaExportArticole", "TipArticolNesetatSauLipsa|" + stock.getLabel() + "|" + stock.getId());
                    if (tipArt == null)
                        continue;
                }

                // A stock linked to a product is exported as merchandise, priced from
                // priceInterface. A stock with no product takes its TVA from the mapping or from
                // the intrari.
                Product p = StockLogic.getInstance().getProductForStockNoCommit(stock.getId());
                if (p != null) {
                    String codBare = NomeclaturaLogic.getInstance().getFirstBarcodeByIdProdNoCommit(p.getId());

                    Categorie c = NomeclaturaLogic.getInstance().getCategoryByIdNoCommit(p.getIdCategorie());

                    double pretVzCuTva = priceInterface.getPriceForProductNoCommit(p.getId());

                    // The TVA rate comes from the product's category. Its cota is a fraction, so
                    // 0.19 becomes 19 in the TVA column.
                    int idTva = c.getIdTva();
                    Tva tva = TvaLogic.getInstance().getTvaByIdNoCommit(idTva);
                    double cota = tva.getCota();
                    rowData[3] = FloatUtils.roundDouble((cota * 100.0), 0);
                    // Only a non-null type reaches this point, because a null type has already
                    // jumped to the next stock. DEN_TIP here is always "Marfuri", not the type's
                    // own name.
                    rowData[4] = tipArt.getCod();
                    rowData[5] = "Marfuri";

                    // The net price is recovered from the gross price. For example, 119.00 at a
                    // cota of 0.19 gives 119.00 / 1.19 = 100.00. Both prices keep 4 decimals in
                    // their fields.
                    double pretVzFaraTva = pretVzCuTva / (1.0 + cota);
                    rowData[6] = pretVzFaraTva;
                    rowData[7] = pretVzCuTva;
                    rowData[8] = codBare;
                    writer.addRecord(rowData);
                } else {
                    // without a product, the TVA comes from the mapping or from the recorded intrari
                    Double tvaForCurrentStock = mapping.getTva();
                    // A null or negative rate in the mapping counts as unset. A rate found in the
                    // intrari is written back to the mapping by stock id, so later runs find it
                    // there.
                    if(tvaForCurrentStock == null || tvaForCurrentStock < 0) {
                        tvaForCurrentStock = tvaMateriiPrime.get(stock.getId());
                        if(tvaForCurrentStock != null)
                            ContaLogic.getInstance().getWinmentorExportInterface().updateMappingTvaByIdStock(tvaForCurrentStock,stock.getId());
                    }
                    
                    // This branch rounds up where the product branch uses roundDouble, so 0.09
                    // gives 9. The price columns 6 and 7 stay empty for these rows.
                    if (tvaForCurrentStock != null && tvaForCurrentStock >= 0.0) {
                        rowData[3] = FloatUtils.roundDoubleUp((tvaForCurrentStock * 100.0), 0);
                        rowData[4] = tipArt.getCod();
                        rowData[5] = tipArt.getNume();
                        rowData[8] = "";
                        writer.addRecord(rowData);
                    } else {
                        Logger.logDebug("SagaExportArticole", "LipsaCotaTva|" + stock.getLabel() + "|" + stock.getId());
                        missingTvaMateriiPrime.add(stock);
                    }
                }
            }
            // A single commit covers every mapping insert and TVA update made in the loop.
            ConnectionPool.getInstance().commit();
        }
        catch(SQLException e)
        {
            Logger.logException("ExportSaga", e);
            try
            {
                ConnectionPool.getInstance().rollBack();
            }
            catch(SQLException ex)
            {
                Logger.logException("ExportSaga",ex);
            }
            return null;
        }
        finally
        {
            // Runs on every exit from the try block, including both early null returns.
            ConnectionPool.getInstance().releaseConnection();
        }


        // The file is written after the try block, and only when no SQLException was caught.
        FileOutputStream fos = new FileOutputStream(filename);
        writer.write(fos);
        fos.close();
        // The returned list can be empty when every stock had a type above 1 and a rate.
        return missingTvaMateriiPrime;
    }



    /**
     * Writes one row per company client. The vector holds Client objects. Individuals are skipped,
     * and every other client is cast to ClientPersJuridica. The rows are skipped on the same four
     * checks as for suppliers, but the values are written without uppercasing.
     */
    public static void exportClienti(Vector<Client> furnizori, String filename) throws DBFException, IOException {



        // Twenty-five fields, matched by the 25-slot rowData below. Columns and slots must stay in
        // step.
        DBFField fields[] = new DBFField[25];

        int i = 0;


        fields[i] = new DBFField();
        fields[i].setName("COD");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        // COD is only 5 characters wide here, against 8 for suppliers and 16 for stock codes.
        fields[i].setFieldLength(5);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("DENUMIRE");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(48);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("COD_FISCAL");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(16);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("REG_COM");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(16);


        i++;
        fields[i] = new DBFField();
        fields[i].setName("ANALITIC");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(16);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("ZS");
        fields[i].setDataType(DBFField.FIELD_TYPE_N);
        fields[i].setFieldLength(3);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("DISCOUNT");
        fields[i].setDataType(DBFField.FIELD_TYPE_N);
        fields[i].setFieldLength(5);
        fields[i].setDecimalCount(2);


        i++;
        fields[i] = new DBFField();
        fields[i].setName("ADRESA");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(48);


        i++;
        fields[i] = new DBFField();
        fields[i].setName("JUDET");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(36);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("BANCA");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(36);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("CONT_BANCA");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(36);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("DELEGAT");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(36);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("BI_SERIE");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(2);


        i++;
        fields[i] = new DBFField();
        fields[i].setName("BI_NUMAR");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(8);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("BI_POL");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(16);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("MASINA");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(16);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("INF_SUPL");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(100);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("AGENT");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(4);


        i++;
        fields[i] = new DBFField();
        fields[i].setName("DEN_AGENT");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(36);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("GRUPA");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(16);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("TIP_TERT");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(1);


        i++;
        fields[i] = new DBFField();
        fields[i].setName("TARA");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(2);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("TEL");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(20);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("EMAIL");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(100);

        i++;
        fields[i] = new DBFField();
        fields[i].setName("IS_TVA");
        // IS_TVA is a logical field, filled with a Boolean.
        fields[i].setDataType(DBFField.FIELD_TYPE_L);
        fields[i].setFieldLength(1);


        DBFWriter writer = new DBFWriter();
        writer.setFields(fields);

        for(Client client : furnizori)
        {
            if(client instanceof ClientPersFizica)
            {
                continue;
            }


            ClientPersJuridica cpj = (ClientPersJuridica) client;
            Object rowData[] = new Object[25];


            // The name is taken as is, unlike the supplier export, which uppercases it.
            String nume = cpj.toString();
            if (!Validators.correctString(nume)) {
                Logger.logWarning("Export Saga", "Nume client lipsa");
                continue;
            }

            String cod = cpj.getCodClient();
            if (!Validators.correctString(cod)) {
                Logger.logWarning("Export Saga", "Cod client lipsa : " + nume);
                continue;
            }

            String cui = cpj.getCui();
            if (!Validators.correctString(cui)) {
                Logger.logWarning("Export Saga", "CUI client lipsa : " + nume);
                continue;
            }

            String analitic = cpj.getAnaliticClient();
            if (!Validators.correctString(analitic)) {
                Logger.logWarning("Export Saga", "Analitic client lipsa : " + nume);
                continue;
            }

            String adresa = cpj.getAddress1();
            // The integer due-day count becomes the numeric ZS value, as in the supplier export.
            Double scadenta = (double) cpj.getNrZileScadenta();

            rowData[0] = cod;
            rowData[1] = nume;
            rowData[2] = cui;
            // REG_COM is filled from getJ without validation.
            rowData[3] = cpj.getJ();
            rowData[4] = analitic;
            rowData[5] = scadenta;
            // DISCOUNT is always 0.0 and JUDET is always empty.
            rowData[6] = 0.0;
            rowData[7] = adresa;
            rowData[8] = "";
            rowData[9]= cpj.getBank();
            rowData[10] = cpj.getBankIban();
            // Delegate, identity card, car, extra info, agent, agent name and group (slots 11 to
            // 19) are always empty strings.
            rowData[11] ="";
            rowData[12] = "";
            rowData[13] = "";
            rowData[14] = "";
            rowData[15]="";
            rowData[16]="";
            rowData[17]="";
            rowData[18]="";
            rowData[19]="";

            String tipTert;


            // Every exported client gets TIP_TERT "I", country "RO" and IS_TVA true, whatever its
            // own data holds.
            tipTert = "I";
            rowData[20]=tipTert;

            rowData[21] = "RO";
            // All phone numbers of the client are joined with "," into the single TEL column.
            rowData[22] = cpj.getTelefoane(",");
            rowData[23] = cpj.getEmail();

            rowData[24] = true;
            writer.addRecord(rowData);
        }

        FileOutputStream fos = new FileOutputStream(filename);
        writer.write(fos);
        fos.close();
    }


    /**
     * Writes consumption rows for each day of the period and each warehouse, taken from the stock
     * report's outgoing quantities. The file is written inside the try block and before the
     * commit. Any exception rolls back and reaches the caller as an IOException wrapping the
     * cause.
     */
    public static void exportBonuriConsum(String filename, Date start, Date stop) throws DBFException, IOException {





        // Twenty fields. Here each block bumps i after its field, except the last one, ARTICOL.
        DBFField fields[] = new DBFField[20];

        int i = 0;


        fields[i] = new DBFField();
        fields[i].setName("DATA");
        fields[i].setDataType(DBFField.FIELD_TYPE_D);
        i++;


        fields[i] = new DBFField();
        fields[i].setName("NR");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(10);
        i++;

        fields[i] = new DBFField();
        fields[i].setName("GESTIUNE");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(4);
        i++;

        fields[i] = new DBFField();
        fields[i].setName("DEN_GEST");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(36);
        i++;

        fields[i] = new DBFField();
        fields[i].setName("EXPLICATIE");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(48);
        i++;

        fields[i] = new DBFField();
        fields[i].setName("COMANDA");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(16);
        i++;


        fields[i] = new DBFField();
        fields[i].setName("DEN_TIP");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(36);
        i++;

        fields[i] = new DBFField();
        fields[i].setName("DENUMIRE");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(60);
        i++;

        fields[i] = new DBFField();
        fields[i].setName("COD");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(16);
        i++;

        fields[i] = new DBFField();
        fields[i].setName("UM");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(5);
        i++;

        fields[i] = new DBFField();
        fields[i].setName("CANTITATE");
        fields[i].setDataType(DBFField.FIELD_TYPE_N);
        fields[i].setFieldLength(14);
        fields[i].setDecimalCount(3);
        i++;

        fields[i] = new DBFField();
        fields[i].setName("PRET");
        fields[i].setDataType(DBFField.FIELD_TYPE_N);
        fields[i].setFieldLength(15);
        fields[i].setDecimalCount(4);
        i++;

        fields[i] = new DBFField();
        fields[i].setName("VALOARE");
        fields[i].setDataType(DBFField.FIELD_TYPE_N);
        fields[i].setFieldLength(15);
        fields[i].setDecimalCount(2);
        i++;

        fields[i] = new DBFField();
        fields[i].setName("IS_PROD");
        fields[i].setDataType(DBFField.FIELD_TYPE_L);
        fields[i].setFieldLength(1);
        i++;


        fields[i] = new DBFField();
        fields[i].setName("PLAN");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(1);
        i++;

        fields[i] = new DBFField();
        fields[i].setName("SECTOR");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(1);
        i++;

        fields[i] = new DBFField();
        fields[i].setName("SURSA");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(1);
        i++;

        fields[i] = new DBFField();
        fields[i].setName("CATEGORIE");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(16);
        i++;

        fields[i] = new DBFField();
        fields[i].setName("CAPITOL");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(1);
        i++;

        fields[i] = new DBFField();
        fields[i].setName("ARTICOL");
        fields[i].setDataType(DBFField.FIELD_TYPE_C);
        fields[i].setFieldLength(1);


        DBFWriter writer = new DBFWriter();
        writer.setFields(fields);

        try
        {


            // The warehouse list is read once and reused for every day.
            Vector<Magazie> magazii = StockLogic.getInstance().getAllMagaziiNoCommit();

            Vector<Date> zile = DateUtils.getDaysInPerioada(start, stop);
            for (Date date : zile) {
                for (Magazie magazie : magazii) {
                    // A document number is requested for every day and warehouse pair before it is
                    // known whether the pair has any consumption. All rows of the pair share this
                    // number.
                    int nrDoc = RegistreLogic.getInstance().getNewNumberForRegistruNoCommit(SagaExportLogic.RegistreConstants.BON_CONSUM.getKey(), SagaExportLogic.RegistreConstants.BON_CONSUM.getNume(), true);


                    // The report is limited to this day's bounds and this warehouse. The other
                    // keys are passed through as the report expects them.
                    Hashtable searchCriteria = new Hashtable();
                    searchCriteria.put(Constants.START_KEY, DateUtils.getStartOfDay(date));
                    searchCriteria.put(Constants.STOP_KEY, DateUtils.getEndOfDay(date));
                    searchCriteria.put("id_magazie", magazie.getId());
                    searchCriteria.put("finit_ingredient", -1);
                    searchCriteria.put("vanzare_achizitie", 2);
                    searchCriteria.put("Include produse sterse", 1);

                    Vector<TipDocument> allItems = StockLogic.getInstance().getDocumentInterface().getAllTipDocument();

                    // Joins every document type into a comma list. For example, the types A, B and
                    // C give "A,B,C". An empty type list leaves "", because the trailing-comma
                    // trim runs only on a non-empty string.
                    String dbString = "";
                    for (TipDocument item : allItems) {
                        dbString = dbString+item.getTip();
                        dbString = dbString+",";
                    }
                    if (dbString.length() > 0)
                        dbString = dbString.substring(0, dbString.length() - 1);

                    searchCriteria.put("tip_document", dbString);

                    Vector<RaportGestiuneEntry> consumuri = StockLogic.getInstance().generateRaportGestiuneNoCommit(searchCriteria, true, 2);
                    for (RaportGestiuneEntry entry : consumuri) {
                        double cantIesita = entry.getCantIesita();
                        // A zero outgoing quantity is skipped, which also keeps the division below
                        // from producing an infinite or NaN price.
                        if (cantIesita == 0) {
                            System.out.println("Cant iesita is zero, ignore line");
                            continue;
                        }
                        // Unit price is outgoing value over quantity. For example, 50.00 over 4
                        // units gives 12.5, stored with 4 decimals, while VALOARE keeps the raw
                        // value.
                        double pret = entry.getValIesitaAcz() / cantIesita;
                        int idStoc = entry.getIdStoc();
                        // A stock id of 0 is only printed. The row is still built, and the mapping
                        // lookup runs for id 0.
                        if (idStoc == 0) {
                            System.out.println("id stoc is 0");
                        }

                        // Both type names are read from the configuration. The merchandise name
                        // replaces the raw-material name only for finished products.
                        String denTip = Config.getInstance().getStringNoCommit("contaTipContabilMateriiPrime");
                        if (StockLogic.getInstance().isProdusFinitNoCommit(idStoc)) {
                            denTip = Config.getInstance().getStringNoCommit("contaTipContabilMarfuri");
                        }

                        String um = entry.getUm();
                        
                        // A missing mapping rolls back everything done so far, including the
                        // numbers and mappings of earlier days, and returns without writing the
                        // file.
                        ContaExportMapping mapping = getMappingForStockIdWithAdding(idStoc,entry.getProdus());
                        if(mapping == null) {
                            ConnectionPool.getInstance().rollBack();
                            return;
                        }
                        
                        String codProdus = mapping.getExternalCode();
                        codProdus = Utils.getStringMaxSize(8, codProdus, '0', true);

                        String gestiune = magazie.getLabel();
                        // The warehouse's raw-material account is used as its code. When that
                        // account fails validation, the label stands in for it.
                        String codGestiune = magazie.getContMateriiPrime();
                        if (!Validators.correctString(codGestiune))
                            codGestiune = gestiune;


                        Object rowData[] = new Object[20];

                        rowData[0] = date;
                        rowData[1] = nrDoc + "";
                        rowData[2] = codGestiune;
                        rowData[3] = gestiune;
                        rowData[4] = "";
                        rowData[5] = "";

                        rowData[6] = denTip;
                        rowData[7] = entry.getProdus();
                        rowData[8] = codProdus;
                        rowData[9] = um;
                        rowData[10] = cantIesita;
                        rowData[11] = pret;
                        rowData[12] = entry.getValIesitaAcz();
                        // IS_PROD is always false, and the plan, sector, source, category, chapter
                        // and article columns are always empty.
                        rowData[13] = false;

                        rowData[14] = "";
                        rowData[15] = "";
                        rowData[16] = "";
                        rowData[17] = "";
                        rowData[18] = "";
                        rowData[19] = "";


                        writer.addRecord(rowData);
                    }
                }
            }
            // Writing the file before committing means that a write failure rolls back the
            // registry numbers and mappings of this run.
            FileOutputStream fos = new FileOutputStream(filename);
            writer.write(fos);
            fos.close();
            ConnectionPool.getInstance().commit();
        }
        catch(Exception e)
        {
            Logger.logException("ExportSaga", e);
            try
            {
                ConnectionPool.getInstance().rollBack();
            }
            catch(SQLException ex)
            {
                Logger.logException("ExportSaga", e);
            }
            // The rollback has already run when this is thrown. The finally block releases the
            // connection afterwards.
            throw new IOException(e);
        }
        finally
        {
            ConnectionPool.getInstance().releaseConnection();
        }
    }


    // Creates the mapping when missing; its external code becomes the new mapping id.
    private static ContaExportMapping getMappingForStockIdWithAdding(int idStoc, String stocName) throws SQLException {
        ContaExportMapping mapping = ContaLogic.getInstance().getWinmentorExportInterface().getContaExportMappingForIdStock(idStoc);
        // Inserts a mapping with an empty code, product id -1 and this stock id. It then reads the
        // identity of that insert from the same connection and stores it, as text, as the external
        // code. For example, identity 42 gives code "42". The loop ends only once the lookup
        // succeeds, so the method never returns null.
        while(mapping == null) {
            Logger.logInfo("ExportSaga", "Nu am gasit codul extern pentru stoc : "+stocName+", id "+idStoc);
            ContaLogic.getInstance().getWinmentorExportInterface().addContaExportMapping("",-1,idStoc);
            
            // The identity must be read right after the insert on the same pooled connection.
            // Another insert in between would yield the wrong id.
            int idMapping = ConnectionPool.getInstance().getIdentityLocal();
            ContaLogic.getInstance().getWinmentorExportInterface().updateMappingById(idMapping+"", idMapping);
            
            mapping = ContaLogic.getInstance().getWinmentorExportInterface().getContaExportMappingForIdStock(idStoc);
        }        
        return mapping;        
    }


    /**
     * Works like the stock variant, keyed by product id: the new mapping gets this product id and
     * -1 for the stock, and its code becomes its own identity.
     */
    private static ContaExportMapping getMappingForProductIdWithAdding(int idProduct, String productName) throws SQLException {
        ContaExportMapping mapping = ContaLogic.getInstance().getWinmentorExportInterface().getContaExportMappingForIdProduct(idProduct);
        while(mapping == null) {
            Logger.logInfo("ExportSaga", "Nu am gasit codul extern pentru product : "+productName+", id "+idProduct);
            ContaLogic.getInstance().getWinmentorExportInterface().addContaExportMapping("",idProduct,-1);
            
            int idMapping = ConnectionPool.getInstance().getIdentityLocal();
            ContaLogic.getInstance().getWinmentorExportInterface().updateMappingById(idMapping+"", idMapping);
            
            mapping = ContaLogic.getInstance().getWinmentorExportInterface().getContaExportMappingForIdProduct(idProduct);
        }        
        return mapping;        
    }
    
    /**
     * Builds the XML text for one supplier invoice. It goes from invoice to NIR to NIR entries and
     * fills the invoice template, then appends one filled line template per entry. It returns null
     * after rolling back when a mapping is missing. In the shown code the helper never returns
     * null, so that branch is not reached.
     */
    private static String exportSigleNir(Vector<Client> clientTvaLaIncasare, FacturiEntry facturiEntry, ContaLogic logic,boolean tvaLaIncasareEnabled) throws SQLException, IOException {

        // Templates are read from a conf directory under the current working directory. A missing
        // file surfaces as an exception from FileUtils.
        String singleFacturaTemplateFile = FileUtils.getCurrentDir() + File.separator + "conf" + File.separator + "saga_factura_template.XML";
        String contentFacturaCurenta = FileUtils.readFileToString(singleFacturaTemplateFile);

        // The NIR is found through the invoice, and its full entries supply the lines.
        Factura f = logic.getFacturaById(facturiEntry.getIdFactura());
        Nir n = logic.getNirByFacturaId(f.getId());
        Vector<NirEntryFull> newData = logic.getDataForNirNoCommit(n.getId());

        int idFurnizor = f.getIdFurnizor();
        // The supplier must be a ClientPersJuridica or the cast fails.
        ClientPersJuridica cpj = (ClientPersJuridica)ClientLogic.getInstance().getClientByIdNoCommit(idFurnizor);
        // Membership in the cash-basis TVA group is decided by the Client list's contains, so it
        // depends on how Client defines equality.
        boolean partenerCuTvaLaIncasare = clientTvaLaIncasare.contains(cpj);

        // Free-text values are XML-escaped, while CUI, J, IBAN and the invoice number are inserted
        // without escaping.
        contentFacturaCurenta = contentFacturaCurenta.replace("%%furnizornume%%", TextUtils.escapeForXML(cpj.toString().toUpperCase()));
        contentFacturaCurenta = contentFacturaCurenta.replace("%%furnizorcif%%", cpj.getCui().toUpperCase());
        contentFacturaCurenta = contentFacturaCurenta.replace("%%furnizorJ%%", cpj.getJ().toUpperCase());
        contentFacturaCurenta = contentFacturaCurenta.replace("%%furnizorcapital%%", "");
        contentFacturaCurenta = contentFacturaCurenta.replace("%%furnizoradresa%%", TextUtils.escapeForXML(cpj.getAddressAsString().toUpperCase()));
        contentFacturaCurenta = contentFacturaCurenta.replace("%%furnizorbanca%%", TextUtils.escapeForXML(cpj.getBank().toUpperCase()));
        contentFacturaCurenta = contentFacturaCurenta.replace("%%furnizoriban%%", cpj.getBankIban().toUpperCase());
        contentFacturaCurenta = contentFacturaCurenta.replace("%%furnizorinformatii%%", TextUtils.escapeForXML(""));

        // The buyer placeholders are always blanked, and no data is filled in for them.
        contentFacturaCurenta = contentFacturaCurenta.replace("%%clientnume%%", TextUtils.escapeForXML(""));
        contentFacturaCurenta = contentFacturaCurenta.replace("%%clientcif%%", "");
        contentFacturaCurenta = contentFacturaCurenta.replace("%%clientJ%%", "");
        contentFacturaCurenta = contentFacturaCurenta.replace("%%clientcapital%%", "");
        contentFacturaCurenta = contentFacturaCurenta.replace("%%clientadresa%%", TextUtils.escapeForXML(""));
        contentFacturaCurenta = contentFacturaCurenta.replace("%%clientbanca%%", TextUtils.escapeForXML(""));
        contentFacturaCurenta = contentFacturaCurenta.replace("%%clientiban%%", "");
        contentFacturaCurenta = contentFacturaCurenta.replace("%%clientinformatii%%", TextUtils.escapeForXML(""));

        // The invoice number placeholder receives the uppercased serie from getSerieFactura.
        contentFacturaCurenta = contentFacturaCurenta.replace("%%facturanumar%%", f.getSerieFactura().toUpperCase());
        contentFacturaCurenta = contentFacturaCurenta.replace("%%facturadata%%", Formatters.DOTTED_DATE_FORMAT_RO.format(f.getDateadd()));
        contentFacturaCurenta = contentFacturaCurenta.replace("%%facturascadenta%%", Formatters.DOTTED_DATE_FORMAT_RO.format(f.getDataScadenta()));
        contentFacturaCurenta = contentFacturaCurenta.replace("%%facturataxareinversa%%", "NU");
        // The answer is "NU" only when the supplier is outside the group and the global setting is
        // off. For example, a group member with the setting off still gets "DA".
        contentFacturaCurenta = contentFacturaCurenta.replace("%%facturatvaincasare%%", (!partenerCuTvaLaIncasare && !tvaLaIncasareEnabled) ? "NU" : "DA");
        contentFacturaCurenta = contentFacturaCurenta.replace("%%facturainformatii%%", "");
        contentFacturaCurenta = contentFacturaCurenta.replace("%%facturamoneda%%", "RON");
        // Reverse charge is always "NU", the currency always "RON" and the weight always "0.000".
        contentFacturaCurenta = contentFacturaCurenta.replace("%%facturagreutate%%", "0.000");


        // The line XML is gathered into items, and j numbers the lines from 1 in NIR entry order.
        String items = "";
        int j = 1;
        for (NirEntryFull nirEntryFull : newData) {

            ContaExportMapping mapping = getMappingForStockIdWithAdding(nirEntryFull.getIngredientId(),nirEntryFull.getDenumireProdus());
            if(mapping == null) {
                ConnectionPool.getInstance().rollBack();
                return null;
            }
            

            double qty = nirEntryFull.getCant();

            double ppuc = nirEntryFull.getPpuc();
            // The line template is read again from disk for every entry.
            String itemTemplate = FileUtils.getCurrentDir() + File.separator + "conf" + File.separator + "saga_factura_template_line.XML";
            String item = FileUtils.readFileToString(itemTemplate);
            item = item.replace("%%nr%%", j + "");
            int idMagazie = nirEntryFull.getIdMagazie();
            Magazie magazie = StockLogic.getInstance().getMagazieByIdNoCommit(idMagazie);
            String gestiune = magazie.getLabel();

            // When the warehouse has a valid raw-material account, that account replaces the label
            // as the gestiune value.
            String cod = magazie.getContMateriiPrime();
            if (Validators.correctString(cod))
                gestiune = cod;

            String codExtern = mapping.getExternalCode();
            codExtern = Utils.getStringMaxSize(8, codExtern, '0', true);

            item = item.replace("%%gestiune%%", TextUtils.escapeForXML(gestiune.toUpperCase()));
            item = item.replace("%%denumire%%", TextUtils.escapeForXML(nirEntryFull.getDenumireProdus().toUpperCase()));
            // The same formatted stock code fills both article-code placeholders.
            item = item.replace("%%codarticolf%%", TextUtils.escapeForXML(codExtern));
            item = item.replace("%%codarticolc%%", TextUtils.escapeForXML(codExtern));
            item = item.replace("%%codbare%%", TextUtils.escapeForXML(""));
            item = item.replace("%%suplimentare%%", TextUtils.escapeForXML(""));

            item = item.replace("%%um%%", TextUtils.escapeForXML(nirEntryFull.getUm()));
            // Quantity keeps 3 decimals, and prices, values and TVA keep 2.
            item = item.replace("%%cantitate%%", Utils.getString3Decimals(qty));
            item = item.replace("%%pretftva%%", Utils.getString2Decimals(ppuc));
            item = item.replace("%%valoareftva%%", Utils.getString2Decimals(nirEntryFull.getValoareCumparare()));
            item = item.replace("%%tva%%", Utils.getString2Decimals(nirEntryFull.getTvaFurnizorTotal()));


            int idTva = nirEntryFull.getIdTva();
            Tva tva = TvaLogic.getInstance().getTvaByIdNoCommit(idTva);

            // The cota is rounded to 2 decimals, scaled to a percentage and printed with no
            // decimals. For example, 0.19 gives 19.
            double number = FloatUtils.roundDouble(tva.getCota(), 2);
            number = number * 100;
            item = item.replace("%%proctva%%", Utils.getStringXDecimals(number, 0));

            items += item;
            j++;
        }

        // The summary totals come from the invoice record, not from the sum of the lines.
        contentFacturaCurenta = contentFacturaCurenta.replace("%%sumarvaloare%%", Utils.getString2Decimals(f.getTotal()));
        contentFacturaCurenta = contentFacturaCurenta.replace("%%sumartva%%", Utils.getString2Decimals(f.getTotalTva()));
        contentFacturaCurenta = contentFacturaCurenta.replace("%%sumartotal%%", Utils.getString2Decimals(f.getTotalGeneral()));

        // The lines are inserted last, into the header-filled text, so that the header
        // replacements above cannot act on the line XML.
        contentFacturaCurenta = contentFacturaCurenta.replace("%%lines%%", items);
        return contentFacturaCurenta;
    }

    /**
     * Exports the supplier invoices of each day of the period as one XML file per day, committing
     * after each day. It returns false on any failure. The files and commits of earlier days stay
     * in place.
     */
    public static boolean exportNiruri(String exportDir, Date start, Date stop) {
        try
        {
            // The partners in the cash-basis TVA group and the global setting together decide each
            // invoice's TVA-on-collection flag.
            Vector<Client> clientTvaLaIncasare = ClientLogic.getInstance().getPartnersInGroupNoCommit("pers_juridice_groups_tvaincasare", -1);
            boolean tvaLaIncasareEnabled = Config.getInstance().getBooleanNoCommit("contaTvaLaIncasareEnabled");
            // The company's own CUI becomes part of every file name.
            String cuiNoi = Config.getInstance().getStringNoCommit("cui");

            Vector<Date> zile = DateUtils.getDaysInPerioada(start, stop);
            String facturiMultipleTemplateFile = FileUtils.getCurrentDir() + File.separator + "conf" + File.separator + "saga_facturi_multiple_template.XML";
            // The wrapper template is read once and reused for every day.
            String content = FileUtils.readFileToString(facturiMultipleTemplateFile);

            for (Date date : zile) {

                Hashtable criteria = new Hashtable();

                Date startDay = DateUtils.getStartOfDay(date);
                Date endDay = DateUtils.getEndOfDay(date);

                criteria.put(Constants.START_KEY, startDay);
                criteria.put(Constants.STOP_KEY, endDay);
                criteria.put("facturi_furnizor_key", -1);

                ContaLogic logic = ContaLogic.getInstance();
                // Only supplier invoices of the current day are selected.
                Vector<FacturiEntry> facturi = logic.getFacturiNoCommit(criteria, 2);

                // A day with no invoices writes no file, but the commit below still runs.
                if (facturi.size() > 0) {
                    StringBuffer facturiContent = new StringBuffer();
                    for (FacturiEntry facturiEntry : facturi) {

                        String contentFacturaCurenta = exportSigleNir(clientTvaLaIncasare, facturiEntry, logic, tvaLaIncasareEnabled);


                        // A null invoice stops the whole export. The finally block still releases
                        // the connection, but nothing of this day is written or committed.
                        if (contentFacturaCurenta != null) {
                            // Three line breaks on each side separate the invoices inside the
                            // wrapper.
                            facturiContent.append("\n\n\n");
                            facturiContent.append(contentFacturaCurenta);
                            facturiContent.append("\n\n\n");
                        }
                        else
                            return false;
                    }


                    // replace accepts the StringBuffer as a CharSequence and fills every
                    // occurrence of the placeholder.
                    String dailyContent = content.replace("%%facturi%%", facturiContent);
                    // The name is F_, the CUI, the current export time and the day. Each run
                    // therefore gets new names, for example one file per day of a three-day
                    // period.
                    String nirFIle = exportDir + File.separator + "F_" + cuiNoi + "_" + Formatters.SAGA_EXPORTTIME_FORMAT.format(new Date()) + "_" + Formatters.DATE_FORMAT_RO.format(date) + ".xml";
                    FileUtils.writeTextToFile(nirFIle, dailyContent.toString());
                }
                
                // Per-day commits keep the mappings created for finished days even when a later
                // day fails.
                ConnectionPool.getInstance().commit();
            }



        }
        catch (Exception e)
        {
            Logger.logException("ExportSaga",e);
            try
            {
                ConnectionPool.getInstance().rollBack();
                return false;
            }
            catch(SQLException e1)
            {
                Logger.logException("ExportSaga",e);
                return false;
            }
        }
        finally
        {
            // Runs on every path, including the early false returns.
            ConnectionPool.getInstance().releaseConnection();
        }
        return true;
    }
}
