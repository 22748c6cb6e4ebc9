/*
 * Holds a JGraph and a DBbridge fixed at construction; each getter returns exactly what the
 * constructor received, null included.
 */
package ro.ixsanix.gef.data;

import org.tigris.gef.graph.presentation.JGraph;

import ro.ixsanix.gef.DBbridge;

public class DataInterfaceImpl implements DataInterface {

	private JGraph graph;
	private DBbridge diagramInterface;

	public DataInterfaceImpl(JGraph graph, DBbridge diagram) {
		this.graph = graph;
		this.diagramInterface = diagram;
	}

	@Override
	public JGraph getJGraph() {
		return graph;
	}

	@Override
	public DBbridge getDiagramModifier() {
		return diagramInterface;
	}

}
