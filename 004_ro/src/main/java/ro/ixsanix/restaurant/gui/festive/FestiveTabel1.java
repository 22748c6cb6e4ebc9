/*
 * Shows, edits and prints the product table for one event. It has a product column, one quantity
 * column per serving type, then ten computed columns of normed and normal quantities and of values
 * at the recorded and the new price. The serving list passed to the constructor fixes the column
 * layout, and buildColumns, buildTypes, the model and getValueAtRow all index columns from its
 * size. An edit to a serving quantity or to the new price is saved through FestiveLogic at once.
 * The entry then recomputes its derived values and only that row is repainted.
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

/**
 * Table 1 of an event: product quantities per serving, with recorded and new prices
 */

public class FestiveTabel1 extends AbstractListPanel {

	/**
	 * Serving types in column order. Each entry's item list must follow the same order and be at
	 * least as long, because column k reads item k-1.
	 */
	private Vector servire;
	
	private int idEvent;
	
	public FestiveTabel1(Vector servire, int idEvent) {
		this.servire = servire;
		this.idEvent = idEvent;
	}

	private int getNoOfColumns() {
		// One product column, one column per serving and ten fixed columns. With 3 servings that
		// gives 14 columns, indexes 0 to 13.
		return servire.size() + 11;
	}
	/**
	 * @see ro.ixsanix.utils.gui.table.AbstractListPanel#buildColumns()
	 */
	@Override
	public String[] buildColumns() {
		int size = getNoOfColumns();
		String[] result = new String[size];
		int i=0;
		result[i] = LangRoAll.produs;
		
		// After the loop, i equals servire.size() + 1, the first fixed column, and the ten fixed
		// labels fill the array exactly. With 3 servings, Pret nou lands at index 8, which is
		// feluri + 5.
		for (i=1; i <= servire.size(); i++) {
			Servire o = (Servire)servire.elementAt(i-1);
			result[i] = o.getLabel();
		}
		
		result[i] = "C Normata";
		i++;
		
		result[i] = "C Normala";
		i++;
		
		result[i] = "Pret inreg";
		i++;
		
		result[i] = "Val inreg normata";
		i++;
		
		result[i] = "Pret nou";
		i++;
		
		result[i] = "Val pret nou normata";
		i++;
		
		result[i] = "Dif val normata";
		i++;
		
		result[i] = "Val pret inreg normala";
		i++;
		
		result[i] = "Val pret nou normala";
		i++;
		
		result[i] = "Diff val normala";

		return result;
	}

	/**
	 * @see ro.ixsanix.utils.gui.table.AbstractListPanel#buildTableModel()
	 */
	@Override
	public AbstractTM buildTableModel() {
		tm = new AbstractTM(buildColumns(), buildTypes(),
				new TmInterface() {

					@Override
					public void setValueAt(Object aValue, int rowIndex,
							int columnIndex, Vector data) {
						// The value is parsed before the column check, so the edited cell must
						// hold text that Utils.parseDouble accepts.
						double value = Utils.parseDouble((String)aValue);
						
						FestiveTabel1Entry fe = (FestiveTabel1Entry) data.elementAt(rowIndex);
						
						if (columnIndex == 0) {
							return;
						}
						
						
						int feluri = servire.size();
						
						// A quantity edit updates the in-memory bean, then saves it together with
						// the entry's current new price. A new-price edit at feluri + 5 is saved
						// through updatePret. Other columns change nothing before the recompute.
						if (columnIndex <= feluri) {
							//in lista servirilor
							Vector beans = fe.getItems();
							FestiveTabel1Bean bean = (FestiveTabel1Bean) beans.elementAt(columnIndex - 1);
							bean.setCantitate(value);
							
							FestiveLogic.getInstance().updateTabel1(fe.getIdProdus(), bean.getIdServire(), idEvent, value, fe.getPretNou());
						} else if (columnIndex == feluri + 5) {
							//pret nou
							fe.setPretNou(value);
							
							FestiveLogic.getInstance().updatePret(idEvent, fe.getIdProdus(), value);
						}
						
						// The derived columns depend on the quantities and prices, so the entry is
						// recomputed and only its own row is repainted.
						fe.compute();
						
						FestiveTabel1.this.tm.fireTableRowsUpdated(rowIndex, rowIndex);
					}

					@Override
					public boolean isCellEditable(int rowIndex, int columnIndex) {
						// The editable cells are exactly the ones setValueAt handles: the serving
						// quantity columns and the new-price column.
						if (columnIndex == 0) {
							return false;
						}

						int feluri = servire.size();
						
						if (columnIndex <= feluri) {
							//in lista servirilor
							return true;
						} else if (columnIndex == feluri + 5) {
							//pret nou
							return true;
						}
						
						return false;
					}

					@Override
					public Object getValueAt(int rowIndex, int columnIndex,
							Vector data) {

						FestiveTabel1Entry fe = (FestiveTabel1Entry) data
								.elementAt(rowIndex);

						return getValueAtRow(fe, columnIndex);
					}

				});

		return tm;
	}

