/*
 * Lays out a dialog with a PersFizicaAddEditPanel spanning two MigLayout columns, then save and
 * cancel buttons on the row below; no listeners are attached here.
 */
package ro.ixsanix.clienti.gui;

import javax.swing.JButton;
import javax.swing.JDialog;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.utils.multilang.LangRoAll;

public class PersFizicaAddEditShortDialog extends JDialog {

	public PersFizicaAddEditShortDialog() {
		setLayout(new MigLayout());

		JButton ok = new JButton(LangRoAll.salveaza);
		JButton renunta = new JButton(LangRoAll.renunta);

		add(new PersFizicaAddEditPanel(), "span 2, wrap, growx,growy");
		add(ok);
		add(renunta);

	}

}
