/*
 * Manages hotel reservations ("calendar" entries) and room status, reading and writing them
 * through a RezervariDao taken from the shared ConnectionPool. It builds the room-grid rows and
 * stay lists, including unbilled and unpaid totals. It moves entries through the status codes
 * REZERVARI, SOSIRI, CAZATA and CHECKOUT, adds one nightly stay sale per room when a hotel day is
 * closed, prints the shift-closing report and service lists from ODT templates, and turns stay
 * sales into invoice lines split into stay, tax and services. Many operations come in pairs: the
 * NoCommit variant only issues DAO calls and throws SQLException, while its wrapper commits or
 * rolls back and releases the pool connection in finally, so NoCommit calls can be chained into
 * one transaction. The singleton also starts a background thread that re-evaluates statuses every
 * minute. Reports count a "hotel day" from 12:00 to 11:59:59.999 on the following day.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;

import net.sf.jooreports.templates.DocumentTemplate;
import net.sf.jooreports.templates.DocumentTemplateException;
import net.sf.jooreports.templates.DocumentTemplateFactory;

import ro.ixsanix.clienti.AltAct;
import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.facturi.FacturiEmiseView;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.facturi.gui.AddFacturaDialog;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrintUtils;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.gui.hotel.HotelNrNoptiZeroException;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AtrFloat;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlataValue;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;

public class RezervariLogic extends EventGenerator { 
    /**
     * Single pool shared by every method here. It hands out the connection the DAO works on, and
     * commit, rollBack and releaseConnection are called on it with no connection argument, which
     * is how each public wrapper ends its unit of work.
     */
    private ConnectionPool pool = ConnectionPool.getInstance();
    
    /**
     * Every DAO call in this class comes through here, and each call requests a connection from
     * the pool first. The method is synchronized on the singleton, so the status thread and GUI
     * callers cannot interleave the lookup-or-build sequence.
     */
    private synchronized RezervariDao getDao(){
        ConnectionWrapper connection = pool.requestConnection();
        RezervariDao dao = null;
        
        // The loop only exits once the pool returns a non-null DAO for this connection. Each miss
        // asks the pool to build one under the DAO class name, and the lookup is then retried.
        while (dao == null){
            dao = (RezervariDao) pool.getDao(RezervariDao.class, connection);
            if (dao == null){
                pool.buildDao(RezervariDao.class.getName(), connection);
            }
        }
        
        return dao;
    }
    
    /**
     * Private because instances come only from getInstance. Construction starts a named thread
     * that calls updateStatusAllRoomsPeriodically, then sleeps 60 000 ms, and repeats this for as
     * long as the thread lives.
     */
    private RezervariLogic(){
        Thread statusUpdateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // There is no exit condition. An InterruptedException during the sleep is
                // swallowed, so an interrupt only cuts the current pause short and the next status
                // pass starts at once.
                while (true){
                    updateStatusAllRoomsPeriodically();
                    
                    try {
                        Thread.sleep(60000L);
                    } catch (InterruptedException icepe){}
                }
            }
        });
        statusUpdateThread.setName("Status update thread");
        statusUpdateThread.start();
    }
    
    /**
     * Lazily created, with getInstance synchronized, so at most one instance, and therefore one
     * status thread, exists per class loader.
     */
    private static RezervariLogic instance;
    public static synchronized RezervariLogic getInstance(){
        if (instance == null){
            instance = new RezervariLogic();
        }
        return instance;
    }
    
    /**
     * Splits [start, stop) into grid columns. A span shorter than one day is cut into steps of
     * rezervariStepMinutes labelled with the time; a longer span is cut into whole days labelled
     * with REZERVARI_FORMAT. Example: 08:00 to 10:00 with a 30-minute step gives four columns,
     * 08:00-08:30 up to 09:30-10:00. Because each column runs a full step, the last one can end
     * past stop: 08:00 to 08:50 with step 30 gives 08:00-08:30 and 08:30-09:00.
     */
    public static Vector getRezervariIntervals(Date start, Date stop){
        Vector result = new Vector();
        
        // A span of exactly DateUtils.dayMillis takes the daily branch, so 00:00 to 24:00 becomes
        // one daily column, not many time columns.
        if (stop.getTime() - start.getTime() < DateUtils.dayMillis){
            Date d = start;
            while (d.compareTo(stop) < 0){
                Column c = new Column(Formatters.TIME_FORMAT.format(d), d);
                // rezervariStepMinutes must be positive. If it is not, d never passes stop and the
                // loop does not end.
                d = DateUtils.addMinutesToDate(d, VpConfig.getInstance().rezervariStepMinutes);
                c.setStop(d);
                result.add(c);
            }
        }else{
            //caz de rezervari pe mai multe zile
            Date d = start;
            while (d.compareTo(stop) < 0){
                // In the daily branch each column starts at the time of day of start, so a start
                // of 14:00 gives columns from 14:00 to 14:00 on the next day.
                Column c = new Column(Formatters.REZERVARI_FORMAT.format(d), d);
                d = DateUtils.addDaysToDate(d, 1);
                c.setStop(d);
                result.add(c);
            }
        }
        return result;
    }

    /**
     * Status codes stored on each calendar entry; getLooks maps each one to colours and a label.
     * The status logic below moves REZERVARI to SOSIRI once the start is less than 24 h away,
     * CAZATA to CHECKOUT once the stop is less than 24 h away, and CHECKOUT back to CAZATA when
     * the stop is moved 24 h or more into the future.
     */
    public final static int LIBERA = 1;
    public final static String LIBERA_LABEL = "Libere";
    public final static int REZERVARI = 2;
    public final static String REZERVARI_LABEL = "Rezervari";
    public final static int SOSIRI = 3;
    public final static String SOSIRI_LABEL = "Sosiri";
    public final static int CAZATA = 4;
    public final static String CAZATA_LABEL = "Cazari";
    public final static int CHECKOUT = 5;
    public final static String CHECKOUT_LABEL = "Checkout";
    public final static int ISTORIC = 6;
    public final static String ISTORIC_LABEL = "Istoric";
    
    /**
     * Sex codes with a short label for grid cells and a long label for combo boxes. SEX_NA (-1) is
     * the fallback for any unknown code or string in the converters below.
     */
    public final static String SEX_NA_LABEL = "";
    public final static int SEX_NA = -1;
    public final static String SEX_NA_LABEL_LONG = "Necompletat";
    public final static String SEX_M_LABEL = "M";
    public final static String SEX_M_LABEL_LONG = "Masculin";
    public final static int SEX_M = 1;
    public final static String SEX_F_LABEL = "F";
    public final static String SEX_F_LABEL_LONG = "Feminin";
    public final static int SEX_F = 2;
    public final static String SEX_C_LABEL = "C";
    public final static String SEX_C_LABEL_LONG = "Cuplu";
    public final static int SEX_C = 3;

    /**
     * Pass-through to the DAO. Callers pass -1 for the table, order or group when they do not
     * restrict on it, and they treat the returned map as keyed by calendar id.
     */
    private Map<Integer, RezervareBean> getStatusNoCommit(int idTable, Timestamp start, Timestamp stop, int idOrder, int idGrup) throws SQLException{
        return getDao().getInfo(start, stop, idTable, idOrder, idGrup);
    }

    /**
     * Criteria key under which callers put an Integer status filter for the list builders.
     */
    public final static String STATUS_KEY = LangRoAll.status;
    
    /**
     * Commits and releases the connection whatever the outcome. An SQLException is logged and
     * turned into null, so null means either "no entry today" or "query failed".
     */
    public RezervareBean getCurrentRezervareForOrder(int idOrder, int idTable){
        try {
            return getCurrentRezervareBeanNoCommit(idOrder, idTable);
        } catch (SQLException sqle){
            Logger.logException(this, sqle);
            return null;
        }finally{
            try {
                pool.commit();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
            pool.releaseConnection();
        }
    }
    
    /**
     * Restricts the lookup to today, as bounded by DateUtils.getStartOfDays and getEndOfDays, for
     * the given order and table, and returns the first value in the map. If several entries match,
     * which one comes back depends on the map's iteration order. With no match it returns null.
     */
    public RezervareBean getCurrentRezervareBeanNoCommit(int idOrder, int idTable) throws SQLException {
        Map<Integer, RezervareBean> statusNoCommit = getStatusNoCommit(idTable, DateUtils.getStartOfDays(), DateUtils.getEndOfDays(), idOrder, -1);
        // A raw Iterator is used, so the cast to RezervareBean on the next step is needed.
        Iterator iterator = statusNoCommit.values().iterator();
        if (iterator.hasNext()) {
            RezervareBean rezervareBean = (RezervareBean) iterator.next();
            return rezervareBean;
        } else {
            return null;
        }
    }

    /**
     * Builds one CazariBean per calendar entry that overlaps [START, STOP]. The group filter is
     * sent to the query; status and client filters are applied afterwards in memory. Each bean
     * gets the guest, agency, tariff product name, a meal summary and, when the entry has an
     * order, the accounting totals from getTotaluriForOrders. START and STOP must be present,
     * because getTime is called on them. An SQLException is logged and the rows built so far are
     * returned; commit and release always run.
     */
    public Vector<CazariBean> getListaCazariRezervari(Hashtable criteria, Component parent){
        Vector<CazariBean> result = new Vector<CazariBean>();
        
        Location loc = (Location) criteria.get(Constants.LOCATIE_KEY);
        Vector<Table> tables;
        if (loc != null){
            tables = RestLogic.getInstance().getTablesByLocationSortedByName(loc.getId());
        }else{
            // return all sorted
            tables = RestLogic.getInstance().getCamereSortedByName();
        }
        
        Table t = (Table) criteria.get(Constants.TABLE_KEY);
        if (t != null){
            tables.clear();
            tables.add(t);
        }

        // -1 means no client restriction; it is replaced by the id of the Client under CLIENT_KEY
        // when one is given.
        int requestedClient = -1;
        Client c = (Client) criteria.get(Constants.CLIENT_KEY);
        if (c != null){
            requestedClient = c.getId();
        }
        
        // -1 disables the status filter; otherwise only entries with exactly this status code are
        // kept.
        int statusFilter = -1;
        Integer statusValue = (Integer) criteria.get(STATUS_KEY);
        if (statusValue != null){
            statusFilter = statusValue;
        }
        
        // -1 disables the group filter. Unlike status and client, the group goes into the DAO
        // query itself.
        int groupFilter = -1;
        Integer groupValue = (Integer) criteria.get(Constants.GROUP_KEY);
        if (groupValue != null){
            groupFilter = groupValue;
        }
        
        // Both bounds are required. A missing key leaves null here, and converting it to a
        // Timestamp below throws NullPointerException, which is not caught.
        Date start = (Date) criteria.get(Constants.START_KEY);
        Date stop = (Date) criteria.get(Constants.STOP_KEY);
        
        try{
            // A single query covers every table and every order (both -1), limited to the period
            // and optional group. Its keys are reused as calendar ids for the meal lookup and the
            // row loop.
            Map<Integer, RezervareBean> infos = getStatusNoCommit(-1, new Timestamp(start.getTime()), new Timestamp(stop.getTime()), -1, groupFilter);
            // Per-call caches, so an agency or tariff product shared by many rows is loaded once
            // per list rather than once per row.
            Hashtable<Integer, Client> societatiCache = new Hashtable<Integer, Client>();
            Hashtable<Integer, Product> productCache = new Hashtable<Integer, Product>(); 
            
            // Meal and person rows for every returned calendar are fetched in one batch instead of
            // one query per row.
            Vector<Integer> idCalendar = new Vector(infos.keySet());
            Map<Integer, Vector<RezervariMeseView>> rezervariMeseForCalendars = getRezervariMeseForCalendarIdsNoCommit(idCalendar);
            
            // Only entries linked to an order (id > 0) take part in the totals. They are collected
            // first so that all sales are read in one call.
            Vector<Integer> ordersForValori = new Vector<Integer>();
            for (Integer id : infos.keySet()) {
                RezervareBean rb = infos.get(id);
                int idOrder = rb.getIdOrder();
                if (idOrder > 0){
                    ordersForValori.add(idOrder);
                }
            }
            // If the hotel product configuration is incomplete, this shows an error dialog and
            // returns an empty map, and the beans are then built without any totals.
            Map<Integer, CazariBean> getTotaluriForOrders = getTotaluriForOrders(ordersForValori, parent);
            
            for (Integer id : infos.keySet()) {
                CazariBean cb = new CazariBean();
                
                RezervareBean rb = infos.get(id);

                // Status and client filtering happen after the totals were computed, so skipped
                // entries still cost their share of the batch queries.
                if (statusFilter != -1){
                    if (statusFilter != rb.getStatus()){
                        continue;
                    }
                }
                if (requestedClient != -1){
                    if (rb.getIdClient() != requestedClient){
                        continue;
                    }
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
                // Only non-null agencies are cached, so an entry whose agency id does not resolve
                // triggers a new lookup on every row.
                Client agentie = societatiCache.get(idAgentie);
                if (agentie == null){
                    agentie = ClientLogic.getInstance().getClientByIdNoCommit(idAgentie);
                    if (agentie != null){
                        societatiCache.put(idAgentie, agentie);
                    }
                }
                cb.setSocietate(agentie);
                cb.setIdSocietate(idAgentie);
                
                cb.setStart(rb.getStart());
                cb.setStop(rb.getStop());
                
                int idProduct = rb.getIdProduct();
                // The product is cached even when the lookup returns null; the getName call that
                // follows needs the tariff product to exist.
                Product product = productCache.get(idProduct);
                if (product == null){
                    product = NomeclaturaLogic.getInstance().getProductByIdNoCommit(idProduct);
                    productCache.put(idProduct, product);
                }
                cb.setTarifNume(product.getName());
                
                cb.setAvans(rb.getAvans());
                cb.setAvansStornatDeja(rb.isStornatAvansFactura());
                
                // Builds "name=persons" pairs for meal rows with at least one person, separated by
                // commas. Example: rows A with 2, B with 0 and C with 1 give "A=2,C=1,", which is
                // then trimmed. The for-each needs the batch map to hold a vector for this
                // calendar id, or it throws NullPointerException.
                String s = "";
                Vector<RezervariMeseView> serviciiMese = rezervariMeseForCalendars.get(id);
                for (RezervariMeseView rezervariMeseView : serviciiMese) {
                    int nrPersoane = rezervariMeseView.getNrPersoane();
                    if (nrPersoane > 0){
                        s += rezervariMeseView.getProduct() + "=" + nrPersoane + ",";
                    }
                }
                // Drops the trailing comma. Any non-empty result is at least "x=n," and so longer
                // than 2; an empty string stays empty.
                if (s.length() > 2){
                    s = s.substring(0, s.length() - 1);
                }
                cb.setServicii(s);
                
                cb.setNrPersoane(rb.getNumarPersoane());
                cb.setIdGrup(rb.getIdGrup());
                
                // Totals are copied only when the order appears in the totals map, which happens
                // only when it has at least one sale; otherwise the bean keeps its default
                // amounts.
                if (idOrder > 0){
                    CazariBean totals = getTotaluriForOrders.get(idOrder);
                    if (totals != null){
                        cb.setValoareCazareNefacturata(totals.getValoareCazareNefacturata());
                        cb.setValoareServiciiNefacturate(totals.getValoareServiciiNefacturate());
                        cb.setValoareServiciiNeincasate(totals.getValoareServiciiNeincasate());
                        cb.setValoareCazareNeincasata(totals.getValoareCazareNeincasata());
                        cb.setCazarePlatita(totals.getCazarePlatita());
                        cb.setServiciiPlatite(totals.getServiciiPlatite());
                        
                        cb.setTotalCazare(totals.getTotalCazare());
                        cb.setTotalServicii(totals.getTotalServicii());
                    }
                }
                
                result.add(cb);
            }
        }catch(SQLException sqle){
            Logger.logException(this, sqle);
        }finally{
            try {
                pool.commit();
            }catch (SQLException ex) {
                Logger.logException(this, ex);
            }
            pool.releaseConnection();
        }

        return result;
    }

    /**
     * Validates the hotel product setup and then sums the sales of the given orders into one
     * CazariBean per order. Accommodation and tax sales go to the stay figures; every other sale
     * goes to the services figures. Within each group, an amount counts as unbilled when the sale
     * is not invoiced, as paid when it is printed and as unpaid otherwise, and it always counts
     * toward the group total. The first configuration problem shows a dialog on parent and returns
     * an empty map.
     */
    public Map<Integer, CazariBean> getTotaluriForOrders(Vector<Integer> orders, Component parent) throws SQLException {
        Map<Integer, CazariBean> result = new Hashtable();

        // check produse
        Product productTaxe = NomeclaturaLogic.getInstance().getProductByCod(VpConfig.getInstance().hotelTaxeCodProdus);
        // The tax product is looked up by the code in hotelTaxeCodProdus; without it the category
        // test for tax sales cannot run, so the method stops here.
        if (productTaxe == null) {
            DialogUtils.errorDialog(parent, "Produs Taxe neconfigurat", LangRoAll.nuPotContinua);
            return new Hashtable<Integer, CazariBean>();
        }

        Product productCazare = NomeclaturaLogic.getInstance().getProductByCod(VpConfig.getInstance().hotelCodProdusCazare);
        if (productCazare == null) {
            DialogUtils.errorDialog(parent, "Produs Cazare neconfigurat", LangRoAll.nuPotContinua);
            return new Hashtable<Integer, CazariBean>();
        }

        // construieste hash produs-tva cu fiecare produs de servicii configurat
        String hotelCodProdusServicii = VpConfig.getInstance().hotelCodProdusServicii;
        Hashtable<Tva, Product> productServiciiPerTva = new Hashtable();
        // hotelCodProdusServicii is a comma-separated list of "rate=productCode" pairs, for
        // example "0.09=501,0.19=502". Every pair must split into exactly two parts, the code must
        // be an integer, and both the product and the VAT rate must exist, or processing stops
        // with a dialog.
        Vector<String> pairs = Utils.splitString(hotelCodProdusServicii, ',');
        for (String pair : pairs) {
            Vector<String> values = Utils.splitString(pair, '=');
            // A pair with no '=' or with several '=' signs splits into a size other than 2 and is
            // rejected.
            if (values.size() != 2) {
                DialogUtils.errorDialog(parent, "hotelCodProdusServicii : configurare incorecta !! (cotaTva=codProdus)", LangRoAll.nuPotContinua);
                return new Hashtable<Integer, CazariBean>();
            } else {
                String cotaTvaS = values.get(0);
                String codProdus = values.get(1);
                // Validated before parseInt, so a non-numeric code shows a dialog instead of
                // throwing NumberFormatException.
                if (!Validators.correctInteger(codProdus)) {
                    DialogUtils.errorDialog(parent, "hotelOrder: codProdus " + codProdus + " nu e un numar !!", LangRoAll.nuPotContinua);
                    return new Hashtable<Integer, CazariBean>();
                } else {
                    int codProdusI = Integer.parseInt(codProdus);
                    Product p = NomeclaturaLogic.getInstance().getProductByCod(codProdusI);
                    if (p == null) {
                        DialogUtils.errorDialog(parent, "hotelOrder: nu am gasit produsul cu codul " + codProdusI, LangRoAll.nuPotContinua);
                        return new Hashtable<Integer, CazariBean>();
                    } else {
                        // The rate text is parsed as a double and matched to a configured Tva. An
                        // unknown rate aborts the whole computation, not just this pair.
                        Tva tva = TvaLogic.getInstance().getTvaByCota(Utils.parseDouble(cotaTvaS));
                        if (tva == null) {
                            DialogUtils.errorDialog(parent, "hotelOrder: Nu am gasit cota TVA " + cotaTvaS, LangRoAll.nuPotContinua);
                            return new Hashtable<Integer, CazariBean>();
                        }
                        productServiciiPerTva.put(tva, p);
                    }
                }
            }
        }

        Vector<Categorie> categoriiServicii = new Vector();
        Vector<String> numeCategorii = Utils.splitString(VpConfig.getInstance().hotelCategoriiServicii, ',');
        for (String categName : numeCategorii) {
            Categorie c = NomeclaturaLogic.getInstance().getCategoryByName(categName);
            if (c != null) {
                categoriiServicii.add(c);
            }
        }

        // One call loads every sale for all the orders. Buckets are created lazily, so an order
        // with no sales has no entry in the result.
        Vector<Sale> allSales = RestLogic.getInstance().getSalesForIdOrdersNoCommitNoSortNoCumulate(orders);
        for (Sale sale : allSales) {
            int idOrder = sale.getIdOrder();
            CazariBean curr = result.get(idOrder);
            if (curr == null) {
                curr = new CazariBean();
                result.put(idOrder, curr);
            }
            // The value is price times marked quantity, not the sale's own total. Example: a
            // not-yet-invoiced, printed stay sale at 100 with quantity 2 adds 200 to
            // ValoareCazareNefacturata, to CazarePlatita and to TotalCazare.
            double valoare = sale.getPrice() * sale.getCantitateMarcata();
            // Classification is by category only: any sale in the same category as the configured
            // stay product or tax product counts as accommodation, whatever its product id.
            if (isProdusCazare(sale, productCazare) || isProdusTaxa(sale, productTaxe)) {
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
     * True when the sale's category id equals the tax product's category id; the product ids
     * themselves are not compared.
     */
    public static boolean isProdusTaxa(Sale toCheck, Product productTaxa) {
        boolean found;
        int idCateg = toCheck.getIdCategorie();
        found = idCateg == productTaxa.getIdCategorie();
        return found;
    }

    /**
     * First tries the category of the given services product, then every configured service
     * category, stopping at the first match. An empty category list leaves the result of the first
     * comparison.
     */
    public static boolean isProdusServiciu(Sale toCheck, Product productServicii, Vector<Categorie> categoriiServicii) {
        boolean found;
        int idCateg = toCheck.getIdCategorie();
        found = idCateg == productServicii.getIdCategorie();
        if (!found) {
            for (Categorie cat : categoriiServicii) {
                found = idCateg == cat.getId();
                if (found) {
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Same category test as isProdusTaxa, made against the configured stay product.
     */
    public static boolean isProdusCazare(Sale toCheck, Product productCazare) {
        boolean found;
        int idCateg = toCheck.getIdCategorie();
        found = idCateg == productCazare.getIdCategorie();
        return found;
    }

    
    /**
     * @param criteria
     * @param intervals - coloanele pentru care se calculeaza starea camerelor
     * @param startReport - are sens in lista de utilizari
     * @param stopReport - are sens in lista de utilizari
     * @return 
     */
    public Vector<ListaCamereView> getListaCamere(Hashtable criteria, Vector<Column> intervals, Date startReport, Date stopReport){
        // Builds the rows of the room-availability grid. For each selected table it creates as
        // many lines as the largest number of entries overlapping in a single column, and each
        // line holds one cell per interval. A room row is dropped when a client filter is set and
        // never matches, or when a status or group filter is set and no cell passes it. SQL errors
        // are logged; commit and release always run.
        Vector<ListaCamereView> result = new Vector<ListaCamereView>();
        
        // A location limits the grid to that location's tables sorted by name; without one, every
        // room is shown, sorted by name.
        Location loc = (Location) criteria.get(Constants.LOCATIE_KEY);
        Vector<Table> tables;
        if (loc != null){
            tables = RestLogic.getInstance().getTablesByLocationSortedByName(loc.getId());
        }else{
            // return all
            tables = RestLogic.getInstance().getCamereSortedByName();
        }
        
        // A specific table overrides the location choice: the vector is emptied and holds only
        // that table.
        Table t = (Table) criteria.get(Constants.TABLE_KEY);
        if (t != null){
            tables.clear();
            tables.add(t);
        }

        // -1 means no client filter. Note that free cells carry client id -1, which matters for
        // the clientOK test below.
        int requestedClient = -1;
        Client c = (Client) criteria.get(Constants.CLIENT_KEY);
        if (c != null){
            requestedClient = c.getId();
        }
        
        int statusFilter = -1;
        Integer statusValue = (Integer) criteria.get(STATUS_KEY);
        if (statusValue != null){
            statusFilter = statusValue;
        }
        
        int groupFilter = -1;
        Integer groupValue = (Integer) criteria.get(Constants.GROUP_KEY);
        if (groupValue != null){
            groupFilter = groupValue;
        }
        
        // When set, a room row is kept only if at least one of its cells passes the status and
        // group tests.
        boolean filtered = statusFilter != -1 || groupFilter != -1;
        
        try{
            for (int i = 0; i < tables.size(); i++){
                Table table = tables.elementAt(i);
                if (table.getLabel().startsWith("0204")){
                    System.out.println("0204");
                }

                // Both flags are per table and are never reset between the table's lines. clientOK
                // becomes true on the first cell whose client id equals the requested one, and
                // filtersOK on the first cell that passes the status and group filters.
                boolean clientOK = false;
                boolean filtersOK = false;
                // Counts the columns in which the room has at least one entry; it becomes the
                // percentage in gradOcupareInPerioada.
                double ocupareForCameraInPerioada = 0;
                
                // A LinkedHashMap keeps the columns in interval order, so the line loop below can
                // read them back positionally by Column key.
                Map<Column, Vector<RezervareBean>> infoForTable = Collections.synchronizedMap(new LinkedHashMap<Column, Vector<RezervareBean>>());
                // Starts at 1, so a room with no entries still gets one all-free line.
                int lineCountForTable = 1;
                for (int j = 0; j < intervals.size(); j++) {
                    Column column = intervals.elementAt(j);
                    
                    // One query per table per column. The cost grows with rooms times columns, so
                    // long daily ranges over many rooms issue many queries.
                    Map<Integer, RezervareBean> infos = getStatusNoCommit(table.getId(), new Timestamp(column.getStart().getTime()), new Timestamp(column.getStop().getTime()), -1, groupFilter);
                    if (infos.size() > 0){
                        ocupareForCameraInPerioada += 1;
                    }
                    
                    // A column with three overlapping entries raises the line count to 3, giving
                    // the room three stacked lines in the grid.
                    if (lineCountForTable < infos.size()){
                        lineCountForTable = infos.size();
                    }
                    // Only the entries of the column are kept here; which line each entry goes to
                    // is decided by the position map built next.
                    infoForTable.put(column, new Vector(infos.values()));
                }

                //compute if for the period it is free or busy
                Map<Integer, RezervareBean> allRezervariInPeriod = getStatusNoCommit(table.getId(), new Timestamp(startReport.getTime()), new Timestamp(stopReport.getTime()), -1, groupFilter);

                // Assigns each calendar in the report period a line index with a greedy search.
                // Index n is tried from 0 upward and rejected if any overlapping calendar already
                // holds n. Example: A (days 1-5) gets 0; B (3-8) overlaps A, so it gets 1; C (6-9)
                // overlaps only B, so it gets 0 again. The result depends on the key order of the
                // map.
                Map<Integer, Integer> position = new Hashtable<Integer, Integer>();
                for (Integer idCalendar : allRezervariInPeriod.keySet()) {
                    Integer existingPosition = position.get(idCalendar);
                    RezervareBean currentBean = allRezervariInPeriod.get(idCalendar);
                    // Positions are stored once per calendar id, so a calendar keeps the same line
                    // across all columns and its cells form one continuous bar.
                    if (existingPosition == null){
                        int nextPosition = -1;
                        boolean foundEmptySlot = false;
                        while (!foundEmptySlot){
                            nextPosition++;
                            foundEmptySlot = true;
                            for (RezervareBean checkAgainst : allRezervariInPeriod.values()) {
                                if (checkAgainst.getIdCalendar() == idCalendar){
                                    continue;
                                }
                                // Two entries are disjoint only when one stops strictly before the
                                // other starts. Equal stop and start timestamps therefore count as
                                // overlapping and force different lines.
                                if (currentBean.getStop().before(checkAgainst.getStart()) || checkAgainst.getStop().before(currentBean.getStart())){
                                    continue;
                                }
                                // the calendars overlap
                                
                                Integer checkAgainstPosition = position.get(checkAgainst.getIdCalendar());
                                // A conflicting calendar that has no position yet is ignored; only
                                // slots already handed out can reject the candidate index.
                                if (checkAgainstPosition != null){
                                    if (nextPosition == checkAgainstPosition){
                                        // reject
                                        foundEmptySlot = false;
                                    }
                                }
                            }
                        }
                        // The first index that no overlapping, already-placed calendar occupies is
                        // recorded for this calendar.
                        position.put(idCalendar, nextPosition);
                    }
                }

                if (lineCountForTable > 1){
                    System.out.println("busted");
                }

                // For line k, each column shows the entry whose position equals k. If several
                // entries in a column share k, the last one in the vector wins.
                for (int k = 0; k < lineCountForTable; k++) {
                    Vector<ListaCamereCell> cells = new Vector<ListaCamereCell>();
                    // Remembers the last non-free entry on this line. It is not cleared by free
                    // cells, so the same calendar resuming after a gap is not marked as a new
                    // beginning.
                    RezervareBean lastRezervare = null;
                    ListaCamereCell lastCell = null;
                    for (int j = 0; j < intervals.size(); j++) {
                        Column column = intervals.elementAt(j);
                        Vector<RezervareBean> infos = infoForTable.get(column);

                        String content = "";
                        ListaCamereCell cell = new ListaCamereCell();
                        cell.setIdTable(table.getId());
                        
                        RezervareBean info = null;
                        
                        // Scans every entry of the column and keeps the one assigned to the
                        // current line.
                        for (RezervareBean infoCursor : infos) {
                            int idCalendar = infoCursor.getIdCalendar();
                            Integer destinationPoz = position.get(idCalendar);
                            if (destinationPoz == null){
                                System.out.println("Destination position is null, will default to 0 ");
                                destinationPoz = 0;
                            }
                            if (destinationPoz == k){
                                info = infoCursor;
                            }
                        }

                        
                        // A column with no entry on this line gets a synthetic free bean with
                        // client id -1, so the cell code below can treat it like a real entry.
                        if (info == null){
                            info = new RezervareBean();
                            info.setStatus(LIBERA);
                            info.setIdClient(-1);
                        }

                        int status = Integer.valueOf(info.getStatus());
                        int clientId = Integer.valueOf(info.getIdClient());
                        int groupId = Integer.valueOf(info.getIdGrup());
                        // A matching client marks the cell with "*". With no client filter (-1),
                        // any free cell also matches, which sets clientOK but adds no star.
                        if (requestedClient == clientId){
                            clientOK = true; //stim ca se gaseste un client
                            if (requestedClient != -1){
                                content = "*";
                            }
                        }

                        // Only non-free cells get client, dates, product and promotion data. A
                        // cell is a "beginning" when its calendar differs from the previous
                        // non-free cell on the same line, or when it is the first non-free cell.
                        if (status != LIBERA){
                            // build cell
                            if (lastRezervare != null && info != null){
                                cell.setBeginningCell(info.getIdCalendar() != lastRezervare.getIdCalendar());
                            } else if (lastRezervare == null){
                                cell.setBeginningCell(true);
                            }
                            lastRezervare = info;
                            // The client is loaded for every non-free cell with no cache, so a
                            // long stay repeats the same lookup once per column.
                            Client client = ClientLogic.getInstance().getClientByIdNoCommit(clientId);
                            cell.setClient(client);
                            cell.setIdCalendar(info.getIdCalendar());

                            Timestamp start = info.getStart();
                            cell.setStart(start);

                            Timestamp stop = info.getStop();
                            cell.setStop(stop);
                            cell.setIdProduct(Integer.valueOf(info.getIdProduct()));
                            cell.setIdPromotion(Integer.valueOf(info.getIdPromo()));
                            
                            // The cell text ends with the short sex label: "M" alone, or "* / M"
                            // when the client-match star is already there.
                            int sex = Integer.valueOf(info.getIdSex());
                            cell.setSex(sex);
                            if (Validators.correctString(content)){
                                content += " / " + getShortStringForSex(sex);
                            }else{
                                content = getShortStringForSex(sex);
                            }
                        }

                        // Status, text and the source bean are stored before the filter check, so
                        // a cell that passes keeps all its data.
                        cell.setStatus(status);
                        cell.setText(content);
                        cell.setInfo(info);

                        // Colours and label come from getLooks, so the grid and any other getLooks
                        // caller stay in step for each status.
                        ListaCamereCell looks = getLooks(status);
                        cell.setBackground(looks.getBackground());
                        cell.setForeground(looks.getForeground());
                        cell.setStatusString(looks.getStatusString());

                        // filtrare dupa status & grup
                        if ((statusFilter != -1 && statusFilter != status) || (groupFilter != -1 && groupFilter != groupId)){
                            // reseteaza cell
                            cell = new ListaCamereCell();
                            // A cell failing the status or group filter is replaced by a bare
                            // white free-looking cell that keeps only its text. Its table id,
                            // calendar and bean are lost. Note that a free cell fails any status
                            // filter other than LIBERA.
                            cell.setBackground(Color.WHITE);
                            cell.setForeground(Color.BLACK);
                            cell.setStatusString(LIBERA_LABEL);
                            cell.setText(content);
                        }else{
                            // One passing cell anywhere in the table lets all the table's lines
                            // through the filtered check below.
                            filtersOK = true;
                        }

                        cells.add(cell);
                    }

                    // Occupancy is occupied columns over all columns, times 100, rounded up to 2
                    // decimals. Example: 3 of 7 daily columns occupied gives 42.857…, shown as
                    // 42.86. The value is the same for every line of a room.
                    double gradOcupareInPerioada = FloatUtils.roundDoubleUp((ocupareForCameraInPerioada / (double)intervals.size()) * 100, 2);
                    //adaugat rand in tabel pt. camera
                    if (clientOK || requestedClient == -1){
                        // Because both flags accumulate across lines, once the first line passes,
                        // every later line of the same room passes too.
                        if (!filtered || filtersOK){
                            // The label is "name - seats"; the last argument tells the view that
                            // the room spans more than one grid line.
                            ListaCamereView unu = new ListaCamereView(cells, table.getLabel() + " - " + table.getLocuri(), table.getLocuri(), table.getId(), gradOcupareInPerioada, lineCountForTable > 1);
                            unu.setMurdara(table.isMurdara());
                            unu.setDefecta(table.isDefecta());
                            result.add(unu);
                        }
                    }
                }
            }
        }catch(SQLException sqle){
            Logger.logException(this, sqle);
        } finally {
            try {
                pool.commit();
            }catch (SQLException ex) {
                Logger.logException(this, ex);
            }
            pool.releaseConnection();
        }
        
        return result;
    }
    
    /**
     * Returns a fresh cell that holds only the background, foreground and status label for the
     * code. An unlisted status matches no case and leaves the cell at its ListaCamereCell
     * defaults.
     */
    public static ListaCamereCell getLooks(int status){
        ListaCamereCell cell = new ListaCamereCell();
        switch (status){
            case LIBERA: cell.setBackground(Color.WHITE); cell.setForeground(Color.BLACK); cell.setStatusString(LIBERA_LABEL); break;
            case REZERVARI: cell.setBackground(Color.BLUE); cell.setForeground(Color.BLACK); cell.setStatusString(REZERVARI_LABEL); break;
            case SOSIRI: cell.setBackground(Color.GREEN); cell.setForeground(Color.BLACK); cell.setStatusString(SOSIRI_LABEL); break;
            case CAZATA: cell.setBackground(Color.ORANGE); cell.setForeground(Color.BLACK); cell.setStatusString(CAZATA_LABEL); break;
            case CHECKOUT: cell.setBackground(Color.RED); cell.setForeground(Color.BLACK); cell.setStatusString(CHECKOUT_LABEL); break;
            case ISTORIC: cell.setBackground(Color.LIGHT_GRAY); cell.setForeground(Color.BLACK); cell.setStatusString(ISTORIC_LABEL); break;
        }
        return cell;
    }
    
    /**
     * Short labels for grid text; any code outside the four known values yields the empty SEX_NA
     * label.
     */
    public String getShortStringForSex(int sex){
        switch (sex){
            case SEX_NA: return SEX_NA_LABEL;
            case SEX_M: return SEX_M_LABEL;
            case SEX_F: return SEX_F_LABEL;
            case SEX_C: return SEX_C_LABEL;
        }
        
        return SEX_NA_LABEL;
    }
    /**
     * Long labels for forms; unknown codes fall back to "Necompletat".
     */
    public String getLongStringForSex(int sex){
        switch (sex){
            case SEX_NA: return SEX_NA_LABEL_LONG;
            case SEX_M: return SEX_M_LABEL_LONG;
            case SEX_F: return SEX_F_LABEL_LONG;
            case SEX_C: return SEX_C_LABEL_LONG;
        }
        
        return SEX_NA_LABEL_LONG;
    }
    /**
     * Item order is NA, M, F, C, and getIdSexForString maps each of these strings back to its
     * code.
     */
    public Vector buildSexItems(){
        Vector result = new Vector();
        
        result.add(SEX_NA_LABEL_LONG);
        result.add(SEX_M_LABEL_LONG);
        result.add(SEX_F_LABEL_LONG);
        result.add(SEX_C_LABEL_LONG);
        
        return result;
    }
    /**
     * Case-insensitive match on the long labels; "Necompletat" and any other text map to SEX_NA. A
     * null argument throws NullPointerException.
     */
    public int getIdSexForString(String s){
        if (s.equalsIgnoreCase(SEX_M_LABEL_LONG)){
            return SEX_M;
        }else if (s.equalsIgnoreCase(SEX_F_LABEL_LONG)){
            return SEX_F;
        }else if (s.equalsIgnoreCase(SEX_C_LABEL_LONG)){
            return SEX_C;
        }
        
        return SEX_NA;
    }
    
    /**
     * 
     * @param idTable
     * @param start
     * @param stop
     * @param idCalendar - rezervarea curenta, ignorata la verificare
     * @return null=daca nu a fost nimic ocupat sau string cu date conflictuale
     */
    public String isCameraTakenNoCommit(int idTable, Timestamp start, Timestamp stop, int idCalendar ) throws SQLException {
        // Reads every entry for the table overlapping [start, stop], with no order or group
        // restriction. An empty result returns null at once.
        Map<Integer, RezervareBean> info1 = getDao().getInfo(start, stop, idTable, -1, -1);
        if (info1.size() == 0){
            return null;
        }
        
        // The message collects "start - stop," for each blocking entry and keeps the trailing
        // comma. Entries with status LIBERA, or whose id equals idCalendar (the entry being
        // edited), are skipped.
        String result = "ocupata intre ";
        boolean celPutin1Ocupare = false;
        
        for (Integer id : info1.keySet()){
            RezervareBean info = info1.get(id);
            int status = Integer.valueOf(info.getStatus());
            int existingId = Integer.valueOf(info.getIdCalendar());
            
            // Example: editing calendar 12 when it is the only entry in the range leaves
            // celPutin1Ocupare false, so the method returns null and the room counts as free.
            if ((status != LIBERA) && (existingId != idCalendar)){
                Timestamp startInfo = info.getStart();
                Timestamp stopInfo = info.getStop();
                String interval = Formatters.DATE_AND_TIME_FORMAT.format(startInfo) + " - " + Formatters.DATE_AND_TIME_FORMAT.format(stopInfo);
                result += interval + ",";
                celPutin1Ocupare = true;
            }
        }
        // null means no conflict, even when the DAO returned rows, as long as all of them were
        // free or belonged to the entry being edited.
        if (celPutin1Ocupare){
            return result;
        }
        return null;
    }

    /**
     * Resolves each selected grid row to its Table by id. A failure stops the loop, and the tables
     * found so far are returned; commit and release always run.
     */
    public Vector<Table> getCamere(Vector<ListaCamereView> camereSelectate) {
        Vector<Table> camere = new Vector<Table>();
        
        try{
            for (ListaCamereView listaCamereView : camereSelectate) {
                int idTable = listaCamereView.getIdCamera();
                Table t = RestLogic.getInstance().getTableByIdNoCommit(idTable);
                camere.add(t);
            }
        }catch(SQLException sqle){
            Logger.logException(this, sqle);
        }finally{
            try {
                pool.commit();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
            pool.releaseConnection();
        }
        
        return camere;
    }

    /**
     * Checks each table in turn and joins the conflicts, each prefixed with lineEnding. Example:
     * with "\n" and room 101 busy, the result is "\n101: ocupata intre …,". null means no table
     * had a conflict, or an SQL error happened before any conflict was found.
     */
    public String verificaRezervari(Vector<Table> tables, Timestamp start, Timestamp stop, int idCalendar, String lineEnding){
        String result = null;
        try{
            for (Table table : tables) {
                String pResult = isCameraTakenNoCommit(table.getId(), start, stop, idCalendar);
                if (pResult != null){
                    // lineEnding goes before each part, so the result also starts with it; callers
                    // choose it to suit plain text or HTML output.
                    String toAppend = lineEnding + table.getLabel() + ": " + pResult;
                    if (result == null){
                        result = toAppend;
                    }else{
                        result += toAppend;
                    }
                }
            }
        }catch(SQLException sqle){
            Logger.logException(this, sqle);
        }finally{
            try {
                pool.commit();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
            pool.releaseConnection();
        }
        
        return result;
    }
    
    @Deprecated
    public Order getOpenOrderAtTable(Table t){
        // Delegates directly to RestLogic.
        return RestLogic.getInstance().getOpenOrderAtTable(t);
    }
    
    //GROUPS
    public Vector<HotelGroup> getAllActiveGroups(){
        // Commits and releases even on success; on SQLException an empty vector is returned
        // instead of null.
        try {
            return getAllActiveGroupsNoCommit();
        } catch (SQLException sqle){
            Logger.logException(this, sqle);
        }finally{
            try {
                pool.commit();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
            pool.releaseConnection();
        }
        return new Vector<HotelGroup>();
    }
    
    private Vector<HotelGroup> getAllActiveGroupsNoCommit() throws SQLException {
        return getDao().getAllActiveGroups();
    }
    
    /**
     * Throws SQLException and leaves commit and release to the caller, so it can join a larger
     * transaction.
     */
    public HotelGroup getHotelGroupByIdNoCommit(int idGroup) throws SQLException {
        return getDao().getHotelGroupById(idGroup);
    }
    
    /**
     * Returns null both when the group does not exist and when the query failed.
     */
    public HotelGroup getHotelGroupById(int idGroup){
        try{
            return getHotelGroupByIdNoCommit(idGroup);
        }catch(SQLException sqle){
            Logger.logException(this, sqle);
        }finally{
            try {
                pool.commit();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
            pool.releaseConnection();
        }
        return null;
    }
    
    /**
     * Inserts a calendar entry with its meal rows and, for a check-in, status CAZATA. It then lets
     * updateStatusAtCamera advance the status at once, and commits the whole sequence as one
     * transaction, rolling back on any SQLException. Example: a check-in at 13:00 whose stop is
     * 12:00 the next day is 23 h away from its stop and is stored directly as CHECKOUT.
     */
    public void adaugaRezervare(int idTable, String detalii, int idClient, Timestamp start, Timestamp stop, int idProduct, int idPromotion, Vector mesePersoane, boolean checkin, 
            int idUser, int sex, double tarif, int idAgentie, int numarPersoane, int idGrup, int idOrder, double avans){
        try {
            // The insert must be the first statement, because the generated id is read right after
            // it.
            getDao().addCalendar(idTable, detalii, idClient, start, stop, idProduct, idPromotion, sex, tarif, idAgentie, numarPersoane, idGrup, idOrder, avans);
            
            // The identity is read before the meal inserts, which would otherwise change the last
            // generated id on this connection.
            int idCalendar = pool.getIdentityLocal();
            
            for (int i = 0; i < mesePersoane.size(); i++) {
                RezervariMeseView rezervariMeseView = (RezervariMeseView) mesePersoane.elementAt(i);
                getDao().addMasePersoaneEntry(idCalendar, rezervariMeseView.getIdProduct(), rezervariMeseView.getNrPersoane());
            }
            
            // A check-in overrides whatever status the insert assigned, so the status step that
            // follows starts from CAZATA.
            if (checkin){
                // updateaza status
                getDao().updateStatus(idCalendar, CAZATA);
            }

            // Runs inside the same transaction, so a failure here also rolls back the insert and
            // the meal rows.
            updateStatusAtCamera(idCalendar);
            
            // The single commit covers the calendar, meal rows and status changes together.
            pool.commit();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                pool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
            }
        }
    }

    /**
     * Deletes a calendar entry and audits it first in the same transaction: a correction record
     * and a user-log line describing the room, client, period and contact data. The cell must
     * carry start, stop and client, or formatting throws before anything is written.
     */
    public void stergeRezervare(int id, User supervizor, ListaCamereView lcv, ListaCamereCell cell){
        try {
            Timestamp start = cell.getStart();
            String s1 = Formatters.DATE_AND_TIME_FORMAT.format(start);

            Timestamp stop = cell.getStop();
            String s2 = Formatters.DATE_AND_TIME_FORMAT.format(stop);

            Client c = cell.getClient();
            String client = c.toString();
            String dateContact = c.getDateContact(", ");

            String text = lcv.getLabel() + " Client: " + client + "; " + "Start: " + s1 + "; " + "Stop: " + s2 + "; Date contact: " + dateContact;
            // The correction and the log are written before the delete, so a failed delete rolls
            // all three back together.
            RestLogic.getInstance().addCorrectionNoCommit(supervizor, "Rezervare", 1, text, 1);
            String action = "";
            // Only the four active statuses get an action prefix; for any other status the log
            // text starts with the description alone.
            switch (cell.getStatus()){
                case REZERVARI : action = "Sters rezervare "; break;
                case SOSIRI : action = "Sters sosire "; break;
                case CAZATA : action = "Sters cazare "; break;
                case CHECKOUT : action = "Sters checkout "; break;
            }

            UsersLogic.getInstance().addUserLogNoCommit(supervizor.getId(), action + text);
            // Delete last: any earlier SQLException leaves the entry in place.
            getDao().deleteCalendar(id);
            pool.commit();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                pool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
            }
        }finally{
            pool.releaseConnection();
        }
    }
    
    /**
     * Deletes with no audit trail, for entries that carry no booking data.
     */
    public void stergeRezervareGoala(int id){
        try {
            getDao().deleteCalendar(id);
            pool.commit();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                pool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
            }
        }finally{
            pool.releaseConnection();
        }
    }
    
    /**
     * If the order exists, its client and promotion are updated to match the edited stay; a
     * missing order leaves nothing to do.
     */
    public void updateCheckin(int idCamera, int idPromotie, int idClient, int idOrder) throws SQLException{
        RestLogic.getInstance().getTableById(idCamera);
        Order o = RestLogic.getInstance().getOrderById(idOrder);
        if (o != null){
            RestLogic.getInstance().setClientAndPromotionForOrderNoCommit(o, idClient, idPromotie);
        }
    }
    
    /**
     * Works by order id, not calendar id; no commit here, so callers must end the transaction.
     */
    public void checkout(int idOrder) throws SQLException{
        getDao().checkoutAtCamera(idOrder);
    }
    
    /**
     * Writes the status with no time checks; the caller commits.
     */
    public void updateStatusForCalendarNoCommit(int idCalendar, int newStatus) throws SQLException {
        getDao().updateStatus(idCalendar, newStatus);
    }

    /**
     * Changes only the entry's table in its own transaction; dates, status and meal rows are left
     * unchanged.
     */
    public void mutaRezervare(int idCalendar, int idTable){
        try{
            getDao().updateCamera(idCalendar, idTable);
            pool.commit();
        } catch(SQLException ex){
            Logger.logException(this, ex);   
            try {
                pool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex);
            }
        }finally{
            pool.releaseConnection();
        }
    }

    /**
     * Overwrites every editable field of an existing entry, replaces its meal rows, applies
     * check-in or updates an already checked-in order, and re-evaluates the time-based status. All
     * of this is one transaction that is rolled back on any SQLException.
     */
    public void modificareRezervare(int idCalendar, Timestamp newStart, Timestamp newStop, int idClient, 
            int idProduct, int idPromotie, Vector mesePersoane, boolean checkin, int idUser, int idCamera, boolean alreadyCheckedInd, 
            int sex, int idOrder, int idAgentie, int nrPersoane, double tarif, int idGrup, String detalii, double avans){
        try{
            // Each field has its own DAO update; all run on the same pooled transaction, so
            // partial edits are never committed.
            getDao().updateStart(idCalendar, newStart);
            getDao().updateStop(idCalendar, newStop);
            getDao().updateCamera(idCalendar, idCamera);
            getDao().updateIdClient(idCalendar, idClient);
            getDao().updateIdProduct(idCalendar, idProduct);
            getDao().updateIdPromo(idCalendar, idPromotie);
            getDao().updateSex(idCalendar, sex);
            getDao().setIdAgentie(idAgentie, idCalendar);
            getDao().setNrPers(nrPersoane, idCalendar);
            getDao().setTarif(tarif, idCalendar);
            getDao().setIdGrup(idGrup, idCalendar);
            
            // Existing meal rows are deleted before the new ones are added; without this, repeated
            // saves would duplicate rows.
            getDao().deleteMesePersoaneEntry(idCalendar);
            
            getDao().updateDetalii(detalii, idCalendar);
            getDao().updateAvans(avans, idCalendar);

            for (int i = 0; i < mesePersoane.size(); i++) {
                RezervariMeseView rezervariMeseView = (RezervariMeseView) mesePersoane.elementAt(i);
                getDao().addMasePersoaneEntry(idCalendar, rezervariMeseView.getIdProduct(), rezervariMeseView.getNrPersoane());
            }

            // A new check-in sets CAZATA and links the order. An entry already checked in keeps
            // its status, but its order gets the new client and promotion.
            if (checkin){
                // updateaza status
                getDao().updateStatus(idCalendar, CAZATA);
                getDao().setIdOrder(idOrder, idCalendar);
            }else if (alreadyCheckedInd){
                // This path uses RestLogic methods that are not NoCommit variants, so their effect
                // on this transaction depends on RestLogic.
                updateCheckin(idCamera, idPromotie, idClient, idOrder);
            }

            // Status is re-evaluated after the date change, so moving the stop within 24 h turns a
            // CAZATA entry into CHECKOUT in the same commit.
            updateStatusAtCamera(idCalendar);

            pool.commit();
        } catch(SQLException ex){
            Logger.logException(this, ex);   
            try {
                pool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex);
            }
        }finally{
            pool.releaseConnection();
        }
    }
    
    /**
     * Replaces the set of calendars linked to the host: all old links are deleted first and then
     * one link per guest is added, all committed together.
     */
    public void setCameraAsociate(int idHost, Vector<RezervareBean> guests){
        try{
            // Delete-then-insert makes the call idempotent: calling it twice with the same guests
            // yields the same links.
            getDao().deleteCamereAsociate(idHost);
            for (RezervareBean guest : guests) {
                getDao().addCameraAsociata(idHost, guest.getIdCalendar());
            }
        
        pool.commit();
        } catch(SQLException ex){
            Logger.logException(this, ex);   
            try {
                pool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex);
            }
        }finally{
            pool.releaseConnection();
        }
    }
    
    /**
     * Returns null on SQL error or when no entry has the id; the connection is committed and
     * released either way.
     */
    public RezervareBean getRezervareBeanById(int idCalendar){
        try {
            return getRezervareBeanByIdNoCommit(idCalendar);
        } catch (SQLException sqle){
            Logger.logException(this, sqle);
            return null;
        }finally{
            try {
                pool.commit();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
            pool.releaseConnection();
        }
    }
    
    /**
     * NoCommit variant for use inside a caller's transaction.
     */
    public RezervareBean getRezervareBeanByIdNoCommit(int idCalendar) throws SQLException{
        return getDao().getRezervareById(idCalendar);
    }
    
    /**
     * Loads the link rows for the host, then resolves each guest calendar to its full bean. An
     * error stops the loop and the beans resolved so far are returned.
     */
    public Vector<RezervareBean> getCamereAsociate(int idHost){
        Vector<RezervareBean> result = new Vector<RezervareBean>();
        
        try {
            Vector<CamereAsociateBean> beans = getDao().getCamereAsociate(idHost);

            for (CamereAsociateBean cab : beans) {
                // One query per linked guest, since only the ids come back from the link table.
                RezervareBean bean = getRezervareBeanByIdNoCommit(cab.getIdGuest());
                result.add(bean);
            }
    
        } catch (SQLException sqle){
            Logger.logException(this, sqle);
        }finally{
            try {
                pool.commit();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
            pool.releaseConnection();
        }
        
        return result;
    }
    
    //REZERVARI MESE PERSOANE
    public Vector<RezervariMeseView> getRezervariMeseViews(int idCalendar){
        // For a saved calendar (id > 0) it returns the stored meal rows. For a new one it returns
        // a template row, with 0 persons, for every product in the configured meal categories, so
        // an editor can list all services.
        Vector result = new Vector();
        // Ids of 0 or below mean "not stored yet" and never reach the database.
        if (idCalendar > 0){
            // exista
            try {
                Vector v = new Vector();
                v.add(idCalendar);
                // A single-id batch lookup. If the map has no entry for the id, get returns null
                // and so does this method.
                result = (Vector) getRezervariMeseForCalendarIdsNoCommit(v).get(idCalendar);
            } catch (SQLException sqle){
                Logger.logException(this, sqle);
            }finally{
                try {
                    pool.commit();
                } catch (SQLException ex) {
                    Logger.logException(this, ex);
                }
                pool.releaseConnection();
            }
        }else{
            // The template comes from configuration only, so its rows follow the order of
            // categories in hotelCategorieMasa.
            Vector<Product> products = getServiciiHoteliereForInchidereZi();

            for (int i = 0; i < products.size(); i++) {
                Product product = products.elementAt(i);
                RezervariMeseView rmv = new RezervariMeseView();
                rmv.setIdProduct(product.getId());
                rmv.setNrPersoane(0);
                rmv.setProduct(product.getName());
                result.add(rmv);
            }
        }
        return result;
    }

    /**
     * One DAO call for many calendars; the result is keyed by calendar id, as the callers read it.
     */
    public Map<Integer, Vector<RezervariMeseView>> getRezervariMeseForCalendarIdsNoCommit(Vector v) throws SQLException {
        return getDao().getRezervariMeseForCalendar(v);
    }
    
    
    /**
     * hotelCategorieMasa is a comma-separated list of category names; unknown names are skipped,
     * and an empty setting yields an empty vector.
     */
    public Vector<Product> getServiciiHoteliereForInchidereZi() {
        Vector products = new Vector();
        // The same setting drives both the meal template and the columns of the printed services
        // list.
        String categorii = VpConfig.getInstance().hotelCategorieMasa;
        if (Validators.correctString(categorii)) {
            Vector cats = Utils.splitString(categorii, ',');
            for (int i = 0; i < cats.size(); i++) {
                String categorie = (String) cats.elementAt(i);
                Categorie c = NomeclaturaLogic.getInstance().getCategoryByName(categorie);
                if (c != null) {
                    products.addAll(NomeclaturaLogic.getInstance().getProductsForCategorie(c) );
                }
            }
        }
        return products;
    }
    
    //print lista servicii
    public void printListaServicii(Component parent){
        // Prints a one-page table for the current hotel day. Rows are the non-virtual stays in the
        // DAO's stay report, columns are meal products sorted by name, and each cell holds the
        // person count. Any exception is logged; commit and release always run.
        try{
            Vector<Product> products = getServiciiHoteliereForInchidereZi();
            // Case-insensitive name order fixes the column order of the printed table.
            Collections.sort(products, new Comparator<Product>() {

                @Override
                public int compare(Product o1, Product o2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });
            
            final Vector<Product> columns = new Vector<Product>();
            for (int i = 0; i < products.size(); i++) {
                Product product = products.elementAt(i);
                columns.add(product);
            }
            
            final Vector<CazariReportBean> rows = new Vector<CazariReportBean>();
            
            // Hotel-day bounds for now. Example: at 09:00 the window is yesterday 12:00 to today
            // 11:59:59.999; at 15:00 it is today 12:00 to tomorrow 11:59:59.999.
            Date now = new Date();
            Date startZiHoteliera = getStartZiHoteliera(now);
            Timestamp start = new Timestamp(startZiHoteliera.getTime());

            Date endZiHoteliera = getEndZiHoteliera(now);
            Timestamp stop = new Timestamp(endZiHoteliera.getTime());            
            
            // The stay report for the hotel day supplies both the printed rows and the calendar
            // ids whose meal rows are needed.
            Vector<CazariReportBean> cazariAzi = getDao().getCazariReport(start, stop);
            final Vector<Integer> idCalendars = new Vector<Integer>();
            for (CazariReportBean bean : cazariAzi) {
                // Virtual rooms are left out of both the rows and the person totals.
                if (bean.isVirtuala()){
                    continue;
                }
                rows.add(bean);
                idCalendars.add(bean.getIdCalendar());
            }
            
            // Rows are ordered by long room name, case-insensitive.
            Collections.sort(rows, new Comparator<CazariReportBean>() {

                @Override
                public int compare(CazariReportBean o1, CazariReportBean o2) {
                    return o1.getCameraLong().compareToIgnoreCase(o2.getCameraLong());
                }
            });
            
            // The meal rows are read once and shared by the cell and total callbacks, which are
            // final for use in the anonymous class.
            final Map<Integer, Vector<RezervariMeseView>> rezervariMese = getRezervariMeseForCalendarIdsNoCommit(idCalendars);
            // Persons per product over all included calendars. Example: calendar 1 with 2 and
            // calendar 2 with 3 for the same product gives 5.
            final Map<Integer, Integer> totaluriPerProdus = new Hashtable();
            for (Vector<RezervariMeseView> meseViews : rezervariMese.values()) {
                for (RezervariMeseView view : meseViews) {
                    int idProduct = view.getIdProduct();
                    int nrPersoane = view.getNrPersoane();
                    if (totaluriPerProdus.get(idProduct) == null) {
                        totaluriPerProdus.put(idProduct, 0);
                    }
                    totaluriPerProdus.put(idProduct, totaluriPerProdus.get(idProduct) + nrPersoane);
                }
            }
            
            
            // The report callbacks read only the precomputed rows, columns and totals; none of
            // them queries the database.
            ReportInterface pdfReportInterface = new ReportInterface() {
                
                @Override
                public int getColumnCount() {
                    // One extra leading column for the room, so product i sits in column i + 1.
                    return columns.size() + 1;
                }
                
                @Override
                public int getColumnSize(int column) {
                    switch (column) {
                        case 0:
                            return 1;
                        default:
                            return 1;
                    }
                }
                
                @Override
                public String getColumnName(int column) {
                    // Column 0 is the room; the other columns shift by one to index the products.
                    if (column == 0) {
                        return " Camera";
                    }
                    return " " + columns.get(column - 1).getName();
                }
                
                // Column 0 shows the total label; product columns show the summed persons from
                // totaluriPerProdus.
                @Override
                public String getTotal(int column) {
                    switch (column) {
                        case 0:
                            return " " + LangRoAll.total;
                        default:
                            final Product product = columns.get(column - 1);
                            return " " + totaluriPerProdus.get(product.getId());
                    }
                }
                
                @Override
                public String getReportTitle() {
                    return "Servicii hoteliere";
                }

                @Override
                public Hashtable getCriteria() {
                    Hashtable criteria = new Hashtable();
                    criteria.put(LangRoAll.data, Formatters.DATE_FORMAT_RO.format(new Date()));
                    return criteria;
                }
                
                @Override
                public boolean isLandscape() {
                    return false;
                }
                
                // Row objects are CazariReportBean instances; a null row yields a null cell.
                @Override
                public String getCellContent(Object row, int column) {
                    final CazariReportBean lsi = (CazariReportBean) row;
                    if (lsi == null) {
                        return null;
                    }
                    switch (column) {
                        case 0:
                            return " " + lsi.getCameraShort();
                        default:
                            final Product product = columns.get(column - 1);
                            // Shows the first meal row matching the column's product, or an empty
                            // cell. The lookup expects a vector to exist for every printed
                            // calendar.
                            Vector<RezervariMeseView> serviciiForCalendar = rezervariMese.get(lsi.getIdCalendar());
                            for (RezervariMeseView meseView : serviciiForCalendar) {
                                if (product.getId() == meseView.getIdProduct()) {
                                    return " " + meseView.getNrPersoane();
                                }
                            }
                            return "";
                    }
                }
            };
            
            // printReport returns a map of generated outputs; only its "pdf" entry is used here.
            Hashtable<String, String> content = PrintLogic.getInstance().printReport(parent, pdfReportInterface, null, rows);
            
            // When a PDF was produced, it is passed on with a target path in the temp directory
            // named after today's date.
            String foFile = content.get("pdf");
            if (foFile != null) {
                //print
                File destinationFile = new File(FileUtils.getTempDir() + File.separator + "ListaServicii_" + Formatters.DATE_FORMAT_RO.format(new Date()) + ".pdf");
                PrintUtils.printPdf(foFile, destinationFile.getAbsolutePath());
            }
        }catch(Exception sqle){
            // Catches every exception, not only SQL ones, so report or printing failures are
            // logged rather than passed to the GUI.
            Logger.logException(this, sqle);
        }finally{
            try {
                pool.commit();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
            pool.releaseConnection();
        }
    }

    //USERS
    public User getFirstReceptionistNoCommit() throws SQLException{
        // Takes the first user of "group_receptioneri"; an empty group makes Vector.get(0) throw
        // ArrayIndexOutOfBoundsException.
        Vector users = UsersLogic.getInstance().getUsersInGroupNoCommit("group_receptioneri");
        User u = (User)users.get(0);
        return u;
    }

    //LISTA SERVICII HOTELIERE
    public boolean addProductsForZiHoteliera(JComponent panel, boolean addProductsAtInchidereZiHoteliera){

        Date s = DateUtils.setTimeToDate(new Date(), 12, 0, 0, 0);
        Date azi1200 = s;
        s = DateUtils.advanceOneDay(s);
        DateUtils.setTimeToDate(s, 11, 59, 59, 999);

        Date ieri = DateUtils.addDaysToDate(azi1200, -1);
        
        try{
            // Runs the hotel-day closing over every entry with status CAZATA or CHECKOUT: the room
            // is marked dirty, the nightly stay sale is optionally added, and an entry whose stop
            // is under 24 h away moves to CHECKOUT. Reservations starting within 24 h then become
            // SOSIRI. Returns true after one commit.
            Vector<CameraId> rezervariCazata = getDao().getCalendarByStatus(CAZATA, -1);
            Vector<CameraId> rezervariCheckout = getDao().getCalendarByStatus(CHECKOUT, -1);
            
            // Keyed by the CameraId itself, so entries in both lists collapse only as far as
            // CameraId's equals and hashCode treat them alike.
            Hashtable<CameraId, CameraId> rezervariHash = new Hashtable<CameraId, CameraId>();
            for (CameraId cameraId : rezervariCazata) {
                rezervariHash.put(cameraId, cameraId);
            }
            for (CameraId cameraId : rezervariCheckout) {
                rezervariHash.put(cameraId, cameraId);
            }
            
            // Order within the loop matters: the room is marked dirty and its sale added before
            // the status may switch to CHECKOUT.
            for (CameraId id : rezervariHash.values()) {
                // Every stayed-in or checking-out room is marked dirty at each closing, whether or
                // not a sale is added.
                RestLogic.getInstance().setCameraMurdareNoCommit(id.getIdTable(), true);
                
                // May throw CazariLipsaException when earlier nights lack a stay sale; that aborts
                // the whole closing.
                if (addProductsAtInchidereZiHoteliera) {
                    addProductsAtInchidereZiHotelieraSimple(id);
                }
                
                // check to see if checkout was invoked
                int idCalendar = id.getIdCalendar();
                // Example: if the stop is 20 h from now, the difference is below dayMillis and the
                // status becomes CHECKOUT. A stop already in the past also qualifies.
                Timestamp t1 = getDao().getStopDateForCalendar(idCalendar);
                if (t1.getTime() - System.currentTimeMillis() < DateUtils.dayMillis){
                    // checkout
                    getDao().updateStatus(idCalendar, CHECKOUT);
                }
            }
            
            // Reservations starting within the next 24 h, or already past their start, are moved
            // to SOSIRI.
            Vector<CameraId> rezervari = getDao().getCalendarByStatus(REZERVARI, -1);
            for (int i = 0; i < rezervari.size(); i++){
                CameraId cameraId = rezervari.elementAt(i);
                
                //check to see if the start of the rezervation is in the 24 hours from now
                int idCalendar = cameraId.getIdCalendar();
                Timestamp t1 = getDao().getStartDateForCalendar(idCalendar);
                if (t1.getTime() - System.currentTimeMillis() < DateUtils.dayMillis){
                    // sosire
                    getDao().updateStatus(idCalendar, SOSIRI);
                }
            }
            // One commit for all rooms, so a failure at any room leaves none of the day's changes
            // saved.
            pool.commit();
            
            return true;
        } catch (CazariLipsaException zane) {
            // A missing-night error shows the dialog, then rolls back everything, including dirty
            // flags and sales already added for other rooms.
            showCazariLipsaError(zane);
            try {
                pool.rollBack();
                return false;
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
                return false;
            }
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                pool.rollBack();
                return false;
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
                return false;
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Builds an HTML ordered list with one item per missing day and shows it on the current frame.
     * Example: room 101 missing two days gives "Cazari Lipsa la camera
     * 101:<ol><li>…</li><li>…</li></ol>".
     */
    public static void showCazariLipsaError(CazariLipsaException ex) {
        // The HTML markup is needed because htmlOKDialog renders the message as HTML.
        String errorMessage = "Cazari Lipsa la camera " + ex.getCamera() + ":" + "<ol>";
        Vector<String> zileLipsa = ex.getZileLipsa();
        for (String zi : zileLipsa) {
            errorMessage += "<li>" + zi + "</li>";
        }
        errorMessage += "</ol>";
        DialogUtils.htmlOKDialog(GuiUtils.currentFrame, errorMessage, "Corectati cazarile lipsa intai!");
    }
    
    public void inchidereTuraHoteliera(User receptioner, boolean close){
        try {
            // The shift starts at the last opening of event type 2, or at the start of today when
            // none exists.
            Timestamp lastOpenDate = EventsLogic.getInstance().getLastOpenDateNoCommit(2);
            if (lastOpenDate == null){
                lastOpenDate = DateUtils.getStartOfDays();
            }
            // Instance state read by getRaportGestiune while the report is printed. It must be set
            // before printing, so the closing balance is stored only when the shift is really
            // closed.
            updateSoldInitial = close;
            printInchidereTuraHoteliera(lastOpenDate, DateUtils.getCurrentTimestamp(), receptioner);
            // Closing and immediately reopening the event starts the next shift at this moment.
            if (close){
                EventsLogic.getInstance().closeDayNoCommit(2);
                EventsLogic.getInstance().openDayNoCommit(2);
            }
            pool.commit();
            // Listeners are notified only after a successful commit, so they never see a close
            // that was rolled back.
            if (close){
                RestLogic.getInstance().notifyListeners(6);
            }
        } catch (Exception ex) {
            Logger.logException(this, ex);
            try {
                pool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex);
            }
        } finally {
            pool.releaseConnection();
        }
    }
    
    
    /**
     * Fills the template map for the shift-closing report and prints the merged document. Call
     * order matters: the first detailed pass fills the per-service, per-payment and per-VAT totals
     * that the summary sections read, and getPrestatii fills the per-category totals that
     * getRaportGestiune reads last. Exceptions from template, file or database work reach the
     * caller.
     */
    private boolean printInchidereTuraHoteliera(Timestamp startTura, Timestamp endTura, User receptioner) throws DocumentTemplateException, IOException, SQLException {
        Hashtable mapping = new Hashtable();
        mapping.put("tura_start", Formatters.currentDateAndTimeForFileSystem.format(startTura));
        mapping.put("tura_stop", Formatters.currentDateAndTimeForFileSystem.format(endTura));
        
        // init template / output filename
        String shortFilename = "inchidere_tura_hoteliera.odt";
        String templateFile = FileUtils.getCurrentDir() + File.separator + "conf" + File.separator + shortFilename;
        // The output name carries the shift end with seconds, so successive closings do not
        // overwrite each other's files.
        String outputFile = FileUtils.getTempDir() + File.separator + "inchidere_tura_hoteliera_" + Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(endTura) + ".odt";
        
        // load
        // 1. detailed
        Hashtable<String, Double> totalPeTipServiciu = new Hashtable<String, Double>();
        Hashtable<String, Double> totalPeTipDePlata = new Hashtable<String, Double>();
        Hashtable<String, Double> totalPeTipTVA = new Hashtable<String, Double>();
        Hashtable<Categorie, Double> totalPeCategorii = new Hashtable<Categorie, Double>();
        Vector<RaportDetaliatBean> servicii = new Vector<RaportDetaliatBean>();
        AtrFloat totalServicii = new AtrFloat();
        
        // incasate = true selects the collected items; this pass fills totalPeTipServiciu,
        // totalPeTipDePlata and totalPeTipTVA.
        ArrayList raportTuraDetaliat = getRaportTuraDetaliat(startTura, endTura, totalPeTipServiciu, totalPeTipDePlata, servicii, true, totalServicii, totalPeTipTVA);
        mapping.put("rows_detaliat", raportTuraDetaliat);
        
        // 2. services
        ArrayList raportServicii = getRaportServicii(totalPeTipServiciu);
        // Built from the per-service totals filled just above.
        mapping.put("rows_servicii", raportServicii);
        
        // 3. payments
        ArrayList raportPlati = getRaportMonetar(totalPeTipDePlata);
        // The same row builder serves payment types and VAT rates, since both are string-to-amount
        // maps.
        mapping.put("rows_plati", raportPlati);
        
        // 3. 1 TVA
        ArrayList raportTVA = getRaportMonetar(totalPeTipTVA);
        // The VAT rows are built now; later additions to totalPeTipTVA by the second detailed pass
        // do not reach this list.
        mapping.put("rows_tva", raportTVA);
        
        // 4. facturi
        ArrayList raportFacturi = getRaportFacturi(startTura, endTura);
        // Invoices issued during the shift, independent of the hashes above.
        mapping.put("rows_facturi", raportFacturi);

        // 5. grad ocupare
        mapping.put("grad_ocupare", getGradOcupare(startTura, endTura));

        // 6. tiparit de
        mapping.put("tiparit_de", receptioner.getName());

        // 7. prestatii
        ArrayList raportPrestatii = getPrestatii(startTura, endTura, totalPeCategorii);
        // Fills totalPeCategorii, which the management section below relies on.
        mapping.put("rows_prestatii", raportPrestatii);
        
        // 8. ocupare
        ArrayList raportOcupare = getOcupare(startTura, endTura);
        // Occupancy and persons sections come from fixed row builders that take the shift bounds.
        mapping.put("rows_ocupare", raportOcupare);
        
        // 9. persoane
        ArrayList raportPersoane = getPersoane(startTura, endTura);
        // Two rows, "Existente" and "Intrate", each with empty value columns.
        mapping.put("rows_persoane", raportPersoane);

        // 10. inregistrari sold
        // load
        Hashtable<String, Double> totalPeTipServiciuSold = new Hashtable<String, Double>();
        Hashtable<String, Double> totalPeTipDePlataSold = new Hashtable<String, Double>();
        Vector<RaportDetaliatBean> serviciiSold = new Vector<RaportDetaliatBean>();
        AtrFloat totalSoldPeCamere = new AtrFloat();
        
        // incasate = false selects the items of the balance section. It gets its own service and
        // payment hashes, but it reuses totalPeTipTVA, which has already been turned into rows.
        ArrayList raportSoldDetaliat = getRaportTuraDetaliat(startTura, endTura, totalPeTipServiciuSold, totalPeTipDePlataSold, serviciiSold, false, totalSoldPeCamere, totalPeTipTVA);
        // The balance section is built from the same detailed builder as rows_detaliat, with the
        // collected flag off.
        mapping.put("rows_sold", raportSoldDetaliat);

        // 10. Raport gestiune
        ArrayList raportGestiune = getRaportGestiune(totalPeTipDePlata, totalPeCategorii);
        // Must run after getPrestatii and the first detailed pass, because it reads their totals;
        // it may also store the closing balance.
        mapping.put("rows_rapgestiune", raportGestiune);
        
        // generate document
        String path = generateOdtDocumentNoTry(templateFile, mapping, outputFile);
        // The merged file is sent to the printer configured under "printer_items_facturi".
        Logger.logDebug(this, "am generat documentul odt");
        
        // printing
        boolean ok = PrintLogic.getInstance().printFacturaOpenOffice(path, "printer_items_facturi");
        // Returns the printer call's result; the caller ignores it.
        return ok;
    }

    /**
     * Return prestatii pentru o categorie
     *
     * @param startTura
     * @param endTura
     * @param sectie
     * @param total
     */
    private ArrayList getPrestatiiForCategorie(Timestamp startTura, Timestamp endTura, Sectie sectie, AtrFloat total, Hashtable<Categorie, Double> totalPeCategorii) {
        // Lists the sales of one section during the shift as rows of category, subcategory,
        // product, price, quantity and total. It adds each total to the shared running total and
        // to the per-category hash.
        ArrayList result = new ArrayList();

        // Criteria for RestLogic's sales report: the shift bounds, the section, every product
        // type, and a note-status value passed through unchanged.
        Hashtable criteria = new Hashtable();
        criteria.put(Constants.START_KEY, startTura);
        criteria.put(Constants.STOP_KEY, endTura);
        criteria.put("category", sectie);
        criteria.put("tip_produs_key", "All");

        // The note-status value and the report mode 2 below are passed as they are; their meaning
        // lies in RestLogic.
        criteria.put("StatusNota", 3);

        try {
            // Each entry yields one printed row and contributes to both accumulators supplied by
            // the caller.
            Vector<SalesEntry> salesEntries = RestLogic.getInstance().getSalesReportNoCommit(criteria, 2);
            for (SalesEntry entry : salesEntries) {
                ArrayList row = new ArrayList();

                row.add(entry.getCategory());
                row.add(entry.getSubcategory());
                row.add(entry.getProduct());
                row.add(entry.getPrice());
                row.add(entry.getQuantity());
                row.add(entry.getTotalValue());
                total.setValue(total.getValue() + entry.getTotalValue());

                // add to hash
                Product product = NomeclaturaLogic.getInstance().getProductByIdNoCommit(entry.getIdProduct());
                // The category comes from the product, so sales are grouped by the product's
                // current category.
                int idCat = product.getIdCategorie();
                Categorie categorie = NomeclaturaLogic.getInstance().getCategoryByIdNoCommit(idCat);
                // Categorie objects are hash keys, so merging totals depends on Categorie's equals
                // and hashCode.
                Double totalCategorie = totalPeCategorii.get(categorie);
                if (totalCategorie == null) {
                    totalCategorie = 0.0;
                }
                totalCategorie += entry.getTotalValue();
                totalPeCategorii.put(categorie, totalCategorie);
                result.add(row);
            }
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            // This commit and release happen in the middle of the shift-closing call chain, so
            // earlier uncommitted work on that connection is committed at this point.
            try {
                pool.commit();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
            pool.releaseConnection();
        }

        return result;
    }

    private ArrayList getPrestatii(Timestamp startTura, Timestamp endTura, Hashtable<Categorie, Double> totalPeCategorii) {
        // Collects the sections of the tariff category and, when it lies in a different section,
        // of the meal category, and ends with a TOTAL row. If the tariff category is not found,
        // only a TOTAL row of 0.00 is returned.
        ArrayList result = new ArrayList();

        AtrFloat total = new AtrFloat();

        // hotelCategorieTarife names one category; its section decides which sales count as stay
        // services.
        String catTarifeS = VpConfig.getInstance().hotelCategorieTarife;
        Categorie catTarife = NomeclaturaLogic.getInstance().getCategoryByName(catTarifeS);
        if (catTarife != null) {
            Sectie sectieCazare = NomeclaturaLogic.getInstance().getSectieById(catTarife.getSectie());
            ArrayList prestatiiCazare = getPrestatiiForCategorie(startTura, endTura, sectieCazare, total, totalPeCategorii);
            result.addAll(prestatiiCazare);

            String catMasaS = VpConfig.getInstance().hotelCategorieMasa;
            Categorie catMasa = NomeclaturaLogic.getInstance().getCategoryByName(catMasaS);
            // The meal section is skipped when it equals the tariff section, because that
            // section's sales were already listed.
            if ((catMasa != null) && (catMasa.getSectie() != catTarife.getSectie())) {
                Sectie sectieMasa = NomeclaturaLogic.getInstance().getSectieById(catMasa.getSectie());
                ArrayList prestatiiMasa = getPrestatiiForCategorie(startTura, endTura, sectieMasa, total, totalPeCategorii);
                result.addAll(prestatiiMasa);
            }
        }
        
        // The TOTAL row mirrors the six-column layout of the data rows, with the sum in the last
        // column.
        ArrayList row = new ArrayList();
        row.add("-");
        row.add("-");
        row.add("TOTAL");
        row.add("-");
        row.add("-");
        row.add(Utils.getString2Decimals(total.getValue()));
        result.add(row);
        
        return result;
    }
    
    
    private ArrayList getOcupare(Timestamp startTura, Timestamp endTura) {
        // Four labelled rows with empty value columns for the occupancy table of the template.
        ArrayList result = new ArrayList();
        
        ArrayList row1 = new ArrayList();
        row1.add("Capacitate inventar");
        row1.add("");
        row1.add("");
        result.add(row1);
        
        ArrayList row3 = new ArrayList();
        row3.add("Inchirieri pat suplimentar");
        row3.add("");
        row3.add("");
        result.add(row3);
        
        ArrayList row4 = new ArrayList();
        row4.add("Capacitate efectiv utilizata");
        row4.add("");
        row4.add("");
        result.add(row4);
        
        ArrayList row5 = new ArrayList();
        row5.add("Grad ocupare");
        row5.add("");
        row5.add("");
        result.add(row5);
        
        return result;
    }
    
    private ArrayList getPersoane(Timestamp startTura, Timestamp endTura) {
        // Two labelled rows with three empty columns each for the persons table of the template.
        ArrayList result = new ArrayList();
        
        ArrayList row1 = new ArrayList();
        row1.add("Existente");
        row1.add("");
        row1.add("");
        row1.add("");
        result.add(row1);
        
        ArrayList row2 = new ArrayList();
        row2.add("Intrate");
        row2.add("");
        row2.add("");
        row2.add("");
        result.add(row2);
        
        return result;
    }
    
    private double getSoldInitial(){
        // The opening balance comes from configuration. An invalid or missing value is replaced by
        // "0", stored right away, and used as 0.
        String soldInitial = Config.getInstance().getString(SOLD_INITIAL_KEY);
        if (!Validators.correctDouble(soldInitial)){
            Config.getInstance().addConfigCommit(SOLD_INITIAL_KEY, "0", false);
            soldInitial = "0";
        }
        
        return Utils.parseDouble(soldInitial);
    }
    
    private ArrayList getRaportGestiune(Hashtable<String, Double> totalPeTipDePlata, Hashtable<Categorie, Double> totalPeCategorii) {
        // Builds the cash-balance section. Example: opening 100, category sales 300 and 200 give
        // realizari 500 and "de incasat" 600; payments of 450 and 100 give incasari 550, so the
        // closing balance is 50. When closing, that 50 becomes the next opening balance.
        ArrayList result = new ArrayList();
        
        // Reading the balance may write a default "0" to configuration as a side effect.
        double soldInitial = getSoldInitial();
        ArrayList soldInitialRow = new ArrayList();
        soldInitialRow.add("Sold Initial");
        soldInitialRow.add("");
        soldInitialRow.add("");
        soldInitialRow.add(Utils.getString2Decimals(soldInitial));
        soldInitialRow.add("");
        result.add(soldInitialRow);
        
        // Sorted by name with case-sensitive compareTo, so uppercase names come before lowercase
        // ones.
        Vector<Categorie> categoriesSorted = new Vector(totalPeCategorii.keySet());
        Collections.sort(categoriesSorted, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                String c1 = ((Categorie) o1).getName();
                String c2 = ((Categorie) o2).getName();
                return c1.compareTo(c2);
            }
        });
        
        // Category amounts go in column 5, totals in column 4, payment amounts in column 3 and the
        // payments total in column 2, matching the template layout.
        double totalRealizari = 0;
        for (Categorie categorie : categoriesSorted) {
            double suma = totalPeCategorii.get(categorie);
            
            ArrayList row = new ArrayList();
            row.add(categorie.getName());
            row.add("");
            row.add("");
            row.add("");
            row.add(Utils.getString2Decimals(suma));
            result.add(row);
            
            totalRealizari += suma;
        }
        
        ArrayList totalHotelRow = new ArrayList();
        totalHotelRow.add("Total realizari hotel");
        totalHotelRow.add("");
        totalHotelRow.add("");
        totalHotelRow.add(Utils.getString2Decimals(totalRealizari));
        totalHotelRow.add("");
        result.add(totalHotelRow);
        
        // Amount due is the opening balance plus everything realised during the shift.
        double totalDeIncasat = soldInitial + totalRealizari;
        ArrayList totalDeIncasatRow = new ArrayList();
        totalDeIncasatRow.add("Total de incasat");
        totalDeIncasatRow.add("");
        totalDeIncasatRow.add("");
        totalDeIncasatRow.add(Utils.getString2Decimals(totalDeIncasat));
        totalDeIncasatRow.add("");
        result.add(totalDeIncasatRow);
        
        // Payment types come in Hashtable key order, which is not sorted.
        double totalIncasat = 0;
        for (String tipPlata : totalPeTipDePlata.keySet()) {
            double suma = totalPeTipDePlata.get(tipPlata);

            ArrayList tipPlataRow = new ArrayList();
            tipPlataRow.add(tipPlata);
            tipPlataRow.add("");
            tipPlataRow.add(Utils.getString2Decimals(suma));
            tipPlataRow.add("");
            tipPlataRow.add("");
            result.add(tipPlataRow);
            
            totalIncasat += suma;
        }
        
        ArrayList totalPlatiRow = new ArrayList();
        totalPlatiRow.add("Total incasari");
        totalPlatiRow.add(Utils.getString2Decimals(totalIncasat));
        totalPlatiRow.add("");
        totalPlatiRow.add("");
        totalPlatiRow.add("");
        result.add(totalPlatiRow);
        
        // The closing balance is what remained due after all collections; a negative value means
        // more was collected than was due.
        double soldFinal = totalDeIncasat - totalIncasat;
        ArrayList row1 = new ArrayList();
        row1.add("Sold final");
        row1.add("");
        row1.add("");
        row1.add(Utils.getString2Decimals(soldFinal));
        row1.add("");
        result.add(row1);
        
        // update sold final
        if (updateSoldInitial) {
            // Stored through Config's own commit, with two-decimal formatting, only when the shift
            // is being closed.
            Config.getInstance().updateValueAndCommit(SOLD_INITIAL_KEY, Utils.getString2Decimals(soldFinal));
        }
        
        return result;
    }

    private String getGradOcupare(Timestamp startTura, Timestamp endTura) throws SQLException{
        // Counts non-virtual rooms and their seats over the locations returned for type 2.
        int totalLocuri = 0;
        int totalCamere = 0;
        // Location type 2 is passed as RestLogic expects; its meaning is not decided here.
        Vector<Location> hotelLocations = RestLogic.getInstance().getLocationsNoCommit(2);
        for (Location location : hotelLocations) {
            Vector<Table> tables = RestLogic.getInstance().getTablesByLocationNoCommit(location.getId());
            for (Table camera : tables) {
                // Virtual rooms count neither as capacity nor, through the per-room loop, as
                // rooms.
                if (!camera.isVirtuala()) {
                    totalLocuri += camera.getLocuri();
                    totalCamere++;
                }
            }
        }
        
        // One ZiHotelieraBean per complete hotel day between the shift start and the end of the
        // last finished hotel day.
        Vector<ZiHotelieraBean> zileHoteliere = new Vector<ZiHotelieraBean>();
        Date d1 = startTura;
        // The end of the hotel day containing the shift end is the candidate upper bound.
        Date d2 = getEndZiHoteliera(endTura);
        
        // That end lies after the shift end unless the shift ends on its last millisecond, so the
        // bound steps back one hotel day. Example: a shift ending at 15:00 on day D gives D+1
        // 11:59:59.999, which becomes D 11:59:59.999.
        if (d2.after(endTura)){
            // tura nu s-a terminat
            d2 = DateUtils.addDaysToDate(d2, -1);
            d2 = getEndZiHoteliera(d2);
        }
        
        // Advances one calendar day at a time. Example: start D-1 09:00 with bound D 11:59:59.999
        // produces the hotel days D-2 12:00 to D-1 11:59 and D-1 12:00 to D 11:59.
        while (d1.before(d2)){
            Date startZi = getStartZiHoteliera(d1);
            Date stopZi = getEndZiHoteliera(d1);
            
            ZiHotelieraBean bean = new ZiHotelieraBean();
            bean.setStart(startZi);
            bean.setStop(stopZi);
            
            zileHoteliere.add(bean);
            
            d1 = DateUtils.advanceOneDay(d1);
        }
        
        // Capacity in room-days: 10 rooms over 2 hotel days gives 20.
        double totalCamereGO = (double) totalCamere * zileHoteliere.size();
        double totalLocuriGO = (double) totalLocuri * zileHoteliere.size();
        
        int locuriOcupate = 0;
        int camereOcupate = 0;
        
        for (ZiHotelieraBean bean : zileHoteliere) {
            Date startZiHoteliera = bean.getStart();
            Timestamp start = new Timestamp(startZiHoteliera.getTime());

            Date endZiHoteliera = bean.getStop();
            Timestamp stop = new Timestamp(endZiHoteliera.getTime());            
            
            // Every stay in a hotel day's report counts as one occupied room-day.
            Vector<CazariReportBean> cazariAzi = getDao().getCazariReport(start, stop);
            
            for (CazariReportBean reportBean : cazariAzi) {
                // This looks up the reservation for today's date bounds, not for the hotel day
                // being counted, and needs it to be non-null.
                RezervareBean currentRezervareBean = RezervariLogic.getInstance().getCurrentRezervareBeanNoCommit(reportBean.getIdOrder(), reportBean.getIdTable());
                camereOcupate++;
                locuriOcupate += currentRezervareBean.getNumarPersoane();
            }
        }
        
        // Example: 14 occupied room-days over a capacity of 20 gives 70.0. With no complete hotel
        // day the divisor is 0, giving NaN under double arithmetic.
        double ocupareCamere = (camereOcupate / totalCamereGO) * 100;
        double ocupareLocuri = (locuriOcupate / totalLocuriGO) * 100;
        
        // Only the room figure is printed, with the room count and the percentage to two decimals.
        String result = "Total Camere = " + totalCamere + " , GRAD OCUPARE = " + Utils.getString2Decimals(ocupareCamere) + " %";
        return result;
    }

    private ArrayList getRaportTuraDetaliat(Timestamp startDate, Timestamp stopDate, Hashtable<String, Double> totalPeTipServiciu, Hashtable<String, Double> totalPeTipDePlata, Vector<RaportDetaliatBean> servicii, boolean incasate, AtrFloat totalGeneral, Hashtable<String, Double> totalPeTipTva) {
        // Loads the detailed items for the period, names each guest and firm, and emits numbered
        // rows plus a TOTAL row. Along the way it adds each amount to three caller-owned hashes
        // keyed by service, payment type and formatted VAT rate. totalGeneral receives the grand
        // total.
        ArrayList result = new ArrayList();

        try {
            // The incasate flag is handed to the DAO, which selects between collected and balance
            // items; the raw JDBC connection is passed explicitly.
            Vector<RaportDetaliatBean> items = getDao().getRaportDetaliat(startDate, stopDate, pool.requestConnection().getConnection(), incasate);
            servicii.addAll(items);

            for (RaportDetaliatBean item : items) {
                int idCazat = item.getIdCazat();
                // The client cache in ClientLogic is tried first; on a miss the client is loaded
                // from the database.
                Client cazat = ClientLogic.getInstance().getClientFromHash(idCazat);
                if (cazat == null) {
                    cazat = ClientLogic.getInstance().getClientByIdNoCommit(idCazat);
                }
                String nume = cazat.toString();

                int idFirma = item.getIdFirma();
                Client firma = null;
                // A firm is looked up only for a positive id, and its name is then appended as
                // "guest / firm".
                if (idFirma > 0) {
                    firma = ClientLogic.getInstance().getClientFromHash(idFirma);
                    if (firma == null) {
                        firma = ClientLogic.getInstance().getClientByIdNoCommit(idFirma);
                    }
                }
                if (firma != null) {
                    nume += " / " + firma.toString();
                }

                item.setNume(nume);
            }

            // Row numbering starts at 1 and follows DAO order; the TOTAL row is added after all
            // items.
            double total = 0;
            int i = 1;
            for (RaportDetaliatBean item : items) {
                ArrayList row = new ArrayList();
                row.add("" + i);
                // Items without a date print "-" in the date column.
                if (item.getData() != null) {
                    row.add(Formatters.DATE_FORMAT_RO.format(item.getData()));
                } else {
                    row.add("-");
                }
                row.add(item.getCamera());
                row.add(item.getNume());
                row.add(item.getServiciu());
                row.add(Utils.getString2Decimals(item.getSuma()));
                row.add(item.getTipPlata());
                result.add(row);
                i++;
                total += item.getSuma();

                // fill hash
                Double existing = totalPeTipServiciu.get(item.getServiciu());
                // Each hash accumulates in the same way: a missing key starts at 0.0 before the
                // amount is added.
                if (existing == null) {
                    existing = 0.0;
                }
                existing += item.getSuma();
                totalPeTipServiciu.put(item.getServiciu(), existing);

                // fill hash 2
                Double existingP = totalPeTipDePlata.get(item.getTipPlata());
                if (existingP == null) {
                    existingP = 0.0;
                }
                existingP += item.getSuma();
                totalPeTipDePlata.put(item.getTipPlata(), existingP);

                //fill TVA hash
                String cotaTvaS = Utils.getString2Decimals(item.getCotaTva());
                // Rates are keyed by their two-decimal text, so 0.09 and 0.090 merge under "0.09".
                Double existingT = totalPeTipTva.get(cotaTvaS);
                if (existingT == null) {
                    existingT = 0.0;
                }
                existingT += item.getSuma();
                totalPeTipTva.put(cotaTvaS, existingT);
            }

            ArrayList row = new ArrayList();
            row.add("-");
            row.add("-");
            row.add("-");
            row.add("TOTAL");
            row.add("-");
            row.add(Utils.getString2Decimals(total));
            row.add("-");
            result.add(row);

            // Set only on success; after an SQLException the caller's AtrFloat keeps its previous
            // value.
            totalGeneral.setValue(total);
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            // Commits and releases at the end of every call, which also ends the current
            // transaction for callers inside the shift report.
            try {
                pool.commit();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
            pool.releaseConnection();
        }
        return result;
    }

    private ArrayList getRaportServicii(Hashtable<String, Double> totalPeTipServiciu) throws SQLException {
        // One numbered row per service in Hashtable order, then TOTAL. Example: {A=100, B=50}
        // gives rows "1, A, 100.00" and "2, B, 50.00", then "-, TOTAL, 150.00".
        ArrayList result = new ArrayList();

        double total = 0;
        int i = 1;
        for (String product : totalPeTipServiciu.keySet()) {
            ArrayList row = new ArrayList();
            row.add("" + i);
            row.add(product);
            double suma = totalPeTipServiciu.get(product);
            row.add(Utils.getString2Decimals(suma));
            result.add(row);
            i++;
            total += suma;
        }

        ArrayList row = new ArrayList();
        row.add("-");
        row.add("TOTAL");
        row.add(Utils.getString2Decimals(total));
        result.add(row);

        return result;
    }

    private ArrayList getRaportMonetar(Hashtable<String, Double> totalPeTipDePlata) throws SQLException {
        // Same layout as getRaportServicii; used for both payment-type and VAT-rate totals.
        ArrayList result = new ArrayList();

        double total = 0;
        int i = 1;
        for (String tipPlata : totalPeTipDePlata.keySet()) {
            ArrayList row = new ArrayList();
            row.add("" + i);
            row.add(tipPlata);
            double suma = totalPeTipDePlata.get(tipPlata);
            row.add(Utils.getString2Decimals(suma));
            result.add(row);
            i++;
            total += suma;
        }

        ArrayList row = new ArrayList();
        row.add("-");
        row.add("TOTAL");
        row.add(Utils.getString2Decimals(total));
        result.add(row);

        return result;
    }

    private ArrayList getRaportFacturi(Timestamp startDate, Timestamp stopDate) {
        // Invoices issued in the period with no client, agent or status restriction, each -1
        // meaning "any" to FacturiLogic.
        Hashtable criteria = new Hashtable();
        criteria.put(Constants.START_KEY, startDate);
        criteria.put(Constants.STOP_KEY, stopDate);
        // The client criterion here is an Integer -1, not a Client object.
        criteria.put(Constants.CLIENT_KEY, -1);
        criteria.put("Agent", -1);
        criteria.put(Constants.STATUS_FACTURA_KEY, -1);

        // Mode 1 is passed through unchanged to getFacturiEmise.
        Vector<FacturiEmiseView> fev = FacturiLogic.getInstance().getFacturiEmise(criteria, 1);

        ArrayList result = new ArrayList();
        int i = 1;
        for (FacturiEmiseView view : fev) {
            ArrayList row = new ArrayList();
            row.add("" + i);
            row.add(Formatters.DATE_FORMAT_RO.format(view.getData()));
            row.add(view.getSerieNumar());
            row.add(view.getClient());
            row.add(Utils.getString2Decimals(view.getTotal()));
            row.add(Utils.getString2Decimals(view.getTva()));
            row.add(Utils.getString2Decimals(view.getTotalGeneral()));
            row.add(FacturiLogic.getInstance().getStringForStatus(view.getStatusFactura()));
            
            result.add(row);
            i++;
        }

        return result;
    }

    private String generateOdtDocumentNoTry(String templateFile, Hashtable mapping, String outputFile) throws DocumentTemplateException, IOException {
        // JOOReports merges the mapping into the ODT template; template and I/O errors go to the
        // caller, so the shift report fails as a whole.
        DocumentTemplateFactory documentTemplateFactory = new DocumentTemplateFactory();
        DocumentTemplate template = documentTemplateFactory.getTemplate(new File(templateFile));
        // Writes straight to outputFile, replacing any file already at that path.
        template.createDocument(mapping, new FileOutputStream(outputFile));
        return outputFile;
    }
    
    private int getNextFreeSlot(Sale[] dates){
        // Returns the index of the first empty night, or -1 when every night already has a sale.
        // Example: [s, null, s] gives 1.
        for (int i = 0; i < dates.length; i++) {
            if (dates[i] == null){
                // caseta libera
                return i;
            }
        }
        return -1;
    }
    
    public long getDate(int days, Date cazareStart){
        // ora 12
        cazareStart = DateUtils.setTimeToDate(cazareStart, 12, 0, 0, 0);
        // Normalises to 12:00 and then adds days. Example: day D 08:00 with days = 2 gives day D+2
        // 12:00, the noon of the third night.
        cazareStart = DateUtils.addDaysToDate(cazareStart, days);
        // Returned as epoch millis so it can be used directly as a sale date.
        return cazareStart.getTime();
    }
    
    public int getRightTimeForMarcatProduct(Product p, Order order, Date cazareStartD, Date cazareStopD, Vector<Sale> preorderSales, int zileLipsaAllowedLaFinal, Table table) throws CazariLipsaException{
        // Runs the slot search in its own transaction and returns -1 on SQL error. A
        // CazariLipsaException reaches the caller with neither commit nor rollback here, though
        // the connection is still released.
        try {
            int result = getRightTimeForMarcatProductNoCommit(p, order, cazareStartD, cazareStopD, preorderSales, zileLipsaAllowedLaFinal, table);
            // Commits because the search may rewrite dates of misplaced sales.
            pool.commit();
            return result;
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                pool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex);
            }
            return -1;
        } finally {
            // Release happens on every path, including the CazariLipsaException path.
            pool.releaseConnection();
        }
    }
    
    public int getRightTimeForMarcatProductNoCommit(Product p, Order order, Date cazareStartD, Date cazareStopD, Vector<Sale> preorderSales, int zileLipsaAllowedLaFinal, Table table) throws SQLException, CazariLipsaException {
        //determina cate zile ocupate la cazare
        long cazareStop = cazareStopD.getTime();
        // Finds which night of the stay should receive the next stay sale. Each night is a slot;
        // existing sales of the product's category are placed by their day offset, a sale landing
        // in a taken slot is moved to the first free one, and the preorder sales are then placed
        // the same way. Returns the first free slot, or -1.
        long cazareStart = cazareStartD.getTime();

        long millisDiff = cazareStop - cazareStart;

        // The night count comes from DateUtils.getNrZileForDiff on the stay length in millis.
        int nrOfDays = DateUtils.getNrZileForDiff(millisDiff);
        // The array is allocated before the night count is checked.
        Sale[] dates = new Sale[nrOfDays];
        
        // A stay shorter than one night has no slot to fill.
        if(nrOfDays < 1){
            return -1;
        }
        
        // Reads the order's sales, which are then sorted into their natural order so that earlier
        // sales claim their slots first.
        Vector<Sale> marcate = RestLogic.getInstance().getSalesNoCommitNoSort(order.getId(), false, -1, new ScreenSaleInterface(), -1);
        // Sorting before placement decides which of two sales on the same day keeps its slot and
        // which one is moved.
        Collections.sort(marcate);
        // Collectioneaza cazarile si baga-le in zile
        for (Sale sale : marcate) {
            // Only sales in the same category as the tariff product occupy nights; meals and other
            // services are ignored.
            if (sale.getIdCategorie() == p.getIdCategorie()){
                long saleDate = sale.getSaledate();
                //determina ziua
                long diff = saleDate - cazareStart;
                // The slot index is the whole number of days from the stay start. Example: a sale
                // 36 h after the start lands in slot 1.
                int days = (int) (diff/DateUtils.dayMillis);
                // Two stay sales on the same day: the later one is moved to the first empty night.
                if(dates[days] != null){
                    //caseta ocupata ilegal - muta cazarea in slot liber
                    days = getNextFreeSlot(dates);
                    // With every night already taken, the search ends with -1 and nothing more is
                    // checked.
                    if (days >= 0){
                        // The moved sale is re-dated to the noon of its new night, in memory, and
                        // keeps that slot.
                        sale.setSaledate(getDate(days, cazareStartD));
                        Logger.logWarning(this, "Casuta ocupata ilegal ! Ajutooor !");
                        dates[days] = sale;
                    }else{
                        return -1;
                    }
                }else{
                    dates[days] = sale;
                }
            }
        }
        
        Vector<String> errors = new Vector<String>();
        // Missing nights are checked only when at least one trailing night may be missing and the
        // stay is longer than that allowance.
        if (zileLipsaAllowedLaFinal > 0){
            if (dates.length > zileLipsaAllowedLaFinal){
                // The last zileLipsaAllowedLaFinal nights are never reported. Example: with 3
                // nights and allowance 1, only slots 0 and 1 are checked.
                for (int i = 0; i < dates.length - zileLipsaAllowedLaFinal; i++) {
                    // An empty slot is a missing night unless its noon lies within the last 24 h
                    // or later.
                    if (dates[i] == null) {
                        // caseta libera
                        Date d = new Date(getDate(i, cazareStartD));
                        // The check stops at the first empty slot that is not yet due, so later
                        // slots are not examined. Example: at 14:00, a slot whose noon was 26 h
                        // ago is reported, while one 2 h ago stops the loop.
                        if (d.getTime() > System.currentTimeMillis() - DateUtils.dayMillis){
                            System.out.println("Nu verific mai mult de data de " + Formatters.DATE_AND_TIME_FORMAT.format(d));
                            break; //checkout azi
                        }
                        // The message lists the missing day in Romanian date format.
                        String dS = Formatters.DATE_FORMAT_RO.format(d);
                        errors.add("Ziua de " + dS + " lipsa ! ");
                    }
                }
            }
        }
        // All missing days are reported together in one exception naming the room.
        if (errors.size() > 0){
            throw new CazariLipsaException(errors, table.getLabel());
        }

        // Preorder sales being added now are placed after the existing ones, so they take the
        // remaining free nights.
        for (Sale sale : preorderSales) {
            if (sale.getIdCategorie() == p.getIdCategorie()){
                long saleDate = sale.getSaledate();
                //determina ziua
                long diff = saleDate - cazareStart;
                int days = (int) (diff/DateUtils.dayMillis);
                // A colliding preorder sale is moved and re-dated the same way as the existing
                // sales.
                if(dates[days] != null){

                    //caseta ocupata ilegal - muta cazarea in slot liber
                    days = getNextFreeSlot(dates);
                    if (days >= 0){
                        sale.setSaledate(getDate(days, cazareStartD));
                        dates[days] = sale;
                    }else{
                        Logger.logWarning(this, "Nu mai am sloturi libere DESI AR TREBUI ! Ajutooor !");
                        return -1;
                    }
                }else{
                    dates[days] = sale;
                }
            }
        }

        //cauta primul slot liber
        int freeIndex = getNextFreeSlot(dates);
        // The first night still free after all placements; addProductsAtInchidereZiHotelieraSimple
        // uses it to date the new sale.
        return freeIndex;
    }

    private void addProductsAtInchidereZiHotelieraSimple(CameraId id) throws SQLException, CazariLipsaException{
        // Adds at most one stay sale per occupied room at day closing, dated at noon of the first
        // night that has none yet.
        int idTable = id.getIdTable();
        Table t = RestLogic.getInstance().getTableByIdNoCommit(idTable);

        int idOrder = id.getIdOrder();
        
        // An entry with no order (id 0 or below) has nowhere to book a sale and is skipped.
        if (idOrder <= 0){
            Logger.logInfo(this, "InchidereZiHoteliera: Camera " + t.getLabel() + " e goala ! Skipping!");
            return;
        }
        // The reservation is looked up for today's date, for this order and table.
        RezervareBean currentRezervareBean = RezervariLogic.getInstance().getCurrentRezervareBeanNoCommit(idOrder, t.getId());
        Order order = RestLogic.getInstance().getOrderByIdNoCommit(idOrder);
        
        // Without today's reservation there is no tariff or period, so the room is skipped with an
        // error log.
        if (currentRezervareBean == null){
            Logger.logError(this, "InchidereZiHoteliera: Camera " + t.getLabel() + " nu are calendar asociat ! Skipping!");
            return;
        }
        
        Product tipTarif = null;
        double pret = 0;
        // A virtual room gets the stay-interruption product at price 0; a real room gets its
        // booked tariff product at the booked rate.
        if (t.isVirtuala()){
            // camera virtuala => punem un produs de intrerupere sejur
            Logger.logInfo(this, "InchidereZiHoteliera: Camera " + t.getLabel() + " e virtuala ! Adaugam intrerupere sejur !");
            // hotelCodProdusIntrerupereSejur is a product code, resolved through
            // getProductByCodNoCommit.
            int codProdusIntrerupereSejur = VpConfig.getInstance().hotelCodProdusIntrerupereSejur;
            tipTarif = NomeclaturaLogic.getInstance().getProductByCodNoCommit(codProdusIntrerupereSejur);
        }else{
            // The price comes from the reservation, not from the product's list price.
            tipTarif = NomeclaturaLogic.getInstance().getProductByIdNoCommit(currentRezervareBean.getIdProduct());
            pret = currentRezervareBean.getTarif();
        }
        
        if (tipTarif == null){
            Logger.logError(this, "InchidereZiHoteliera: Camera " + t.getLabel() + " nu are TARIF asociat ! Skipping!");
            return;
        }
        // The section is needed by productsSoldNoCommit to book the sale.
        Sectie sectie = NomeclaturaLogic.getInstance().getSectieByCategoryIdNoCommit(tipTarif.getIdCategorie());
        
        // Both ends are cut to the start of their day, so the night count and slot noons ignore
        // check-in and check-out times.
        Date startD = DateUtils.getStartOfDay(currentRezervareBean.getStart());
        Date stopD = DateUtils.getStartOfDay(currentRezervareBean.getStop());
        Vector<Sale> preorderSales = new Vector<Sale>();
        // Allows one missing night at the end; earlier missing nights raise CazariLipsaException
        // and abort the whole closing.
        int newSlot = getRightTimeForMarcatProductNoCommit(tipTarif, order, startD, stopD, preorderSales, 1, t);
        if (newSlot < 0){
            return;
        }
        // The sale date is noon of the chosen night.
        long now = getDate(newSlot, startD);
        if (newSlot < 0){
            return;
        }
        
        // A night whose noon is still ahead is not billed yet. Example: at 10:00 on the slot's day
        // it is skipped; at 13:00 it is added.
        if (now > System.currentTimeMillis()){
            Logger.logInfo(this, "InchidereZiHoteliera: Camera " + t.getLabel() + " nu adaug inainte de ora 12 ! Skipping!");
            return;
        }
        
        // punem 1 produs de cazare, continand data
        String detaliiProdus = " " + Formatters.DATE_FORMAT_RO.format(new Date(now)) + " ";
        // One unit of the tariff product at pret, with the formatted date as its detail text and
        // the noon timestamp as its sale date.
        Sale toAdd = RestLogic.getInstance().buildSaleNoCommit(tipTarif, 0, 1, detaliiProdus, -1, -1, -1, -1, -1, now, pret, "", 0);

        // The new sale joins the preorder vector, which now holds only this sale, and is booked to
        // the order.
        preorderSales.add(toAdd);
        // Booked under the order's own user and protocol flag, inside the closing transaction.
        RestLogic.getInstance().productsSoldNoCommit(preorderSales, order, t, sectie, order.isProtocol(), null, null, order.getUser());
        Logger.logInfo(this, "InchidereZiHoteliera: Camera " + t.getLabel() + ": Adaugat produs " + tipTarif.getName() + " la " + Utils.getString2Decimals(currentRezervareBean.getTarif()) + " lei cu data " + toAdd.getModPreparare());
    }

    @Deprecated
    private void addProductsAtInchidereZiHoteliera(CameraId id) throws SQLException {
        // Older closing routine: adds the stay product at the current time, a tax sale when
        // configured, and the day's meal products.
        int idTable = id.getIdTable();
        Table t = RestLogic.getInstance().getTableByIdNoCommit(idTable);

        // Virtual rooms get nothing from this routine.
        if (t.isVirtuala()) {
            // e rezervare virtuala / camera virtuala
            return;
        }

        // With no open order, one is created for the first receptionist so the sales have an order
        // to go on.
        Order o = RestLogic.getInstance().getOpenOrderAtTableNoCommit(t);
        if (o == null) {
            // creaza orderul altfel nu baga produsul
            User u = getFirstReceptionistNoCommit();
            // Requires at least one user in the receptionist group.
            o = RestLogic.getInstance().newOrderNoCommit(idTable, u.getId(), false);
        }

        // cazare
        int idProduct = id.getIdProduct();

        Product p = NomeclaturaLogic.getInstance().getProductByIdNoCommit(idProduct);
        Sectie sectie = NomeclaturaLogic.getInstance().getSectieByCategoryIdNoCommit(p.getIdCategorie());

        // The tax base is the product's list price, not a reservation tariff.
        double pretCazare = RestLogic.getInstance().getPriceForProductNoCommit(idProduct);

        // The stay sale uses the product's own price path and the current time as sale date.
        Sale tempSale = RestLogic.getInstance().buildSaleNoCommit(p, 0, 1, "", o.getId(), -1, -1, -1, -1, DateUtils.getCurrentTimestamp().getTime(), 0);
        Vector toSellNow = new Vector();
        if (VpConfig.getInstance().hotelShowDateInProducts) {
            tempSale.setModPreparare(Formatters.DATE_FORMAT_RO.format(new Date()));
        }
        toSellNow.add(tempSale);
        RestLogic.getInstance().productsSoldNoCommit(toSellNow, o, t, sectie, false, null, null, o.getUser());

        // taxa
        int idCodProdusTaxe = VpConfig.getInstance().hotelTaxeCodProdus;
        // A tax product code of 0 or below means taxes are off; this is only logged.
        if (idCodProdusTaxe > 0) {
            // Tax is charged only on the stay days accepted by mustApplyTax.
            if (mustApplyTax(id.getIdCalendar())) {
                p = NomeclaturaLogic.getInstance().getProductByCodNoCommit(idCodProdusTaxe);
                sectie = NomeclaturaLogic.getInstance().getSectieByCategoryIdNoCommit(p.getIdCategorie());

                double taxValue = VpConfig.getInstance().hotelTaxePercent;
                // Tax is a percentage of the list price. Example: a price of 200 at 1 % gives a
                // tax sale of 2.0.
                taxValue = pretCazare * taxValue / 100;

                tempSale = RestLogic.getInstance().buildSaleNoCommit(p, 0, 1, "", o.getId(), -1, -1, -1, -1, DateUtils.getCurrentTimestamp().getTime(), taxValue, "", 0);
                toSellNow = new Vector();
                if (VpConfig.getInstance().hotelShowDateInProducts) {
                    tempSale.setModPreparare(Formatters.DATE_FORMAT_RO.format(new Date()));
                }
                toSellNow.add(tempSale);
                RestLogic.getInstance().productsSoldNoCommit(toSellNow, o, t, sectie, false, null, null, o.getUser());
            }
        } else {
            Logger.logWarning(this, "hotelTaxeCodProdus necompletat. NU adaugam taxele.");
        }

        //mese persoane al zilei
        Vector servicii = getRezervariMeseViews(id.getIdCalendar());
        // One sale per meal row, with the person count as quantity.
        for (int j = 0; j < servicii.size(); j++) {
            RezervariMeseView rezervariMeseView = (RezervariMeseView) servicii.elementAt(j);
            idProduct = rezervariMeseView.getIdProduct();
            p = NomeclaturaLogic.getInstance().getProductByIdNoCommit(idProduct);
            sectie = NomeclaturaLogic.getInstance().getSectieByCategoryIdNoCommit(p.getIdCategorie());
            double q = rezervariMeseView.getNrPersoane();
            // Rows with zero persons are skipped; the lookups above them have already run.
            if (q <= 0) {
                continue;
            }

            // The quantity is the person count, so two persons produce one sale of quantity 2.
            tempSale = RestLogic.getInstance().buildSaleNoCommit(p, 0, q, "", o.getId(), -1, -1, -1, -1, System.currentTimeMillis(), 0);
            if (VpConfig.getInstance().hotelShowDateInProducts) {
                tempSale.setModPreparare(Formatters.DATE_FORMAT_RO.format(new Date()));
            }
            toSellNow = new Vector();
            toSellNow.add(tempSale);
            RestLogic.getInstance().productsSoldNoCommit(toSellNow, o, t, sectie, false, null, null, o.getUser());
        }
    }
    
    public void updateStatusAllRoomsPeriodically() {
        try {
            // SET CHECKOUT
            Vector rezervariCazate = getDao().getCalendarByStatus(CAZATA, -1);
            // Runs every minute from the status thread. It applies three time rules in one
            // transaction: CAZATA to CHECKOUT when the stop is under 24 h away, CHECKOUT back to
            // CAZATA when the stop is 24 h or more away, and REZERVARI to SOSIRI when the start is
            // under 24 h away.
            for (int i = 0; i < rezervariCazate.size(); i++) {
                CameraId id = (CameraId) rezervariCazate.elementAt(i);

                int idCalendar = id.getIdCalendar();
                Timestamp t1 = getDao().getStopDateForCalendar(idCalendar);
                // Example: a stop 23 h ahead gives a difference below dayMillis, so the entry
                // moves to CHECKOUT; a stop already past also qualifies.
                if (t1.getTime() - System.currentTimeMillis() < DateUtils.dayMillis) {
                    // la fel si in update status
                    setStatusCheckout(idCalendar);
                }
            }

            // SET CAZARE
            Vector rezervariCheckout = getDao().getCalendarByStatus(CHECKOUT, -1);
            // Reverts checkouts whose stop was extended, so lengthening a stay brings the room
            // back to CAZATA.
            for (int i = 0; i < rezervariCheckout.size(); i++) {
                CameraId id = (CameraId) rezervariCheckout.elementAt(i);

                int idCalendar = id.getIdCalendar();
                Timestamp t1 = getDao().getStopDateForCalendar(idCalendar);
                // Uses >= so a stop exactly 24 h away is treated as not yet due, complementing the
                // < test above.
                if (t1.getTime() - System.currentTimeMillis() >= DateUtils.dayMillis) {
                    // la fel si in update status
                    getDao().updateStatus(idCalendar, CAZATA);
                }
            }

            // SET SOSIRE
            Vector rezervari = getDao().getCalendarByStatus(REZERVARI, -1);
            // Start times already in the past give a negative difference and also become SOSIRI.
            for (int i = 0; i < rezervari.size(); i++) {
                CameraId cameraId = (CameraId) rezervari.elementAt(i);

                //check to see if the start of the rezervation is in the 24 hours from now
                int idCalendar = cameraId.getIdCalendar();
                Timestamp t1 = getDao().getStartDateForCalendar(idCalendar);
                // Same threshold as in updateStatusAtCamera and addProductsForZiHoteliera, so all
                // three paths agree on when an arrival is due.
                if (t1.getTime() - System.currentTimeMillis() < DateUtils.dayMillis) {
                    // la fel si in update status
                    getDao().updateStatus(idCalendar, SOSIRI);
                }
            }
            // One commit for all three passes; an SQLException rolls back the whole pass and the
            // next run one minute later retries.
            pool.commit();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                pool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
            }
        }finally{
            pool.releaseConnection();
        }
    }
    
    public void updateStatusAtCamera(int idCalendar) throws SQLException{
        // Applies the same 24-hour rules to one entry, right after it is created or edited. The
        // caller owns commit and rollback.
        int newStatus = getDao().getStatusForCalendar(idCalendar);
        // Only REZERVARI and CAZATA are advanced here; CHECKOUT is never reverted by this method.
        if (newStatus == REZERVARI){
            //check to see if the start of the rezervation is in the 24 hours from now
            Timestamp t1 = getDao().getStartDateForCalendar(idCalendar);
            if (t1.getTime() - System.currentTimeMillis() < DateUtils.dayMillis){
                getDao().updateStatus(idCalendar, SOSIRI);
            }
        }else if (newStatus == CAZATA){
            // Example: editing a stay so that its stop is 10 h ahead turns CAZATA into CHECKOUT in
            // the same transaction.
            Timestamp t1 = getDao().getStopDateForCalendar(idCalendar);
            if (t1.getTime() - System.currentTimeMillis() < DateUtils.dayMillis){
                setStatusCheckout(idCalendar);
            }
        }
    }
    
    /**
     * Stores the tariff-locked flag for one entry in its own transaction.
     */
    public void setTarifBlocat(int idCalendar, boolean blocat){
        try {
            getDao().setTarifBlocat(blocat, idCalendar);
            pool.commit();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                pool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex);
            }
        }finally{
            pool.releaseConnection();
        }
    }
    
    private void setStatusCheckout(int idCalendar) throws SQLException{
        // Single place where CHECKOUT is written by the time rules.
        getDao().updateStatus(idCalendar, CHECKOUT);
    }
    
    private boolean mustApplyTax(int idRezervare) throws SQLException{
        // hotelApplyTaxInDay lists stay days that carry tax: "*" anywhere means every day;
        // otherwise it is comma-separated numbers or "a-b" ranges with b > a.
        String taxS = VpConfig.getInstance().hotelApplyTaxInDay;
        // poate fi * (toate zilele)
        if (taxS.contains("*")){
            // Example: "1-3,7" taxes days 1, 2, 3 and 7. Day 5 is not taxed, and "3-3" is logged
            // as invalid because the end must exceed the start.
            return true;
        }
        // Entries are checked in order and the first match returns true; invalid entries are
        // logged and skipped.
        Vector days = Utils.splitString(taxS, ',');
        for (int i = 0; i < days.size(); i++) {
            String s = (String) days.elementAt(i);
            // Range entries split on '-' and need both parts to be integers.
            if (s.contains("-")){
                // perioada
                Vector startEnd = Utils.splitString(s, '-');
                String start = (String) startEnd.get(0);
                String end = (String) startEnd.get(1);
                if (Validators.correctInteger(start) && Validators.correctInteger(end)){
                    int startDay = Integer.parseInt(start);
                    int endDay = Integer.parseInt(end);
                    // Only then is the stay day computed, so a wrong range never triggers a query.
                    if (endDay > startDay){
                        int ziCazare = getCazareDay(idRezervare);
                        if ((ziCazare >= startDay) && (ziCazare <= endDay)){
                            return true;
                        }
                    }else{
                        // A range with end not above start is logged and treated as no match.
                        Logger.logError(this, "hotelApplyTaxInDay: perioada definita incorect: " + s);
                    }
                }else{
                    Logger.logError(this, "hotelApplyTaxInDay: perioada definita incorect: " + s);
                }
            }else{
                // A single day must be an integer; anything else is logged and skipped.
                if (Validators.correctInteger(s)){
                    int day = Integer.parseInt(s);
                    int ziCazare = getCazareDay(idRezervare);
                    if (day == ziCazare){
                        return true;
                    }
                }else{
                    Logger.logError(this, "hotelApplyTaxInDay: perioada definita incorect: " + s);
                }
            }
        }
        
        // No entry matched, so no tax for this day.
        return false;
    }

    private int getCazareDay(int idRezervare) throws SQLException {
        // The stay day is the number of days DateUtils.getDaysInPerioada returns between the
        // reservation start and the start of today.
        Timestamp start = getDao().getStartDateForCalendar(idRezervare);
        Date stop = DateUtils.getStartOfDay(new Date());
        
        // The count is the vector size, so inclusive or exclusive counting follows that utility.
        Vector days = DateUtils.getDaysInPerioada(new Date(start.getTime()), stop);
        int diff = days.size();
        return diff;
    }
    
    private boolean tiparesteFisaTratamentSauLegitimatieMasa(int numarFisa, Date data, String camera, String client, String cod, Date checkin, Date checkout, int idClient, String templateFile, String outputFile){
        // Fills the placeholders data, camera, client, codclient, cnp, checkin, checkout and nr,
        // merges them into the given template, and prints the result on "printer_items_facturi".
        Hashtable mapping = new Hashtable();
        mapping.put("data", Formatters.DATE_FORMAT_RO.format(data));
        mapping.put("camera", camera);
        mapping.put("client", client);
        mapping.put("codclient", idClient+"");
        mapping.put("cnp", cod);
        mapping.put("checkin", Formatters.DATE_FORMAT_RO.format(checkin));
        mapping.put("checkout", Formatters.DATE_FORMAT_RO.format(checkout));
        mapping.put("nr", numarFisa+"");
        
        // generate document
        String path = PrintLogic.getInstance().generateOdtDocument(templateFile, mapping, outputFile);
        
         // printing
        boolean ok = PrintLogic.getInstance().printFacturaOpenOffice(path, "printer_items_facturi");
        return ok;
    }
    
    public boolean tiparesteFisaTratament(int numarFisa, Date data, String camera, String client, String cod, Date checkin, Date checkout, int idClient){
        // Fixed template under conf and a fixed output name in temp, so each print replaces the
        // previous file.
        String templateFile = FileUtils.getCurrentDir() + File.separator + "conf" + File.separator + "template_fisa_tratament.odt";
        // The treatment sheet and the meal pass share the same field set and differ only in
        // template and output file.
        String outputFile = FileUtils.getTempDir() + File.separator + "fisa_tratament.odt";
        
        return tiparesteFisaTratamentSauLegitimatieMasa(numarFisa, data, camera, client, cod, checkin, checkout, idClient, templateFile, outputFile);
    }

    public boolean tiparesteLegitimatieMasa(int numarFisa, Date data, String camera, String client, String cod, Date checkin, Date checkout, int idClient){
        // Same fields as the treatment sheet, with the meal-pass template.
        String templateFile = FileUtils.getCurrentDir() + File.separator + "conf" + File.separator + "template_legitimatie_masa.odt";
        String outputFile = FileUtils.getTempDir() + File.separator + "legitimatie_masa.odt";
        
        return tiparesteFisaTratamentSauLegitimatieMasa(numarFisa, data, camera, client, cod, checkin, checkout, idClient, templateFile, outputFile);
    }
    
    public int getNumarFisa(int idCalendar){
        // Returns the sheet number stored on the entry, or assigns the next one from the
        // "numarFisaTratament" counter. Example: counter 41 gives 42, which is written back and
        // stored on the entry.
        try {
            int numarFisa = getDao().getNrFisa(idCalendar);
            // Numbers of 0 or below mean none has been assigned yet.
            if (numarFisa <= 0){
                // Counter read, increment and write all happen in the pool transaction, together
                // with the entry update.
                numarFisa = Config.getInstance().getIntNoCommit("numarFisaTratament");
                numarFisa++;
                Config.getInstance().updateValueNoCommit("numarFisaTratament", numarFisa+"");
                
                // Storing the number on the entry makes reprints return the same number.
                getDao().setNrFisa(numarFisa, idCalendar);
            }
            // The single commit saves both the counter and the entry's number, so a failure
            // consumes no number.
            pool.commit();
            return numarFisa;
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                pool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
            }
            return -1;
        }finally{
            pool.releaseConnection();
        }
    }
    
    //RAPORT PE PERIOADA
    public Vector<CazariReportBean> getRaportCazari(Hashtable criteria){
        // Stays in [START, STOP] enriched with name, address and identity document. The optional
        // filters Nume, Adresa and Camera are case-insensitive substring tests that must all pass.
        // The connection is released without an explicit commit.
        Vector<CazariReportBean> result = new Vector<CazariReportBean>();

        Date startDate = (Date) criteria.get(Constants.START_KEY);

        Date stopDate = (Date) criteria.get(Constants.STOP_KEY);

        // Each optional filter is active only when the string is valid according to
        // Validators.correctString.
        String nume = (String) criteria.get("Nume");
        String adresa = (String) criteria.get("Adresa");
        String camera = (String) criteria.get("Camera");
        
        try {
            // Both dates must be present; getTime on a missing one throws NullPointerException.
            Vector<CazariReportBean> cazari = getDao().getCazariReport(new Timestamp(startDate.getTime()), new Timestamp(stopDate.getTime()));
            
            for (CazariReportBean bean : cazari) {
                // The bean derives its own period before the filters and formatting use it.
                bean.computePerioada();
                int idClient = bean.getIdClient();
                Client c = ClientLogic.getInstance().getClientByIdNoCommit(idClient);
                if (c != null) {
                    bean.setNume(c.toString());
                    // Address text is "city address1".
                    bean.setAdresa(c.getCity() + " " + c.getAddress1());
                    // Persons show ID-card series and number and/or passport type and series; any
                    // other client is cast to a company and shows its tax code.
                    if (c instanceof ClientPersFizica) {
                        ClientPersFizica cpf = (ClientPersFizica) c;
                        String act = "";
                        // Each document is added only when its id is positive; a person with
                        // neither gets an empty string.
                        if (cpf.getIdBuletin() > 0) {
                            BiCi bici = ClientLogic.getInstance().getBiCiByIdNoCommit(cpf.getIdBuletin());
                            act += " BiCi: " + bici.getSeria() + " " + bici.getNumarul();
                        }
                        if (cpf.getIdPassport() > 0) {
                            AltAct alt = ClientLogic.getInstance().getPassportByIdNoCommit(cpf.getIdPassport());
                            act += " " + alt.getTipAct() + ": " + alt.getSeria() + " ";
                        }
                        bean.setAct(act);
                    } else {
                        // The cast assumes every non-person client is a ClientPersJuridica.
                        ClientPersJuridica cpj = (ClientPersJuridica) c;
                        bean.setAct("CUI: " + cpj.getCui());
                    }
                }
                
                // All active filters must pass; failing any one drops the stay.
                boolean pass = true;
                if (Validators.correctString(nume)){
                    String n = bean.getNume().toLowerCase();
                    if (!n.contains(nume.toLowerCase())){
                        pass = false;
                    }
                }
                if (Validators.correctString(adresa)){
                    String n = bean.getAdresa().toLowerCase();
                    if (!n.contains(adresa.toLowerCase())){
                        pass = false;
                    }
                }
                if (Validators.correctString(camera)){
                    String n = bean.getCameraLong().toLowerCase();
                    if (!n.contains(camera.toLowerCase())){
                        pass = false;
                    }
                }
                
                // Only matching stays are kept, in DAO order.
                if (pass){
                    result.add(bean);
                }
            }
            
            return result;
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        }finally{
            // Release only; read-only work needs no commit here.
            pool.releaseConnection();
        }
        
        return new Vector<CazariReportBean>();
    }

    public Vector<RezervareBean> getCazariActive(int id_client) {
        // Active stays for a client straight from the DAO; an empty vector is returned on error.
        try {
            return getDao().getCazariActive(id_client);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
        } finally {
            try {
                pool.commit();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
            pool.releaseConnection();
        }
        return new Vector<RezervareBean>();
    }
    
    /**
     * Configuration key of the opening cash balance used by getSoldInitial and getRaportGestiune.
     */
    public final static String SOLD_INITIAL_KEY = "hotelSoldInitial";
    /**
     * Shared instance state: inchidereTuraHoteliera sets it before printing, and getRaportGestiune
     * reads it to decide whether to store the closing balance.
     */
    private boolean updateSoldInitial = false;
    
    /**
     * The hotel day containing source starts at 12:00. Before noon it is the previous day's 12:00:
     * 09:30 gives yesterday 12:00, while 12:00 and 18:00 give today 12:00.
     */
    public static Date getStartZiHoteliera(Date source){
        Date _12H = DateUtils.setTimeToDate(source, 12, 0, 0, 0);
        
        // Exactly 12:00 is not before noon and so belongs to the day that starts then.
        if (source.before(_12H)){
            // ziua dinainte la 12
            Date result = DateUtils.addDaysToDate(_12H, -1);
            return result;
        }
        
        return _12H;
    }
    
    /**
     * One day after the start minus one millisecond. Example: 18:00 gives tomorrow 11:59:59.999,
     * and 09:30 gives today 11:59:59.999.
     */
    public static Date getEndZiHoteliera(Date source){
        Date start = getStartZiHoteliera(source);
        Date result = DateUtils.addDaysToDate(start, 1);
        // The -1 ms keeps consecutive hotel days from overlapping at their boundary.
        result = DateUtils.addMillisToDate(result, -1L);
        return result;
    }

    public int addHotelGroup(String nume, int idAgentie) {
        // Inserts a group and returns its generated id, or -1 on error.
        try {
            getDao().addGroup(nume, idAgentie);
            // The identity is read right after the insert and before the commit.
            int res = pool.getIdentityLocal();
            pool.commit();
            // Listeners get event 1101 only after a successful commit.
            notifyListeners(1101);
            return res;
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                pool.rollBack();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
        }finally{
            pool.releaseConnection();
        }
        return -1;
    }

    public void updateHotelGroup(HotelGroup group) {
        // Updates a group in its own transaction and fires the same listener event as
        // addHotelGroup.
        try {
            getDao().updateGroup(group);
            pool.commit();
            notifyListeners(1101);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            try {
                pool.rollBack();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
        }finally{
            pool.releaseConnection();
        }
    }
    
    public boolean factureazaGrup(Vector<CazariBean> hotelBeans, Component parent, User waiter, int idSocietateAgentie){
        //verifica daca totalNetFactura e mai mare decat avans...
        // check produse
        Product productTaxe = NomeclaturaLogic.getInstance().getProductByCod(VpConfig.getInstance().hotelTaxeCodProdus);
        // Invoices a group's unbilled stay and tax sales as one invoice. It subtracts the advances
        // not yet reversed, lets the user complete the invoice in AddFacturaDialog, and after a
        // confirmation marks the sales as invoiced and the advances as reversed. Example: advances
        // 100 (open) and 50 (already reversed) with 350 of unbilled stay give stay lines for 350
        // and an advance line of -100.
        if (productTaxe == null) {
            DialogUtils.errorDialog(parent, "Produs Taxe neconfigurat", LangRoAll.nuPotContinua);
            return false;
        }

        Product productCazare = NomeclaturaLogic.getInstance().getProductByCod(VpConfig.getInstance().hotelCodProdusCazare);
        if (productCazare == null) {
            DialogUtils.errorDialog(parent, "Produs Cazare neconfigurat", LangRoAll.nuPotContinua);
            return false;
        }

        // construieste hash produs-tva cu fiecare produs de servicii configurat
        String hotelCodProdusServicii = VpConfig.getInstance().hotelCodProdusServicii;
        Hashtable<Tva, Product> productServiciiPerTva = new Hashtable();
        Vector<String> pairs = Utils.splitString(hotelCodProdusServicii, ',');
        for (String pair : pairs) {
            Vector<String> values = Utils.splitString(pair, '=');
            if (values.size() != 2) {
                DialogUtils.errorDialog(parent, "hotelCodProdusServicii : configurare incorecta !! (cotaTva=codProdus)", LangRoAll.nuPotContinua);
                return false;
            } else {
                String cotaTvaS = values.get(0);
                String codProdus = values.get(1);
                if (!Validators.correctInteger(codProdus)) {
                    DialogUtils.errorDialog(parent, "hotelOrder: codProdus " + codProdus + " nu e un numar !!", LangRoAll.nuPotContinua);
                    return false;
                } else {
                    int codProdusI = Integer.parseInt(codProdus);
                    Product p = NomeclaturaLogic.getInstance().getProductByCod(codProdusI);
                    if (p == null) {
                        DialogUtils.errorDialog(parent, "hotelOrder: nu am gasit produsul cu codul " + codProdusI, LangRoAll.nuPotContinua);
                        return false;
                    } else {
                        Tva tva = TvaLogic.getInstance().getTvaByCota(Utils.parseDouble(cotaTvaS));
                        if (tva == null) {
                            DialogUtils.errorDialog(parent, "hotelOrder: Nu am gasit cota TVA " + cotaTvaS, LangRoAll.nuPotContinua);
                            return false;
                        }
                        productServiciiPerTva.put(tva, p);
                    }
                }
            }
        }

        Vector<Categorie> categoriiServicii = new Vector();
        Vector<String> numeCategorii = Utils.splitString(VpConfig.getInstance().hotelCategoriiServicii, ',');
        for (String categName : numeCategorii) {
            Categorie c = NomeclaturaLogic.getInstance().getCategoryByName(categName);
            if (c != null) {
                categoriiServicii.add(c);
            }
        }

        try {
            // Only advances not yet reversed on an invoice are summed; the sum is rounded up to 2
            // decimals.
            double avans = 0;
            Vector<Integer> idOrders = new Vector<Integer>();
            
            // Every bean contributes its order id, including entries without an order.
            for (CazariBean hotelBean : hotelBeans) {
                idOrders.add(hotelBean.getIdOrder());
                // An advance already reversed on an earlier invoice is not subtracted again.
                if (!hotelBean.isAvansStornatDeja()) {
                    avans += hotelBean.getAvans();
                }
            }
            
            // Rounded before comparing with the invoice total, so float noise cannot trip the
            // advance check.
            avans = FloatUtils.roundDoubleUp(avans, 2);
            
            // All sales of all the group's orders are read without cumulation, so each sale keeps
            // its own ids for later marking.
            Vector<Sale> allSales = RestLogic.getInstance().getSalesForIdOrdersNoSortNoCumulate(idOrders);
            Vector<Sale> selectedForFacturare = new Vector();
            double total = 0;
            // Only stay and tax sales that are not yet invoiced are selected; services stay on the
            // rooms.
            for (Sale sale : allSales) {
                if (isProdusCazare(sale, productCazare) || isProdusTaxa(sale, productTaxe)) {
                    // doar cazarile si taxele nefacturate inca
                    if (sale.isFacturata()) {
                        continue;
                    }
                    selectedForFacturare.add(sale);
                    total += sale.getTotal();
                }
            }
            
            total = FloatUtils.roundDoubleUp(total, 2);
            
            // A total of 0 or less means nothing to invoice, and nothing is changed.
            if (total <= 0){
                DialogUtils.errorDialog(parent, "Nimic de facturat !", LangRoAll.nuPotContinua);
                return false;
            }
            
            // An advance larger than the stay total would make the invoice negative, so the
            // process stops.
            if (avans > total){
                DialogUtils.errorDialog(parent, "Valoarea avansului (" + Utils.getString2Decimals(avans) + ") este mai mare decat valoarea cazarii (" + Utils.getString2Decimals(total) + ")", LangRoAll.nuPotContinua);
                return false;
            }
            
            // Stays are always cumulated per calendar here; services are neither moved nor
            // present.
            Vector<NoteView> newData = getFacturaItems(false, false, true, -1, selectedForFacturare, productCazare, productServiciiPerTva, productTaxe, false, parent);
            
            if (avans > 0){
                //sterge avansul...
                int idCodProdusAvans = VpConfig.getInstance().hotelCodProdusAvans;
                // The advance product code must be positive and resolve to a product; otherwise
                // invoicing stops with a dialog.
                if (idCodProdusAvans > 0) {
                    Product p = NomeclaturaLogic.getInstance().getProductByCod(idCodProdusAvans);
                    if (p != null) {
                        NoteView nv = new NoteView();
                        // Quantity -1 and amount -advance make the line reduce the invoice total.
                        nv.setCantitate(-1);
                        nv.setProdus(p.getName());
                        nv.setIdProdus(p.getId());
                        nv.setSuma(-avans);
                        nv.setIdOrder(-1);
                        newData.add(nv);
                    } else {
                        DialogUtils.errorDialog(parent, "Produsul cu codul intern " + idCodProdusAvans + " nu a fost gasit ! ", LangRoAll.confirmare);
                        return false;
                    }
                } else {
                    DialogUtils.errorDialog(parent, "Configurati codul de produs pentru avans ! ", LangRoAll.confirmare);
                    return false;
                }
            }
            
            // The logged-in waiter issues the invoice unless configuration requires a fresh login.
            User emitent = waiter;
            // With touch2FacturaRequestEmitent set, a cancelled login leaves emitent null and the
            // invoice dialog is not opened.
            if (VpConfig.getInstance().touch2FacturaRequestEmitent){
                emitent = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, true, true);
            }
            // The payment mode text is either typed by the user in "<type>=<amount>" form or built
            // from the payments on the selected sales.
            String modPlata = "Neachitat";
            // Example of user input: "Numerar=350"; the default offered is "Neachitat".
            if (VpConfig.getInstance().hotelSaleFacturataBeforeIncasata){
                String result = DialogUtils.inputDialog(parent, "Neachitat", "Introduceti tipul de plata in forma <tip plata>=<suma>");
                modPlata = result;
            }else{
                // Built from the payments of already printed sales; see buildModPlata.
                modPlata = buildModPlata(selectedForFacturare);
            }
            // The invoice is created by the dialog; this method only supplies lines, client,
            // issuer and payment mode.
            if (emitent != null) {
                new AddFacturaDialog(true, parent, newData, idSocietateAgentie, emitent, null, modPlata); // construieste factura
            }
            
            // Marking happens only after the user confirms; answering no leaves sales and advances
            // unmarked.
            if (DialogUtils.confirmDialog(parent, "Ati Facturat ok", LangRoAll.confirmare)){
                
                // Marks exactly the selected stay and tax sales, so a later run does not invoice
                // them again.
                RestLogic.getInstance().setSalesFacturate(selectedForFacturare);

                // Flags every bean's advance as reversed, including beans whose advance was 0.
                setAvansStornat(hotelBeans);

                return true;
            }else{
                return false;
            }
            
        } catch (HotelNrNoptiZeroException ex) {
            Logger.logException(this, ex);
        }
        return false;
    }
    
    /**
     * Flags each entry's advance as reversed on an invoice. On an SQLException the loop stops, and
     * the finally block still commits the flags already written.
     */
    public void setAvansStornat(Vector<CazariBean> toStornoAvans){
        try {
            // Each update uses the NoCommit variant, so the flags share one commit.
            for (CazariBean bean : toStornoAvans) {
                setAvansStornatFacturaNoCommit(bean.getIdCalendar());
            }
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            pool.releaseConnection();
        }finally{
            // The commit runs on success and failure alike, so partial progress is kept.
            try {
                pool.commit();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
            pool.releaseConnection();
        }
    }
    
    /**
     * Sets the invoice advance flag, which getListaCazariRezervari reads as isStornatAvansFactura.
     */
    private void setAvansStornatFacturaNoCommit(int idCalendar) throws SQLException{
        getDao().storneazaAvansFactura(idCalendar);
    }
    
    /**
     * Single-entry variant in its own transaction, rolled back on error.
     */
    public void setAvansStornatFactura(int idCalendar){
        try {
            setAvansStornatFacturaNoCommit(idCalendar);
            pool.commit();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                pool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex);
            }
        }finally {
            pool.releaseConnection();
        }
    }
    
    /**
     * Separate DAO flag from the invoice one, set through storneazaAvansBF.
     */
    private void setAvansStornatBFNoCommit(int idCalendar) throws SQLException{
        getDao().storneazaAvansBF(idCalendar);
    }
    
    /**
     * Single-entry wrapper for the BF flag in its own transaction.
     */
    public void setAvansStornatBF(int idCalendar){
        try {
            setAvansStornatBFNoCommit(idCalendar);
            pool.commit();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                pool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex);
            }
        }finally {
            pool.releaseConnection();
        }
    }
    
    /**
     * Builds the payment-mode text for an invoice from the sales' own payments. Example: sales
     * totalling 300, of which printed sales were paid 120 in cash and 80 by card, give
     * "Numerar=120.00 Card=80.00 Neachitat=100.00" in Hashtable key order. With no paid amount the
     * result is "".
     */
    public String buildModPlata(Vector<Sale> acceptedSales) {
        Hashtable<String, AtrFloat> plati = new Hashtable();
        double totalFactura = 0;
        
        Vector<Integer> allIds = new Vector<Integer>();
        double totalNeachitatPeFactura = 0;
        double totalAchitatPeFactura = 0;
        
        // The invoice total covers every accepted sale, printed or not.
        for (Sale sale : acceptedSales) {
            totalFactura += sale.getTotal();
            // Only printed sales have payment records, so only their ids are queried.
            if (sale.isPrinted()){
                allIds.addAll(sale.getIdSales());
            }
        }
        
        // No printed sale means no query, and the result stays empty.
        if (allIds.size() > 0){
            Hashtable<Integer, TipPlataValue> allPlati = RestLogic.getInstance().getTipPlataForSale(allIds);
            
            for (Integer idSale : allIds) {
                TipPlataValue tpv = allPlati.get(idSale);
                // A printed sale with no payment record is logged and contributes nothing to the
                // paid amount.
                if (tpv != null){
                    totalAchitatPeFactura += tpv.getSuma();
                    
                    String tp = tpv.getTipPlata();
                    AtrFloat f = plati.get(tp);
                    if (f == null){
                        f = new AtrFloat();
                        plati.put(tp, f);
                    }
                    f.setValue(f.getValue() + tpv.getSuma());
                }else{
                    Logger.logWarning(this, "WARNING : TipPlata negasit dar sale marcat ca printat pt idsale : " + idSale);
                }
            }
        }
        
        // Unpaid is the invoice total minus everything found paid.
        totalNeachitatPeFactura = totalFactura - totalAchitatPeFactura;
        
        String result = "";
        // One "type=amount" pair per payment type, separated by spaces.
        for (String tipPlata : plati.keySet()) {
            result += tipPlata + "=" + Utils.getString2Decimals(plati.get(tipPlata).getValue()) + " ";
        }
        // Drops the trailing space; an empty result is left as it is.
        if (result.length() > 1){
            result = result.substring(0, result.length() - 1);//kick the last space
        }
        
        // The unpaid part is appended only when something was paid.
        if (totalAchitatPeFactura > 0){
            result += " Neachitat=" + Utils.getString2Decimals(totalNeachitatPeFactura);
        }
        
        return result;
    }
    
    public Vector<NoteView> getFacturaItemsWrapper(int idOrder, Vector<Sale> selectedSales, Component parent, RezervareBean currentRezervare, AvansStornatInterface avansStornatInterface) throws HotelNrNoptiZeroException {
        // check produse
        Product productTaxe = NomeclaturaLogic.getInstance().getProductByCod(VpConfig.getInstance().hotelTaxeCodProdus);
        // Builds the invoice lines for one order's selected sales. It validates the product setup,
        // asks the user how to group stays and services, and subtracts the open advance when a
        // stay is invoiced. Any configuration problem shows a dialog and returns an empty vector.
        if (productTaxe == null) {
            DialogUtils.errorDialog(parent, "Produs Taxe neconfigurat", LangRoAll.nuPotContinua);
            return new Vector<NoteView>();
        }

        Product productCazare = NomeclaturaLogic.getInstance().getProductByCod(VpConfig.getInstance().hotelCodProdusCazare);
        if (productCazare == null) {
            DialogUtils.errorDialog(parent, "Produs Cazare neconfigurat", LangRoAll.nuPotContinua);
            return new Vector<NoteView>();
        }

        // construieste hash produs-tva cu fiecare produs de servicii configurat
        String hotelCodProdusServicii = VpConfig.getInstance().hotelCodProdusServicii;
        Hashtable<Tva, Product> productServiciiPerTva = new Hashtable();
        Vector<String> pairs = Utils.splitString(hotelCodProdusServicii, ',');
        for (String pair : pairs) {
            Vector<String> values = Utils.splitString(pair, '=');
            if (values.size() != 2) {
                DialogUtils.errorDialog(parent, "hotelCodProdusServicii : configurare incorecta !! (cotaTva=codProdus)", LangRoAll.nuPotContinua);
                return new Vector<NoteView>();
            } else {
                String cotaTvaS = values.get(0);
                String codProdus = values.get(1);
                if (!Validators.correctInteger(codProdus)) {
                    DialogUtils.errorDialog(parent, "hotelOrder: codProdus " + codProdus + " nu e un numar !!", LangRoAll.nuPotContinua);
                    return new Vector<NoteView>();
                } else {
                    int codProdusI = Integer.parseInt(codProdus);
                    Product p = NomeclaturaLogic.getInstance().getProductByCod(codProdusI);
                    if (p == null) {
                        DialogUtils.errorDialog(parent, "hotelOrder: nu am gasit produsul cu codul " + codProdusI, LangRoAll.nuPotContinua);
                        return new Vector<NoteView>();
                    } else {
                        Tva tva = TvaLogic.getInstance().getTvaByCota(Utils.parseDouble(cotaTvaS));
                        if (tva == null) {
                            DialogUtils.errorDialog(parent, "hotelOrder: Nu am gasit cota TVA " + cotaTvaS, LangRoAll.nuPotContinua);
                            return new Vector<NoteView>();
                        }
                        productServiciiPerTva.put(tva, p);
                    }
                }
            }
        }

        // At least one selected sale in the stay category enables the stay questions and the
        // advance deduction.
        boolean cazarePresenta = false;
        for (Sale sale : selectedSales) {
            if (isProdusCazare(sale, productCazare)) {
                cazarePresenta = true;
                break;
            }
        }
        
        Vector<Categorie> categoriiServicii = new Vector();
        Vector<String> numeCategorii = Utils.splitString(VpConfig.getInstance().hotelCategoriiServicii, ',');
        for (String categName : numeCategorii) {
            Categorie c = NomeclaturaLogic.getInstance().getCategoryByName(categName);
            if (c != null) {
                categoriiServicii.add(c);
            }
        }
        
        // Any selected sale in a configured services category counts; the inner break leaves only
        // the product loop, which does not change the result.
        boolean serviciiPrezente = false;
        for (Sale sale : selectedSales) {
            // Each configured services product is tried, and its category plus the configured
            // service categories are tested.
            for (Product product : productServiciiPerTva.values()) {
                if (isProdusServiciu(sale, product, categoriiServicii)){
                    serviciiPrezente = true;
                    break;
                }
            }
        }
        
        // Decision table: with both present, the user may fold services into the stay, which
        // implies cumulating both; otherwise each kind present is asked about separately, and an
        // absent kind gets false.
        boolean mutaServiciiPeCazare;
        boolean cumuleazaServicii;
        boolean cumuleazaCazare;
        // Declining the fold leads to two separate questions, one for services and one for stays.
        if (serviciiPrezente && cazarePresenta){
            mutaServiciiPeCazare = DialogUtils.confirmDialog(parent, "Includem serviciile in cazare", LangRoAll.confirmare);
            if (mutaServiciiPeCazare){
                cumuleazaServicii = true;
                cumuleazaCazare = true;
            }else{
                cumuleazaServicii = DialogUtils.confirmDialog(parent, "Cumulam SERVICIILE ", LangRoAll.confirmare);
                cumuleazaCazare = DialogUtils.confirmDialog(parent, "Cumulam toate CAZARILE pe produsul \"" + productCazare.getName() + "\"", LangRoAll.confirmare);
            }
        }else{
            if (serviciiPrezente){
                mutaServiciiPeCazare = false;
                cumuleazaCazare = false;
                cumuleazaServicii = DialogUtils.confirmDialog(parent, "Cumulam SERVICIILE ", LangRoAll.confirmare);
            } else if (cazarePresenta){
                // With only stays present, services stay false and only the stay question is
                // asked.
                mutaServiciiPeCazare = false;
                cumuleazaServicii = false;
                cumuleazaCazare = DialogUtils.confirmDialog(parent, "Cumulam toate CAZARILE pe produsul \"" + productCazare.getName() + "\"", LangRoAll.confirmare);
            } else {
                // With neither kind present, every selected sale becomes its own line.
                mutaServiciiPeCazare = false;
                cumuleazaCazare = false;
                cumuleazaServicii = false;
            }
        }
        
        // The grouping flags and the services-present flag go to getFacturaItems, which builds the
        // lines.
        Vector<NoteView> newData = getFacturaItems(mutaServiciiPeCazare, cumuleazaServicii, cumuleazaCazare, idOrder, selectedSales, productCazare, productServiciiPerTva, productTaxe, serviciiPrezente, parent);
        // The line total is rounded up to 2 decimals before it is compared with the advance.
        double total = 0;
        for (NoteView noteView : newData) {
            total += noteView.getSuma();
        }
        total = FloatUtils.roundDoubleUp(total, 2);
        
        // currentRezervare must be non-null; its advance is read directly.
        double avans = currentRezervare.getAvans();
        // The advance is deducted only when a stay is invoiced and the advance is positive.
        if (cazarePresenta && avans > 0) {
            // The caller's interface decides whether this reservation's advance was already
            // reversed, so this method works for both invoice and receipt paths.
            if (!avansStornatInterface.isAvansStornat(currentRezervare)) {
                avans = FloatUtils.roundDoubleUp(avans, 2);
                // Example: lines worth 80 with an advance of 100 cannot absorb the advance, so a
                // dialog is shown and the lines are returned unchanged.
                if (total < avans) {
                    DialogUtils.errorDialog(parent, "Avansul este mai mare decat total facturat ! Nu pot storna avans !", LangRoAll.confirmare);
                } else {
                    //sterge avansul...
                    int idCodProdusAvans = VpConfig.getInstance().hotelCodProdusAvans;
                    // Without a configured and existing advance product the lines are returned
                    // without the deduction; only a dialog is shown.
                    if (idCodProdusAvans > 0) {
                        Product p = NomeclaturaLogic.getInstance().getProductByCod(idCodProdusAvans);
                        if (p != null) {
                            NoteView nv = new NoteView();
                            nv.setCantitate(-1);
                            nv.setProdus(p.getName());
                            nv.setIdProdus(p.getId());
                            // The advance line carries the product's category, so category-based
                            // processing downstream treats it like any other line.
                            nv.setSuma(-avans);
                            nv.setIdOrder(-1);
                            nv.setIdCategorie(p.getIdCategorie());
                            newData.add(nv);
                        } else {
                            DialogUtils.errorDialog(parent, "Produsul cu codul intern " + idCodProdusAvans + " nu a fost gasit ! Nu pot storna avans !", LangRoAll.confirmare);
                        }
                    } else {
                        DialogUtils.errorDialog(parent, "Configurati codul de produs pentru avans ! Nu pot storna avansul !", LangRoAll.confirmare);
                    }
                }
            }
        }
        
        return newData;
    }
    
    public Vector<NoteView> getFacturaItems(boolean mutaServiciiPeCazare, boolean cumuleazaServicii, boolean cumuleazaCazare, int idOrder, Vector<Sale> selectedSales, Product productCazare, Hashtable<Tva, Product> productServicii, Product productTaxe, boolean serviciiPrezente, Component panel) throws HotelNrNoptiZeroException{
        // The stay category's VAT rate decides which services can be folded into the stay and is
        // used to split stay prices.
        int idCazareCateg = productCazare.getIdCategorie();
        Categorie cazareCateg = NomeclaturaLogic.getInstance().getCategoryById(idCazareCateg);
        int idTva = cazareCateg.getIdTva();
        // Turns the selected sales into invoice lines, one pass over the sales. Stay sales are
        // either cumulated per calendar or split one by one into stay and tax lines. Service sales
        // are folded into the stay when rates match and folding is on, summed per VAT rate when
        // cumulating, or listed one per sale. Buckets and rate totals are emitted after the loop.
        Tva cazareTva = TvaLogic.getInstance().getTvaById(idTva);

        Vector<NoteView> result = new Vector<NoteView>();
        // Per-rate service totals; together with serviciiSales they become one line per rate after
        // the loop.
        Hashtable<Tva, Double> totalServicii = new Hashtable<Tva, Double>();
        double taxeProcent = VpConfig.getInstance().hotelTaxePercent;
        Hashtable<Integer, Vector<RezervariMeseView>> meseHash = new Hashtable<Integer, Vector<RezervariMeseView>>();
        
        // Stay buckets keyed by calendar id as a string, filled by addCazareBeanToHash and emitted
        // by getCazareNoua.
        Hashtable<String, CazareTaxeBean> recalculHash = new Hashtable<String, CazareTaxeBean>();
        // The sale ids behind each rate total, so the cumulated service line can still be traced
        // to its sales.
        Hashtable<Tva, Vector<Integer>> serviciiSales = new Hashtable();
        
        // A sale is handled exactly once, in the first branch that applies.
        for (Sale sale : selectedSales) {
            // The sale's product id is compared with the configured interruption code, and
            // matching sales produce no line.
            if (sale.getIdProduct() == VpConfig.getInstance().hotelCodProdusIntrerupereSejur){
                continue;
            }
            // Stay sales are recognised by category, as in the totals and group billing.
            if (isProdusCazare(sale, productCazare)) {
                // Cumulating merges all stay sales of one calendar into a single stay line per
                // calendar.
                if (cumuleazaCazare){
                    addCazareBeanToHash(sale, meseHash, recalculHash, productCazare, mutaServiciiPeCazare, serviciiPrezente);
                }else{
                    // Meal rows are cached per calendar for the duration of this call.
                    int idCalendar = sale.getIdCalendar();
                    Vector<RezervariMeseView> mese = meseHash.get(idCalendar);
                    if (mese == null) {
                        mese = RezervariLogic.getInstance().getRezervariMeseViews(idCalendar);
                        meseHash.put(idCalendar, mese);
                    }

                    // The price of included meals is unit price times persons times nights sold.
                    // Example: 2 persons, price 15, quantity 3 give 90.
                    double pretServicii = 0;
                    for (RezervariMeseView meseView : mese) {
                        int nrPers = meseView.getNrPersoane();
                        int idProduct = meseView.getIdProduct();
                        // One price lookup per meal row per sale, through the Commit variant.
                        double pppu = RestLogic.getInstance().getPriceForProductCommit(idProduct);
                        pretServicii += pppu * (double) nrPers * sale.getCantitateMarcata();
                    }
                    

                    // A non-cumulated stay sale is split on its own into stay and tax lines.
                    Vector<NoteView> recalculate = getCazareTaxeForItem((int) sale.getCantitateMarcata(), sale.getTotal(), pretServicii, taxeProcent, cazareTva, productCazare, productTaxe, sale.getIdSales(), idOrder);
                    result.addAll(recalculate);
                }
            } else {
                // The service's VAT rate comes from its product's category.
                Product product = NomeclaturaLogic.getInstance().getProductById(sale.getIdProduct());
                Categorie serviciuCateg = NomeclaturaLogic.getInstance().getCategoryById(product.getIdCategorie());
                int idTvaServiciu = serviciuCateg.getIdTva();
                Tva serviciuTva = TvaLogic.getInstance().getTvaById(idTvaServiciu);
                
                // Only services at the stay's VAT rate can be folded in; the others stay separate
                // even when folding was chosen.
                if (mutaServiciiPeCazare && Utils.isValueZero(serviciuTva.getCota() - cazareTva.getCota())){
                    addCazareBeanToHash(sale, meseHash, recalculHash, productCazare, mutaServiciiPeCazare, serviciiPrezente);
                }else{
                    // Cumulated services add to the running total for their rate and carry their
                    // sale ids along.
                    if (cumuleazaServicii){
                        Double totalPerTva = totalServicii.get(serviciuTva);
                        if (totalPerTva == null) {
                            totalPerTva = 0.0;
                        }
                        totalPerTva += sale.getTotal();
                        totalServicii.put(serviciuTva, totalPerTva);
                        
                        Vector<Integer> idServiciiPerTva = serviciiSales.get(serviciuTva);
                        if (idServiciiPerTva == null){
                            idServiciiPerTva  = new Vector<Integer>();
                            serviciiSales.put(serviciuTva, idServiciiPerTva);
                        }
                        idServiciiPerTva.addAll(sale.getIdSales());
                    }else{
                        // One line per service sale, with quantity 1 and the sale's total.
                        NoteView nv = new NoteView();
                        nv.setCantitate(1);
                        nv.setSuma(sale.getTotal());
                        nv.setProdus(sale.getProductName());
                        nv.setIdProdus(sale.getIdProduct());
                        nv.setIdOrder(idOrder);
                        nv.setIdSales(sale.getIdSales());
                        nv.setIdCategorie(sale.getIdCategorie());
                        result.add(nv);
                    }
                }
            }
        }
        
        // Stay buckets are turned into lines after the loop, so folded services are already
        // included in their totals.
        if (recalculHash.size() > 0){
            Vector<NoteView> recalculate = getCazareNoua(productCazare, productTaxe, cazareTva, taxeProcent, idOrder, recalculHash);
            result.addAll(recalculate);
        }

        // 3 - add servicii
        for (Tva tva : totalServicii.keySet()) {
            // Each rate with a positive total becomes one line named after the configured services
            // product for that rate.
            double totalServiciiValue = totalServicii.get(tva);
            // Zero or negative totals produce no line.
            if (totalServiciiValue > 0) {
                NoteView nv = new NoteView();
                Product product = productServicii.get(tva);
                // A rate with no configured services product discards every line built so far and
                // returns an empty vector after a dialog.
                if (product == null) {
                    DialogUtils.errorDialog(panel, "Produs servicii neconfigurat pentru TVA " + tva.getCota(), LangRoAll.nuPotContinua);
                    return new Vector<NoteView>();
                }
                String produsServiciiLabel = product.getName();

                nv.setProdus(produsServiciiLabel);
                nv.setCantitate(1);
                nv.setSuma(totalServiciiValue);
                nv.setIdProdus(product.getId());
                nv.setIdOrder(idOrder);
                nv.setIdSales(serviciiSales.get(tva));
                nv.setIdCategorie(product.getIdCategorie());
                result.add(nv);
            }
        }        
        
        return result;
    }

    private Vector<NoteView> getCazareNoua(Product produsCazare, Product produsTaxe, Tva cotaTvaCazare, double procentTaxa, int idOrder, Hashtable<String, CazareTaxeBean> serviciiHash) throws HotelNrNoptiZeroException {
        // Emits one stay line (and, when enabled, a tax line) per calendar bucket, splitting the
        // bucket's total by its included services and the tax rate.
        Vector<NoteView> result = new Vector<NoteView>();
                
        // Buckets come in Hashtable order, so line order does not follow calendar ids.
        for (String key : serviciiHash.keySet()) {
            System.out.println("key : " + key);
            CazareTaxeBean bean = serviciiHash.get(key);
            double pretServicii = bean.getTotalServiciiIncluse();
            double totalCazare = bean.getTotalCazare();
            int nrNopti = bean.getNrNopti();
            
            // The bucket's sale ids travel with the stay line.
            Vector<NoteView> cazareTaxe = getCazareTaxeForItem(nrNopti, totalCazare, pretServicii, procentTaxa, cotaTvaCazare, produsCazare, produsTaxe, bean.getIdSales(), idOrder);
            result.addAll(cazareTaxe);
        }
        
        return result;
    }

    private Vector<NoteView> getCazareTaxeForItem(int nrNopti, double totalCazare, double pretServicii, double procentTaxa, Tva cotaTvaCazare, Product produsCazare, Product produsTaxe, Vector<Integer> idSales, int idOrder) throws HotelNrNoptiZeroException {
        Vector<NoteView> result = new Vector<NoteView>();
        
        // taxa se calculeaza pe o singura unitate, indiferent de numarul de nopti primit
        nrNopti = 1;
        
        // Works with nrNopti fixed at 1, so the division leaves the amount unchanged. Example:
        // stay 230 with 30 of included meals gives 200.
        double totalFaraServicii = (totalCazare - pretServicii) / nrNopti;
        // Removes the tax percentage. Example: 200 / 1.01 = 198.0198, rounded to 198.02.
        double totalFaraTaxe = totalFaraServicii / (1 + (procentTaxa / 100));
        totalFaraTaxe = FloatUtils.roundFloat(totalFaraTaxe, 2);
        // The VAT rate is used as a fraction. Example: 198.02 / 1.09 = 181.6697, rounded to
        // 181.67.
        double totalFaraTva = totalFaraTaxe / (1 + cotaTvaCazare.getCota());
        totalFaraTva = FloatUtils.roundFloat(totalFaraTva, 2);
        
        // Tax is charged on the net-of-VAT amount. Example: 181.67 × 1 / 100 = 1.8167, rounded to
        // 1.82.
        double taxa = totalFaraTva * procentTaxa / 100.0;
        taxa = FloatUtils.roundFloat(taxa, 2);
        NoteView taxeView = new NoteView();
        taxeView.setProdus(produsTaxe.getName());
        taxeView.setCantitate(nrNopti);
        
        // The tax line has quantity 1 and no sale ids.
        taxeView.setSuma(taxa * nrNopti);
        taxeView.setIdProdus(produsTaxe.getId());
        taxeView.setIdOrder(idOrder);
        taxeView.setIdCategorie(produsTaxe.getIdCategorie());

        // The stay line keeps everything except the tax. Example: 230 − 1.82 = 228.18, so the two
        // lines add back to the original 230.
        totalFaraTaxe = totalCazare - (taxa * nrNopti);

        NoteView cazare = new NoteView();
        cazare.setProdus(produsCazare.getName());
        cazare.setCantitate(nrNopti);
        cazare.setSuma(totalFaraTaxe);
        cazare.setIdProdus(produsCazare.getId());
        cazare.setIdOrder(idOrder);
        cazare.setIdSales(idSales);
        cazare.setIdCategorie(produsCazare.getIdCategorie());

        // The stay line is always added and carries the sale ids; the tax line follows only when
        // hotelAddTaxeEnabled is set.
        result.add(cazare);
        // With taxes disabled, the stay line still shows the total minus the computed tax, so the
        // invoice then totals less than the sales.
        if (VpConfig.getInstance().hotelAddTaxeEnabled) {
            result.add(taxeView);
        }
        return result;
    }

    private void addCazareBeanToHash(Sale s, Hashtable<Integer, Vector<RezervariMeseView>> meseHash, Hashtable<String, CazareTaxeBean> recalculateHash, Product productCazare, boolean mutaServiciiPeCazare, boolean serviciiPrezente) {
        // Adds one sale to its calendar's bucket. Every sale raises the bucket total; only stay
        // sales also add included-meal value and nights. Example: a stay sale of 400 for 2 nights
        // with 2 persons at 15 adds 400, 60 and 2 nights; a folded service of 50 then raises the
        // total to 450 only.
        int idCalendar = s.getIdCalendar();
        Vector<RezervariMeseView> mese = meseHash.get(idCalendar);
        if (mese == null) {
            mese = RezervariLogic.getInstance().getRezervariMeseViews(idCalendar);
            meseHash.put(idCalendar, mese);
        }
        boolean isCazare = isProdusCazare(s, productCazare);
        
        // Meal value is computed for every sale but added to the bucket only for stay sales.
        double pretServicii = 0;
        for (RezervariMeseView meseView : mese) {
            int nrPers = meseView.getNrPersoane();
            int idProduct = meseView.getIdProduct();
            double pppu = RestLogic.getInstance().getPriceForProductCommit(idProduct);
            pretServicii += pppu * (double) nrPers * s.getCantitateMarcata();
        }
        
        // The bucket key is the calendar id as a string, matching the key used by getCazareNoua.
        String key = s.getIdCalendar() + "";
        CazareTaxeBean existing = recalculateHash.get(key);
        if (existing == null) {
            existing = new CazareTaxeBean();
            recalculateHash.put(key, existing);
        }

        // Folded service sales land here, so they end up inside the stay line's amount.
        existing.setTotalCazare(existing.getTotalCazare() + s.getTotal());
        // Only stay sales change the included-services amount and the night count.
        if (isCazare) {
            existing.setTotalServiciiIncluse(existing.getTotalServiciiIncluse() + pretServicii);
            existing.setNrNopti(existing.getNrNopti() + (int) s.getCantitateMarcata());
        }
        // All sale ids of the bucket are kept so the invoice line can be traced back to every sale
        // in it.
        existing.addIdSale(s.getIdSales());
    }

    /**
     * Keys of the map returned by canCheckoutGroup, one per kind of open balance.
     */
    public static enum CHECKOUT_ERROR {
        NEINCASAT,
        NEFACTURAT
    }

    /**
     * Checks today's stays of a group for open balances. Room names with something unbilled go
     * under NEFACTURAT and those with something unpaid under NEINCASAT. An empty map means no
     * blocking amounts were found.
     */
    public Map<CHECKOUT_ERROR, String> canCheckoutGroup(int idGrup, Component panel) {
        Hashtable criteria = new Hashtable();
        criteria.put(Constants.START_KEY, DateUtils.getStartOfDays());
        criteria.put(Constants.STOP_KEY, DateUtils.getEndOfDays());
        criteria.put(Constants.GROUP_KEY, idGrup);

        // Reuses the stay list with only today's bounds and the group set, so totals come from
        // getTotaluriForOrders.
        Vector<CazariBean> cazariForGroup = getListaCazariRezervari(criteria, panel);
        String camereNeincasate = "";
        String camereNefacturate = "";
        Map<CHECKOUT_ERROR, String> result = new Hashtable();
        // Names build up space-separated. Example: 101 unbilled and 102 unpaid give {NEFACTURAT:
        // "101 ", NEINCASAT: "102 "}.
        for (CazariBean cazariBean : cazariForGroup) {
            // A key is added only once some room has a positive amount, so absent keys mean
            // nothing outstanding of that kind.
            if (cazariBean.getTotalNefacturat() > 0) {
                camereNefacturate += cazariBean.getCamera() + " ";
                result.put(CHECKOUT_ERROR.NEFACTURAT, camereNefacturate);
            }
            if (cazariBean.getTotalNeincasat() > 0) {
                camereNeincasate += cazariBean.getCamera() + " ";
                result.put(CHECKOUT_ERROR.NEINCASAT, camereNeincasate);
            }
        }
        // Returns a Hashtable, so callers can test each error kind with containsKey.
        return result;
    }
}
