/*
 * Shows one waiter's entries in a list headed by the login and advances an entry's status with a
 * single press when the waiter interface allows it. Rows come from getByWaiter with the read ids.
 * They are reloaded after every press and by the owning SimpleProductieMain through refreshData.
 * Below the list, Goleste finishes entries by status, and Mare/Mic asks the owner to show only
 * this panel or the full grid again.
 */
package ro.ixsanix.productie.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;

import ro.ixsanix.productie.ProductieEntry;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class SimpleProductiePanel extends JPanel{


	/**
	 * Waiter id, used to load rows, check permissions and clear entries.
	 */
	int id;
	int fontSize;
	String login;
	private SimpleProductieMain main;
	private JButton mareButton;

	ProductieLogic logic;
	private AbstractListPanel listPanel;
	Vector readIds;
	/**
	 * Only checked for emptiness: Goleste does nothing when it holds no ids.
	 */
	private Vector writeIds;
	ProductieWaiterInterface waiterInterface;

	/**
	 * All values are stored before buildLayout, because the list's buildData and listeners read
	 * them.
	 */
	public SimpleProductiePanel(int id, String login, SimpleProductieMain main, int fontSize, ProductieLogic logic, Vector readIds, Vector writeIds, ProductieWaiterInterface waiterInterface) {
		this.id = id;
		this.login = login;
		this.main = main;
		this.fontSize = fontSize;
		this.logic = logic;
		this.readIds = readIds;
		this.writeIds = writeIds;
		this.waiterInterface = waiterInterface;
		buildLayout();
	}

	private void buildLayout(){
		setLayout(new GridBagLayout());
		GridBagConstraints c1 = new GridBagConstraints();
		c1.weightx=1.0f;
		c1.weighty=1.0f;
		c1.anchor=GridBagConstraints.CENTER;
		c1.fill=GridBagConstraints.BOTH;
		c1.insets=new Insets(2,2,2,2);
		c1.gridx=0;
		c1.gridy=0;

		// The list has no bottom panel and shows each row's entry as text.
		listPanel = new AbstractListPanel(){
			public final AbstractTM buildTableModel() {
				return new AbstractTM(buildColumns(), buildTypes(), new TmInterface(){
					public final Object getValueAt(int row, int column, Vector data) {
						return ((ProductieEntry)data.elementAt(row)).toString();
					}
					public final boolean isCellEditable(int row, int column) {
						return false;
					}
					public final void setValueAt(Object value, int row, int column, Vector data) {}
				});
			}

			public final javax.swing.JPanel getBottomPanel() {
				return null;
			}

			public final Vector buildData() {
				return logic.getByWaiter(id, readIds);
			}

			public final String[] buildColumns() {
				return new String[]{login};
			}

			public final Class[] buildTypes() {
				return new Class[]{String.class};
			}

			// Row height equals the font size, so a font size of 20 gives rows 20 pixels high.
			public final void doStuff() {
				display();
				table.setRowHeight(fontSize);
				Font f = new Font(null, Font.PLAIN, fontSize);
				table.setFont(f);
				table.addMouseListener(new MouseListener(){

					public final void mouseClicked(MouseEvent arg0) {}

					public final void mouseEntered(MouseEvent arg0) {}

					public final void mouseExited(MouseEvent arg0) {}

					public final void mousePressed(MouseEvent arg0) {
						JTable source = (JTable)arg0.getSource();
						int row = source.rowAtPoint(arg0.getPoint());
						if(row==-1){
							return;
						}else
						{
							Object o = tm.getObjectAt(row);
							if(o instanceof String)
							{
								return;
							}
							ProductieEntry pe = (ProductieEntry)o;
							// Each press moves the entry one step: status 1 goes to in progress, 6
							// goes to finished, and 5 goes to served with an empty liber value.
							// Other statuses and refused checks change nothing, but the list still
							// reloads.
							switch (pe.getStatus()) {
							case 1: //new order
								if(waiterInterface.canModifyProductie(id, id, pe.getIdSectie())){
									logic.inLucru(pe.getIdProductie());
								}
								break;
							case 6: //in progress
								if(waiterInterface.canModifyProductie(id, id, pe.getIdSectie())){
									logic.terminata(pe.getIdProductie(), readIds, pe.getLiber());
								}
								break;
							case 5: //finished
								if(waiterInterface.canModifyProductie(id, id, pe.getIdSectie())){
									logic.servita(pe.getIdProductie(), "", login);
								}							}
						}
						refreshTable();
					}

					public final void mouseReleased(MouseEvent arg0) {}
				});
			}
		};
		// The list spans both button columns and takes all extra height. Setting weighty to 0
		// afterwards keeps the button row at its own height.
		c1.gridwidth=2;
		listPanel.doStuff();
		add(listPanel, c1);
		c1.weighty=0.0f;
		c1.gridwidth=1;
		c1.gridy++;
		c1.gridx=0;
		JButton cmdGolire = new JButton("Goleste");
		cmdGolire.addActionListener(new ActionListener(){
			public final void actionPerformed(ActionEvent e) {
				Vector v = new Vector();
				// Offers four choices, the last one standing for all statuses, and passes the
				// dialog's selection with the waiter id to finishByUserAndStatus.
				if(writeIds.size()>0){
					v.add(new GolireBean(5, "Terminate"));
					v.add(new GolireBean(6, "In lucru"));
					v.add(new GolireBean(1, "Noi"));
					v.add(new GolireBean(-1, LangRoAll.toate));
					GolesteDialog dialog = new GolesteDialog(4, v);
					int index = dialog.getSelected();
					logic.finishByUserAndStatus(id, index);
				}
			}});
		add(cmdGolire, c1);
		c1.gridx++;
		mareButton = new JButton("Mare");
		mareButton.addActionListener(new ActionListener(){
			public final void actionPerformed(ActionEvent arg0) {
				// The button text doubles as the zoom state: Mare means the grid is shown.
				if(mareButton.getText().equalsIgnoreCase("Mare")){
					zoomIn();
				}else{
					zoomOut();
				}
			}
		});
		add(mareButton, c1);

		// The renderer is applied after listPanel.doStuff, once the table exists.
		ProductieCellRenderer pcr = new ProductieCellRenderer(listPanel.getTm());
		GuiUtils.updateJTableColumns(listPanel.getJTable(), pcr);
	}

	private void zoomIn(){
		mareButton.setText("Mic");
		main.zoomInPanel(this);
	}

	/**
	 * The owner's zoomOut builds new panels for every waiter, so this panel is dropped from the
	 * layout.
	 */
	private void zoomOut(){
		mareButton.setText("Mare");
		main.zoomOut();
	}

	public void refreshData(){
		listPanel.refreshTable();
	}

}
