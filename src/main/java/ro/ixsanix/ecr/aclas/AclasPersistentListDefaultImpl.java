/*
 * Persists the Bon lists of an AclasPersistentList as a serialized object in the named file
 * through FileUtils, tagged AclasPersistentList; loading casts whatever comes back to Vector<Bon>
 * without a check.
 */
package ro.ixsanix.ecr.aclas;

import java.util.Vector;

import ro.ixsanix.ecr.aclas.noarch.AclasPersistentList;
import ro.ixsanix.ecr.aclas.noarch.Bon;
import ro.ixsanix.utils.FileUtils;

public class AclasPersistentListDefaultImpl extends AclasPersistentList {
 
	public AclasPersistentListDefaultImpl(int id) {
		super(id);
	}

	@Override
	protected void setProductsFor(Vector<Bon> products, String file) {
		FileUtils.writeObjectTo(products, file, "AclasPersistentList");
	}

	@Override
	protected Vector<Bon> getProductsFor(String file) {
		Object list = FileUtils.readObjectFrom(file, "AclasPersistentList");
		return (Vector<Bon>)list;
	}
}
