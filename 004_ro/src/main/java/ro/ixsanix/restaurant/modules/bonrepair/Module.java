/*
 * Matches receipt files stored on disk against client payments recorded in the database and prints
 * the ids of the orders it matched. init reads the receipt directory and an inclusive range of Z
 * numbers from the command line, then does the matching on a new thread. Files are chosen and
 * parsed by name and sorted by date. Each file is compared with the payments in a window that runs
 * from its Z's start of day to one minute after the receipt. readBonFromFile turns one file into
 * sale lines, payments and a computed total used for that comparison. All database work runs on
 * the pooled connection, which is committed at the end, rolled back on SQLException and released
 * in finally.
 */
package ro.ixsanix.restaurant.modules.bonrepair;

import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.PrintSaleInterface;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.IncasareClientView;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.Validators;

@Deprecated
public class Module implements ro.ixsanix.utils.Module {

    @Override
    public Collection getViews() {
        return null;
    }

    @Override
    public String getModuleName() {
        return "bonrepair";
    }

    @Override
    public void init(String[] cmdArgs, Hashtable runtimeObjects) throws ModuleInstantiationException {
        // The values are final so the anonymous Runnable can read them. The Z bounds are checked
        // only inside the thread, so bad values end it without any message.
        final String bonuriDir = Utils.getCmdlineValue("-repairdirbonuri", cmdArgs, "bonuri");
        final String zStart = Utils.getCmdlineValue("-repairzstart", cmdArgs);
        final String zStop = Utils.getCmdlineValue("-repairzstop", cmdArgs);
        Runnable th = new Runnable() {

            @Override
            public void run() {

                // If either bound is missing or not an integer, the thread returns before the try
                // block and never touches the connection pool.
                if (!Validators.correctInteger(zStart)) {
                    return;
                }
                int startZ = Integer.parseInt(zStart);
                if (!Validators.correctInteger(zStop)) {
                    return;
                }
                int stopZ = Integer.parseInt(zStop);

                // Holds one id per matched file, in receipt-date order. The same order id can
                // appear twice if it matches two files.
                Vector<Integer> ids = new Vector<>();
                try {
                    final Vector<BonFileEntry> bonuri = new Vector<>();
                    // For each Z number, inchidereCasa keeps the latest receipt date seen and
                    // deschidereCasa keeps the earliest.
                    final Hashtable<Integer, Date> inchidereCasa = new Hashtable<>();
                    final Hashtable<Integer, Date> deschidereCasa = new Hashtable<>();
                    File f = new File(FileUtils.getCurrentDir() + File.separator + bonuriDir);
                    // The filter is used for its side effects: while scanning it fills bonuri and
                    // both maps. If the directory does not exist, nothing is collected and the run
                    // prints zero counts.
                    f.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            File f1 = new File(dir, name);
                            if (f1.isDirectory()) {
                                return false;
                            }
                            // Names take the form date__Z_bon.ext; for example, a date part
                            // followed by "__12_34.txt" gives Z 12 and receipt 34. A name that
                            // starts with "__" has index 0 and is rejected.
                            int index = name.indexOf("__");
                            if (index > 0) {
                                String d = name.substring(0, index);
                                try {
                                    Date date = Formatters.currentDateAndTimeForFileSystem.parse(d);
                                    int punct = name.indexOf(".");
                                    String rest = name.substring(index + 2, punct);
                                    Vector v = Utils.splitString(rest, '_');
                                    String nrZs = (String) v.get(0);
                                    String nrBons = (String) v.get(1);
                                    if (!Validators.correctInteger(nrZs)) {
                                        return false;
                                    }
                                    if (!Validators.correctInteger(nrBons)) {
                                        return false;
                                    }
                                    int nrZ = Integer.parseInt(nrZs);
                                    int nrBon = Integer.parseInt(nrBons);
                                    // The range is inclusive: with start 5 and stop 7, Z numbers
                                    // 5, 6 and 7 pass.
                                    if (nrZ < startZ || nrZ > stopZ) {
                                        return false;
                                    }
                                    BonFileEntry bfe = new BonFileEntry(f1.getAbsolutePath(), date, nrZ, nrBon);
                                    bonuri.add(bfe);
                                    // Keeps the earliest receipt date of the Z, which later
                                    // anchors that Z's search window.
                                    Date openZ = deschidereCasa.get(nrZ);
                                    if (openZ != null) {
                                        if (openZ.after(bfe.getDate())) {
                                            deschidereCasa.put(nrZ, bfe.getDate());
                                        }
                                    } else {
                                        deschidereCasa.put(nrZ, bfe.getDate());
                                    }
                                    Date closeZ = inchidereCasa.get(nrZ);
                                    if (closeZ != null) {
                                        if (closeZ.before(bfe.getDate())) {
                                            inchidereCasa.put(nrZ, bfe.getDate());
                                        }
                                    } else {
                                        inchidereCasa.put(nrZ, bfe.getDate());
                                    }
                                    return true;
                                } catch (ParseException e) {
                                    return false;
                                }
                            } else {
                                return false;
                            }
                        }
                    });
                    // Sorting by receipt date makes the matching and the printed misses run in
                    // chronological order.
                    Collections.sort(bonuri, new Comparator() {

                        @Override
                        public int compare(Object o1, Object o2) {
                            BonFileEntry b1 = (BonFileEntry) o1;
                            BonFileEntry b2 = (BonFileEntry) o2;
                            return b1.getDate().compareTo(b2.getDate());
                        }
                    });

                    for (BonFileEntry bonFileEntry : bonuri) {
                        Date stop = bonFileEntry.getDate();
                        // The lookup never returns null here, because every accepted file recorded
                        // its Z in deschidereCasa.
                        Date start = deschidereCasa.get(bonFileEntry.getNrZ());
                        // The window starts at the result of getStartForDayNoCommit for the Z's
                        // first receipt time and ends one minute after this receipt, so a payment
                        // stored a few seconds after printing still falls inside.
                        start = EventsLogic.getInstance().getStartForDayNoCommit(new Timestamp(start.getTime()), 1);
                        stop = DateUtils.addMinutesToDate(stop, 1);
                        Hashtable criteria = new Hashtable();
                        criteria.put(Constants.START_KEY, start);
                        criteria.put(Constants.STOP_KEY, stop);
                        // A file with no payments in its window is skipped without a NEGASIT line,
                        // but the summary still counts it as a miss, since misses are
                        // bonuri.size() - ids.size().
                        Vector<IncasareClientView> noteInPerioada = RestLogic.getInstance().getIncasariClientiNoCommit(criteria, 3);
                        if (noteInPerioada.size() == 0) {
                            continue;
                        }
                        // Candidates are sorted by their data string, ignoring case, so the first
                        // one that matches in this order is chosen.
                        Collections.sort(noteInPerioada, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                IncasareClientView i1 = (IncasareClientView) o1;
                                IncasareClientView i2 = (IncasareClientView) o2;
                                return i1.getData().compareToIgnoreCase(i2.getData());
                            }
                        });
                        String path = bonFileEntry.getFullPath();
                        BonFromDisk b = readBonFromFile(path);
                        boolean found = false;
                        // idOrder is overwritten for every candidate, but the loop breaks right
                        // after a match, so the value added below belongs to the matching order.
                        int idOrder = 0;
                        for (Iterator<IncasareClientView> it = noteInPerioada.iterator(); it.hasNext();) {
                            IncasareClientView incasareClientView = it.next();
                            idOrder = incasareClientView.getIdOrder();
                            Vector<Sale> sales = RestLogic.getInstance().getSalesNoCommitNoSort(idOrder, true, -1, new PrintSaleInterface(), -1);
                            double total = RestLogic.computeTotalForSales(sales);
                            // Totals are compared with exact double equality, so 10.0 from the
                            // file and 10.000000001 from the database count as different.
                            if (b.getTotal() != total) {
                                continue;
                            }
                            Vector<BonFromDiskSale> bsales = b.getSales();
                            boolean ok1 = true;
                            // Line counts must agree before the lines are compared one by one.
                            if (bsales.size() != sales.size()) {
                                ok1 = false;
                            }
                            if (ok1 == true) {
                                // Each file line needs some database sale that matches it, either
                                // because the product's till name, uppercased, starts with the
                                // file's product text, or because price and quantity are equal.
                                // Sales are not removed once used, so one sale can satisfy several
                                // file lines.
                                for (Iterator<BonFromDiskSale> it1 = bsales.iterator(); it1.hasNext();) {
                                    BonFromDiskSale bsale = it1.next();
                                    String casaName = bsale.getProdus();
                                    boolean ok2 = false;
                                    for (Iterator<Sale> it2 = sales.iterator(); it2.hasNext();) {
                                        Sale sale = it2.next();
                                        int idProduct = sale.getIdProduct();
                                        Product p = NomeclaturaLogic.getInstance().getProductByIdNoCommit(idProduct);
                                        String numeCasa = p.getNumeCasa();
                                        numeCasa = numeCasa.toUpperCase();
                                        if (numeCasa.startsWith(casaName)) {
                                            ok2 = true;
                                            break;
                                        } else if (sale.getPrice() == bsale.getPret() && sale.getCantitateMarcata() == bsale.getCantitate()) {
                                            ok2 = true;
                                            break;
                                        }
                                    }
                                    if (ok2 == false) {
                                        ok1 = false;
                                        break;
                                    }
                                }
                            }
                            if (ok1 == true) {
                                found = true;
                                break;
                            }
                        }
                        if (found) {
                            ids.add(idOrder);
                        } else {
                            // Files that no payment matched are printed with their full path.
                            System.out.println("NEGASIT=" + bonFileEntry.getFullPath());
                        }
                    }
                    // The matched ids are joined by getSqlInSequence and printed along with counts
                    // of files, matches and misses. An SQLException anywhere above skips this
                    // output and leads to the rollback instead.
                    String result = Utils.getSqlInSequence(ids);
                    System.out.println("");
                    System.out.println("result : \"" + result + "\"");
                    System.out.println("");
                    System.out.println("Bonuri : " + bonuri.size() + " gasite : " + ids.size() + " negasite : " + (bonuri.size() - ids.size()));
                    ConnectionPool.getInstance().commit();
                } catch (SQLException e) {
                    Logger.logException(this, e);
                    try {
                        ConnectionPool.getInstance().rollBack();
                    } catch (SQLException e1) {
                        Logger.logException(this, e1);
                    }
                } finally {
                    // The connection is released whether the run finished, hit an SQLException or
                    // threw a runtime exception.
                    ConnectionPool.getInstance().releaseConnection();
                }
            }
        };
        // Running the Runnable on its own thread, named after the module, lets init return at
        // once.
        Thread t = new Thread(th);
        t.setName(getModuleName());
        t.start();
    }

    /**
     * Parses one receipt file. The first line is skipped, then lines are read until end of file or
     * a line that Validators.correctString rejects. Lines starting "S," are sales and lines
     * starting "T," are payments; all others are passed over. The total is the sum of price times
     * quantity over the sales, so price 5.5 with quantity 2 plus price 3 with quantity 1 gives 14.
     * Returns null when reading throws an IOException.
     */
    public BonFromDisk readBonFromFile(String path) {
        BonFromDisk b = new BonFromDisk();
        FileReader fileReader = null;
        LineNumberReader reader = null;
        try {
            fileReader = new FileReader(path);
            reader = new LineNumberReader(fileReader);
            String line = reader.readLine();
            // This second read discards the first line, so parsing starts at line two.
            line = reader.readLine();
            boolean stop = false;
            double total = 0;
            while (!stop) {
                if (line != null) {
                    line = line.trim();
                }
                if (!Validators.correctString(line)) {
                    stop = true;
                } else {
                    if (line.startsWith("S,")) {
                        // Sale fields are split on ';': index 1 is the product text, 2 the unit
                        // price and 3 the quantity.
                        Vector<String> tokens = Utils.splitString(line, ';');
                        String produs = tokens.get(1);
                        String priceS = tokens.get(2);
                        String qS = tokens.get(3);
                        double p = Utils.parseDouble(priceS);
                        double q = Utils.parseDouble(qS);
                        BonFromDiskSale s = new BonFromDiskSale(produs, q, p);
                        total += p * q;
                        b.addSale(s);
                    }
                    if (line.startsWith("T,")) {
                        Vector<String> tokens = Utils.splitString(line, ';');
                        // For payment lines, index 1 is the payment code and index 2 its value.
                        // Payments do not add to the total.
                        String cod = tokens.get(1);
                        String valS = tokens.get(2);
                        double v = Utils.parseDouble(valS);
                        BonFromDiskPlata p = new BonFromDiskPlata(v, cod);
                        b.addPlata(p);
                    }
                    line = reader.readLine();
                }
            }
            b.setTotal(total);
            return b;
        } catch (IOException e) {
            Logger.logException(this, e);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
            try {
                fileReader.close();
            } catch (IOException e) {
            }
        }
        return null;
    }
}
