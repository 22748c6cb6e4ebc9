/*
 * Supplies hotel room-reservation data and stay totals to the rest of the program, working as a
 * lazily created singleton over a pooled DAO connection. The singleton's constructor starts a
 * background thread that calls updateStatusAllRoomsPeriodically once a minute.
 * getListaCazariRezervari is the main query: it loads reservation beans from the DAO for a period,
 * filters them in memory, fills in client, agency, tariff product and meal-service details, then
 * merges per-order money totals from getTotaluriForOrders. The methods whose names end in NoCommit
 * leave the pooled connection open, so the public entry points commit and release it in a finally
 * block. Static helpers sort sales into accommodation, tax and service groups by comparing
 * category ids.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.Component;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;

public class RezervariLogic extends EventGenerator {

    /**
     * Reservation status codes, each paired with a display label; getListaCazariRezervari compares
     * these against RezervareBean.getStatus() when a status filter is given.
     */
    public static final int LIBERA = 1;
    public static final String LIBERA_LABEL = "Libere";

    public static final int REZERVARI = 2;
    public static final String REZERVARI_LABEL = "Rezervari";

    public static final int SOSIRI = 3;
    public static final String SOSIRI_LABEL = "Sosiri";

    public static final int CAZATA = 4;
    public static final String CAZATA_LABEL = "Cazari";

    public static final int CHECKOUT = 5;
    public static final String CHECKOUT_LABEL = "Checkout";

    public static final int ISTORIC = 6;
    public static final String ISTORIC_LABEL = "Istoric";

    public static final String SEX_NA_LABEL = "";
    /**
     * Guest sex codes with short and long labels; SEX_NA (-1) goes with an empty short label and
     * the long label for an unfilled value.
     */
    public static final int SEX_NA = -1;
    public static final String SEX_NA_LABEL_LONG = "Necompletat";

    public static final String SEX_M_LABEL = "M";
    public static final String SEX_M_LABEL_LONG = "Masculin";
    public static final int SEX_M = 1;

    public static final String SEX_F_LABEL = "F";
    public static final String SEX_F_LABEL_LONG = "Feminin";
    public static final int SEX_F = 2;

    public static final String SEX_C_LABEL = "C";
    public static final String SEX_C_LABEL_LONG = "Cuplu";
    public static final int SEX_C = 3;

    /**
     * Key under which the status filter is read from the criteria table in
     * getListaCazariRezervari.
     */
    public static final String STATUS_KEY = LangRoAll.status;

    private static RezervariLogic instance;

    /**
     * Requests the pool's connection and keeps asking the pool for a RezervariDao bound to it,
     * building one by class name whenever the lookup returns null. The method is synchronized so
     * concurrent callers do not interleave the lookup and build steps.
     */
    private synchronized RezervariDao getDao() {
        ConnectionWrapper connection = pool.requestConnection();
        RezervariDao dao = null;
        while (dao == null) {
            dao = (RezervariDao) pool.getDao(RezervariDao.class, connection);
            if (dao == null) {
                pool.buildDao(RezervariDao.class.getName(), connection);
            }
        }
        return dao;
    }

    private RezervariLogic() {
        // The thread loops forever: it refreshes room statuses, then sleeps 60000 ms (one minute).
        // An interrupt only cuts the current sleep short and the loop goes on.
        Thread statusUpdateThread = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    updateStatusAllRoomsPeriodically();
                    try {
                        Thread.sleep(60000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        });
        statusUpdateThread.setName("Status update thread");
        statusUpdateThread.start();
    }

    /**
     * Synchronized so that only one instance, and therefore only one status-update thread, is
     * created.
     */
    public static synchronized RezervariLogic getInstance() {
        if (instance == null) {
            instance = new RezervariLogic();
        }
        return instance;
    }

    /**
     * @return gets the list of columns...
     */
    public static Vector getRezervariIntervals(Date start, Date stop) {
        // Builds the grid columns for the period. If the span is shorter than DateUtils.dayMillis,
        // columns are rezervariStepMinutes wide and labelled with the time format; otherwise each
        // column is one day wide and uses the reservation format. Each column's stop is the next
        // column's start. The last column can end past stop: 10:00 to 10:45 with a 30-minute step
        // gives 10:00-10:30 and 10:30-11:00. When start is not before stop, the result is empty.
        Vector result = new Vector();
        if (stop.getTime() - start.getTime() < DateUtils.dayMillis) {
            Date d = start;
            while (d.compareTo(stop) < 0) {
                Column c = new Column(Formatters.TIME_FORMAT.format(d), d);
                d = DateUtils.addMinutesToDate(d, VpConfig.getInstance().rezervariStepMinutes);
                c.setStop(d);
                result.add(c);
            }
        } else {
            Date d = start;
            while (d.compareTo(stop) < 0) {
                Column c = new Column(Formatters.REZERVARI_FORMAT.format(d), d);
                d = DateUtils.addDaysToDate(d, 1);
                c.setStop(d);
                result.add(c);
            }
        }
        return result;
    }

    public final static String SOLD_INITIAL_KEY = "hotelSoldInitial";
    /**
     * Shared pool. The NoCommit methods use its current connection and leave commit and release to
     * the public caller.
     */
    private ConnectionPool pool = ConnectionPool.getInstance();

    /**
     * Passes its arguments to the DAO in the order getInfo expects (start, stop, table, order,
     * group). Callers treat the returned keys as calendar ids.
     */
    private Map<Integer, RezervareBean> getStatusNoCommit(int idTable, Timestamp start, Timestamp stop, int idOrder, int idGrup) throws SQLException {
        return getDao().getInfo(start, stop, idTable, idOrder, idGrup);
    }

    public RezervareBean getCurrentRezervareForOrder(int idOrder, int idTable) {
        // Commits and releases the connection in every case, even after a failed query. On
        // SQLException it logs the error and returns null.
        try {
            return getCurrentRezervareBeanNoCommit(idOrder, idTable);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return null;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    public RezervareBean getCurrentRezervareBeanNoCommit(int idOrder, int idTable) throws SQLException {
        // Queries only today's window (start to end of day) for this order and table, with no
        // group filter (-1). It returns whichever bean the map's iterator yields first, or null if
        // nothing matches.
        Map<Integer, RezervareBean> statusNoCommit = getStatusNoCommit(idTable, DateUtils.getStartOfDays(), DateUtils.getEndOfDays(), idOrder, -1);
        for (Iterator iterator = statusNoCommit.values().iterator(); iterator.hasNext();) {
            RezervareBean rezervareBean = (RezervareBean) iterator.next();
            return rezervareBean;
        }
        return null;
    }

    public Vector<CazariBean> getListaCazariRezervari(Hashtable criteria, Component parent) {
        Vector<CazariBean> result = new Vector<CazariBean>();
        // get tables...
        Location loc = (Location) criteria.get(Constants.LOCATIE_KEY);
        Vector<Table> tables;
        if (loc != null) {
            tables = RestLogic.getInstance().getTablesByLocationSortedByName(loc.getId());
        } else {
            // get all camere...
            tables = RestLogic.getInstance().getCamereSortedByName();
        }

        Table t = (Table) criteria.get(Constants.TABLE_KEY);
        if (t != null) {
            // get the requested one...
            tables.clear();
            tables.add(t);
        }
        // -1 means that filter is off for client, status and group. Only the group filter goes to
        // the database query; status and client are checked per row further down.
        int requestedClient = -1;
        Client c = (Client) criteria.get(Constants.CLIENT_KEY);
        if (c != null) {
            requestedClient = c.getId();
        }
        int status = -1;
        Integer statusValue = (Integer) criteria.get(STATUS_KEY);
        if (statusValue != null) {
            status = statusValue;
        }

        int group = -1;
        Integer groupValue = (Integer) criteria.get(Constants.GROUP_KEY);
        if (groupValue != null) {
            group = groupValue;
        }

        Date start = (Date) criteria.get(Constants.START_KEY);
        Date stop = (Date) criteria.get(Constants.STOP_KEY);
        try {
            // The table filter is -1 here, so rooms are not restricted by this query.
            Map<Integer, RezervareBean> infos = getStatusNoCommit(-1, new Timestamp(start.getTime()), new Timestamp(stop.getTime()), -1,
                    group);

            // Per-call caches, so an agency or product that several reservations share is read
            // only once.
            Hashtable<Integer, Client> societatiCache = new Hashtable<Integer, Client>();
            Hashtable<Integer, Product> productCache = new Hashtable<Integer, Product>();
            // gather names for tures and agentii and products...
            Vector<Integer> idCalendars = new Vector<Integer>(infos.keySet());

            Map<Integer, Vector<RezervariMeseView>> rezervariMeseForCalendars = getRezervariMeseForCalendarIdsNoCommit(idCalendars);

            // Only reservations linked to an order (idOrder > 0) get money totals. These are
            // computed in one batch before the status and client filters run.
            Vector<Integer> ordersForValori = new Vector<Integer>();
            for (Integer idCalendar : infos.keySet()) {
                RezervareBean rb = (RezervareBean) infos.get(idCalendar);
                int idOrder = rb.getIdOrder();
                if (idOrder > 0)
                    ordersForValori.add(idOrder);
            }

            Map<Integer, CazariBean> getTotaluriForOrders = getTotaluriForOrders(ordersForValori, parent);

            for (Integer idCalendar : infos.keySet()) {
                CazariBean cb = new CazariBean();
                RezervareBean rb = (RezervareBean) infos.get(idCalendar);
                // Rows that fail the status or client filter are skipped before any lookups are
                // done for them.
                if ((status != -1) && (status != rb.getStatus())) {
                    continue;
                }
                if ((requestedClient != -1) && (rb.getIdClient() != requestedClient)) {
                    continue;
                }
                cb.setIdCalendar(rb.getIdCalendar());
                cb.setCamera(rb.getNumeCamera());
                cb.setIdCamera(rb.getIdTable());
                cb.setStatus(rb.getStatus());
                int idOrder = rb.getIdOrder();
                cb.setIdOrder(idOrder);
                cb.setTarifValoare(rb.getTarif());
                int idTurist = rb.getIdClient();
                cb.setIdClient(idTurist);
                cb.setTurist(ClientLogic.getInstance().getClientByIdNoCommit(idTurist));
                int idAgentie = rb.getIdAgentie();
                Client agentie = societatiCache.get(idAgentie);
                // A missing agency is not cached, so the same unknown id is looked up again on
                // every row that carries it.
                if (agentie == null) {
                    agentie = ClientLogic.getInstance().getClientByIdNoCommit(idAgentie);
                    if (agentie != null) {
                        societatiCache.put(idAgentie, agentie);
                    }
                }

                cb.setSocietate(agentie);
                cb.setIdSocietate(idAgentie);

                cb.setStart(rb.getStart());
                cb.setStop(rb.getStop());
                int idProduct = rb.getIdProduct();
                // Products are cached by id so each distinct tarif product is loaded once per
                // call; a missing product is not cached and leaves the tarif name empty.
                Product product = productCache.get(idProduct);
                if (product == null) {
                    product = NomeclaturaLogic.getInstance().getProductByIdNoCommit(idProduct);
                    if (product != null) {
                        productCache.put(idProduct, product);
                    }
                }
                cb.setTarifNume(product != null ? product.getName() : "");
                cb.setAvans(rb.getAvans());
                
                cb.setAvansStornatDeja(rb.isStornatAvansFactura());
                cb.setAvansStornatDejaBF(rb.isStornatAvansBF());

                // Builds a string of product=persons entries for meal services with at least one
                // person, then drops the trailing comma. Example: "Cina=2," becomes "Cina=2". An
                // empty string is left as it is.
                String s = "";
                // grab the servicii mese... and build string from them...
                Vector<RezervariMeseView> serviciiMese = rezervariMeseForCalendars.get(idCalendar);
                for (RezervariMeseView rezervariMeseView : serviciiMese) {
                    int nrPersoane = rezervariMeseView.getNrPersoane();
                    if (nrPersoane > 0)
                        s += rezervariMeseView.getProduct() + "=" + nrPersoane + ",";
                }
                if (s.length() > 2)
                    s = s.substring(0, s.length() - 1);
                cb.setServicii(s);
                cb.setNrPersoane(rb.getNumarPersoane());
                cb.setIdGrup(rb.getIdGrup());

                // add interesting totaluri also :-)
                if (idOrder > 0) {
                    CazariBean cb1 = getTotaluriForOrders.get(idOrder);
                    if (cb1 != null) {
                        cb.setValoareCazareNefacturata(cb1.getValoareCazareNefacturata());
                        cb.setValoareServiciiNefacturate(cb1.getValoareServiciiNefacturate());
                        cb.setValoareServiciiNeincasate(cb1.getValoareServiciiNeincasate());
                        cb.setValoareCazareNeincasata(cb1.getValoareCazareNeincasata());
                        cb.setCazarePlatita(cb1.getCazarePlatita());
                        cb.setServiciiPlatite(cb1.getServiciiPlatite());
                        
                        cb.setTotalCazare(cb1.getTotalCazare());
                        cb.setTotalServicii(cb1.getTotalServicii());
                    }
                }
                result.add(cb);

            }
        } catch (SQLException e) {
            Logger.logException(this, e);
            return result;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return result;
    }

    public Map<Integer, CazariBean> getTotaluriForOrders(Vector<Integer> orders, Component parent) throws SQLException {
        // Checks the hotel configuration first. Any missing tax product, missing accommodation
        // product or malformed services setting shows an error dialog over parent and returns an
        // empty map, so callers then get no totals.
        Map<Integer, CazariBean> result = new Hashtable<Integer, CazariBean>();
        // need total produs cazare, total taxa, total servicii...
        Product productTaxe = NomeclaturaLogic.getInstance().getProductByCod(VpConfig.getInstance().hotelTaxeCodProdus);
        if (productTaxe == null) {
            DialogUtils.errorDialog(parent, "Produs Taxe neconfigurat", LangRoAll.nuPotContinua);
            return new Hashtable<Integer, CazariBean>();
        }

        Product productCazare = NomeclaturaLogic.getInstance().getProductByCod(VpConfig.getInstance().hotelCodProdusCazare);
        if (productCazare == null) {
            DialogUtils.errorDialog(parent, "Produs Cazare neconfigurat", LangRoAll.nuPotContinua);
            return new Hashtable<Integer, CazariBean>();
        }

        String hotelCodProdusServicii = VpConfig.getInstance().hotelCodProdusServicii;

        Hashtable<Tva, Product> productServiciiPerTva = new Hashtable<Tva, Product>();

        // hotelCodProdusServicii must be a comma-separated list of cotaTva=codProdus pairs. Each
        // product code must be an integer and must resolve to a product, and each VAT rate must
        // resolve to a Tva, or the whole computation stops.
        Vector<String> pairs = Utils.splitString(hotelCodProdusServicii, ',');
        for (String pair : pairs) {
            Vector<String> values = Utils.splitString(pair, '=');
            if (values.size() != 2) {
                DialogUtils.errorDialog(parent, "hotelCodProdusServicii : configurare incorecta !! (cotaTva=codProdus)",
                        LangRoAll.nuPotContinua);
                return new Hashtable<Integer, CazariBean>();
            }
            String cotaTvaS = values.get(0);
            String codProdus = values.get(1);
            if (!Validators.correctInteger(codProdus)) {
                DialogUtils.errorDialog(parent, "hotelOrder: codProdus " + codProdus + " nu e un numar !!", LangRoAll.nuPotContinua);
                return new Hashtable<Integer, CazariBean>();
            }
            int codProdusI = Integer.parseInt(codProdus);

            Product p = NomeclaturaLogic.getInstance().getProductByCod(codProdusI);
            if (p == null) {
                DialogUtils.errorDialog(parent, "hotelOrder: nu am gasit produsul cu codul " + codProdusI, LangRoAll.nuPotContinua);
                return new Hashtable<Integer, CazariBean>();
            }
            Tva tva = TvaLogic.getInstance().getTvaByCota(Utils.parseDouble(cotaTvaS));
            if (tva == null) {
                DialogUtils.errorDialog(parent, "hotelOrder: Nu am gasit cota TVA " + cotaTvaS, LangRoAll.nuPotContinua);
                return new Hashtable<Integer, CazariBean>();
            }
            productServiciiPerTva.put(tva, p);
        }

        Vector<Categorie> categoriiServicii = new Vector<Categorie>();
        // Category names that do not resolve are skipped without an error.
        Vector<String> numeCategorii = Utils.splitString(VpConfig.getInstance().hotelCategoriiServicii, ',');
        for (String categName : numeCategorii) {
            Categorie c = NomeclaturaLogic.getInstance().getCategoryByName(categName);
            if (c != null) {
                categoriiServicii.add(c);
            }
        }

        // One bean is created lazily per order id, so orders without any sales have no entry in
        // the result.
        Vector<Sale> allSales = RestLogic.getInstance().getSalesForIdOrdersNoCommitNoSortNoCumulate(orders);
        for (Sale sale : allSales) {

            int idOrder = sale.getIdOrder();
            CazariBean curr = result.get(idOrder);
            if (curr == null) {
                curr = new CazariBean();
                result.put(idOrder, curr);
            }
            
            // The line value is price times marked quantity; for example 150 × 2 = 300.
            double valoare = sale.getPrice() * sale.getCantitateMarcata();
            // Sales in the accommodation or tax category go to the accommodation buckets and every
            // other sale goes to the service buckets. Within a group, a non-invoiced sale adds to
            // "nefacturat", a printed sale adds to "platit" and an unprinted one to "neincasat",
            // and every sale adds to the total. Example: an unprinted, non-invoiced room line of
            // 300 adds 300 to unbilled, 300 to uncollected and 300 to total accommodation.
            if (isProdusCazare(sale, productCazare) || isProdusTaxa(sale, productTaxe)) {
                // cazare...
                if (!sale.isFacturata()) {
                    curr.setValoareCazareNefacturata(curr.getValoareCazareNefacturata() + valoare);
                }
                if (sale.isPrinted()) {
                    curr.setCazarePlatita(curr.getCazarePlatita() + valoare);
                } else {
                    curr.setValoareCazareNeincasata(curr.getValoareCazareNeincasata() + valoare);
                }
                curr.setTotalCazare(curr.getTotalCazare() + valoare);
            } else {
                if (!sale.isFacturata()) {
                    curr.setValoareServiciiNefacturate(curr.getValoareServiciiNefacturate() + valoare);
                }
                if (sale.isPrinted()) {
                    curr.setServiciiPlatite(curr.getServiciiPlatite() + valoare);
                } else {
                    curr.setValoareServiciiNeincasate(curr.getValoareServiciiNeincasate() + valoare);
                }
                curr.setTotalServicii(curr.getTotalServicii() + valoare);
            }

        }

        return result;
    }

    /**
     * Matches by category id only, so any sale in the same category as the tax product counts as
     * tax.
     */
    public static boolean isProdusTaxa(Sale toCheck, Product productTaxa) {
        int idCateg = toCheck.getIdCategorie();
        return idCateg == productTaxa.getIdCategorie();
    }

    /**
     * True if the sale's category matches the services product's category or any of the listed
     * categories. With an empty list, only the first check applies.
     */
    public static boolean isProdusServiciu(Sale toCheck, Product productServicii, Vector<Categorie> categoriiServicii) {
        int idCateg = toCheck.getIdCategorie();
        boolean found = idCateg == productServicii.getIdCategorie();
        if (found)
            return true;
        for (Categorie cat : categoriiServicii) {
            found = idCateg == cat.getId();
            if (found)
                return true;
        }
        return found;
    }

    /**
     * Matches by category id only, so every product in the accommodation product's category counts
     * as accommodation.
     */
    public static boolean isProdusCazare(Sale toCheck, Product productCazare) {
        int idCateg = toCheck.getIdCategorie();
        return isProdusCazare(productCazare, idCateg);
    }

    private static boolean isProdusCazare(Product productCazare, int idCateg) {
        return idCateg == productCazare.getIdCategorie();
    }

}
