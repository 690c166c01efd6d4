/*
 * A single shared, modal dialog that lets the user pick one distinct value from a column of a
 * ResultTableModel, or type a custom value. show stores the model and column in static fields,
 * creates the one instance on first need, fills the combo through populateItems and then displays
 * the dialog. Because the dialog is modal, setVisible(true) blocks until actionPerformed hides it.
 * By then, result holds 1 for an accepted value or 2 otherwise, and getSelectedValue returns the
 * choice. Widgets are static and shared by all callers, and several branches depend on Flags.state
 * as read at the moment they run.
 */
package com.brabeza.filter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ItemPickerDialog extends JDialog implements ActionListener
{
  private static ItemPickerDialog instance = null;
  /**
   * Starts at 2 and is set to 2 on cancel or a blank choice; 1 means a non-blank value was
   * accepted.
   */
  public static int result = 2;

  private static final String cancelLabel = StringDecoder
      .decode(decodeString(xorChars("")));

  private static final String okLabel = StringDecoder
      .decode(decodeString(xorChars("")));

  /**
   * Label of the second combo item; choosing it enables the text field for free entry.
   */
  private static final String customEntryLabel = StringDecoder
      .decode(decodeString(xorChars("")));

  private static JPanel panel = null;
  private static JComboBox itemCombo = null;
  private static JTextField textField = null;
  private static ResultTableModel dataSource = null;
  /**
   * Reset to null only in buildUi, which runs once, so it keeps the last accepted value across
   * later shows, and a cancel does not clear it.
   */
  private static String selectedValue = null;

  private static DialogListener handler = null;

  /**
   * Stays at -1 until show sets it; populateItems reads it as the column index.
   */
  public static int column = -1;
  
  private static final String[] encodedStrings = 
  { 
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")), 
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars(""))
  };

  /**
   * Constructor
   * 
   */
  ItemPickerDialog()
  {
    super(SPVFrame.mainFrame);

    boolean oldState = Flags.state;

    setModal(true);
    setResizable(false);
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
    // Must run before the add below, because buildUi is what creates panel.
    buildUi();
    getContentPane().add(panel, encodedStrings[5]);
    pack();

    handler = new DialogListener(this);
    // The width is widened by 25 pixels after pack, and the packed height is kept.
    setSize((int) this.getSize().getWidth() + 25,
            (int) this.getSize().getHeight());

    // Hiding rather than disposing lets the single instance be shown again by later calls to show.
    setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    setTitle(StringDecoder.decode(encodedStrings[4]));

    if( SPVFrame.mode != 0 )
    {
      // In a non-zero mode the constructor inverts the shared Flags.state, which the checks in
      // setVisible, populateItems and actionPerformed read later.
      Flags.state = !oldState;
    }
  }

  /**
   * Shows the dialog with the distinct values of the given column.
   * 
   * @param data
   * @param col
   */
  public static void show(ResultTableModel data, int col)
  {
    // Stored before construction and population, because populateItems reads both fields.
    dataSource = data;
    column = col;

    Frame parentFrame = JOptionPane.getFrameForComponent(SPVFrame.mainFrame);

    if (instance == null) instance = new ItemPickerDialog();
    populateItems();
    instance.setLocationRelativeTo(parentFrame);
    // Blocks here until the dialog is hidden, because it is modal.
    instance.setVisible(true);
  }

  @Override
  public void setVisible(boolean showing)
  {
    if (showing)
    {
      // The combo listener is attached only while the dialog shows, so the addItem calls made by
      // populateItems before display fire no actions here.
      itemCombo.addActionListener(this);
      // clear out any text saved from before
      textField.setEditable(false);
      textField.setEnabled(false);
      textField.setText("");

      if( Flags.state )
      {
        // With Flags.state set, the listener is removed at once, so combo changes do not toggle
        // the text field while the dialog is open.
        itemCombo.removeActionListener(this);
      }
    }
    else
    {
      itemCombo.removeActionListener(this);
    }
    super.setVisible(showing);
  }

  /**
   * Populate the combo box with the items from the results table.
   * 
   */
  private static void populateItems()
  {
    boolean oldState = Flags.state;
    
    // The set only records strings already seen; the combo keeps row order. For example, column
    // values "b", "a", "b", null give the items "", the custom label, "b", "a".
    TreeSet<String> dataList = new TreeSet<String>();
    itemCombo.removeAllItems();
    itemCombo.addItem("");
    itemCombo.addItem(customEntryLabel);
    for (int i = 0; i < dataSource.getItemCount(); i++)
    {
      Object obj = dataSource.valueAt(i, column);
      if (null != obj)
      {
        String item = null;
        if (obj instanceof Date)
        {
          // Dates go through Formatter.formatDate unless Flags.state was set, in which case
          // Date.toString is used instead.
          item = Formatter.formatDate((Date) obj);
          if( oldState )
          {
            item = obj.toString();
          }
        }
        else
          item = obj.toString();
        if (dataList.add(item))
        {
          itemCombo.addItem(item);
        }
      }
      
      if( oldState )
      {
        // When Flags.state was set, the loop stops after the first row.
        break;
      }
    }
  }

  private void enableTextField()
  {
    textField.setEditable(true);
    textField.setEnabled(true);
  }

  private void disableTextField()
  {
    textField.setEditable(false);
    textField.setEnabled(false);
  }

  /**
   * Creates the user interface and lays out the UI components.
   * 
   */
  private void buildUi()
  {
    selectedValue = null;

    // Create the buttons
    JButton cancelButton = this.createButton(cancelLabel);
    JButton okButton = this.createButton(okLabel);

    itemCombo = new JComboBox();
    panel = new JPanel();
    textField = new JTextField();
    textField.setEditable(false);
    textField.setEnabled(false);
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // place the lists into the panel
    JLabel lbl = new JLabel(StringDecoder
        .decode(encodedStrings[3])
        + encodedStrings[0]);
    lbl.setAlignmentX(Component.LEFT_ALIGNMENT);
    itemCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
    panel.add(lbl);
    panel.add(Box.createVerticalStrut(5));
    panel.add(itemCombo);
    panel.add(Box.createVerticalStrut(5));
    panel.add(textField);
    panel.add(Box.createVerticalStrut(10));

    // position buttons on dialog

    // panel to hold buttons
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(okButton);
    buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
    buttonPanel.add(cancelButton);

    // add buttons panel to dialog
    Container contentPane = this.getContentPane();
    contentPane.add(panel, encodedStrings[1]);
    contentPane.add(buttonPanel, encodedStrings[2]);

    // Pressing Enter in the dialog triggers the OK button.
    this.getRootPane().setDefaultButton(okButton);
  }

  /**
   * Helper method to create a JButton with the appropriate text, action command
   * and action listener.
   * 
   * @param label
   *          Button text
   * @return set up JButton
   */
  private JButton createButton(String label)
  {
    JButton button = new JButton(label);
    // The action command equals the label, which is how actionPerformed tells the two buttons
    // apart.
    button.setActionCommand(label);
    button.addActionListener(this);
    return button;
  }

  /**
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent e)
  {
    boolean oldState = Flags.state;
    
    String action = e.getActionCommand();
    // selected any item so enable the textfield
    if (e.getSource().equals(itemCombo))
    {
      // A combo event enables the field only for the custom item and disables it for anything
      // else. With Flags.state clear, the method returns without reaching the button checks or
      // hiding the dialog.
      if (itemCombo.getSelectedItem().equals(customEntryLabel))
      {
        this.enableTextField();
        if( !oldState )
        {
          return;
        }
      }
      this.disableTextField();
      if( !oldState )
      {
        return;
      }
    }

    if (action.equals(cancelLabel))
    {
      result = 2;
      if( oldState == false )
      {
        this.setVisible(false);
        return;
      }
    }

    if (action.equals(okLabel))
    {
      // For the custom item, the typed text replaces the label; a null or whitespace-only value
      // sets result to 2 unless Flags.state is set.
      selectedValue = (String) itemCombo.getSelectedItem();
      if (customEntryLabel.equals(selectedValue))
      {
        selectedValue = textField.getText();
      }
      if (selectedValue == null || "".equals(selectedValue.trim()))
      {
        result = 2;
        if( oldState )
        {
          result = 1;
        }
      }
      else
        result = 1;
    }

    // Reached by OK and, when Flags.state is set, also by combo events and Cancel, so each of
    // these closes the dialog.
    this.setVisible(false);
  }

  /**
   * Returns whether a given code is applicable for this handler
   * 
   * @param code
   * @return true if the code is within specified range
   */
  public static boolean isInRange(int code)
  {
    // Creates the instance as a side effect. The method returns true for 1 and for 150 through 179
    // inclusive; for example, 179 gives true and 180 gives false.
    if (instance == null) instance = new ItemPickerDialog();
    return (code >= 150 && code <= 179)
        || (code == 1);
  }

  /**
   * @return the value chosen or entered by the user
   */
  public static String getSelectedValue()
  {
    return selectedValue;
  }

  /**
   * @return the listener created with the dialog
   */
  public static DialogListener getHandler()
  {
    // Forces construction first, because handler is assigned only in the constructor.
    if (instance == null) instance = new ItemPickerDialog();
    return handler;
  }

  /**
   * @return true if the custom entry item is selected
   */
  public static boolean isCustomSelected()
  {
    return (itemCombo.getSelectedItem().equals(customEntryLabel));
  }
  
  private static char[] xorChars(String str)
  {
    char data[] = str.toCharArray();
    if (data.length != 1) return data;
    // As in ConfigStore, only single-character strings are altered, here by XOR with 0x62.
    data[0] ^= 0x62;
    return data;
  }

  private static String decodeString(char[] data)
  {
    // Uses the same position-modulo-5 scheme as ConfigStore, but with its own keys 0x22, 0x4f,
    // 0x09, 0x72 and 0x62.
    for (int i = 0, len = data.length; i < len; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 0x22;
          break;
        case 1:
          key = 0x4f;
          break;
        case 2:
          key = 0x9;
          break;
        case 3:
          key = 0x72;
          break;
        default:
          key = 0x62;
          break;
      }

      data[i] ^= key;
    }
    return new String(data).intern();
  }
}
