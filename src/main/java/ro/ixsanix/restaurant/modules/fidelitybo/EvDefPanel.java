/*
 * Lists loyalty event definitions in a read-only table and edits them through a form below it.
 * buildData loads the definitions from the FidelityLogic singleton, the table model maps each
 * EventDef to eight columns, and a right-click menu either loads a row into the form or deletes it
 * after confirmation. The Salveaza button validates the form, then updates the definition held in
 * currentEvDef or inserts a new one, reloads the table, clears the form and notifies listeners
 * with EVENT_DEF_CHANGED. doStuff calls display first, then attaches the mouse listener, fills the
 * type combo and sizes the Activ column.
 */
package ro.ixsanix.restaurant.modules.fidelitybo;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.restaurant.modules.fidelitybo.FidelityLogic.TIP_EVENIMENT;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.GenericListenersLogic;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class EvDefPanel extends AbstractListPanel implements CleanupRequired {

	private JTextField label;
	private JTextField nrPuncte;
	private JTextField smsPeriod;
	private JTextField emailPeriod;
	private JTextField deltaInainte;
	private JTextField deltaDupa;
	private JCheckBox active;
	private JComboBox<TIP_EVENIMENT> tipEveniment;
	/**
	 * Definition loaded for editing; null means Salveaza inserts a new one. setEvDefToEdit sets it
	 * and clearBottom resets it to null.
	 */
	private EventDef currentEvDef = null;
	/**
	 * Dialog owner for the anonymous listeners, where this would refer to the listener object
	 * instead of the panel.
	 */
	private JComponent parent = this;

	@Override
	public AbstractTM buildTableModel() {
		tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {

			@Override
			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				EventDef evDef = (EventDef) data.get(rowIndex);
				
				// Column indexes follow the order of buildColumns; any other index returns null.
				switch (columnIndex) {
				case 0:
					return evDef.getLabel();
				case 1:
					return evDef.getTip_eveniment().toString();
				case 2:
					return evDef.getPuncte();
				case 3:
					return evDef.getSmsPeriod();
				case 4:
					return evDef.getEmailPeriod();
				case 5:
					return evDef.getDeltaInainte();
				case 6:
					return evDef.getDeltaDupa();
				case 7:
					return evDef.isActiv();
				}
				
				return null;
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				// No cell is editable, so changes only go through the form and setValueAt does
				// nothing.
				return false;
			}

			@Override
			public void setValueAt(Object aValue, int rowIndex,
					int columnIndex, Vector data) {
			}

		});
		
		return tm;
	}

	@Override
	public JPanel getBottomPanel() {
		// Label and field pairs share the rows; the wrap after Minute dupa ends the first row, and
		// the second holds type, periods, the checkbox and the button.
		JPanel result = new JPanel(new MigLayout("", "[][grow][][grow][][grow]", ""));
		
		result.add(new JLabel("Nume"));
		label = new JTextField();
		result.add(label, "growx");
		
		result.add(new JLabel("Nr puncte"));
		nrPuncte = new JTextField();
		result.add(nrPuncte, "growx");
		
		result.add(new JLabel("Minute inainte"));
		deltaInainte = new JTextField();
		result.add(deltaInainte, "growx");
		
		result.add(new JLabel("Minute dupa"));
		deltaDupa = new JTextField();
		result.add(deltaDupa, "growx, wrap");
		
		result.add(new JLabel("Tip"));
		tipEveniment = new JComboBox<TIP_EVENIMENT>();
		result.add(tipEveniment, "growx");
		
		result.add(new JLabel("SMS minutes period"));
		smsPeriod = new JTextField();
		result.add(smsPeriod, "growx");
		
		result.add(new JLabel("Email minutes period"));
		emailPeriod = new JTextField();
		result.add(emailPeriod, "growx");
		
		active = new JCheckBox("Activ");
		active.setSelected(false);
		active.setHorizontalTextPosition(SwingConstants.LEFT);
		result.add(active, "growx");
		
		final JButton salveaza = new JButton("Salveaza");
		salveaza.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				String labelText = label.getText();
				String nrPuncteText = nrPuncte.getText();
				String deltaInainteText = deltaInainte.getText();
				String deltaDupaText = deltaDupa.getText();
				String smsPeriodText = smsPeriod.getText();
				String emailPeriodText = emailPeriod.getText();
				boolean isActive = active.isSelected();
				TIP_EVENIMENT tipEvSelected = (TIP_EVENIMENT) tipEveniment.getSelectedItem();
				
				// Name and points are mandatory; if either fails validation an error is shown and
				// nothing is saved.
				if (!Validators.correctString(labelText)) {
					DialogUtils.errorDialog(parent, "Numele este incorect",
							LangRoAll.nuPotContinua);
					return;
				}
				if (!Validators.correctInteger(nrPuncteText)) {
					DialogUtils.errorDialog(parent, "Numarul de puncte este incorect",
							LangRoAll.nuPotContinua);
					return;
				}
				
				// Optional fields never block saving: minutes before and after fall back to 0,
				// while the SMS and email periods fall back to -1 whenever
				// Validators.correctInteger rejects the text. A rejected SMS field thus stores -1,
				// while a rejected Minute inainte field stores 0.
				Integer deltaInainteInt;
				if(!Validators.correctInteger(deltaInainteText))
				{
					deltaInainteInt = 0;
				}
				else
				{
					deltaInainteInt = Integer.parseInt(deltaInainteText);
				}
				
				Integer deltaDupaInt;
				if(!Validators.correctInteger(deltaDupaText))
				{
					deltaDupaInt = 0;
				}
				else
				{
					deltaDupaInt = Integer.parseInt(deltaDupaText);
				}
				
				Integer smsPeriodInt; 
				if(!Validators.correctInteger(smsPeriodText))
				{
					smsPeriodInt = -1;
				}
				else
				{
					smsPeriodInt = Integer.parseInt(smsPeriodText);
				}
				
				Integer emailPeriodInt; 
				if(!Validators.correctInteger(emailPeriodText))
				{
					emailPeriodInt = -1;
				}
				else
				{
					emailPeriodInt = Integer.parseInt(emailPeriodText);
				}
				
				
				
				// Editing changes the EventDef object taken from the table in place, then sends it
				// to updateEventDefById.
				if (currentEvDef != null) {
					currentEvDef.setLabel(labelText);
					currentEvDef.setPuncte(Integer.parseInt(nrPuncteText));
					currentEvDef.setTip_eveniment(tipEvSelected);
					currentEvDef.setDeltaInainte(deltaInainteInt);
					currentEvDef.setDeltaDupa(deltaDupaInt);
					currentEvDef.setSmsPeriod(smsPeriodInt);
					currentEvDef.setEmailPeriod(emailPeriodInt);
					currentEvDef.setActiv(isActive);
					FidelityLogic.getInstance().updateEventDefById(currentEvDef);
					refreshTable();
					clearBottom();
				} else {
					// Creation path: a fresh EventDef gets the same form values plus fields the
					// form does not show.
					EventDef eventDef = new EventDef();
					eventDef.setLabel(labelText);
					eventDef.setPuncte(Integer.parseInt(nrPuncteText));
					eventDef.setTip_eveniment(tipEvSelected);
					eventDef.setDeltaInainte(deltaInainteInt);
					eventDef.setDeltaDupa(deltaDupaInt);
					eventDef.setSmsPeriod(smsPeriodInt);
					eventDef.setEmailPeriod(emailPeriodInt);
					eventDef.setActiv(isActive);
					// New definitions get account type id 1 and status 1.
					eventDef.setIdTipCont(1);
					eventDef.setStatus(1);
					FidelityLogic.getInstance().addEventDef(eventDef);
					refreshTable();
					clearBottom();
				}
				
				// Sent after both update and insert, so other views can reload the definitions.
				GenericListenersLogic.getInstance().notifyListeners(Constants.EVENT_DEF_CHANGED);
			}
		});
		result.add(salveaza, "growx");
		
		return result;
	}

	@Override
	public Vector buildData() {
		// All event types are passed to getAllEventDef.
		return FidelityLogic.getInstance().getAllEventDef(FidelityLogic.getInstance().getAllTipEvenimente());
	}

	@Override
	public String[] buildColumns() {
		return new String[] {
				"Nume", 
				"Tip eveniment", 
				"Puncte", 
				"SMS minutes period",
				"Email minutes period",
				"Minute inainte",
				"Minute dupa",
				"Activ"
				};
	}

	@Override
	public Class[] buildTypes() {
		// Classes follow the buildColumns order; only Activ is declared Boolean.
		return new Class[] {
				String.class, 
				String.class,
				String.class,
				String.class,
				String.class,
				String.class,
				String.class,
				Boolean.class
				};
	}

	public void cleanup() {

	}

	/**
	 * Must run after the panel is built, since display comes first and the rest uses table and the
	 * form combo.
	 */
	public void doStuff() {
		display();
		
		table.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {
				
			}

			@Override
			public void mousePressed(MouseEvent e) {
				int modifiers = e.getModifiers();
				// Left-button presses return here, so only other buttons open the menu.
				if ((modifiers & MouseEvent.BUTTON1_MASK) > 0) {
					// left button
					return;
				}
				
				JTable t = (JTable) e.getSource();
				Point p = e.getPoint();
				final int selRow = t.rowAtPoint(p);
				// A press below the last row gives -1 and opens no menu.
				if (selRow == -1)
					return;
				
				final EventDef eventDef = (EventDef) tm.getObjectAt(selRow);
				
				JPopupMenu popup = new JPopupMenu();
				JMenuItem edit = new JMenuItem(LangRoAll.modifica);
				popup.add(edit);
				
				edit.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e) {
						// Loads the row into the form; the next Salveaza updates this definition
						// instead of inserting.
						setEvDefToEdit(eventDef);
						popup.setVisible(false);
					}
				});
				
				JMenuItem delete = new JMenuItem(LangRoAll.sterge);
				popup.add(delete);
				delete.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e) {
						if (DialogUtils.confirmDialog(parent,
								"Doriti sa stergeti \""
										+ eventDef.getLabel() + "\"",
								LangRoAll.confirmare)) {
							// Runs only after the user confirms; the table is then reloaded and
							// listeners are told the definitions changed.
							FidelityLogic.getInstance().deleteEventDef(eventDef);
							
							refreshTable();
							GenericListenersLogic.getInstance().notifyListeners(Constants.EVENT_DEF_CHANGED);
						}
						
						popup.setVisible(false);
					}
				});
				
				
				popup.show(e.getComponent(), e.getX(), e.getY());
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				
			}

			@Override
			public void mouseExited(MouseEvent e) {
				
			}
			
		});
		
		// The combo is filled here, after the form exists, so clearBottom can select its first
		// item only once this has run.
		ComboUtils.replaceItemsForCombo(tipEveniment, FidelityLogic.getInstance().getAllTipEvenimente(), false);
		
		TableColumnModel columnModel = table.getColumnModel();
		// Column 7 is Activ; its width is capped at 50 pixels.
		TableColumn tcActiv = columnModel.getColumn(7);
		tcActiv.setMaxWidth(50);
	}
	
	/**
	 * Returns the form to creation mode; the type combo goes back to its first item only when it
	 * has items.
	 */
	private void clearBottom()
	{
		currentEvDef = null;
		label.setText("");
		nrPuncte.setText("");
		smsPeriod.setText("");
		emailPeriod.setText("");
		deltaInainte.setText("");
		deltaDupa.setText("");
		active.setSelected(false);
		if(tipEveniment.getModel().getSize() > 0)
		{
			tipEveniment.setSelectedIndex(0);
		}
	}
	
	/**
	 * Numbers become text by string concatenation, so a stored period of -1 shows as "-1" and
	 * stays -1 if saved unchanged.
	 */
	private void setEvDefToEdit(EventDef eventDef)
	{
		currentEvDef = eventDef;
		label.setText(eventDef.getLabel());
		nrPuncte.setText(eventDef.getPuncte() + "");
		smsPeriod.setText(eventDef.getSmsPeriod() + "");
		emailPeriod.setText(eventDef.getEmailPeriod() + "");
		deltaInainte.setText(eventDef.getDeltaInainte() + "");
		deltaDupa.setText(eventDef.getDeltaDupa() + "");
		active.setSelected(eventDef.isActiv());
		
		TIP_EVENIMENT tipEv = eventDef.getTip_eveniment();
		// Selection relies on the definition's type matching an item already in the combo.
		tipEveniment.setSelectedItem(tipEv);
	}

}
