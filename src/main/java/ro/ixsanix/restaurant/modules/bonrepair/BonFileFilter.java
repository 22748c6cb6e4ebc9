/*
 * Selects bon files during a directory listing and records them as a side effect of accept. Each
 * accepted name becomes a BonFileEntry in the shared entries vector, and the earliest and latest
 * dates seen for its Z number are kept in minDates and maxDates, which the caller reads after the
 * listing.
 */
package ro.ixsanix.restaurant.modules.bonrepair;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

class BonFileFilter implements FilenameFilter {
    /**
     * Inclusive bounds on the Z number; files outside them are rejected and not recorded.
     */
    final int minNumber;
    final int maxNumber;
    final Vector entries;
    /**
     * Keyed by the Z number as an Integer; holds the earliest date among the accepted files of
     * that Z.
     */
    final Hashtable minDates;
    final Hashtable maxDates;

    final BonRepairTask owner;

    BonFileFilter(final BonRepairTask owner, final int minNumber, final int maxNumber, final Vector entries, final Hashtable minDates, final Hashtable maxDates) {
        this.owner = owner;
        this.minNumber = minNumber;
        this.maxNumber = maxNumber;
        this.entries = entries;
        this.minDates = minDates;
        this.maxDates = maxDates;
    }

    public boolean accept(File dir, String file) {
        final File file1 = new File(dir, file);
        if (file1.isDirectory()) {
            return false;
        }
        // Names must look like <date>__<z>_<bon>.<ext> with at least one character before the
        // double underscore; names without it are rejected.
        final int indexOfSeparator = file.indexOf("__");
        if (indexOfSeparator > 0) {
            final String datePart = file.substring(0, indexOfSeparator);
            try {
                final Date date = Formatters.
                        currentDateAndTimeForFileSystem.parse(datePart);
                // For a name whose part after __ is 12_345.txt, wholePart is 12_345, which gives Z
                // 12 and bon number 345.
                final String wholePart = file.substring(indexOfSeparator + 2,
                        file.indexOf("."));
                final Vector splitString = Utils.splitString(wholePart, '_');
                final String z = (String) splitString.get(0);
                final String bonNumber = (String) splitString.get(1);
                if (!Validators.correctInteger(z)) {
                    return false;
                }
                if (!Validators.correctInteger(bonNumber)) {
                    return false;
                }
                final int intz = Integer.parseInt(z);
                final int bonNumberInt = Integer.parseInt(bonNumber);

                if ((intz < minNumber) || (intz > maxNumber)) {
                    return false;
                }
                final BonFileEntry bonFileEntry = new BonFileEntry(
                        file1.getAbsolutePath(),
                        date,
                        intz, bonNumberInt);
                entries.add(bonFileEntry);

                // The first file of a Z sets both bounds and later files widen them, so min and
                // max end up as the range of dates for that Z.
                final Date minDate = (Date) minDates.get(intz);
                if (minDate != null) {
                    if (minDate.after(bonFileEntry.getDate())) {
                        minDates.put(intz, bonFileEntry.getDate());
                    }
                } else {
                    minDates.put(intz, bonFileEntry.getDate());
                }

                final Date maxDate = (Date) maxDates.get(intz);
                if (maxDate != null) {
                    if (maxDate.before(bonFileEntry.getDate())) {
                        maxDates.put(intz, bonFileEntry.getDate());
                    }
                } else {
                    maxDates.put(intz, bonFileEntry.getDate());
                }
                return true;
            } catch (ParseException ex) {
                return false;
            }
        }
        return false;
    }
}
