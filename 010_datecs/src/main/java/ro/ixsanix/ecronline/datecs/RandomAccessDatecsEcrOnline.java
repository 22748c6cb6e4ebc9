/*
 * Polls the register's receipt file BON_ECR<n>.DAT and sale file TRAN_ECR<n>.DAT and hands each
 * new receipt, with its payments and items, to the listener. run opens both files, skips past the
 * last receipt the DAO has recorded, then loops forever. Each pass calls readNextBon and then
 * getBonItems, and both rely on the read positions that earlier calls left behind in the two
 * files. Receipts the DAO has not yet seen are passed on, recorded and committed. printPLU works
 * on its own and writes the product list the register loads.
 */
package ro.ixsanix.ecronline.datecs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import ro.ixsanix.ecronline.BonFiscal;
import ro.ixsanix.ecronline.BonFiscalItem;
import ro.ixsanix.ecronline.BonFiscalPlata;
import ro.ixsanix.ecronline.EcrOnlineInterface;
import ro.ixsanix.ecronline.PluFilePrinter;
import ro.ixsanix.ecronline.PluItem;
import ro.ixsanix.ecronline.db.EcrOnlineDao;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;

public class RandomAccessDatecsEcrOnline extends Thread implements PluFilePrinter {
   private int ecrIndex;
   private EcrOnlineInterface listener;
   private boolean barcodeMode;
   private ConnectionPool connectionPool;
   /**
    * Both values are copied as-is into each PLU.DAT line by printPLU. The constructor can replace
    * them from conf/online.properties.
    */
   private String decimalPlaces = "3";
   private String tvaRate = "1";
   private boolean windowsMachine = false;

   /**
    * Both readers are opened in run. Their file pointers are shared parse state, moved forward and
    * sometimes seeked back by seekAfterBon, readNextBon and getBonItems.
    */
   private RandomAccessFile bonReader;
   private RandomAccessFile tranReader;

   /**
    * If the properties file is missing or unreadable, the error is logged and the field defaults
    * stay in place. In that case windowsMachine stays false, although the property's own default
    * when the file loads is true.
    */
   public RandomAccessDatecsEcrOnline(EcrOnlineInterface listener, int ecrIndex, boolean barcodeMode) throws SQLException {
      connectionPool = ConnectionPool.getInstance();
      this.listener = listener;
      this.ecrIndex = ecrIndex;
      this.barcodeMode = barcodeMode;
      try {
         Properties p = new Properties();
         p.load(new FileInputStream("conf/online.properties"));
         decimalPlaces = p
            .getProperty("decimal", "3");
         tvaRate = p
            .getProperty("cotaTva", "1");
         this.windowsMachine = Boolean.parseBoolean(p
            .getProperty("windowsMachine", "true"));
      } catch (NumberFormatException ex) {
         Logger.logException(this, ex);
      } catch (FileNotFoundException ex) {
         Logger.logException(this, ex);
      } catch (IOException ex) {
         Logger.logException(this, ex);
      }
   }

   /**
    * Rewinds and scans the receipt lines until it finds one whose bon and Z numbers differ from
    * the last recorded ones. It then leaves the pointer just after the last matching line. If the
    * first receipt line already differs, newOffset is still 0 and reading restarts from the top;
    * isBonEntered in run then skips receipts seen before.
    */
   private void seekAfterBon(long intialOffset, String lastBonNumber, String lastZNumber) throws IOException {
      bonReader.seek(0);
      long newOffset = 0;
      String bonString = null;
      while ((bonString = bonReader.readLine()) != null) {
         if (bonString.matches(RegExpEcrOnline.patternBonFiscal)) {
            // Fixed column slices: characters 70 to 74 hold the bon number and 8 to 11 hold the Z
            // number.
            String foundBonNumber = bonString.substring(70, 75);
            String foundZnumber = bonString.substring(8, 12);
            if (foundBonNumber.equalsIgnoreCase(lastBonNumber) && foundZnumber.equalsIgnoreCase(lastZNumber)) {
               newOffset = bonReader.getFilePointer();
               continue;
            }
            bonReader.seek(newOffset);
            break;
         }
      }
   }

