package org.tigris.gef.properties.ui;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyEditor;

import javax.swing.JTextField;

/*
 * ---------------------------------------------
 * PropertyText.java
 * ---------------------------------------------
 *
 * A simple extension of JTextField which validates input at
 * every keystroke by sending it back to the propertyEditor,
 * which can use the best TextParser it knows. 
 * This should goes nicely for the ColorEditor, as it can
 * either recognize Color names or RGB Color definitions.
 *
 * TODO: The parser showldn't be called on every keystroke, but string changes
 * must be monitored at regular intervals. How ?
 */
class PropertyText extends JTextField implements KeyListener {

  private PropertyEditor editor;

  /**
   * Constructor
   * @param  pe the PropertyEditor portal
   */
  public PropertyText(PropertyEditor pe) {
    super();
    editor = pe;
    String s = pe.getAsText();
    // getAsText may return null for a value with no text form; the field then stays empty.
    if (s != null) setText(s);
    addKeyListener(this);
  }


  /**
   * forces display/update as soon as repaint is called
   */
  @Override
public void repaint() {
    super.repaint();
  }

  /**
   * the preferred minimum dimension (usable if it is within the Panel)
   */
  @Override
public Dimension getMinimumSize() {
    // Fixed at 80 by 20 pixels, the same as the preferred size, so layouts that honour minimum
    // sizes will not squeeze the field.
    return new Dimension(80, 20);
  }

  /**
   * the preferred size of the editor component.
   */
  @Override
public Dimension getPreferredSize() {
    return new Dimension(80, 20);
  }

  /**
   * KeyListener Implementation: Key Released (to catch the
   * final - current version of the string). The parsing is
   * to be done by the PropertyEditor, as it is the only
   * object to know the correct parser.
   * @param   ke  a KeyEvent object
   */
  @Override
public void keyReleased(KeyEvent ke) {
    try {
      // The whole current text goes to the editor after every key release. Partial input that the
      // editor rejects with IllegalArgumentException is ignored so typing can continue.
      editor.setAsText(getText());
    }
    catch (IllegalArgumentException ex) { ; }
  }

  /**
   * KeyListener Implementation: Key Pressed Not needed.
   * @param  ke  a KeyEvent object
   */
  @Override
public void keyPressed(KeyEvent ke) { ; }

  /**
   * KeyListener Implementation: Key Typed Not needed.
   * @param  ke  a KeyEvent object
   */
  @Override
public void keyTyped(KeyEvent ke) { ; }
}
