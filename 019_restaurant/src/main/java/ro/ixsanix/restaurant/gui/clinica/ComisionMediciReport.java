/*
 * Builds a doctor commission report panel on top of AbstractReportPanel, fetching rows from
 * ClinicaLogic and showing each row as a StockItem in six text columns. buildCustomParamsPanel
 * creates the doctor combo, doStuff fills it with waiters and sets up reportInterface, and
 * buildTotalPanel creates the total label, so these must run before buildCriteria, printing and
 * refreshTotalPanel use those fields. buildCriteria turns a date range and the combo choice into
 * the query map passed to getResult, and records printable values in displayParams.
 * reportInterface reads displayParams at print time, so printed criteria reflect the last
 * buildCriteria call.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.clinicabase.StockItem;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.JMultilineLabel;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

/**
 * Raport comisioane medici
 */
public class ComisionMediciReport extends AbstractReportPanel {
 
	 private JLabel medicLabel;
	 private JComboBox medicCombo;
	 private JMultilineLabel totalLabel;
	 private RestLogic logic;
	 private ReportInterface reportInterface;
	 /**
	  * Keyed by label constants or WAITER_KEY; the map persists across calls, so the waiter entry
	  * is removed explicitly when no single doctor is chosen.
	  */
	 private Hashtable displayParams = new Hashtable(); //printable string criteria
	 private static final String[] columnNames = {
     LangRoAll.categorie,
     LangRoAll.produs,
     LangRoAll.unitati,
     LangRoAll.pret,
     LangRoAll.valoare,
     LangRoAll.comision
	 };
/**
 * Every column is String because all cells, numeric ones included, are returned as preformatted
 * text.
 */
private static final Class[] columnTypes = {
String.class, String.class, String.class, String.class, String.class, String.class
};
 
