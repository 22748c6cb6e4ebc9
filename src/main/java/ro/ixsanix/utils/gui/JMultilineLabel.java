package ro.ixsanix.utils.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.swing.JComponent;

/**
 * Lightweight multiline label implementation. It does not accept mouse events.
 * The important things to remember when using the label in a layout: 1. The
 * maximum width of the label must be set explicitly. The label will be allowed
 * to grow vertically. 2. The minimum size of the label is it's preferred size.
 */

public class JMultilineLabel extends JComponent {
    private String text;
    private Insets padding = new Insets(5, 5, 5, 5);
    /**
     * The maximum width of a line in the multiline label. It defaults to
     * Integer.MAX_VALUE, but you will probably want to change it.
     */
    private int maxWidth = Integer.MAX_VALUE;
    private boolean justified;
    // text is measured without a transform, anti-aliasing or fractional metrics
    private final FontRenderContext fontRenderContext = new FontRenderContext(
        null, false, false);

    /**
     * Revalidate comes first so the preferred size, which depends on the text, width and font, is
     * recomputed before the repaint.
     */
    private void revalidateAndRepaint() {
        revalidate();
        repaint();
    }

    /**
     * The space kept between the border and the text.
     */
    public void setMargin(Insets margin) {
        this.padding = margin;
        revalidateAndRepaint();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        String old = this.text;

        this.text = text;

        firePropertyChange("text", old, this.text);

        // Only a real change triggers relayout; null to null or an equal string leaves the layout
        // alone.
        if ((old == null) ? (text != null) : !old.equals(text)) {
            revalidateAndRepaint();
        }
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        // Lines are wrapped at this width, so zero or negative values are rejected.
        if (maxWidth <= 0) {
            throw new IllegalArgumentException();
        }

        int old = this.maxWidth;

        this.maxWidth = maxWidth;

        firePropertyChange("maxWidth", old, this.maxWidth);

        if (old != this.maxWidth) {
            revalidateAndRepaint();
        }
    }

    public boolean isJustified() {
        return justified;
    }

    public void setJustified(boolean justified) {
        boolean old = this.justified;

        this.justified = justified;

        firePropertyChange("justified", old, this.justified);

        // Justification is applied only while painting and never changes the measured size, so a
        // repaint is enough.
        if (old != this.justified) {
            repaint();
        }
    }

    @Override
    public Dimension getPreferredSize() {
        // With no graphics nothing is drawn; the text is only measured at the maximum width, and
        // the result also serves as the minimum size.
        return layoutText(null, getMaxWidth());
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        // Painting wraps at the actual component width, which a layout may have set to something
        // other than the maximum width.
        layoutText((Graphics2D) graphics, getWidth());
    }

    private Dimension layoutText(
        Graphics2D graphics,
        int containerWidth) {
        Insets insets = getInsets();
        // Wrapping width is the width minus borders and padding. For example, 400 with 2 pixel
        // insets and 5 pixel padding per side gives 386.
        int w = containerWidth
            - (insets.left + insets.right + padding.left + padding.right);
        float width = insets.left + insets.right + padding.left + padding.right;
        // This is the x coordinate where each line starts.
        float height = insets.left + padding.left;
        float y = insets.top + padding.top;

        // With null or empty text, or no room, the size is just insets plus padding.
        if ((w > 0) && (text != null) && (text.length() > 0)) {
            AttributedString astr = new AttributedString(getText());

            astr.addAttribute(TextAttribute.FONT, getFont());

            AttributedCharacterIterator paragraph = astr.getIterator();
            LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(
                paragraph, fontRenderContext);
            float layoutWidth = 0;

            while (lineMeasurer.getPosition() < paragraph.getEndIndex()) {
                TextLayout layout = lineMeasurer.nextLayout(w);

                // Only lines wider than 80% of w are justified, so a short last line stays ragged;
                // at w = 386 that is above 308.8.
                if ((graphics != null) && isJustified()
                    && (layout.getVisibleAdvance() > (0.8 * w))) {
                    layout = layout.getJustifiedLayout(w);
                }

                if (graphics != null) {
                    // TextLayout draws at the baseline, so ascent is added to the line top.
                    layout.draw(graphics, height, y + layout.getAscent());
                }

                y += layout.getDescent() + layout.getLeading()
                    + layout.getAscent();
                // The widest line sets the width, so short text is narrower than the maximum
                // width.
                layoutWidth = Math.max(layoutWidth, layout.getVisibleAdvance());
            }

            width += layoutWidth;
        }

        // Round up so a fractional last line is not clipped.
        return new Dimension(
            (int) Math.ceil(width), ((int) Math.ceil(y)) + insets.bottom
            + padding.bottom);
    }
}
