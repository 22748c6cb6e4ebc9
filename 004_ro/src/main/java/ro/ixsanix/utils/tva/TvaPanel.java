/*
 * Lists Tva records with their cota and codCasa and edits them through a form below the table. The
 * editableTva field sets the form's mode. When it is null, Save adds a new record through
 * TvaLogic. When setTvaToEdit has loaded a record, Save writes the form values into that object
 * and updates it. After a save or a delete, the table is refreshed and setTvaToEdit(null) blanks
 * the form and returns it to add mode. doStuff only calls display().
 */
package ro.ixsanix.utils.tva;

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

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class TvaPanel extends AbstractListPanel
{
    private JTextField cotaText;
    private JTextField codText;
    /**
     * The record currently loaded into the form, or null when the form is for a new entry; it is
     * changed through setTvaToEdit.
     */
    private Tva editableTva;

    /**
     * Two columns, used both for the table headers and by buildTypes to size its list of types.
     */
    public String[] buildColumns()
    {
        return new String[]
                {
                    LangRoAll.cotaTva,
                    LangRoAll.codCasaMarcat,
                };
    }

    public Vector buildData()
    {
        return TvaLogic.getInstance().getTvas();
    }

    public Class[] buildTypes()
    {
        return Utils.getStringClass(buildColumns().length);
    }

    /**
     * Lays out label, field, label, field, Save and Delete in one GridBagLayout row, moving gridx
     * along for each; weightx 1 spreads spare width evenly while fill NONE keeps each component at
     * its preferred size.
     */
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
        c.gridy = 0;

        c.gridx = 0;
        result.add(new JLabel(LangRoAll.cotaTva), c);
        c.gridx++;
        cotaText = new JTextField(10);
        result.add(cotaText, c);
        
        c.gridx++;
        result.add(new JLabel(LangRoAll.codCasaMarcat), c);
        c.gridx++;
        codText = new JTextField(10);
        result.add(codText, c);

        // Kept in a final local so the listeners can use the panel as the parent of their dialogs.
        final JPanel parent = this;

        c.gridx++;
        JButton salveaza = new JButton(LangRoAll.salveaza);
        salveaza.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String cota = cotaText.getText();
                String cod=codText.getText();
                // Both fields must pass validation before the cota text is parsed to a double;
                // otherwise nothing is saved and the form keeps its text.
                if (Validators.correctDouble(cota) && Validators.correctString(cod))
                {
                    double f = Utils.parseDouble(cota);
                    TvaLogic logic=TvaLogic.getInstance();
                    // A null editableTva means add mode.
                    if(editableTva==null)
                    {
                        logic.addTva(f,cod);
                    }
                    else
                    {
                        // The loaded object keeps its id, so updateTva receives the same record
                        // with its new codCasa and cota.
                        editableTva.setCodCasa(cod);
                        editableTva.setCota(f);
                        logic.updateTva(editableTva);
                    }
                    refreshTable();
                    // Blanks both fields and clears editableTva, so the next Save adds a new
                    // record.
                    setTvaToEdit(null);
                    cotaText.requestFocus();
                }
                else
                {
                    DialogUtils.errorDialog(parent, LangRoAll.completatiCorectCampurile,
                            LangRoAll.nuPotContinua);
                }
            }
        });
        result.add(salveaza, c);
        c.gridx++;


        JButton sterge = new JButton(LangRoAll.sterge);
        sterge.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The delete runs only if the user confirms, but the refresh and form reset below
                // run either way.
                if (DialogUtils.confirmDialog(parent, LangRoAll.stergemCotaTva,
                        LangRoAll.confirmare))
                {
                   TvaLogic.getInstance().deleteTva(editableTva);
                }
                refreshTable();
                setTvaToEdit(null);
                cotaText.requestFocus();
            }
        });
        result.add(sterge, c);
        result.setBorder(new TitledBorder(LangRoAll.actiuni));
        return result;
    }

    /**
     * Fills the form from tva, or blanks both fields when tva is null, and assigns editableTva
     * last. The cota is shown through getString2Decimals and Save parses that text back, so any
     * part of the value that this formatting drops is lost on the next save.
     */
    public void setTvaToEdit(Tva tva)
    {
        String cota = "";
        String cod="";
        if (tva != null)
        {
            cota = Utils.getString2Decimals(tva.getCota());
            cod=tva.getCodCasa();
        }
        cotaText.setText(cota);
        codText.setText(cod);
        editableTva=tva;
    }

    /**
     * Column 0 shows the cota through getString2Decimals and column 1 the codCasa; any other index
     * yields null, no cell is editable, and setValueAt discards input.
     */
    public AbstractTM buildTableModel()
    {
        return new AbstractTM(buildColumns(), new Class[]
                {
                    String.class,
                    String.class,
                    Boolean.class,
                    String.class,
                    String.class,
                    Boolean.class,
                }, new TmInterface()
        {
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data)
            {
            }

            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return false;
            }

            public Object getValueAt(int rowIndex, int columnIndex, Vector data)
            {
                Tva plata = (Tva) data.elementAt(rowIndex);

                switch (columnIndex)
                {
                    case 0:
                        return Utils.getString2Decimals(plata.getCota());
                    case 1:
                        return plata.getCodCasa();
                    default:
                        return null;
                }
            }
        });

    }

    public void doStuff()
    {
        display();
    }

}
