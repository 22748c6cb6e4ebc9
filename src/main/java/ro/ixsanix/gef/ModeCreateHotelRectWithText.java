package ro.ixsanix.gef;

/**
 * Draws a new hotel (a location of type 2) on the locations diagram, as a square.
 */
public class ModeCreateHotelRectWithText extends ModeCreateFigRectWithText {

	@Override
	protected int getTip() {
		return FigRestaurant.TIP_HOTEL;
	}
}
