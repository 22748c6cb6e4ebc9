/*
 * Turns on delivery order import in the delivery panel when both import URLs are given on the
 * command line, by writing them into the panel's static fields; the static main method is a
 * standalone check that parses a saved JSON order list with Gson.
 */
package ro.ixsanix.restaurant.modules.livrariordersimport;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class Module implements ro.ixsanix.utils.Module {

    public String getModuleName() {
        return "Livrari orders import";
    }

    @Override
    public Collection getViews() {
        return null;
    }

    @Override
    public void init(String[] args) throws ModuleInstantiationException {
        String importUrl = Utils.getCmdlineValue("-importgeturl", args);
        String feedbackUrl = Utils.getCmdlineValue("-importfeedbackurl", args);

        // Both URLs must pass the check, otherwise the panel's import fields are left as they
        // were.
        if (!Validators.correctString(importUrl) || !Validators.correctString(feedbackUrl)) {
            return;
        }

        LivrariMainPanel.showImportButton = true;
        LivrariMainPanel.importOrdersGetUrl = importUrl;
        LivrariMainPanel.importOrdersFeedbackUrl = feedbackUrl;
    }

    // test
    public static final void main(String[] args) {

        // The path is relative to the working directory, e.g. tmp/123.json on Unix-like systems.
        String file = "tmp" + File.separator + "123.json";

        Gson gson = new Gson();

        try {
            String fileContent = FileUtils.readFileToString(file);

            // Gson maps the JSON fields onto OrderList; malformed JSON raises an unchecked Gson
            // exception that the IOException handler does not catch.
            OrderList orderList = gson.fromJson(fileContent, OrderList.class);

            System.out.println(orderList);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
