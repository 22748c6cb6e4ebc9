/*
 * Produces DBF files from three kinds of accounting data: partners, outgoing invoice lines and
 * incoming NIR entries, each written by a DBFWriter whose columns come from a field enum in
 * declaration order. exportClients first reads a user-chosen XLS through ClientImportListener,
 * which fills the name, VAT-payer and starting-sequence maps that then drive client filtering and
 * code numbering. All three exports share resolvePartnerCodes, which gives each partner a stored
 * code and analytic number from SequenceService and SyncRegistry. The warned maps live on the
 * single instance, so a configuration problem is reported once per name. Each export reads a file
 * id from "sagaexport_filename_id" before writing and stores it back only after the file is
 * written.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import jxl.read.biff.BiffException;

import lombok.SneakyThrows;

import net.andreinc.aleph.AlephFormatter;

import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.contabilitate.export.saganew.SAGAEXPORT_PARTNER_SEQUENCE;
import ro.ixsanix.contabilitate.export.saganew.SAGA_FURNIZORI_FIELDS;
import ro.ixsanix.contabilitate.export.saganew.SAGA_IESIRE_FIELDS;
import ro.ixsanix.contabilitate.export.saganew.SAGA_INTRARI_FIELDS;
import ro.ixsanix.contabilitate.export.uipath.FacturaEmisaTipDocument;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.ProductSyncResourceType;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.TIP_STOCK_DEVER;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.dbf.DBFException;
import ro.ixsanix.utils.dbf.DBFField;
import ro.ixsanix.utils.dbf.DBFWriter;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

/**
 * SagaExport manager
 */
public final class SagaExport implements SagaExportSource {

    /**
     * Created lazily by getInstance; because the warned maps are instance fields, their contents
     * persist across every export run in the process.
     */
    private static SagaExport instance;

    /**
     * SagaExport constructor.
     */
    private SagaExport() {
    }

    /**
     * Singleton pattern getInstance method
     */
    public static synchronized SagaExport getInstance() {
        if (instance == null) {
            instance = new SagaExport();
        }

        return instance;
    }

    @SneakyThrows
    public final Vector<String> exportClients(String export_path, Date start, Date stop, List<Integer> idsClienti, Set<String> cuis, Component toActFrom, SagaExportSource instance, SAGAEXPORT_PARTNER_SEQUENCE CLIENT_CODE_SEQUENCE, SAGAEXPORT_PARTNER_SEQUENCE CLIENT_ANALITIC_SEQUENCE) {
        Vector<String> errors = new Vector<String>();
        // Members of this cached group are the clients exported with the VAT-payer flag set;
        // membership is tested by object identity or equality inside the Vector.
        Vector pstva = (Vector) ObjectCache.getInstance().get(CacheKey.GROUP_MEMBERS, "pers_juridice_groups_platitor_tva");
        // These three maps start empty and are filled only by ClientImportListener while the XLS
        // is read; the filter and the starting numbers below depend on them.
        Map<String,String> cuiToName = new HashMap<>();
        Map<String,Boolean> cuiToIsPlatitorTva = new HashMap<>();
        Map<SAGAEXPORT_PARTNER_SEQUENCE, Integer> EXISTING_SEQUENCES = new HashMap<>();

        String fileName;

        // A null or invalid path from the dialog cancels the export before any sequence value is
        // taken or any file is touched.
        if (Validators.correctString(fileName = FileDialogs.chooseFile(toActFrom, "Alegeti fisierul de " + instance.getTableName() + " exportat din saga, in format XLS (nu XLSX, nu DBF !!) ", "xls"))) {
            try {
                File f = new File(fileName);
                final String CLIENT_ANALITIC_PREFIX = instance.getAccountPrefix();
                // The listener receives this instance plus the prefix and both sequence keys, so
                // it can record the highest existing code and analytic values per sequence.
                XlsReader.read(f, new ClientImportListener(this, CLIENT_ANALITIC_PREFIX, cuiToName, cuiToIsPlatitorTva, EXISTING_SEQUENCES, CLIENT_ANALITIC_SEQUENCE, CLIENT_CODE_SEQUENCE));
            } catch (IOException | BiffException e) {
                // A read failure returns at once, leaving the output folder and the file-id
                // sequence untouched.
                e.printStackTrace();
                errors.add("Fisier clienti ilizibil, anulez operatia");
                return errors;
            }
        } else {
            errors.add("Fisier clienti inexistent, anulez operatia");
            return errors;
        }

        // These starts are whatever the client import listener recorded while reading the XLS; the
        // sequences are unboxed from the map, so if the read left no entry for a
        // sequence, the unboxing fails here.
        int CLIENT_COD_START = EXISTING_SEQUENCES.get(CLIENT_CODE_SEQUENCE);
        // These starts act as floors: resolvePartnerCodes forces newly allocated numbers above
        // them, so codes never collide with ones already present in the XLS.
        int CLIENT_ANALITIC_START = EXISTING_SEQUENCES.get(CLIENT_ANALITIC_SEQUENCE);

        // The id is read with the flag false and written back with setValue only after the DBF is
        // saved; a run that stops earlier therefore does not store it.
        int fileId = SequenceService.getInstance().nextValue("sagaexport_filename_id", "sagaexport_filename_id", false);
        // The pattern's start, stop and unique placeholders are filled here; with this class's own
        // pattern and id 7 the result is Furnizori_, the two formatted dates and 7, joined by
        // underscores, ending in .DBF.
        String filename = AlephFormatter.str(instance.getFileNamePattern()).
                arg("start", Formatters.DATE_FORMAT_RO.format(start)).
                arg("stop", Formatters.DATE_FORMAT_RO.format(stop)).
                arg("unique", fileId)
                .fmt();


        File folder = new File(export_path);
        // Missing parent folders are created; the boolean result is ignored, so an existing folder
        // is not an error.
        folder.mkdirs();
        String full_filename = export_path + File.separator + filename;

        DBFWriter dbW = instance.createFurnizoriTable();
        // One map is reused for every partner; fillFurnizor writes the same six keys each time, so
        // each record overwrites the previous partner's values for those keys.
        Map<Object,Object> row = new HashMap<>();

        // The filter is built from the XLS maps, so which clients qualify depends on what the
        // listener recorded.
        ClientFilter clientFilter = new ClientFilterImpl(cuiToIsPlatitorTva, cuiToName);

        // Shared by both loops below so that a cui already written is skipped; exportPartner adds
        // to it only after a record is actually added.
        Set<String> exportedCuis = new HashSet<>();
        for (Integer id_client : idsClienti) {
            Client client = (Client) ObjectCache.getInstance().get(CacheKey.CLIENT, id_client);
            if (clientFilter.accept(client)) {
                // Accepted clients that are not ClientPersJuridica are skipped here, so natural
                // persons never reach the partner table.
                if (client instanceof ClientPersJuridica) {
                    ClientPersJuridica clientpj = (ClientPersJuridica) client;
                    // The normalized cui is both the duplicate key and the lookup key for the
                    // country and for resolvePartnerCodes.
                    String cui = StringTools.normalizeCui(clientpj.getCui());
                    String name = clientpj.getCompanyName();
                    String tara = (String) ObjectCache.getInstance().lookup(CacheKey.COUNTRY, cui);
                    boolean vatPayer = pstva.contains(clientpj);
                    exportPartner(cui, name, exportedCuis, instance, CLIENT_CODE_SEQUENCE, CLIENT_ANALITIC_SEQUENCE, row, dbW, vatPayer, CLIENT_COD_START, CLIENT_ANALITIC_START, tara);
                }
            }
        }

        // Extra cui values use the cui itself as the name, are flagged as VAT payers and get
        // country "RO"; the duplicate check compares raw strings, so one matches an earlier client
        // only when it equals that client's normalized cui.
        for (String cui : cuis) {
            exportPartner(cui, cui, exportedCuis, instance, CLIENT_CODE_SEQUENCE, CLIENT_ANALITIC_SEQUENCE, row, dbW, true, CLIENT_COD_START, CLIENT_ANALITIC_START, "RO");
        }

        // Only when the vector is empty is the file written and the file id stored.
        if (errors.size() == 0) {
            FileOutputStream fileOutStream;
            fileOutStream = new FileOutputStream(full_filename);
            dbW.write(fileOutStream);
            fileOutStream.close();
            SequenceService.getInstance().setValue("sagaexport_filename_id", "sagaexport_filename_id", true, fileId);
        }

        return errors;
    }

