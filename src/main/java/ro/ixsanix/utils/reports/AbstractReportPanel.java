/*
 * A base Swing panel for date-ranged reports. Subclasses supply the table model, the totals and
 * parameter panels, the query criteria, the result rows and the output formats, and the
 * constructor arranges these into a parameters area, a button column, a sortable table and an
 * optional totals panel. Control starts at the Raport button: raport() checks the dates and
 * permissions, builds criteria, loads rows into data and refreshes the table and totals. The
 * preview, print, Excel, XML and DBF actions each check through verifyData that data has already
 * been loaded.
 */
package ro.ixsanix.utils.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.TimedPermissionsInterface;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.DateSelector;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.SortComparatorProvider;
import ro.ixsanix.utils.gui.table.SortableTable;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * The constructor calls getDateSelector, buildTableModel, buildTotalPanel, buildCustomParamsPanel
 * and the show methods, so subclass overrides of these run before the subclass's own field
 * initializers and must not depend on them.
 */
public abstract class AbstractReportPanel extends ReflectedJPanel implements SortComparatorProvider {
	
	/**
	 * Holds the criteria from the last successful raport run; each run replaces it rather than
	 * merging into it.
	 */
	public Hashtable criteria;
	/**
	 * Stays null until raport first stores a result, and verifyData treats null as "no report
	 * yet"; if getResult returns null, the export actions stay blocked.
	 */
	public java.util.Vector data;
    /**
     * May be null, in which case the layout shows an empty label and raport skips all date checks.
     */
    public DateSelectorInterface dateSelector;
    private JButton         raportButton;
    private JButton         printButton;
    private JButton         excelButton;
    
    private JButton         previewButton;
    private JButton         xmlButton;
    private JButton         dbfButton;

	public SortableTable table;
	public AbstractTM tm;
	protected JPanel totalPanel;
	protected JPanel customParamsPanel;
	/**
	 * Optional; while it is null, raport applies no date permission checks.
	 */
	private TimedPermissionsInterface timedPermissions;
	private JScrollPane tableScrollPane;

