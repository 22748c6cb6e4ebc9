/*
 * Edit form for one promotion: its name, its type, its validity period, and a list of target
 * elements (section, category, product, value, minimum order value). The constructor calls
 * display() to build every sub-panel and then initFields() to fill them. _promotion being null
 * puts the form in "new promotion" mode; otherwise the stored promotion is being edited. The add,
 * save and delete actions read the form through updatePromotionAttr(), pass the promotion and the
 * elements vector to PromotionLogic, and then reset the form through initFields(). Save and delete
 * also call the SwitchToList action.
 */
package ro.ixsanix.promo.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionElement;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.PromotionPeriod;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.SwitchToList;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class EditPromotionPanel extends ReflectedJPanel
{

  private JTextField _nameField,_valueField, _totalOrderField,  _startField, _stopField,daysInWeek;
  private JRadioButton _fixedPriceRadioButton,_procentRadioButton,_fixedValueRadioButton,_xPlusOneRadioButton,_hourPeriodRadioButton,_datePeriodRadioButton,_permanentRadioButton;
  private JComboBox _categoryComboBox,_subCategoryComboBox,_productComboBox = null;
  private JCheckBox _clientiFideliOnly = null;
  private JButton _addButton,_deleteButton,_saveButton,_resetButton;
  /**
   * The promotion being edited, or null while a new one is being entered; initFields() and the
   * button enabling follow this value.
   */
  private Promotion _promotion = null;
  private PromotionLogic promotionsLogic = null;
  private NomeclaturaLogic nomenclaturaLogic;
  /**
   * Callback run after save and after delete, so setAction() must be called before either button
   * is used.
   */
  private SwitchToList action;
  /**
   * Targets of the promotion on screen. The table's buildData() returns this field, so every place
   * that replaces or changes it then calls elementsPanel.refreshTable().
   */
  private Vector elements = new Vector();
  private AbstractListPanel elementsPanel;

  public void doStuff()
  {
  }
  /**
   * display() must run before initFields(), because initFields() writes into the text fields,
   * combos, buttons and elementsPanel that display() creates.
   */
  public EditPromotionPanel(Promotion p,NomeclaturaLogic logic)
  {
    this.nomenclaturaLogic = logic;
    _promotion = p;
    promotionsLogic = PromotionLogic.getInstance();
    display();
    initFields();
  }

  public void cleanup()
  {
  }

  public void setAction(SwitchToList action) {
    this.action = action;
  }

  /**
   * Builds the name field and the four promotion-type radio buttons in one ButtonGroup, so only
   * one type can be selected. The loyal-clients checkbox is placed under them across both columns
   * and starts checked.
   */
  private JPanel getDenumirePanel()
  {
    JPanel p = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 0;
    c.weighty = 0;
    c.gridheight=1;
    c.gridwidth=1;
    c.fill = GridBagConstraints.NONE;
    c.insets = new Insets(2,2,2,2);
    c.gridx=0;
    c.gridy=0;
    p.add(new JLabel(LangRoAll.denumire),c);
    c.gridx++;
    _nameField  = new JTextField(10);
    p.add(_nameField, c);
    c.gridx=0;
    c.gridy++;
    p.add(new JLabel("Tip promotie"), c);
    c.gridx++;
    _fixedPriceRadioButton= new JRadioButton("Pret fix");
    p.add(_fixedPriceRadioButton,c);
    c.gridy++;
    _procentRadioButton = new JRadioButton("Procent (0-100)");
    p.add(_procentRadioButton,c);
    c.gridy++;
    _fixedValueRadioButton= new JRadioButton("Valoare fixa");
    p.add(_fixedValueRadioButton, c);
    c.gridy++;
    _xPlusOneRadioButton= new JRadioButton("X plus 1");
    p.add(_xPlusOneRadioButton,c);
    c.gridy++;
    c.gridx = 0;
    // The checkbox spans the label and control columns.
    c.gridwidth=2;
    _clientiFideliOnly = new JCheckBox("Doar clienti fideli");
    _clientiFideliOnly.setSelected(true);
    p.add(_clientiFideliOnly,c);
    ButtonGroup bg = new ButtonGroup();
    bg.add(_fixedPriceRadioButton);
    bg.add(_procentRadioButton);
    bg.add(_fixedValueRadioButton);
    bg.add(_xPlusOneRadioButton);
    p.setBorder(new TitledBorder(LangRoAll.denumire));
    return p;
  }

  /**
   * Copies the form into _promotion and returns false, after showing an error dialog, if the
   * start, stop or weekdays field is invalid. Every check runs before _promotion is touched, so a
   * failed call leaves it unchanged.
   */
  private boolean updatePromotionAttr()
  {
    String label  = _nameField.getText();
    // Type codes: 1 fixed price, 2 percent, 3 fixed value, 4 X plus 1. If no radio button is
    // selected, the type stays 1.
    int type = 1;
    if (_fixedPriceRadioButton.isSelected()) type =  1;
    else if  (_procentRadioButton.isSelected()) type =  2;
    else if  (_fixedValueRadioButton.isSelected()) type =  3;
    else if(_xPlusOneRadioButton.isSelected()) type =  4;

    // For a permanent period (code 3) the dates are not read from the form and both default to the
    // current moment.
    java.util.Date start = new Date();
    java.util.Date stop = new Date();
    int periodType = 3;
    if (!_permanentRadioButton.isSelected())
    {
       // Period codes: 2 hours with TIME_FORMAT, 1 dates with DATE_FORMAT. The same formatter
       // parses both start and stop.
       periodType = 2;
       SimpleDateFormat sdf = Formatters.TIME_FORMAT;
       if (_datePeriodRadioButton.isSelected())
       {
         periodType = 1;
         sdf = Formatters.DATE_FORMAT;
       }
       try
       {
          start = sdf.parse(_startField.getText());
       }
       catch (java.text.ParseException ex)
       {
         DialogUtils.errorDialog(this,"Campul start este gresit !!",LangRoAll.nuPotContinua);
         return false;
       }
       try
       {
          stop = sdf.parse(_stopField.getText());
       }
       catch (java.text.ParseException ex)
       {
         DialogUtils.errorDialog(this,"Campul stop este gresit !!",LangRoAll.nuPotContinua);
         return false;
       }
    }
    String s1 = daysInWeek.getText();
    if (!Validators.correctString(s1))
    {
      DialogUtils.errorDialog(this,"Completati zilele saptamanii (*,1,2..)",LangRoAll.nuPotContinua);
      return false;
    }
    PromotionPeriod promotionPeriod = new PromotionPeriod(start,stop,periodType,s1);
    // A new promotion gets id -1 and is built from the raw values. An existing one is updated in
    // place, so its id is kept.
    if (_promotion == null)
    {
      _promotion = new Promotion(new Integer(-1),label,type,start,stop,periodType,s1);
    } else
    {
      _promotion.setLabel(label);
      _promotion.setType(type);
      _promotion.setPromotionPeriod(promotionPeriod);
    }
    // The stored flag is the inverse of the checkbox: a checked "loyal clients only" box saves a
    // non-public promotion.
    if (_clientiFideliOnly.isSelected()) _promotion.setPublicPromotion(false); else _promotion.setPublicPromotion(true);
    return true;
  }
  /**
   * Builds one target from the target panel, or returns null when the value field is not a valid
   * number. A combo left on its "All" choice is stored as -1; the table shows -1 as "All".
   */
  private PromotionElement readPromotionElement()
  {
    PromotionElement el = new PromotionElement();
    Sectie categ = null;
    if (ComboUtils.anythingButAllSelected(_categoryComboBox))
    {
      categ = (Sectie)_categoryComboBox.getSelectedItem();
      el.setCategory(categ.getId());
    } else el.setCategory(-1);

    Categorie subCateg = null;
    if (ComboUtils.anythingButAllSelected(_subCategoryComboBox))
    {
      subCateg = (Categorie)_subCategoryComboBox.getSelectedItem();
      el.setSubcat(subCateg.getId());
    }else el.setSubcat(-1);

    Product prod = null;
    if (ComboUtils.anythingButAllSelected(_productComboBox))
    {
      prod = (Product)_productComboBox.getSelectedItem();
      el.setProduct(prod.getId());
    }else el.setProduct(-1);

    String v = _valueField.getText();
    if (Validators.correctDouble(v))
    {
      double value = Utils.parseDouble(v);
      el.setValue(value);
    }else
    {
      return null;
    }
    // The minimum order value is optional. Empty or invalid text becomes 0, so "" and "0" give the
    // same element.
    String totalOrder = _totalOrderField.getText();
    if (Validators.correctDouble(totalOrder))
    {
      double value = Utils.parseDouble(totalOrder);
      el.setOrderMinimValue(value);
    }else
    {
      el.setOrderMinimValue(0);
    }
    return el;
  }



  /**
   * The vector passed to newPromotion stays with the logic layer. initFields() then gives the
   * panel a fresh empty vector, so targets added later do not reach the saved promotion.
   */
  private void addPromotion()
  {
    if (updatePromotionAttr()== false) return;
    promotionsLogic.newPromotion(_promotion,elements);
    _promotion = null;
    initFields();
  }
  /**
   * Same flow as addPromotion but with updatePromotion. The action afterwards lets the caller
   * switch back to its list.
   */
  private void savePromotion()
  {
    if (updatePromotionAttr() == false) return;
    promotionsLogic.updatePromotion(_promotion,elements);
    _promotion = null;
    initFields();
    action.doAction();
  }
  /**
   * Needs a non-null _promotion. The delete button is enabled only in edit mode. If the user
   * declines the confirmation, nothing is deleted, but the button handler still resets the form
   * and runs the action.
   */
  private void deletePromotion()
  {
    if (DialogUtils.confirmDialog(this,"Delete promotion","Delete Promotion")==false) return;
    promotionsLogic.deletePromotion(_promotion.getId());
  }
  /**
   * Switches the form to editing p, or to new mode if p is null.
   */
  public void setPromotionToEdit(Promotion p)
  {
    _promotion = p;
    initFields();
  }

  /**
   * The reset button also calls this. In edit mode it reloads the stored values and drops unsaved
   * changes. In new mode it clears the form.
   */
  private void initFields()
  {
    // New-mode defaults: percent type, permanent period, weekdays "*", minimum order "0",
    // loyal-only checked. Only Add is enabled, because save and delete need a stored promotion.
    if (_promotion == null)
    {
      _nameField.setText("");
      _valueField.setText("");
      _totalOrderField.setText("0");
      // Index 0 is the first entry of each combo built by buildComboWithAll.
      _categoryComboBox.setSelectedIndex(0);
      _subCategoryComboBox.setSelectedIndex(0);
      _productComboBox.setSelectedIndex(0);
      _permanentRadioButton.setSelected(true);
      _procentRadioButton.setSelected(true);
      _startField.setText("");
      _stopField.setText("");
      daysInWeek.setText("*");
      _addButton.setEnabled(true);
      _deleteButton.setEnabled(false);
      _saveButton.setEnabled(false);
      _resetButton.setEnabled(true);
      _clientiFideliOnly.setSelected(true);
      // A fresh vector, so the previous promotion's targets, possibly still held by the logic
      // layer, are not changed by later edits here.
      elements = new Vector();
      elementsPanel.refreshTable();
    } else
    {
      _nameField.setText(_promotion.getLabel());
      // A type or period code outside 1–4 or 1–3 matches no case and leaves the previous radio
      // selection as it was.
      int type = _promotion.getType();
      switch (type)
      {
        case   1:_fixedPriceRadioButton.setSelected(true);break;
        case   2:_procentRadioButton.setSelected(true);break;
        case   3:_fixedValueRadioButton.setSelected(true);break;
        case   4:_xPlusOneRadioButton.setSelected(true);break;
      }
      // The panel now works on the vector returned by the promotion, and Add target and
      // double-click removal act on that vector.
      elements = _promotion.getPromoElements();
      elementsPanel.refreshTable();
      PromotionPeriod pp = _promotion.getPeriod();
      switch (pp.getTip())
      {
        case   1:_datePeriodRadioButton.setSelected(true);break;
        case   2:_hourPeriodRadioButton.setSelected(true);break;
        case   3:_permanentRadioButton.setSelected(true);break;
      }//end switch

      _startField.setText(pp.getStartAsString());
      _stopField.setText(pp.getStopAsString());
      _clientiFideliOnly.setSelected(!_promotion.isPublicPromotion());
      daysInWeek.setText(pp.getWeekDays());
      // Edit mode: Add is disabled so the edited promotion is saved through Save rather than
      // inserted again.
      _addButton.setEnabled(false);
      _deleteButton.setEnabled(true);
      _saveButton.setEnabled(true);
      _resetButton.setEnabled(true);
    }
  }


  /**
   * Builds the cascading section → category → product selectors, the value fields and the "Add
   * target" button. Choosing a section reloads the category combo. Choosing a category reloads the
   * product combo.
   */
  private JPanel getTargetPanel()
  {
    JPanel p = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.CENTER;
    c.weightx = 1;
    c.weighty = 1;
    c.gridheight=1;
    c.gridwidth=1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(2,2,2,2);
    // The section list comes from the NomeclaturaLogic singleton, while the listeners below use
    // the logic passed to the constructor.
    _categoryComboBox  = ComboUtils.buildComboWithAll(NomeclaturaLogic.getInstance().getAllSectii());
    // The listener is registered before _subCategoryComboBox is created. That works because it
    // reads the field only when an event fires.
    _categoryComboBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (ComboUtils.anythingButAllSelected(_categoryComboBox))
        {
          Sectie cat = (Sectie)_categoryComboBox.getSelectedItem();
          Collection subcats = nomenclaturaLogic.getCategoriiNaturalOrder(new Integer(cat.getId()));
          // The field is reassigned to whatever replaceItemsForCombo returns, so later reads use
          // that combo.
          _subCategoryComboBox = ComboUtils.replaceItemsForCombo(_subCategoryComboBox,subcats);
        }else
        {
          //daca se selecteaza All se sterge continutul subcat
          _subCategoryComboBox = ComboUtils.replaceItemsForCombo(_subCategoryComboBox,new Vector());
        }
      }
    });
    _subCategoryComboBox = ComboUtils.buildComboWithAll(new Vector());
    _subCategoryComboBox .addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (ComboUtils.anythingButAllSelected(_subCategoryComboBox))
        {
          Categorie subcat =(Categorie)_subCategoryComboBox.getSelectedItem();
          Collection products = nomenclaturaLogic.getProductsForCategorie(subcat);
          _productComboBox = ComboUtils.replaceItemsForCombo(_productComboBox,products);
        }else
        {
          //daca se selecteaza All se sterge continutul product
          _productComboBox = ComboUtils.replaceItemsForCombo(_productComboBox,new Vector());
        }
      }
    });
    c.gridx = 0;
    c.gridy = 0;
    p.add(new JLabel(LangRoAll.sectie),c);
    c.gridx++;
    p.add(_categoryComboBox,c);
    c.gridx = 0;
    c.gridy++;
    c.gridwidth=1;
    p.add(new JLabel(LangRoAll.categorie),c);
    c.gridx++;
    p.add(_subCategoryComboBox,c);
    c.gridx = 0;
    c.gridy++;
    p.add(new JLabel(LangRoAll.produs),c);
    _productComboBox = ComboUtils.buildComboWithAll(new Vector());
    //for size
    _productComboBox.setPrototypeDisplayValue("111111111111111111111111111111111");
    c.gridx++;
    p.add(_productComboBox,c);
    c.gridy++;
    c.gridx = 0;
    p.add(new JLabel(LangRoAll.valoare),c);

    c.gridx++;
    _valueField  = new JTextField(10);
    p.add(_valueField, c);
    c.gridy++;
    c.gridx = 0;
    p.add(new JLabel("Valoare minima nota"),c);

    c.gridx++;
    _totalOrderField  = new JTextField(10);
    p.add(_totalOrderField, c);
    
    c.gridy++;
    c.gridx = 0;
    c.gridwidth = 2;
    // Kept because inside the listener "this" is the listener, not this panel, and the error
    // dialog needs the panel as parent.
    JPanel panel = this;
    JButton addElement = new JButton("Add target");
    addElement.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // A null result means the value field was invalid. The form is then left as it was and
        // focus moves back to the value field.
        PromotionElement el = readPromotionElement();
        if (el != null)
        {
          elements.add(el);
          elementsPanel.refreshTable();
          _valueField.setText("");
          // After a successful add the selectors return to their first entry. The minimum order
          // field is cleared to "", which readPromotionElement reads as 0.
          _categoryComboBox.setSelectedIndex(0);
          _subCategoryComboBox.setSelectedIndex(0);
          _productComboBox.setSelectedIndex(0);
          _totalOrderField.setText("");
        }else
        {
          DialogUtils.errorDialog(panel,"Completati valoarea",LangRoAll.nuPotContinua);
          _valueField.requestFocus();
        }
      }

    })