    /**
     * Returns true only when a record was added. It returns false for a cui already exported, or
     * when resolvePartnerCodes returns an empty map because no cached ClientPersJuridica has that
     * cui. The client code and analytic keys are used, with the XLS-derived starts as floors.
     */
    private static boolean exportPartner(String cui, String name, Set<String> exportedCuis, SagaExportSource instance, SAGAEXPORT_PARTNER_SEQUENCE CLIENT_CODE_SEQUENCE, SAGAEXPORT_PARTNER_SEQUENCE CLIENT_ANALITIC_SEQUENCE, Map<Object,Object> row, DBFWriter dbW, boolean vatPayer, int clientCodStart, int clientAnaliticStart, String tara) throws SQLException, DBFException {
        if (exportedCuis.contains(cui)) {
            return false;
        }
        final Map<SAGAEXPORT_PARTNER_SEQUENCE, String> funizorCodes = resolvePartnerCodes(cui, clientCodStart, clientAnaliticStart, "sagaexport_client_cod", "sagaexport_client_analitic", CLIENT_CODE_SEQUENCE, CLIENT_ANALITIC_SEQUENCE);
        // An empty map means the cui matched no cached client, so no record is written and the cui
        // stays unmarked for later attempts.
        if (funizorCodes.size() > 0) {
            instance.fillFurnizor(row, funizorCodes, CLIENT_CODE_SEQUENCE, CLIENT_ANALITIC_SEQUENCE, cui, name, vatPayer, tara);
            final Object[] fur_row = instance.furnizorRow(row);
            dbW.addRecord(fur_row);
            exportedCuis.add(cui);
            return true;
        }
        return false;
    }

