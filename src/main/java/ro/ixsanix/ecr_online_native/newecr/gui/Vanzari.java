/*
 * Writes each closed receipt under its register serial's sales directory. The full receipt goes
 * into its own XML file inside a folder for its Z number, and one CSV fragment is appended to a
 * shared receipts.txt. Missing directories are created, and write errors are only printed.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;

public class Vanzari {

    public void save(Bon bon, String serial, int nrBon, int nrZ) {
        final File f = new File(Config.getVanzariDirFor(serial));
        if (!f.exists()) {
            f.mkdirs();
        }
        // For example, receipt 42 in Z 7 becomes <Z folder>/<timestamp>_0042.xml, where the Z
        // folder name ends in 00007.
        final String filename = getZDir(f, nrZ) + File.separator + getDate() + "_" + nrBonToString(nrBon) + ".xml";
        System.out.println("filename = " + filename);
        try {
            FileUtils.writeTextToFile(filename, bon.toXml());
        } catch (IOException e) {
            // A failed write is printed to standard error and the receipt is not retried.
            e.printStackTrace();
        }
    }

    public void saveCSV(Bon bon, String serial, int nrBon, int nrZ) {
        final File f = new File(Config.getVanzariDirFor(serial));
        if (!f.exists()) {
            f.mkdirs();
        }
        final String filename = f.getAbsolutePath() + File.separator + "receipts.txt";
        try {
            // All receipts of one serial append to this single file; locking guards concurrent
            // appends.
            FileUtils.appendTextToFileWithLocking(filename, bon.toCSV());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private String getDate() {
        return Formatters.currentDateAndTimeForFileSystem.format(new Date());
    }

    /**
     * The sales directory entries are scanned for a name ending in the padded Z number, and the
     * last match in listing order wins. If there is no match, a folder named timestamp_Z is
     * created, so the first receipt of a Z fixes its folder's timestamp.
     */
    private String getZDir(File f, int nrZ) {
        final String zString = nrZtoString(nrZ);
        String result = null;
        final File[] files = f.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.getName().endsWith(zString)) {
                result = file.getAbsolutePath();
            }
        }
        if (result == null) {
            result = f.getAbsolutePath() + File.separator + getDate() + "_" + zString;
            File temp = new File(result);
            if (!temp.exists()) {
                temp.mkdirs();
            }
        }
        return result;
    }

    private String nrBonToString(int nrBon) {
        String s = Integer.toString(nrBon);
        // Pads to four digits: 42 becomes "0042" and 0 becomes "0000". Numbers with four or more
        // digits pass through unchanged.
        int zerosToAdd = 4 - s.length();
        switch (zerosToAdd) {
        case 1:
            s = "0" + s;
            break;
        case 2:
            s = "00" + s;
            break;
        case 3:
            s = "000" + s;
            break;
        case 4:
            s = "0000" + s;
            break;
        }
        return s;
    }

    private String nrZtoString(int nrZ) {
        String s = Integer.toString(nrZ);
        // Same padding to five digits: 7 becomes "00007".
        int zerosToAdd = 5 - s.length();
        switch (zerosToAdd) {
        case 1:
            s = "0" + s;
            break;
        case 2:
            s = "00" + s;
            break;
        case 3:
            s = "000" + s;
            break;
        case 4:
            s = "0000" + s;
            break;
        case 5:
            s = "00000" + s;
            break;
        }
        return s;
    }
}
