/*
 * Polls a cash register's receipt file and transaction file, builds each new receipt with its
 * payments and items, and hands it once to the EcrOnlineInterface; it can also write a product
 * list file for the register. run opens both files, skips the last receipt recorded in the
 * database, then loops forever: readBon consumes a receipt's lines from bonReader, getBonItems
 * consumes the matching item lines from tranReader, and the DAO records the key. The two file
 * pointers are the shared state; when a reader meets a line of the next receipt it rewinds to that
 * line's start.
 */
package ro.ixsanix.ecronline.datecs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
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

	/**
	 * Picks the files BON_ECR<n>.DAT and TRAN_ECR<n>.DAT in the working directory.
	 */
	private int ecrNumber;
	private EcrOnlineInterface ecrInterface;
	/**
	 * When true, items and PLU lines use the barcode string; otherwise the numeric code.
	 */
	private boolean useBarcode = false;
	private ConnectionPool connectionPool;
	/**
	 * The decimal count and the VAT code are written verbatim into every PLU.DAT line.
	 */
	private String decimal = "3";
	private String cotaTva = "1";
	private boolean windowsMachine = false;
	
	/**
	 * Reads conf/online.properties from the working directory; if loading fails, the error is
	 * logged and the field defaults stay, so windowsMachine is then false even though the property
	 * default is true.
	 */
	public RandomAccessDatecsEcrOnline(EcrOnlineInterface ecrInterface, int ecrNumber, boolean useBarcode) throws SQLException {
		connectionPool = ConnectionPool.getInstance();
		this.ecrInterface = ecrInterface;
		this.ecrNumber = ecrNumber;
		this.useBarcode = useBarcode;
		Properties p;
		try {
			p = new Properties();
			p.load(new FileInputStream("conf/online.properties"));
			decimal = p.getProperty("decimal", "3");
			cotaTva = p.getProperty("cotaTva", "1");
			windowsMachine = Boolean.parseBoolean(p.getProperty("windowsMachine", "true"));
		} catch (NumberFormatException exc) {
			Logger.logException(this, exc);
		} catch (FileNotFoundException exc) {
			Logger.logException(this, exc);
		} catch (IOException exc) {
			Logger.logException(this, exc);
		}
	}
	
	private RandomAccessFile bonReader;
	private RandomAccessFile tranReader;
	private String bonPattern;
	private String itemPattern;
	
	/**
	 * Starting at the given position, skips a run of receipt lines whose Z and receipt numbers
	 * equal the given ones, using fixed columns 70-75 and 8-12. At the first receipt line that
	 * differs, it rewinds to just after the last skipped line, or to the start position if none
	 * matched. At end of file the pointer stays at the end.
	 */
	private void seekBon(long nextBonPosition, String numarZ, String lastBon) throws IOException {
		bonReader.seek(nextBonPosition);
		long lastPointer = nextBonPosition;
		String bon;
		while ((bon = bonReader.readLine())!=null) {
			if (bon.matches(bonPattern)) {
				String numarZRead = bon.substring(70, 75);
				String numarBonRead = bon.substring(8, 12);
				if (numarZRead.equalsIgnoreCase(numarZ) && numarBonRead.equalsIgnoreCase(lastBon)) {
					lastPointer = bonReader.getFilePointer();
				} else {
					bonReader.seek(lastPointer);
					return;
				}
			}
		}
	}
	
	public void run() {
		
		try {
			openBonFile();
			openTranFile();
			// The newest recorded key has the form Z_bon, as setKey builds it, so splitting on '_'
			// recovers both numbers.
			String lastBonKey = getDao().getMaxBon();
			String numarZ = null;
			String lastBon = null;
			if (lastBonKey!=null) {
				Vector bonKeyComponents = Utils.splitString(lastBonKey, '_');
				numarZ = (String)bonKeyComponents.get(0);
				lastBon = (String)bonKeyComponents.get(1);
			}
			long nextBonPosition = 0;
			if (numarZ!=null && lastBon!=null) {
				seekBon(nextBonPosition, numarZ, lastBon);
			}
			BonFiscal bonFiscal;
			while (true) {
				if ((bonFiscal = readBon())!=null) {
					Collection bonItems = getBonItems(bonFiscal);
					bonFiscal.setItems(bonItems);
					// Keys already in the database are only logged and skipped.
					if (!getDao().isBonEntered(bonFiscal.getKey())) {
						ecrInterface.readBon(bonFiscal);
						getDao().addBon(bonFiscal.getKey());
						// The key is committed only after ecrInterface.readBon returns, so an
						// exception there leaves the receipt unrecorded.
						connectionPool.requestConnection().commitTransaction();
						connectionPool.releaseConnection();
						Logger.logDebug(this, "Am procesat: " + bonFiscal.toString());
					} else {
						Logger.logDebug(this, "Bon deja procesat: " + bonFiscal.toString());
					}
				} else {
					try {
						// readBon returned null at end of file or on a non-receipt line; poll
						// again after one second.
						sleep(1000);
					} catch (InterruptedException exc) {
					}
				}				
			}
		} catch (FileNotFoundException exc) {
			// Any I/O or SQL failure ends the loop and the thread.
			Logger.logException(this, exc);
		} catch (IOException exc) {
			Logger.logException(this, exc);
		} catch (SQLException exc) {
			Logger.logException(this, exc);
		}
		
	}
	
	/**
	 * Loops until the pool holds an EcrOnlineDao for this connection, building one whenever the
	 * lookup returns null.
	 */
	private synchronized EcrOnlineDao getDao() {
		ConnectionWrapper cw = connectionPool.requestConnection();
		EcrOnlineDao dao = null;
		while (dao == null) {
			if ((dao = (EcrOnlineDao)connectionPool.getDao(EcrOnlineDao.class, cw))==null) {
				connectionPool.buildDao(EcrOnlineDao.class.getName(), cw);
			}
		}
		return dao;
	}

	private String getTranFileName() {
		return "TRAN_ECR" + ecrNumber + ".DAT";
	}
	
	protected String getBonFile() {
		return "BON_ECR" + ecrNumber + ".DAT";
	}
	
	/**
	 * Reads transaction lines from the current pointer and compares each item key with the receipt
	 * key as strings: smaller keys are dropped, equal ones collected, and the first larger one
	 * ends the scan with a rewind to that line's start. For example, with receipt key 0012_0005,
	 * item 0012_0004 is skipped and 0012_0006 stops the scan. This needs the transaction file
	 * ordered like the receipt file, with fields of equal width.
	 */
	protected Collection getBonItems(BonFiscal bonFiscal) throws IOException {
		long tranPosition;
		BonFiscalItem bonItem;
		String tran;
		Vector items = new Vector();
		tranPosition = tranReader.getFilePointer();
		while ((tran = tranReader.readLine())!=null) {
			if (tran.matches(itemPattern)) {
				if ((bonItem = parseItem(tran)).getKey().compareTo(bonFiscal.getKey())>=0) {
					if (bonItem.getKey().compareTo(bonFiscal.getKey())>0) {
						tranReader.seek(tranPosition);
						break;
					} else {
						items.add(bonItem);
					} 
				}
			}
			// Taken before each read so the rewind lands on the start of the stopping line.
			tranPosition = tranReader.getFilePointer();
		}
		return items;
	}
	
	/**
	 * Reads one receipt line and turns it and every following line with the same key into
	 * payments; other lines in between are skipped. The returned receipt keeps the amount and type
	 * of its first line. Returns null, having consumed the line, when that first line is missing
	 * or does not match.
	 */
	private BonFiscal readBon() throws IOException {
		
		String bon = bonReader.readLine();
		BonFiscal bonFiscal = null;
		if (bon!=null && bon.matches(bonPattern)) {
			bonFiscal = parseBon(bon);
			Vector plati = new Vector();
			BonFiscalPlata bonFiscalPlata = new BonFiscalPlata();
			bonFiscalPlata.setSuma(bonFiscal.getSumaPlatita());
			bonFiscalPlata.setTipPlata(bonFiscal.getTipPlata());
			plati.add(bonFiscalPlata);
			long bonPosition = bonReader.getFilePointer();
			bon = bonReader.readLine();
			while (bon!=null) {
				if (bon.matches(bonPattern)) {
					BonFiscal otherBon = parseBon(bon);
					if (otherBon.getKey().equalsIgnoreCase(bonFiscal.getKey())) {
						bonFiscalPlata = new BonFiscalPlata();
						bonFiscalPlata.setSuma(otherBon.getSumaPlatita());
						bonFiscalPlata.setTipPlata(otherBon.getTipPlata());
						plati.add(bonFiscalPlata);
						bonPosition = bonReader.getFilePointer();
						bon = bonReader.readLine();
						continue;
					} else {
						// Rewind so the next readBon starts on this other receipt's line.
						bonReader.seek(bonPosition);
						break;
					}
					
				}
				// skip lines that are not payment lines
				bonPosition = bonReader.getFilePointer();
				bon = bonReader.readLine();
			}
			bonFiscal.setPlati(plati);
		}
		return bonFiscal;
	}
	
	/**
	 * Splits a comma-separated line by position: 2 receipt number, 3 payment code, 6 amount, 7
	 * decimal count, 9 hour, 10 date, 11 Z number.
	 */
	private BonFiscal parseBon(String bon) {
		
		BonFiscal bonFiscal = new BonFiscal();
		try {
			StringTokenizer st = new StringTokenizer(bon, ",");
			/* Linie = */ st.nextToken();
			/* Vanzator */ st.nextToken();
			String bonNo = st.nextToken();
			String tipPlata = st.nextToken();
			/* nrClienti */ st.nextToken();
			/* total 1 suma fara discounturi*/ st.nextToken();
			String sumaPlata = st.nextToken();
			String nrBaniDupaVirgula = st.nextToken();
			// The amount is divided by 10 to the power of the decimal count minus one: "12345"
			// with "3" gives 12345 / 100 = 123.45.
			float fSumaPlata = (float)(Float.parseFloat(sumaPlata) / Math.pow(10, Integer.parseInt(nrBaniDupaVirgula)-1));
			/* total 10 */ st.nextToken();
			String bonHour = st.nextToken();
			String bonDate = st.nextToken();
			String numarZ = st.nextToken();
			bonFiscal.setNumarBon(bonNo);
			bonFiscal.setNumarZ(numarZ);
			TipPlata plata;
			// The register's payment code maps to a type id; an unknown code gives -1.
			if ((plata = TipPlataProvider.getInstance().getTipPlataByCodCasa(tipPlata))!=null) {
				bonFiscal.setTipPlata(plata.getId());
			} else {
				bonFiscal.setTipPlata(-1);
			}
			bonFiscal.setSumaPlatita(fSumaPlata);
			// Date and hour are joined with "-" and parsed into epoch milliseconds.
			bonFiscal.setDataBon(DateUtils.getDate(bonDate + "-" + bonHour, Formatters.ecrOnlineFormat).getTime());
			bonFiscal.setKey();
		} catch (NumberFormatException exc) {
			// On a bad or short line the partly filled receipt is still returned; its key stays
			// null if parsing stopped before setKey.
			exc.printStackTrace();
			Logger.logDebug(this, exc.getMessage());
		} catch (NoSuchElementException exc) {
			exc.printStackTrace();
			Logger.logDebug(this, exc.getMessage());
		}
		
		return bonFiscal;
	}
	
	/**
	 * Splits an item line by position: 2 receipt number, 3 barcode, 4 quantity in pieces, 6
	 * quantity in thousandths, 10 Z number.
	 */
	private BonFiscalItem parseItem(String bonItem) {
		
		StringTokenizer st = new StringTokenizer(bonItem, ",");
		/* Linie = */st.nextToken();
		/* Linie = */st.nextToken();
		String numarBon = st.nextToken();
		String codBare = st.nextToken();
		String quantityBuc = st.nextToken();
		/* Tipul */st.nextToken();
		String quantityLitri = st.nextToken();
		/* Pret */st.nextToken();
		/* Adaos */st.nextToken();
		/* Valoare */st.nextToken();
		String numarZ = st.nextToken();
		BonFiscalItem item = new BonFiscalItem();
		// This barcode takes its quantity from the pieces field and gets an all-zero barcode or
		// code 0.
		if (codBare.equals("9999999999999")) {
			item.setQuantity(Float.parseFloat(quantityBuc));
			if (useBarcode) {
				item.setCodBare("0000000000000");
			} else {
				item.setCod(0);
			}
		} else {
			// Other items store thousandths: "1500" gives 1.5.
			item.setQuantity(Float.parseFloat(quantityLitri) / 1000f);
			if (useBarcode) {
				item.setCodBare(codBare);
			} else {
				// A non-numeric code throws NumberFormatException, which is not caught here.
				item.setCod(Integer.valueOf(codBare));				
			}
		}
		item.setNumarBon(numarBon);
		item.setNumarZ(numarZ);
		item.setKey();
		return item;

	}

	private void openTranFile() throws IOException {
		tranReader = new RandomAccessFile(getTranFileName(), "r");
	}
	
	private void openBonFile() throws IOException {
		bonReader = new RandomAccessFile(getBonFile(), "r");
	}

	
	/**
	 * Writes one comma-separated line per PluItem into PLU.DAT in the working directory, replacing
	 * the file, and returns its absolute path, or null after logging an I/O error.
	 */
	public String printPLU(Vector items) {
		try {
			File file = new File("PLU.DAT");
			FileWriter writer = new FileWriter(file);
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				PluItem item = (PluItem)iterator.next();
				String code = "";
				if (useBarcode) {
					code = code + item.getCodBare();
				} else {
					code = code + item.getCod();
				}
				code = Utils.getStringMaxSize(13, code, new Character('0'), true);
				String groupCode = item.getIdSectie() + "";
				groupCode = Utils.getStringMaxSize(2, groupCode,  new Character('0'), true);
				// Price in hundredths, truncated: 12.5 gives 1250, padded with '0' to 8
				// characters.
				int price = (int)(item.getPrice() * 100);
				String sPrice = Utils.getStringMaxSize(8, price + "",  new Character('0'), true);
				String productName = Utils.getStringMaxSize(40, item.getProductName(), new Character(' '), false);
				
				// Replace , in name
				productName = productName.replace(',', ' ');
				
				// Fields: 13-character code, 2-character section, VAT code, price, decimal count
				// and 40-character name, from which commas were removed so they cannot split the
				// line.
				String line = code + "," + groupCode + "," + this.cotaTva + "," + sPrice + "," + this.decimal + "," + productName;
				if (windowsMachine) {
					// With windowsMachine, lines end in \r\n; otherwise in \n.
					line += "\r";
				}
				writer.write(line + "\n");
			}
			writer.flush();
			writer.close();
			return file.getAbsolutePath();
		} catch (IOException exc) {
			Logger.logException(this, exc);
			return null;
		}
	}
	
}
