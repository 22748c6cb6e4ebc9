package org.tigris.gef.util;

/**
 * An exception that is thrown when an unexpected exception is caught,
 * like reflection exceptions thrown in invoking a method or class.
 *
 */

public class UnexpectedException extends RuntimeException {

  //////////////////////////////////////////////////////////////////////
  // instance variables

  /**
   * The exception that really csused this exeption
   */
  private Throwable nestedException;

  //////////////////////////////////////////////////////////////////////
  // constructors

  /** Construct a new UnexpectedException with message s and nested
   * exception t */
  public UnexpectedException(String s, Throwable t) {
    super (s);
    nestedException = t;
  }

  /** Construct a new UnexpectedException in response to exception
   * e. */
  public UnexpectedException(Throwable e) {
    // No message is passed up, so getMessage returns null. The cause is kept only in
    // nestedException, not in Throwable's own cause chain.
    nestedException = e;
  }

  //////////////////////////////////////////////////////////////////////
  // accessors

  /** Get the exception that caused this unexpected exception. */
  public Throwable getNestedException() {
    return nestedException;
  }

} /* end class UnexpectedException */
