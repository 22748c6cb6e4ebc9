/*
 * Builds the GEF toolbar that DiagramPanel shows in edit mode. It holds select and broom tools,
 * then creation modes for circle and square tables, a hotel rectangle, a text comment, a line and
 * a freehand ink line, with separators between the groups. The table and comment modes receive the
 * DataInterface through their own action classes. The line and ink modes use the plain GEF
 * SetModeAction without it.
 */
package ro.ixsanix.gef;

import org.tigris.gef.base.ModeSelect;

import ro.ixsanix.gef.data.DataInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class PaletteRestaurant extends org.tigris.gef.ui.ToolBar {
	public PaletteRestaurant(DataInterface di) {
		// Tools are built once here; the DataInterface is passed on to the actions and not kept in
		// a field.
		buildTools(di);
	}

	private void buildTools(DataInterface di) {
		add(new org.tigris.gef.base.SetModeAction(ModeSelect.class, "Select",
				"", LangRoAll.selectie, org.tigris.gef.util.ResourceLoader
						.lookupIconResource("Select")));

		add(new org.tigris.gef.base.SetModeAction(org.tigris.gef.base.ModeBroom.class, "Broom", "",
				"Aliniere", org.tigris.gef.util.ResourceLoader
						.lookupIconResource("Broom")));
		addSeparator();

		add(new SetModeActionRestaurant(di,
				ModeCreateFigCircleWithText.class, "Cerc", "", "Cerc",
				org.tigris.gef.util.ResourceLoader
						.lookupIconResource("Connector")));
		add(new SetModeActionRestaurant(di,
				ModeCreateFigRectWithText.class, "Patrat", "", "Patrat",
				org.tigris.gef.util.ResourceLoader
						.lookupIconResource("Process")));

		addSeparator();
		// Uses the same label and icon as the square button above; only the mode class differs.
		add(new SetModeActionRestaurant(di,
				ModeCreateHotelRectWithText.class, "Patrat", "", "Patrat",
				org.tigris.gef.util.ResourceLoader
						.lookupIconResource("Process")));

		addSeparator();
		add(new SetModeActionComment(di,
				ModeCreateFigComment.class, "Text", "", "Text",
				org.tigris.gef.util.ResourceLoader.lookupIconResource("Text")));
		add(new org.tigris.gef.base.SetModeAction(ModeCreateFigLineModified.class,
				"Linie", "", "Linie", org.tigris.gef.util.ResourceLoader
						.lookupIconResource("Line")));

		add(new org.tigris.gef.base.SetModeAction(ModeCreateFigInkModified.class,
				"MultiLine", "", "MultiLine",
				org.tigris.gef.util.ResourceLoader.lookupIconResource("Ink")));
		addSeparator();
	}

	/**
	 * Does nothing.
	 */
	public static void save() {
	}

}
