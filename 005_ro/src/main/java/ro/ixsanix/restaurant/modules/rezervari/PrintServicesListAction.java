/*
 * After a confirmation, builds today's services report and prints it as a PDF. It copies all
 * products in ProductComparator order and loads the day's bookings through the SexLabels DAO as
 * ServiceLine items. It keeps the lines not marked skip, with their product names filled in, and
 * collects their quantities. Those quantities go to findCountsByGroup, and the returned per-group
 * ProductCount lists are summed per product id into a totals table. ReportBuilder renders the
 * report from products, totals, groups and the sorted lines, and any PDF it returns is printed
 * from a dated file in the temp directory.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import ro.ixsanix.print.PrintUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.modules.rezervari.ListaRezervariPanel;
import ro.prinezo.utils.noarch.FileUtils;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;

public final class PrintServicesListAction
implements ActionListener {

    private ListaRezervariPanel panel;

    public PrintServicesListAction(final ListaRezervariPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        final JComponent component = ListaRezervariPanel.getComponent(this.panel);
        final boolean confirm = UiMessages.confirm(component, "Tiparim lista servicii", MessageConstants.confirmare);
        if (!confirm) {
            return;
        }

        final SexLabels sexLabels = SexLabels.getInstance();
        final ListaRezervariPanel panelCopy = this.panel;
        final JComponent comp = ListaRezervariPanel.getComponent(panelCopy);

        final JComponent componentCopy = comp;
        final SexLabels sexLabels1 = sexLabels;

        try {
            // The product list is sorted in place before the copy, so vector4 holds the products
            // in ProductComparator order.
            final List list = SexLabels.getProducts();
            Collections.sort(list, new ProductComparator());
            final Vector vector = new Vector();
            for (int i = 0; i < list.size(); ++i) {
                final Vector vector2 = vector;
                final Vector vector3 = vector2;
                final java.util.Collection collection = vector3;
                final Product product = (Product) list.get(i);
                collection.add(product);
            }
            final Vector vector4 = vector;

            final Vector lines = new Vector();
            final Date date = new Date();
            // Both ends of the query window come from the same Date, one from startOfDay and one
            // from endOfDay.
            final Date todaysDate = SexLabels.startOfDay(date);
            final long i0 = todaysDate.getTime();
            final long i2 = i0;
            Timestamp start = new Timestamp(i2);
            Date date2 = date;
            date2 = SexLabels.endOfDay(date2);
            final long i4 = date2.getTime();
            final long i5 = i4;
            final Timestamp end = new Timestamp(i5);

            final Timestamp timestamp1 = start;
            final Timestamp timestamp2 = end;
            final List bookings = sexLabels1.getDao().findBookings(timestamp1, timestamp2);
            final Vector vector5 = new Vector();

            for (final Iterator iterator = bookings.iterator(); iterator.hasNext();) {
                // Each element of the booking list is cast to ServiceLine. Lines marked skip are
                // left out of both the printed lines and the quantity list.
                final ServiceLine line = (ServiceLine) iterator.next();
                if (!line.skip) {
                    final ServiceLine sl = line;
                    final ServiceLine serviceLine3 = sl;
                    // The display name comes from AppContext's product for productId and replaces
                    // any name the line already had.
                    serviceLine3.name = AppContext.getInstance().getProduct(sl.productId).toString();

                    final Vector serviceLines = lines;
                    final Vector vector6 = serviceLines;
                    final Vector vector8 = vector6;
                    final ServiceLine serviceLine6 = serviceLine3;
                    final Object item = serviceLine6;
                    // lines and vector5 are filled in step, so quantity k belongs to line k; lines
                    // is sorted later but vector5 is not, so this pairing holds only before that
                    // sort.
                    vector8.add(item);

                    final Vector vector9 = vector5;
                    final Vector vector10 = vector9;
                    final Vector vector12 = vector10;
                    final ServiceLine serviceLine8 = serviceLine3;
                    final int i14 = serviceLine8.quantity;
                    final int i15 = i14;
                    final Integer intObject = Integer.valueOf(i15);
                    final Object integer = intObject;
                    vector12.add(integer);
                }
            }

            final Vector vector16 = lines;
            final Comparator runningRoomComparator = new ServiceLineComparator();
            final Comparator comparator = runningRoomComparator;
            final Vector vector17 = vector16;
            final List list2 = vector17;
            Collections.sort(list2, comparator);

            final Vector vector18 = vector5;
            // findCountsByGroup receives the quantities, and each value of the returned map is a
            // Vector of ProductCount.
            final Map findCountsByGroup = sexLabels1.getDao().findCountsByGroup(vector18);
            final Hashtable totals = new Hashtable();
            Iterator iterator2 = findCountsByGroup.values().iterator();
            while (true) {
                if (!iterator2.hasNext()) {
                    break;
                }
                final Vector vector22 = (Vector) iterator2.next();
                for (final Iterator iterator3 = vector22.iterator(); iterator3.hasNext();) {
                    final ProductCount count = (ProductCount) iterator3.next();
                    final ProductCount productCount = count;
                    final int i19 = productCount.productId;
                    final int productId = i19;
                    final int i20 = productCount.count;
                    final int count2 = i20;
                    final Map values = totals;
                    final Integer value = Integer.valueOf(productId);
                    // The first time a product id appears, its total is set to 0, so the addition
                    // below always finds a value.
                    if (values.get(value) == null) {
                        final Map totals2 = totals;
                        final Integer key = Integer.valueOf(productId);
                        final Integer value1 = Integer.valueOf(0);
                        totals2.put(key, value1);
                    }
                    final Map totals3 = totals;
                    final Integer key1 = Integer.valueOf(productId);
                    final Map totals4 = totals;
                    Integer n = Integer.valueOf(productId);
                    n = (Integer) totals4.get(n);
                    final int integerA = n.intValue();
                    final int integerB = count2;
                    final int valueSum = integerA + integerB;
                    final Integer value2 = Integer.valueOf(valueSum);
                    // Totals add up counts across all groups: counts 2 and 3 for product 7 in two
                    // groups give totals[7] = 5.
                    totals3.put(key1, value2);
                }
            }

            final ServicesReport serviceReport = new ServicesReport(vector4, totals, findCountsByGroup);
            final ReportBuilder builder = ReportBuilder.getInstance();
            final ReportBuilder builder2 = builder;
            final JComponent component2 = componentCopy;
            final Vector report = lines;
            // build returns a map and only its "pdf" entry is used; a null entry skips printing.
            final String pdf = (String) builder2.build(component2, serviceReport, null, report).get("pdf");
            if (pdf != null) {
                final Date now = new Date();
                final Date date3 = now;
                final StringBuilder akk = new StringBuilder("ListaServicii_");
                // The file name holds only today's date in DATE_FORMAT_RO, so every print on the
                // same day uses the same name.
                akk.append(Formatters.DATE_FORMAT_RO.format(date3));
                akk.append(".pdf");
                final File ending = new File(FileUtils.getTempDir() + File.separator + akk.toString());
                PrintUtils.printPdf(pdf, ending.getAbsolutePath());
            }
        }
        catch (final Exception exception) {
            Logger.logException(sexLabels1, exception);
        }
        finally {
            try {
                // The finally block commits even after an exception; a commit failure is logged,
                // and the transaction is still closed.
                sexLabels1.transaction.commit();
            }
            catch (final SQLException sqlException) {
                Logger.logException(sexLabels1, sqlException);
            }
            sexLabels1.transaction.close();
        }
    }
}
