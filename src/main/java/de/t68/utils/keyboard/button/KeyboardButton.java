/*
 * A key of the on-screen keyboard, drawn as a button with up to four labels for the texts nText,
 * sText, aText and asText. A click notifies every registered VirtualKeyListener. Character keys
 * send a press and then a release event with their key code and char. Keys built only from a text
 * send an ImeKeyEvent with that text. The preferred size is computed once from the font, each
 * resize scales the font of the button and labels with the change in height, and
 * setKeyboardModifier marks the active aText or asText label bold.
 */
package de.t68.utils.keyboard.button;

import de.t68.utils.keyboard.KeyboardModifier;
import de.t68.utils.keyboard.event.ImeKeyEvent;
import de.t68.utils.keyboard.event.VirtualKeyEvent;
import de.t68.utils.keyboard.event.VirtualKeyListener;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class KeyboardButton extends JButton implements ComponentListener {

	private static final long serialVersionUID = 7893269168954791966L;
	private final JLabel sLabel;
	private final JLabel nLabel;
	private final JLabel asLabel;
	private final JLabel aLabel;
	/**
	 * Size seen at the last resize; it is null until the first resize, so that first event only
	 * records the size and leaves the font unchanged.
	 */
	Dimension currentDimension = null;
	/**
	 * Filled on the first getPreferredSize call and never reset, so later font changes do not
	 * alter it.
	 */
	protected Dimension preferredSize = null;
	/**
	 * Listeners are called in the order they were added; a listener added twice is notified twice.
	 */
	public final LinkedList<VirtualKeyListener> vkListener = new LinkedList<VirtualKeyListener>();

	public KeyboardButton(String FONTFAMILY, int fontSize,
			String nText, String sText, String aText, String asText, final int keyEvent, final char charKey) {

		// With the wrap constraints below, the labels form two rows: sLabel and aLabel on top,
		// nLabel and asLabel underneath.
		setLayout(new MigLayout("insets 1 1 1 1"));
		// Font.getFont(String) looks up a system property with this name; when none is set it
		// returns null and the button's current font is used instead.
		Font of = Font.getFont(FONTFAMILY);
		Font f = (of != null ? of : getFont()).deriveFont((float) fontSize);
		setFont(f);
		
		this.sLabel = createLabel(sText);
		// nText is hidden when it matches sText ignoring case, e.g. "a" with "A" shows only "A".
		this.nLabel = createLabel(nText.equalsIgnoreCase(sText) ? "" : nText);
		this.asLabel = createLabel(asText);
		// createLabel copies getFont(), so the sized font has to be set before the labels are
		// created.
		this.aLabel = KeyboardButton.this.createLabel(aText);

		add(this.sLabel);
		add(this.aLabel, "wrap");
		add(this.nLabel);
		add(this.asLabel, "wrap");
		
		addComponentListener(this);
		addActionListener(new ActionListener() {
			/*** <b>(non-Javadoc)</b> @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)*/
			@Override
			public void actionPerformed(ActionEvent ev) {
				for(VirtualKeyListener listener : vkListener) {
					// Each listener gets a press immediately followed by a release, so one click
					// acts as a full keystroke.
					listener.keyPressed(new VirtualKeyEvent(KeyboardButton.this, KeyEvent.KEY_PRESSED, System
							.currentTimeMillis(), 0, keyEvent, charKey, 0));
					listener.keyReleased(new VirtualKeyEvent(KeyboardButton.this, KeyEvent.KEY_RELEASED, System
							.currentTimeMillis(), 0, keyEvent, charKey, 0));
				}
			}
		});

	}
	
	public KeyboardButton(final String text, final String FONTFAMILY, int fontSize) {

		this.sLabel = KeyboardButton.this.createLabel("");
		this.nLabel = KeyboardButton.this.createLabel("");
		this.asLabel = KeyboardButton.this.createLabel("");
		this.aLabel = KeyboardButton.this.createLabel("");

		add(this.sLabel);
		add(this.aLabel);
		add(this.nLabel);
		add(this.asLabel);
		setText(text);
		
		setLayout(new GridLayout(2, 2));
		Font of = Font.getFont(FONTFAMILY);
		setFont((of != null ? of : getFont()).deriveFont((float) fontSize));
		addComponentListener(this);
		addActionListener(new ActionListener() {
			/*** <b>(non-Javadoc)</b> @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)*/
			@Override
			public void actionPerformed(ActionEvent ev) {
				for(VirtualKeyListener listener : vkListener) {
					// The event carries the button's text, not a key code.
					listener.imeKeyActivated(new ImeKeyEvent(KeyboardButton.this, text));
				}
			}
		});
	}

	public KeyboardButton(String FONTFAMILY, String nText, String sText, String aText, String asText, int keyEvent, char charKey) {
		// Uses the default key font size of 18.
		this(FONTFAMILY, 18, nText, sText, aText, asText, keyEvent, charKey);
	}

	public KeyboardButton(String text, int fontSize, int keyEvent, char charKey) {
		this(text, fontSize, " ", " ", " ", " ", keyEvent, charKey);
	}

	public void addVirtualKeyListener(VirtualKeyListener vkl) {
		this.vkListener.add(vkl);
	}
	
	public void removeVirtualKeyListener(VirtualKeyListener vkl) {
		this.vkListener.remove(vkl);
	}

	private JLabel createLabel(String text) {
		JLabel result = new JLabel(text);
		result.setHorizontalTextPosition(SwingConstants.CENTER);
		result.setFont(getFont());
		result.setBorder(BorderFactory.createCompoundBorder(result.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		return result;
	}

	/*** <b>(non-Javadoc)</b> @see javax.swing.JComponent#getMinimumSize()*/
	@Override
	public Dimension getMinimumSize() {
		// The minimum is the plain Swing preferred size, not the larger cached size below, so a
		// layout may shrink the button under its computed preferred size.
		return super.getPreferredSize();
	}
	
	/*** <b>(non-Javadoc)</b> @see javax.swing.JComponent#getPreferredSize()*/
	@Override
	public Dimension getPreferredSize() {
		if(this.preferredSize == null) {
			this.preferredSize  = new Dimension();
			
			// Scratch image side is four times the font size, e.g. 72 for an 18 point font; it
			// only supplies a Graphics2D for font metrics.
			int maxSize = getFont().getSize() << 2;
			BufferedImage bImage;
			GraphicsConfiguration gc = getGraphicsConfiguration();
			// getGraphicsConfiguration is null while the button is not yet in a displayable
			// hierarchy, hence the plain ABGR fallback.
			if(gc != null) {
				bImage = gc.createCompatibleImage(maxSize, maxSize);
			} else bImage = new BufferedImage(maxSize, maxSize, BufferedImage.TYPE_4BYTE_ABGR);
			
			Graphics2D g2d = bImage.createGraphics();
			g2d.setFont(getFont());
			FontMetrics fm = g2d.getFontMetrics();
			
			Rectangle2D catch22 = fm.getStringBounds("W", g2d);
			Rectangle2D catch22Double = fm.getStringBounds("M", g2d);
			Rectangle2D catch22Lowered = fm.getStringBounds("m", g2d);
			Rectangle2D catch22Red = fm.getStringBounds("@", g2d);
			
			g2d.dispose();
			
			// Four times the largest width or height among the bounds of "W", "M", "m" and "@",
			// e.g. a largest extent of 22 pixels gives an 88 pixel minimum in both directions.
			double maxExtent = 4 * Math.max(Math.max(Math.max(catch22.getWidth(), catch22Double.getWidth()), Math.max(catch22Lowered.getWidth(), catch22Red.getWidth())), Math.max( Math.max(catch22.getHeight(), catch22Double.getHeight()), Math.max(catch22Lowered.getHeight(), catch22Red.getHeight())));
			
			Dimension superSize = super.getPreferredSize();
			// superSize.width goes in the width slot and superSize.height in the height slot.
			this.preferredSize.setSize(Math.max(maxExtent, superSize.width), Math.max(maxExtent, superSize.height));
		}

		// Returns a copy, so callers cannot change the cached size.
		return this.preferredSize.getSize();
	}

	/*** <b>(non-Javadoc)</b> @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)*/
	@Override
	public void componentHidden(ComponentEvent e) {

	}

	/*** <b>(non-Javadoc)</b> @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)*/
	@Override
	public void componentMoved(ComponentEvent e) {

	}

	/*** <b>(non-Javadoc)</b> @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)*/
	@Override
	public void componentResized(ComponentEvent e) {
		if (currentDimension != null) {
			Dimension newSize = getSize();
			Font of;
			// Scales the current font by the height ratio, e.g. 18 points with a height going from
			// 40 to 60 gives 27; since the current font already holds earlier scaling, successive
			// resizes build on each other.
			float newFontSize = (float) ((of  = getFont()).getSize() * newSize.getHeight() / currentDimension.getHeight());
			Font f = of.deriveFont(newFontSize);
			this.nLabel.setFont(f);
			this.sLabel.setFont(f);
			this.nLabel.setFont(f);
			this.asLabel.setFont(f);
			this.aLabel.setFont(f);
			setFont(f);
		}
		// Recorded after scaling, so the next resize is measured against this size.
		currentDimension = getSize();
	}

	/*** <b>(non-Javadoc)</b> @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)*/
	@Override
	public void componentShown(ComponentEvent e) {

	}

	/**
	 * Shows the label of the active modifier in bold.
	 *
	 * @param xmk
	 */
	public void setKeyboardModifier(KeyboardModifier xmk) {
		// Both fonts are derived from nLabel's font, so they keep its family and its scaled size.
		Font plainFont = this.nLabel.getFont().deriveFont(Font.PLAIN);
		Font boldFont = this.nLabel.getFont().deriveFont(Font.BOLD);
		// Only the aLabel and asLabel are reset; nLabel and sLabel keep their fonts.
		for (JLabel l : new JLabel[]{this.asLabel, this.aLabel}) {
			// don't reset if already default
			if(!l.getFont().isPlain())
				l.setFont(plainFont);
		}
		// Any value other than alt or altshift leaves both labels plain.
		switch (xmk) {
			case alt:
				this.aLabel.setFont(boldFont);
				break;
			case altshift:
				this.asLabel.setFont(boldFont);
		}
	}

}
