/*
 * Checks receipt text before it is sent to the register, in two independent ways. correctBon
 * compares every line against the regular expressions below and, when any line fails, shows an
 * HTML error dialog and returns false. checkForErrors instead reads the data fields of S, C and T
 * lines and collects typed problems per line number, plus receipt-wide ones in a caller-supplied
 * vector. createFprintLikeOutput then turns that map and vector into the text answer, so the two
 * calls must receive the same receipt text for the line numbers to match.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ro.ixsanix.ecr.EcrType;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class BonValidator {

	/**
	 * ERROR rejects the receipt; WARNING is only reported.
	 */
	public enum ERROR_FUNCTION {
		ERROR, WARNING
	}

	/**
	 * toString gives the description text, which appendErrors writes after the ERROR or WARNING
	 * prefix.
	 */
	public enum ERROR_TYPE {
		LINIE_INCOMPLETA("Linie incompleta: lipsesc campuri"),
		PRET_INVALID("Pret invalid"),
		PRET_NEGATIV("Pret negativ nepermis de acest model de casa de marcat"),
		PRET_PREA_MULTE_ZECIMALE("Pretul are prea multe zecimale"),
		CANTITATE_INVALIDA("Cantitate invalida"),
		CANTITATE_PREA_MULTE_ZECIMALE("Cantitatea are prea multe zecimale"),
		GRUPA_TVA_INVALIDA("Grupa TVA invalida pentru acest model de casa de marcat"),
		VALOARE_INVALIDA("Valoare invalida"),
		TIP_PLATA_INVALID("Tip plata invalid"),
		BON_FARA_PRODUSE("Bonul nu contine produse");

		private final String descriere;

		ERROR_TYPE(String descriere) {
			this.descriere = descriere;
		}

		@Override
		public String toString() {
			return descriere;
		}
	}

	/**
	 * Native (Fprint) files carry the data of S, C and T lines from this column on, fields
	 * separated by ';'.
	 */
	private static final int START_OF_DATA = 16;
	
	/**
	 * A sale line is "S," plus optional digits and a comma, then name; unit; quantity; price; and
	 * three digit-only fields, each ending in ';'. For example "S,1,Paine;buc;2;3.50;1;;;"
	 * matches. Quantity and price allow up to 10 integer digits and a '.' fraction, so a minus
	 * sign or a decimal comma makes the line fail.
	 */
	private final static Pattern productLinePattern= Pattern.compile(
			"S,[0-9]*," + 
			"[^;]*;" +//name
			"[^;]*;" +//um
			"[0-9]{1,10}[.]?[0-9]*;" +//quantity
			"[0-9]{1,10}[.]?[0-9]*;" +//price
			"[0-9]*;" +//vat class
			"[0-9]*;" +//discount type
			"[0-9]*;" +//discount percent
			".*", Pattern.CASE_INSENSITIVE);
	
	private final static Pattern totalLinePattern = Pattern.compile(
			"T,[0-9]*," +
			"[^;]*;" +//total
			".*", Pattern.CASE_INSENSITIVE);
	
	private final static Pattern paymentLinePattern = Pattern.compile(
			"P,[0-9]*," +
			"[^;]*;" +//amount
			"[^;]*;" +//pay type
			".*", Pattern.CASE_INSENSITIVE);
	
	private final static Pattern zLinePattern = Pattern.compile(
			"Z.*", Pattern.CASE_INSENSITIVE);
	
	/**
	 * The field after the invoice number must be exactly 0 or 1.
	 */
	private final static Pattern invoiceLinePattern = Pattern.compile(
			"I,[0-9]*," +
			"[^;]*;"  +//NR Factura
			"[0-1];" +//Cui type
			".*", Pattern.CASE_INSENSITIVE);
	
	private final static Pattern correctionLinePattern = Pattern.compile(
			"C,[0-9]*," +
			"[^;]*;"  +//NR Factura
			"[0-1];" +//Cui type
			"[0-9]{1,10}[.]?[0-9]*;" +//total
			".*", Pattern.CASE_INSENSITIVE);
	
	/**
	 * Header and footer lines are accepted with any content after the letter; CASE_INSENSITIVE
	 * also lets lowercase line letters pass every pattern here.
	 */
	private final static Pattern headerLinePattern = Pattern.compile(
			"H.*" , Pattern.CASE_INSENSITIVE);
	
	private final static Pattern footerLinePattern = Pattern.compile(
			"F.*" , Pattern.CASE_INSENSITIVE);
	
	/**
	 * The order only affects speed, because matchesAnyPattern returns true as soon as any pattern
	 * fits.
	 */
	private final static Pattern[] patterns = {productLinePattern, totalLinePattern,
		correctionLinePattern, paymentLinePattern, zLinePattern, invoiceLinePattern, 
		headerLinePattern, footerLinePattern}; 
	
	/**
	 * Every element must be a String, or the cast throws ClassCastException. Bad lines are shown
	 * in red among all lines, and an empty collection returns true without a dialog.
	 */
	public static boolean correctBon(Collection lines) {
		StringBuilder descriere = new StringBuilder();
		boolean areErrors = false;
		for (Iterator iterator  = lines.iterator(); iterator.hasNext(); ) {
			String line = (String) iterator.next();
			if (!matchesAnyPattern(line)) {
				areErrors = true;
				descriere.append("<br><font color=red>").append(line).append("</font>");
			} else 
				descriere.append("<br>").append(line);
		}
		
		if (areErrors) {
			descriere.insert(0, "<html>Formatul bonului este incorrect:");
			descriere.append("<br><br><font size=4>Bonul este ignorat.</font></html>");
			DialogUtils.errorDialog(GuiUtils.currentFrame, descriere.toString(), LangRoAll.eroare);
			return false;
		}
		
		return true;
	}

	private static boolean matchesAnyPattern(String line) {
		for (int i = 0 ;  i < patterns.length; i++) {
			Pattern pattern = patterns[i];
			// matches() needs the whole line to fit the pattern, which is why each pattern ends in
			// ".*".
			Matcher matcher = pattern.matcher(line);
			if (matcher.matches())
				return true;
		}
		
		return false;
	}

	/**
	 * Checks each line of a native receipt against what the register model accepts. The result
	 * maps the line number (from 1) to the problems found on it; problems of the whole receipt go
	 * into generalErrors. With canCorrect, too many decimals are only a warning (the driver rounds
	 * them), otherwise they reject the receipt. The third argument is not read (callers pass null).
	 */
	public Map<Integer, Vector<Map<ERROR_FUNCTION, ERROR_TYPE>>> checkForErrors(String items, EcrType ecrType, Object unused, boolean canCorrect,
			int maxPriceDecimals, int maxQuantityDecimals, Vector<Map<ERROR_FUNCTION, ERROR_TYPE>> generalErrors) {
		Map<Integer, Vector<Map<ERROR_FUNCTION, ERROR_TYPE>>> result = new TreeMap<Integer, Vector<Map<ERROR_FUNCTION, ERROR_TYPE>>>();
		// A null text gives an empty map and leaves generalErrors untouched.
		if (items == null) {
			return result;
		}
		ERROR_FUNCTION decimalsFunction = canCorrect ? ERROR_FUNCTION.WARNING : ERROR_FUNCTION.ERROR;
		// "\r\n" is tried first, so a Windows line break counts as one break, not two.
		// createFprintLikeOutput splits with the same expression, which keeps the line numbers
		// used as keys aligned.
		String[] lines = items.split("\\r\\n|\\r|\\n");
		boolean hasSale = false;
		boolean hasTotal = false;
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			Vector<Map<ERROR_FUNCTION, ERROR_TYPE>> lineErrors = new Vector<Map<ERROR_FUNCTION, ERROR_TYPE>>();
			// Unlike the patterns, startsWith is case-sensitive. Lines of other kinds (P, Z, H, F,
			// I) are not examined and never get an entry.
			boolean sale = line.startsWith("S");
			boolean discount = line.startsWith("C");
			boolean total = line.startsWith("T");
			if (sale || discount || total) {
				// A line of 16 characters or fewer has nothing past the data column, so it is
				// reported incomplete without parsing.
				if (line.length() <= START_OF_DATA) {
					addError(lineErrors, ERROR_FUNCTION.ERROR, ERROR_TYPE.LINIE_INCOMPLETA);
				} else {
					// The -1 limit keeps trailing empty fields: "a;b;" gives three tokens, not
					// two. This matters for the token-count checks.
					String[] tokens = line.substring(START_OF_DATA).split(";", -1);
					if (sale) {
						hasSale = true;
						checkSale(tokens, ecrType, decimalsFunction, maxPriceDecimals, maxQuantityDecimals, lineErrors);
					} else if (discount) {
						if (tokens.length < 2) {
							addError(lineErrors, ERROR_FUNCTION.ERROR, ERROR_TYPE.LINIE_INCOMPLETA);
						} else if (parse(tokens[1]) == null) {
							addError(lineErrors, ERROR_FUNCTION.ERROR, ERROR_TYPE.VALOARE_INVALIDA);
						}
					} else {
						hasTotal = true;
						// Underscores are dropped before the digit check, so "__1" passes as "1",
						// while an empty field fails.
						String type = tokens[0].replace("_", "").trim();
						if (!type.matches("[0-9]+")) {
							addError(lineErrors, ERROR_FUNCTION.ERROR, ERROR_TYPE.TIP_PLATA_INVALID);
						}
					}
				}
			}
			if (lineErrors.size() > 0) {
				// Only lines with at least one problem get an entry, and the key counts from 1.
				result.put(Integer.valueOf(i + 1), lineErrors);
			}
		}
		// A receipt with a total but no sale is rejected as a whole. A receipt with neither gets
		// no general error, and none is recorded when the caller passes no vector.
		if (hasTotal && !hasSale && generalErrors != null) {
			addError(generalErrors, ERROR_FUNCTION.ERROR, ERROR_TYPE.BON_FARA_PRODUSE);
		}
		return result;
	}

	/**
	 * Sale fields by position: 0 product, 1 price, 2 quantity, 5 VAT group.
	 */
	private static void checkSale(String[] tokens, EcrType ecrType, ERROR_FUNCTION decimalsFunction, int maxPriceDecimals, int maxQuantityDecimals,
			Vector<Map<ERROR_FUNCTION, ERROR_TYPE>> lineErrors) {
		// Six tokens are needed to reach the VAT group at index 5; when there are fewer, no other
		// field is checked.
		if (tokens.length < 6) {
			addError(lineErrors, ERROR_FUNCTION.ERROR, ERROR_TYPE.LINIE_INCOMPLETA);
			return;
		}
		Double price = parse(tokens[1]);
		if (price == null) {
			addError(lineErrors, ERROR_FUNCTION.ERROR, ERROR_TYPE.PRET_INVALID);
		} else {
			// The negative-price check applies only when a model is given; with a null ecrType,
			// negative prices and any group above 1 are let through.
			if (price.doubleValue() < 0 && ecrType != null && !ecrType.isAllowNegativePrice()) {
				addError(lineErrors, ERROR_FUNCTION.ERROR, ERROR_TYPE.PRET_NEGATIV);
			}
			// Decimals are counted on the text, not the number: "3.505" gives 3, which exceeds a
			// limit of 2 and is reported as a warning or an error, depending on canCorrect.
			if (decimals(tokens[1]) > maxPriceDecimals) {
				addError(lineErrors, decimalsFunction, ERROR_TYPE.PRET_PREA_MULTE_ZECIMALE);
			}
		}
		Double qty = parse(tokens[2]);
		// Zero and negative quantities are invalid, and the decimal count is checked only for a
		// quantity that parsed and is positive.
		if (qty == null || qty.doubleValue() <= 0) {
			addError(lineErrors, ERROR_FUNCTION.ERROR, ERROR_TYPE.CANTITATE_INVALIDA);
		} else if (decimals(tokens[2]) > maxQuantityDecimals) {
			addError(lineErrors, decimalsFunction, ERROR_TYPE.CANTITATE_PREA_MULTE_ZECIMALE);
		}
		String tva = tokens[5].trim();
		if (!tva.matches("[0-9]+")) {
			addError(lineErrors, ERROR_FUNCTION.ERROR, ERROR_TYPE.GRUPA_TVA_INVALIDA);
		} else {
			int group = Integer.parseInt(tva);
			// Groups run from 1 up to the model's department count: with 5 departments, "0" and
			// "6" are rejected and "5" passes.
			if (group < 1 || (ecrType != null && group > ecrType.getMaxDepartments())) {
				addError(lineErrors, ERROR_FUNCTION.ERROR, ERROR_TYPE.GRUPA_TVA_INVALIDA);
			}
		}
	}

	private static void addError(Vector<Map<ERROR_FUNCTION, ERROR_TYPE>> errors, ERROR_FUNCTION function, ERROR_TYPE type) {
		// Each problem gets its own one-entry map, so the Vector keeps the order in which problems
		// were found and keeps repeats.
		Map<ERROR_FUNCTION, ERROR_TYPE> map = new Hashtable<ERROR_FUNCTION, ERROR_TYPE>();
		map.put(function, type);
		errors.add(map);
	}

	private static Double parse(String s) {
		if (s == null) {
			return null;
		}
		try {
			// A decimal comma is accepted: " 3,50 " parses to 3.5, and text that Double rejects
			// gives null.
			return Double.valueOf(s.trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static int decimals(String s) {
		String t = s.trim().replace(',', '.');
		int dot = t.indexOf('.');
		// Counts the characters after the first dot or comma: "12,345" gives 3, "5" gives 0 and
		// "5." gives 0.
		return dot < 0 ? 0 : t.length() - dot - 1;
	}

	/**
	 * Answer text for the program that wrote the receipt: the register serial, then every line of
	 * the receipt followed by its problems, then the problems of the whole receipt and a last line
	 * OK, or ERROR when any problem rejects the receipt.
	 */
	public static String createFprintLikeOutput(Map<Integer, Vector<Map<ERROR_FUNCTION, ERROR_TYPE>>> errors, String initialText, String serieFiscala,
			Vector<Map<ERROR_FUNCTION, ERROR_TYPE>> generalErrors) {
		StringBuilder out = new StringBuilder();
		boolean rejected = false;
		// A null serial still writes the "SERIE=" line, with nothing after it.
		out.append("SERIE=").append(serieFiscala == null ? "" : serieFiscala).append("\r\n");
		String[] lines = initialText == null ? new String[0] : initialText.split("\\r\\n|\\r|\\n");
		for (int i = 0; i < lines.length; i++) {
			out.append(i + 1).append(": ").append(lines[i]).append("\r\n");
			Vector<Map<ERROR_FUNCTION, ERROR_TYPE>> lineErrors = errors == null ? null : errors.get(Integer.valueOf(i + 1));
			if (lineErrors != null) {
				// appendErrors is called before the OR, so problems are written even after an
				// earlier line has already set rejected.
				rejected = appendErrors(out, lineErrors, "   ") || rejected;
			}
		}
		if (generalErrors != null) {
			rejected = appendErrors(out, generalErrors, "") || rejected;
		}
		// Only ERROR entries turn the last line into ERROR; a receipt with warnings alone still
		// ends with OK.
		out.append(rejected ? "ERROR" : "OK").append("\r\n");
		return out.toString();
	}

	/**
	 * Writes one "indent FUNCTION: description" line per entry and returns true when any entry is
	 * an ERROR.
	 */
	private static boolean appendErrors(StringBuilder out, Vector<Map<ERROR_FUNCTION, ERROR_TYPE>> list, String indent) {
		boolean rejected = false;
		for (Map<ERROR_FUNCTION, ERROR_TYPE> map : list) {
			for (ERROR_FUNCTION function : map.keySet()) {
				out.append(indent).append(function.name()).append(": ").append(map.get(function).toString()).append("\r\n");
				rejected = rejected || function == ERROR_FUNCTION.ERROR;
			}
		}
		return rejected;
	}
}
