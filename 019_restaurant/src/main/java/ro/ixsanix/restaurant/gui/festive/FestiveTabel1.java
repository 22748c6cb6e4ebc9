/*
 * Editable grid for one event: one row per ProductGroup, showing the group name, then one quantity
 * column per serving option in entries, then ten computed quantity, price and value columns.
 * Column positions depend on entries.size(), and buildColumns, isCellEditable, setValueAt and
 * cellText all use the same offsets. Editing a per-option quantity or the new price saves through
 * FestiveLogic, recalculates the group and redraws its row. The print button previews a landscape
 * PDF built with the same cellText.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.FestiveLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class FestiveTabel1 extends AbstractListPanel {

	/**
	 * Serving options whose count sets the dynamic columns. Each ProductGroup's lines are read by
	 * the same index, so they must hold at least this many LotEntry items in matching order.
	 */
	private Vector entries;
	private int eventId;

	public FestiveTabel1(Vector festiveCategories, int eventId) {
		entries = festiveCategories;
		this.eventId = eventId;
	}

	/**
	 * One name column plus ten fixed columns. Example: 3 options give 14 columns, namely 0 for the
	 * name, 1–3 for the options and 4–13 for the fixed columns.
	 */
	private int columnCount() {
		return 11 + entries.size();
	}
	
	public String[] buildColumns() {
		String[] arg0 = new String[columnCount()];
		arg0[0] = LangRoAll.produs;
		int i = 1;
		// The loop ends with i equal to size + 1, the first fixed column.
		while(i <= entries.size()) {
			arg0[i] = ((ServingOption)entries.elementAt(i-1)).getName();
			i++;
		}
		arg0[i] = "C Normata"; i++;
		arg0[i] = "C Normala"; i++;
		arg0[i] = "Pret inreg"; i++;
		arg0[i] = "Val inreg normata"; i++;
		arg0[i] = "Pret nou"; i++;
		arg0[i] = "Val pret nou normata"; i++;
		arg0[i] = "Dif val normata"; i++;
		arg0[i] = "Val pret inreg normala"; i++;
		arg0[i] = "Val pret nou normala"; i++;
		arg0[i] = "Diff val normala";
		return arg0;
	}

	public AbstractTM buildTableModel() {
		tm = new AbstractTM(
			buildColumns(),
			buildTypes(),
			new TmInterface() {
				public void setValueAt(Object arg0, int arg1, int arg2, Vector arg3) {
					// Parsing happens first, so non-numeric input throws before anything is saved,
					// even for column 0.
					float val = Float.parseFloat((String)arg0);
					ProductGroup e = (ProductGroup) arg3.elementAt(arg1);
					if (arg2 == 0) {
						return;
					}
					int size = entries.size();
					if (arg2 <= size) {
						LotEntry e1 = (LotEntry) e.getLines().elementAt(arg2 - 1);
						e1.setQuantity(val);
						FestiveLogic.getInstance().saveFestiveItem(
							e.getGroupId(),
							e1.getLotNumber(),
							eventId,
							val,
							e.getPriceNew());
					} else if (arg2 == size + 5){
						e.setPriceNew(val);
						FestiveLogic.getInstance().saveQuantity(eventId, e.getGroupId(), val);
					}
					// The derived columns come from recalculate, and the row event makes the table
					// redraw them.
					e.recalculate();
					tm.fireTableRowsUpdated(arg1, arg1);
				}
				// Allows exactly the two branches that setValueAt saves.
				public boolean isCellEditable(int arg0, int arg1) {
					if (arg1 == 0) {
						return false;
					}
					// the per-option quantity columns and the new price column are editable
					int size = entries.size();
					if (arg1 <= size) {
						return true;
					} else if (arg1 == size + 5){
						return true;
					}
					return false;
				}

				public Object getValueAt(int arg0, int arg1, Vector arg2) {
					ProductGroup e = (ProductGroup) arg2.elementAt(arg0);
					return cellText(e, arg1);
				}
			});
		return tm;		
	}

	/**
	 * Shared by the table and the printout. Quantities use three decimals and money uses two.
	 * Indexes past size + 10 give an empty string.
	 */
	final String cellText(ProductGroup e, int arg1) {
		if (arg1 == 0) {
			return e.getGroupName();
		}
		int size = entries.size();
		if (arg1 <= size) {
			return Utils.getString3Decimals(((LotEntry)e.getLines().elementAt(arg1 - 1)).getQuantity());
		} else if (arg1 == size + 1){
			return Utils.getString3Decimals(e.getTotalQuantity());
		} else if (arg1 == size + 2) {
			return Utils.getString3Decimals(e.getRoundedQuantity());
		} else if (arg1 == size + 3) {
			return Utils.getString2Decimals(e.getPriceRegistered());
		} else if (arg1 == size + 4) {
			return Utils.getString2Decimals(e.getValueRegistered());
		} else if (arg1 == size + 5) {
			return Utils.getString2Decimals(e.getPriceNew());
		} else if (arg1 == size + 6) {
			return Utils.getString2Decimals(e.getValueNew());
		} else if (arg1 == size + 7) {
			return Utils.getString2Decimals(e.getValueDifference());
		} else if (arg1 == size + 8) {
			return Utils.getString2Decimals(e.getValueRegRounded());
		} else if (arg1 == size + 9) {
			return Utils.getString2Decimals(e.getValueNewRounded());
		} else if (arg1 == size + 10) {
			return Utils.getString2Decimals(e.getValueDifRounded());
		}
		return "";
	}
	public JPanel getBottomPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.CENTER;
		cons.fill = GridBagConstraints.NONE;
		cons.weightx = 1;
		cons.gridheight = 1;
		cons.gridwidth = 1;
		cons.insets = new Insets(2, 2, 2, 2);
		cons.gridy = 0;
		cons.gridx = 0;
		cons.weightx = 0;
		JButton print = new JButton(LangRoAll.print);
		print.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					final Hashtable crit = new Hashtable();
					ReportInterface report = new ReportInterface() {
						public int getColumnCount() {
							// Headers are rebuilt on each call and match the table as long as
							// entries is unchanged.
							return buildColumns().length;
						}

						public int getColumnSize(int arg0) {
							return 1;
						}

						public String getColumnName(int arg0) {
							return buildColumns()[arg0];
						}

						public String getReportTitle() {
							return "Tabel 1 - Lista necesar";
						}

						public Hashtable getCriteria() {
							return crit;
						}

						public boolean isLandscape() {
							return true;
						}

						public String getCellContent(Object arg0, int arg1) {
							return cellText((ProductGroup)arg0, arg1);
						}

						public String getTotal(int arg0) {
							return "";
						}
						};
					// Prints the model's current rows, so the preview matches the screen, edits
					// included.
					String pdf = PrintLogic.getInstance().buildReportPdfText(tm.getData(), report);
					PrintLogic.getInstance().printPreview(pdf);
				}
			});
		panel.add(print, cons);
		return panel;
	}
	
	/**
	 * Loads the ProductGroup rows for this event.
	 */
	public Vector buildData() {
		return FestiveLogic.getInstance().getFestiveReports(eventId);
	}
	
	public Class[] buildTypes() {
		return Utils.getStringClass(columnCount());
	}

	@Override
	public void doStuff() {
		display(true);
	}
	
}
