/*
 * Keeps one product table per ECR serial, loaded from that serial's XML file on first lookup and
 * cached until reload. The key used for a lookup depends on the serial's license state from
 * License, so licensed and unlicensed registers see different entries.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

import java.io.File;
import java.util.Hashtable;

import ro.ixsanix.ecr_online_native.database.ProductData;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

/**
 * Clasa de incarcare si tinere in memorie a listei cu produsele pentru toate casele din sistem.
 */
public class Products {

    private static Products instance;

    private Hashtable caseSerials = new Hashtable();

    private License licenseManager = License.getInstance();

    public static synchronized Products getInstance() {
        if (instance == null) {
            instance = new Products();
        }

        return instance;
    }

    public ProductData getProductForCode(String code, String serial) {
        ProductData result = null;
        Hashtable products = getProductsForCasa(serial);

        // Unlicensed serials read entries stored under a '#' prefix, e.g. code 123 is looked up as
        // #123.
        boolean licensed = licenseManager.isLicensed(serial);
        if (licensed) {
            result = (ProductData) products.get(code);
        } else {
            result = (ProductData) products.get("#" + code);
        }

        return result;
    }

    private Hashtable getProductsForCasa(String serial) {
        // The recursion ends after one load because loadProducts always stores a table, empty when
        // the file is missing; a null serial fails here, since Hashtable rejects null keys.
        Hashtable result = (Hashtable) caseSerials.get(serial);
        if (result == null) {
            loadProducts(serial);

            result = getProductsForCasa(serial);
        }

        return result;
    }

    private void loadProducts(String serial) {
        Hashtable products = null;
        try {
            ProductsXmlHandler handler = new ProductsXmlHandler();

            String xml = Config.getProduseXmlFor(serial);
        	File produseFile = new File(xml);
        	if (produseFile.exists()) {
        		Utils.importXml(handler, xml);
        		products = handler.getProducts();
        	} else {
        		DialogUtils.errorDialog(MainPanel.getInstance(), "file '" + xml + "' doesn't exist", "ERROR");
        	}
        } catch (Throwable e) {
            Logger.logError(this, e);

            DialogUtils.errorDialog(GuiUtils.currentFrame, "Fisier products.xml incorect. Programul se va inchide", "Eroare Fatala");

            Utils.systemExit();
        }

        // Caching an empty table for a missing file means the error dialog appears once per serial
        // until a reload.
        caseSerials.put(serial, products == null ? new Hashtable() : products);
    }

    /**
     * Only drops the cache, so tables load again on the next lookup, whereas reload(seria) reads
     * the file at once.
     */
    public void reload() {
        caseSerials.clear();
    }

    public void reload(String seria) {
        loadProducts(seria);
    }
}
