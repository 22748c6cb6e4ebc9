/*
 * Shows categories in a read-only table and edits them through a form below it. buildData supplies
 * Categorie rows, and getValueAt turns each one into six columns, looking up section and VAT ids
 * through the logic singletons. The form fields and selectedCategorie are shared state: fillForm
 * loads a category or clears the form, and save creates a new category when nothing is loaded or
 * updates the loaded one otherwise. doStuff fills the combos, listens for section changes and
 * calls display before it touches the table, where it adds the right-click menu and color
 * renderers. The four constructor flags decide which optional controls and columns are shown.
 */
package ro.ixsanix.nomenclatura.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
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

/**
 * Implements CleanupRequired so that cleanup can empty the table model.
 */
public class CategoriesPanel extends AbstractListPanel implements CleanupRequired {

    /**
     * Package-private so CategoriesPanelMouseListener can reorder categories through it.
     */
    NomeclaturaLogic logic = null;

    private JButton saveButton = null;
    private JButton deleteButton;

    private JComboBox sectieCombo = new JComboBox();
    private JComboBox tvaCombo = new JComboBox();
    private JTextField nameField, codDepartamentField, comisionField;
    /**
     * Category currently loaded in the form; null means save creates a new category and delete
     * does nothing.
     */
    private Categorie selectedCategorie;
    private JButton colorButton;
    private JCheckBox pretKgCheckBox;

    /**
     * Set once in the constructor. They choose which optional controls getBottomPanel adds and
     * which table columns doStuff collapses, but hidden fields still exist and are still read on
     * save.
     */
    private boolean showColor, showPretKg, showComision, showDepartament;

    public CategoriesPanel(boolean showColor, boolean showPretKg, boolean showComision, boolean showDepartament) {
        this.logic = NomeclaturaLogic.getInstance();
        this.showColor = showColor;
        this.showPretKg = showPretKg;
        this.showComision = showComision;
        this.showDepartament = showDepartament;
    }

