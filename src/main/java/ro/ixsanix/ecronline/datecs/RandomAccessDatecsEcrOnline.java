/*
 * Tails two register export files as a background thread: BON_ECR<n>.DAT with one line per receipt
 * payment and TRAN_ECR<n>.DAT with one line per sold item. run opens both read-only, asks the DAO
 * for the last stored key and positions the receipt file after that receipt. Each pass groups
 * consecutive payment lines sharing a key into one BonFiscal and attaches the matching item lines.
 * It hands new receipts to the EcrOnlineInterface and records their keys. printPLU writes products
 * to PLU.DAT as comma-separated lines.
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
import java.util.Date;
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
	 * Register number used in both data file names: 2 gives BON_ECR2.DAT and TRAN_ECR2.DAT.
	 */
	private int nrCasaMarcat;
	private EcrOnlineInterface inter;
	/**
	 * When true, items and PLU lines use barcodes; otherwise numeric codes.
	 */
	private boolean codBare;
	private ConnectionPool pool;
	/**
	 * cotaTva and decimalCharacter fill the 3rd and 5th fields of each PLU line and can be
	 * overridden from conf/online.properties.
	 */
	private String decimalCharacter = "3";
	private String cotaTva = "1";
	private boolean windowsMachine = false;

	/**
	 * Opened read-only in run; each keeps its own file pointer between loop passes.
	 */
	private RandomAccessFile bonRaf;
	private RandomAccessFile itemsRaf;
			

	private String bonRegexp;
	private String itemRegexp;
	
		public RandomAccessDatecsEcrOnline( EcrOnlineInterface inter, 
				int nrCasaMarcat, 
				boolean codBare) throws SQLException {
		
		pool = ConnectionPool.getInstance();
		this.inter = inter;
		this.nrCasaMarcat = nrCasaMarcat;
		this.codBare = codBare;
		
		// If conf/online.properties is missing or unreadable the field initialisers stay, so
		// windowsMachine remains false, while a readable file lacking the key gives true.
		try {
			Properties props = new Properties();
			props.load(new FileInputStream("conf/online.properties"));
			decimalCharacter = props.getProperty("decimal", "3");
			cotaTva = props.getProperty("cotaTva", "1");
			windowsMachine  = Boolean.parseBoolean(props.getProperty("windowsMachine", "true"));
		} catch (NumberFormatException e) {
			Logger.logException(this, e);
		} catch (FileNotFoundException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
		 
	}
		
		/**
		 * Columns 70–74 of a receipt line hold the Z number and 8–11 the receipt number, compared
		 * ignoring case. Reaching end of file returns with the pointer at the end, so only lines
		 * appended later are read.
		 */
		private void seekAfterBon(long startSeek, String nrZ, String nrBon) throws IOException {
			bonRaf.seek(startSeek);
			long pointer = startSeek;
			boolean found = true;
			while (true) {
				String line = bonRaf.readLine();
				if (line == null) {
					return;
				}
				if (line.matches(bonRegexp)) {
					 
					String currentZ = line.substring(70, 75); 
					String currentBon = line.substring(8,12);
					
					if (currentZ.equalsIgnoreCase(nrZ) && currentBon.equalsIgnoreCase(nrBon)) {
						found = true;
						pointer = bonRaf.getFilePointer();
					} else if (found) {
						break;
					}
				}
			}
			bonRaf.seek(pointer);
		}
	
		
		private void seekItems(long startSeek, String nrZ, String nrBon) throws IOException {
			itemsRaf.seek(startSeek);	
			long pointer = startSeek;
			boolean found = true;
			
			while (true) {
				String line = itemsRaf.readLine();
				if (line == null) {
					return;
				}
				if (line.matches(itemRegexp)) {
					// Item lines hold the Z number in columns 96–100 instead of 70–74.
					String currentZ = line.substring(96, 101); 
					String currentBon = line.substring(8,12);
					
					
					
					if (currentZ.equalsIgnoreCase(nrZ) && currentBon.equalsIgnoreCase(nrBon)) {
						found = true;
						pointer = itemsRaf.getFilePointer();
					} else if (found) {
						break;
					}
				}
			}
			
			itemsRaf.seek(pointer);
		}
	
	@Override
	public void run() {
		try {
			openBonFile();
			openItemsFile();
			
			
			// The stored key has the form 'Z_bon'; with none stored, reading starts at the first
			// line of the receipt file.
			String maxKey = getDao().getMaxBon();
			String maxZ = null;
			String maxBon = null;
			if (maxKey != null) {
				Vector items = Utils.splitString(maxKey,'_' );
				maxZ = (String) items.get(0);
				maxBon = (String) items.get(1);
			}
			
			long startSeek = 0;
			
			if (maxZ != null && maxBon != null) {
				seekAfterBon(startSeek, maxZ, maxBon);
			}
			
			while (true) { 
				//read bon fiscal + items
				BonFiscal currentBon = readBonFiscal();
				
				// Null means end of file or a line not matching bonRegexp; waiting a second lets
				// the register append more lines.
				if (currentBon == null) {
					try {
					 	Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				} else {
					Collection items = getBonItems(currentBon);
					currentBon.setItems(items);
					
					
					// The key is stored and committed only after readBon returns, so a receipt
					// seen again, for example after a restart, is logged and skipped.
					if (!getDao().isBonEntered(currentBon.getKey())) {
						inter.readBon(currentBon);
						getDao().addBon(currentBon.getKey());
						pool.requestConnection().commitTransaction();
						pool.releaseConnection();
						Logger.logDebug(this, "Am procesat: " + currentBon.toString());
					} else {
						Logger.logDebug(this, "Bon deja procesat: " + currentBon.toString());
					} 
					
					 
				}
			}	
		} catch (FileNotFoundException e) {
			// Any IO or SQL failure is logged and ends the thread without retry.
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
	}
	
	/**
	 * Requests a pool connection and loops until a DAO bound to it exists, building one when
	 * absent.
	 */
	private synchronized EcrOnlineDao getDao() {
		ConnectionWrapper connection = pool.requestConnection();
		EcrOnlineDao dao = null;
		while (dao == null) {
			dao = (EcrOnlineDao) pool.getDao(EcrOnlineDao.class, connection);
			if (dao == null) {
				pool.buildDao(EcrOnlineDao.class.getName(), connection);
			}
		}
		return dao;
	}
	
	private String getBonItemsFile() {
		return "TRAN_ECR" + nrCasaMarcat + ".DAT";
	}
	
	protected String getBonFile() {
		return  "BON_ECR" + nrCasaMarcat + ".DAT";
	}

	/**
	 * Reads item lines from the current itemsRaf position. Lines whose key sorts before the
	 * receipt's are skipped and equal ones collected. The first greater one ends the scan after
	 * seeking back to its start, so the next receipt reads it. This needs the item file sorted as
	 * String.compareTo orders keys, '00012_0034' before '00012_0035'.
	 */
	protected Collection getBonItems(BonFiscal bf) throws IOException {
		Vector result = new Vector();
		
		long pos = itemsRaf.getFilePointer();
		
		for (String line = itemsRaf.readLine(); line != null; line = itemsRaf.readLine()) {
			if (line.matches(itemRegexp)) {
				BonFiscalItem bfi = getItem(line);
				String currentKey = bfi.getKey();
				String origKey = bf.getKey();
				
				int status =  currentKey.compareTo(origKey);
					
				if (status >= 0) {
					if (status > 0) {
						itemsRaf.seek(pos);
						break;
					} else {
						result.add(bfi);
					}
				} 
			}
			// pos marks the start of the next line, where a seek back must land.
			pos = itemsRaf.getFilePointer();
		}
		
		return result;
	}
		
	/**
	 * Consumes one line; a line not matching bonRegexp is dropped and null returned, as at end of
	 * file.
	 */
	private BonFiscal readBonFiscal() throws IOException {
		String line = bonRaf.readLine();
		BonFiscal bf = null;
		if (line != null) {
			if (line.matches(bonRegexp)) {
				bf = getBonFiscal(line);
				Vector plati = new Vector();
				BonFiscalPlata plata = new BonFiscalPlata();
				plata.setSuma(bf.getSumaPlatita());
				plata.setTipPlata(bf.getTipPlata());
				plati.add(plata);
				
				long pos = bonRaf.getFilePointer();

				line = bonRaf.readLine();
				// Later lines with the same key are further payments of this receipt and become
				// extra BonFiscalPlata entries; non-matching lines between them are skipped, and a
				// line with another key ends the group.
				while (line != null) {
					if (line.matches(bonRegexp)) {
						BonFiscal item = getBonFiscal(line);
						if (item.getKey().equalsIgnoreCase(bf.getKey())) {
							plata = new BonFiscalPlata();
							plata.setSuma(item.getSumaPlatita());
							plata.setTipPlata(item.getTipPlata());
							plati.add(plata);
							line = bonRaf.readLine();
						} else {
							bonRaf.seek(pos);
							break;
						}
					} else {
						line = bonRaf.readLine();
					}
					
				}
				
				bf.setPlati(plati);
			}
		}
		return bf;
	}
	
	
	private BonFiscal getBonFiscal(String line) {
		BonFiscal bf = new BonFiscal();
		try {
			StringTokenizer token = new StringTokenizer(line, ",");
			
			token.nextToken(); //data
			token.nextToken(); //ora
			
			String numarBon = token.nextToken();
			String tipPlata = token.nextToken();
		
			token.nextToken(); //total
			token.nextToken(); //total-tva
			
			String platit = token.nextToken(); 
			
			String nrZecimale = token.nextToken(); //nr de zecimale
			
			int nr = Integer.parseInt(nrZecimale);
			
			// The paid field is scaled by nrZecimale minus one: '12345' with 3 gives 12345 / 100 =
			// 123.45.
			double sumaPlatita = Utils.parseDouble(platit) / Math.pow(10, nr-1);
			
			token.nextToken();//vir. peste cantitate
			String ora = token.nextToken(); 
			String data = token.nextToken();
			String numarZ = token.nextToken();
			
			bf.setNumarBon(numarBon);
			bf.setNumarZ(numarZ);

			// The register's payment code maps to an internal id, or to -1 when the provider has
			// no such code.
			TipPlata tp = TipPlataProvider.getInstance().getTipPlataByCodCasa(tipPlata);
			
			if (tp != null) {
				bf.setTipPlata(tp.getId());
			} else {
				bf.setTipPlata(-1);
			}
			
			
			
			bf.setSumaPlatita(sumaPlatita);
			
			Date d = DateUtils.getDate(data+"-"+ora, Formatters.ecrOnlineFormat);
			bf.setDataBon(d.getTime());
			
			bf.setKey();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Logger.logDebug(this,e.getMessage());
		} catch (NoSuchElementException e) {
			e.printStackTrace();
			Logger.logDebug(this,e.getMessage());
		}
		return bf;
	}
	
	/**
	 * Fields are date, time, receipt number, code, unit price, VAT rate, quantity, value,
	 * discounts, VAT, date and Z number; parse errors propagate to the caller.
	 */
	private BonFiscalItem getItem(String line) {
		BonFiscalItem bfi = null;
		
		StringTokenizer token = new StringTokenizer(line, ",");
		
		token.nextToken(); //data
		token.nextToken(); //ora
		
		String numarBon = token.nextToken();
		String cod = token.nextToken();
		String ppu = token.nextToken();
		token.nextToken(); //cota tva
		String cantitate = token.nextToken();
		token.nextToken(); //valoare
		token.nextToken(); //reduceri
		token.nextToken(); //tva
		token.nextToken(); //data
		String numarZ = token.nextToken();
		
		bfi = new BonFiscalItem();
		// For code 9999999999999 the unit price field becomes the quantity and the code becomes
		// zero; other lines store quantity in thousandths, so '1500' gives 1.5.
		if (cod.equals("9999999999999")) {
			bfi.setQuantity(Utils.parseDouble(ppu));
			if (codBare) {
				bfi.setCodBare("0000000000000");
			} else {
				bfi.setCod(0);
			}
		} else {
			bfi.setQuantity(Utils.parseDouble(cantitate) / 1000);
			if (codBare) {
				bfi.setCodBare(cod);
			} else {
				// In code mode the code must fit an int, or Integer.valueOf throws.
				bfi.setCod(Integer.valueOf(cod));
			}
		}
		
		
		
		bfi.setNumarBon(numarBon);
		bfi.setNumarZ(numarZ);
	
		bfi.setKey();
		
		return bfi;
	}
	
	private void openItemsFile() throws IOException {
		itemsRaf = new RandomAccessFile(getBonItemsFile(), "r");
	}
	
	private void openBonFile() throws IOException { 
		bonRaf = new RandomAccessFile(getBonFile(), "r");
	}

	@Override
	public String printPLU(Vector items) {
		try {
			// PLU.DAT is created, or overwritten, in the working directory.
			File f = new File("PLU.DAT");
			FileWriter wr = new FileWriter(f);
			
			Iterator iter = items.iterator();
			while (iter.hasNext()) {
				PluItem product = (PluItem) iter.next();
				
				//cod
				String c = "";
				if (codBare) {
					c += product.getCodBare();
				} else {
					c += product.getCod();
				}
				// Utils.getStringMaxSize sizes each field: code 13 chars with '0', department 2
				// with '0', price 8 with '0', name 40 with ' '.
				String cod = Utils.getStringMaxSize(13, c, new Character('0'),true);
				
				//cod departament
				String cat = product.getIdSectie()+"";
				String cat1 = Utils.getStringMaxSize(2, cat, new Character('0'), true);
				
				//pret
				int price = Math.round(product.getPrice() * 100);
				String pret = Utils.getStringMaxSize(8, price+"", new Character('0'), true);
				//denumire
				String name = Utils.getStringMaxSize(40, product.getProductName(), new Character(' '), false);
				// Commas in the name would split the line into extra fields, so they become
				// spaces.
				name = name.replace(',', ' ');
				String line = cod + "," + cat1 + "," + cotaTva + "," + pret + "," + decimalCharacter + "," + name;
				// Adds CR before the newline so each line ends with CR LF.
				if (windowsMachine) {
					line += (char) 0x0D;
				} 
				wr.write(line + "\n");
			}
			wr.flush();
			wr.close();
			return f.getAbsolutePath();
		} catch (IOException e) {
			Logger.logException(this, e);
		}
		// Null signals a write failure, which is only logged.
		return null;
	} 
}
