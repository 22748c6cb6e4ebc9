/*
 * Books clinic appointments in a Swing panel. The left side lists one day's appointments,
 * optionally narrowed to one doctor, and the right side collects doctor, specialty, patient, date
 * and duration and then lists free time slots to book. The shared fields dataCurenta and
 * idMedicFiltru set which day and doctor every button, menu and booking reload uses. Booking runs
 * from the Cauta button, which fills the slot table from orePosibile, to that table's setValueAt,
 * which calls addProgramare, empties the slot list and reloads the day list. doStuff must run
 * before any handler fires, because it creates model, convenabilModel and the combo boxes that the
 * handlers read.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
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
	 * Singleton business logic, taken in the constructor and used for every query, booking,
	 * deletion and print.
	 */
	private ClinicaLogic logic;

	/**
	 * Model of the day list, assigned inside getTable's buildTableModel; it stays null until
	 * display has run.
	 */
	private AbstractTM model;

	/**
	 * Model of the free-slot list, assigned inside getChoices; Cauta fills it and a booking
	 * empties it.
	 */
	private AbstractTM convenabilModel;

	/**
	 * Doctor for a new booking, filled by refreshCombo; its selection is read when searching slots
	 * and when booking.
	 */
	private JComboBox medic;

	private JComboBox specialitate;

	/**
	 * Patient list for the existing-patient branch of a booking; package-private, unlike its
	 * neighbours.
	 */
	JComboBox pacienti;

	/**
	 * Doctor filter for the day list; its first entry is always the pseudo-doctor with id -1 built
	 * in refreshComboFiltru.
	 */
	private JComboBox medicFiltru;

	/**
	 * Free text stored with the booking and cleared after each successful booking.
	 */
	private JTextField consultatie;

	/**
	 * Duration in minutes; a booking goes ahead only when Validators.correctInteger accepts this
	 * text.
	 */
	private JTextField durataText;

	/**
	 * Selects which branch setValueAt takes to find the patient; it is set selected when the form
	 * is built.
	 */
	private JRadioButton existent;

	/**
	 * New-patient fields: setValueAt validates nume and prenume on the non-existent branch, and
	 * resetPacientNewPanel clears all seven.
	 */
	private JTextField nume = new JTextField();

	private JTextField prenume = new JTextField();

	private JTextField telefonMobil = new JTextField();

	private JTextField dataNasterii = new JTextField();

	private JTextField telefonFix = new JTextField();

	private JTextField adresa = new JTextField();

	private JTextField cnp = new JTextField();

	/**
	 * Date searched for free slots; updated only when its date field loses focus, and set to null
	 * when the text cannot be parsed.
	 */
	private Date dataProgramare = new Date();

	/**
	 * Day shown in the list; it starts as today and falls back to today when the navigation field
	 * cannot be parsed.
	 */
	private Date dataCurenta = new Date();

	/**
	 * Starts at -1, and while it is -1 the slot table's buildData returns an empty list.
	 */
	private int idMedic = -1;

	/**
	 * Doctor id for every day-list reload; -1 matches the first filter entry, labelled
	 * LangRoAll.toti.
	 */
	private int idMedicFiltru = -1;

	/**
	 * Kept so the SMS button can read the rows currently loaded in the day list.
	 */
	private AbstractListPanel listPanel;

	/**
	 * Only obtains the logic singleton; no components exist until doStuff is called.
	 */
	public ProgramPanel() {
		logic = ClinicaLogic.getInstance();
	}

	/**
	 * Entry point that builds the whole UI.
	 */
	public void doStuff() {
		display();
	}

	/**
	 * Puts the left panel (navigation, filter, day list) and the right panel (booking form) side
	 * by side in a horizontal split pane that fills this panel.
	 */
	private void display() {
		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		// se specifica pozitionarea
		c.anchor = GridBagConstraints.CENTER;
		// se specifica fill
		c.fill = GridBagConstraints.BOTH;
		// reparti spatiul pe orizontala ( redimensionare pe orizontala )
		c.weightx = 1.0;
		// reparti spatiul pe verticala ( redimensionare pe verticala )
		c.weighty = 1.0;
		// se specifa ca acest element se afla pe o singura linie
		c.gridheight = 1;
		// se specifa ca acest element se afla pe o singura coloana
		c.gridwidth = 1;
		// se pune spatiu intre elemente 2 pixeli in toate directiile
		c.insets = new Insets(2, 2, 2, 2);

		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		split.setLeftComponent(getLeftPanel());
		split.setRightComponent(getRightPanel());
		add(split, c);
	}

	/**
	 * Stacks navigation, filter and the day list in one column, plus an optional SMS button below
	 * them.
	 */
	private JPanel getLeftPanel() {
		JPanel result = new JPanel();
		result.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		// se specifica pozitionarea
		c.anchor = GridBagConstraints.CENTER;
		// se specifica fill
		c.fill = GridBagConstraints.HORIZONTAL;
		// reparti spatiul pe orizontala ( redimensionare pe orizontala )
		c.weightx = 1.0;
		// reparti spatiul pe verticala ( redimensionare pe verticala )
		c.weighty = 0.0;
		// se specifa ca acest element se afla pe o singura linie
		c.gridheight = 1;
		// se specifa ca acest element se afla pe o singura coloana
		c.gridwidth = 1;
		// se pune spatiu intre elemente 2 pixeli in toate directiile
		c.insets = new Insets(2, 2, 2, 2);

		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		result.add(getNavigarePanel(), c);

		c.gridy++;
		result.add(getFiltruPanel(), c);

		c.gridy++;
		// Only the table row gets vertical weight and fills both ways, so the table takes all
		// extra height while the panels above keep their preferred size.
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		result.add(getTable(), c);
		// The button appears only when this config flag is true. It sends SMS for the rows
		// currently loaded in the list, using the day shown in the list.
		if (Config.getInstance().getBoolean("clinicaProgramariShowSendSmsButton")) {
			c.gridx = 0;
			c.gridy++;
			JButton trimiteSmsConfirmare = new JButton("Sms confirmare");
			trimiteSmsConfirmare.addActionListener(new ActionListener() {
				public void actionPerformed(final java.awt.event.ActionEvent ev) {
					// dataCurenta changes only when the navigation field loses focus, so the date
					// sent here is the last committed one, which can differ from the day of the
					// rows loaded if Mergi la zi was not pressed.
					ClinicaLogic.getInstance().trimiteSMS(listPanel.getTm().getData(),
							Formatters.DATE_FORMAT_RO.format(dataCurenta));
				}
			});
			result.add(trimiteSmsConfirmare, c);
		}
		return result;
	}

	/**
	 * Holds only the booking form, stretched in both directions.
	 */
	private JPanel getRightPanel() {
		JPanel result = new JPanel();
		result.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		// se specifica pozitionarea
		c.anchor = GridBagConstraints.CENTER;
		// reparti spatiul pe orizontala ( redimensionare pe orizontala )
		c.weightx = 1.0;
		// reparti spatiul pe verticala ( redimensionare pe verticala )
		c.weighty = 1.0;
		// se specifa ca acest element se afla pe o singura linie
		c.gridheight = 1;
		// se specifa ca acest element se afla pe o singura coloana
		c.gridwidth = 1;
		// se pune spatiu intre elemente 2 pixeli in toate directiile
		c.insets = new Insets(2, 2, 2, 2);

		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		result.add(getProgramarePanel(), c);
		return result;
	}

	/**
	 * Date field plus a button that loads the chosen day into the list.
	 */
	private JPanel getNavigarePanel() {
		JPanel result = new JPanel();
		result.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		// se specifica pozitionarea
		c.anchor = GridBagConstraints.CENTER;
		// se specifica fill
		c.fill = GridBagConstraints.BOTH;
		// reparti spatiul pe orizontala ( redimensionare pe orizontala )
		c.weightx = 1.0;
		// reparti spatiul pe verticala ( redimensionare pe verticala )
		c.weighty = 1.0;
		// se specifa ca acest element se afla pe o singura linie
		c.gridheight = 1;
		// se specifa ca acest element se afla pe o singura coloana
		c.gridwidth = 1;
		// se pune spatiu intre elemente 2 pixeli in toate directiile
		c.insets = new Insets(2, 2, 2, 2);

		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		final MDateEntryField entryField = new MDateEntryField();
		entryField.setValue(new Date());
		final MDefaultPullDownConstraints c1 = new MDefaultPullDownConstraints();
		c1.firstDay = 2;
		c1.changerStyle = 3;
		entryField.setConstraints(c1);
		entryField.addMFieldListener(new MFieldListener() {
			public void fieldEntered(FocusEvent e) {
			}

			// The stored day is taken only on focus loss, not on every edit; unparsable text
			// resets it to today rather than leaving the old value.
			public void fieldExited(FocusEvent e) {
				try {
					dataCurenta = entryField.getValue();
				} catch (ParseException e1) {
					dataCurenta = new Date();
				}
			}
		});
		// This listener only prints the event; dataCurenta is set solely by the focus listener
		// above.
		entryField.addMChangeListener(new MChangeListener() {
			public void valueChanged(MChangeEvent arg0) {
				System.out.println("data : " + arg0);
			}
		});
		entryField.setToolTipText("Alege data");
		result.add(new JLabel("Data"), c);

		c.gridy++;
		c.gridx = 0;
		result.add(entryField, c);

		JButton cauta = new JButton("Mergi la zi");
		cauta.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Reloads with the committed day and the current doctor filter, so navigating
				// keeps any active filter.
				model.refresh(logic.getProgramariForInterval(dataCurenta, idMedicFiltru));
			}
		});
		c.gridy++;
		c.gridx = 0;
		result.add(cauta, c);

		result.setBorder(new TitledBorder("Navigare"));
		return result;
	}

	/**
	 * Builds the booking form, fills its three combos and registers listeners that refill them
	 * when the underlying data changes.
	 */
	private JPanel getProgramarePanel() {
		JPanel result = new JPanel();
		result.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		// se specifica pozitionarea
		c.anchor = GridBagConstraints.CENTER;
		// se specifica fill
		c.fill = GridBagConstraints.HORIZONTAL;
		// reparti spatiul pe orizontala ( redimensionare pe orizontala )
		c.weightx = 1.0;
		// reparti spatiul pe verticala ( redimensionare pe verticala )
		c.weighty = 0.0;
		// se specifa ca acest element se afla pe o singura linie
		c.gridheight = 1;
		// se specifa ca acest element se afla pe o singura coloana
		c.gridwidth = 1;
		// se pune spatiu intre elemente 2 pixeli in toate directiile
		c.insets = new Insets(2, 2, 2, 2);

		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		result.add(new JLabel("Medic"), c);

		c.gridx++;
		medic = new JComboBox<>();
		result.add(medic, c);

		c.gridy++;
		c.gridx = 0;
		result.add(new JLabel("Specialitate"), c);

		c.gridx++;
		specialitate = new JComboBox<>();
		result.add(specialitate, c);

		c.gridy++;
		c.gridx = 0;
		result.add(new JLabel("Consultatie"), c);

		c.gridx++;
		consultatie = new JTextField();
		result.add(consultatie, c);


		c.gridy++;
		c.gridx = 0;
		existent = new JRadioButton("Pacient existent");
		result.add(existent, c);

		c.gridx++;
		pacienti = new JComboBox<>();
		result.add(pacienti, c);

		// A second date field, separate from the navigation one, so searching slots for one day
		// does not change the day shown in the list.
		final MDateEntryField entryField = new MDateEntryField();
		entryField.setValue(new Date());
		final MDefaultPullDownConstraints c1 = new MDefaultPullDownConstraints();
		c1.firstDay = 2;
		c1.changerStyle = 3;
		entryField.setConstraints(c1);
		entryField.addMFieldListener(new MFieldListener() {
			public void fieldEntered(FocusEvent e) {
			}

			public void fieldExited(FocusEvent e) {
				try {
					dataProgramare = entryField.getValue();
				} catch (ParseException e1) {
					// null marks an unparsable date; the Cauta handler skips the search while it
					// is null.
					dataProgramare = null;
				}
			}
		});
		entryField.setToolTipText("Alege data");
		c.gridy++;
		c.gridx = 0;
		result.add(new JLabel(LangRoAll.data), c);

		c.gridx++;
		durataText = new JTextField(10);
		result.add(entryField, c);

		c.gridy++;
		c.gridx = 0;
		result.add(new JLabel("Durata(min)"), c);

		c.gridx++;
		durataText = new JTextField(10);
		result.add(durataText, c);

		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 2;
		JButton cauta = new JButton("Cauta");
		cauta.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Takes the doctor selected at the moment of the click, not the idMedic field, and
				// searches that doctor's free slots on dataProgramare.
				Medic m = (Medic) medic.getSelectedItem();
				int idMedic = m.getId();
				if (dataProgramare != null) {
					convenabilModel
							.refresh(logic.orePosibile(dataProgramare, idMedic));
				}
			}
		});
		result.add(cauta, c);

		c.gridy++;
		c.gridx = 0;
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1.0;
		result.add(getChoices(), c);

		// Refills the doctor combo each time ClinicaLogic reports a data change; getName gives the
		// listener a distinct name.
		logic.addListener(new EventListener() {
			public void dataChanged() {
				refreshCombo(medic, logic.getAllMedici());
			}

			public String getName() {
				return "ProgramPanel_medici";
			}
		}, 71);
		// Refills the specialty combo from the nomenclature categories whenever NomeclaturaLogic
		// reports a change.
		NomeclaturaLogic.getInstance().addListener(new EventListener() {
			public void dataChanged() {
				refreshCombo(specialitate, NomeclaturaLogic.getInstance().getCategorii());
			}

			public String getName() {
				return "ProgramPanel_subcategories";
			}
		}, 1);
		// Refills the patient combo with the sorted natural-person clients whenever ClientLogic
		// reports a change.
		ClientLogic.getInstance().addListener(new EventListener() {
			public void dataChanged() {
				refreshCombo(pacienti, ClientLogic.getInstance().getAllPersFiziceSorted());
			}

			public String getName() {
				return "ProgramPanel_pacienti";
			}
		}, 41);
		// Fills the combos with the data available now; the listeners above handle later changes.
		refreshCombo(medic, logic.getAllMedici());
		refreshCombo(specialitate, NomeclaturaLogic.getInstance().getCategorii());
		refreshCombo(pacienti, ClientLogic.getInstance().getAllPersFiziceSorted());

		// With this selected, setValueAt reads the patient from the pacienti combo instead of the
		// new-patient fields.
		existent.setSelected(true);

		result.setBorder(new TitledBorder("Programare"));

		return result;
	}

	/**
	 * Free-slot table with an hour column and a check box column; ticking a box books that slot.
	 */
	private JPanel getChoices() {
		AbstractListPanel result = new AbstractListPanel() {
			public void doStuff() {
				display();
			}

			public AbstractTM buildTableModel() {
				convenabilModel = new AbstractTM(buildColumns(), buildTypes(),
						new TmInterface() {
							// Runs when the user ticks a slot. It first validates the duration and
							// the patient, returning early with focus on the bad field, then books
							// the slot and reloads both lists.
							public void setValueAt(Object aValue,
												   int rowIndex, int columnIndex,
												   Vector data) {
								// aValue is not read: any edit of an editable cell, which can only
								// be column 1, books this row's slot.
								OraOk ora = (OraOk) data.elementAt(rowIndex);
								String d = durataText.getText();
								if (!Validators.correctInteger(d)) {
									durataText.requestFocus();
									return;
								}
								// Stays -1 on the new-patient branch, and that value is passed to
								// addProgramare.
								int idPacient = -1;
								if (existent.isSelected()) {
									ClientPersFizica cpf =
											(ClientPersFizica) pacienti
													.getSelectedItem();
									idPacient = cpf.getIdPersFizica();
								} else {
									if (!Validators.correctString(nume.getText()
											.trim())) {
										nume.requestFocus();
										return;
									}
									if (!Validators.correctString(prenume.getText()
											.trim())) {
										prenume.requestFocus();
										return;
									}
									// Clears the new-patient fields after nume and prenume pass
									// validation and before the booking is saved.
									resetPacientNewPanel();
								}
								int durata = Integer.parseInt(d);
								Categorie s = (Categorie) specialitate
										.getSelectedItem();
								Medic m = (Medic) medic.getSelectedItem();

								// End time is the slot start plus the duration, computed from a
								// new Date holding the slot's time; for example a 10:00 slot with
								// 30 in durataText gives a stop of 10:30.
								Date stop = DateUtils.addMinutesToDate(new Date(ora
										.getOra().getTime()), durata);
								logic.addProgramare(m.getId(), idPacient,
										s.getId(), ora.getOra(), durata,
										new Timestamp(stop.getTime()),
										consultatie.getText()
								);
								consultatie.setText("");

								// Empties the slot list, so the next booking needs a fresh Cauta
								// and the list just used cannot offer the slot again.
								convenabilModel.refresh(new Vector<>());

								// Reloads the day list with the committed day and filter, so a new
								// booking shows up there only if it falls on that day.
								model.refresh(logic
										.getProgramariForInterval(dataCurenta,
												idMedicFiltru));
							}

							public boolean isCellEditable(int rowIndex,
														  int columnIndex) {
								// The hour column is read-only; only the check box column accepts
								// edits.
								if (columnIndex == 0) {
									return false;
								} else
									return true;
							}

							public Object getValueAt(int rowIndex, int columnIndex,
													 Vector data) {
								OraOk ok = (OraOk) data.elementAt(rowIndex);
								switch (columnIndex) {
									case 0:
										return Formatters.TIME_FORMAT.format(ok.getOra());

									case 1:
										// Always unchecked: the box works as a trigger, and after
										// a booking the list is emptied anyway.
										return new Boolean(false);

									default:
										return null;
								}
							}

						});
				return convenabilModel;
			}

			public JPanel getBottomPanel() {
				return null;
			}

			public Class[] buildTypes() {
				Class[] types = new Class[2];
				types[0] = String.class;
				types[1] = Boolean.class;
				return types;
			}

			// Initial rows; empty while no booking date is known or idMedic is -1.
			public Vector buildData() {
				if (dataProgramare == null || idMedic == -1)
					return new Vector<>();
				else {
					return logic.orePosibile(dataProgramare, idMedic);
				}
			}

			public String[] buildColumns() {
				return new String[] {
						"Ora", "Convenabil"
				};
			}
		};
		result.doStuff();
		return result;
	}


	/**
	 * Doctor filter combo with buttons that apply or clear the filter on the day list.
	 */
	private JPanel getFiltruPanel() {
		JPanel result = new JPanel();
		result.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		// se specifica pozitionarea
		c.anchor = GridBagConstraints.CENTER;
		// se specifica fill
		c.fill = GridBagConstraints.HORIZONTAL;
		// reparti spatiul pe orizontala ( redimensionare pe orizontala )
		c.weightx = 1.0;
		// reparti spatiul pe verticala ( redimensionare pe verticala )
		c.weighty = 0.0;
		// se specifa ca acest element se afla pe o singura linie
		c.gridheight = 1;
		// se specifa ca acest element se afla pe o singura coloana
		c.gridwidth = 1;
		// se pune spatiu intre elemente 2 pixeli in toate directiile
		c.insets = new Insets(2, 2, 2, 2);

		c.gridx = 0;
		c.gridy = 0;
		result.add(new JLabel("Medic"), c);

		c.gridx++;
		medicFiltru = new JComboBox<>();
		result.add(medicFiltru, c);

		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 2;
		JButton filtreaza = new JButton("Filtreaza");
		filtreaza.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				Medic m = (Medic) medicFiltru.getSelectedItem();

				// Stores the filter so that later reloads from navigation, cancellation, printing
				// and booking keep it.
				idMedicFiltru = m.getId();
				model.refresh(logic.getProgramariForInterval(dataCurenta,
						idMedicFiltru));
			}
		});
		result.add(filtreaza, c);

		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 2;
		JButton reset = new JButton("Sterge Filtru");
		reset.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Index 0 is always the pseudo-doctor with id -1 added by refreshComboFiltru, so
				// the combo and the stored filter agree again.
				idMedicFiltru = -1;
				medicFiltru.setSelectedIndex(0);
				model.refresh(logic.getProgramariForInterval(dataCurenta,
						idMedicFiltru));
			}
		});
		result.add(reset, c);

		// Refills the filter combo when ClinicaLogic reports a change.
		logic.addListener(new EventListener() {
			public String getName() {
				return "Program";
			}

			public void dataChanged() {
				refreshComboFiltru();
			}

		}, 71);
		refreshComboFiltru();

		result.setBorder(new TitledBorder("Medici"));

		return result;
	}

	/**
	 * Rebuilds the filter list as the id -1 pseudo-doctor labelled LangRoAll.toti followed by
	 * every doctor. After a refill the combo shows the first entry, while idMedicFiltru keeps its
	 * value until Filtreaza or Sterge Filtru is pressed.
	 */
	private void refreshComboFiltru() {
		medicFiltru.removeAllItems();
		Vector items = logic.getAllMedici();
		Medic elementMedic = new Medic(LangRoAll.toti, "", -1);
		medicFiltru.addItem(elementMedic);
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			Object element = iter.next();
			medicFiltru.addItem(element);
		}
	}

	/**
	 * Replaces a combo's items with the vector's items in iteration order; an empty vector leaves
	 * the combo empty.
	 */
	void refreshCombo(JComboBox combo, Vector items) {
		combo.removeAllItems();
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			Object element = iter.next();
			combo.addItem(element);
		}
	}


	/**
	 * Read-only day list with five text columns; pressing the mouse on a row opens a context menu
	 * for that appointment.
	 */
	private JPanel getTable() {
		listPanel = new AbstractListPanel() {
			public void doStuff() {
				display();
			}

			public AbstractTM buildTableModel() {
				model = new AbstractTM(buildColumns(), buildTypes(),
						new TmInterface() {
							public void setValueAt(Object aValue, int rowIndex,
												   int columnIndex, Vector data) {
								return;
							}

							public boolean isCellEditable(int rowIndex,
														  int columnIndex) {
								return false;
							}

							public Object getValueAt(int rowIndex, int columnIndex,
													 Vector data) {
								ProgramareEntry pe = (ProgramareEntry) data
										.elementAt(rowIndex);
								switch (columnIndex) {
									case 0:
										return pe.getOra();

									case 1:
										return pe.getMedic();

									case 2:
										return pe.getPacient();

									case 3:
										return pe.getSpecializare();

									case 4:
										return pe.getConsultatie();

									default:
										return null;
								}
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
				// Initial rows are today's appointments for the current filter.
				return logic.getProgramariForInterval(new Date(), idMedicFiltru);
			}

			public String[] buildColumns() {
				return new String[] {
						"Ora", "Medic", "Pacient", "Specializare", "Consultatie"
				};
			}

		};
		listPanel.doStuff();
		final JTable table = listPanel.getJTable();
		table.addMouseListener(new MouseListener() {

			public void mouseExited(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
				JTable t = (JTable) e.getSource();
				Point p = e.getPoint();
				int selRow = t.rowAtPoint(p);
				// Presses below the last row hit no row and open no menu.
				if (selRow == -1)
					return;
				final ProgramareEntry pe = (ProgramareEntry) model.getData()
						.elementAt(selRow);
				// A new popup and new listeners are built on every press, each bound to the
				// appointment in the pressed row.
				final JPopupMenu popup = new JPopupMenu();
				final JMenuItem anuleaza = new JMenuItem("Anuleaza");
				final JMenuItem tiparesteIntegral = new JMenuItem(
						"Tipareste fisa integral");
				final JMenuItem tiparesteSelectie = new JMenuItem(
						"Tipareste fisa cu selectie");
				final JMenuItem tiparesteIstoric = new JMenuItem(
						"Istoric pacient");
				final JMenuItem tiparesteProgramariMedic = new JMenuItem(
						"Tipareste programari medic");

				popup.add(anuleaza);
				popup.add(tiparesteProgramariMedic);
				popup.add(tiparesteIstoric);
				popup.setInvoker(table);

				anuleaza.addActionListener(new ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						// Deletes the appointment and reloads the list so the row disappears.
						logic.deleteProgramare(pe.getIdProgramare());
						model.refresh(logic.getProgramariForInterval(
								dataCurenta, idMedicFiltru));
						popup.setVisible(false);
					}
				});
				tiparesteSelectie.addActionListener(new ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						logic.printFoaieConsultatieCuSelectie(pe.getIdProgramare(), null);
						model.refresh(logic.getProgramariForInterval(
								dataCurenta, idMedicFiltru));
						popup.setVisible(false);
					}
				});
				tiparesteIntegral.addActionListener(new ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						logic.printFoaieConsultatieIntegral(pe.getIdProgramare(), null);
						model.refresh(logic.getProgramariForInterval(
								dataCurenta, idMedicFiltru));
						popup.setVisible(false);
					}
				});

				tiparesteProgramariMedic.addActionListener(new ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						// Prints for the doctor in the filter rather than the row's doctor, so
						// with no filter the id -1 is passed.
						logic.printProgramariMedic(idMedicFiltru, dataCurenta);
						model.refresh(logic.getProgramariForInterval(
								dataCurenta, idMedicFiltru));
						popup.setVisible(false);
					}
				});
				tiparesteIstoric.addActionListener(new ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent ev) {
						// Looks up the row's patient and shows their history in a dialog; the list
						// is not reloaded because nothing is changed.
						ClientPersFizica cpf = (ClientPersFizica) ClientLogic.getInstance().getClientById(pe.getIdPacient());
						IstoricClientPanel icp = new IstoricClientPanel(cpf);
						JDialog dialog = DialogUtils.getJDialog(icp, GuiUtils.currentFrame, "Istoric pacient", 1.1);
						dialog.setVisible(true);
					}
				});
				// Shows the menu at the pointer position inside the table.
				popup.show(e.getComponent(), e.getX(), e.getY());
			}

			public void mouseClicked(MouseEvent e) {

			}
		});
		// Applies ClinicaViewCellRenderer, built around the day-list model, to the table's
		// columns.
		GuiUtils.updateJTableColumns(table, new ClinicaViewCellRenderer(model));

		return listPanel;
	}


	/**
	 * Empties the seven new-patient fields; called on the new-patient branch of a booking.
	 */
	private void resetPacientNewPanel() {
		nume.setText("");
		prenume.setText("");
		telefonMobil.setText("");
		telefonFix.setText("");
		dataNasterii.setText("");
		adresa.setText("");
		cnp.setText("");
	}
}
