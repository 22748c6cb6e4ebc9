package org.tigris.gef.presentation;

/** Meant to define a whiteboard-style Fig.
 */
public class FigInk extends FigPoly {
	private static final long serialVersionUID = 8099997544376618L;

	public FigInk () {
    super();
     _filled = false;  
  }

  public FigInk (int x, int y) {
    super (x, y);
     _filled = false;
  }

  //needs-more-work: computing the boundary from the points might 
  //be a good idea.
  public void setLineWidth(int w) { }

  /**
   * Does nothing, so _filled stays false as the constructors set it.
   */
  public void setFilled(boolean f) { }

  public void setRectilinear(boolean r) { }

  /**
   * Only a hit on a handle counts, not the enclosed area.
   */
  public boolean contains(int x, int y) {
    return super.findHandle(x, y) != -1;
  }

}