   /**
    * @see java.lang.Thread#run()
    */
   public void run() {
      try {
         bonReader = new RandomAccessFile(getBonFile(), "r");
         tranReader = new RandomAccessFile("TRAN_ECR" + ecrIndex + ".DAT",
               "r");
         // The stored key has the form bon_Z. For example, "00042_0007" gives maxBon "00042" and
         // maxZ "0007".
         String lastBonKey = getEcrOnlineDao().getMaxBon();
         String maxBon = null;
         String maxZ = null;
         if (lastBonKey != null) {
            Vector v = Utils.splitString(lastBonKey, '_');
            maxBon = (String) v.get(0);
            maxZ = (String) v.get(1);
         }
         if ((maxBon != null) && (maxZ != null)) {
            seekAfterBon(0, maxBon, maxZ);
         }
         BonFiscal bf;
         // The loop has no exit. Only an IOException or SQLException ends the thread, and an
         // interrupt during the sleep is ignored.
         while (true) {
            if ((bf = readNextBon()) != null) {
               bf.setItems(getBonItems(bf));
               // The DAO check stops a receipt from being sent twice when seekAfterBon has rewound
               // to the start of the file.
               if (!getEcrOnlineDao().isBonEntered(bf.getKey())) {
                  listener.readBon(bf);
                  getEcrOnlineDao().addBon(bf.getKey());
                  // The listener call and addBon come first, then the commit, so a receipt is
                  // marked as done only in the same transaction that follows its handling.
                  connectionPool.requestConnection().commitTransaction();
                  connectionPool.releaseConnection();
                  Logger.logDebug(this,
                     "Am procesat: " + bf.toString());
               } else {
                  Logger.logDebug(this, "Bon deja procesat: "
                     + bf.toString());
               }
            } else {
               // No complete receipt is available yet, so the thread waits a second for the
               // register to append more lines.
               try {
                  Thread.sleep(1000);
               } catch (InterruptedException ex) {
               }
            }
         }
      } catch (FileNotFoundException ex) {
         Logger.logException(this, ex);
      } catch (IOException ex) {
         Logger.logException(this, ex);
      } catch (SQLException ex) {
         Logger.logException(this, ex);
      }
   }

   /**
    * Loops until the pool holds a DAO bound to the requested connection, building one when getDao
    * returns null.
    */
   private synchronized EcrOnlineDao getEcrOnlineDao() {
      EcrOnlineDao tpd = null;
      ConnectionWrapper c = connectionPool.requestConnection();
      while (tpd == null) {
         tpd = (EcrOnlineDao) connectionPool.getDao(
              EcrOnlineDao.class, c);
         if (tpd == null) {
            connectionPool.buildDao(EcrOnlineDao.class.getName(), c);
         }
      }
      return tpd;
   }

   protected String getBonFile() {
      return "BON_ECR" + ecrIndex + ".DAT";
   }

   /**
    * Reads sale lines from where the last call stopped. It relies on the sale file being in the
    * same key order as the receipts, because lines with a smaller key are dropped and the first
    * line with a larger key ends the scan.
    */
   protected Collection getBonItems(BonFiscal bf) throws IOException {
      Vector v = new Vector();
      BonFiscalItem bfi;
      long intialOffset = tranReader.getFilePointer();
      String tranString = tranReader.readLine();
      while (tranString != null) {
         if (tranString.matches(RegExpEcrOnline.patternInregistrareVanzare)) {
            StringTokenizer tk = new StringTokenizer(tranString, ",");
            String operatorCode = tk.nextToken();
            String saleType = tk.nextToken();
            String bonNumber = tk.nextToken();
            String sale = tk.nextToken();
            String cantitateVanduta = tk.nextToken();
            String tipArticol = tk.nextToken();
            String pret = tk.nextToken();
            String cotaTva = tk.nextToken();
            String descriptioreArticol = tk.nextToken();
            // The tenth field is not used; the eleventh is the Z number.
            tk.nextToken();
            String zNumber = tk.nextToken();
            bfi = new BonFiscalItem();
            // An article code of thirteen nines is handled apart: its quantity comes from the
            // quantity field, and its product code is 0 or thirteen zeros.
            if (sale.equals("9999999999999")) {
               bfi.setQuantity(Float.parseFloat(cantitateVanduta));
               if (barcodeMode) {
                  bfi.setCodBare("0000000000000");
               } else {
                  bfi.setCod(Integer.valueOf(0));
               }
            } else {
               // For other articles the quantity is the field read into pret divided by 1000. For
               // example, "1500" gives 1.5.
               bfi.setQuantity(Float.parseFloat(pret) / (float) 1000);
               if (barcodeMode) {
                  bfi.setCodBare(sale);
               } else {
                  bfi.setCod(Integer.valueOf(sale));
               }
            }
            bfi.setNumarBon(bonNumber);
            bfi.setNumarZ(zNumber);
            bfi.setKey();
            int diff = bfi.getKey().compareTo(bf.getKey());
            if (diff < 0) {
               // articolele bonurilor anterioare se sar
            } else if (diff > 0) {
               // articol al unui bon urmator: revenim la inceputul liniei
               tranReader.seek(intialOffset);
               break;
            } else {
               v.add(bfi);
            }
         }
         // The offset is taken before each read so that the seek above can return to the start of
         // the line just read.
         intialOffset = tranReader.getFilePointer();
         tranString = tranReader.readLine();
      }
      return v;
   }

