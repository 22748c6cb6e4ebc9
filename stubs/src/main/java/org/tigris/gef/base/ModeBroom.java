// Stand-in for Tigris GEF (org.tigris.gef, not on Maven Central): only the members this program calls.
package org.tigris.gef.base;

/** The alignment tool of the palette; the stand-in editor leaves figs where they are in this mode. */
public class ModeBroom extends Mode {
}
