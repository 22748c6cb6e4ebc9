/*
 * Lists product categories in a read-only table and lets the user create, edit, delete and reorder
 * them through a form under the table. buildTableModel, buildColumns, buildTypes and buildData
 * feed the inherited table, while doStuff fills the section, VAT and currency combos, registers
 * listeners that refill two of them, calls display and then attaches a right-click popup and a
 * row-coloring renderer to the table. The popup and the form share the toEdit field: choosing edit
 * loads a category into the form, and save either creates a category (toEdit null) or writes the
 * form back into toEdit, then clears the form. The four show flags only hide form fields and
 * shrink table columns, so hidden fields keep their values and those values are still saved.
 */
package ro.ixsanix.nomenclatura.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.valute.Valuta;
import ro.ixsanix.utils.valute.ValuteLogic;

public class CategoriesPanel extends AbstractListPanel implements CleanupRequired
{
    private NomeclaturaLogic logic = null;
    private JButton saveButton = null;
    private JButton deleteButton;
    /**
     * The combos are created with the panel, so doStuff can fill them whether or not the form has
     * been built yet.
     */
    private JComboBox sectiiCombo = new JComboBox();
    private JComboBox tvaCombo = new JComboBox();
    private JComboBox valuteCombo = new JComboBox();

    private JTextField nume;
    private JTextField codDepartament;
    private JTextField comision;

    /**
     * Category currently loaded in the form; while it is null, save creates a new category and
     * delete does nothing.
     */
    private Categorie toEdit;

    private JButton colorButton;
    private JCheckBox pretKg;

    /**
     * Visibility flags fixed at construction; they decide which form fields are laid out and which
     * table columns are shrunk in doStuff.
     */
    private boolean showCuloare;
    private boolean showLaKg;
    private boolean showComision;
    private boolean showDepartament;

    public CategoriesPanel(boolean showCuloare, boolean showLaKg, boolean showComision, boolean showDepartament)
    {
        super();
        logic = NomeclaturaLogic.getInstance();
        this.showCuloare = showCuloare;
        this.showLaKg = showLaKg;
        this.showComision = showComision;
        this.showDepartament = showDepartament;
    }

