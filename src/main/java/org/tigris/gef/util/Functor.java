package org.tigris.gef.util;

import java.io.Serializable;

/**
 * An interface used to specify a function.  May be used in lieu of anonymous
 * subclasses if those are not supported or support should not be taken.
 * This might be useful in cases where different users of GEF want to
 * customize the bahavior of the library (e.g., to change the default
 * appearance of a Fig), which might be good to avoid.
 *
 */

public interface Functor extends Serializable {

  /**
   * Maps obj to a result; implementations must be Serializable, so any state they hold must be
   * too.
   */
  public Object apply(Object obj);

} /* end interface Functor */