    /**
     * Writes one record per invoice line. Unlike the other two exports, the file is written and
     * the file id stored even when errors were collected, so the vector reports problems alongside
     * a written file.
     */
    @SneakyThrows
    public final Vector<String> exportIesiri(List<IesireInvoice> invoicesIesiri, Date start, Date stop, String export_path) {
        Vector<String> errors = new Vector<String>();
        final int fileId = SequenceService.getInstance().nextValue("sagaexport_filename_id", "sagaexport_filename_id", false);
        // The name pattern is fixed here and not taken from the SagaExportSource, unlike the
        // partner export.
        final String fileName = AlephFormatter.str("IE_#{start}_#{stop}_#{unique}.DBF").
                arg("start", Formatters.DATE_FORMAT_RO.format(start)).
                arg("stop", Formatters.DATE_FORMAT_RO.format(stop)).
                arg("unique", fileId)
                .fmt();


        final File folder = new File(export_path);
        folder.mkdirs();
        final String full_filename = export_path + File.separator + fileName;

        // Clients in this group get TVAI 1; invoices of other clients get 0.
        final Vector pstva = (Vector) ClientGroups.getInstance().getMembers("pers_juridice_groups_tvaincasare", -1);

        final DBFWriter dbW = createIesiriTable();
        for (IesireInvoice invoice : invoicesIesiri) {
            for (IesireLine iesireLine : invoice.lines) {
                // A fresh map per line keeps values from one line out of the next; fields left
                // unset are filled with type defaults by iesireRow.
                final Map<SAGA_IESIRE_FIELDS, Object> row = new HashMap<>();

                row.put(SAGA_IESIRE_FIELDS.NR_IESIRE, invoice.number);
                row.put(SAGA_IESIRE_FIELDS.DATA, invoice.date);
                row.put(SAGA_IESIRE_FIELDS.SCADENT, invoice.dueDate);
                final FacturaEmisaTipDocument docType = invoice.docType;
                row.put(SAGA_IESIRE_FIELDS.TIP, docType.getCod());


                // TVAI is set only for the two invoice types and only when the client resolves;
                // other document types, or a missing client, leave TVAI to iesireRow's default.
                // The line is still exported after an error is added.
                switch (docType) {
                    case FACTURA_FARA_BON_FISCAL:
                    case FACTURA_CU_BON_FISCAL:
                        int idClient = invoice.clientId;
                        if (idClient > 0) {
                            final Client client = (Client) ObjectCache.getInstance().get(CacheKey.CLIENT, idClient);
                            if (client != null) {
                                final boolean is_vat_payer = pstva.contains(client);
                                double tva = is_vat_payer ? 1d : 0d;
                                row.put(SAGA_IESIRE_FIELDS.TVAI, tva);
                            } else {
                                errors.add("ExportSagaNew: Nu am gasit clientul cu id-ul " + idClient);
                            }
                        } else {
                            errors.add("ExportSagaNew: Pentru factura " + invoice.number + " nu exista un client asociat ");
                        }
                        break;
                }

                // Invoice and receipt-with-cui types take the partner code of the invoice cui. All
                // other types use the location's client code, falling back to the global generic
                // code.
                switch (docType) {
                    case BON_FISCAL_CU_CUI:
                    case FACTURA_CU_BON_FISCAL:
                    case FACTURA_FARA_BON_FISCAL:
                        String cui = invoice.cui;
                        // The starts are 0 here, so a newly allocated number is only bumped when
                        // the sequence returns 0 or less, and then becomes 1. An unknown cui
                        // yields an empty map, and COD stays unset.
                        final Map<SAGAEXPORT_PARTNER_SEQUENCE, String> clientCodes = resolvePartnerCodes(cui, 0, 0, "sagaexport_client_cod", "sagaexport_client_analitic", SAGAEXPORT_PARTNER_SEQUENCE.CLIENT_CODE_SEQUENCE, SAGAEXPORT_PARTNER_SEQUENCE.CLIENT_ANALITIC_SEQUENCE);
                        String cod = clientCodes.get(SAGAEXPORT_PARTNER_SEQUENCE.CLIENT_CODE_SEQUENCE);
                        row.put(SAGA_IESIRE_FIELDS.COD, cod);
                        break;
                    default:
                        // When neither the location nor the global config has a code, an error is
                        // added but the row keeps the location value, which iesireRow replaces
                        // with a default if it is null.
                        String codClientConfig = invoice.location.clientCode;
                        if (!Validators.correctString(codClientConfig)) {
                            final String genericConfig = AppConfig.getInstance().genericClientCode;
                            if (!Validators.correctString(genericConfig)) {
                                errors.add("ExportSagaNew : Cod client generic neconfigurat nici pe locatie ( " + invoice.location.name + " ) nici global . vezi config contaSagaExportIesiriCodClientGeneric");
                            } else {
                                codClientConfig = genericConfig;
                            }
                        }
                        row.put(SAGA_IESIRE_FIELDS.COD, codClientConfig);
                        break;
                }

                final int produsID = iesireLine.productId;
                final Product produs = (Product) ObjectCache.getInstance().get(CacheKey.PRODUCT, produsID);
                // The rate is rounded to two decimals, then scaled, then rounded again to remove
                // floating-point noise from the multiplication; for example vatRate 0.09 becomes
                // about 9.0, rounded to 9, then formatted with no decimals for the account suffix.
                final double productVat = Amounts.round(iesireLine.vatRate.doubleValue(), 2) * 100;
                final double tvaRate = Amounts.round(productVat, 0);
                final String cota_tva = NumberText.format((double) tvaRate, 0);
                String um = "buc";
                // The cached value is a stock id when positive; a positive value selects the
                // merchandise branch and is used to fetch the Stock, otherwise the product is
                // handled as a service or finished product.
                int isMarfa = (Integer) ObjectCache.getInstance().get(CacheKey.PRODUCT_STOCK, produs.getId());
                String finalAccount ;
                if (isMarfa > 0) {
                    /**
                     * produsul e o marfa ( are stoc )
                     */
                    final String patternAccount = "%%cont%%.%%codmagazie%%.%%cotatva%%";
                    final Stock stoc_real = (Stock) ObjectCache.getInstance().get(CacheKey.STOCK, isMarfa);
                    final int tipArticolId = stoc_real.getIdTipArticol();
                    TipArticolConfig tipArticolConfig = (TipArticolConfig) ObjectCache.getInstance().get(CacheKey.ARTICLE_TYPE, tipArticolId);
                    final String realAccount = tipArticolConfig.debitAccount;
                    checkDebitAccount(errors, tipArticolConfig);
                    checkStockTypes(errors, tipArticolConfig, new TIP_STOCK_DEVER[]{TIP_STOCK_DEVER.MARFA}, stoc_real.getLabel());
                    final String partialAccount = patternAccount.replace("%%cotatva%%", cota_tva);
                    // A null debit account becomes an empty segment and is logged, so the example
                    // above would become .1.19; checkDebitAccount has already added an error for
                    // it once.
                    final String safeAccount = realAccount != null ? realAccount : "";
                    if (realAccount == null) {
                        Logger.logError(this, "Cont debit null pt produsul " + stoc_real + " tip articol " + tipArticolConfig.name);
                    }
                    finalAccount = partialAccount.replace("%%cont%%", safeAccount);
                    final int unitID = stoc_real.getIdUnit();
                    UnitOfMeasure uom = (UnitOfMeasure) ObjectCache.getInstance().get(CacheKey.UNIT, unitID);
                    // The unit name from the stock replaces the "buc" default; lines without stock
                    // keep "buc".
                    um = uom.name;
                } else {
                    // Non-stock lines have no rate segment and take their article type from the
                    // product instead of a stock; only SERVICIU or PRODUS_FINIT article types pass
                    // checkStockTypes.
                    final String patternAccount = "%%cont%%.%%codmagazie%%";

                    final int ptid = (Integer) ObjectCache.getInstance().get(CacheKey.PRODUCT_ARTICLE_TYPE, produsID);
                    final TipArticolConfig tipArticolConfig = (TipArticolConfig) ObjectCache.getInstance().get(CacheKey.ARTICLE_TYPE, ptid);
                    final String accountWithContabilitatePrefix = tipArticolConfig.debitAccount;
                    checkDebitAccount(errors, tipArticolConfig);
                    checkStockTypes(errors, tipArticolConfig, new TIP_STOCK_DEVER[]{TIP_STOCK_DEVER.SERVICIU, TIP_STOCK_DEVER.PRODUS_FINIT}, produs.getName());


                    finalAccount = patternAccount.replace("%%cont%%", accountWithContabilitatePrefix != null ? accountWithContabilitatePrefix : "");
                }

                final String magazieLabel;
                final int idMagazie = iesireLine.warehouseId;

                // A positive warehouse id picks the goods or raw-materials account to match the
                // branch above and sets GRUPA from the warehouse's sales group. Otherwise the
                // global default warehouse code is used and GRUPA stays unset.
                if (idMagazie > 0) {//asta chebie sa clarifce cautand magazie , ca daca nu are id-ul din stock se presupune ca are id setat magazia de servicii
                    final Magazie magazie = (Magazie) ObjectCache.getInstance().get(CacheKey.WAREHOUSE, idMagazie);
                    if (isMarfa > 0) {
                        checkMarfuriAccount(errors, magazie);
                        magazieLabel = magazie.goodsAccount;
                    } else {
                        checkMateriiAccount(errors, magazie);
                        magazieLabel = magazie.rawMaterialsAccount;
                    }
                    row.put(SAGA_IESIRE_FIELDS.GRUPA, magazie.salesGroup);
                } else {
                    magazieLabel = AppConfig.getInstance().defaultWarehouseCode;
                }
                // A null warehouse label becomes an empty segment, so the account ends with a dot
                // or has an empty middle part rather than keeping the placeholder.
                finalAccount = finalAccount.replace("%%codmagazie%%", magazieLabel != null ? magazieLabel : "");
                row.put(SAGA_IESIRE_FIELDS.CONT, finalAccount);


                // The product name is uppercased before sanitizing.
                row.put(SAGA_IESIRE_FIELDS.DEN_ART, TextSanitizer.sanitize(produs.getName().toUpperCase()));
                row.put(SAGA_IESIRE_FIELDS.UM, TextSanitizer.sanitize(um));
                row.put(SAGA_IESIRE_FIELDS.CANTITATE, iesireLine.quantity);
                row.put(SAGA_IESIRE_FIELDS.DEN_TIP, "NEDEFINIT");

                row.put(SAGA_IESIRE_FIELDS.TVA_ART, tvaRate);

                final double linieTva = iesireLine.totalWithVat.doubleValue();
                final double linieNir = iesireLine.vatRate.doubleValue();
                // VALOARE is the gross line total with the rate removed by Amounts.excludeVat; TVA
                // is the remainder rounded to two decimals, so if VALOARE came back as 100 for a
                // gross of 119, TVA would be 19.00.
                final double valoare = Amounts.excludeVat(linieTva, linieNir);
                row.put(SAGA_IESIRE_FIELDS.VALOARE, valoare);
                final double tva = Amounts.roundTo((linieTva - valoare), 2);
                row.put(SAGA_IESIRE_FIELDS.TVA, tva);

                final Object[] intrari_row = iesireRow(row);
                dbW.addRecord(intrari_row);
            }
        }
        // The file is written unconditionally at this point, and the file id is stored with the
        // flag true afterwards.
        FileOutputStream fileOutStream;
        fileOutStream = new FileOutputStream(full_filename);
        dbW.write(fileOutStream);
        fileOutStream.close();
        SequenceService.getInstance().setValue("sagaexport_filename_id", "sagaexport_filename_id", true, fileId);

        return errors;
    }

