/*
 * Swing panel for booking clinic appointments. The left side lists one day's appointments,
 * optionally filtered by doctor, and gives a row menu to cancel an appointment, print the doctor's
 * schedule or open the patient's history. The right side collects a doctor, category, patient,
 * date and duration, and "Cauta" fills a table of free hours; ticking an hour's checkbox books it
 * through ClinicaLogic. The fields dataCurenta and idMedicFiltru decide what every refresh of the
 * left table shows, while dataProgramare and durataText feed the booking. doStuff must run once
 * after construction, because every component and table model is created there and the fields stay
 * null until then.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.Calendar.MFieldListener;
import mseries.ui.MChangeEvent;
import mseries.ui.MChangeListener;
import mseries.ui.MDateEntryField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.clinicabase.Medic;
import ro.ixsanix.restaurant.clinicabase.OraOk;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ProgramPanel extends ReflectedJPanel {
	/**
	 * Shared ClinicaLogic singleton, used for every query, booking, deletion and listener
	 * registration in this panel.
	 */
	ClinicaLogic logic;
	/**
	 * Model of the day's appointment list, created in getTable; every action that changes
	 * appointments reloads it from dataCurenta and idMedicFiltru.
	 */
	AbstractTM model;
	/**
	 * Model of the free-hours table, created in getChoices; it is filled by the Cauta button and
	 * emptied after each booking.
	 */
	AbstractTM convenabilModel;
	JComboBox medic;
	JComboBox specialitate;
	JComboBox pacienti;

	private JComboBox medicFiltru;

	JTextField consultatie;
	JTextField durataText;
	JRadioButton existent; //selected by default, that's normal-case scenario
	JTextField nume;
	JTextField prenume;
	private JTextField telefonMobil;
	private JTextField dataNasterii;
	private JTextField telefonFix;
	private JTextField adresa;
	private JTextField cnp;

	/**
	 * Date used for the free-hour search and booking; it becomes null when the booking date field
	 * holds text that does not parse, and then Cauta does nothing.
	 */
	Date dataProgramare = new Date();
	/**
	 * Day shown in the appointment list; it changes only when focus leaves the navigation date
	 * field, not on every keystroke.
	 */
	Date dataCurenta = new Date();
	int idMedic = -1;
	/**
	 * Doctor id for the list filter; -1 is both the initial value and the value Sterge Filtru
	 * restores, which is also the id of the "toti" placeholder entry.
	 */
	int idMedicFiltru = -1;
	private AbstractListPanel listPanel;

	/**
	 * Only fetches the logic singleton; the components are built later by doStuff.
	 */
	public ProgramPanel() {
		logic = ClinicaLogic.getInstance();
	}

	/**
	 * Builds the whole UI; calling it a second time would add another split pane and register the
	 * data listeners again.
	 */
	public void doStuff() {
		display();
	}

	/**
	 * A single split pane fills the panel with full weight, with the list on the left and the
	 * booking form on the right.
	 */
	private void display() {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		JSplitPane p = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		p.setLeftComponent(getLeftPanel());
		p.setRightComponent(getRightPanel());
		add(p, gbc);
	}

	/**
	 * Stacks the navigation and filter panels at fixed height (weighty 0) and gives the remaining
	 * vertical space to the appointment table.
	 */
	private JPanel getLeftPanel() {
		JPanel p2 = new JPanel();
		p2.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;

		p2.add(getNavigarePanel(), gbc);
		gbc.gridy++;
		p2.add(getFiltruPanel(), gbc);

		gbc.gridy++;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		p2.add(getTable(), gbc);

		// The SMS button is added only when this config flag is true; it sends for the rows
		// currently listed, with the listed day formatted as a Romanian date.
		if (Config.getInstance().getBoolean("clinicaProgramariShowSendSmsButton")) {
			gbc.gridx = 0;
			gbc.gridy++;
			JButton b = new JButton("Sms confirmare");
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ClinicaLogic.getInstance().trimiteSMS(listPanel.getTm().getData(), Formatters.DATE_FORMAT_RO.format(dataCurenta));
				}
			});

			p2.add(b, gbc);
		}
		return p2;
	}

	private JPanel getRightPanel() {
		JPanel p2 = new JPanel();
		p2.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		p2.add(getProgramarePanel(), gbc);

		return p2;
	}

	/**
	 * Builds the day chooser: the date field updates dataCurenta, and "Mergi la zi" reloads the
	 * list for that day and the current doctor filter.
	 */
	private JPanel getNavigarePanel() {
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;

		final MDateEntryField data = new MDateEntryField();
		data.setValue(new Date());
		MDefaultPullDownConstraints expl = new MDefaultPullDownConstraints();
		expl.firstDay = 2;
		expl.changerStyle = 3;
		data.setConstraints(expl);
		data.addMFieldListener(new MFieldListener() {
			public void fieldEntered(FocusEvent e) {
			}

			// If the text cannot be parsed, the list falls back to today rather than keeping a
			// stale day.
			public void fieldExited(FocusEvent e) {
				try {
					dataCurenta = data.getValue();
				} catch (ParseException e1) {
					dataCurenta = new Date();
				}
			}
		});
		// This change listener only prints the event, so the change does not reach dataCurenta
		// until the field loses focus.
		data.addMChangeListener(new MChangeListener() {
			public void valueChanged(MChangeEvent e) {
				System.out.println("data : " + e);
			}
		});
		data.setToolTipText("Alege data");
		p.add(new JLabel("Data"), gbc);
		gbc.gridy++;
		gbc.gridx = 0;
		p.add(data, gbc);

		JButton ziua = new JButton("Mergi la zi");
		ziua.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The reload uses whatever dataCurenta held when the field last lost focus.
				model.refresh(logic.getProgramariForInterval(dataCurenta, idMedicFiltru));
			}
		});

		gbc.gridy++;
		gbc.gridx = 0;
		p.add(ziua, gbc);

		p.setBorder(new TitledBorder("Navigare"));
		return p;
	}

	/**
	 * Builds the booking form and registers listeners on the clinic, nomenclature and client
	 * logic, so the doctor, category and patient combos reload whenever their data changes.
	 */
	private JPanel getProgramarePanel() {
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;

		p.add(new JLabel("Medic"), gbc);
		gbc.gridx++;
		medic = new JComboBox();
		p.add(medic, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		p.add(new JLabel("Specialitate"), gbc);
		gbc.gridx++;
		specialitate = new JComboBox();
		p.add(specialitate, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		p.add(new JLabel("Consultatie"), gbc);
		gbc.gridx++;
		consultatie = new JTextField();
		p.add(consultatie, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		existent = new JRadioButton("Pacient existent");
		p.add(existent, gbc);
		gbc.gridx++;
		pacienti = new JComboBox();
		p.add(pacienti, gbc);

		// Separate from the navigation date field, so picking a booking date never changes which
		// day the list shows.
		final MDateEntryField data = new MDateEntryField();
		data.setValue(new Date());
		MDefaultPullDownConstraints expl = new MDefaultPullDownConstraints();
		expl.firstDay = 2;
		expl.changerStyle = 3;
		data.setConstraints(expl);
		data.addMFieldListener(new MFieldListener() {
			public void fieldEntered(FocusEvent e) {
			}

			public void fieldExited(FocusEvent e) {
				try {
					dataProgramare = data.getValue();
				} catch (ParseException e1) {
					// null disables the Cauta search until a valid date is entered.
					dataProgramare = null;
				}
			}
		});
		data.setToolTipText("Alege data");
		gbc.gridy++;
		gbc.gridx = 0;
		p.add(new JLabel(LangRoAll.data), gbc);
		gbc.gridx++;
		durataText = new JTextField(10);
		p.add(data, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		p.add(new JLabel("Durata(min)"), gbc);
		gbc.gridx++;
		durataText = new JTextField(10);
		p.add(durataText, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		JButton doConsult = new JButton("Cauta");
		// The doctor id is read into a local variable here, so the idMedic field is left
		// unchanged; the results go straight into convenabilModel.
		doConsult.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Medic medic1 = (Medic) medic.getSelectedItem();
				int idMedic = medic1.getId();
				if (dataProgramare != null) {
					convenabilModel.refresh(logic.orePosibile(dataProgramare, idMedic));
				}
			}
		});

		p.add(doConsult, gbc);
		gbc.gridy++;
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1;
		p.add(getChoices(), gbc);

		// Each listener is registered with a number and a name, and on change it reloads one combo
		// through refreshCombo.
		logic.addListener(new EventListener() {
			public void dataChanged() {
				refreshCombo(medic, logic.getAllMedici());
			}

			public String getName() {
				return "ProgramPanel_medici";
			}
		}, 71);

		NomeclaturaLogic.getInstance().addListener(new EventListener() {
			public void dataChanged() {
				refreshCombo(specialitate, NomeclaturaLogic.getInstance().getCategorii());
			}

			public String getName() {
				return "ProgramPanel_subcategories";
			}
		}, 1);

		ClientLogic.getInstance().addListener(new EventListener() {
			public void dataChanged() {
				refreshCombo(pacienti, ClientLogic.getInstance().getAllPersFiziceSorted());
			}

			public String getName() {
				return "ProgramPanel_pacienti";
			}
		}, 41);

		// Initial fill of the combos, so they have contents before any change event fires.
		refreshCombo(medic, logic.getAllMedici());
		refreshCombo(specialitate, NomeclaturaLogic.getInstance().getCategorii());
		refreshCombo(pacienti, ClientLogic.getInstance().getAllPersFiziceSorted());

		// Selecting this makes the booking use the patient chosen in the pacienti combo.
		existent.setSelected(true);

		p.setBorder(new TitledBorder("Programare"));

		return p;
	}

	/**
	 * Table of free hours returned by orePosibile; the booking happens inside the model's
	 * setValueAt when the user edits the checkbox column.
	 */
	private JPanel getChoices() {
		AbstractListPanel p = new AbstractListPanel() {

			public void doStuff() {
				display();
			}

			public AbstractTM buildTableModel() {
				convenabilModel = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
					// Runs when a "Convenabil" cell is edited. A duration that is not an integer
					// aborts the booking and moves focus to the duration field, so nothing is
					// saved.
					public void setValueAt(Object aValue, int row, int column, Vector data) {
						OraOk o = (OraOk) data.elementAt(row);
						String durataTextText = durataText.getText();
						if (!Validators.correctInteger(durataTextText)) {
							durataText.requestFocus();
							return;
						}
						int idPacient = -1;
						// For an existing patient the id comes from the selected client; otherwise
						// idPacient stays -1 and only the name fields are checked.
						if (existent.isSelected()) {
							ClientPersFizica selectedItem = (ClientPersFizica) pacienti.getSelectedItem();
							idPacient = selectedItem.getIdPersFizica();
						} else {
							if (!Validators.correctString(nume.getText().trim())) {
								nume.requestFocus();
								return;
							}
							if (!Validators.correctString(prenume.getText().trim())) {
								prenume.requestFocus();
								return;
							}

							// The new-patient fields are cleared before the booking is saved, and
							// the booking is sent with idPacient -1.
							resetPacientNewPanel();
						}
						int duratieReala = Integer.parseInt(durataTextText);
						Categorie categorie = (Categorie) specialitate.getSelectedItem();
						Medic m = (Medic) medic.getSelectedItem();
						// The end time is the slot start plus the duration: for example, a 10:00
						// slot with "30" in the duration field gives a 10:30 end timestamp.
						Date d2 = new Date(o.getOra().getTime());
						Date nextDate = DateUtils.addMinutesToDate(d2, duratieReala);


						logic.addProgramare(m.getId(), idPacient, categorie.getId(),
								o.getOra(), duratieReala, new Timestamp(nextDate.getTime()),
						consultatie.getText());
						// After a booking, the consultation text and the free-hours table are
						// cleared, because the listed hours may no longer be free, and the day
						// list is reloaded.
						consultatie.setText("");
						convenabilModel.refresh(new Vector());
						model.refresh(logic.getProgramariForInterval(dataCurenta, idMedicFiltru));
					}

					public boolean isCellEditable(int rowIndex, int columnIndex) {
						if (columnIndex == 0) return false;//ora nu e voie sa fie editata
						return true;
					}

					public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
						OraOk entry = (OraOk) data.elementAt(rowIndex);
						switch (columnIndex) {
							case 0:
								return Formatters.TIME_FORMAT.format(entry.getOra());
							// The checkbox always reads false, so it never stays ticked; each tick
							// acts as a one-shot "book this hour" command.
							case 1:
								return new Boolean(false);
						}
						return null;
					}
				});
				return convenabilModel;
			}


			public JPanel getBottomPanel() {
				return null;
			}

			public Class[] buildTypes() {
				return new Class[]{
						String.class,
						Boolean.class
				};
			}

			// Returns an empty vector while dataProgramare is null or the idMedic field is -1, so
			// the table starts empty.
			public Vector buildData() {
				if (dataProgramare == null || idMedic == -1) {
					return new Vector();
				}
				return logic.orePosibile(dataProgramare, idMedic);
			}

			public String[] buildColumns() {
				return new String[]{
						"Ora",
						"Convenabil"
				};
			}
		};
		p.doStuff();
		return p;
	}

	private JPanel getFiltruPanel() {
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.gridx = 0;
		gbc.gridy = 0;
		p.add(new JLabel("Medic"), gbc);
		gbc.gridx++;
		medicFiltru = new JComboBox();
		p.add(medicFiltru, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		JButton filtrare = new JButton("Filtreaza");
		filtrare.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Medic m = (Medic) medicFiltru.getSelectedItem();
				idMedicFiltru = m.getId();
				model.refresh(logic.getProgramariForInterval(dataCurenta, idMedicFiltru));
			}
		});

		p.add(filtrare, gbc);
		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		JButton toataLista = new JButton("Sterge Filtru");
		toataLista.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				idMedicFiltru = -1;
				medicFiltru.setSelectedIndex(0);
				model.refresh(logic.getProgramariForInterval(dataCurenta, idMedicFiltru));
			}
		});

		p.add(toataLista, gbc);

		logic.addListener(new EventListener() {

			public String getName() {
				return "Program";
			}

			public void dataChanged() {
				refreshComboFiltru();
			}
		}, 71);

		refreshComboFiltru();

		p.setBorder(new TitledBorder("Medici"));

		return p;
	}

	/**
	 * Rebuilds the filter combo with a "toti" placeholder Medic with id -1 at index 0, followed by
	 * every doctor in the order getAllMedici returns them.
	 */
	private void refreshComboFiltru() {
		medicFiltru.removeAllItems();
		Vector allMedici = logic.getAllMedici();
		Medic t = new Medic(LangRoAll.toti, "", -1);
		medicFiltru.addItem(t);
		Iterator iterator = allMedici.iterator();
		while (iterator.hasNext()) {
			Object o1 = iterator.next();
			medicFiltru.addItem(o1);
		}
	}

	/**
	 * Replaces the combo's contents with the items in vector order; an empty vector leaves the
	 * combo empty.
	 */
	private void refreshCombo(JComboBox combo, Vector items) {
		combo.removeAllItems();
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			Object o = iterator.next();
			combo.addItem(o);
		}
	}

	/**
	 * Builds the read-only appointment table, whose columns match the five ProgramareEntry
	 * getters, and attaches a popup menu to each row.
	 */
	private JPanel getTable() {
		listPanel = new AbstractListPanel() {
			public void doStuff() {
				display();
			}

			public AbstractTM buildTableModel() {
				model = new AbstractTM(
						buildColumns(),
						buildTypes(),
						new TmInterface() {
							public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
								//not used
							}

							public boolean isCellEditable(int rowIndex, int columnIndex) {
								return false;
							}

							public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
								ProgramareEntry entry = (ProgramareEntry) data.elementAt(rowIndex);
								switch (columnIndex) {
									case 0:
										return entry.getOra();
									case 1:
										return entry.getMedic();
									case 2:
										return entry.getPacient();
									case 3:
										return entry.getSpecializare();
									case 4:
										return entry.getConsultatie();
								}
								return null;
							}
						});
				return model;
			}

			public JPanel getBottomPanel() {
				return null;
			}

			public Class[] buildTypes() {
				return Utils.getStringClass(buildColumns().length);
			}

			public Vector buildData() {
				// The first load uses today's date, which matches the initial value of
				// dataCurenta.
				return logic.getProgramariForInterval(new Date(), idMedicFiltru);
			}

			public String[] buildColumns() {
				return new String[]{
						"Ora",
						"Medic",
						"Pacient",
						"Specializare",
						"Consultatie"
				};
			}
		};

		listPanel.doStuff();
		final JTable jTable = listPanel.getJTable();
		jTable.addMouseListener(new MouseListener() {

			public void mouseExited(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}

			// Any mouse press over a row opens the menu; the row index from the view is used
			// directly to fetch the entry from the model's data.
			public void mousePressed(MouseEvent e) {
				JTable sourceTable = (JTable) e.getSource();
				int row = sourceTable.rowAtPoint(e.getPoint());
				// A press below the last row gives -1, and no menu is shown.
				if (row == -1) return; //no row there
				final ProgramareEntry entry = (ProgramareEntry) model.getData().elementAt(row);
				final JPopupMenu menu = new JPopupMenu();
				final JMenuItem anulare = new JMenuItem("Anuleaza");
				final JMenuItem foaieConsultatie = new JMenuItem("Tipareste fisa integral");
				final JMenuItem foaieConsultatieCuSelectie = new JMenuItem("Tipareste fisa cu selectie");
				final JMenuItem istoricPacient = new JMenuItem("Istoric pacient");
				final JMenuItem orarProgramari = new JMenuItem("Tipareste programari medic");
				menu.add(anulare);
				menu.add(orarProgramari);
				menu.add(istoricPacient);
				menu.setInvoker(jTable);
				// Cancelling deletes the appointment by id and reloads the day list so the row
				// disappears.
				anulare.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						logic.deleteProgramare(entry.getIdProgramare());
						model.refresh(logic.getProgramariForInterval(dataCurenta, idMedicFiltru));
						menu.setVisible(false);
					}
				});
				foaieConsultatieCuSelectie.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						logic.printFoaieConsultatieCuSelectie(entry.getIdProgramare(), null);
						model.refresh(logic.getProgramariForInterval(dataCurenta, idMedicFiltru));
						menu.setVisible(false);
					}
				});
				foaieConsultatie.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						logic.printFoaieConsultatieIntegral(entry.getIdProgramare(), null);
						model.refresh(logic.getProgramariForInterval(dataCurenta, idMedicFiltru));
						menu.setVisible(false);
					}
				});
				// Prints the schedule for the doctor in the current filter and dataCurenta, not
				// for the doctor of the clicked row.
				orarProgramari.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						logic.printProgramariMedic(idMedicFiltru, dataCurenta);
						model.refresh(logic.getProgramariForInterval(dataCurenta, idMedicFiltru));
						menu.setVisible(false);
					}
				});
				// Loads the clicked row's patient by id and shows that patient's history in a
				// dialog over the current frame.
				istoricPacient.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						ClientPersFizica clientById = (ClientPersFizica) ClientLogic.getInstance().getClientById(entry.getIdPacient());
						IstoricClientPanel p = new IstoricClientPanel(clientById);
						JDialog jd1 = DialogUtils.getJDialog(p, GuiUtils.currentFrame, "Istoric pacient", 1.1);
						jd1.setVisible(true);
					}
				});
				menu.show(e.getComponent(), e.getX(), e.getY());
			}

			public void mouseClicked(MouseEvent e) {
			}
		});
		// The cell renderer receives the model so it can read the row data when drawing cells.
		GuiUtils.updateJTableColumns(jTable, new ClinicaViewCellRenderer(model));
		return listPanel;
	}

	/**
	 * Empties every new-patient field so the next booking starts from a blank form.
	 */
	final void resetPacientNewPanel() {
		nume.setText("");
		prenume.setText("");
		telefonMobil.setText("");
		telefonFix.setText("");
		dataNasterii.setText("");
		adresa.setText("");
		cnp.setText("");
	}
}