	/**
	 * Shared by the table and the printout. Quantities use three decimals and prices and values
	 * use two. An index past the last column yields an empty string.
	 */
	private String getValueAtRow(FestiveTabel1Entry fe, int columnIndex) {
		if (columnIndex == 0) {
			return fe.getProdus();
		}
		
		int feluri = servire.size();
		
		if (columnIndex <= feluri) {
			//in lista servirilor
			Vector beans = fe.getItems();
			FestiveTabel1Bean bean = (FestiveTabel1Bean) beans.elementAt(columnIndex - 1);
			return Utils.getString3Decimals(bean.getCantitate());
		} else if (columnIndex == feluri + 1){
			//CN
			return Utils.getString3Decimals(fe.getCantNormata());
		} else if (columnIndex == feluri + 2){
			//CN
			return Utils.getString3Decimals(fe.getCantNormala());
		} else if (columnIndex == feluri + 3){
			//pret inreg
			return Utils.getString2Decimals(fe.getPretInreg());
		} else if (columnIndex == feluri + 4){
			//val inreg
			return Utils.getString2Decimals(fe.getValInregNormata());
		} else if (columnIndex == feluri + 5){
			//pret nou
			return Utils.getString2Decimals(fe.getPretNou());
		} else if (columnIndex == feluri + 6){
			//val nou
			return Utils.getString2Decimals(fe.getValNouNormata());
		} else if (columnIndex == feluri + 7){
			//diff
			return Utils.getString2Decimals(fe.getDiffNormata());
		} else if (columnIndex == feluri + 8){
			//val inreg
			return Utils.getString2Decimals(fe.getValInregNormala());
		} else if (columnIndex == feluri + 9){
			//val nou
			return Utils.getString2Decimals(fe.getValNouNormala());
		} else if (columnIndex == feluri + 10){
			//diff
			return Utils.getString2Decimals(fe.getDiffNormala());
		}	
		return "";
	}
	
	/**
	 * @see ro.ixsanix.utils.gui.table.AbstractListPanel#getBottomPanel()
	 */
	@Override
	public JPanel getBottomPanel() {
		JPanel result = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(2, 2, 2, 2);

		c.gridy = 0;
		c.gridx = 0;
		c.weightx = 0;
		JButton print = new JButton(LangRoAll.print);
		print.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				// A new criteria map and report interface are built on each click. Headers come
				// from buildColumns and cells from getValueAtRow, printed in landscape with an
				// empty totals row.
				Hashtable printCriteria = new Hashtable();
				ReportInterface reportInterface = new ReportInterface() {

					@Override
					public int getColumnCount() {
						return FestiveTabel1.this.buildColumns().length;
					}

					@Override
					public int getColumnSize(int column) {
						return 1;
					}

					@Override
					public String getColumnName(int column) {
						return FestiveTabel1.this.buildColumns()[column];
					}

					@Override
					public String getReportTitle() {
						return "Tabel 1 - Lista necesar";
					}

					@Override
					public Hashtable getCriteria() {
						return printCriteria;
					}

					@Override
					public boolean isLandscape() {
						return true;
					}

					@Override
					public String getCellContent(Object row, int column) {
						return getValueAtRow((FestiveTabel1Entry) row, column);
					}

					@Override
					public String getTotal(int column) {
						return "";
					}
				};
				
				// The printout uses the rows currently in the model, which already hold any edits
				// saved in this dialog.
				String pdfFile = PrintLogic.getInstance().buildReportPdfText(
						FestiveTabel1.this.tm.getData(), reportInterface);
				PrintLogic.getInstance().printPreview(pdfFile);
			}
		});
		result.add(print, c);

		return result;
	}
	
	/**
	 * @see ro.ixsanix.utils.gui.table.AbstractListPanel#buildData()
	 */
	@Override
	public Vector buildData() {
		// Rows for this event are loaded from FestiveLogic each time the base panel asks for data.
		Vector data = FestiveLogic.getInstance().getFestive1ForEveniment(idEvent);
		return data;
	}

	/**
	 * @see ro.ixsanix.utils.gui.table.AbstractListPanel#buildTypes()
	 */
	@Override
	public Class[] buildTypes() {
		return Utils.getStringClass(getNoOfColumns());
	}

	/**
	 * @see ro.ixsanix.utils.gui.table.AbstractListPanel#doStuff()
	 */
	@Override
	public void doStuff() {
		display(true);
	}

	public void cleanup() {
		// Replaces the model's rows with an empty vector, so the table shows nothing.
		tm.refresh(new Vector());
	}

}
