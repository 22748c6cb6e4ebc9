package ro.ixsanix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

/** The start reads its options (-name, -section, -port, -modules …) as key/value pairs. */
public class UtilsCmdlineTest {

	private static final String[] ARGS = { "-name", "fo-local", "-SECTION", "bo", "-port", "5432" };

	@Test
	public void startOptionsAreReadAsPairsWithDefaults() {
		assertEquals("bo", Utils.getCmdlineValue("-section", ARGS, "fo"));
		assertEquals("5432", Utils.getCmdlineValue("-port", ARGS, "1527"));
		assertEquals("fo", Utils.getCmdlineValue("-modules", ARGS, "fo"));
		assertNull(Utils.getCmdlineValue("-host", ARGS));
		// a value is never taken for a key
		assertNull(Utils.getCmdlineValue("fo-local", ARGS));
	}

	@Test
	public void splittingDropsOrKeepsEmptyFields() {
		assertEquals(Arrays.asList("touch2", "livrari"), Utils.splitString("touch2,,livrari", ','));
		assertEquals(Arrays.asList("a", "b", "-", "c"), Utils.splitStringKeepStructure("a,b,,c", ',', '-'));
	}
}