    public AbstractTM buildTableModel() {
        // The model is read-only: setValueAt ignores its input and isCellEditable always returns
        // false.
        tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface () {
            public final void setValueAt(Object aValue, int rowIndex, int columnIndex,
                    Vector data) {
            }

            public final boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public final Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                // The column index follows the header order from buildColumns, so both must change
                // together.
                Categorie cat = (Categorie) data.elementAt(rowIndex);
                switch (columnIndex) {
                case 0:
                    return cat.getName();
                case 1:
                    Sectie s = logic.getSectieById(cat.getSectie());
                    return s.getName();
                case 2:
                    return cat.getCodDepartament();
                case 3:
                    // The VAT rate is looked up by id each time a cell is drawn and is shown with
                    // two decimals.
                    int idTva = cat.getIdTva();
                    Tva tva = TvaLogic.getInstance().getTvaById(idTva);
                    return Utils.getString2Decimals(tva.getCota());
                case 4:
                    return Utils.getString2Decimals(cat.getComision());
                case 5:
                    // A Boolean value to match Boolean.class in buildTypes, so this column can
                    // keep the default check-box rendering.
                    return new Boolean(cat.isPretKg());
                }
                return null;
            }
        }
        );
        return tm;
    }

    /**
     * Lays out two form rows in a GridBagLayout. gridx advances only for controls that are shown,
     * so hidden options leave no empty cells.
     */
    public JPanel getBottomPanel() {
        JPanel bottomPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        // Captured so the anonymous listeners can pass the panel as dialog parent, because inside
        // them this refers to the listener.
        final CategoriesPanel self = this;

        gbc.gridy = 0;
        gbc.gridx = 0;

        bottomPanel.add(new JLabel(LangRoAll.categorie), gbc);
        gbc.gridx++;
        nameField = new JTextField(10);
        bottomPanel.add(nameField, gbc);

        gbc.gridx++;
        bottomPanel.add(new JLabel(LangRoAll.sectie), gbc);

        gbc.gridx++;
        bottomPanel.add(sectieCombo, gbc);
        colorButton = new JButton(LangRoAll.culoare);
        colorButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent av) {
                // The chooser starts from the loaded category's color, or white when the form is
                // in new mode.
                Color oldColor = Color.WHITE;
                if (selectedCategorie != null) {
                    oldColor = selectedCategorie.getColor();
                }
                Color c = JColorChooser.showDialog(self, LangRoAll.alegetiCuloarea, oldColor);
                // The picked color is stored only on the button background and read back on save;
                // a cancelled chooser leaves it unchanged.
                if (c == null) {
                    return;
                }
                colorButton.setBackground(c);
                colorButton.setForeground(GuiUtils.negateColor(c));
            }
        });
        // White matches the reset that fillForm(null) performs.
        colorButton.setBackground(Color.WHITE);

		if (showColor) {
			gbc.gridx++;
			bottomPanel.add(colorButton, gbc);
		}
		    
		// Created even when hidden, so fillForm and save can always read and write it.
		codDepartamentField = new JTextField(3);
		if (showDepartament) {
			gbc.gridx++;
			bottomPanel.add(new JLabel(LangRoAll.departament), gbc);
			gbc.gridx++;
			bottomPanel.add(codDepartamentField, gbc);
		}

		/***** second line *******/

		gbc.gridx = 0;
		// Starts the second form row at column 0.
		gbc.gridy++;

		bottomPanel.add(new JLabel(LangRoAll.tva), gbc);
		gbc.gridx++;
		bottomPanel.add(tvaCombo, gbc);

		comisionField = new JTextField(4);
		// The default "0" lets the commission check pass on save when the commission field is
		// hidden.
		comisionField.setText("0");
		if (showComision) {
			gbc.gridx++;
			bottomPanel.add(new JLabel(LangRoAll.comisionProcent), gbc);
			gbc.gridx++;
			bottomPanel.add(comisionField, gbc);
		}

		pretKgCheckBox = new JCheckBox();
		if (showPretKg) {
			gbc.gridx++;
			bottomPanel.add(new JLabel(LangRoAll.laKg), gbc);
			gbc.gridx++;
			bottomPanel.add(pretKgCheckBox, gbc);
		}

		gbc.gridx++;
		saveButton = new JButton(LangRoAll.salveaza);
		saveButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent av) {
				Sectie selS = (Sectie) sectieCombo.getSelectedItem();
				Tva tva = (Tva) tvaCombo.getSelectedItem();
				// The department code defaults to the section id as text, for example section id 3
				// gives "3", unless the field holds a string that Validators.correctString
				// accepts.
				String codDep = selS.getId() + "";
				String s = codDepartamentField.getText();
				if (Validators.correctString(s)) {
					codDep = s;
				}

				// An invalid commission stops the save, resets the field to "0" and puts focus
				// back on it.
				if (!Validators.correctFloat(comisionField.getText())) {
					DialogUtils.errorDialog(self, LangRoAll.comisionulNuENumar, LangRoAll.nuPotContinua);
					comisionField.setText("0");
					comisionField.requestFocus();
					return;
				}
				float comision = Float.parseFloat(comisionField.getText());
				boolean pretKg = pretKgCheckBox.isSelected();
				String name = nameField.getText();
				// If the name fails validation, nothing is saved, the form is kept and no message
				// is shown.
				if (Validators.correctString(name)) {
					if (selectedCategorie == null) {
						// The color is stored as the packed RGB int of the button background.
						logic.newCategory(selS.getId(), name, colorButton.getBackground().getRGB(), codDep, tva.getId(), pretKg, comision);
						refreshTable();
					} else {
						selectedCategorie.setSectie(selS.getId());
						selectedCategorie.setName(name);
						selectedCategorie.setColor(colorButton.getBackground().getRGB());
						selectedCategorie.setCodDepartament(codDep);
						selectedCategorie.setIdTva(tva.getId());
						selectedCategorie.setPretKg(pretKg);
						selectedCategorie.setComision(comision);
						logic.updateCategory(selectedCategorie);
						refreshTable();
					}
					// Clearing the form returns it to new mode, so the next save creates a
					// category instead of changing the one just saved.
					fillForm(null);
				}
			}
		});
	    bottomPanel.add(saveButton, gbc);

	    gbc.gridx++;
		deleteButton = new JButton(LangRoAll.sterge);
		deleteButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent av) {
				if (selectedCategorie == null) {
					return;
				}
				if (DialogUtils.confirmDialog(self, LangRoAll.confirmareStergereCategorie,
						LangRoAll.confirmare)) {
					logic.deleteCategory(selectedCategorie);
					// Reloads rows straight from buildData after deleting, so the removed category
					// disappears from the table.
					tm.refresh(buildData());
					DialogUtils.okDialog(self, LangRoAll.operatieExecutata, LangRoAll.succes);

					fillForm(null);
				}
			}
		});
		bottomPanel.add(deleteButton, gbc);

		bottomPanel.setBorder(new TitledBorder(LangRoAll.actiuni));
		return bottomPanel;
	}

	/**
	 * Sets selectedCategorie and copies its fields into the form. With null it clears the text
	 * fields, check box and color but leaves both combo selections as they were.
	 */
	final void fillForm(Categorie c) {
		selectedCategorie = c;
		Color col = Color.WHITE;
		if (selectedCategorie != null) {
			nameField.setText(selectedCategorie.getName());
			Sectie s = logic.getSectieById(selectedCategorie.getSectie());
			sectieCombo.setSelectedItem(s);
			col = c.getColor();
			// The stored department code is trimmed before display, and that trimmed text is what
			// save writes back.
			codDepartamentField.setText(selectedCategorie.getCodDepartament().trim());
			Tva tva = TvaLogic.getInstance().getTvaById(selectedCategorie.getIdTva());
			tvaCombo.setSelectedItem(tva);
			
			pretKgCheckBox.setSelected(selectedCategorie.isPretKg());
			comisionField.setText(Utils.getString2Decimals(c.getComision()));
		} else {
			nameField.setText("");
			codDepartamentField.setText("");
			pretKgCheckBox.setSelected(false);
			comisionField.setText("0");
		}
		colorButton.setBackground(col);
		colorButton.setForeground(GuiUtils.negateColor(col));
	}

	public Vector buildData() {
		// The table shows rows in the order returned here, and the move up/down menu swaps
		// neighbours in that order.
		return logic.getCategoriiForcedOrder(-1);
	}

	/**
	 * Header order must match the switch in getValueAt.
	 */
	public String[] buildColumns() {
		return new String[]{
				LangRoAll.categorie, LangRoAll.sectie, LangRoAll.departament, LangRoAll.tva, LangRoAll.comisionProcent, LangRoAll.laKg};
	}

	/**
	 * Parallel to buildColumns; only the last column is typed Boolean.
	 */
	public Class[] buildTypes() {
		return new Class[]{String.class, String.class, String.class, String.class, String.class, Boolean.class};
	}

	@Override
	public void doStuff() {
        // poate s-a modificat in alt parte
        EventListener dataListener = new EventListener() {
            public final void dataChanged() {
                ComboUtils.replaceItemsForCombo(sectieCombo, logic.getAllSectii(), false);
            }

            public final String  getName() {
                return LangRoAll.categorii;
            }
        };
        logic.addListener(dataListener, 0);
        ComboUtils.replaceItemsForCombo(sectieCombo, logic.getAllSectii(), false);

        // The VAT combo is filled only here and is not refreshed by the data listener.
        ComboUtils.replaceItemsForCombo(tvaCombo, TvaLogic.getInstance().getTvas(), false);

		// Builds the table, which the code below uses, so this call has to come first.
		display();
		table.addMouseListener(new CategoriesPanelMouseListener(this));
		// Paints each cell in its category's color, with the negated color as text so it stays
		// readable.
		DefaultTableCellRenderer r = new DefaultTableCellRenderer() {
			@Override
			public final Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column) {
				super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
				// Uses the renderer's row index directly as an index into the model data.
				Categorie p = (Categorie) tm.getData().get(row);
				Color bgColor = p.getColor();
				setBackground(bgColor);
				setForeground(GuiUtils.negateColor(bgColor));
				return this;
			}
		};

		TableColumnModel cm = table.getColumnModel();
		Enumeration columns = cm.getColumns();
		int i = 0;
		while (columns.hasMoreElements()) {
			TableColumn col = (TableColumn) columns.nextElement();
			// Only the first five columns get the color renderer; column 5 keeps the renderer for
			// its Boolean type.
			if (i < 5) {
				col.setCellRenderer(r);
			}
			i++;
		}
		if (!showDepartament) {
			// Hidden columns are collapsed to zero width rather than removed, so the column
			// indices in getValueAt stay valid.
			cm.getColumn(2).setMaxWidth(0);
		}
		if (!showComision) {
			cm.getColumn(4).setMaxWidth(0);
		}
		if (!showPretKg) {
			cm.getColumn(5).setMaxWidth(0);
		}
	}

	/**
	 * Empties the table by refreshing the model with an empty Vector.
	 */
	public void cleanup() {
		tm.refresh(new Vector());
	}
}
