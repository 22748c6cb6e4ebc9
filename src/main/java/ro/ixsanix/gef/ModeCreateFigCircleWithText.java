package ro.ixsanix.gef;

/**
 * Draws a new round table, as ModeCreateFigRectWithText does a square one.
 */
public class ModeCreateFigCircleWithText extends ModeCreateFigRectWithText {

	@Override
	protected FigRestaurant createFig(int x, int y, int width, int height) {
		return new FigCircleWithText(dataInterface, x, y, width, height);
	}
}
