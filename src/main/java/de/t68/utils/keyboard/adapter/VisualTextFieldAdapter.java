/*
 * Shows the virtual keyboard popup together with a second popup that holds a snapshot image of a
 * chosen component, so that component stays visible while typing. Each call to showVirtualKeyboard
 * paints the component into a fresh image. On first use it lets the superclass build and show the
 * keyboard popup. It then places the keyboard in the lower part of the root pane and the snapshot
 * popup centred above it. Both popups are created once and reused, and hiding or cancelling the
 * keyboard popup also hides the snapshot popup.
 */
package de.t68.utils.keyboard.adapter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class VisualTextFieldAdapter extends JTextFieldAdapter {

	
	public JComponent visualComponent;
	public BufferedImage remote;
	/**
	 * Paints the latest snapshot at its origin; because getPreferredSize reads remote, the panel
	 * must not be sized before showVirtualKeyboard has created the image.
	 */
	public JPanel imagePanel = new JPanel() {
		/*** <b>(non-Javadoc)</b> @see javax.swing.JComponent#paintComponent(java.awt.Graphics)*/
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.drawImage(remote, 0, 0, null);
		}
		
		@Override
		public Dimension getPreferredSize() {
			// The panel is never smaller than the snapshot, whatever preferred size was set on it.
			return new Dimension(Math.max(super.getPreferredSize().width, remote.getWidth()), Math.max(super.getPreferredSize().height, remote.getHeight()));
		}
		
		/*** <b>(non-Javadoc)</b> @see javax.swing.JComponent#getSize()*/
		@Override
		public Dimension getSize() {
			return getPreferredSize();
		}
	};
	public JPopupMenu visualPopup;
	
	public VisualTextFieldAdapter(final JTextField field, JComponent visualcomponent) {
		this(field, visualcomponent, 18);
	}
	
	public VisualTextFieldAdapter(final JTextField field, JComponent visualcomponent, int keyFontSize) {
		super(field, keyFontSize);
		this.visualComponent = visualcomponent;
		
		field.getDocument().addDocumentListener(new DocumentListener() {
			
			/*** <b>(non-Javadoc)</b> @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)*/
			@Override
			public void removeUpdate(DocumentEvent e) {
				updateText(e);
			}
			
			private void updateText(DocumentEvent e) {
			}

			/*** <b>(non-Javadoc)</b> @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)*/
			@Override
			public void insertUpdate(DocumentEvent e) {
				updateText(e);
			}

			/*** <b>(non-Javadoc)</b> @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)*/
			@Override
			public void changedUpdate(DocumentEvent e) {
				updateText(e);
			}
		});
	}
	
	@Override
	public void showVirtualKeyboard() {
		// A new image is taken on every call, sized to the component's current bounds, so the
		// snapshot shows the component as it looks now; a zero width or height makes the
		// BufferedImage constructor throw.
		remote = new BufferedImage(visualComponent.getWidth(), visualComponent.getHeight(), BufferedImage.TYPE_INT_RGB);
		visualComponent.paint(remote.getGraphics());
		int x,y;
		// popup is null only before the first call, so the visibility listener is attached exactly
		// once; later calls just show the existing popup again.
		if(popup == null) {
			super.showVirtualKeyboard();
			popup.addPopupMenuListener(new PopupMenuListener() {
				
				/*** <b>(non-Javadoc)</b> @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent)*/
				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
					// Asks for three fifths of the root pane, e.g. 600x480 for a 1000x800 pane,
					// but the panel's override still grows this to the snapshot size if that is
					// larger.
					imagePanel.setPreferredSize(new Dimension(visualComponent.getRootPane().getWidth()*3/5, visualComponent.getRootPane().getHeight()*3/5));
				}
				
				/*** <b>(non-Javadoc)</b> @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)*/
				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
						visualPopup.setVisible(false);
				}
				
				/*** <b>(non-Javadoc)</b> @see javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event.PopupMenuEvent)*/
				@Override
				public void popupMenuCanceled(PopupMenuEvent evt) {
					visualPopup.setVisible(false);
				}
			});
		} else popup.setVisible(true);
		// keyboard goes to the lower third of the root pane, the snapshot above it
		Rectangle rec = visualComponent.getRootPane().getBounds();
		Point location = visualComponent.getRootPane().getLocationOnScreen();
		// Centres the keyboard vertically on two thirds of the pane height, e.g. pane height 900
		// and popup height 300 give location.y + 450; x centres it horizontally, e.g. 1200 wide
		// and popup 800 give location.x + 200.
		y = location.y + (int) ((rec.getHeight() / 3 * 2) - (popup.getHeight() / 2));
		x = location.x + (int) (rec.getWidth() / 2 - popup.getWidth() / 2);
		if(visualPopup == null) {
			visualPopup = new JPopupMenu();
			visualPopup.add(imagePanel);
			visualPopup.pack();
		}
		// Centres the snapshot horizontally on the keyboard's centre and puts its bottom 20 pixels
		// above the keyboard's top.
		int x2 = x + popup.getWidth()/2 - imagePanel.getPreferredSize().width / 2;
		int y2 = y - imagePanel.getPreferredSize().height - 20;
		visualPopup.setLocation(x2, y2);
		visualPopup.setVisible(true);
		// The snapshot is not allowed to start above the root pane's top; it is then shifted 20
		// pixels down from that point.
		int newy = Math.max(y2, location.y);
		visualPopup.setLocation(x2, newy+20);
		System.out.println("visualPopup: " + visualPopup.getLocationOnScreen());
		// Moves the keyboard down if needed, so it starts at least 20 pixels below the snapshot's
		// bottom as measured by the image height.
		y2 = (int) Math.max(y, visualPopup.getLocationOnScreen().getY() + remote.getHeight() + 20.0);
		popup.setLocation(x, y2);
		System.out.println("popup: " + popup.getLocationOnScreen());
		System.out.println("coord: " + x2 + ", " + newy + " : " + x + ", " + y2);
	}

}
