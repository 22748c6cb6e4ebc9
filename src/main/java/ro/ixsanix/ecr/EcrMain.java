/*
 * Starts the cash-register program from command-line options and runs one mode. The options are
 * checked in the order -file XML, -nativefile, -nativedir daemon, -scalaFile, -scalaDir daemon,
 * and the first non-empty one wins. Every mode works on the single register taken from the
 * EcrLogic instance. The two directory modes and the no-option case may start a Jetty server, when
 * the port is an integer, and hand it to the register. Otherwise a feedback listener writes one
 * result file per finished receipt, while the main thread waits on a monitor until the last
 * receipt or a timeout, then calls Utils.systemExit.
 */
package ro.ixsanix.ecr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import org.eclipse.jetty.server.Server;

import ro.ixsanix.ecr.datecs.nativeImpl.MP55Impl;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.web.WebServerInterface;

public class EcrMain {

    public static final void main(String args[]) {
        Logger.grabOutput = true;
        // Removes errors.txt from the working directory at startup; the result files written later
        // by writeErrorsToFile use other, per-receipt names.
        deleteErrorsFile();


        Logger.getInstance(6
                , "ecr.log");
        String file = Utils.getCmdlineValue("-file", args, "");
        String nativeFile = Utils.getCmdlineValue("-nativefile", args, "");
        String nativeDir = Utils.getCmdlineValue("-nativedir", args, "");
        String portS = Utils.getCmdlineValue("-webserverport", args, "");
        String scalaFile = Utils.getCmdlineValue("-scalaFile", args, "");
        String scalaDir = Utils.getCmdlineValue("-scalaDir", args, "");
        String licenseCode = Utils.getCmdlineValue("-licenseCode", args, "");
        String nativeFileCharset = Utils.getCmdlineValue("-nativeFileCharset", args);
        // The value is passed to Object.wait, which counts milliseconds, so the default 30000
        // waits at most 30000 ms; a value that is not an integer leaves secondsWait at -1, which
        // means waiting with no timeout.
        String secondsWaitBeforeExit = Utils.getCmdlineValue("-secondsWait", args, "30000");
        int secondsWait = -1;
        // Result files go here, to the current directory, unless a native directory was given.
        File errorDir = FileUtils.getCurrentDirAsFile();
        File readFromDir = null;
        if (Validators.correctInteger(secondsWaitBeforeExit)) {
            secondsWait = Integer.parseInt(secondsWaitBeforeExit);
        }

        Logger.logDebug(EcrMain.class.getSimpleName(), args.toString());
        // The EcrLogic instance is built from the raw arguments, and its register is the one used
        // by every mode below.
        EcrLogic reader = EcrLogic.getInstance(args, true, null);

        AbstractCashRegister cashRegister = reader.getEcr();
        if (Validators.correctString(licenseCode)) {
            cashRegister.addLicenseCode(licenseCode);
        }

        // Set only by the two directory modes and the no-option case; single-file modes leave it
        // false, so they never start the web server and instead wait for their last receipt.
        boolean startServer = false;
        if (Validators.correctString(file)) {
            Logger.logDebug(EcrMain.class.getSimpleName(), "processing standard XML file");
            cashRegister.processXml(file);
        } else if (Validators.correctString(nativeFile)) {
            Logger.logDebug(EcrMain.class.getSimpleName(), "processing standard native file");
            try {
                String content = FileUtils.readFileToString(nativeFile);
                cashRegister.processBonFiscal(content, "1", -1, null, null, null);
            } catch (IOException e) {
                Logger.logException(EcrMain.class.getSimpleName(), e);
            }

        } else if (Validators.correctString(nativeDir)) {
            Logger.logDebug(EcrMain.class.getSimpleName(), "processing native dir :" + nativeDir + " in DAEMON MODE ");


            // The native directory must exist and be a directory, or an error dialog is shown and
            // the process exits with status 1; the daemon then watches it for *.inp and *.bon
            // files.
            readFromDir = new File(nativeDir);
            if (!readFromDir.exists() || readFromDir.isFile()) {
                DialogUtils.errorDialog(null, "Director inexistent : " + nativeDir, LangRoAll.nuPotContinua);
                System.exit(1);
            }
            reader.startDirDaemon(readFromDir, cashRegister, nativeFileCharset, "*.inp,*.bon");
            startServer = true;
        } else if (Validators.correctString(scalaFile)) {
            Logger.logDebug(EcrMain.class.getSimpleName(), "processing scala XML file");
            try {
                Properties properties = new Properties();
                // The properties are loaded from a path relative to the working directory, so they
                // are found only when the program runs from the folder holding conf/ecr; any
                // failure in this mode logs and exits with status 1.
                properties.load(new FileInputStream("conf/ecr/scala_ecr.properties"));

                File currentFile = new File(scalaFile);
                processScalaXmlFile(properties, currentFile, cashRegister);
            } catch (Exception e) {
                Logger.logException(EcrMain.class.getSimpleName(), e);
                System.exit(1);
            }
        } else if (Validators.correctString(scalaDir)) {
            Logger.logDebug(EcrMain.class.getSimpleName(), "processing scala XML dir :" + scalaDir + " in DAEMON MODE ");
            try {
                final Properties properties = new Properties();
                properties.load(new FileInputStream("conf/ecr/scala_ecr.properties"));
                final File dir = new File(scalaDir);
                if (!dir.exists() || dir.isFile()) {
                    DialogUtils.errorDialog(null, "Director inexistent : " + scalaDir, LangRoAll.nuPotContinua);
                    System.exit(1);
                }
                // Polls the scala directory after a 100 ms pause, confirms and prints every .xml
                // file found, and exits with status 1 on the first file that throws.
                Thread scalaReaderThread = new Thread() {
                    public void run() {
                        while (true) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                            }
                            // The match ignores case, so A.XML is taken too; processed files end
                            // in "_done" and no longer match.
                            File xmlFiles[] = dir.listFiles(new FilenameFilter() {
                                public boolean accept(File dir, String name) {
                                    String fname = name.toLowerCase();
                                    if (fname.endsWith(".xml")) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            });
                            if (xmlFiles != null && xmlFiles.length > 0) {
                                for (int i = 0; i < xmlFiles.length; i++) {
                                    File currentFile = xmlFiles[i];
                                    try {
                                        processScalaXmlFile(properties, currentFile, cashRegister);

                                    } catch (Exception e) {
                                        Logger.logException(this, e);
                                        System.exit(1);
                                    }
                                }
                            }
                            // Called after the first pass, so the loop body only repeats if this
                            // call returns.
                            Utils.systemExit();
                        }
                    }
                };

                scalaReaderThread.setName("Scala reader thread");
                scalaReaderThread.start();
            } catch (Exception e) {
                Logger.logException(EcrMain.class.getSimpleName(), e);
                System.exit(1);
            }
            startServer = true;
        } else {
            startServer = true;
        }

