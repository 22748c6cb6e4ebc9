/*
 * Lists sections in a read-only table of name and two account codes and lets the user add or edit
 * them through a form under the table. The form's single button adds a section when toEdit is null
 * and saves changes to it otherwise, and its label switches between the two texts to show which
 * will happen. A right-click popup on a row loads that section into the form. When showConturi is
 * false, the two account fields are left out of the form and their table columns are shrunk to
 * zero width.
 */
package ro.ixsanix.nomenclatura.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumnModel;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class SectiiPanel extends AbstractListPanel
{
    /**
     * The section loaded for editing; null means the button adds a new one.
     */
    private Sectie toEdit;
    private JTextField nume;
    private JTextField analitic;
    private JTextField analiticTva;
    private JButton adaugare;

    /**
     * Both labels are read from LangRoAll once, when the class is initialized.
     */
    private static final String addText = LangRoAll.adauga;
    private static final String saveText = LangRoAll.salveaza;

    private boolean showConturi;

    public SectiiPanel(boolean showConturi)
    {
        super();
        this.showConturi = showConturi;
    }


    public String[] buildColumns()
    {
        return new String[]{LangRoAll.sectie, LangRoAll.analitic, LangRoAll.analiticTva};
    }

    public Class[] buildTypes()
    {
        // One String type per column, so the count always follows buildColumns.
        return Utils.getStringClass(buildColumns().length);
    }

    public Vector buildData()
    {
        return NomeclaturaLogic.getInstance().getAllSectii();
    }

    public AbstractTM buildTableModel()
    {
        AbstractTM tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface(){
            public void setValueAt(Object aValue, int row, int column, Vector data)
            {
            }

            public boolean isCellEditable(int row, int column)
            {
                return false;
            }

            // Column indexes 0 to 2 map to name, account and VAT account, in the order of
            // buildColumns.
            public Object getValueAt(int row, int column, Vector data)
            {
                Sectie mp = (Sectie) data.elementAt(row);
                switch (column)
                {
                    case 0:
                        return mp.getName();
                    case 1:
                        return mp.getAnalitic();
                    case 2:
                        return mp.getAnaliticTva();
                    default:
                        return null;
                }
            }
        });
        return tm;
    }

    public JPanel getBottomPanel()
    {
        JPanel result = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.insets = new Insets(2, 0, 2, 0);

        c.gridx = 0;
        c.gridy = 0;
        result.add(new JLabel(LangRoAll.sectie), c);

        c.gridx++;
        nume = new JTextField(10);
        result.add(nume, c);

        // Both account fields are created even when hidden, so the save handler and
        // setObjectToEdit can read and clear them; when hidden they stay empty for a new section
        // and keep the loaded values when editing.
        analitic = new JTextField(10);
        analiticTva = new JTextField(10);
        if (showConturi)
        {
            c.gridx++;
            result.add(new JLabel(LangRoAll.analitic), c);
            c.gridx++;
            result.add(analitic, c);

            c.gridx++;
            result.add(new JLabel(LangRoAll.analiticTva), c);
            c.gridx++;
            result.add(analiticTva, c);
        }

        // Final reference used as the error dialog's parent inside the listener.
        final JPanel parent = this;
        c.gridx++;
        adaugare = new JButton(addText);
        adaugare.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                String toAdd = nume.getText();
                String analit = analitic.getText();
                String tva = analiticTva.getText();
                // Only the name is validated; the account codes are saved as typed, empty or not.
                if (Validators.correctString(toAdd))
                {
                    if (toEdit == null)
                    {
                        NomeclaturaLogic.getInstance().addSectie(toAdd, analit, tva);
                    }
                    else
                    {
                        // Editing updates the loaded Sectie in place, then persists it through
                        // updateSectie.
                        toEdit.setName(toAdd);
                        toEdit.setAnalitic(analit);
                        toEdit.setAnaliticTva(tva);
                        NomeclaturaLogic.getInstance().updateSectie(toEdit);
                    }
                    // The form is reset before the table reloads, so the button shows the add
                    // label again.
                    setObjectToEdit(null);
                    refreshTable();
                }
                else
                {
                    // A rejected name leaves the form as it is and moves focus to the name field.
                    DialogUtils.errorDialog(parent, LangRoAll.completatiNumeleSectiei, LangRoAll.nuPotContinua);
                    nume.requestFocus();
                }
            }
        });
        result.add(adaugare, c);

        result.setBorder(new TitledBorder(LangRoAll.adaugareSectie));
        return result;
    }

    public void doStuff()
    {
        // display() runs first, since the listener and the column changes below use the table.
        display();
        table.addMouseListener(new MouseListener(){
            public void mouseClicked(MouseEvent e)
            {
            }

            public void mouseReleased(MouseEvent e)
            {
            }

            public void mouseEntered(MouseEvent e)
            {
            }

            public void mouseExited(MouseEvent e)
            {
            }

            public void mousePressed(MouseEvent e)
            {
                int modifiers = e.getModifiers();
                // the popup is shown only for non-left clicks
                if ((modifiers & InputEvent.BUTTON1_MASK) > 0)
                {
                    return;
                }
                JTable t = (JTable) e.getSource();
                final Point p = e.getPoint();
                // -1 means the press fell below the last row; no popup is shown then.
                final int selRow = t.rowAtPoint(p);
                if (selRow == -1)
                {
                    return;
                }
                // The section is captured when the popup opens, so the edit item loads that row.
                final Sectie sc = (Sectie) tm.getObjectAt(selRow);
                final JPopupMenu popup = new JPopupMenu();

                JMenuItem edit = new JMenuItem(LangRoAll.modifica);
                popup.add(edit);
                edit.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e)
                    {
                        setObjectToEdit(sc);
                        popup.setVisible(false);
                    }
                });

                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        });

        TableColumnModel colModel = table.getColumnModel();
        // Hidden account columns remain in the model, only collapsed to zero width.
        if (!showConturi)
        {
            colModel.getColumn(1).setMaxWidth(0);
            colModel.getColumn(2).setMaxWidth(0);
        }
    }

    /**
     * Fills the form from a section and switches the button to the save label, or with null clears
     * all three fields and restores the add label; focus returns to the name field either way.
     */
    private void setObjectToEdit(Sectie sub)
    {
        toEdit = sub;
        if (toEdit != null)
        {
            nume.setText(toEdit.getName());
            analitic.setText(toEdit.getAnalitic());
            analiticTva.setText(toEdit.getAnaliticTva());
            adaugare.setText(saveText);
        }
        else
        {
            nume.setText("");
            analitic.setText("");
            adaugare.setText(addText);
            analiticTva.setText("");
        }
        nume.requestFocus();
    }
}
