package ro.ixsanix.restaurant.pda2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.OrdineServire;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.utils.Order;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.logic.TablesFilter;
import ro.ixsanix.restaurant.logic.LocationsFilter;
import ro.ixsanix.utils.Location;
import ro.ixsanix.restaurant.logic.UsersFilter;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.messaging.Message;
import ro.ixsanix.utils.messaging.Messenger;

/**
 * Trateaza cererile venite de la PDA-uri.
 */
public class Pda2Servlet extends HttpServlet {

    public static Vector pendingSales = null;
    public static Vector pendingOrders = null;
    Object syncLock = new Object();
    private static Hashtable pendingByKey = new Hashtable();

    /**
     * doPost este tratat la fel ca doGet.
     */
    @Override
    protected void doPost(HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException, IOException {
        doGet(request, response);
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        final RestLogic instance = RestLogic.getInstance();

        // parola nu se scrie in log
        String query = request.getQueryString();
        if (query != null) {
            query = query.replaceAll("(?i)parola=[^&]*", "parola=***");
        }
        System.out.println("query: " + query);
        String action = request.getParameter("action");
        if (action == null) {
            action = "";
        }

        PrintWriter out;
        try {
            out = new PrintWriter(
                    new OutputStreamWriter(response.getOutputStream()));
        } catch (IllegalStateException e) {
            out = response.getWriter();
        }

        if (action.equalsIgnoreCase("login")) {
            int pdaNo = Integer.parseInt(request.getParameter("idPda"));

            String pdaNumeUser = request.getParameter("user");
            String parola = request.getParameter("parola");
            User waiter = UsersLogic.getInstance().verifyWaiterLogin(pdaNumeUser, parola);

            instance.deletePdaUser(pdaNo);
            if (waiter != null) {
                instance.addPdaUser(pdaNo, waiter.getId());
            }

            String exportToPos = instance.exportUsersToPDA(new UsersFilter() {

                @Override
                public boolean acceptUser(User user) {
                    if (waiter == null) {
                        return false;
                    }
                    if (user.getId() == waiter.getId()) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            response.setContentType("text/html");
            writeResponse(FileUtils.readFileToString(exportToPos), out);
            return;
        }

        if (action.equalsIgnoreCase("login3")) {
            String pdaNumeUser = request.getParameter("user");
            String parola = request.getParameter("parola");
            User waiter = UsersLogic.getInstance().verifyWaiterLogin(pdaNumeUser, parola);

            if (waiter != null) {
                Vector activeOrders = instance.getOpenOrdersByUser(waiter);
                StringBuffer sb = new StringBuffer();
                sb.append("<document>\n");
                appendOrderEntries(instance, activeOrders, sb);

                Vector userList = instance.getWaiters();
                for (int i = 0; i < userList.size(); i++) {
                    User g = (User) userList.elementAt(i);
                    if (g.getId() == waiter.getId()) {
                        sb.append("<user id=\"" + g.getId() + "\"" + " login=\""
                                + TextUtils.escapeForXML(g.getLogin()) + "\""
                                + " password=\""
                                + TextUtils.escapeForXML(g.getPassword()) + "\""
                                + "/>\n");

                    }

                }
                sb.append("</document>");
                response.setContentType("text/html");
                writeResponse(sb.toString(), out);
            } else {
                writeResponse("LOGIN_DENIED", out);
            }

            return;
        }

        if (action.equalsIgnoreCase("refreshTables")) {
            StringBuffer sb = buildTablesDocument(instance);
            response.setContentType("text/html");
            writeResponse(sb.toString(), out);
            return;
        }

        if (action.equalsIgnoreCase("readData")) {
            final int pdaId = Integer.parseInt(request.getParameter("idPda"));
            String exportToPos = instance.exportProductsToPOS(new TablesFilter() {

                @Override
                public boolean acceptTable(Table rt) {

                    Vector pdaMeseEntries = instance.getPdaMeseEntries();
                    for (int i = 0; i < pdaMeseEntries.size(); i++) {

                        PdaTableEntry pte = (PdaTableEntry) pdaMeseEntries.elementAt(i);
                        if (pte.isPdaFlagged(pdaId)) {
                            if (pte.getTableId() == rt.getId().intValue()) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            }, new LocationsFilter() {
				public boolean acceptLocation(Location l) {
					return true;
				}
			});
            response.setContentType("text/html");
            writeResponse(FileUtils.readFileToString(exportToPos), out);
            return;
        }

        if (action.equalsIgnoreCase("readData3")) {
            String exportToPos = instance.exportProductsToPOS(new TablesFilter() {

                @Override
                public boolean acceptTable(Table rt) {
                    return true;
                }
            }, new LocationsFilter() {
				public boolean acceptLocation(Location l) {
					return true;
				}
			});
            response.setContentType("text/html");
            writeResponse(FileUtils.readFileToString(exportToPos), out);
            return;
        }

        final int waiterId = Integer.parseInt(request.getParameter("ospatar"));
        User waiter = UsersLogic.getInstance().getUserById(waiterId);
        if (waiter == null) {
            writeResponse("OSPATAR_INEXISTENT", out);
            return;
        }

        if (action.equalsIgnoreCase("notificari")) {
            Vector messages = Messenger.getInstance().getMessages(
                    "pda_" + waiterId);
            messages = Utils.getDistinct(messages);
            StringBuffer sb = new StringBuffer();
            for (int count = 0; count < messages.size(); count++) {
                sb.append(((Message) messages.elementAt(count)).getText());
                if (count < messages.size() - 1) {
                    sb.append(',');
                }
            }

            writeResponse(sb.toString(), out);
            return;
        }

        if (action.equalsIgnoreCase("clearNotificari")) {
            Messenger.getInstance().deleteMessagesByChannel("pda_" + waiterId);
            writeResponse("ALL_OK", out);
            return;
        }

        int masaId = Integer.parseInt(request.getParameter("masa"));
        final Table table = instance.getTableById(masaId);

        /*
         * vrem doar sa deschidem o masa, care apoi sa poata fi procesata.
         */
        if (action.equalsIgnoreCase("deschideMasa")) {
            String result = "FALSE";
            synchronized (syncLock) {
                Order tableVisit = instance.getOpenOrderAtTable(table);

                if (tableVisit == null) {
                    instance.newOrder(table.getId(), waiterId);
                    result = "ALL_OK";
                } else if (tableVisit.getUser() == waiterId) {
                    result = "ALL_OK";
                }

            }
            writeResponse(result, out);
            return;
        }

        Order activeOrderAtTable = instance.getOpenOrderAtTable(table);
        if (activeOrderAtTable != null) {
            if (activeOrderAtTable.getUser() != waiter.getId()) {
                writeResponse("MASA_OCUPATA", out);
                return;
            }
        }

        if (action.equalsIgnoreCase("nota")) {
            if (activeOrderAtTable != null) {
                instance.laPlataOrder(activeOrderAtTable, table, null);
                writeResponse("ALL_OK", out);
                return;
            } else {
                writeResponse("NOTA_BUT_ORDER_NULL", out);
                return;
            }

        }

        if (action.equalsIgnoreCase("fiscal")) {
            if (activeOrderAtTable != null) {
                if (activeOrderAtTable.isLaPlata()) {
                    instance.printBonFiscal(activeOrderAtTable, true, -1);
                } else {
                    instance.laPlataOrder(activeOrderAtTable, table, null);
                    instance.printBonFiscal(activeOrderAtTable, true, -1);

                }
                writeResponse("ALL_OK", out);
                return;
            } else {
                writeResponse("FISCAL_BUT_ORDER_NULL", out);
                return;
            }
        }

        if (action.equalsIgnoreCase("clearTempSales")) {
            /*
             * se asigura ca lista exista pentru fiecare sectie.
             */
            Vector allSectii = instance.getSectii();
            for (int i = 0; i < allSectii.size(); i++) {
                Sectie secto = (Sectie) allSectii.elementAt(i);

                String key = waiter.getId() + "_" + table.getId() + "_"
                        + secto.getId();

                Vector firstTime = (Vector) pendingByKey.get(key);

                if (firstTime == null) {
                    firstTime = new Vector();
                    pendingByKey.put(key, firstTime);
                }

            }
            writeResponse("ALL_OK", out);
            return;
        }


        /*
         * adaugarea unui produs
         */
        if (action.equalsIgnoreCase("add")) {

            int idProduct = Integer.parseInt(request.getParameter("idProduct"));
            String idPlatouString = request.getParameter("idPlatou");
            int idPlatou = -1;
            if (Validators.correctInteger(idPlatouString)) {
                idPlatou = Integer.parseInt(idPlatouString);
            }

            String idOptiuneMeniuString = request.getParameter("idOptiuneMeniu");
            int idOptiuneMeniu = -1;
            if (Validators.correctInteger(idOptiuneMeniuString)) {
                idOptiuneMeniu = Integer.parseInt(idOptiuneMeniuString);
            }

            float cantitate = Float.parseFloat(request.getParameter("cantitate"));
            if (cantitate > 0) {
                final Product p = NomeclaturaLogic.getInstance().getProductById(idProduct);
                Sectie section = NomeclaturaLogic.getInstance().getSectieByCategoryId(p.getIdCategorie());
                String key = waiter.getId() + "_" + table.getId() + "_"
                        + section.getId();
                Vector pending = (Vector) pendingByKey.get(key);
                if (pending == null) {
                    pending = new Vector();
                    pendingByKey.put(key, pending);
                }
                String preparare = request.getParameter("preparare");

                int ordine_servire = -1;
                String servire = request.getParameter("servire");
                OrdineServire ordineServireKO = instance.getOrdineServireByLabel(servire);

                if (ordineServireKO != null) {
                    ordine_servire = ordineServireKO.getId();

                }

                long now = System.currentTimeMillis();

                String extraInfo = "";
                float pretProdus = instance.getPriceForProductCommit(idProduct,
                        DateUtils.getCurrentTimestamp());

                if (idOptiuneMeniu != -1) {
                    pretProdus = instance.getPretOptiuneProdusById(idOptiuneMeniu);
                    extraInfo = "_M_ ";
                }

                Sale sale = instance.buildSale(p, 0, cantitate, preparare, -1, idPlatou, -1, -1, ordine_servire, now, pretProdus, extraInfo);
                pending.add(sale);
            }
            writeResponse("ALL_OK", out);
            return;
        }

        /*
         * trimiterea unui marcaj
         */
        if (action.equalsIgnoreCase("marcaj")) {

            Order activeOrder = ensureOpenOrder(activeOrderAtTable, table,
                    waiter, instance);

            Vector allSectii = instance.getSectii();

            for (int i = 0; i < allSectii.size(); i++) {
                Sectie secto = (Sectie) allSectii.elementAt(i);

                String key = waiter.getId() + "_" + table.getId() + "_"
                        + secto.getId();

                Vector pendingPerSection = (Vector) pendingByKey.get(key);

                if (pendingPerSection == null) {
                    pendingPerSection = new Vector();
                }

                if (activeOrder.isLaPlata()) {
                    pendingPerSection.clear();
                } else {

                    /*
                     * produsele in asteptare ale sectiei se trimit ca marcaj,
                     * apoi lista sectiei se goleste.
                     */
                    pendingByKey.put(key, pendingPerSection);
                    instance.productsSold(pendingPerSection, activeOrder, table,
                            secto, false, null);

                    pendingByKey.put(key, new Vector());
                }
            }
            Vector listOfOrder = new Vector();
            if (activeOrder != null) {
                listOfOrder.add(activeOrder);
            }

            StringBuffer sb = new StringBuffer();
            sb.append("<document>\n");
            appendOrderEntries(instance, listOfOrder, sb);
            sb.append("</document>\n");
            writeResponse(sb.toString(), out);
            return;
        }

        if (action.equalsIgnoreCase("incasat")) {
            if (activeOrderAtTable != null) {
                if (activeOrderAtTable.isLaPlata()) {
                    if (VpConfig.getInstance().printFiscalFromPda) {
                        instance.printBonFiscal(activeOrderAtTable, true, -1);
                    }
                    instance.closeOrder(activeOrderAtTable);
                    writeResponse("ALL_OK", out);
                    return;
                } else {
                    writeResponse("INCASAT_BUT_NOTA_NOT_PRINTED", out);
                    return;
                }
            } else {
                writeResponse("INCASAT_BUT_ORDER_NULL", out);
                return;
            }

        }

        /*
         * Trimite comanda deschisa de la masa si starea meselor.
         */
        if (action.equalsIgnoreCase("refresh")) {
            Vector listOfOrder = new Vector();
            if (activeOrderAtTable != null) {
                listOfOrder.add(activeOrderAtTable);
            }

            StringBuffer sb = new StringBuffer();
            sb.append("<document>\n");
            appendOrderEntries(instance, listOfOrder, sb);
            sb.append("</document>");

            writeResponse(sb.toString(), out);
            return;
        }

    }

    /**
     * Adauga xml-ul pentru o lista de comenzi, urmat de cel pentru toate
     * mesele.
     */
    private void appendOrderEntries(RestLogic instance, Vector allOrders,
            StringBuffer sb) {
        for (int i = 0; i < allOrders.size(); i++) {
            Order order = (Order) allOrders.elementAt(i);
            sb.append("<entries status=\""
                    + ((order != null) ? order.getStatus() : 1) + "\""
                    + " idTable=\"" + order.getTable() + "\"" + ">\n");

            if (order != null) {

                Vector marcate = instance.getSales(order.getId(), true, -1,
                        new ScreenSaleInterface());

                for (int count = 0; count < marcate.size(); count++) {

                    Sale sale = (Sale) marcate
                            .elementAt(count);
                    if (sale.getCantitateMarcata() <= 0) {
                        continue;// lista poate contine si cantitati 0 sau negative
                    }
                    sb.append(" <entry" + " idProduct=\"" + sale.getIdProduct()
                            + "\"" + " qMarcat=\"" + sale.getCantitateMarcata() + "\""
                            + " qNemarcat=\"" + 0 + "\"" + " pret=\""
                            + (Utils.getString2Decimals(sale.getPrice())) + "\"" + " valoare=\""
                            + sale.getTotal() + "\"" + " preparare=\""
                            + TextUtils.escapeForXML(String.valueOf(sale.getModPreparare())) + "\"" + " idPlatou=\""
                            + sale.getIdPlatou() + "\"" + " />\n" + "");
                }

            }
            sb.append("</entries>\n");
        }

        appendTableEntries(instance, sb);
    }

    /**
     * Construieste documentul xml pentru toate mesele.
     */
    private StringBuffer buildTablesDocument(RestLogic instance) {
        StringBuffer sb = new StringBuffer();
        sb.append("<document>\n");
        appendTableEntries(instance, sb);
        sb.append("</document>");

        System.out.println("Returnam: " + sb.toString());
        return sb;
    }

    /**
     * Adauga la un string buffer entry uri xml pentru toate mesele.
     */
    private void appendTableEntries(RestLogic x, StringBuffer sb) {
        for (int count = 0; count < x.getTables().size(); count++) {
            Table g = (Table) x.getTables().elementAt(count);

            Order activeOrder = x.getOpenOrderAtTable(g);

            int idWaiter = -1;
            String waiterLabel = "";
            int status = -1;
            if (activeOrder != null) {
                idWaiter = activeOrder.getUser();
                status = activeOrder.getStatus();
                waiterLabel = TextUtils.escapeForXML(UsersLogic
                        .getInstance().getUserById(idWaiter).getLogin());
            }
            sb.append("<table id=\"" + g.getId() + "\"" + " idUser=\""
                    + idWaiter + "\"" + " userName=\"" + waiterLabel + "\""
                    + " status=\"" + status + "\"" + "/>\n");

        }
    }

    private void writeResponse(String str, PrintWriter out) {
        out.write(str);
        out.flush();
    }

    private static Order ensureOpenOrder(Order activeOrder,
            Table table, User waiter, RestLogic instance) {
        if (activeOrder == null) {
            activeOrder = instance.newOrder(table.getId(), waiter.getId());
        }

        return activeOrder;
    }
}
