package org.tigris.gef.util;

import java.io.Serializable;

/**
 * A predicate which may be applied to objects.
 */

public interface Predicate extends Serializable {

  /**
   * True when obj passes the test; implementations are Serializable.
   */
  public boolean predicate(Object obj);

} /* end interface Predicate */
