/*
 * Runs a one-off background scan pairing bon files on disk with client payments in the database.
 * Files whose names carry a date, a Z number and a bon number are kept when Z is in range and
 * handled oldest first. For each, payments from the start of the day of that Z's earliest file to
 * one minute after the file time are tried until an order's sales match the file by total, line
 * count and line by line.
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
import ro.ixsanix.restaurant.IncasareClientView;
import ro.ixsanix.restaurant.base.PrintSaleInterface;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.Validators;

/**
 * Matches the bon files found in a directory against the client payments
 * stored in the database and prints the ids of the matched orders. Command
 * line options: -repairdirbonuri (default bonuri), -repairzstart,
 * -repairzstop.
 */
public class Module implements ro.ixsanix.utils.Module {

	/*
	 * (non-Javadoc)
	 * 
	 * @see ro.ixsanix.utils.Module#getViews()
	 */
	public Collection getViews() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ro.ixsanix.utils.Module#getModuleName()
	 */
	public String getModuleName() {
		return "bonrepair";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ro.ixsanix.utils.Module#init(java.lang.String[],
	 *      java.util.Hashtable)
	 */
	public void init(String[] cmdline, Hashtable runtimeProperty) throws ModuleInstantiationException {
		final String cmdDirBonuri = Utils.getCmdlineValue("-repairdirbonuri", cmdline, "bonuri");
		final String cmdRepairZStart = Utils.getCmdlineValue("-repairzstart", cmdline);
		final String cmdRepairZStop = Utils.getCmdlineValue("-repairzstop", cmdline);

		Runnable processor = new Runnable() {
			public void run() {
				// Unless both Z bounds are integer strings the thread ends at once without
				// touching the directory or the database.
				if (!Validators.correctInteger(cmdRepairZStart)) {
					return;
				}
				int zstart = Integer.parseInt(cmdRepairZStart);
				if (!Validators.correctInteger(cmdRepairZStop)) {
					return;
				}
				int zstop = Integer.parseInt(cmdRepairZStop);
				Vector found = new Vector();

				try {
					/*
					 * get files from directory
					 */
					Vector files = new Vector();
					// Earliest file date per Z number, keyed by autoboxed Integer; it becomes the
					// day anchor for every file of that Z.
					final Hashtable minDatesForZ = new Hashtable();
					final Hashtable maxDatesForZ = new Hashtable();
					File dir = new File(FileUtils.getCurrentDir() + File.separator + cmdDirBonuri);
					// list is called only for the filter's side effects: accept appends entries to
					// files and updates the per-Z dates. If the path is not a readable directory,
					// list returns null and nothing is collected.
					dir.list(new FilenameFilter() {

						public boolean accept(File dir, String name) {
							File possibleFile = new File(dir, name);
							if (possibleFile.isDirectory()) {
								return false;
							}
							// Expected name: a date part, then __, then Z and bon number separated
							// by _, then a dot and an extension; indexOf > 0 also rejects names
							// starting with __.
							int spotTwoDash = name.indexOf("__");
							if (spotTwoDash > 0) {
								String date = name.substring(0, spotTwoDash);
								try {
									Date d = Formatters.currentDateAndTimeForFileSystem.parse(date);
									// The text between __ and the first dot is split on _; the
									// first piece is Z and the second the bon number, e.g.
									// __12_345.txt gives Z 12, bon 345.
									Vector parts = Utils.splitString(name.substring(spotTwoDash + 2, name.indexOf(".")),
											'_');
									String strZ = (String) parts.get(0);
									String strNrBon = (String) parts.get(1);
									if (Validators.correctInteger(strZ) && Validators.correctInteger(strNrBon)) {
										int nrZ = Integer.parseInt(strZ);
										int nrBon = Integer.parseInt(strNrBon);
										// Inclusive range checked before any date is recorded:
										// with zstart 10 and zstop 12, Z 13 is dropped and never
										// touches the per-Z dates.
										if (nrZ < zstart || nrZ > zstop) {
											return false;
										}
										BonFileEntry entry = new BonFileEntry(possibleFile.getAbsolutePath(), d, nrZ, nrBon);
										files.add(entry);

										// set min for Z
										Date temp = (Date) minDatesForZ.get(nrZ);
										if (temp != null) {
											if (temp.after(entry.getDate())) {
												minDatesForZ.put(nrZ, entry.getDate());
											}
										} else {
											minDatesForZ.put(nrZ, entry.getDate());
										}
										// set max for Z
										temp = (Date) maxDatesForZ.get(nrZ);
										if (temp != null) {
											if (temp.before(entry.getDate())) {
												maxDatesForZ.put(nrZ, entry.getDate());
											}
										} else {
											maxDatesForZ.put(nrZ, entry.getDate());
										}
										return true;
									}
								} catch (ParseException e) {
									return false;
								}
							}
							return false;
						}

					});

					Collections.sort(files, new Comparator() {
						public int compare(Object o1, Object o2) {
							BonFileEntry box1 = (BonFileEntry) o1;
							BonFileEntry box2 = (BonFileEntry) o2;
							return box1.getDate().compareTo(box2.getDate());
						}
					});

					/*
					 * for each selected file scan for sales and try to find one
					 */
					for (Iterator iter = files.iterator(); iter.hasNext();) {
						BonFileEntry element = (BonFileEntry) iter.next();
						Date fileDate = element.getDate();
						// All files of one Z share the same window start, derived by EventsLogic
						// from that Z's earliest file date.
						Date zdate = (Date) minDatesForZ.get(element.getNrZ());
						Timestamp start = null;
						start = EventsLogic.getInstance().getStartForDayNoCommit(new Timestamp(zdate.getTime()), 1);
						Date tempStop = fileDate;
						/*
						 * set 1 min in future
						 */
						tempStop = DateUtils.addMinutesToDate(tempStop, 1);

						// Window end is the file time plus one minute: a file stamped 14:30
						// searches payments up to 14:31.
						Hashtable params = new Hashtable();
						params.put(Constants.START_KEY, start);
						params.put(Constants.STOP_KEY, tempStop);

						Vector allInRange = RestLogic.getInstance().getIncasariClientiNoCommit(params, 3);
						// A file with no payments in its window is skipped without a NEGASIT line,
						// yet still counts as not found in the summary.
						if (allInRange.size() == 0) {
							continue;
						}
						Collections.sort(allInRange, new Comparator() {
							public int compare(Object o1, Object o2) {
								IncasareClientView i1 = (IncasareClientView) o1;
								IncasareClientView i2 = (IncasareClientView) o2;
								return i1.getData().compareToIgnoreCase(i2.getData());
							}
						});

						String path = element.getFullPath();
						BonFromDisk bonDisk = readBonFromFile(path);
						float totalDisk = bonDisk.getTotal();
						int idOrder = 0;
						boolean eureka = false;
						for (Iterator iter1 = allInRange.iterator(); iter1.hasNext();) {
							IncasareClientView element1 = (IncasareClientView) iter1.next();
							idOrder = element1.getIdOrder();
							Vector sales = RestLogic.getInstance().getSalesNoCommitNoSort(idOrder, true, -1,
									new PrintSaleInterface(), -1);
							float totalDb = RestLogic.computeTotalForSales(sales);
							if (totalDisk != totalDb) {
								continue;
							}
							Vector salesFromDisk = bonDisk.getSales();
							boolean candidate = true;
							if (salesFromDisk.size() != sales.size()) {
								candidate = false;
							}
							if (candidate) {
								/*
								 * highly probable it's this one - still we will
								 * be twice sure
								 */
								for (Iterator iterator = salesFromDisk.iterator(); iterator.hasNext();) {
									// Each disk line needs some database sale whose register name,
									// upper-cased, starts with the disk product text, or else with
									// equal price and marked quantity; one sale may satisfy
									// several disk lines.
									BonFromDiskSale sfd = (BonFromDiskSale) iterator.next();
									String prodFromDisk = sfd.getProdus();
									boolean goodBreath = false;
									for (Iterator iterator2 = sales.iterator(); iterator2.hasNext();) {
										Sale nss = (Sale) iterator2.next();
										int idProduct = nss.getIdProduct();
										String nc = NomeclaturaLogic.getInstance().getProductByIdNoCommit(idProduct)
												.getNumeCasa();
										if (nc.toUpperCase().startsWith(prodFromDisk)) {
											goodBreath = true;
											break;
										} else {
											if (nss.getPrice() == sfd.getPret()
													&& nss.getCantitateMarcata() == sfd.getCantitate()) {
												goodBreath = true;
												break;
											}
										}
									}
									if (goodBreath == false) {
										/*
										 * this is no candidate
										 */
										candidate = false;
										break;
									}
								}
							}

							if (candidate) {
								RestLogic.getInstance().getPlatiForOrderNoCommit(idOrder);
								eureka = true;
								break;
							}
						}
						// Matched order ids are collected; unmatched files are printed with their
						// full path.
						if (eureka) {
							found.add(idOrder);
						} else {
							System.out.println("NEGASIT=" + element.getFullPath());
						}
					} // for

					// found becomes an SQL IN-list string printed in quotes, then a summary: with
					// 10 files and 7 matches it prints gasite 7 and negasite 3.
					String result = Utils.getSqlInSequence(found);
					System.out.println("");
					System.out.println("result : " + "\"" + result + "\"");
					System.out.println("");
					System.out.println("Bonuri : " + files.size() + " gasite : " + found.size() + " negasite : " + (files.size() - found.size()));
					// Commit closes the work of the NoCommit calls; an SQLException rolls back
					// instead, and the finally releases the pooled connection in every case,
					// runtime exceptions included.
					ConnectionPool.getInstance().commit();
				} catch (SQLException e) {
					Logger.logException(this, e);
					try {
						ConnectionPool.getInstance().rollBack();
					} catch (SQLException e1) {
						Logger.logException(this, e1);
					}
				} finally {
					ConnectionPool.getInstance().releaseConnection();
				}
			}
		};
		Thread t = new Thread(processor);
		t.setName(getModuleName());
		t.start();
	}

