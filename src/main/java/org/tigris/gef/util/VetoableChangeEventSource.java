/*
 * Declares how a source of vetoable changes lets VetoableChangeListener objects register,
 * unregister and be listed as a Vector.
 */
package org.tigris.gef.util;

import java.beans.VetoableChangeListener;
import java.util.Vector;

public interface VetoableChangeEventSource {
  public void addVetoableChangeListener(VetoableChangeListener vcl);
  public void removeVetoableChangeListener(VetoableChangeListener vcl);
  public Vector getVetoableChangeListeners();
} /* end interface VetoableChangeEventSource */
