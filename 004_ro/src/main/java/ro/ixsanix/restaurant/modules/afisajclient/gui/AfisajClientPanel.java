/*
 * Shows the current sales to the customer as a read-only table with large fonts, plus a bottom
 * panel with the paid, total and remaining amounts. A thread started in the constructor calls
 * refreshTable every two seconds. buildData fetches a fresh AfisajClientBean from RestLogic, fills
 * the three labels and returns the sales vector to the table. refreshTable then selects the last
 * row. The labels exist only once getBottomPanel has created them, so buildData skips them until
 * then.
 */
package ro.ixsanix.restaurant.modules.afisajclient.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.afisajclient.AfisajClientBean;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class AfisajClientPanel extends AbstractListPanel {

	public AfisajClientPanel() {
      super();
      // The loop never ends and calls refreshTable from this background thread; the first refresh
      // comes two seconds after construction.
      new Thread() {
         public void run() {
            while (true) {
               try {
                  Thread.sleep(2000);
               } catch (InterruptedException e) { }

               // refresh the table
               refreshTable();
            }
         }
      }.start();
   }

	public String[] buildColumns() {
      String[] res = new String[] {LangRoAll.produs,LangRoAll.cantitate,LangRoAll.valoare};
      return res;
   }

   private JLabel totalLabel;
   private JLabel platiLabel;
   private JLabel restLabel;
	/**
	 * Each call queries RestLogic anew, so the table and labels show what getAfisajClientInfos
	 * returns at that moment, with total and rest formatted to two decimals.
	 */
	public Vector buildData() {
		AfisajClientBean acb = RestLogic.getInstance().getAfisajClientInfos();
		// Checking totalLabel alone covers all three labels, since getBottomPanel assigns
		// platiLabel, totalLabel and restLabel in the same call.
		if (totalLabel != null) {
			totalLabel.setText(Utils.getString2Decimals(acb.getTotal()));
			platiLabel.setText(acb.getPlatiString());
			restLabel.setText(Utils.getString2Decimals(acb.getRestdeplata()));
		}
		return acb.getSales();
	}

   /**
    * Font size for table elements
    */
   private int tableFontSize = 30;
   /**
    * Font size for total elements
    */
   private int totalFontSize = 40;

   public AbstractTM buildTableModel() {
   	// The model is kept in the inherited tm field as well as returned; cells are never editable
   	// and setValueAt ignores its input, so the table only reflects buildData.
   	tm = new AbstractTM(buildColumns(),
   			buildTypes(),
   			new TmInterface() {
	   			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
               if (data == null) {
                  return null;
               }
	   				Sale o = (Sale) data.elementAt(rowIndex);
	   				switch (columnIndex) {
                  case 0: {
                     String s = o.getProductName();
                     String mp = o.getModPreparare();
                     // The preparation mode is appended in parentheses when it passes the check,
                     // e.g. product Pizza with mode picant shows as Pizza (picant).
                     if (Validators.correctString(mp)) {
                        s += " (" + mp + ")";
                     }
                     return s;
                  }
	   				case 1: return o.getQuantity();
	   				case 2: return Utils.getString2Decimals(o.getTotal());
	   				default: return null;
	   				}
	   			}

				public boolean isCellEditable(int rowIndex, int columnIndex) {
					return false;
				}

				public void setValueAt(Object aValue, int rowIndex,
						int columnIndex, Vector data) {
				}
			});
		return tm;
	}



	public Class[] buildTypes() {
		// One String type per header from buildColumns, three in all.
		return Utils.getStringClass(buildColumns().length);
	}

	/**
	 * Builds two rows: Platit with the payments text spanning four cells at table font size, then
	 * Total and its value on the left and Rest with its value on the right, in red at the larger
	 * total font.
	 */
	public JPanel getBottomPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.weighty = 1.0;
		c.gridheight=1;
		c.gridwidth=1;
		c.insets = new Insets(2,2,2,2);

		c.gridy = 0;
		c.weightx = 0.0;
		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		JLabel l2 = new JLabel("Platit ");
		l2.setFont(new Font(null,Font.PLAIN,tableFontSize));
		result.add(l2, c);

		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 4;
		platiLabel = new JLabel("");
		platiLabel.setFont(new Font(null,Font.PLAIN,tableFontSize));
		result.add(platiLabel,c);

		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		JLabel l1 = new JLabel(LangRoAll.total);
		l1.setFont(new Font(null,Font.PLAIN,totalFontSize));
		l1.setForeground(Color.RED);
		result.add(l1, c);

		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		totalLabel = new JLabel("");
		totalLabel.setFont(new Font(null,Font.PLAIN,totalFontSize));
		totalLabel.setForeground(Color.RED);
		result.add(totalLabel,c);

		c.gridx++;
      // This empty label takes the spare width through weightx 1.0 and horizontal fill, pushing
      // Rest and its value to the right edge.
      c.weightx = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      result.add(new JLabel(""),c);

		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.gridx++;
		c.anchor = GridBagConstraints.EAST;
		JLabel l3 = new JLabel("Rest ");
		l3.setFont(new Font(null,Font.PLAIN,totalFontSize));
		l3.setForeground(Color.RED);
		result.add(l3, c);

		c.gridx++;
		c.anchor = GridBagConstraints.EAST;
		restLabel = new JLabel("");
		restLabel.setFont(new Font(null,Font.PLAIN,totalFontSize));
		restLabel.setForeground(Color.RED);
		result.add(restLabel,c);


		result.setBorder(new TitledBorder(LangRoAll.total));
		return result;
	}

	public void doStuff() {
		display();
		// Row height is set to the same number, 30, as the table font size.
		table.setRowHeight(tableFontSize);
		table.setFont(new Font(null,Font.PLAIN,tableFontSize));
	}


	public void refreshTable() {
		super.refreshTable();
		// Moves the selection to the last row after each refresh; with an empty table the row
		// index passed is -1.
		table.changeSelection(table.getRowCount()-1, 0, false, false);
	}
}
