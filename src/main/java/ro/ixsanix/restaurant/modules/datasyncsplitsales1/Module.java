/*
 * Loads sales-splitting settings from a properties file and installs a SplitSalesFilter, which
 * reads them through package-private fields. loadConfig fills a bill value limit, an id step, the
 * name of the cash payment type, a table of barcodes listed in the file, and a table of products
 * whose suppliers belong to a configured partner group. init runs loadConfig before it creates the
 * filter, so the filter only ever sees loaded settings.
 */
package ro.ixsanix.restaurant.modules.datasyncsplitsales1;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.DataSyncServerLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module
    implements ro.ixsanix.utils.Module
{

    /**
     * The step of 1 and the largest float value match the property fallbacks below, so a missing
     * key leaves these limits letting every bill through.
     */
    public Module()
    {
        step = 1;
        maxValoare = 3.4028235E+38F;
        codBareFilters = new Hashtable();
        excludedGroup = "";
        excludedProducts = new Hashtable();
        configPath = "conf/datasyncsplitsales1.properties";
    }

    public String getModuleName()
    {
        return "DataSyncSplitSales1";
    }

    public Collection getViews()
    {
        return null;
    }

    private void loadConfig()
        throws IOException
    {
        Properties props = new Properties();
        // A missing or unreadable file throws IOException here, before any field changes. init
        // then logs it and does not install the filter.
        props.load(new FileInputStream(configPath));
        // Text that is not a number throws NumberFormatException, which init does not catch.
        maxValoare = Float.parseFloat(props.getProperty("maxValoareBon", "3.4028235E38"));
        step = Integer.parseInt(props.getProperty("stepBon", "1"));
        cashPaymentType = props.getProperty("tipPlataCash", "Cash");
        String codBareFilterStr = props.getProperty("codBareFilter", "");
        // The table is cleared first so a reload keeps only the barcodes from the current file;
        // each piece is stored mapped to itself because the filter only tests whether a key is
        // present.
        codBareFilters.clear();
        Vector allcodbare = Utils.splitString(codBareFilterStr, ',');
        for (int i = 0; i < allcodbare.size(); i++)
        {
            String cod = (String)allcodbare.elementAt(i);
            codBareFilters.put(cod, cod);
        }

        // Collect the barcodes of all products supplied by partners in the excluded group.
        excludedGroup = props.getProperty("excludedFurnizoriGroup", "");
        excludedProducts.clear();
        Vector excluded = ClientLogic.getInstance().getPartnersInGroup(excludedGroup, 1);
        for (int i = 0; i < excluded.size(); i++)
        {
            Client partner = (Client)excluded.elementAt(i);
            Vector produse = ContaLogic.getInstance().getProduseForFurnizor(partner.getId(), -1);
            for (int k = 0; k < produse.size(); k++)
            {
                Integer stockKeyId = (Integer)produse.elementAt(k);
                Product st = StockLogic.getInstance().getProductForStock(stockKeyId);
                // Products are keyed by barcode, so two stock entries with the same barcode leave
                // a single entry. A stock id with no product is only reported on standard output
                // and is not excluded.
                if (st != null)
                    excludedProducts.put(st.getCodBare(), st);
                else
                    System.out.println((new StringBuilder()).append("Stock fara produs !! : id = ").append(stockKeyId).toString());
            }

        }

    }

    public void init(String args[])
        throws ModuleInstantiationException
    {
        try
        {
            loadConfig();
            // The filter is created only after loadConfig succeeds; if loading throws IOException,
            // this line is skipped.
            DataSyncServerLogic.getInstance().setDataSyncFilterInterface(new SplitSalesFilter(this));
        }
        catch (IOException e)
        {
            Logger.logException(this, e);
        }
    }

    /**
     * These package-private fields are read directly by SplitSalesFilter on every call, so
     * changing them changes its decisions.
     */
    int step;
    float maxValoare;
    Hashtable codBareFilters;
    private String excludedGroup;
    String cashPaymentType;
    Hashtable excludedProducts;
    private String configPath;
}
