/*
 * Runs the tyre storage workflow: storage records ("fise") and their tyre history, tyre models and
 * tyres, and turning a record into an invoice, a fiscal receipt, a printed label or a printed
 * contract. Most database methods get a DAO bound to the shared pool's connection through
 * obtainDao, then commit or roll back and release the connection in finally, so callers do not
 * handle transactions. Methods ending in NoCommit throw SQLException and leave commit and release
 * to the caller. Callers reach the single instance through getInstance, and addModel tells
 * registered listeners about new models.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;

import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.facturi.FacturaItemView;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tva.TvaLogic;

/**
 * Singleton business layer. Listener registration and notification come from EventGenerator, and
 * addModel fires event code 901 through it.
 */
public class HaLogic extends EventGenerator {
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls produce
     * a single instance.
     */
    private static HaLogic instance = null;

    /**
     * Shared pool whose current connection backs every DAO call, and the commit, rollBack,
     * getIdentityLocal and releaseConnection calls in this class.
     */
    private ConnectionPool connectionPool = ConnectionPool.getInstance();

    /**
     * Requests a connection, then asks the pool for a HaDao bound to it, building one with
     * buildDao when none exists yet. The loop ends only once getDao returns a non-null DAO. The
     * method is synchronized on the instance, so two threads cannot build a DAO for the pool at
     * the same moment.
     */
    private synchronized HaDao obtainDao() {
        ConnectionWrapper wrapper = connectionPool.requestConnection();
        HaDao dao = null;
        while (dao == null) {
            dao = (HaDao) connectionPool.getDao(HaDao.class, wrapper);
            if (dao == null)
                connectionPool.buildDao(HaDao.class.getName(), wrapper);
        }

        return dao;
    }


    private HaLogic() {

    }

    public static synchronized HaLogic getInstance() {
        if (instance == null)
            instance = new HaLogic();

        return instance;
    }