    /**
     * Builds one DBF field per SAGA_IESIRE_FIELDS constant in declaration order, named after the
     * constant. Two field types get a length, one of them also a decimal count; any other type
     * gets neither.
     */
    private static DBFWriter createIesiriTable() throws DBFException {
        List<DBFField> rows = new ArrayList<>();

        for (SAGA_IESIRE_FIELDS this_field : SAGA_IESIRE_FIELDS.values()) {
            DBFField f = new DBFField();
            f.setDataType(this_field.fieldType);
            f.setName(this_field.name());
            switch (this_field.fieldType) {
                case 67:
                    f.setFieldLength(this_field.fieldLength);
                    break;
                case 78:
                    f.setFieldLength(this_field.fieldLength);
                    f.setDecimalCount(this_field.decimalsCount);
                    break;
            }
            rows.add(f);
        }
        final DBFWriter dbW = new DBFWriter();
        dbW.setFields(toFieldArray(rows));
        return dbW;
    }

    /**
     * Copies the list into an array in the same order, preserving the column order that the row
     * builders rely on.
     */
    private static DBFField[] toFieldArray(List<DBFField> dbrows) {
        final DBFField[] dbfRows = new DBFField[dbrows.size()];
        for (int i = 0; i < dbrows.size(); i++) {
            dbfRows[i] = dbrows.get(i);
        }
        return dbfRows;
    }