        // Both conditions are needed: a port alone does not start the server in single-file modes.
        if (Validators.correctInteger(portS) && startServer) {
            Logger.logDebug(EcrMain.class.getSimpleName(), "starting as daemon webserver");
            try {
                int port = Integer.parseInt(portS);
                final Server s = Utils.buildWebServer(port);
                // The interface ignores its port argument and always returns the server already
                // built on portS.
                cashRegister.setWebserver(new WebServerInterface() {
                    public Object prepareWebServer(int port) {
                        return s;
                    }
                });
                s.start();
            } catch (Exception e) {
                Logger.logException(EcrMain.class.getSimpleName(), e);
            }
        } else {

            final boolean startServerFinal = startServer;
            // Result files land in the watched native directory when one was given, next to the
            // input files.
            final File errorDirFinal = readFromDir != null ? readFromDir : errorDir;
            final Object waitO = new Object();
            cashRegister.addListener(new EcrFeedbackInterface() {
                public void bonFinished(int idOrder, int nrBon, int nrZ, int idCasa, MP55Impl.CASA_EXPLAIN_MESSAGES explain_messages, String orderIdentifier, boolean lastBon) {
                    // For nrZ 12, nrBon 345 and identifier A1 the text is
                    // "OK;Z=12|NR=345|UNIQUE_ID=A1".
                    String s = "OK;Z=" + nrZ + "|NR=" + nrBon + "|UNIQUE_ID=" + orderIdentifier;
                    writeErrorsToFile(errorDirFinal, s, orderIdentifier);
                    // Only single-file modes wake the main thread; in directory or idle mode
                    // without a port the wait below ends only by timeout.
                    if (lastBon && !startServerFinal) {
                        synchronized (waitO) {
                            waitO.notify();
                        }
                    }
                }
            });
            // An interrupt is treated like a wake-up and leads straight to exit.
            synchronized (waitO) {
                try {
                    if (secondsWait > 0) {
                        waitO.wait(secondsWait);
                    } else {
                        waitO.wait();
                    }
                } catch (InterruptedException e) {

                }
            }
            Utils.systemExit();
        }
    }

    private static void writeErrorsToFile(File currentDir, String s, String originalFilename) {
        try {
            // For identifier A1 the name is errors_A1_ followed by the current time formatted by
            // DATE_TIME_SECONDS_MILLIS_FORMAT and ".txt"; write failures are only logged.
            String file = "errors_" + originalFilename + "_" + Formatters.DATE_TIME_SECONDS_MILLIS_FORMAT.format(new Date()) + ".txt";
            String absFile = currentDir.getAbsolutePath() + File.separator + file;
            FileUtils.writeTextToFile(absFile, s);
        } catch (IOException e) {
            Logger.logException(EcrMain.class.getName(), e);
        }
    }

    private static void deleteErrorsFile() {

        new File("errors.txt").delete();
    }

    /**
     * Synchronized so that scala files are confirmed and printed one at a time.
     */
    private static synchronized void processScalaXmlFile(Properties properties, File scalaFile, AbstractCashRegister cashRegister) throws Exception {
        ScalaXmlImporter handler = new ScalaXmlImporter(properties);

        Utils.importXml(handler, scalaFile.getAbsolutePath());

        Vector<String> toCheck = new Vector<String>();
        double total = 0;
        for (Iterator<EcrSale> iterator = handler.getSales().iterator(); iterator.hasNext();) {
            EcrSale ecrSale = iterator.next();
            // The total uses the original unit price, while the list shows the discounted one; for
            // 2 × 10.0 and 1 × 5.5 the total is 25.5.
            total += ecrSale.getQuantity() * ecrSale.getPpuOriginal();
            String detalii =
                    ecrSale.getProduct() + " CANT: " +
                    ecrSale.getQuantity() + " PRET UNITAR : " +
                    ecrSale.getPpuDupaDiscount();
            toCheck.add(detalii);
        }
        TipPlata cashDefault = null;
        String title = "Verificati produsele !!";
        String message = Utils.getStringForJDialogList(title, "", toCheck);
        // The product list is shown first and printing needs a second, confirming answer;
        // declining shows an error dialog and prints nothing.
        DialogUtils.okDialog(null, message, title);

        if (DialogUtils.confirmDialog(null, LangRoAll.tiparimBonFiscal, LangRoAll.confirmare)) {
            // No default payment type is passed; payments and comments come from the parsed file.
            cashRegister.printBonFiscal
                    (handler.getSales(), total, handler.getPlati(), cashDefault, handler.getComments(), "", -1);
        } else {
            DialogUtils.errorDialog(null, LangRoAll.operatieEsuata, LangRoAll.nuPotContinua);
        }
        // The file is renamed whether or not it was printed, so a declined file is not offered
        // again by the directory scan.
        scalaFile.renameTo(new File(scalaFile.getAbsolutePath() + "_done"));
    }
}