    public AbstractTM buildTableModel()
    {
        // The model is read-only: setValueAt ignores input and no cell is editable. Each cell is
        // computed on demand from the Categorie in that row, so the case numbers must stay in the
        // same order as buildColumns.
        tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface(){
            public void setValueAt(Object aValue, int row, int column, Vector data)
            {
            }

            public boolean isCellEditable(int row, int column)
            {
                return false;
            }

            public Object getValueAt(int row, int column, Vector data)
            {
                Categorie sc = (Categorie) data.elementAt(row);
                switch (column)
                {
                    case 0:
                        return sc.getName();
                    case 1:
                    {
                        // The section is looked up by its id on every render and only its name is
                        // shown.
                        Sectie c = logic.getSectieById(sc.getSectie());
                        return c.getName();
                    }
                    case 2:
                        return sc.getCodDepartament();
                    case 3:
                    {
                        // The VAT column shows the rate of the referenced Tva record formatted
                        // with two decimals, not the VAT id.
                        int idTva = sc.getIdTva();
                        Tva t = TvaLogic.getInstance().getTvaById(idTva);
                        double tva = t.getCota();
                        return Utils.getString2Decimals(tva);
                    }
                    case 4:
                        return Utils.getString2Decimals(sc.getComision());
                    case 5:
                        // Returns the Valuta object itself, so the cell text comes from the
                        // renderer's string form of that object.
                        return ValuteLogic.getInstance().getValutaById(sc.getIdValuta());
                    case 6:
                        // A Boolean matches the Boolean.class type of the last column, which keeps
                        // its own renderer because doStuff applies the color renderer only to the
                        // first six columns.
                        return new Boolean(sc.isPretKg());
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

        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;

        // The panel is captured in a final local so the anonymous listeners can use it as the
        // parent of dialogs.
        final JComponent panel = this;

        c.gridy = 0;
        c.gridx = 0;
        result.add(new JLabel(LangRoAll.categorie), c);

        c.gridx++;
        nume = new JTextField(10);
        result.add(nume, c);

        c.gridx++;
        result.add(new JLabel(LangRoAll.sectie), c);
        c.gridx++;
        result.add(sectiiCombo, c);

        // The department field is created even when hidden, because save and setObjectToEdit
        // always read or write it.
        codDepartament = new JTextField(3);
        if (showDepartament)
        {
            c.gridx++;
            result.add(new JLabel(LangRoAll.departament), c);
            c.gridx++;
            result.add(codDepartament, c);
        }

        // The button's background doubles as the stored color: the chooser only repaints the
        // button, and save reads getBackground().getRGB().
        colorButton = new JButton(LangRoAll.culoare);
        colorButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ev)
            {
                // The chooser starts from the loaded category's stored color, or white when
                // nothing is loaded, not from the button's current color.
                Color c = Color.WHITE;
                if (toEdit != null)
                {
                    c = toEdit.getColor();
                }
                Color newColor = JColorChooser.showDialog(panel, LangRoAll.alegetiCuloarea, c);
                // dialog cancelled
                if (newColor == null)
                {
                    return;
                }
                colorButton.setBackground(newColor);
                colorButton.setForeground(GuiUtils.negateColor(newColor));
            }
        });
        colorButton.setBackground(Color.WHITE);
        if (showCuloare)
        {
            c.gridx++;
            result.add(colorButton, c);
        }

        c.gridx++;
        saveButton = new JButton(LangRoAll.salveaza);
        saveButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ev)
            {
                // The department code defaults to the selected section's id as text, for example
                // section id 3 gives "3", and is replaced only when the department field passes
                // correctString.
                Sectie c = (Sectie) sectiiCombo.getSelectedItem();
                Tva t = (Tva) tvaCombo.getSelectedItem();
                Valuta v = (Valuta) valuteCombo.getSelectedItem();
                String codDept = c.getId() + "";
                String try1 = codDepartament.getText();
                if (Validators.correctString(try1))
                {
                    codDept = try1;
                }

                // A commission that is not a valid number aborts the save before anything is
                // written, resets the field to "0" and focuses it.
                if (!Validators.correctDouble(comision.getText()))
                {
                    DialogUtils.errorDialog(panel, LangRoAll.comisionulNuENumar, LangRoAll.nuPotContinua);
                    comision.setText("0");
                    comision.requestFocus();
                    return;
                }

                double comi = Utils.parseDouble(comision.getText());
                boolean pretKg1 = pretKg.isSelected();
                String n = nume.getText();
                // When the name fails correctString nothing is saved and no message is shown; the
                // form keeps its contents.
                if (Validators.correctString(n))
                {
                    if (toEdit == null)
                    {
                        // newCategory returns the new id, which is then needed because the
                        // currency is stored by a separate call.
                        int i = logic
                                .newCategory(c.getId(), n, colorButton.getBackground().getRGB(), codDept, t.getId(), pretKg1, comi);
                        logic.setValutaForCategory(i, v.getId());
                        refreshTable();
                    }
                    else
                    {
                        // Every form value is copied into the loaded object before it is handed to
                        // updateCategoryNew, so the object in the table model is changed in place.
                        toEdit.setSectie(c.getId());
                        toEdit.setName(n);
                        toEdit.setColor(colorButton.getBackground().getRGB());
                        toEdit.setCodDepartament(codDept);
                        toEdit.setIdTva(t.getId());
                        toEdit.setPretKg(pretKg1);
                        toEdit.setComision(comi);
                        toEdit.setIdValuta(v.getId());
                        logic.updateCategoryNew(toEdit);
                        refreshTable();
                    }
                    // After either branch the form is cleared, which also puts the next save back
                    // into create mode.
                    setObjectToEdit(null);
                }
            }
        });
        result.add(saveButton, c);

        // Second row of the form starts back at the first column.
        c.gridx = 0;
        c.gridy++;
        result.add(new JLabel(LangRoAll.tva), c);
        c.gridx++;
        result.add(tvaCombo, c);

        // Created even when hidden, with "0" so the number check on save passes when the
        // commission field is not shown.
        comision = new JTextField(4);
        comision.setText("0");
        if (showComision)
        {
            c.gridx++;
            result.add(new JLabel(LangRoAll.comisionProcent), c);
            c.gridx++;
            result.add(comision, c);
        }
        pretKg = new JCheckBox();
        if (showLaKg)
        {
            c.gridx++;
            result.add(new JLabel(LangRoAll.laKg), c);
            c.gridx++;
            result.add(pretKg, c);
        }

        c.gridx++;
        result.add(new JLabel(LangRoAll.valute), c);
        c.gridx++;
        result.add(valuteCombo, c);

        // Skips one grid cell so the delete button stands apart from the currency combo.
        c.gridx += 2;
        deleteButton = new JButton(LangRoAll.sterge);
        deleteButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                if (toEdit == null)
                {
                    return;
                }
                // Deletion happens only after the user confirms; the table is then rebuilt from
                // buildData and the form cleared.
                if (DialogUtils.confirmDialog(panel, LangRoAll.confirmareStergereCategorie, LangRoAll.confirmare))
                {
                    logic.deleteCategory(toEdit);
                    tm.refresh(buildData());
                    DialogUtils.okDialog(panel, LangRoAll.operatieExecutata, LangRoAll.succes);
                    setObjectToEdit(null);
                }
            }
        });
        result.add(deleteButton, c);

        result.setBorder(new TitledBorder(LangRoAll.actiuni));
        return result;
    }

    /**
     * Fills the form from a category or clears it for null; fields are assumed to exist, so
     * getBottomPanel must have run first. Clearing leaves the three combos at their current
     * selection.
     */
    private void setObjectToEdit(Categorie sub)
    {
        toEdit = sub;
        Color fond = Color.WHITE;
        if (toEdit != null)
        {
            nume.setText(toEdit.getName());
            Sectie c = logic.getSectieById(toEdit.getSectie());
            sectiiCombo.setSelectedItem(c);
            fond = sub.getColor();
            // The stored department code is trimmed before being shown, so a padded value is saved
            // back without its spaces.
            codDepartament.setText(toEdit.getCodDepartament().trim());
            Tva t = TvaLogic.getInstance().getTvaById(toEdit.getIdTva());
            tvaCombo.setSelectedItem(t);
            pretKg.setSelected(toEdit.isPretKg());
            comision.setText(Utils.getString2Decimals(sub.getComision()));
            Valuta valutaById = ValuteLogic.getInstance().getValutaById(toEdit.getIdValuta());
            // The currency is selected through getValutaInCombo so the combo receives its own
            // matching item instance, or null if none is equal.
            valuteCombo.setSelectedItem(getValutaInCombo(valutaById));
        }
        else
        {
            nume.setText("");
            codDepartament.setText("");
            pretKg.setSelected(false);
            comision.setText("0");
        }
        colorButton.setBackground(fond);
        colorButton.setForeground(GuiUtils.negateColor(fond));
    }


    public Vector buildData()
    {
        // The returned order is the row order, which the move up and move down actions rely on to
        // find neighbours.
        return logic.getCategoriiForcedOrder(-1);
    }

    public String[] buildColumns()
    {
        // Column order must match the switch in getValueAt and the indices 2, 4 and 6 shrunk in
        // doStuff.
        return new String[]{LangRoAll.categorie, LangRoAll.sectie, LangRoAll.departament, LangRoAll.tva, LangRoAll.comisionProcent, LangRoAll.valute, LangRoAll.laKg};
    }

    public Class[] buildTypes()
    {
        // Every column but the last is declared as String, including the currency column that
        // holds Valuta objects.
        return new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, Boolean.class};
    }

    public void doStuff()
    {
        // Refills the section combo whenever the logic reports a change; the second listener does
        // the same for currencies.
        EventListener categoriesListener = new EventListener(){
            public void dataChanged()
            {
                ComboUtils.replaceItemsForCombo(sectiiCombo, logic.getAllSectii(), false);
            }

            public String getName()
            {
                return LangRoAll.categorii;
            }
        };
        logic.addListener(categoriesListener, 0);

        EventListener valuteListener = new EventListener(){
            public void dataChanged()
            {
                ComboUtils.replaceItemsForCombo(valuteCombo, ValuteLogic.getInstance().getAllValute(), false);
            }

            public String getName()
            {
                return LangRoAll.valute;
            }
        };
        logic.addListener(valuteListener, 456);

        // Initial fill, so the combos have content before any change is reported.
        ComboUtils.replaceItemsForCombo(sectiiCombo, logic.getAllSectii(), false);
        ComboUtils.replaceItemsForCombo(tvaCombo, TvaLogic.getInstance().getTvas(), false);
        ComboUtils.replaceItemsForCombo(valuteCombo, ValuteLogic.getInstance().getAllValute(), false);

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

                // Any press involving the left button is ignored; only other buttons open the
                // popup.
                int modifiers = e.getModifiers();
                // the popup is shown only for non-left clicks
                if ((modifiers & InputEvent.BUTTON1_MASK) > 0)
                {
                    return;
                }
                JTable t = (JTable) e.getSource();
                final Point p = e.getPoint();
                // rowAtPoint returns -1 below the last row, where no popup is shown.
                final int selRow = t.rowAtPoint(p);
                if (selRow == -1)
                {
                    return;
                }
                // The row and category are captured at press time, so the menu actions work on the
                // row that was clicked.
                final Categorie sc = (Categorie) tm.getObjectAt(selRow);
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

                JMenuItem mutaSus = new JMenuItem(LangRoAll.mutaInSus);
                popup.add(mutaSus);
                mutaSus.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e)
                    {
                        // The first row cannot move up; otherwise the category swaps order with
                        // the one above, for example row 2 with row 1, and the table is reloaded.
                        if (selRow > 0)
                        {
                            Categorie upper = (Categorie) tm.getObjectAt(selRow - 1);
                            logic.switchOrderCategories(upper, sc);
                            refreshTable();
                        }
                        popup.setVisible(false);
                    }
                });

                JMenuItem mutaJos = new JMenuItem(LangRoAll.mutaInJos);
                popup.add(mutaJos);
                mutaJos.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e)
                    {
                        // The last row cannot move down; here the variable named upper holds the
                        // row below, passed second so the lower-index category comes first as in
                        // move up.
                        if (selRow < tm.getRowCount() - 1)
                        {
                            Categorie upper = (Categorie) tm.getObjectAt(selRow + 1);
                            logic.switchOrderCategories(sc, upper);
                            refreshTable();
                        }
                        popup.setVisible(false);
                    }
                });

                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        });

        // Paints each cell with its category's color and the negated color for text, taking the
        // category from the model data at the given row index.
        DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer(){
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column)
            {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                Categorie sc = (Categorie) tm.getData().get(row);
                Color fond = sc.getColor();
                setBackground(fond);
                setForeground(GuiUtils.negateColor(fond));
                return this;
            }
        };

        TableColumnModel colModel = table.getColumnModel();
        Enumeration enum1 = colModel.getColumns();
        int i = 0;
        while (enum1.hasMoreElements())
        {
            TableColumn column = (TableColumn) enum1.nextElement();
            // Only the first six columns get the color renderer; the last keeps the Boolean
            // renderer.
            if (i < 6)
            {
                column.setCellRenderer(cellRenderer);
            }
            i++;
        }
        // Hidden columns are only shrunk to zero width; they stay in the model and keep their
        // indices.
        if (!showDepartament)
        {
            colModel.getColumn(2).setMaxWidth(0);
        }
        if (!showComision)
        {

            colModel.getColumn(4).setMaxWidth(0);
        }
        if (!showLaKg)
        {
            colModel.getColumn(6).setMaxWidth(0);
        }


    }

    /**
     * Linear scan returning the combo's own item equal to v, or null if none matches; v must be
     * non-null since equals is called on it.
     */
    public Valuta getValutaInCombo(Valuta v)
    {
        int x = valuteCombo.getItemCount();
        for (int i = 0; i < x; i++)
        {
            Valuta y = (Valuta) valuteCombo.getItemAt(i);
            if (v.equals(y))
            {
                return y;
            }
        }
        return null;
    }

    public void cleanup()
    {
        // Empties the table model by refreshing it with an empty Vector.
        tm.refresh(new Vector());
    }
}