    /**
     * Walks the enum in the same order as createIesiriTable, so each value lands in its column. A
     * missing value becomes an empty string or 0d depending on the field type, and any other field
     * type adds nothing.
     */
    private static Object[] iesireRow(Map<SAGA_IESIRE_FIELDS, Object> row) {
        List<Object> vals = new ArrayList<>();
        for (SAGA_IESIRE_FIELDS field : SAGA_IESIRE_FIELDS.values()) {
            if (row.get(field) != null) {
                vals.add(row.get(field));
            } else {
                switch (field.getFieldType()) {
                    case 67:
                        vals.add("");
                        break;
                    case 78:
                        vals.add(0d);
                        break;
                }
            }
        }
        return vals.toArray();
    }

    /**
     * These maps remember which names have already produced a message, so each missing debit account
     * is reported once per instance, even across several exports; the credit map is cleared at the
     * start of each entry export.
     */
    private Map<String,String> creditWarned = new HashMap<>();
    private Map<String,String> debitWarned = new HashMap<>();

    @SneakyThrows
    public final Vector<String> exportIntrari(Date start, Date stop, String export_path, List<Factura> exportedInvoices) {
        final Vector<String> errors = new Vector<String>();
        // Only the credit map is reset, so a missing credit account is reported again on each run
        // while the other warned maps keep their earlier entries.
        creditWarned.clear();
        final int fileId = SequenceService.getInstance().nextValue("sagaexport_filename_id", "sagaexport_filename_id", false);
        final String filename = AlephFormatter.str("IN_#{start}_#{stop}_#{unique}.DBF").
                arg("start", Formatters.DATE_FORMAT_RO.format(start)).
                arg("stop", Formatters.DATE_FORMAT_RO.format(stop)).
                arg("unique", fileId)
                .fmt();


        File folder = new File(export_path);
        folder.mkdirs();
        String full_filename = export_path + File.separator + filename;

        DBFWriter dbW = createIntrariTable();
        for (Factura invoice : exportedInvoices) {
            // The NIR is found through the invoice id; its entries are fetched further down.
            final Nir nir = (Nir) NirService.getInstance().findByInvoice(invoice.getId());
            final int idClient = invoice.getIdFurnizor();

            String labelClient;
            String cuiFurnizor = null;
            Client client = (Client) ObjectCache.getInstance().get(CacheKey.CLIENT, idClient);

            // Legal persons get a label and a cui; any other client is cast to ClientPersFizica
            // and labelled from the cache, and the cui stays null.
            if (client instanceof ClientPersJuridica) {
                labelClient = ClientNameUtils.label((ClientPersJuridica) client);
                cuiFurnizor = ((ClientPersJuridica) client).getCui();
            } else {
                labelClient = (String) ObjectCache.getInstance().get(CacheKey.PERSON_LABEL, (ClientPersFizica) client);
            }
            if (labelClient == null) {
                labelClient = "";
            }
            String tipFacturaString = "";
            final TipFactura tipFactura = NirService.getInstance().tipFactura(invoice.getTipFactura());
            // BonFiscal maps to "B" and BorderouAchizitii to "O"; every other type leaves TIP as
            // an empty string.
            switch (tipFactura) {
                case BonFiscal:
                    tipFacturaString = "B";
                    break;
                case BorderouAchizitii:
                    tipFacturaString = "O";
                    break;
                default:
                    break;
            }

            for (NirEntryFull e : NirService.getInstance().getEntries(nir.getId())) {
                final Map<SAGA_INTRARI_FIELDS, Object> row = new HashMap<>();
                int idMagazie = e.getIdMagazie();
                final Magazie magazie = (Magazie) ObjectCache.getInstance().get(CacheKey.WAREHOUSE, idMagazie);


                row.put(SAGA_INTRARI_FIELDS.NR_NIR, nir.getNumarNir());
                row.put(SAGA_INTRARI_FIELDS.NR_INTRARE, invoice.getSerieFactura());

                // Supplier codes are looked up by the supplier cui; a supplier without a cui is
                // looked up by its label, resolving only when it normalizes to a cached cui.
                final Map<SAGAEXPORT_PARTNER_SEQUENCE, String> furnizorCodes = resolvePartnerCodes(cuiFurnizor != null ? cuiFurnizor : labelClient, 0, 0, "sagaexport_furnizor_cod", "sagaexport_furnizor_analitic", SAGAEXPORT_PARTNER_SEQUENCE.FURNIZOR_CODE_SEQUENCE, SAGAEXPORT_PARTNER_SEQUENCE.FURNIZOR_ANALITIC_SEQUENCE);
                row.put(SAGA_INTRARI_FIELDS.COD, furnizorCodes.get(SAGAEXPORT_PARTNER_SEQUENCE.FURNIZOR_CODE_SEQUENCE));
                row.put(SAGA_INTRARI_FIELDS.DATA, invoice.getDateadd());
                row.put(SAGA_INTRARI_FIELDS.SCADENT, invoice.getDataScadenta());
                row.put(SAGA_INTRARI_FIELDS.TIP, tipFacturaString);
                // TVAI comes from a global setting, so every entry in the file shares the same
                // value regardless of the supplier.
                row.put(SAGA_INTRARI_FIELDS.TVAI, AppConfig.getInstance().vatOnCollection ? 1 : 0);


                row.put(SAGA_INTRARI_FIELDS.DEN_TIP, "NEDEFINIT");
                row.put(SAGA_INTRARI_FIELDS.UM, e.getUm());

                row.put(SAGA_INTRARI_FIELDS.CANTITATE, e.getCant());
                row.put(SAGA_INTRARI_FIELDS.VALOARE, e.getValoareCumparare());
                row.put(SAGA_INTRARI_FIELDS.TVA, e.getTvaFurnizorTotal());
                // GRUPA uses the warehouse's purchase group here, whereas the outgoing export uses
                // the sales group.
                row.put(SAGA_INTRARI_FIELDS.GRUPA, magazie.purchaseGroup);

                final int idTva = e.getIdTva();
                final TvaRate tvaRate = (TvaRate) ObjectCache.getInstance().get(CacheKey.VAT_RATE, idTva);
                // A stored rate of 0.09 scales to about 9.0 and rounds to the integer 9, which
                // feeds both TVA_ART and the account suffix.
                double cotaTva = Amounts.toDouble(tvaRate.rate) * 100;
                int cota = (int) Amounts.roundTo(cotaTva, 0);
                row.put(SAGA_INTRARI_FIELDS.TVA_ART, cota);

                final int stoc_id = e.getIngredientId();
                Stock stoc = (Stock) ObjectCache.getInstance().get(CacheKey.STOCK, stoc_id);
                final int tipArticolId = stoc.getIdTipArticol();
                TipArticolConfig tipArticolConfig = (TipArticolConfig) ObjectCache.getInstance().get(CacheKey.ARTICLE_TYPE, tipArticolId);

                final String accountAnalitic = tipArticolConfig.creditAccount;
                // A blank credit account is reported once per article-type name in this run; the
                // entry is still built and added to the writer.
                if (!Validators.correctString(accountAnalitic)) {
                    final String tipArticol = tipArticolConfig.name;
                    if (creditWarned.get(tipArticol) == null) {
                        errors.add("CONT CREDIT NECOMPLETAT PT TIP ARTICOL " + tipArticol);
                        creditWarned.put(tipArticol, "");
                    }
                }


                // With credit 371, goods account 1 and rate 9, merchandise gives 371.1.9; with
                // credit 301 and raw-materials account 2, other stock gives 301.2, without the
                // rate segment.
                final String accountPref = accountAnalitic + ".";
                String finalAccount;

                // The branch follows StockLogic's merchandise check, not the article type;
                // checkStockTypes then reports when the article type's stock type does not match
                // that branch.
                boolean asMarfa = StockLogic.getInstance().isMerchandise(stoc_id);

                if (asMarfa) {
                    checkMarfuriAccount(errors, magazie);
                    final String compositeAccount = accountPref + magazie.goodsAccount + "." + cota;
                    finalAccount = compositeAccount;
                    checkStockTypes(errors, tipArticolConfig, new TIP_STOCK_DEVER[]{TIP_STOCK_DEVER.MARFA}, stoc.getLabel());
                } else {
                    checkMateriiAccount(errors, magazie);
                    finalAccount = accountPref + magazie.rawMaterialsAccount;
                    checkStockTypes(errors, tipArticolConfig, new TIP_STOCK_DEVER[]{TIP_STOCK_DEVER.MATERIE_PRIMA}, stoc.getLabel());
                }

                row.put(SAGA_INTRARI_FIELDS.CONT, finalAccount);
                row.put(SAGA_INTRARI_FIELDS.PRET_VANZ, e.getPpuvtva());


                // Each entry is added to the writer regardless of errors; whether any of them
                // reaches disk is decided once, after all invoices.
                final Object[] intrari_row = intrariRow(row);
                dbW.addRecord(intrari_row);
            }
        }
        if (errors.size() == 0) {
            FileOutputStream fileOutStream;
            fileOutStream = new FileOutputStream(full_filename);
            dbW.write(fileOutStream);
            fileOutStream.close();
            SequenceService.getInstance().setValue("sagaexport_filename_id", "sagaexport_filename_id", true, fileId);
        }

        return errors;
    }

