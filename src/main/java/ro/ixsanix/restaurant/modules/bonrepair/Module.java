/*
 * Runs a bon repair at start-up and parses the bon files it uses. init reads the directory
 * (default bonuri) and the start and stop Z numbers from the command line, then runs BonRepairTask
 * on its own named thread, so init returns before the task ends. readBonFromFile, called by the
 * task for each file, turns a file's sale and payment lines into a BonFromDisk with a computed
 * total.
 */
package ro.ixsanix.restaurant.modules.bonrepair;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class Module implements ro.ixsanix.utils.Module {
    public Collection getViews() {
        return null;
    }

    public String getModuleName() {
        return "bonrepair";
    }

    public void init(String[] args) throws ModuleInstantiationException {
        // The start and stop values get no default here; BonRepairTask stops early unless both
        // pass its integer check.
        String dirName = Utils.getCmdlineValue("-repairdirbonuri", args, "bonuri");
        String startFromNumber = Utils.getCmdlineValue("-repairzstart", args);
        String stopAtNumber = Utils.getCmdlineValue("-repairzstop", args);

        final BonRepairTask bonRepairTask = new BonRepairTask(this, startFromNumber,
                stopAtNumber, dirName);
        final Thread t = new Thread(bonRepairTask);
        t.setName(getModuleName());
        t.start();
    }

    public BonFromDisk readBonFromFile(String fullPath) {
        final BonFromDisk bonFromDisk = new BonFromDisk();
        FileReader fileReader = null;
        LineNumberReader reader = null;
        try {
            fileReader = new FileReader(fullPath);
            reader = new LineNumberReader(fileReader);
            reader.readLine(); //devnul pt ca primul e header-ul

            boolean breakPlease = false;
            String line = reader.readLine();
            float total = 0f;
            // Reading continues while Validators.correctString accepts the trimmed line; the first
            // line it rejects ends the file's content, even if more lines follow.
            while (breakPlease != true) {
                if (line != null) {
                    line = line.trim();
                }

                if (Validators.correctString(line)) {
                    // Sale lines are split on semicolons, with fields 1 to 3 as product, price and
                    // quantity; a price of 2.5 and a quantity of 2 add 5.0 to the total.
                    if (line.startsWith("S,")) {
                        final Vector splitString = Utils.splitString(line, ';');
                        final String produs = (String)splitString.get(1);
                        final String pret = (String)splitString.get(2);
                        final String cantitate = (String)splitString.get(3);

                        final float fpret = Float.parseFloat(pret);
                        final float fcantitate = Float.parseFloat(cantitate);

                        final BonFromDiskSale bonFromDiskSale = new BonFromDiskSale(produs, fcantitate, fpret);
                        total += fpret * fcantitate;
                        bonFromDisk.addSale(bonFromDiskSale);
                    }

                    // Payment lines give a name in field 1 and an amount in field 2; they are
                    // stored but do not change the total.
                    if (line.startsWith("T,")) {
                        final Vector splitString = Utils.splitString(line, ';');
                        final String denumire = (String)splitString.get(1);
                        final String cuantum = (String)splitString.get(2);
                        final float fcuantum = Float.parseFloat(cuantum);
                        final BonFromDiskPlata plata = new BonFromDiskPlata(fcuantum, denumire);
                        bonFromDisk.addPlata(plata);
                    }
                    line = reader.readLine();
                } else {
                    breakPlease = true;
                }
            }
            // The total therefore comes only from sale lines, and BonRepairTask compares it with
            // an order's sales total.
            bonFromDisk.setTotal(total);

            return bonFromDisk;
        } catch (IOException ex) {
            Logger.logException(this, ex);
            return null;
        } finally {
            // Both readers are closed on every path, and close failures are ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
