/*
 * Gives code access to a diagram's JGraph and its DBbridge.
 */
package ro.ixsanix.gef.data;

import org.tigris.gef.graph.presentation.JGraph;

import ro.ixsanix.gef.DBbridge;

public interface DataInterface {
	public JGraph getJGraph();
	public DBbridge getDiagramModifier();
}