    /**
     * Same construction as createIesiriTable but over SAGA_INTRARI_FIELDS, so record order must
     * follow that enum's declaration order.
     */
    private static DBFWriter createIntrariTable() throws DBFException {
        List<DBFField> rows = new ArrayList<>();

        for (SAGA_INTRARI_FIELDS this_field : SAGA_INTRARI_FIELDS.values()) {
            DBFField f = new DBFField();
            f.setDataType(this_field.fieldType);
            f.setName(this_field.name());
            switch (this_field.fieldType) {
                case 67:
                    f.setFieldLength(this_field.fieldLength);
                    break;
                case 78:
                    f.setFieldLength(this_field.fieldLength);
                    f.setDecimalCount(this_field.decimalsCount);
                    break;
            }
            rows.add(f);
        }
        final DBFWriter dbW = new DBFWriter();
        dbW.setFields(toFieldArray(rows));
        return dbW;
    }

    /**
     * Missing character fields become empty strings, while missing date and numeric fields are
     * passed as null for the writer to handle; other types add nothing.
     */
    private static Object[] intrariRow(Map<SAGA_INTRARI_FIELDS, Object> row) {
        List<Object> vals = new ArrayList<>();
        for (SAGA_INTRARI_FIELDS field : SAGA_INTRARI_FIELDS.values()) {
            if (row.get(field) != null) {
                vals.add(row.get(field));
            } else {
                switch (field.getFieldType()) {
                    case 'C':
                        vals.add("");
                        break;
                    case 'D':
                        vals.add(null);
                        break;
                    case 'N':
                        vals.add(null);
                        break;
                }
            }
        }
        return vals.toArray();
    }

