/*
 * Static helpers that fill Swing combo boxes from collections, optionally starting with a leading
 * entry that is "All" unless a caller passes another label. They also test whether an entry other
 * than "All" is selected, and render a vector of HtmlComboReady items as an HTML select element.
 * Every fill path selects index 0 whenever the combo ends up non-empty, so a combo with a leading
 * entry starts on it.
 */
package ro.ixsanix.utils.gui;

import java.util.Collection;
import java.util.Vector;

import javax.swing.JComboBox;

import ro.ixsanix.utils.HtmlComboReady;
import ro.ixsanix.utils.gui.xcombo.XComboBox;

public class ComboUtils {

	public static JComboBox buildComboWithAll(Collection items) {
		return fillCombo(new JComboBox(), items, true, "All");
	}

	public static JComboBox buildCombo(Collection items) {
		return fillCombo(new JComboBox(), items, false, "All");
	}

	/**
	 * lang is the text of the leading entry, added only when all is true; items is iterated
	 * directly, so it must not be null.
	 */
	private static JComboBox fillCombo(JComboBox combo, Collection items, boolean all, String lang) {

		if (all)
			combo.addItem(lang);
		for (Object item : items)
			combo.addItem(item);

		if (combo.getItemCount() > 0)
			combo.setSelectedIndex(0);
		return combo;
	}

	/**
	 * Clears the combo first so repeated refreshes do not pile up entries.
	 */
	public static JComboBox replaceItemsForCombo(JComboBox combo, Collection items, boolean all) {
		combo.removeAllItems();
		return fillCombo(combo, items, all, "All");
	}

	public static JComboBox replaceItemsForCombo(JComboBox combo, Collection items, boolean all, String lang) {
		combo.removeAllItems();
		return fillCombo(combo, items, all, lang);
	}

	/**
	 * The two overloads without a boolean always add the leading entry.
	 */
	public static JComboBox replaceItemsForCombo(JComboBox jComboBox, Collection jobsThisContractor, String lang) {
		return replaceItemsForCombo(jComboBox, jobsThisContractor, true, lang);
	}

	public static JComboBox replaceItemsForCombo(JComboBox jComboBox, Collection jobsThisContractor) {
		return replaceItemsForCombo(jComboBox, jobsThisContractor, true);
	}

	/**
	 * Compares the selection with the literal "All", not with any custom label passed to the fill
	 * methods, so a combo whose leading entry has another label returns true while that entry is
	 * selected.
	 */
	public static boolean anythingButAllSelected(JComboBox contractorCombo) {
		int index = contractorCombo.getSelectedIndex();

		if (index != -1) {
			Object aContractor = contractorCombo.getSelectedItem();

			if (aContractor.equals("All"))
				return false;
			else
				return true;
		}
		return false;
	}

	public static boolean anythingButAllSelected(XComboBox contractorCombo) {
		int index = contractorCombo.getSelectedIndex();

		if (index != -1) {
			Object aContractor = contractorCombo.getSelectedItem();

			if (aContractor.equals("All"))
				return false;
			else
				return true;
		}
		return false;
	}

	/**
	 * Each option's value is the item's getId and its text is toString; the item equal to
	 * selectedItem gets the selected attribute. Every element must be an HtmlComboReady or the
	 * cast throws ClassCastException. A null extra adds nothing to the opening tag.
	 */
	public static String getStringForHtmlCombo(Vector items, Object selectedItem, String name, String extra) {
		String comboHtml = "<select name=\"" + name + "\"" + (extra != null ? extra : "") + ">";

		HtmlComboReady item;
		for (int i = 0; i < items.size(); i++) {
			item = (HtmlComboReady) items.elementAt(i);

			comboHtml += "<option value=\"" + item.getId() + "\" " + (item.equals(selectedItem) ? "selected" : "") + ">"
					+ item.toString() + "</option>";
			comboHtml += '\n';
		}
		comboHtml += "</select>";
		return comboHtml;
	}

}