;p.add(addElement,c);
    p.setBorder(new TitledBorder("Target"));
    return p;
  }

  /**
   * Read-only table of the elements vector with five text columns. Double-clicking a row removes
   * that target after confirmation. The anonymous subclass supplies the model, columns, types and
   * data; doStuff() builds its view and attaches the mouse handling.
   */
  private AbstractListPanel getElementsPane()
  {
    AbstractListPanel result = new AbstractListPanel()
    {
      public AbstractTM buildTableModel()
      {

        tm = new AbstractTM(buildColumns(),buildTypes(),new TmInterface()
        {
          public void setValueAt(Object aValue, int rowIndex, 	int columnIndex ,Vector data)
          {
          }
          public boolean isCellEditable(int rowIndex, int columnIndex)
          {
            return false;
          }
          public Object getValueAt(int rowIndex, int columnIndex ,Vector data)
          {
            // Columns 0–2 turn stored ids into names through the nomenclature logic and show -1 as
            // "All". Columns 3–4 format the numbers with two decimals, so a value of 10 is shown
            // through Utils.getString2Decimals.
            PromotionElement p = (PromotionElement) data.elementAt(rowIndex);
            switch (columnIndex)
            {
              case 0:
                int idCategory = p.getCategory();
                if (idCategory!=-1)
                {
                  return nomenclaturaLogic.getSectieById(idCategory).getName();
                }else
                {
                  return "All";
                }
              case 1:
                int idSubcategory = p.getSubcat();
                if (idSubcategory !=-1)
                {
                  return nomenclaturaLogic.getCategoryById(idSubcategory).getName();
                }else
                {
                  return "All";
                }
              case 2:
                int idProduct = p.getProduct();
                if (idProduct!=-1)
                {
                  return nomenclaturaLogic.getProductNameById(idProduct);
                } else
                {
                  return "All";
                }
              case 3:return Utils.getString2Decimals(p.getValue());
              case 4:return Utils.getString2Decimals(p.getOrderMinimValue());

              default:
                return null;
            }
          }
        }
        );
        return tm;
      }

      // Returns null because this panel supplies its own action buttons in buttonsPanel().
      public JPanel getBottomPanel()
      {
        //takes care in this class
        return null;
      }
      public Vector buildData()
      {
        return elements;
      }

      public String[] buildColumns()
      {
        return new String[]{LangRoAll.sectie,LangRoAll.categorie,LangRoAll.produs,LangRoAll.valoare,"Valoare minima nota"} ;
      }

      public Class[] buildTypes()
      {
        // Five String columns, one per name in buildColumns().
        return Utils.getStringClass(5);
      }

      // display() builds the inner panel's table before the listener is attached to it, which is
      // why the outer display() calls doStuff() before adding the pane.
      public void doStuff()
      {
        display();
        table.addMouseListener(new MouseListener()
        {
          public void mouseExited(MouseEvent e)
          {
          }
          public void mouseEntered(MouseEvent e)
          {
          }
          public void mouseReleased(MouseEvent e)
          {
          }public void mousePressed(MouseEvent e)
          {
            // The row index is used directly as the vector index. rowAtPoint returns -1 for a
            // click outside any row, and that case is skipped.
            int selRow = table.rowAtPoint(e.getPoint());
            if (selRow != -1  && e.getClickCount() == 2 && DialogUtils.confirmDialog(table,"Stergem acest target",LangRoAll.confirmare))
            {
              elements.removeElementAt(selRow);
              elementsPanel.refreshTable();
            }
          }
          public void mouseClicked(MouseEvent e)
          {
          }
        }
);

      }
    };

    return result;
  }
  /**
   * Builds the period choice: permanent, between two hours, or between two dates, in one
   * ButtonGroup, plus the start, stop and weekdays fields. Label cells get weight 0 and control
   * cells weight 1, so extra width goes to the controls.
   */
  private JPanel getPerioadaPanel()
  {
    JPanel result = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridy=0;

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(0,0,0,0);
    c.weightx = 0;
    c.weighty = 0;
    c.gridheight=1;
    c.gridwidth=1;
    c.gridx = 0;
    c.weightx = 0;
    result.add(new JLabel("Permanent"),c);
    c.gridx++;
    c.weightx=1;
    _permanentRadioButton  = new JRadioButton();
    result.add(_permanentRadioButton,c);
    c.gridx=0;
    c.gridy++;
    c.weightx = 0;
    result.add(new JLabel("Intre 2 ore (HH:mm)"),c);
    c.gridx++;
    c.weightx=1;
    _hourPeriodRadioButton  = new JRadioButton();
    result.add(_hourPeriodRadioButton,c);
    c.gridx=0;
    c.gridy++;
    c.weightx = 0;
    // The date and hour label texts describe the expected input. The text is actually parsed with
    // Formatters.DATE_FORMAT and TIME_FORMAT in updatePromotionAttr().
    result.add(new JLabel("Intre 2 date (YYYY-MM-DD)"),c);
    c.gridx++;
    c.weightx=1;
    _datePeriodRadioButton  = new JRadioButton();
    result.add(_datePeriodRadioButton,c);
    c.gridy++;
    c.gridx=0;
    c.weightx = 0;
    result.add(new JLabel("start"),c);
    c.gridx++;
    c.weightx=1;
    _startField = new JTextField(15);
    result.add(_startField,c);

    c.gridx=0;c.gridy++;
    c.weightx = 0;
    result.add(new JLabel("stop"),c);
    c.gridx++;
    c.weightx=1;
    _stopField = new JTextField(15);
    result.add(_stopField,c);

    c.gridx=0;
    c.gridy++;
    c.weightx = 0;
    result.add(new JLabel("Zile saptamana (*,1,2..)"),c);
    c.gridx++;
    c.weightx=1;
    daysInWeek = new JTextField(15);
    result.add(daysInWeek,c);

    ButtonGroup periodBG = new ButtonGroup();
    periodBG.add(_hourPeriodRadioButton);
    periodBG.add(_datePeriodRadioButton);
    periodBG.add(_permanentRadioButton);

    result.setBorder(new TitledBorder("Perioada"));


    return result;
  }

  /**
   * Wires Add, Delete, Save and Reset to addPromotion, deletePromotion plus a reset, savePromotion
   * and initFields. initFields() decides which of them are enabled.
   */
  private JPanel buttonsPanel()
  {
    JPanel p = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.CENTER;
    c.weightx = 1;
    c.weighty = 0;
    c.gridheight=1;
    c.gridwidth=1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(5,5,5,5);
    _addButton = new JButton(LangRoAll.adauga);
    _addButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        addPromotion();
      }
    });
    _deleteButton = new JButton(LangRoAll.sterge);
    _deleteButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        deletePromotion();
        _promotion = null;
        initFields();
        action.doAction();
      }
    });
    _saveButton = new JButton(LangRoAll.salveaza);
    _saveButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        savePromotion();
      }
    });
    _resetButton = new JButton("Valori Initiale");
    _resetButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        initFields();
      }
    });
    c.gridx = 0;
    c.gridy = 0;
    p.add(_addButton,c);
    c.gridx++;
    p.add(_deleteButton,c);
    c.gridx++;
    p.add(_saveButton,c);
    c.gridx++;
    p.add(_resetButton,c);
    p.setBorder(new TitledBorder(LangRoAll.actiuni));
    return p;
  }

  /**
   * Grid layout: the name/type, period and target panels share the first row, the elements table
   * spans all three columns in a second row that takes all extra height, and the buttons sit in a
   * third row.
   */
  private void display()
  {
    this.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.CENTER;
    c.weightx = 1;
    c.weighty = 0;
    c.insets = new Insets(1,1,1,1);
    c.fill = GridBagConstraints.BOTH;
    c.gridy = 0;
    c.gridx = 0;
    c.weightx = 0.2;
    add(getDenumirePanel(),c);
    c.gridx++;
    c.weightx = 1;
    add(getPerioadaPanel(),c);
    c.gridx++;
    add(getTargetPanel(),c);
    c.gridx = 0;
    c.gridy++;
    c.weighty = 1;
    c.gridwidth = 3;
    c.fill = GridBagConstraints.BOTH;
    elementsPanel = getElementsPane();
    elementsPanel.doStuff();
    add(elementsPanel,c);
    c.weighty = 0;
    c.gridx=0;c.gridy++;
    add(buttonsPanel(),c);
  }

}
