/*
 * Computes, for each client, the sum of unpaid invoices already past due, puts it into a link
 * together with the client text and cui, and hands the link to a background ConsumeAndSendThread.
 * init reads the URL pattern and success key from the command line, starts the thread, and
 * registers a listener under four event ids. It then queues a link for every ClientPersJuridica
 * returned by getAllPersJuridiceSorted. Each listener event that carries an id_client_key
 * recomputes that client's link, so a fresh balance is queued whenever those events fire.
 */
package ro.ixsanix.restaurant.modules.exportclientsold;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FacturiNeplatiteEntry;
import ro.ixsanix.utils.GenericListenersLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class Module implements ro.ixsanix.utils.Module {

    /**
     * Pattern built from -exporturl and filled with three URL-encoded values in
     * addExportLinkForIdClient.
     */
    private MessageFormat exportUrl;
    private ConsumeAndSendThread consumer;

    public String getModuleName() {
        return "ExportClientSold";
    }

    public Collection getViews() {
        return null;
    }

    public void init(String[] cmdArgs) throws ModuleInstantiationException {
        String exportUrlString = Utils.getCmdlineValue("-exporturl", cmdArgs);
        exportUrl = new MessageFormat(exportUrlString);
        // The success key defaults to SUCCES when -successkey is absent and is passed on to the
        // consumer thread.
        String successKey = Utils.getCmdlineValue("-successkey", cmdArgs, "SUCCES");
        consumer = new ConsumeAndSendThread();
        consumer.setSuccessKey(successKey);
        // The thread is started before the listeners are registered and before the initial loop,
        // so links queued from here on have a running consumer.
        consumer.start();
        // A separate listener instance is built for each of the four ids; they all behave the
        // same.
        GenericListenersLogic.getInstance().addObjectListener(buildEventListener(), 99);
        GenericListenersLogic.getInstance().addObjectListener(buildEventListener(), 98);
        GenericListenersLogic.getInstance().addObjectListener(buildEventListener(), 0);
        GenericListenersLogic.getInstance().addObjectListener(buildEventListener(), 86);
        Vector<ClientPersJuridica> persJuridice = ClientLogic.getInstance().getAllPersJuridiceSorted();
        for (ClientPersJuridica clientPersJuridica : persJuridice) {
            addExportLinkForIdClient(clientPersJuridica);
        }
    }

    private ObjectEventListener buildEventListener() {
        ObjectEventListener result = new ObjectEventListener() {

            public void dataChanged(Object obj) {

                // The event object must be a Map, or the cast throws; a missing or null
                // id_client_key makes the event a no-op.
                Map map = (Map) obj;
                Integer idClient = (Integer) map.get("id_client_key");
                if (idClient != null) {
                    Client client = ClientLogic.getInstance().getClientById(idClient);
                    if (client != null) {
                        addExportLinkForIdClient(client);
                    }
                }
            }

            public String getName() {
                return "ExportClientSold Listener";
            }
        };
        return result;
    }

    /**
     * Synchronized so that calls from init and from listener callbacks compute and queue links one
     * at a time.
     */
    private synchronized void addExportLinkForIdClient(Client client) {
        // Clients that are not ClientPersJuridica get the fixed value LipsaCui; a
        // ClientPersJuridica whose cui fails correctString is skipped and gets no link.
        String cui = "LipsaCui";
        if (client instanceof ClientPersJuridica) {
            ClientPersJuridica cpj = (ClientPersJuridica) client;
            cui = cpj.getCui();
            if (!Validators.correctString(cui)) {
                return;
            }
        }
        Vector<FacturiNeplatiteEntry> facturiNeplatite = FacturiLogic.getInstance().getFacturiNeplatite(client.getId(), 1);
        double dePlata = 0;
        Date endOfToday = DateUtils.getEndOfDay(new Date());
        for (FacturiNeplatiteEntry entry : facturiNeplatite) {
            // An invoice counts only if its scadenta is before the end of today, so one due today
            // is included; for example, 100 due yesterday and 50 due tomorrow give 100.
            if (entry.getScadenta().before(endOfToday)) {
                dePlata += entry.getDePlata();
            }

        }

        try {
            // The balance is formatted with getString2Decimals, and each of the three values is
            // then URL-encoded as UTF-8 before it goes into the pattern.
            String exportLink = Utils.getTranslation(exportUrl, URLEncoder.encode(client.toString(), "UTF-8"), URLEncoder.encode(cui, "UTF-8"), URLEncoder.encode(Utils.getString2Decimals(dePlata), "UTF-8"));
            consumer.add(exportLink);
        } catch (UnsupportedEncodingException e) {
            Logger.logException(this, e);
        }

    }
}
