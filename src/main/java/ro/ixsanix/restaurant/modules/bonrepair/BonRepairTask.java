/*
 * Matches receipt (bon) files on disk to orders in the database for a range of Z numbers and
 * prints the result. run lists the directory through BonFileFilter, which also gathers per-Z date
 * ranges, and sorts the entries by date. For each file it loads candidate payments in a time
 * window, reads the file with Module.readBonFromFile and takes the first order whose sale total
 * and lines match. Matched order ids are collected, unmatched paths are printed, and the pooled
 * connection is committed, or rolled back on SQLException, and then released.
 */
package ro.ixsanix.restaurant.modules.bonrepair;

import java.io.File;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.base.PrintSaleInterface;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.IncasareClientView;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.Validators;

class BonRepairTask implements Runnable {
    /**
     * Z range bounds kept as raw strings; they are validated and parsed in run.
     */
    final String startNumber;
    final String stopNumber;
    final String dirName;

    final Module module;

    BonRepairTask(final Module module, String startFromNumber,
                          String stopAtNumber, String dirName) {
        this.module = module;
        this.startNumber = startFromNumber;
        this.stopNumber = stopAtNumber;
        this.dirName = dirName;
    }

    public void run() {
        // An invalid bound ends the task before the try, so no listing, query or connection use
        // happens.
        if (!Validators.correctInteger(startNumber)) {
            return;
        }
        int startz = Integer.parseInt(startNumber);

        if (!Validators.correctInteger(stopNumber)) {
            return;
        }
        int stopz = Integer.parseInt(stopNumber);

        // Order ids of matched files; an id is added once per matched file, so the same order can
        // appear twice.
        Vector vfinds = new Vector();

        try {
            final Vector getbons = new Vector();
            final Hashtable minDateForZ = new Hashtable();
            final Hashtable maxDateForZ = new Hashtable();

            final File dir = new File(FileUtils.getCurrentDir() + File.separator + dirName);
            // the filter collects the matching entries and the date range of each Z
            dir.list(new BonFileFilter(BonRepairTask.this, startz, stopz, getbons, minDateForZ, maxDateForZ));
            Collections.sort(getbons, new BonFileEntryComparator(BonRepairTask.this));

            for (Iterator iterator = getbons.iterator(); iterator.hasNext();) {
                BonFileEntry bonFileEntry = (BonFileEntry) iterator.next();
                Date datemake = bonFileEntry.getDate();

                // Always present, because the filter stored a minimum date for every Z it
                // accepted.
                Date minDate = (Date) minDateForZ.get(bonFileEntry.getNrZ());
                Timestamp tssdate = new Timestamp(minDate.getTime());
                Timestamp tsdate = EventsLogic.getInstance().getStartForDayNoCommit(tssdate, 1);
                // The payment window runs from the EventsLogic start value for the Z's earliest
                // bon up to one minute after this bon; for example, a bon dated 14:30 gives a stop
                // of 14:31.
                Date goalDate = DateUtils.addMinutesToDate(datemake, 1);

                Hashtable filtrue = new Hashtable();
                filtrue.put(Constants.START_KEY, tsdate);
                filtrue.put(Constants.STOP_KEY, goalDate);
                Vector vnc = RestLogic.getInstance().getIncasariClientiNoCommit(filtrue, 3);
                // A file with no payments in the window is skipped without printing, but it still
                // counts among the not-found in the final summary.
                if (vnc.size() == 0) {
                    continue;
                }
                // Payments are tried oldest first by their date text, and the first matching order
                // wins.
                Collections.sort(vnc, new IncasareDateComparator(BonRepairTask.this));

                String fullPath = bonFileEntry.getFullPath();
                BonFromDisk bonFromDisk = module.readBonFromFile(fullPath);
                boolean found = false;
                int orderid = 0;
                for (Iterator iterator1 = vnc.iterator(); iterator1.hasNext();) {
                    IncasareClientView incasareClientView = (IncasareClientView) iterator1.next();
                    orderid = incasareClientView.getIdOrder();
                    Vector vsaleform = RestLogic.getInstance().getSalesNoCommitNoSort(orderid, true, -1, new PrintSaleInterface(), -1);
                    float total = RestLogic.computeTotalForSales(vsaleform);
                    // Totals are compared with exact float equality, so any rounding difference
                    // between the disk total and computeTotalForSales leaves this order unmatched.
                    if (bonFromDisk.getTotal() == total) {
                        //verificam ca produsele sa fie unu pentru unu
                        Vector vbds = bonFromDisk.getSales();
                        boolean votat = true;
                        // Line counts must be equal; after that, each disk line needs at least one
                        // sale that matches it, though one sale may match several disk lines.
                        if (vbds.size() != vsaleform.size()) {
                            votat = false;
                        }
                        if (votat) {
                            for (Iterator iterator2 = vbds.iterator(); iterator2.hasNext();) {
                                BonFromDiskSale bonFromDiskSale = (BonFromDiskSale) iterator2.next();
                                String pr = bonFromDiskSale.getProdus();
                                boolean votat2 = false;
                                for (Iterator iterator3 = vsaleform.iterator(); iterator3.hasNext();) {
                                    Sale sale = (Sale) iterator3.next();
                                    int idp = sale.getIdProduct();
                                    // First test: the product's cash-register name, upper-cased,
                                    // starts with the disk product text; for example, APA matches
                                    // a product named Apa plata.
                                    if (NomeclaturaLogic.getInstance().getProductByIdNoCommit(idp).getNumeCasa().toUpperCase().startsWith(pr)) {
                                        votat2 = true;
                                        break;
                                    } else {
                                        // Fallback when the name does not match: the same price
                                        // and the same quantity, both compared exactly.
                                        if (sale.getPrice() == bonFromDiskSale.getPret() &&
                                                sale.getCantitateMarcata() == bonFromDiskSale.getCantitate()) {
                                            votat2 = true;
                                            break;
                                        }
                                    }
                                }
                                if (!votat2) {
                                    votat = false;
                                    break;
                                }
                            }
                        }
                        if (votat) {
                            //verificam platile
                            Vector platiForOrderNoCommit = RestLogic.getInstance().getPlatiForOrderNoCommit(orderid);
                            if (votat) {
                                found = true;
                                break;
                            }
                        }
                    }
                }

                // orderid still holds the id of the order that matched, because the loop broke
                // right after it was set.
                if (found)
                    vfinds.add(orderid);
                else {
                    System.out.println("NEGASIT=" + bonFileEntry.getFullPath());
                }
            }

            String sqlInSequence = Utils.getSqlInSequence(vfinds);
            System.out.println("");
            System.out.println("result : \"" + sqlInSequence + "\"");
            System.out.println("");
            // The not-found count is files minus matches, so it includes files skipped for having
            // no payments.
            System.out.println("Bonuri : " + getbons.size() + " gasite : " + vfinds.size() + " negasite : " + (getbons.size() - vfinds.size()));

            // The NoCommit reads above share the pooled connection; it is committed only after all
            // files are processed, and the finally block returns it to the pool whether or not an
            // SQLException occurred.
            ConnectionPool.getInstance().commit();
        } catch (SQLException sqle) {
            Logger.logException(BonRepairTask.this, sqle);
            try {
                ConnectionPool.getInstance().rollBack();
            } catch (SQLException e) {
                Logger.logException(BonRepairTask.this, e);
            }
        } finally {
            ConnectionPool.getInstance().releaseConnection();
        }
    }
}
