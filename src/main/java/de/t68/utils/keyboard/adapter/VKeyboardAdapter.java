package de.t68.utils.keyboard.adapter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * 
 * This class shows the virtual keyboard for the assigned component when the
 * mouse is released on it. Subclasses decide how the keyboard is shown in
 * {@link #showVirtualKeyboard()}.
 * 
 */
public abstract class VKeyboardAdapter extends MouseAdapter
{
  /**
   * Default key font size when the no-argument constructor is used.
   */
  protected int keyFontSize = 18;
  /**
   * Created lazily by subclasses on the first show and reused afterwards.
   */
  protected JPopupMenu popup;

  public VKeyboardAdapter()
  {}

  public VKeyboardAdapter(int keyFontSize)
  {
    super();
    this.keyFontSize = keyFontSize;
  }



  /**
   * Triggers on release, so a press and drag onto the component also opens the keyboard.
   */
  @Override
  public void mouseReleased(MouseEvent e)
  {
    // Virtual Keyboard Popup
    this.showVirtualKeyboard();
  }

  public abstract void showVirtualKeyboard();

}