	public AbstractReportPanel() {

		// Inside the anonymous listeners `this` means the listener, so they reach the panel
		// through this alias.
		final AbstractReportPanel self = this;
		this.criteria = new Hashtable();
		this.dateSelector = this.getDateSelector();

		this.tm = this.buildTableModel();
		// The panel itself is passed as the SortComparatorProvider that the table sorts with.
		this.table = new SortableTable(tm, self);
		this.totalPanel = this.buildTotalPanel();
		this.customParamsPanel = this.buildCustomParamsPanel();

		// Raport logs nothing here; raport() writes its log entry only after it succeeds.
		this.raportButton = new JButton("Raport");
		this.raportButton.addActionListener(new ActionListener(){
			public final void actionPerformed(ActionEvent ev){
				self.raport();
			}
		});
		
		this.previewButton = new JButton("Preview");
		this.previewButton.addActionListener(new ActionListener(){
			public final void actionPerformed(ActionEvent ev){
				String msg = "Preview "+self.getName();
				if(userLogInterface != null) userLogInterface.addBOUserLogCommit(msg);
				if(self.verifyData()){
					self.printPreview();
				}
			}
		});
		
		this.printButton = new JButton(LangRoAll.print);
		this.printButton.addActionListener(new ActionListener(){
			public final void actionPerformed(ActionEvent ev){
				String msg = "Print "+self.getName();
				if(userLogInterface != null) userLogInterface.addBOUserLogCommit(msg);
				if(self.verifyData()){
					self.printReport();
				}
			}
		});

		this.excelButton = new JButton("Excel");
		this.excelButton.addActionListener(new ActionListener(){
			public final void actionPerformed(ActionEvent ev){
				String msg = "Excel "+self.getName();
				if(userLogInterface != null) userLogInterface.addBOUserLogCommit(msg);
				// Returns before the save dialog when no data is loaded; a null file name from a
				// cancelled dialog skips writing.
				if(!self.verifyData()) return;
				String fileName;
				if ( (fileName = FileDialog.getSaveDialogLocation( self , LangRoAll.alegetiFisierulDestinatie , "xls")) != null )
					self.writeExcel(new File(fileName));
			}
		});

		this.xmlButton = new JButton("Xml");
		this.xmlButton.addActionListener(new ActionListener(){
			public final void actionPerformed(ActionEvent ev){
				String msg = "Xml "+self.getName();
				if(userLogInterface != null) userLogInterface.addBOUserLogCommit(msg);
				if(self.verifyData()){
					self.exportToXml();
				}
			}
		});		
		
		this.dbfButton = new JButton("Dbf");
		this.dbfButton.addActionListener(new ActionListener(){
			public final void actionPerformed(ActionEvent ev){
				String msg = "Dbf "+self.getName();
				if(userLogInterface != null) userLogInterface.addBOUserLogCommit(msg);
				// The data check happens inside dbf(), so a subclass that overrides dbf controls
				// it.
				self.dbf();
			}
		});		
		

		GridBagConstraints cons;
		this.setLayout(new GridBagLayout());

		// Outer grid: row 0 holds the stretching parameters box and the fixed-width button column,
		// row 1 holds the table across both columns with all extra height, and row 2 holds the
		// totals.
		cons = new GridBagConstraints();
		cons.insets = new Insets(1,2,1,2);
		cons.gridheight = 1; cons.gridwidth=1;
		cons.weightx = 1.0d;
		cons.weighty = 0.0d;
		cons.gridx = 0; cons.gridy = 0;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.BOTH;
		
		{
			JPanel aux1 = new JPanel(new GridBagLayout());

			GridBagConstraints cons2 = new GridBagConstraints();
			cons2.weighty=1.0; cons2.gridheight=1; cons2.gridwidth=1; 
			cons2.fill = GridBagConstraints.BOTH; cons2.insets = new Insets(2,2,2,2);
			cons2.gridx=0; cons2.gridy=0; cons2.weightx=1.0d;
			// The custom parameters span two rows in column 0, while column 1 stacks the date
			// selector above the refresh slot.
			cons2.gridheight = 2; cons2.anchor = GridBagConstraints.WEST;
			// Empty labels fill absent panels so that the grid cells keep their positions.
			if(self.customParamsPanel!=null) aux1.add(self.customParamsPanel , cons2);
			else aux1.add(new JLabel(""), cons2);
			cons2.gridx++; cons2.weightx=0.0d; cons2.anchor = GridBagConstraints.EAST;
			cons2.gridheight = 1;
			if(self.dateSelector!=null) aux1.add(self.dateSelector.getPanel(), cons2);
			else aux1.add(new JLabel(""), cons2);
			cons2.gridy++;
			if(self.showRefreshPanel()){
				JPanel refreshPanel = new JPanel(new GridBagLayout());
				GridBagConstraints cons3 = new GridBagConstraints();
				cons3.weightx=0.0d; cons3.weighty=1.0d; cons3.gridheight=1; cons3.gridwidth=1; 
				cons3.anchor = GridBagConstraints.WEST; cons3.fill = GridBagConstraints.HORIZONTAL;
				cons3.insets = new Insets(2,2,2,2);
				aux1.add(refreshPanel,cons2);
			}else{
				aux1.add(new JLabel(), cons2);
			}

			aux1.setBorder(new TitledBorder("Parametri"));
			this.add(aux1,cons);
			cons.gridx++; 
			cons.weightx = 0.0d; cons.weighty = 0.0d;
			cons.gridheight = 1;
			cons.anchor = GridBagConstraints.EAST; 
			cons.fill = GridBagConstraints.HORIZONTAL;

			JPanel aux2 = new JPanel(new GridBagLayout());

			GridBagConstraints cons4 = new GridBagConstraints();
			cons4.weightx=0.0d; cons4.weighty=1.0d; cons4.gridheight=1; cons4.gridwidth=1; 
			cons4.anchor = GridBagConstraints.CENTER; cons4.fill = GridBagConstraints.HORIZONTAL;
			cons4.insets = new Insets(2,2,2,2);
			cons4.gridx=0; cons4.gridy=0;

			aux2.add(self.raportButton, cons4) ; cons4.gridy++; 
			aux2.add(self.previewButton, cons4);
			cons4.gridy++; 
			aux2.add(self.printButton, cons4) ; cons4.gridy++; 
			aux2.add(self.excelButton, cons4);
			// The XML and DBF buttons always get listeners but appear only when their show method
			// returns true, and both show methods default to false.
			if(self.showXmlButton()){
				cons4.gridy++;
				aux2.add(self.xmlButton,cons4);
			}
			if(self.showDbfButton()){
				cons4.gridy++;
				aux2.add(self.dbfButton,cons4);
			}
			this.add(aux2,cons);


			cons.gridy++; cons.gridx = 0; cons.gridwidth = 2;
			cons.weightx = 1.0d; cons.weighty=1.0d;
			cons.anchor = GridBagConstraints.CENTER; 
			cons.fill = GridBagConstraints.BOTH;
			this.tableScrollPane = new JScrollPane(self.table);
			this.add(self.tableScrollPane, cons);

			cons.gridy++; cons.weightx = 1.0d; cons.weighty=0.0d;
			cons.fill= GridBagConstraints.HORIZONTAL;
			if(self.totalPanel != null)
			{
				// The title border is added only when totalPanelLabel allows it; without it the
				// totals panel keeps its own border.
				if(totalPanelLabel()) self.totalPanel.setBorder(new TitledBorder(LangRoAll.total));
				self.add(self.totalPanel,cons);
			}
		}
		try{
			// A NullPointerException from the configuration lookup is printed and ignored so that
			// construction still finishes.
			if(Config.getInstance().getBoolean("piratMode")){
				this.whatToPrint=2;
			}
		}
		catch(NullPointerException e){
			e.printStackTrace();
		}

	}
	