   /**
    * Only a total line starts a receipt. Any other line is consumed and null is returned, so run
    * sleeps and then reads on. The total line itself supplies the first payment.
    */
   private BonFiscal readNextBon() throws IOException {
      String bonString = bonReader.readLine();
      BonFiscal bf = null;
      if ((bonString != null)
         && bonString.matches(RegExpEcrOnline.patternTotalBon)) {
         bf = parseBon(bonString);
         Vector v = new Vector();
         BonFiscalPlata bfp = new BonFiscalPlata();
         bfp.setSuma(bf.getSumaPlatita());
         bfp.setTipPlata(bf.getTipPlata());
         v.add(bfp);
         long intialOffset = bonReader.getFilePointer();
         bonString = bonReader.readLine();
         while (true) {
            if (bonString == null) {
               break;
            }
            // Each later receipt line with the same key adds one more payment, which covers
            // receipts paid several ways.
            if (bonString.matches(RegExpEcrOnline.patternBonFiscal)) {
               BonFiscal bf2 = parseBon(bonString);
               if (!bf2.getKey().equalsIgnoreCase(bf.getKey())) {
                  // A line from another receipt sends the reader back to the position it had just
                  // after the total line.
                  bonReader.seek(intialOffset);
                  break;
               }
               bfp = new BonFiscalPlata();
               bfp.setSuma(bf2.getSumaPlatita());
               bfp.setTipPlata(bf2.getTipPlata());
               v.add(bfp);
               bonString = bonReader.readLine();
            } else {
               bonString = bonReader.readLine();
            }
         }
         bf.setPlati(v);
      }
      return bf;
   }

   /**
    * Fields in order are operator, function, bon number, payment code, two skipped fields, amount,
    * exponent, change, time, date and Z number. On a parse error the stack trace is printed and
    * logged, and the partly filled receipt is still returned, possibly with no key set.
    */
   private BonFiscal parseBon(String bonString) {
      BonFiscal bf = new BonFiscal();
      try {
         StringTokenizer tk = new StringTokenizer(bonString, ",");
         String operator = tk.nextToken();
         String functie = tk.nextToken();
         String numarBon = tk.nextToken();
         String numarPlatforma = tk.nextToken();
         tk.nextToken();
         tk.nextToken();
         String sumaPlatita = tk.nextToken();
         String exponent = tk.nextToken();
         int exp = Integer.parseInt(exponent);
         // The amount is divided by 10 to the power exp - 1. For example, "12345" with exponent 3
         // gives 123.45.
         float suma = (float) (Float.parseFloat(sumaPlatita) / (Math
            .pow(10, exp - 1)));
         String sumaReturnata = tk.nextToken();
         String ora = tk.nextToken();
         String data = tk.nextToken();
         String numarZ = tk.nextToken();
         bf.setNumarBon(numarBon);
         bf.setNumarZ(numarZ);
         // The register's payment code is mapped to a payment type id, with -1 when there is no
         // match.
         TipPlata tp = TipPlataProvider.getInstance().getTipPlataByCodCasa(
            numarPlatforma);
         if (tp != null) {
            bf.setTipPlata(tp.getId());
         } else {
            bf.setTipPlata(-1);
         }
         bf.setSumaPlatita(suma);
         bf
            .setDataBon(DateUtils.getDate(data + "-" + ora, Formatters.ecrOnlineFormat).getTime());
         bf.setKey();
      } catch (NumberFormatException ex) {
         ex.printStackTrace();
         Logger.logDebug(this, ex.getMessage());
      } catch (NoSuchElementException ex) {
         ex.printStackTrace();
         Logger.logDebug(this, ex.getMessage());
      }
      return bf;
   }

   /* (non-Javadoc)
    * @see ro.ixsanix.ecronline.PluFilePrinter#printPLU(java.util.Vector)
    */
   public String printPLU(Vector v) {
      try {
         File f = new File("PLU.DAT");
         FileWriter fw = new FileWriter(f);
         Iterator iter = v.iterator();
         while (iter.hasNext()) {
            PluItem pi = (PluItem) iter.next();
            String productKey = "";
            if (barcodeMode) {
               productKey += pi.getCodBare();
            } else {
               productKey += pi.getCod();
            }
            // The product key is sized to 13 characters with '0' as filler: the barcode in barcode
            // mode, otherwise the numeric code.
            productKey = Utils.getStringMaxSize(13, productKey, Character
               .valueOf('0'), true);
            String section = Utils
               .getStringMaxSize(2, "" + pi.getIdSectie(), Character
                  .valueOf('0'), true);
            // The price is moved to hundredths. For example, 12.5 becomes 1250 and is then filled
            // with '0' to 8 characters.
            int pret = new BigDecimal(String.valueOf(pi.getPrice())).movePointRight(2).intValue();
            String price = Utils.getStringMaxSize(8, "" + pret, Character
               .valueOf('0'), true);
            String nume = Utils.getStringMaxSize(40, pi.getProductName(),
               Character.valueOf(' '), false);
            // prevenim separatorul virgula in nume
            nume = nume.replace(',', ' ');
            String toWrite = productKey + "," + section + "," + tvaRate + ","
               + price + "," + decimalPlaces + "," + nume;
            // On Windows machines each line ends with \r\n, otherwise with \n only.
            if (windowsMachine) {
               toWrite += "\r";
            }
            fw.write(toWrite + "\n");
         }
         fw.flush();
         fw.close();
         return f.getAbsolutePath();
      } catch (IOException ex) {
         Logger.logException(this, ex);
         return null;
      }
   }
}
