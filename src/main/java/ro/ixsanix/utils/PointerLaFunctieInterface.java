/*
 * Callback contract with one no-argument method, doStuff, which returns nothing.
 */
package ro.ixsanix.utils;

public interface PointerLaFunctieInterface
{
	abstract public void doStuff();
}
