/*
 * Edits the list of job functions through a single name field and add/save, delete and cancel
 * buttons, placed above a table loaded from ClinicaLogic. Double-clicking a row stores that
 * Functie in the functie field and shows its name, so the next save updates it instead of adding a
 * new one. Save, delete and cancel all reset the field to null. After each save or delete, the
 * model built by the list panel reloads every function from logic. doStuff lays out the form and
 * the list through dysplay.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.clinicabase.Functie;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class FunctiePanel extends ReflectedJPanel{
	private JTextField _functie;

    /**
     * Set only by the list panel's buildTableModel. The save and delete handlers refresh through
     * it.
     */
    private AbstractTM model;
    private ClinicaLogic logic;

    /**
     * The function chosen by double-click. null puts the save button in add mode.
     */
    private Functie functie = null;

	public FunctiePanel() {
		super();

		logic = ClinicaLogic.getInstance();
	}

	public void doStuff() {
		dysplay();
	}

    /**
     * Builds the read-only one-column list of function names from logic.getFunctii. A double-click
     * loads the row into the form.
     */
    private AbstractListPanel getListaFunctiiPanel() {
		AbstractListPanel result = new AbstractListPanel() {
        	public void doStuff() {
			    display();
		    }

        	public AbstractTM buildTableModel() {
                FunctiePanel.this.model = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
                    public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
                    }

                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                        return false;
                    }

                    public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                        // Rows are cast to Functie without a null check, and only column 0, the
                        // name, returns a value.
                        Functie f= (Functie)data.elementAt(rowIndex);
                        switch (columnIndex) {
                            case 0:
                                return f.getName();

                            default:
                                return null;
                        }

                    }
                });
                return FunctiePanel.this.model;
            }

        	public JPanel getBottomPanel() {
				return null;
			}

        	public Class[] buildTypes() {
                return Utils.getStringClass(2);
            }

        	public Vector buildData() {
                return FunctiePanel.this.logic.getFunctii();
            }

        	public String[] buildColumns() {
                return new String[]{"Functie"};
            }
        };

        result.setAction(new DoubleClicked() {
        	// Both overloads load the clicked object into the form the same way.
        	public void doubleClicked(Object o, Object entry, int selRow) {
        		Functie f = (Functie)o;
                setFunctie(f);
            }

        	public void doubleClicked(Object o) {
                Functie f = (Functie)o;
                setFunctie(f);
            }
        });

        return result;
	}

    /**
     * Keeps a reference to the list's own object, so an edit renames it in place before
     * updateFunctie is called.
     */
    private void setFunctie(Functie f) {
		functie = f;
        _functie.setText(f.getName());
	}

    private JPanel getFunctiePanel() {
		JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.weighty = 1;
        c.gridheight = 1;
        c.insets = new Insets(2, 2, 2, 2);
        c.gridx = 0;
        c.gridy = 0;

        result.add(new JLabel("Functie"), c);

        c.gridx++;
        _functie = new JTextField();
        result.add(_functie, c);

        c.gridx++;
        JButton _adauga = new JButton("Adauga / Salveaza");
        _adauga.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
                // The text is read before it is checked. An invalid name only moves focus back to
                // the field.
                String nume = _functie.getText();

                if (!Validators.correctString(_functie.getText())) {
        			_functie.requestFocus();
                	return;
        		}

                // Adds a new function when nothing is selected. Otherwise it renames the selected
                // one and leaves edit mode.
                if (functie==null) {
                    logic.addFunctie(nume);
                } else {
                	functie.setName(nume);
                	logic.updateFunctie(functie);
                    functie = null;
                }

                // Reloads the whole list after saving so the table shows the change.
                model.refresh(logic.getFunctii());

                resetFunctiePanel();
            }
        });
        result.add(_adauga, c);

        c.gridx++;
        JButton _delete = new JButton(LangRoAll.sterge);
        _delete.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		// Delete with nothing selected just clears the form and reloads the list.
        		if (functie!=null) {
                	logic.deleteFunctie(functie);
                }
                resetFunctiePanel();
                functie = null;

                model.refresh(logic.getFunctii());
            }
        });
        result.add(_delete, c);

        c.gridx++;
        JButton _cancel = new JButton(LangRoAll.renunta);
        _cancel.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		// Cancel changes nothing stored. It only clears the text and leaves edit mode.
        		resetFunctiePanel();
                functie = null;
            }
        });
        result.add(_cancel, c);

        result.setBorder(new TitledBorder("Functie"));

        return result;
	}

  	/**
  	 * Places the form at the top with weighty 0 and the list below it with weighty 1, so the list
  	 * takes the extra height.
  	 */
  	private void dysplay() {
		setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.insets = new Insets(2, 2, 2, 2);
        c.gridx = 0;
        c.gridy = 0;

        JPanel cabinet = getFunctiePanel();
        add(cabinet, c);

        c.gridy++;
        c.weighty = 1;
        AbstractListPanel pl = getListaFunctiiPanel();
        // The list's doStuff runs before the panel is added, so the model used by the buttons
        // exists by then.
        pl.doStuff();
        pl.setBorder(new TitledBorder("Lista functii"));
        add(pl, c);
	}

    /**
     * Clears only the text field. Callers reset functie separately.
     */
    private void resetFunctiePanel() {
    	_functie.setText("");
    }
}