    /**
     * Looks up the first cached ClientPersJuridica with the normalized cui. On each pass, a
     * missing code or analytic number is allocated from its sequence, stored in SyncRegistry under
     * the given key, and the loop repeats so the next pass reads both back into the map. The loop
     * ends when both exist, or when no client has the cui, which returns an empty map.
     */
    private static Map<SAGAEXPORT_PARTNER_SEQUENCE, String> resolvePartnerCodes(String cui, int clientCodStart, int clientAnaliticStart, String configCodKey, String configAnaliticKey, SAGAEXPORT_PARTNER_SEQUENCE CLIENT_CODE_SEQUENCE, SAGAEXPORT_PARTNER_SEQUENCE CLIENT_ANALITIC_SEQUENCE) throws SQLException {
        Map<SAGAEXPORT_PARTNER_SEQUENCE, String> clientCodes = new HashMap<>();
        boolean retry = true;
        // missing codes are allocated and stored first, then read back on the next pass
        while (retry) {
            retry = false;
            final String normalizedCui = StringTools.normalizeCui(cui);
            Vector<ClientPersJuridica> clientsCui = (Vector<ClientPersJuridica>) ObjectCache.getInstance().get(CacheKey.CLIENTS_BY_CUI, normalizedCui);
            if (clientsCui != null && clientsCui.size() > 0) {
                final int idClient = clientsCui.get(0).getId();

                String cod = SyncRegistry.getInstance().getCode(configCodKey, ProductSyncResourceType.CLIENT, idClient);
                if (cod == null) {
                    int codNum = SequenceService.getInstance().nextValue(configCodKey, configCodKey, true);
                    // If the sequence is not above the floor, it is reset past it; for example a
                    // start of 120 and a returned 57 give 121, which is then padded with '0' to
                    // five characters.
                    if (codNum <= clientCodStart) {
                        codNum = SequenceService.getInstance().setValue(configCodKey, configCodKey, true, clientCodStart + 1);
                    }
                    cod = StringTools.pad(5, String.valueOf(codNum), '0', true);

                    SyncRegistry.getInstance().putCode(configCodKey, ProductSyncResourceType.CLIENT, idClient, cod, "");
                    retry = true;
                } else {
                    clientCodes.put(CLIENT_CODE_SEQUENCE, cod);
                }
                String analitic = SyncRegistry.getInstance().getCode(configAnaliticKey, ProductSyncResourceType.CLIENT, idClient);
                if (analitic == null) {
                    int cod2Num = SequenceService.getInstance().nextValue(configAnaliticKey, configAnaliticKey, true);
                    if (cod2Num <= clientAnaliticStart) {
                        cod2Num = SequenceService.getInstance().setValue(configAnaliticKey, configAnaliticKey, true, clientAnaliticStart + 1);
                    }

                    analitic = StringTools.pad(5, String.valueOf(cod2Num), '0', true);

                    SyncRegistry.getInstance().putCode(configAnaliticKey, ProductSyncResourceType.CLIENT, idClient, analitic, "");
                    retry = true;
                    // The continue only restarts the loop early; retry is already true, so the
                    // next pass reads back both stored values.
                    continue;
                } else {
                    clientCodes.put(CLIENT_ANALITIC_SEQUENCE, analitic);
                }
            } else {
                System.out.println("must to smth");
            }
        }
        return clientCodes;
    }

    /**
     * Keyed by article-type name and never cleared, so each message appears once for the lifetime
     * of the instance.
     */
    private Map<String,String> stockWarned = new HashMap<>();
    private Map<String,String> stockTypeWarned = new HashMap<>();

    /**
     * An unset stock type is reported once, and that call returns. Later calls for the same type
     * fall through to the allowed-type check, which then reports a mismatch once unless NESETAT is
     * among the allowed types. Reporting never stops an export by itself.
     */
    private void checkStockTypes(Vector<String> errors, TipArticolConfig tipArticolConfig, TIP_STOCK_DEVER[] allowedTypes, String label) {
        final String tipArticol = tipArticolConfig.name;
        if (tipArticolConfig.stockType == TIP_STOCK_DEVER.NESETAT && stockWarned.get(tipArticol) == null) {
            errors.add("TIP_STOCK_DEVER LIPSA PT TIP ARTICOL " + tipArticol);
            stockWarned.put(tipArticol, "");
            return;
        }
        if (stockTypeWarned.get(tipArticol) == null) {
            boolean ok = false;
            for (int i = 0; i < allowedTypes.length; i++) {
                final TIP_STOCK_DEVER allowedType = allowedTypes[i];
                if (allowedType == tipArticolConfig.stockType) {
                    ok = true;
                    break;
                }
            }
            if (!ok) {
                // The allowed names are comma-joined, for example SERVICIU,PRODUS_FINIT for the
                // non-stock branch.
                String str = Arrays.stream(allowedTypes).map(Enum::name).collect(Collectors.joining(","));
                errors.add("Stocul " + label + " ar trebuie sa fie unul din [ " + str + " ] dar are TIP ARTICOL de tip " + tipArticol);
                stockTypeWarned.put(tipArticol, "");

            }
        }
    }

