/*
 * Empty class with no members beyond the implicit default constructor.
 */
package ro.ixsanix.utils;

public class Startup
{
}
