/*
 * Prints delivery labels from a text template, one or more pages per main product. printBon first
 * groups items by category in first-seen order. Items whose parent categories include the most
 * recently opened group are folded into that group's last item, and their price is added to it.
 * Each main product's folded items are joined into comma lines and split two lines per page. Every
 * page rereads the template, fills its placeholders and is printed on its own thread.
 */
package ro.ixsanix.print.printers.datecs;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ro.ixsanix.print.PrinterBonItem;
import ro.ixsanix.print.printers.AsciiPrinter;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class LP50 extends AsciiPrinter {

	protected String bonFont;

	protected String getAutocutterSequence() {
		return "";
	}

	protected String getBonStartFontSelection() {
		return "";
	}

	/**
	 * Splits each trimmed product name into one line, or into two lines when it is longer than
	 * charsPerLine. The second line starts with two spaces and is cut back to charsPerLine, so at
	 * most charsPerLine-2 more characters survive. Empty names give no entry. Example with
	 * charsPerLine 10: "ABCDEFGHIJKLMN" gives "ABCDEFGHIJ" and "  KLMN".
	 */
	private Vector getRightLines(Vector bonItems, String adresa, int productLines, int adresaLines, int charsPerLine) {
		Vector r = new Vector();
		for (int i = 0; i < bonItems.size(); i++) {
			PrinterBonItem pbi = (PrinterBonItem) bonItems.elementAt(i);
			String s = pbi.getProduct();
			s = s.trim();
			if (s.length() > charsPerLine) {
				String line1 = s.substring(0, charsPerLine);
				int min = Math.min(s.length(), 2 * charsPerLine);
				String line2 = s.substring(charsPerLine, min);
				line2 = "  " + line2;
				min = Math.min(line2.length(), charsPerLine);
				line2 = line2.substring(0, min);
				LP50Product lp = new LP50Product();
				lp.setLine1(line1);
				lp.setLine2(line2);
				r.add(lp);
			}
			if (s.length() <= charsPerLine && s.length() > 0) {
				int min = Math.min(s.length(), charsPerLine);
				String line1 = s.substring(0, min);
				LP50Product lp = new LP50Product();
				lp.setLine1(line1);
				r.add(lp);
			}
		}

		Vector lines = new Vector();

		// Slots still free for product lines in the current block; each block is productLines
		// product slots followed by adresaLines address lines.
		int spaceLeft = productLines;

		for (int i = 0; i < r.size(); i++) {
			LP50Product lp50Product = (LP50Product) r.elementAt(i);
			boolean twoLines = false;
			if (lp50Product.getLine2() != null) {
				twoLines = true;
			}

			int spaceNeeded = 1;
			if (twoLines) {
				spaceNeeded = 2;
			}

			if (spaceNeeded <= spaceLeft) {
				lines.add(lp50Product.getLine1());
				if (twoLines) {
					lines.add(lp50Product.getLine2());
				}
				spaceLeft -= spaceNeeded;
			}

			// A block closes when fewer slots remain than the current entry needs, or at the last
			// entry. Free slots become single spaces, then the address is cut into charsPerLine
			// chunks, with " " once the address runs out.
			if (spaceNeeded > spaceLeft || i == r.size() - 1) {
				// opres produse
				// adauga spacing
				for (int j = 0; j < spaceLeft; j++) {
					lines.add(" ");
				}

				// adauga adresa
				for (int j = 0; j < adresaLines; j++) {
					int start = j * charsPerLine;
					int stop = Math.min((j + 1) * charsPerLine, adresa.length());
					String currentLine = " ";
					if (stop <= adresa.length() && stop > start) {
						currentLine = adresa.substring(start, stop);
					}

					lines.add(currentLine);
				}

				// reset space left;
				spaceLeft = productLines;
			}

		}
		return lines;
	}

	public String printBon(Vector<PrinterBonItem> bonItems, String waiter, boolean protocol, String nrBon, String table,
			String titluBon, int copii, String total, String detaliiLivrare, boolean cutter, String adresaClient,
			String numeClient, String telefonClient) {
		// detaliiLivrare must not be null, since it is trimmed before use.
		detaliiLivrare = detaliiLivrare.trim();

		// Keys are category ids in order of first appearance; each value holds that category's
		// items that were not folded into another item.
		final Map<Integer, Vector<PrinterBonItem>> parentCategories = Collections.synchronizedMap(
				new LinkedHashMap<Integer, Vector<PrinterBonItem>>());
		// Category of the most recently created group; only that group can receive folded items,
		// and the value changes only when a new group is made.
		int lastParentCat = -1;
		for (PrinterBonItem bonItem : bonItems) {
			int idCurrentCat = bonItem.getIdCategory();
			Vector<Integer> idParentCat = bonItem.getIdParentCategory();

			// Daca are parinti, cauta ultimul produs de la categoria parinte
			// si da append dupa el la noile produse
			boolean addedAsEmbedded = false;
			if (idParentCat != null && idParentCat.size() > 0) {
				int correctIdParentCatId = -1;
				for (Integer idParentCatId : idParentCat) {
					if (idParentCatId == lastParentCat) {
						correctIdParentCatId = lastParentCat;
						break;
					}
				}

				// The group for lastParentCat exists, because it was created when lastParentCat
				// was set, and its last item becomes the parent.
				if (correctIdParentCatId != -1) {
					Vector<PrinterBonItem> parentCats = parentCategories.get(correctIdParentCatId);
					PrinterBonItem parent = parentCats.get(parentCats.size() - 1);
					parent.addEmbeddedProduct(bonItem);
					// aduna si valoarea la pretul parintelui
					parent.setValoare(
							Utils.getString2Decimals(Utils.parseDouble(parent.getValoare()) + Utils.parseDouble(bonItem.getValoare())));
					addedAsEmbedded = true;
				}
			}

			if (!addedAsEmbedded) {
				Vector<PrinterBonItem> brothers = parentCategories.get(idCurrentCat);
				if (brothers == null) {
					brothers = new Vector<PrinterBonItem>();
					parentCategories.put(idCurrentCat, brothers);
					lastParentCat = idCurrentCat;
				}
				brothers.add(bonItem);
			}
		}

		// Flattened in map order, so items of one category stay together in arrival order.
		Vector<PrinterBonItem> mainProducts = new Vector<PrinterBonItem>();
		for (Vector<PrinterBonItem> printerBonItems : parentCategories.values()) {
			mainProducts.addAll(printerBonItems);
		}

		int i = 1;
		int embeddedLinesPerPage = 2;
		for (PrinterBonItem bonItem : mainProducts) {
			// Lines are at most 19 characters, though a single longer name stays whole. They are
			// padded with "." to a whole number of two-line pages, so the loop below runs at least
			// once and both slot indexes exist. Example: five lines become six, giving pages 0, 1
			// and 2.
			Vector<String> embeddedLines = getEmbeddedProductLines(bonItem, 19, embeddedLinesPerPage, ".");
			int page = 0;
			while (embeddedLines.size() > embeddedLinesPerPage * page) {
				try {
					// The template is reread for every page because placeholders are replaced in
					// this copy. Each value is inserted as literal text.
					String file = FileUtils.readFileToString("conf/bon_lp50.txt");
					file = file.replace("%%adresa%%", adresaClient + " " + detaliiLivrare);

					String detaliiProdus = " ";
					if (Validators.correctString(bonItem.getDetalii())) {
						detaliiProdus = bonItem.getDetalii();
					}
                    
					file = file.replace("%%linieprodus4%%", detaliiProdus);

					// Only the first page shows quantity and name; later pages carry a
					// continuation marker with the 1-based page number.
					if (page == 0) {
						String q = bonItem.getQuantity();
						q = stripProductName(q);
						String p = bonItem.getProduct();
						p = stripProductName(p);
						if (Validators.correctString(q)) {
							p = q + " " + p;
						}
						file = file.replace("%%linieprodus1%%", p);
					} else {
						file = file.replaceAll("%%linieprodus1%%", "CONTINUARE - pag " + (page + 1) + " !!");
					}

					// Position of this main product among all main products, not the page number.
					String count = "" + i + " / " + mainProducts.size();
					file = file.replace("%%telefon%%", telefonClient + " : " + count);
					file = file.replace("%%total%%", "Pret=" + bonItem.getValoare() + " TOTAL=" + total);
					file = file.replace("%%idcomanda%%", nrBon);

					// 2 randuri
					file = file.replace("%%linieprodus3%%", embeddedLines.get(embeddedLinesPerPage * page));
					file = file.replace("%%linieprodus2%%", embeddedLines.get(embeddedLinesPerPage * page + 1));

					final Vector v = new Vector();
					v.add(file);

					// Each page prints on a new thread, so printBon returns without waiting, and
					// nothing here orders one page's thread against another's.
					new Thread() {
						@SuppressWarnings("rawtypes")
						public void run() {
							for (int i = 0; i < v.size(); i++) {
								String page = (String) v.elementAt(i);
								Vector v = new Vector();
								v.add(page);

								printText(v, false);

								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
								}
							}
						}
					}.start();
				} catch (IOException e) {
					// On a read failure the page is skipped, and the loop still moves on to the
					// next page.
					Logger.logException(this, e);
				}

				page++;
			}
			i++;
		}

		// Always returns an empty string; output goes only to the printer.
		return "";
	}

	@SuppressWarnings("rawtypes")
	private Vector<String> getEmbeddedProductLines(PrinterBonItem parentItem, int maxLength, int minimumLinesPerPage,
			String defaultString) {
		Vector<String> result = new Vector<String>();

		String currentLine = null;
		for (PrinterBonItem bonItem : parentItem.getEmbeddedProducts()) {
			String name = bonItem.getProduct().trim();

			if (currentLine == null) {
				currentLine = name;
				result.add(currentLine);
			} else {
				// The +1 counts the comma, and a name that would pass maxLength starts a new line.
				// Example with 19: "Cola,Fanta" plus "Apa" becomes "Cola,Fanta,Apa", since 10+1+3
				// is 14.
				if (currentLine.length() + 1 + name.length() > maxLength) {
					currentLine = name;
					result.add(currentLine);
				} else {
					currentLine += "," + name;
				}
			}
		}

		// Rounds the line count up to whole pages of minimumLinesPerPage, with at least one page.
		// An item with no folded products therefore gets minimumLinesPerPage copies of
		// defaultString.
		int pageCount = result.size() / minimumLinesPerPage;
		if (pageCount == 0) {
			pageCount = 1;
		} else {
			if (result.size() % minimumLinesPerPage != 0) {
				pageCount++;
			}
		}

		if (result.size() < minimumLinesPerPage * pageCount) {
			for (int i = result.size(); i < minimumLinesPerPage * pageCount; i++) {
				String line = defaultString;
				result.add(line);
			}
		}

		return result;
	}

	/**
	 * Removes every slash, pipe and backslash, then trims; a null name throws NullPointerException
	 * on trim.
	 */
	private String stripProductName(String name) {
		String s = name.trim();

		s = s.replaceAll("/", "");
		s = s.replaceAll("\\|", "");
		s = s.replaceAll("\\\\", "");

		s = s.trim();

		return s;
	}

	protected String getBonStopFontSelection() {
		return "";
	}

	public String getTotalStartFontSelection() {
		return "";
	}

	public String getTotalStopFontSelection() {
		return "";
	}
}
