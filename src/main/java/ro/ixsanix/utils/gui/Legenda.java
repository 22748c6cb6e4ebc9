/*
 * Builds a panel with a titled border that shows one coloured swatch and one text label for each
 * entry, laid out in a grid with a chosen number of entries per row. Both constructors run the
 * same build step, and the second sets the column count first.
 */
package ro.ixsanix.utils.gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.utils.multilang.LangRoAll;

public class Legenda extends JPanel {
    private int columns = 1;

    public Legenda(String[] labels,
        Color[] color) {
        super();
        buildLegend(labels, color);
    }

    /**
     * columns must be positive, because zero makes the modulo in buildLegend throw
     * ArithmeticException. color needs at least as many entries as labels.
     */
    public Legenda(String[] labels,
        Color[] color,
        int columns) {
        super();
        this.columns = columns;
        buildLegend(labels, color);
    }

    private void buildLegend(String[] labels,
        Color[] color) {
        // set layout
        this.setLayout(new GridBagLayout());

        // layoutConstraints
        GridBagConstraints gridConstraints = new GridBagConstraints();

        setBorder(new TitledBorder(LangRoAll.legenda));

        // add Elements on legend
        gridConstraints.fill = GridBagConstraints.NONE;
        gridConstraints.anchor = GridBagConstraints.WEST;
        gridConstraints.insets = new Insets(3, 2, 3, 2);
        gridConstraints.weightx = 0;
        gridConstraints.weighty = 0;

        gridConstraints.gridx = 0;
        gridConstraints.gridy = 0;

        for (int i = 0; i < labels.length; i++) {
            add(new FilledRectangle(10, 10,
                    color[i]), gridConstraints);

            gridConstraints.gridx++;
            add(new JLabel(labels[i]), gridConstraints);

            // Each entry takes two cells, the swatch and then its label. For example, with columns
            // = 2, entry 0 uses x 0 and 1 and entry 1 uses x 2 and 3. Because (1 + 1) % 2 is 0,
            // entry 2 then starts a new row at x 0.
            if (((i + 1) % columns) == 0) {
                gridConstraints.gridy++;
                gridConstraints.gridx = 0;
            } else {
                gridConstraints.gridx++;
            }
        }
    }
}
