/*
 * Edits the list of diagnostics, each with a code and a name, through a form above a table loaded
 * from ClinicaLogic. Double-clicking a row loads that Diagnostic into the form and the diagnostic
 * field, which switches the save button from adding to updating. Save, delete and cancel all clear
 * the diagnostic field again. After each save or delete, the shared table model reloads the full
 * list from logic. doStuff builds everything through dysplay.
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
import ro.ixsanix.restaurant.clinicabase.Diagnostic;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class DiagnosticePanel extends ReflectedJPanel{
	/**
	 * Name input. Its text becomes the diagnostic's name on save.
	 */
	JTextField _Diagnostic;
    JTextField _cod;

    /**
     * Assigned only inside the list panel's buildTableModel. The button handlers refresh through
     * it, so they depend on the list having been built first.
     */
    AbstractTM model;
    ClinicaLogic logic;

    /**
     * The diagnostic picked by double-click. null means the save button adds a new diagnostic.
     */
    Diagnostic diagnostic = null;

	public DiagnosticePanel() {
		super();

		logic = ClinicaLogic.getInstance();
	}

	public void doStuff() {
		dysplay();
	}

    /**
     * Builds the read-only list of diagnostics, using code and name columns. Its data comes from
     * logic.getDiagnostice, and a double-click loads the row into the form.
     */
    private AbstractListPanel getListaDiagnosticPanel() {
		AbstractListPanel result = new AbstractListPanel() {
        	public void doStuff() {
			    display();
		    }

        	public AbstractTM buildTableModel() {
                DiagnosticePanel.this.model = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
                    public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
                    }

                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                        return false;
                    }

                    public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                        // Rows are cast without a null check, so the list must contain only
                        // Diagnostic objects.
                        Diagnostic f= (Diagnostic)data.elementAt(rowIndex);
                        switch (columnIndex) {
                            case 0:
                                return f.getCod();
                            case 1:
                                return f.getName();
                            default:
                                return null;
                        }

                    }
                });
                return DiagnosticePanel.this.model;
            }

        	public JPanel getBottomPanel() {
				return null;
			}

        	public Class[] buildTypes() {
                // Two String columns, matching the two names in buildColumns.
                return Utils.getStringClass(2);
            }

        	public Vector buildData() {
                return DiagnosticePanel.this.logic.getDiagnostice();
            }

        	public String[] buildColumns() {
                return new String[]{"Cod Diagnostic","Denumire Diagnostic"};
            }
        };

        result.setAction(new DoubleClicked() {
        	// Both overloads do the same thing and ignore the extra entry and row arguments.
        	public void doubleClicked(Object o, Object entry, int selRow) {
        		Diagnostic f = (Diagnostic)o;
                setDiagnostic(f);
            }

        	public void doubleClicked(Object o) {
                Diagnostic f = (Diagnostic)o;
                setDiagnostic(f);
            }
        });

        return result;
	}

    /**
     * Keeps a reference to the list's own object, so a later save changes that object in place
     * before calling updateDiagnostic.
     */
    void setDiagnostic(Diagnostic f) {
		diagnostic = f;
        _Diagnostic.setText(f.getName());
        _cod.setText(f.getCod());
	}

    /**
     * Form row of code and name fields plus three buttons. Labels get weightx 0 and fields weightx
     * 1, so the fields take the extra width.
     */
    private JPanel getDiagnosticPanel() {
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

        c.weightx = 0;
        result.add(new JLabel("Cod Diagnostic"), c);

        c.gridx++;
        c.weightx = 1;
        _cod = new JTextField();
        result.add(_cod, c);

        c.gridx++;
        c.weightx=0;
        result.add(new JLabel("Nume Diagnostic"), c);

        c.gridx++;
        c.weightx=1;
        _Diagnostic = new JTextField();
        result.add(_Diagnostic, c);

        c.weightx=0;
        c.gridx++;
        JButton _adauga = new JButton("Adauga / Salveaza");
        _adauga.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
				// The name is checked before the code. The first field that fails gets focus, and
				// nothing is saved.
				if (!Validators.correctString(_Diagnostic.getText())) {
        			_Diagnostic.requestFocus();
                	return;
        		}
                String nume = _Diagnostic.getText();

                if (!Validators.correctString(_cod.getText())) {
        			_cod.requestFocus();
                	return;
        		}
                String cod = _cod.getText();

                // Add mode when nothing was double-clicked. Otherwise the selected object is
                // updated and the form leaves edit mode.
                if (diagnostic==null) {
                    logic.addDiagnostic(nume, cod);
                } else {
                	diagnostic.setName(nume);
                    diagnostic.setCod(cod);
                	logic.updateDiagnostic(diagnostic);
                    diagnostic=null;
                }

                // Reloads the whole list so additions and edits appear in the table.
                model.refresh(logic.getDiagnostice());

                resetDiagnosticPanel();
            }
        });
        result.add(_adauga, c);

        c.gridx++;
        JButton _delete = new JButton(LangRoAll.sterge);
        _delete.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		// With nothing selected, delete only clears the form and reloads the list.
        		if (diagnostic!=null) {
                	logic.deleteDiagnostic(diagnostic);
                }
                resetDiagnosticPanel();
                diagnostic=null;

                model.refresh(logic.getDiagnostice());
            }
        });
        result.add(_delete, c);

        c.gridx++;
        JButton _cancel = new JButton(LangRoAll.renunta);
        _cancel.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		resetDiagnosticPanel();
                diagnostic=null;
            }
        });
        result.add(_cancel, c);

        result.setBorder(new TitledBorder("Diagnostic"));

        return result;
	}

  	/**
  	 * Stacks the form above the list. The form has weighty 0 and keeps its preferred height, while
  	 * the list has weighty 1 and takes the remaining vertical space.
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

        JPanel cabinet = getDiagnosticPanel();
        add(cabinet, c);

        c.gridy++;
        c.weighty = 1;
        AbstractListPanel pl = getListaDiagnosticPanel();
        // doStuff is called before the list panel is added, so its table and model exist before
        // any button can refresh them.
        pl.doStuff();
        pl.setBorder(new TitledBorder("Diagnostice"));
        add(pl, c);
	}

    /**
     * Clears only the text fields. Callers reset the diagnostic field themselves when leaving edit
     * mode.
     */
    void resetDiagnosticPanel() {
    	_Diagnostic.setText("");
        _cod.setText("");
    }
}
