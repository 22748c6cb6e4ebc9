package org.tigris.gef.util;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * This is an interface for an object that given an arbitrary object, returns
 * an enumeration of it's children.  Any GraphModel which wants to work with
 * the GEF org.tigris.gef.base.Layer class is expected to return an object implementing
 * this interface in order to traverse its objects.
 */

public interface ChildGenerator extends Serializable {

  /**
   * Enumerates the children of o; implementations must be Serializable because the interface
   * extends it.
   */
  public Enumeration gen(Object o);

} /* end interface ChildGenerator */