    /**
     * Runs in two phases. It first loads the matching records, then fills each record's display
     * fields: client name, formatted date and status name. An SQLException in the first phase
     * returns an empty Vector, and one in the second returns the list as far as it was filled.
     * Each phase commits and releases in its own finally.
     */
    public Vector getFise(Hashtable filters) {

        Vector results = new Vector();

        Vector fise;
        try {
            Integer idClient = (Integer) filters.get(Constants.CLIENT_KEY);
            Integer status = (Integer) filters.get(Constants.STATUS_CONTRACT_KEY);
            // The start and stop dates must be present as Date values. A missing one throws
            // NullPointerException, which is not caught here.
            Timestamp dateStart = new Timestamp(((Date) filters.get(Constants.START_KEY)).getTime());
            Timestamp dateEnd = new Timestamp(((Date) filters.get(Constants.STOP_KEY)).getTime());
            Integer nrFisa = (Integer) filters.get("Numar fisa");
            // An absent record number is passed to the DAO as -1, and an absent plate number
            // (below) as an empty string.
            if (nrFisa == null)
                nrFisa = -1;
            String nrAuto = (String) filters.get("Numar auto");
            if (nrAuto == null)
                nrAuto = "";

            fise = obtainDao().getFise(nrFisa, status, idClient, nrAuto, dateStart, dateEnd);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return results;
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }

        try {
            for (int i = 0; i < fise.size(); i++) {
                FisePanelView fp = (FisePanelView) fise.elementAt(i);
                // getClientByIdNoCommit runs on the pool's connection without committing, so the
                // finally of this phase does the commit.
                fp.setClient(ClientLogic.getInstance().getClientByIdNoCommit(fp.getIdClient()).toString());
                fp.setDataS(Formatters.DATE_FORMAT_RO.format(fp.getData()));
                fp.setStatus(FisaState.valueByInt(fp.getIdStatus()).getNume());
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
            return fise;
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }

        return fise;
    }


    /**
     * Returns all tyre models, or an empty Vector on failure. The commit in finally also runs
     * after a rollback.
     */
    public Vector getModeleAnvelope() {
        try {
            return obtainDao().getModele();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return new Vector();
    }

    /**
     * Listeners get event 901 only after a successful commit. On failure the insert is rolled back
     * and no event is sent.
     */
    public void addModel(String pProducator, String pProfil, String pIndice, String pDenumire) {
        try {
            obtainDao().addModel(pProducator, pProfil, pIndice, pDenumire);
            connectionPool.commit();
            notifyListeners(901);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }


    /**
     * Inserts or updates a tyre keyed by its barcode and returns its id, or -1 on any
     * SQLException. A lookup result of 0 or less counts as not found. Example: an unknown barcode
     * makes getIdAnvelopaByCodBare return a value of 0 or less, the tyre is inserted, and the new
     * identity (for example 42) is returned. A known barcode with id 7 updates row 7 and returns
     * 7.
     */
    public int updateAnvelopaInDb(String codBare, int dot, float latime, float inaltime, float diametru, String detaliiJanta) {
        int result = -1;
        try {
            result = obtainDao().getIdAnvelopaByCodBare(codBare);
            if (result <= 0) {
                obtainDao().addAnvelopa(codBare, dot, latime, inaltime, diametru, detaliiJanta);
                // Read right after the insert and before the commit, on the same connection, so it
                // is the key of the tyre just added.
                result = connectionPool.getIdentityLocal();
            } else {
                obtainDao().updateAnvelopa(result, codBare, dot, latime, inaltime, diametru, detaliiJanta);
            }
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            result = -1;
        } finally {
            connectionPool.releaseConnection();
        }

        return result;
    }

    /**
     * Wraps the NoCommit variant with commit and release. Returns null when the lookup fails with
     * SQLException.
     */
    public ModelAnv getModelByIdAnvelopa(int id) {
        try {
            return getModelByIdAnvelopaNoCommit(id);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return null;
    }

    /**
     * Lets a caller such as getModelByCodBare run this lookup inside its own unit of work and
     * commit once at the end.
     */
    public ModelAnv getModelByIdAnvelopaNoCommit(int id) throws SQLException {
        return obtainDao().getModelByIdAnvelopa(id);
    }

    /**
     * Resolves the barcode to a tyre id, then loads that tyre's model. Returns null when the
     * barcode is unknown (id of 0 or less) or on SQLException.
     */
    public ModelAnv getModelByCodBare(String codBare) {
        try {
            int idAnvelopa = obtainDao().getIdAnvelopaByCodBare(codBare);
            if (idAnvelopa > 0) {
                return getModelByIdAnvelopaNoCommit(idAnvelopa);
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return null;
    }

    /**
     * Same two-step lookup as getModelByCodBare, but returns the tyre's stored characteristics
     * instead of its model.
     */
    public Anvelopa getAnvelopaByCodBare(String codBare) {
        try {
            int idAnvelopa = obtainDao().getIdAnvelopaByCodBare(codBare);
            if (idAnvelopa > 0) {
                return obtainDao().getCaracteristiciAnvelopaById(idAnvelopa);
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return null;
    }

    /**
     * Inserts the record header, then one history row per AnvelopaEntry linked to it. Everything
     * is committed once at the end or rolled back together. The anvelope Vector must hold only
     * AnvelopaEntry objects, or the cast fails.
     */
    public void addFisa(int idClient, String nrMasina, int kilometraj, Timestamp dataIntrare, Vector anvelope, Timestamp dataEnd) {
        try {
            obtainDao().addFIsa(idClient, nrMasina, dataIntrare, kilometraj, dataEnd);
            // Taken immediately after the header insert, so it is the new record's key. It is
            // reused as the record reference for every history row below.
            int identityLocal = connectionPool.getIdentityLocal();

            for (int i = 0; i < anvelope.size(); i++) {
                AnvelopaEntry ae = (AnvelopaEntry) anvelope.elementAt(i);
                obtainDao().addIstoricAnv(ae.getIdAnvelopa(), ae.getUzura(), ae.getObservatii(), identityLocal, ae.getPozitiaInDepozit(), ae.getPozitiaPeMasina(), ae.getIdProduct(), ae.isJanta(), ae.getDetaliiJanta(), ae.getPret(), ae.getDiscount(), ae.getIdPromotie());
            }
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * Builds one invoice line per entry from the entry's product. The unit price including VAT
     * comes from RestLogic, and the VAT rate is found through the product's category. The invoice
     * number is the last number in the configured series plus one. The due date is today, or for a
     * legal-entity client today plus that client's payment days, and the agent id also comes from
     * that client. Returns the result of FacturiLogic.adaugaFacturaOdtBg.
     */
    public boolean plataCuFactura(float pret, Vector anvelope, Client client, Component invoker, float discount, int nrFisa, float nrLuniPlatite, String serieCarnetRegie, String numeCarnetRegie, String serieEmisa) {
        String serieFacturaStoc = Config.getInstance().getString("depozitareSerieFactura", "");

        int idAgent = -1;
        Vector linii = new Vector();

        Date dataEmitere = new Date();
        Date dataScadenta = new Date();

        if (client instanceof ClientPersJuridica) {
            ClientPersJuridica cpj = (ClientPersJuridica) client;
            dataScadenta = DateUtils.addDaysToDate(dataEmitere, cpj.getNrZileScadenta());
            idAgent = cpj.getIdAgent();
        }

        float totalFaraTva = 0;
        float totalTva = 0;
        float totalCuTva = 0;

        // The series comes from config key depozitareSerieFactura, with an empty default. If the
        // last number is 17, this invoice gets 18.
        int nextNr = FacturiLogic.getInstance().getLastNrFactura(serieFacturaStoc);
        nextNr++;
        for (int i = 0; i < anvelope.size(); i++) {
            AnvelopaEntry ae = (AnvelopaEntry) anvelope.elementAt(i);
            int idProd = ae.getIdProduct();
            float ppu = (float) RestLogic.getInstance().getPriceForProductCommit(idProd);
            Product product = NomeclaturaLogic.getInstance().getProductById(idProd);
            Categorie categorie = NomeclaturaLogic.getInstance().getCategoryById(product.getIdCategorie());
            float cotaTva = TvaLogic.getInstance().getTvaById(categorie.getIdTva()).getCota();
            // VAT is removed from the unit price with the rate as a fraction. For example, ppu 119
            // at a rate of 0.19 gives 100.
            float puNoTva = ppu / (1 + cotaTva);
            //TODO ar trebui sa tin cont si de discount.. mai ales la calculul fara TVA
            float tot = ppu * pret;
            // tot is ppu times pret, so pret works as the quantity. With ppu 119, pret 3 and rate
            // 0.19, tot is 357, the net amount is 300 and the VAT is 57.
            float totFaraTva = tot / (1 + cotaTva);
            float totalTvaPozitie = tot - totFaraTva;

            // The invoice totals are plain float sums of the line amounts, so the header totals
            // match the sum of the lines.
            totalFaraTva += totFaraTva;
            totalCuTva += tot;
            totalTva += totalTvaPozitie;
            String um = FacturiLogic.getInstance().getUmForProduct(idProd);
            linii.add(new FacturaItemView(-1, pret, -1, idProd, "", puNoTva, product.getName(), um, totFaraTva, totalTvaPozitie, ppu, tot, -1));
        }

        return FacturiLogic.getInstance().adaugaFacturaOdtBg(client, linii, nextNr, serieFacturaStoc, new Timestamp(dataEmitere.getTime()), totalFaraTva, totalTva, totalCuTva, new Timestamp(dataScadenta.getTime()), "", "", "", numeCarnetRegie, serieEmisa, serieCarnetRegie, idAgent, "", "", "", "", "FACTURA", 2, "template_factura_openoffice.odt", false, "0", null, -1, -1, null, "", "", "", StockLogic.COMANDA_TYPE.EFECTUAT, "", "");
    }

    /**
     * Sells the storage products through a restaurant order and prints a fiscal receipt. The order
     * is opened on the first free table, with the first user of group group_fo_users as operator.
     * If that group is empty, the method shows an error dialog and returns false before any
     * database work. Returns false on SQLException after a rollback, and true otherwise.
     */
    public boolean plataCuBonFiscal(float pret, Vector anvelope, int idClient, Component invoker, float nrLuniPlatite, int idFisa) {
        Table t = RestLogic.getInstance().getFirstFreeTable(new Vector());
        boolean setOss = false;
        Vector users = UsersLogic.getInstance().getUsersInGroup("group_fo_users");
        if (users.size() < 1) {
            DialogUtils.errorDialog(invoker, "Adaugati cel putin un operator", LangRoAll.nuPotContinua);
            return false;
        }

        User user = (User) users.get(0);
        int idUser = user.getId();

        // Fetched before the order is created. When it is null, the order gets no payment.
        TipPlata tipPlata = TipPlataProvider.getInstance().getDefaultTipPlataCommit();
        try {
            Order order = RestLogic.getInstance().newOrderNoCommit(t.getId().intValue(), idUser, setOss);
            order.setIdClient(idClient);
            long time = System.currentTimeMillis();
            float totalPlata = 0;

            for (int i = 0; i < anvelope.size(); i++) {
                AnvelopaEntry ae = (AnvelopaEntry) anvelope.elementAt(i);
                int idProd = ae.getIdProduct();
                // Entries without a product id above 0, or whose product cannot be found, are
                // skipped and add nothing to the total.
                if (idProd > 0) {
                    Product product = NomeclaturaLogic.getInstance().getProductById(idProd);
                    if (product != null) {
                        float ppu = (float) RestLogic.getInstance().getPriceForProductCommit(idProd);
                        String um = product.getNumeCasa();
                        if (!Validators.correctString(um)) {
                            um = product.getName();
                        }

                        Sale sale = RestLogic.getInstance().buildSale(product, 0, pret, "", order.getId(), -1, -1, -1, -1, time);
                        sale.setPpuOriginal(ppu);
                        // Both the original and the current unit price of the sale are the list
                        // price returned by RestLogic.
                        sale.setPrice(ppu);

                        // For example, pret 2 and ppu 50 add 100 to the payment total.
                        totalPlata += pret * ppu;
                        RestLogic.getInstance().addSaleNoCommit(sale, order.getUser());
                    }
                }
            }

            if (tipPlata != null) {
                Plata plata = new Plata(tipPlata.getId(), totalPlata, tipPlata.getEcrMapping(), tipPlata.getLabel(), "", -1);
                RestLogic.getInstance().addPlataToOrder(order, plata);
            }

            // The order moves to payment, the receipt is printed and the order is closed. The
            // record update and the single commit come after all of this, so one commit covers the
            // order work and the new paid months.
            RestLogic.getInstance().laPlataOrder(order, t, null);
            RestLogic.getInstance().printBonFiscal(order, true, -1);
            RestLogic.getInstance().closeOrderNoCommit(order, null);

            // The stored paid months become the previous value plus pret. For example, 3 already
            // paid plus pret 6 stores 9.
            obtainDao().setNrLuniPlatiteForFisa(idFisa, nrLuniPlatite + pret);
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return false;
        } finally {
            connectionPool.releaseConnection();
        }
        return true;

    }

    /**
     * Replaces the history rows: all existing rows are deleted and the given list is inserted
     * again. Commit runs in finally even after a rollback, and the connection is then released.
     */
    public void updateFisa(int id, int idClient, String nrMasina, int kilometraj, Timestamp dataIntrare, Vector anvelope, Timestamp dataEnd) {
        try {
            obtainDao().updateFisa(id, idClient, nrMasina, dataIntrare, kilometraj, dataEnd);
            // The old history is removed before the reinsertion loop, so the record ends up with
            // exactly the entries passed in.
            obtainDao().deleteIstoricForFisa(id);
            for (int i = 0; i < anvelope.size(); i++) {
                AnvelopaEntry ae = (AnvelopaEntry) anvelope.elementAt(i);
                // Here each entry keeps its own tyre id, and the record id is the id passed in.
                // This differs from addFisa, which links the rows to a freshly inserted header.
                int identityLocal = ae.getIdAnvelopa();
                obtainDao().addIstoricAnv(identityLocal, ae.getUzura(), ae.getObservatii(), id, ae.getPozitiaInDepozit(), ae.getPozitiaPeMasina(), ae.getIdProduct(), ae.isJanta(), ae.getDetaliiJanta(), ae.getPret(), ae.getDiscount(), ae.getIdPromotie());
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }

    public void updateFinanciareForFisa(int id, float totalPlatit, int additionalMonths) throws SQLException {

    }

    /**
     * The next internal code is the highest used tyre id plus one. For example, 41 gives 42.
     */
    public int generateNextCodIntern() {
        int result = 0;
        try {
            result = obtainDao().getLastUsedIdForAnvelope();
            result += 1;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            // fall back to the first code
            result = 1;
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return result;
    }

    /**
     * Fills the label template conf/A5Eticheta.txt (relative to the working directory) and writes
     * it to eticheta.fo in the temp directory. That file is then handed to PrintLogic.printPdf. An
     * IOException is only logged, and the caller gets no signal. Every value must be non-null,
     * because Matcher.quoteReplacement rejects null.
     */
    public void printEticheta(String nrAuto, String client, String codBare, String pozitiePeMasina, String pozitiiDepozit, String observatii, String detaliiJanta) {
        try {
            String etichetaPrinterPath = "conf" + File.separator + "A5Eticheta.txt";
            String templateTicket = FileUtils.readFileToString(etichetaPrinterPath);

            // values are inserted literally, so '$' and '\' in user text are kept as typed
            String template = templateTicket.replaceAll("%%numar_auto%%", Matcher.quoteReplacement(nrAuto));
            // Each placeholder is the regex side of replaceAll. The percent signs are not regex
            // metacharacters, so every occurrence of the placeholder is matched literally and
            // replaced.
            template = template.replaceAll("%%nume_client%%", Matcher.quoteReplacement(client));
            template = template.replaceAll("%%cod_bare%%", Matcher.quoteReplacement(codBare));
            template = template.replaceAll("%%pozitia_pe_masina%%", Matcher.quoteReplacement(pozitiePeMasina));
            template = template.replaceAll("%%zona_depozit%%", Matcher.quoteReplacement(pozitiiDepozit));
            template = template.replaceAll("%%observatii%%", Matcher.quoteReplacement(observatii));
            template = template.replaceAll("%%detalii_janta%%", Matcher.quoteReplacement(detaliiJanta));

            String tempDir = FileUtils.getTempDir();
            // A fixed file name, so each call overwrites the previous label file.
            String fileName = tempDir + File.separator + "eticheta.fo";

            FileWriter fw = new FileWriter(fileName);

            fw.write(template);
            // Closed before printing so that the whole template is flushed to disk before the
            // printer reads the file.
            fw.close();
            PrintLogic.getInstance().printPdf(fileName, 1);

        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    /**
     * Storage tariffs are the products of the section named by VpConfig.depozitareSectieTarife.
     * The result is empty when no section has that name.
     */
    public Vector getTarifeDepozitare() {
        Vector toate = new Vector();
        String numeSectieTarife = VpConfig.getInstance().depozitareSectieTarife;
        Sectie sectie = NomeclaturaLogic.getInstance().getSectieByName(numeSectieTarife);
        if (sectie != null) {
            Vector vProducts = NomeclaturaLogic.getInstance().getProductsForSectie(sectie);
            toate.addAll(vProducts);
        }

        return toate;
    }

    /**
     * Returns the record's tyre entries, or an empty Vector on SQLException.
     */
    public Vector getAnvelopeEntriesForFisa(int idFisa) {
        Vector result = new Vector();
        try {
            return obtainDao().getAnvelopeEntriesForFisa(idFisa);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return result;
    }

    /**
     * Stores the state's integer code from getState, and rolls back if the update fails.
     */
    public void setFisaStatus(int id, FisaState fisaState) {
        try {
            obtainDao().setFisaStatus(id, fisaState.getState());
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * Fills a field map for conf/template_contract_depozitare.odt under the current directory and
     * generates contract_depozitare.odt in the temp directory. It prints that file on
     * printer_items_reports and returns the print result. Dates use the Romanian date format, and
     * amounts go through Utils.getString2Decimals.
     */
    public boolean tiparesteContract(int idClient, int nr, Date dataContract, Vector entries, String observatii, Component invoker, String nrAuto, int nrKm, float pPrice, float discount, Date dataExpirare, float totalAchitat, float nrLuni) {
        String dir = FileUtils.getCurrentDir();
        String fileTemplate = dir + File.separator + "conf" + File.separator + "template_contract_depozitare.odt";

        String tmpDir = FileUtils.getTempDir();
        String outputFileName = tmpDir + File.separator + "contract_depozitare.odt";
        Hashtable fields = new Hashtable();
        fields.put("nr", nr);
        fields.put("data", Formatters.DATE_FORMAT_RO.format(dataContract));
        fields.put("termen", Formatters.DATE_FORMAT_RO.format(dataExpirare));
        fields.put("nrAuto", nrAuto);
        fields.put("nrKm", nrKm);
        fields.put("pret", Utils.getString2Decimals(pPrice));
        fields.put("avans", Utils.getString2Decimals(discount));

        fields.put("discount", Utils.getString2Decimals(totalAchitat));
        fields.put("dePlata", Utils.getString2Decimals(nrLuni));

        Client client = ClientLogic.getInstance().getClientById(idClient);
        fields.put("cumparator", client.toString());
        // For a natural person, field j holds the label CNP, and cui holds the CNP from the
        // person's ID card, or is empty when no card is found.
        if (client instanceof ClientPersFizica) {
            ClientPersFizica clientPersFizica = (ClientPersFizica) client;
            fields.put("j", "CNP");

            int idBuletin = clientPersFizica.getIdBuletin();
            BiCi bc = ClientLogic.getInstance().getBiCiById(idBuletin);
            if (bc != null) {
                fields.put("cui", bc.getCnp());
            } else {
                fields.put("cui", "");
            }

            fields.put("sediu", clientPersFizica.getAddress1());
            fields.put("telefon", clientPersFizica.getTelefoane(","));
        } else {
            // Any client that is not a ClientPersFizica is cast here, so another Client subtype
            // would throw ClassCastException.
            ClientPersJuridica clientPersJuridica = (ClientPersJuridica) client;
            fields.put("j", clientPersJuridica.getJ());
            fields.put("cui", clientPersJuridica.getCui());
            fields.put("sediu", clientPersJuridica.getAddress1());
            fields.put("telefon", clientPersJuridica.getTelefoane(","));
        }

        StringBuffer sb = new StringBuffer();
        // Builds one line per tyre: the 1-based index, producer, profile and
        // width/height/diameter, then pressure and speed indices, DOT, wear, remarks, and rim
        // details or the text "Fara janta".
        for (int i = 0; i < entries.size(); i++) {
            AnvelopaEntry ae = (AnvelopaEntry) entries.elementAt(i);
            // Each call commits and releases the connection on its own. The model must be found,
            // or the following appends throw NullPointerException.
            ModelAnv model = getModelByIdAnvelopa(ae.getIdAnvelopa());
            sb.append(String.valueOf((i + 1)) + ": ");
            sb.append(model.getProducator() + " ");
            sb.append(model.getProfil() + " ");
            sb.append(Utils.getString2Decimals(ae.getLatime()));
            sb.append('/');
            sb.append(Utils.getString2Decimals(ae.getInaltime()));
            sb.append('/');
            sb.append(Utils.getString2Decimals(ae.getDiametru()) + "; ");

            sb.append("Indici: " + model.getIndicePresiune() + "/" + model.getIndiceViteza() + "; ");
            sb.append("DOT: " + ae.getDot() + "; ");
            sb.append("Uzura: " + Utils.getString2Decimals(ae.getUzura()) + "; ");
            sb.append("Observatii: " + ae.getObservatii() + "; ");
            if (ae.isJanta()) {
                sb.append("Detalii Janta: " + ae.getDetaliiJanta());
            } else {
                sb.append("Fara janta");
            }
            sb.append("\n");
        }

        fields.put("anvelope", sb.toString());
        fields.put("observatii", observatii);
        // generateOdtDocument returns the path of the generated file, which is what gets printed.
        String genFile = PrintLogic.getInstance().generateOdtDocument(fileTemplate, fields, outputFileName);
        return PrintLogic.getInstance().printFacturaOpenOffice(genFile, "printer_items_reports");
    }
}
