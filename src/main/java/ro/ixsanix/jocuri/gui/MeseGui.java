/*
 * Lays out one MasaEntry panel per game table in a grid, starting a new row after a configured
 * number of tables. A table counts as running when its start is not -1. For each running table,
 * the entry's start is called with the stored start, duration and stop, and the entry is passed to
 * JocuriLogic.recoverTable.
 */
package ro.ixsanix.jocuri.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.border.TitledBorder;

import ro.ixsanix.jocuri.JocuriLogic;
import ro.ixsanix.jocuri.MasaJocuri;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.config.Config;

public class MeseGui extends ReflectedJPanel {
	
	private JocuriLogic logic;
	
	public MeseGui() {
		logic = JocuriLogic.getInstance();
	}

	public void display(Vector mese, int tables_per_line) {
		setLayout(new GridBagLayout());
        GridBagConstraints grid = new GridBagConstraints();
        grid.fill = GridBagConstraints.BOTH;
        grid.anchor = GridBagConstraints.CENTER;
        grid.insets = new Insets(2,2,2,2);
        grid.weightx = 1.0;
        grid.weighty = 1.0;
        grid.gridx = 0;
        grid.gridy = 0;
        int tableCount = 1;
        for (Iterator it = mese.iterator(); it.hasNext(); ) {
        	MasaJocuri mj = (MasaJocuri) it.next();
        	MasaEntry me = new MasaEntry(mj);
        	if (mj.getStart() != -1) {
        		me.start(mj.getStart(), mj.getDurata(), mj.getStop());
        		logic.recoverTable(mj.getId(), me);
        	}
        	me.setBorder(new TitledBorder(mj.getLabel()));
        	add(me, grid);
        	grid.gridx++;
        	// With tables_per_line 3, tables 1 to 3 fill gridx 0 to 2, and after the third the
        	// grid moves to gridy 1, gridx 0; a value of 0 makes the modulo throw
        	// ArithmeticException.
        	if (tableCount % tables_per_line == 0) {
        		grid.gridy++;
        		grid.gridx = 0;
        	}
        	tableCount++;
        }
	}

	public void doStuff() {
		int tables_per_line = Config.getInstance().getInt("jocuriMesePerLine");
		display(logic.getMese(), tables_per_line);
	}
}
