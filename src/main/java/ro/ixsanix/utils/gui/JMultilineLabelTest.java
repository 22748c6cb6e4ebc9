/*
 * Demo program that shows a JMultilineLabel in a frame, with a control bar below it that drives
 * the label's setters at run time. The label sits alone in a GridBagLayout panel in the centre of
 * the frame, and the bar holds two check boxes and two buttons. One check box swaps the text, the
 * other toggles justification, and the buttons grow and shrink the font. Each change goes through
 * the label's own setters, so it shows how the label resizes and repaints.
 */
package ro.ixsanix.utils.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class JMultilineLabelTest {
    public static void main(String[] args) {
        JFrame frame = new JFrame("JMultilineLabel");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Declared final so the anonymous listeners below can capture it.
        final JMultilineLabel label = new JMultilineLabel();

        label
            .setText("Jos\u00e9 Arcadio Buend\u00eda spent the long months of the rainy season shut up "
                + "in a small room that he had built in the rear of the house so that no one would "
                + "disturb his experiments. Having completely abandoned his domestic obligations, "
                + "he spent entire nights in the courtyard watching the course of the stars and he "
                + "almost contracted sunstroke from trying to establish an exact method to ascertain "
                + "noon. When he became an expert in the use and manipulation of his instruments, he "
                + "conceived a notion of space that allowed him to navigate across unknown seas, to "
                + "visit uninhabited territories, and to establish relations with splendid beings "
                + "without having to leave his study. That was the period in which he acquired the "
                + "habit of talking to himself, of walking through the house without paying attention "
                + "to anyone...");
        // The 400 pixels include the border insets and the label's own padding, so the text wraps
        // at 400 minus the bevel border's left and right insets minus 10 pixels of padding.
        label.setMaxWidth(400);
        label.setBorder(BorderFactory.createRaisedBevelBorder());

        Container pane = frame.getContentPane();
        JPanel panel = new JPanel(new GridBagLayout());
        // Default constraints give no fill and no weight, so the label stays at its preferred
        // size, centred in the panel. Its minimum size equals its preferred size, so the layout
        // does not squeeze it below that.
        panel.add(label, new GridBagConstraints());
        pane.add(panel);

        JPanel buttons = new JPanel();
        buttons.setBorder(BorderFactory.createRaisedBevelBorder());

        final JCheckBox checkBox = new JCheckBox("short text");

        // Switches between a short sentence and the long passage. setText revalidates only when
        // the string actually changes, so each click makes the panel lay out again at the new
        // height.
        checkBox.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                label
                    .setText(checkBox.isSelected() ? "Hello, world, how are you, eh?"
                        : "Jos\u00e9 Arcadio Buend\u00eda spent the long months of the rainy season shut up "
                            + "in a small room that he had built in the rear of the house so that no one would "
                            + "disturb his experiments. Having completely abandoned his domestic obligations, "
                            + "he spent entire nights in the courtyard watching the course of the stars and he "
                            + "almost contracted sunstroke from trying to establish an exact method to ascertain "
                            + "noon. When he became an expert in the use and manipulation of his instruments, he "
                            + "conceived a notion of space that allowed him to navigate across unknown seas, to "
                            + "visit uninhabited territories, and to establish relations with splendid beings "
                            + "without having to leave his study. That was the period in which he acquired the "
                            + "habit of talking to himself, of walking through the house without paying attention "
                            + "to anyone...");
            }
        });
        buttons.add(checkBox);

        final JCheckBox justify = new JCheckBox("justify");

        justify.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // setJustified only repaints, because justification does not change the preferred
                // size. Only lines whose visible width is more than 80% of the inner width are
                // stretched, so the short last line stays ragged.
                label.setJustified(justify.isSelected());
            }
        });
        buttons.add(justify);

        JButton larger = new JButton("increase font");

        larger.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                Font f = label.getFont();
                // JComponent.setFont revalidates and repaints when the font changes, so the
                // label's wrapped height is measured again. The factors 1.25 and 0.8 cancel out,
                // so one click of each restores the size, for example 12pt to 15pt and back to
                // 12pt.
                label.setFont(f.deriveFont(1.25f * f.getSize2D()));
            }
        });
        buttons.add(larger);

        JButton smaller = new JButton("decrease font");

        smaller.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                Font f = label.getFont();
                label.setFont(f.deriveFont(0.8f * f.getSize2D()));
            }
        });
        buttons.add(smaller);
        pane.add(buttons, BorderLayout.SOUTH);
        // pack sizes the frame for the current text and font before the height is enlarged below.
        frame.pack();

        // Integer arithmetic, so a packed height of 300 becomes 450. The extra room lets the label
        // grow taller after the font is enlarged or the long text comes back.
        frame.setSize(frame.getWidth(), 3 * frame.getHeight() / 2);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