  /**
   * Only resolves the logic singleton; the combo, label and reportInterface stay null until the
   * build methods and doStuff run.
   */
  public ComisionMediciReport(){
		logic = RestLogic.getInstance();

	}
	/**
	 * Returns START_KEY and STOP_KEY dates plus WAITER_KEY, which is the selected User's id or -1
	 * when "all" is selected, e.g. choosing a doctor with id 7 yields WAITER_KEY=7 and adds that
	 * doctor's name to the printed criteria.
	 */
	public Hashtable buildCriteria(Date start, Date stop)
	{
		Hashtable hash = new Hashtable();
		hash.put(Constants.START_KEY, start);
		hash.put(Constants.STOP_KEY, stop);
		displayParams.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
		displayParams.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));
		boolean addWaiter = ComboUtils.anythingButAllSelected(medicCombo);
		if (addWaiter) {
			// The cast holds because doStuff fills the combo from getWaiters.
			User waiter = (User) medicCombo.getSelectedItem();
			hash.put(Constants.WAITER_KEY, waiter.getId());
			displayParams.put(Constants.WAITER_KEY, waiter.getName());
		} else {
			hash.put(Constants.WAITER_KEY, -1);
			displayParams.remove(Constants.WAITER_KEY);
		}
		return hash;
	}
	public void printPreview() {
		// data holds the rows of the last run; reportInterface must already exist, so doStuff has
		// to have been called.
		String htmlText = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
		PrintLogic.getInstance().printPreview(htmlText);
	}
	public void printReport()
	{
		PrintLogic.getInstance().printReport(this, reportInterface, reportInterface, data);
	}
	public Vector getResult(Hashtable hash) {
		// The map from buildCriteria goes unchanged to ClinicaLogic; the returned elements are
		// later cast to StockItem by the table model and totals.
		Vector result = ClinicaLogic.getInstance().getAppointmentsInRange(hash);
		return result;
	}
	

	public void writeExcel(File file) {
	}

  public String getName()
  {
		return LangRoAll.comision;
	}
	
  public AbstractTM buildTableModel()
  {
		// setValueAt does nothing and isCellEditable is always false, making the table read-only.
		return new AbstractTM(columnNames, columnTypes, new TmInterface() {
			public void setValueAt(Object obj, int row, int col, Vector data) {
			}
			public boolean isCellEditable(int row, int col) {
				return false;
			}
			public Object getValueAt(int row, int col, Vector data) {
				StockItem item = (StockItem) data.elementAt(row);
				// A null row shows blank cells instead of failing the cast's later getters.
				if (item == null) {
					return null;
				}
				switch (col) {
					case 0:
						return item.getName();
					case 1:
						return item.getUnit();
					case 2:
						return Utils.getString2Decimals(item.getQuantity());
					case 3:
						return Utils.getString2Decimals(item.getPrice());
					case 4:
						return Utils.getString2Decimals(item.getValue());
					case 5:
						return Utils.getString2Decimals(item.getTotal());
					default:
						return null;
				}
			}
		});
  }
	
	
	public JPanel buildTotalPanel()
  {
    JPanel totalPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.weightx = 1;
    gc.weighty = 1;
    gc.gridheight = 1;
    gc.gridwidth = 1;
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets = new Insets(0, 0, 0, 0);
    gc.gridx = 0;
    gc.gridy = 0;
  	totalLabel = new JMultilineLabel();
  	totalLabel.setText(LangRoAll.total);
  	totalPanel.add(totalLabel, gc);
  	return totalPanel;
  }

  public JPanel buildCustomParamsPanel()
  {
		  JPanel customPanel = new JPanel(new GridBagLayout());
		  GridBagConstraints gc = new GridBagConstraints();
  
		  gc.weightx = 1.0;
			gc.weighty = 0.0;
			gc.gridheight = 1;
			gc.gridwidth = 1;
			gc.anchor = GridBagConstraints.CENTER;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.insets = new Insets(2, 2, 2, 2);
			gc.gridx = 0;
			gc.gridy = 0;
			
			
			medicLabel = new JLabel("Medic");
			customPanel.add(medicLabel, gc);
			gc.gridx++;
			medicCombo = new JComboBox();
			customPanel.add(medicCombo, gc);
			
			
			
	 return customPanel;
	}

  public void refreshTotalPanel()
	{
  	 float value = 0f;
  	 float total = 0f;
  	 // Needs totalLabel from buildTotalPanel; with empty data both sums stay 0.
  	 for (int i = 0; i < data.size(); i++) {
  	 	 StockItem item = (StockItem) data.elementAt(i);
  	 	 // Sums in float, e.g. items with values 10.5 and 4.5 and commissions 1 and 0.5 give value
  	 	 // 15 and total 1.5.
  	 	 value += item.getValue();
  	 	 total += item.getTotal();
  	 }
		 totalLabel.setText(LangRoAll.total + " " + Utils.getString2Decimals(value) + " " +
		                    LangRoAll.comision + Utils.getString2Decimals(total));
		
	}
	
	public void doStuff()
	{
     //must load waiters
     ComboUtils.replaceItemsForCombo(medicCombo, RestLogic.getInstance().getWaiters(), false);	
     reportInterface = new ReportInterface() {
       public String getReportTitle() {
         return getName();
       }
       public Hashtable getCriteria() {
         return displayParams;
       }
       public boolean isLandscape() {
         return false;
       }
       public int getColumnCount() {
         return columnNames.length;
       }
       // Gives the first two text columns double width, e.g. column 1 gets 2 and column 4 gets 1.
       public int getColumnSize(int column) {
         return column < 2 ? 2 : 1;
       }
       public String getColumnName(int column) {
         return columnNames[column];
       }
       // Matches the table model's column mapping so preview and print show the same values, but
       // without its null check.
       public String getCellContent(Object row, int column) {
         StockItem item = (StockItem) row;
         switch (column) {
           case 0:
             return item.getName();
           case 1:
             return item.getUnit();
           case 2:
             return Utils.getString2Decimals(item.getQuantity());
           case 3:
             return Utils.getString2Decimals(item.getPrice());
           case 4:
             return Utils.getString2Decimals(item.getValue());
           case 5:
             return Utils.getString2Decimals(item.getTotal());
           default:
             return null;
         }
       }
       public String getTotal(int column) {
         // Per-column totals are blank; sums appear only in the total panel.
         return "";
       }
     };
	}
  public Comparator getComparatorForColumn(int col)
  {
	return null;
	}
	
	
	}