    /**
     * Keyed by warehouse name, so two warehouses sharing a name share one warning.
     */
    private Map<String,String> marfuriWarned = new HashMap<>();

    /**
     * Only reports a blank debit account; callers still build the account, with an empty segment
     * in its place.
     */
    private void checkDebitAccount(Vector<String> errors, TipArticolConfig tipArticolConfig) {
        final String tipArticol = tipArticolConfig.name;
        if (!Validators.correctString(tipArticolConfig.debitAccount)) {
            if (debitWarned.get(tipArticol) == null) {
                errors.add("CONT DEBIT NECOMPLETAT PT TIP ARTICOL " + tipArticol);
                debitWarned.put(tipArticol, "");
            }
        }
    }

    /**
     * Reports a blank goods account once per warehouse name; the caller still uses the blank value
     * in the account string.
     */
    private void checkMarfuriAccount(Vector<String> errors, Magazie magazie) {
        final String idMagazie = magazie.name;
        if (!Validators.correctString(magazie.goodsAccount)) {
            if (marfuriWarned.get(idMagazie) == null) {
                errors.add("CONT MARFURI NECOMPLETAT PT MAGAZIA " + idMagazie);
                marfuriWarned.put(idMagazie, "");
            }
        }
    }

    private Map<String,String> materiiWarned = new HashMap<>();

    /**
     * Same once-per-name reporting as checkMarfuriAccount, applied to the raw-materials account.
     */
    private void checkMateriiAccount(Vector<String> errors, Magazie magazie) {
        final String idMagazie = magazie.name;
        if (!Validators.correctString(magazie.rawMaterialsAccount)) {
            if (materiiWarned.get(idMagazie) == null) {
                errors.add("CONT MATERII PRIME NECOMPLETAT PT MAGAZIA " + idMagazie);
                materiiWarned.put(idMagazie, "");
            }
        }
    }


    @Override
    public final String getTableName() {
        // Used only inside the file-chooser prompt of exportClients.
        return "furnizori";
    }

    @Override
    public final String getFileNamePattern() {
        // AlephFormatter fills start, stop and unique in exportClients.
        return "Furnizori_#{start}_#{stop}_#{unique}.DBF";
    }

    @Override
    public final String getAccountPrefix() {
        // Passed to ClientImportListener as the analytic prefix; fillFurnizor writes its own
        // "401." prefix and does not call this method.
        return "401";
    }

    @Override
    public final Object[] furnizorRow(Map<Object, Object> row) {
        List<Object> vals = new ArrayList<>();
        for (SAGA_FURNIZORI_FIELDS field : SAGA_FURNIZORI_FIELDS.values()) {
            if (row.get(field) != null) {
                vals.add(row.get(field));
            } else {
                switch (field.getFieldType()) {
                    case 67:
                        vals.add("");
                        break;
                    case 68:
                        vals.add(null);
                        break;
                    case 78:
                        vals.add(null);
                        break;
                    default:
                        System.out.println("catch you");
                }
            }
        }
        return vals.toArray();
    }

    @Override
    public final void fillFurnizor(Map<Object, Object> row, Map<SAGAEXPORT_PARTNER_SEQUENCE, String> furnizorCodes, SAGAEXPORT_PARTNER_SEQUENCE CLIENT_CODE_SEQUENCE, SAGAEXPORT_PARTNER_SEQUENCE CLIENT_ANALITIC_SEQUENCE, String cui, String name, boolean is_vat_payer, String tara) {
        row.put(SAGA_FURNIZORI_FIELDS.COD, furnizorCodes.get(CLIENT_CODE_SEQUENCE));
        row.put(SAGA_FURNIZORI_FIELDS.COD_FISCAL, StringTools.normalizeCui(cui));
        row.put(SAGA_FURNIZORI_FIELDS.DENUMIRE, name);
        row.put(SAGA_FURNIZORI_FIELDS.ANALITIC, "401." + furnizorCodes.get(CLIENT_ANALITIC_SEQUENCE));
        row.put(SAGA_FURNIZORI_FIELDS.IS_TVA, is_vat_payer ? 1d : 0d);
        row.put(SAGA_FURNIZORI_FIELDS.TARA, tara);
    }

    @Override
    public final DBFWriter createFurnizoriTable() throws DBFException {
        List<DBFField> fods = new ArrayList<>();

        for (SAGA_FURNIZORI_FIELDS this_field : SAGA_FURNIZORI_FIELDS.values()) {
            DBFField f = new DBFField();
            f.setDataType(this_field.fieldType);
            f.setName(this_field.name());
            switch (this_field.fieldType) {
                case 67:
                    f.setFieldLength(this_field.fieldLength);
                    break;
                case 78:
                    f.setFieldLength(this_field.fieldLength);
                    f.setDecimalCount(this_field.decimalsCount);
                    break;
            }
            fods.add(f);
        }
        final DBFWriter dbW = new DBFWriter();
        dbW.setFields(toFieldArray(fods));
        return dbW;
    }


}