	/**
	 * Builds a new model and table with auto-resize off, so columns keep their widths and scroll
	 * horizontally. The new table is not filled with the current data, and calling this before the
	 * constructor sets tableScrollPane throws.
	 */
	protected void replaceTableModel(){
		this.tm = this.buildTableModel();
		this.table = new SortableTable(this.tm, this);
		this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.tableScrollPane.setViewportView(table);
	}
	
	public void setTimedPermissions(TimedPermissionsInterface tpi){
		this.timedPermissions = tpi;
	}

	/**
	 * Override to return null when a report needs no date range.
	 */
	public DateSelectorInterface getDateSelector(){
		return new DateSelector();
	}

	protected void finalize() throws Throwable{
	}

	public boolean showRefreshPanel(){
		return true;
	}

	protected boolean totalPanelLabel(){
		return true;
	}

	/**
	 * Shows an error dialog and returns false when no report has been run yet.
	 */
	protected boolean verifyData(){
		if(this.data == null) {
			DialogUtils.errorDialog(this,"Date inexistente. Apasati butonul \"Raport\" si incercati din nou.",LangRoAll.nuPotContinua);
			return false;
		}
		return true;
	}

	public void raport(){
		
		Date dateFrom = null;
		Date dateTo = null;
		String msg;
		
		// With no date selector both dates stay null and the date checks below are skipped.
		if( this.dateSelector != null ){
			Date[] dates = this.dateSelector.getDates();
			dateFrom = dates[0];
			dateTo = dates[1];
			if( dateFrom == null || dateTo == null ){
				DialogUtils.errorDialog(this,"Data este incorecta. Va rugam alegeti data",LangRoAll.nuPotContinua);
				return;
			}
		}
		
		// Each bound is checked on its own, so a range whose start is viewable but whose end is
		// not is still rejected.
		if(this.timedPermissions != null && dateFrom != null && !this.timedPermissions.canView(new Timestamp(dateFrom.getTime()))){
			DialogUtils.errorDialog(this,this.timedPermissions.getViewError(),LangRoAll.nuPotContinua);
			return;
		}
		if(this.timedPermissions != null && dateTo != null && !this.timedPermissions.canView(new Timestamp(dateTo.getTime()))){
			DialogUtils.errorDialog(this,this.timedPermissions.getViewError(),LangRoAll.nuPotContinua);
			return;
		}
		
		// The order matters: the criteria feed getResult, the table shows the new rows, and
		// refreshTotalPanel runs last so it can read the updated data.
		this.criteria = this.buildCriteria(dateFrom,dateTo);
		this.data = this.getResult(this.criteria);
		this.table.refresh(data);
		this.refreshTotalPanel();
		
		// Logged only on success, with the criteria table's toString as the parameter list.
		msg = "Raport "+this.getName()+" cu parametri: "+this.criteria.toString();
		if(userLogInterface != null) userLogInterface.addBOUserLogCommit(msg);
		System.currentTimeMillis();
		
	}

	/**
	 * Both dates are null when there is no date selector.
	 */
	public abstract Hashtable buildCriteria(Date from , Date to) ;
	
	protected void dbf(){
		if(this.verifyData()){
			this.exportToDbf();
		}
	}

	/**
	 * Default shows a not-implemented error; subclasses override it together with showDbfButton.
	 */
	public void exportToDbf(){
		DialogUtils.errorDialog(
						this
						,LangRoAll.functieNeimplementata
						,LangRoAll.nuPotContinua);
	}
	
	/**
	 * Default shows a not-implemented error; subclasses override it together with showXmlButton.
	 */
	public void exportToXml(){
		DialogUtils.errorDialog(this,LangRoAll.functieNeimplementata,LangRoAll.nuPotContinua);
	}

	public abstract void printReport();
	public abstract void printPreview();

	/**
	 * The returned vector becomes data and is passed straight to the table's refresh.
	 */
	public abstract java.util.Vector getResult(Hashtable criteria);
	public abstract void writeExcel(java.io.File fileName);

	/**
	 * Used in every log message the panel writes.
	 */
	public abstract String getName();


	public abstract AbstractTM buildTableModel();
	public abstract JPanel buildTotalPanel();
	public abstract JPanel buildCustomParamsPanel();
	/**
	 * Called after each raport run, once the table holds the new data.
	 */
	public abstract void refreshTotalPanel();

	public boolean showXmlButton(){ return false; }
	public boolean showDbfButton(){ return false; }
	
	
}
