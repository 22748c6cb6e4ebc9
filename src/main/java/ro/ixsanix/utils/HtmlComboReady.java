package ro.ixsanix.utils;

/**
 * Element care poate fi pus intr-un select HTML (ComboUtils.getStringForHtmlCombo): id-ul este
 * valoarea optiunii, toString() textul ei.
 */
public interface HtmlComboReady {

	public int getId();
}
