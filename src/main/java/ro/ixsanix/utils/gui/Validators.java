/*
 * Static checks that return whether a string is non-blank and parses as a given kind of value.
 * Most build on correctString, which rejects null and whitespace-only input. The number checks
 * hand parsing to Utils or BigInteger and treat a NumberFormatException as failure.
 * correctFloatTextField also selects the bad text and returns focus to the field so the user can
 * retype it.
 */
package ro.ixsanix.utils.gui;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.JTextField;

import ro.ixsanix.utils.Utils;

public class Validators
{
	public static boolean correctFloatTextField(JTextField text)
	{
		if (correctDouble(text.getText())) {
			return true;
		}
		text.selectAll();
		text.requestFocus();
		return false;
	}

	/**
	 * Accepts any non-blank string that BigInteger parses, such as "00123"; a leading sign, as in
	 * "-12", also passes.
	 */
	public static boolean correctCodBare(String toCheck)
	{
		if (toCheck == null || toCheck.trim().equals("")) {
			return false;
		}
		try {
			new BigInteger(toCheck);
		}
		catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	public static boolean correctString(String toCheck)
	{
		if (toCheck == null || toCheck.trim().equals("")) {
			return false;
		}
		return true;
	}

	public static boolean correctBoolean(String toCheck)
	{
		if (correctString(toCheck)) {
			// Only these four exact spellings pass; "TRUE" or " true" fail because equals is case-
			// and space-sensitive.
			if (toCheck.equals("true") || toCheck.equals("false") || toCheck.equals("1")
					|| toCheck.equals("0")) {
				return true;
			}
		}
		return false;
	}

	public static boolean correctDate(String toCheck, SimpleDateFormat format)
	{
		if (!correctString(toCheck)) {
			return false;
		}
		try {
			format.parse(toCheck);
		}
		catch (ParseException e) {
			return false;
		}
		return true;
	}

	public static boolean correctDouble(String toCheck)
	{
		if (correctString(toCheck)) {
			try {
				Utils.parseDouble(toCheck);
			}
			catch (NumberFormatException e) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Same check as correctDouble: the number is read as a double and used as a float by callers.
	 */
	public static boolean correctFloat(String toCheck)
	{
		return correctDouble(toCheck);
	}

	public static boolean correctInteger(String toCheck)
	{
		if (correctString(toCheck)) {
			try {
				Utils.parseInt(toCheck);
			}
			catch (NumberFormatException e) {
				return false;
			}
			return true;
		}
		return false;
	}

	public static boolean correctBigInteger(String toCheck)
	{
		if (correctString(toCheck)) {
			try {
				new BigInteger(toCheck);
			}
			catch (NumberFormatException e) {
				return false;
			}
			return true;
		}
		return false;
	}

	public static boolean correctOnlyDigits(String toCheck)
	{
		// Needs at least three characters, all digits: "123" passes, while "12" and "12a" fail.
		if (correctString(toCheck) && toCheck.matches("[0-9]+") && toCheck.length() > 2) {
			return true;
		}
		return false;
	}

}
