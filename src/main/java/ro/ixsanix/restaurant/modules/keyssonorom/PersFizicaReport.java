/*
 * Report panel that lists natural persons filtered by CNP, name and address text fields.
 * buildCriteria turns accepted field values into a criteria table, which getResult passes to
 * ClientLogic; pressing Enter in any field calls raport(). Rows show the full name, the act and
 * the address, and the total panel shows the row count. doStuff adds a row popup whose edit action
 * opens the person through the ClientiPanel set by setMain and reruns the report six seconds
 * later. Print, preview and Excel export only show an unavailable-function error dialog.
 */
package ro.ixsanix.restaurant.modules.keyssonorom;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.PersFizicaViewEntry;
import ro.ixsanix.clienti.gui.ClientiPanel;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class PersFizicaReport extends AbstractReportPanel {
	
	/**
	 * Column headers in the order used by the switch in getValueAt.
	 */
	private static final String[] columns = new String[] {"Nume si prenume", "CNP, act", "Adresa"};
	
	private JLabel numarLabel;
	private ClientiPanel main;
	private JTextField numeField;
	private JTextField adresaField;
	private JTextField cnpField;
	
	/**
	 * Kept between calls: each key is put when its field is accepted and removed otherwise, so it
	 * only ever holds the filters of the latest buildCriteria run.
	 */
	private Hashtable printCriteria = new Hashtable();
	
	private int idCompanieFilter = -1;

	/**
	 * The dates are ignored; a key is added only when Validators.correctString accepts the text,
	 * so a rejected field reaches getResult as a null value.
	 */
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		Hashtable result = new Hashtable();
		String cnp = cnpField.getText();
		if (Validators.correctString(cnp)) {
			result.put("CNP", cnp);
			printCriteria.put("CNP", cnp);
		} else
			printCriteria.remove("CNP");
		String nume = numeField.getText();
		if (Validators.correctString(nume)) {
			result.put("Nume", nume);
			printCriteria.put("Nume", nume);
		} else
			printCriteria.remove("Nume");
		String adresa = adresaField.getText();
		if (Validators.correctString(adresa)) {
			result.put("Adresa", adresa);
			printCriteria.put("Adresa", adresa);
		} else
			printCriteria.remove("Adresa");
		return result;
	}
	
	/**
	 * Builds a three-row label and field grid; labels get weightx 0 and fields weightx 1, so only
	 * the fields stretch. The fields are created here, so buildCriteria cannot run before this
	 * method.
	 */
	public JPanel buildCustomParamsPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;		
		c.gridy = 0;
		c.gridx = 0;
		c.weightx = 0;
		result.add(new JLabel("CNP"), c);
		c.gridx++;
		c.weightx = 1;
		cnpField = new JTextField(20);
		result.add(cnpField, c);
		cnpField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				raport();
			}
		});
		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		result.add(new JLabel("Nume"), c);
		c.gridx++;
		c.weightx = 1;
		numeField = new JTextField(20);
		result.add(numeField, c);
		numeField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				raport();
			}
		});
		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		result.add(new JLabel("Adresa"), c);
		c.gridx++;
		c.weightx = 1;
		adresaField = new JTextField(20);
		result.add(adresaField, c);
		adresaField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				raport();
			}
		});
		return result;
	}
	
	public Class[] buildTypes() {
		return new Class[] {String.class, String.class, String.class, String.class};
	}

	public AbstractTM buildTableModel() {
		// Also assigns the inherited tm field, because doStuff reads rows back through
		// tm.getObjectAt.
		tm = new AbstractTM(columns, buildTypes(), new TmInterface() {
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
			}
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}
			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				// Each element of data is a PersFizicaViewEntry; column 0 joins getNume and
				// getPrenuma with a space, so "Pop" and "Ana" give "Pop Ana".
				PersFizicaViewEntry ve = (PersFizicaViewEntry)data.elementAt(rowIndex);
				switch (columnIndex) {
					case 0:	return ve.getNume() + " " + ve.getPrenuma();
					case 1:	return ve.getAct();
					case 2: return ve.getAdresa();
				} //switch
				// Any column index above 2 yields null.
				return null;
			}
		});
		return tm;
	}

	/**
	 * Holds the row-count label that refreshTotalPanel writes to, so this panel must exist before
	 * the first refresh.
	 */
	public JPanel buildTotalPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 0.1;
		c.weighty = 0.1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;		
		c.gridy = 0;
		c.gridx = 0;	
		result.add(new JLabel("Nr linii"), c);
		c.gridx++;
		numarLabel = new JLabel("");
		result.add(numarLabel, c);
		return result;
	}

	public String getName() {
		return "Persoane fizice";
	}

	public Vector getResult(Hashtable criteria) {
		String nume = (String)criteria.get("Nume");
		String adresa = (String)criteria.get("Adresa");
		String cnp = (String)criteria.get("CNP");
		return ClientLogic.getInstance().getPersFiziceViewEntry(nume, adresa, cnp);
	}

	public void printPreview() {
		DialogUtils.errorDialog(GuiUtils.currentFrame, "Functie indisponibila.", LangRoAll.nuPotContinua);
	}

	public void printReport() {
		DialogUtils.errorDialog(GuiUtils.currentFrame, "Functie indisponibila.", LangRoAll.nuPotContinua);
	}

	public void refreshTotalPanel() {
		// Shows the size of the inherited data vector as text, so 12 rows give "12".
		numarLabel.setText(data.size() + "");
	}

	public void writeExcel(File reportFile) {
		DialogUtils.errorDialog(GuiUtils.currentFrame, "Functie indisponibila.", LangRoAll.nuPotContinua);
	}

	public void doStuff() {
		// Only mousePressed has a body, and it makes no button check, so any mouse button opens
		// the popup.
		table.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
			}
			public void mouseEntered(MouseEvent e) {
			}
			public void mouseExited(MouseEvent e) {
			}
			public void mousePressed(MouseEvent e) {
				JTable t = (JTable)e.getSource();
				Point p = e.getPoint();
				int selRow = t.rowAtPoint(p);
				// A press below the last row gives -1 and opens no menu.
				if (selRow == -1) return;
				// Declared final so the menu action can use the entry and the popup after this
				// handler returns.
				final PersFizicaViewEntry pve = (PersFizicaViewEntry)tm.getObjectAt(selRow);
				final JPopupMenu popup = new JPopupMenu();		
				JMenuItem modifica = new JMenuItem(LangRoAll.modifica);
				popup.add(modifica);
				popup.setInvoker(table);
				modifica.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						main.editPersFizica(pve);
						popup.setVisible(false);
						System.out.println("1: " + new Date());
						// The report is rerun 6000 ms after the edit call returns, on the new
						// Timer's own thread rather than the Swing event thread; each click
						// creates a separate Timer.
						new Timer().schedule(new TimerTask() {
							public void run() {
								System.out.println("2: " + new Date());
								raport();
							}
						}, 6000L);
					}
				});
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
			public void mouseReleased(MouseEvent e) {
			}
		});
	}

	/**
	 * Returning null gives no custom comparator for any column.
	 */
	public Comparator getComparatorForColumn(int columnIndex) {
		return null;
	}

	/**
	 * Has to be called before the edit item is used, because its action calls main.editPersFizica.
	 */
	public void setMain(ClientiPanel main) {
		this.main = main;
	}

	/**
	 * No date selector is offered, which matches buildCriteria ignoring its dates.
	 */
	public DateSelectorInterface getDateSelector() {
		return null;
	}

	public int getIdCompanieFilter() {
		return idCompanieFilter;
	}

	public void setIdCompanieFilter(int idCompanieFilter) {
		this.idCompanieFilter = idCompanieFilter;
	}

}