	/**
	 * will parse a bon file and return a not-persisted BonFromDisk object
	 * 
	 * @param fileName
	 *                the bon file to read
	 * @return the parsed bon, or null if the file could not be read
	 */
	public BonFromDisk readBonFromFile(String fileName) {
		BonFromDisk result = new BonFromDisk();
		FileReader fr = null;
		LineNumberReader reader = null;
		try {
			fr = new FileReader(fileName);
			reader = new LineNumberReader(fr);
			/*
			 * skip the first line
			 */
			reader.readLine();
			String line = reader.readLine();
			boolean finished = false;
			float total = 0;
			while (!finished) {
				if (line != null) {
					line = line.trim();
				}
				if (Validators.correctString(line)) {
					// Sale line split on ';': second field product, third quantity, fourth price;
					// e.g. S,1;PIZZA;2;12.5 yields PIZZA, 2, 12.5 and adds 25.0 to the total. The
					// constructor takes price before quantity.
					if (line.startsWith("S,")) {
						Vector parts = Utils.splitString(line, ';');
						String prod = (String) parts.get(1);
						float cant = Float.parseFloat((String) parts.get(2));
						float pret = Float.parseFloat((String) parts.get(3));
						BonFromDiskSale sale = new BonFromDiskSale(prod, pret, cant);
						total += (cant * pret);
						result.addSale(sale);
					}
					// Payment line: second field code, third amount; payments never change the
					// total.
					if (line.startsWith("T,")) {
						Vector parts = Utils.splitString(line, ';');
						String codCasa = (String) parts.get(1);
						float plata = Float.parseFloat((String) parts.get(2));
						result.addPlata(new BonFromDiskPlata(plata, codCasa));
					}
					line = reader.readLine();
				} else {
					finished = true;
				}
			}// while
			result.setTotal(total);
			return result;
		} catch (IOException e) {
			Logger.logException(this, e);
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				// discard
			}
			try {
				fr.close();
			} catch (IOException e) {
				// discard
			}
		}
		// Reached only after a logged IOException; callers then receive null.
		return null;
	}
}
