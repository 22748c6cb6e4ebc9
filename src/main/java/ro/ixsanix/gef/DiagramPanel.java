/*
 * Builds a Swing panel around a GEF JGraph and offers name-based updates to the restaurant figures
 * drawn on it. The constructor registers GEF localization and image resources. It then wraps the
 * graph and the DBbridge in a DataInterfaceImpl and hands that to the PaletteRestaurant toolbar.
 * setEditable switches figure selection and shows or hides that toolbar together. The setter
 * methods scan the editor's layer for FigRestaurant figures, change the first match (or every
 * figure, for setAllMasaFontSize) and call damage() so the change is repainted. main is a
 * two-window test harness with edit toggles and XML open/save.
 */
package ro.ixsanix.gef;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.LayerManager;
import org.tigris.gef.event.ModeChangeEvent;
import org.tigris.gef.event.ModeChangeListener;
import org.tigris.gef.graph.presentation.JGraph;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.util.Localizer;
import org.tigris.gef.util.ResourceLoader;

import ro.ixsanix.gef.data.DataInterfaceImpl;
import ro.ixsanix.gef.utils.FigAdder;
import ro.ixsanix.gef.utils.xml.XmlUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class DiagramPanel extends JPanel implements Cloneable,
    ModeChangeListener {
  /**
   * Created when the field is initialized, so the graph already exists when the constructor wraps
   * it in a DataInterfaceImpl.
   */
  private JGraph graph = new JGraph();
  private String diagramName;
  private PaletteRestaurant palette;


  public DiagramPanel(String diagramName, DBbridge dbreader) {
    this.diagramName = diagramName;
    // The same data interface is passed to the palette below, so the creation tools work against
    // this panel's graph and DBbridge.
    DataInterfaceImpl dataInterface = new DataInterfaceImpl(graph, dbreader);

    // Registered through GEF's static Localizer, so these bundles apply to the whole process and
    // are registered again for each panel constructed.
    Localizer.addResource("GefBase",
        "org.tigris.gef.base.BaseResourceBundle");
    Localizer.addResource("GefPres",
        "org.tigris.gef.presentation.PresentationResourceBundle");

    // set default locale to Resources' locale
    Locale loc = Locale.getDefault();
    Localizer.addLocale(loc);
    Localizer.switchCurrentLocale(loc);

    // The palette looks up its icons by name, so the gif extension and both image folders are
    // registered before the palette is created.
    ResourceLoader.addResourceExtension("gif");
    ResourceLoader.addResourceLocation("/org/tigris/gef/Images");
    ResourceLoader.addResourceLocation("/ro/ixsanix/gef/Images");

    setLayout(new BorderLayout());
    graph.setBackground(Color.white);

    // The drawing area is 1250 by 1000 pixels, whatever size the window has.
    graph.setDefaultSize(new Dimension(1250, 1000));
    graph.setDrawingSize(graph.getDefaultSize());

    add(graph, BorderLayout.CENTER);

    palette = new PaletteRestaurant(dataInterface);

    // Replaces the white set above; the graph and its editor component are also made opaque so
    // that Swing paints their backgrounds.
    graph.setBackground(Color.RED);
    graph.getEditor().getJComponent().setBackground(Color.RED);
    graph.setOpaque(true);
    graph.getEditor().getJComponent().setOpaque(true);
    this.setBackground(Color.RED);
    
    graph.setTitle(diagramName);
    
  }

  public void setTitle(String title) {
    graph.setTitle(title);
  }

  // add the toolbar to the panel
  private void addPalette() {
    // validate() lays the panel out again so the toolbar appears at once.
    add(palette, BorderLayout.NORTH);
    validate();
  }

  // remove the toolbar from the panel
  private void removePalette() {
    // Swing ignores removing a component that is not a child, so calling setEditable(false) before
    // any setEditable(true) does no harm.
    remove(palette);
    validate();
  }

  /**
   * add or remove the drawing functionality
   * 
   * @param isEdit true to enable editing and show the toolbar
   */
  public void setEditable(boolean isEdit) {
    // Selection is switched in the same call as the toolbar, so read-only mode both hides the
    // tools and blocks selecting figures.
    graph.getEditor().setElementsSelectable(isEdit);
    if (isEdit) {
      addPalette();
    } else {
      removePalette();
    }
  }

  /**
   * Mode changes are accepted as a listener but ignored.
   */
  @Override
  public void modeChange(ModeChangeEvent e) {
  }

  public String getDiagramName() {
    return diagramName;
  }

  /**
   * fill a table with color
   * 
   * @param masaName table name
   * @param fillColor color to fill
   */
  public void setMasaFillColor(String masaName, Color fillColor) {
    // Works on this panel's own graph editor, so with several panels open it changes only this
    // panel.
    Editor ce = graph.getEditor();
    LayerManager lm = ce.getLayerManager();
    // A null figure list means there is nothing to update, so the method returns quietly.
    List figs = lm.getContents();
    if (figs == null) {
      return;
    }
    Vector<Fig> vector = new Vector<Fig>(figs);
    for (Fig f : vector) {
      if (f instanceof FigRestaurant) {
        FigRestaurant figRestaurant = (FigRestaurant) f;
        String nume = figRestaurant.getNume();
        // Only the first line of the figure name is compared: a figure named "T1\nAna" matches
        // masaName "T1". masaName must be non-null once any FigRestaurant is present.
        Vector v = Utils.splitString(nume, '\n');
        if (v.size() > 0) {
          String tmpName = (String) v.get(0);
          if (masaName.equals(tmpName)) {
            f.setFillColor(fillColor);
            f.damage();
            // Only the first matching figure changes; later figures with the same first line keep
            // their colour.
            break;
          }
        }
      }
    }
  }

  /**
   * set line(the outside border of the rect) color
   * 
   * @param masaName name of the table
   * @param lineColor color of the rectangle line
   */
  public void setMasaConturLineColor(String masaName, Color lineColor) {
    Editor ce = graph.getEditor();
    LayerManager lm = ce.getLayerManager();
    List figs = lm.getContents();
    if (figs == null) {
      return;
    }
    Vector<Fig> vector = new Vector<Fig>(figs);
    for (Fig f : vector) {
      if (f instanceof FigRestaurant) {
        FigRestaurant figRestaurant = (FigRestaurant) f;
        String nume = figRestaurant.getNume();
        // Unlike setMasaFillColor, this compares the whole name, so "T1\nAna" matches only that
        // exact string.
        if (masaName.equals(nume)) {
          f.setLineColor(lineColor);
          f.damage();
          break;
        }
      }
    }
  }

  /**
   * Add/update the table info: details
   * 
   * @param masaName table name
   */
  public void setNameOspatar(String masaName, String nameOspatar1,
      String name2, String name3, String details) {
    Editor ce = graph.getEditor();
    LayerManager lm = ce.getLayerManager();
    List figs = lm.getContents();
    if (figs == null) {
      return;
    }
    Vector<Fig> vector = new Vector<Fig>(figs);
    for (Fig f : vector) {
      if (f instanceof FigRestaurant) {
        FigRestaurant figRestaurant = (FigRestaurant) f;
        String nume = figRestaurant.getNume();
        if (masaName.equals(nume)) {
          // name2 gates both extra parts. For example, ("T1", "Ana", "Ion", "Dan", "note") gives
          // "Ana\nIon\nDan\nnote". If Validators.correctString rejects name2, the text is just
          // "Ana" even when name3 and details would pass.
          String detalii = nameOspatar1;
          if (Validators.correctString(name2)) {
            detalii += "\n" + name2;
            if (Validators.correctString(name3)) {
              detalii += "\n" + name3;
            }
            if (Validators.correctString(details)) {
              detalii += "\n" + details;
            }
          }
          figRestaurant.setDetalii(detalii);
          f.damage();
          break;
        }
      }
    }
  }

  /**
   * set font size for all tables
   * 
   * @param fontSize font size used in all tables
   */
  public void setAllMasaFontSize(int fontSize) {
    Editor ce = graph.getEditor();
    LayerManager lm = ce.getLayerManager();
    // There is no null check here, so the layer's contents must be a list. Every restaurant figure
    // is changed; the loop does not stop early.
    Vector<?> vector = new Vector<Object>(lm.getContents());
    for (Object f : vector) {
      if (!(f instanceof FigRestaurant)) {
        continue;
      }
      FigRestaurant restaurant = (FigRestaurant) f;
      restaurant.setFontSize(fontSize);
      restaurant.damage();
    }
  }

  /**
   * set font size per table
   * 
   * @param restaturantName restaurant name
   * @param fontSize font size used in this table
   */
  public void setMasaFontSize(String restaturantName, int fontSize) {
    Editor ce = graph.getEditor();
    LayerManager lm = ce.getLayerManager();
    Vector<?> vector = new Vector<Object>(lm.getContents());
    for (Object oFig : vector) {
      if (!(oFig instanceof FigRestaurant)) {
        continue;
      }
      FigRestaurant fig = (FigRestaurant) oFig;
      // The match is on the full name, and only the first matching figure is resized.
      if (!restaturantName.equals(fig.getNume())) {
        continue;
      }
      fig.setFontSize(fontSize);
      fig.damage();
      break;
    }
  }

  /**
   * is currently the same as the get graph<br>
   * is kept separate for readability
   */
  public Editor getEditor() {
    // Gives the same editor as getGraph().getEditor().
    return graph.getEditor();
  }

  public JGraph getGraph() {
    return graph;
  }

  /**
   * test application main
   */
  public static void main(String[] argv) {
    final JFrame appFrame = new JFrame("diagram");
    appFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

    // DMI allows every operation, so adding or changing figures is never refused during the test.
    final DiagramPanel diagrama = new DiagramPanel("diagram 1", new DMI(appFrame));
    appFrame.add(diagrama);

    appFrame.pack();
    appFrame.setSize(800, 600);
    appFrame.setLocationRelativeTo(null);
    appFrame.setVisible(true);

    // A second window holds the control buttons, so the diagram window contains only the panel.
    final JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

    JButton diagramEdit = new JButton("Enable Edit");
    diagramEdit.addActionListener(new ActionListener() {
      public final void actionPerformed(ActionEvent e1) {
        diagrama.setEditable(true);
      }
    });

    JButton diagDisable = new JButton("Disable Edit");
    diagDisable.addActionListener(new ActionListener() {
      public final void actionPerformed(ActionEvent e1) {
        diagrama.setEditable(false);
      }
    });

    // Open and save share this relative path, which resolves against the working directory.
    final String filename = "test.xml";
    JButton open = new JButton("open");
    open.addActionListener(new ActionListener() {
      public final void actionPerformed(ActionEvent e1) {
        DiagramPanel diagram = diagrama;
        Editor editor = diagram.getEditor();
        // Figures are read with a fresh DataInterfaceImpl and DMI built for this graph, not with
        // the panel's own data interface.
        Vector fig = XmlUtils.getFigures(filename,
            new DataInterfaceImpl(diagram.getGraph(), new DMI(appFrame)));
        FigAdder.addFigs(editor, fig);
      }
    });

    JButton save = new JButton("save");
    save.addActionListener(new ActionListener() {
      public final void actionPerformed(ActionEvent e1) {
        Editor editor = diagrama.getEditor();
        // Writes the editor's current figures to the same file that open reads.
        XmlUtils.saveFigures(filename, editor);
      }
    });

    JPanel r = new JPanel();
    r.add(diagramEdit);
    r.add(diagDisable);
    r.add(open);
    r.add(save);

    frame.add(r);
    frame.pack();
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
  }
}
