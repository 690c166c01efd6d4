/*
 * Builds a three-mode data entry form inside one Swing panel and turns the entered dates and
 * numbers into a TransactionBuilder commit for the current account. Nearly all state is static:
 * the one instance registers itself as currentPanel, and showMode empties shared row panels,
 * refills them for the intro page or an entry page, then rebuilds the button row. actionPerformed
 * routes the confirm, cancel and help commands. Confirm on the intro page picks a mode from the
 * radio group, confirm on an entry page runs submitEntry, and a successful commit resets to the
 * intro page. The constructor must run before any static display method, because those methods
 * dereference the panels and buttons it creates.
 */
package com.brabeza.filter;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import com.brabeza.Amount;
import com.brabeza.Item;
import com.brabeza.TimeUnit;

/**
 * A form panel with an intro page for choosing one of three entry modes and one data entry page
 * per mode. The entered dates and values are passed to a TransactionBuilder for the current
 * account.
 */
public class DataEntryPanel extends FormPanel implements ActionListener
{
    public static int  defaultMode = 2;

    /**
     * Command strings are computed once at class load by passing the literal through
     * xorCharsFromText, then decodeText, then StringDecoder.decode. actionPerformed and
     * submitEntry match event and selection commands against them with equals.
     */
    private static final String radioModeOneCommand = StringDecoder.decode( decodeText( xorCharsFromText( "" ) ) );
    private static final String radioModeTwoCommand = StringDecoder.decode( decodeText( xorCharsFromText( "" ) ) );
    private static final String radioModeThreeCommand = StringDecoder.decode( decodeText( xorCharsFromText( "" ) ) );
    private static final String cancelCommand = StringDecoder.decode( decodeText( xorCharsFromText( "" ) ) );
    private static final String confirmCommand = StringDecoder.decode( decodeText( xorCharsFromText( "" ) ) );
    private static final String helpCommand = StringDecoder.decode( decodeText( xorCharsFromText( "" ) ) );
    private static final String choiceFirst = StringDecoder.decode( decodeText( xorCharsFromText( "" ) ) );
    private static final String choiceSecond = StringDecoder.decode( decodeText( xorCharsFromText( "" ) ) );
    private static final String choiceThird = StringDecoder.decode( decodeText( xorCharsFromText( "" ) ) );
    private static final String choiceFourth = StringDecoder.decode( decodeText( xorCharsFromText( "" ) ) );
    private static final String choiceFifth = StringDecoder.decode( decodeText( xorCharsFromText( "" ) ) );
    private static final String normalLabel = StringDecoder.decode( decodeText( xorCharsFromText( "" ) ));
    private static final String alternateLabel = StringDecoder.decode( decodeText( xorCharsFromText( "" ) ));

    /**
     * One shared list of unit choices serves every combo box built here. TimeUnit.getInstance
     * later receives the selected index, so the order of the adds in the static block fixes which
     * index maps to which unit.
     */
    private static Vector<String>  choiceItems = null;

    static {
        choiceItems = new Vector<>(  );
        choiceItems.add( choiceFirst );
        choiceItems.add( choiceSecond );
        choiceItems.add( choiceThird );
        choiceItems.add( choiceFourth );
        choiceItems.add( choiceFifth );
    }

    /**
     * The single live instance. The static display methods hide, empty and refill this panel, so
     * they need the constructor to have run first; constructing a second instance replaces it.
     */
    private static DataEntryPanel      currentPanel = null;

    /**
     * Container for the intro page. buildIntroPage empties and refills it each time it runs.
     */
    private static FormPanel  introPanel = null;
    private static FormPanel  modeOnePanel = null;
    private static FormPanel  modeTwoPanel = null;
    private static FormPanel  modeThreePanel = null;
    private static FormPanel  buttonPanel = null;
    private static ButtonGroup modeGroup = null;
    private static JButton confirmButton = null;
    private static JButton cancelButton = null;
    private static JButton helpButton = null;
    private static JButton  toggleButton = null;

    /**
     * Account passed both to setAccount on the builder and to commit. It stays null until
     * setAccount is called.
     */
    private static Item account = null;
    /**
     * Current page: 0 is the intro page and 1 to 3 are the entry pages. showMode writes it, while
     * submitEntry and rebuildButtonRow switch on it.
     */
    private static int          mode = 1;
    private static Dimension    panelSize = new Dimension(680, 22);

    private static FormPanel  descriptionPanel = null;
    private static FormPanel  optionOnePanel = null;
    private static FormPanel  optionTwoPanel = null;
    private static FormPanel  optionThreePanel = null;
    private static FormPanel  toggleRow = null;
    private static FormPanel  titlePanel = null;
    private static DateInputField startDateField = null;
    private static DateInputField endDateField = null;
    private static NumericField quantityField = null;
    private static NumericField   amountField = null;
    /**
     * Each entry page build replaces this field. After any build it refers to the combo on the
     * last page built. It is initialised here so that clearInputs can run before any page exists.
     */
    private static JComboBox    choiceCombo = new JComboBox<>(  );

    private static JLabel       patternLabel = null;
    private static JLabel       patternHintLabel = null;

    /**
     * UiSettings scales these sizes once, at class load, so later scale changes do not reach them.
     */
    private final static Dimension     labelSize = new Dimension( (int) UiSettings.scaleValue( 180 ), 22 );
    private final static Dimension     buttonSize = new Dimension( (int) UiSettings.scaleValue( 60 ), 22 );
    private final static Dimension     spacerSize = new Dimension(0, 3);

    /**
     * Control flag. When nonzero, the pages and entry steps of one mode chain into those of the
     * following modes.
     */
    public  static int        returnFlag;

    /**
     * Message and label texts, chosen by index throughout the class. decodeText decodes each entry
     * at class load, and most callers pass the entry through StringDecoder.decode again before
     * use. Entries 1 and 0 wrap the date pattern hint.
     */
    private static final String[] textTable = new String[]{
            decodeText( xorCharsFromText( "" ) ),
            decodeText( xorCharsFromText( "" ) ),
            decodeText( xorCharsFromText( "" ) ),
            decodeText( xorCharsFromText( "" ) ),
            decodeText( xorCharsFromText( "" ) ),
            decodeText( xorCharsFromText( "" ) ),
            decodeText( xorCharsFromText( "" ) ),
            decodeText( xorCharsFromText( "" ) ),
            decodeText( xorCharsFromText( "" ) ),
            decodeText( xorCharsFromText( "" ) ),
            decodeText( xorCharsFromText( "" ) ),
            decodeText( xorCharsFromText( "" ) ),
            decodeText( xorCharsFromText( "" ) ),
            decodeText( xorCharsFromText( "" ) ),
            decodeText( xorCharsFromText( "" ) ),
            decodeText( xorCharsFromText( "" ) ),
            decodeText( xorCharsFromText( "" ) ),
            decodeText( xorCharsFromText( "" ) ),
            decodeText( xorCharsFromText( "" ) ),
            decodeText( xorCharsFromText( "" ) ),
            decodeText( xorCharsFromText( "" ) ),
            decodeText( xorCharsFromText( "" ) ),
            decodeText( xorCharsFromText( "" ) ),
            decodeText( xorCharsFromText( "" ) )
    };

    /**
     * Create the mode panels and the date fields, then show the intro page.
     * @param preferredSize the preferred size for the panel.
     * @param rows the number of rows to allocate.
     * @param cols the number of columns across to allocate.
     */
    public DataEntryPanel( Dimension preferredSize, int rows, int cols )
    {
        super( preferredSize, rows, cols );
        // The outer panel keeps the caller's size, while the intro page gets a fixed width of 1000
        // with the caller's height.
        introPanel = new FormPanel( new Dimension(1000, (int) preferredSize.getHeight() ), rows, cols );
        modeOnePanel = new FormPanel( preferredSize, rows, cols );
        modeTwoPanel = new FormPanel( preferredSize, rows, cols );
        modeThreePanel = new FormPanel( preferredSize, rows, cols );
        // Registered before setupComponents runs, because setupComponents ends in showMode, which
        // draws into currentPanel.
        currentPanel = this;
        // Both date fields are created once and reused by every page, so typed dates survive page
        // switches until clearInputs runs.
        startDateField = new DateInputField( this, null );
        endDateField = new DateInputField( this, null );
        setupComponents();
    }

    /**
     * Create the labels, fields, buttons, and layout panels.
     */
    private void setupComponents()
    {
        // Set up all panels and create the buttons
        descriptionPanel = new FormPanel( panelSize, 0 );
        optionOnePanel = new FormPanel( panelSize, 0 );
        optionTwoPanel = new FormPanel( panelSize, 0 );
        optionThreePanel = new FormPanel( panelSize, 0 );
        toggleRow = new FormPanel( panelSize, 0 );
        titlePanel = new FormPanel( panelSize, 0 );

        // The confirm, help and cancel buttons report to this panel's actionPerformed, which tells
        // them apart by their command strings.
        confirmButton = UiSettings.createButton( confirmCommand, this );
        buttonPanel = new FormPanel( panelSize, 0 );
        buttonPanel.setBorder( BorderFactory.createEmptyBorder( 0, 10, 10, 10 ) );

        // The toggle button is driven by its own action.
        ToggleAction toggleAction = new ToggleAction( this, normalLabel );
        // Unlike the other buttons, this button sends its clicks to ToggleAction, which receives
        // this panel and the normal label.
        toggleButton = new JButton( toggleAction );

        helpButton = UiSettings.createButton( helpCommand, this );
        cancelButton = UiSettings.createButton( cancelCommand, this );

        // Builds the intro page. toggleButton must already exist at this point, because showMode
        // resets its text.
        mode = 0;
        refreshMode();

        // These adds come after showMode has rebuilt the row. Re-adding helpButton to the same
        // container moves it to the end, so until the next showMode the row reads glue, gap,
        // confirm, gap, help.
        buttonPanel.add( Box.createRigidArea( new Dimension( 10, 0 ) ) );
        buttonPanel.add( helpButton );
    }

    /**
     * Create the application date pattern hint for placement on one label in several panels.
     * @return the properly formatted hint.
     */
    private static String patternText()
    {
        // Lowercases the current date format pattern, so MM/dd/yyyy shows as mm/dd/yyyy, and
        // places it between text entries 1 and 0. The pattern is read on every call, so a changed
        // format appears at the next page build.
        String pattern = DateFormats.getDateFormat().toPattern().toLowerCase();
        StringBuilder builder = new StringBuilder( textTable[ 1 ]);
        builder.append( pattern ).append( textTable[ 0 ] );
        return builder.toString();
    }

    /**
     * Redisplay the page of the current mode.
     */
    private static void refreshMode()
    {
        // Rebuilds the page from scratch rather than toggling visibility, so every per-page
        // control is recreated.
        showMode( mode );
    }
    /**
     * Remove all labels and controls from the current display and build the page of the given mode.
     * @param newMode the viewing mode: 0 shows the intro page, 1 to 3 the data entry pages.
     */
    public static void showMode( int newMode )
    {
        // Read once, so a single chaining decision governs the whole build.
        boolean chainPages = ( 0 != returnFlag );
        mode = newMode;
        // The panel is hidden while it is emptied and refilled, and shown again after the button
        // row is added.
        currentPanel.setVisible( false );
        currentPanel.removeAll();
        String format = DateFormats.getDateFormat().toPattern();
        // Two labels with the same hint are needed because a Swing component can sit in only one
        // container, and mode three places a hint in two rows.
        patternLabel =  new JLabel( textTable[ 1 ] + format.toLowerCase() + textTable[ 0 ] );
        patternHintLabel = new JLabel( textTable[ 1 ] + format.toLowerCase() + textTable[ 0 ] );

        // Remove all panels which might be visible.
        titlePanel.removeAll();
        // The shared row panels are emptied here rather than in each builder. The builders only
        // append to them.
        descriptionPanel.removeAll();
        optionOnePanel.removeAll();
        optionTwoPanel.removeAll();
        optionThreePanel.removeAll();
        toggleRow.removeAll();
        modeOnePanel.removeAll();
        modeTwoPanel.removeAll();
        modeThreePanel.removeAll();

        // Every page switch drops the toggle selection and restores its normal label.
        resetToggleText();

        // With chaining off, only the case for newMode runs. With chaining on, the cases fall
        // through, so showMode(1) builds the mode one, two and three pages in turn. Because a
        // component has one parent, the shared rows end up in the last page built, and modeGroup
        // holds that page's radios.
        switch( newMode )
        {
            case 0:
                buildIntroPage();
                if( !chainPages )
                {
                    break;
                }

            case 1:
                buildModeOnePage();
                if( !chainPages )
                {
                    break;
                }

            case 2:
                buildModeTwoPage();
                if( !chainPages )
                {
                    break;
                }

            case 3:
                buildModeThreePage();
                break;
        }

        // Runs after the builders so the row matches the mode. It discards the cancel button adds
        // and removes that the builders made.
        rebuildButtonRow();
        // Added after the page so that the buttons sit below it.
        currentPanel.add( buttonPanel );
        currentPanel.setVisible( true );
    }

    /**
     * Given a date string as presumed input from a user, create a Date value
     * which matches the date entered. Return null if the date entered is invalid according
     * to the current date format.
     * @param entry the date string value to parse.
     * @return the parsed date value.
     */
    private Date parseDate( final String entry )
    {
        Date result = null;
        // Null or empty input is rejected without parsing and logs the same warning as a parse
        // failure.
        if(( null != entry ) && ( entry.length() != 0 ))
        {
            SimpleDateFormat dateFormat = DateFormats.getDateFormat();
            // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
            // them into the next year. parse(String) may stop before the end of the text, so
            // trailing characters after a valid date are accepted.
            dateFormat.setLenient( false );
            try
            {
                // A valid date was parsed
                result = dateFormat.parse( entry );                  // throws ParseException
            } catch (ParseException e)
            {
                // Report the invalid date and return null
                Logger.warn( StringDecoder.decode( textTable[ 2 ]) );
            }
        }
        else
        {
            Logger.warn( StringDecoder.decode( textTable[ 2 ]) );
        }
        return result;
    }

    /**
     * Restore the toggle state
     */
    private static void resetToggleText()
    {
        // Pairs the normal label with an empty selection, which submitEntry then passes to the
        // builder until the toggle is used again.
        toggleButton.setText( normalLabel );
        SelectionState.setSelection( "" );
    }


    /**
     * Log a message and open the options dialog when the preference check fails or the stored
     * value is empty.
     */
    public static void validateSession()
    {
        // If either check holds, text entry 14 is logged at level 20 and the options dialog opens.
        if( Preferences.getInstance().isEmpty() || Preferences.getInstance().getValue().equals( "" ) )
        {
            Logger.write( 20, textTable[ 14 ] );
            OptionsDialog.showDialog( SPVFrame.mainFrame, 3 );
        }
    }

    /**
     * Build the intro page with the title and the mode radio buttons.
     */
    private static void buildIntroPage()
    {
        // The intro container is emptied here because showMode does not clear it. The title row
        // then gets a heading, the report name in bold, and a description in italics.
        introPanel.removeAll();
        titlePanel.addLabel( StringDecoder.decode( textTable[ 23]));

        titlePanel.newLine();
        Font defaultFont = titlePanel.getFont();
        Font titleFont = new Font( defaultFont.getName(), Font.BOLD, defaultFont.getSize() );

        // The report name is read on each build, so a renamed report shows the next time the intro
        // page appears.
        String title = SPVFrame.getReport().getName();
        LabeledTextField labeledTextField = new LabeledTextField( title, labelSize, titleFont );
        titlePanel.addTextLabel( labeledTextField );

        Font additionalFont = new Font( defaultFont.getName(), Font.ITALIC, defaultFont.getSize() );
        labeledTextField = new LabeledTextField( StringDecoder.decode( textTable[5] ), labelSize, additionalFont );
        descriptionPanel.addTextLabel( labeledTextField );


        // These three radio commands are the ones that actionPerformed maps to modes 1, 2 and 3.
        JRadioButton radioButton = optionOnePanel.addRadioButton( radioModeOneCommand, false );
        JRadioButton radioButton2 = optionTwoPanel.addRadioButton( radioModeTwoCommand, false );
        JRadioButton radioButton3 = optionThreePanel.addRadioButton( radioModeThreeCommand, false );

        // A fresh group on each build makes the three options mutually exclusive and gives
        // actionPerformed one selection to read.
        modeGroup = new ButtonGroup();
        modeGroup.add( radioButton );
        modeGroup.add( radioButton2 );
        modeGroup.add( radioButton3 );

        // Stacks the rows vertically in the order title, description, then the three options.
        introPanel.setLayout( new BoxLayout( introPanel, BoxLayout.Y_AXIS ) );
        introPanel.add( titlePanel );
        introPanel.add( descriptionPanel );
        introPanel.add( optionOnePanel );
        introPanel.add( optionTwoPanel );
        introPanel.add( optionThreePanel );

        // The confirm label changes per page, and each entry page sets it back to the confirm
        // command text.
        confirmButton.setText( StringDecoder.decode( textTable[22] ) );
        // rebuildButtonRow undoes this add when it clears the row for mode 0.
        buttonPanel.add( cancelButton );
        currentPanel.add( introPanel );
     }

    /**
     * Add the controls for entry mode 1.
     */
    private static void buildModeOnePage()
    {
        // Mode one takes a start date, then either a quantity with a unit or a second date typed
        // into amountField.
        FormPanel dataEntryPanel = DataEntryPanel.modeOnePanel;
        JRadioButton radioButton;
        JRadioButton radioButton2;

        descriptionPanel.addLabel( StringDecoder.decode( textTable[11] ) );
        descriptionPanel.add( UiSettings.createDefaultHorizontalGap() );
        descriptionPanel.add( startDateField );
        descriptionPanel.add( UiSettings.createDefaultHorizontalGap() );
        descriptionPanel.addLabel( patternText() );

        optionOnePanel.addLabel( StringDecoder.decode( textTable[5] ) );

        // submitEntry compares the selected command with this decoded text to choose the quantity
        // branch.
        radioButton = optionTwoPanel.addRadioButton( StringDecoder.decode( textTable[12] ), false );
        optionTwoPanel.add( UiSettings.createDefaultHorizontalGap() );
        // Replaces quantityField with this page's field. submitEntry reads whichever field the
        // last built page created.
        quantityField = optionTwoPanel.addNumericField("", 0, Short.MAX_VALUE, 3 );
        optionTwoPanel.add( UiSettings.createDefaultHorizontalGap() );
        // Unit choice for the quantity; submitEntry passes its selected index to
        // TimeUnit.getInstance.
        choiceCombo = optionTwoPanel.addComboBox( choiceItems, choiceSecond );                // default the second

        radioButton2 = optionThreePanel.addRadioButton( StringDecoder.decode( textTable[10] ), false );
        // Created directly rather than through addNumericField. submitEntry parses its text with
        // parseDate, and the pattern hint sits beside it.
        amountField = new NumericField( "", 6 );
        optionThreePanel.add( UiSettings.createDefaultHorizontalGap() );
        optionThreePanel.add( amountField );
        optionThreePanel.add( UiSettings.createDefaultHorizontalGap() );
        optionThreePanel.add( patternHintLabel );

        // Only the two option radios join this group, so submitEntry sees one of their two
        // commands.
        modeGroup = new ButtonGroup();
        modeGroup.add( radioButton );
        modeGroup.add( radioButton2 );

        // Toggle button is an action button
        toggleRow.add( toggleButton );

        dataEntryPanel.add( descriptionPanel );
        dataEntryPanel.add( optionOnePanel );
        dataEntryPanel.add( optionTwoPanel );
        dataEntryPanel.add( optionThreePanel );
        dataEntryPanel.add( Box.createRigidArea( spacerSize ) );
        dataEntryPanel.add( toggleRow );

        confirmButton.setText( confirmCommand );
        // Mode one removes cancel while the other pages add it. rebuildButtonRow then sets the
        // final row regardless.
        buttonPanel.remove( cancelButton );
        currentPanel.add( dataEntryPanel );
    }

    /**
     * Add the controls for entry mode 2.
     */
    private static void buildModeTwoPage()
    {
        JRadioButton radioButton;
        JRadioButton radioButton2;

        descriptionPanel.addLabel( StringDecoder.decode( textTable[8] ) );
        descriptionPanel.add( UiSettings.createDefaultHorizontalGap() );
        descriptionPanel.add( startDateField );
        descriptionPanel.add( UiSettings.createDefaultHorizontalGap() );
        descriptionPanel.add( patternLabel );

        optionOnePanel.addLabel( StringDecoder.decode( textTable[5] ) );

        // Mode two takes a base date, then either a value passed to setPercent or an amount with a
        // unit.
        radioButton = optionTwoPanel.addRadioButton( StringDecoder.decode( textTable[4] ), false );
        optionTwoPanel.add( UiSettings.createDefaultHorizontalGap() );
        quantityField = optionTwoPanel.addNumericField("", 0, 100, 10 );
        optionTwoPanel.add( UiSettings.createDefaultHorizontalGap() );
        optionTwoPanel.addLabel( StringDecoder.decode( textTable[6] ) );

        radioButton2 = optionThreePanel.addRadioButton( StringDecoder.decode( textTable[7] ), false );
        optionThreePanel.add( UiSettings.createDefaultHorizontalGap() );
        amountField = optionThreePanel.addNumericField("", 0, Short.MAX_VALUE, 10 );
        optionThreePanel.add( UiSettings.createDefaultHorizontalGap() );
        optionThreePanel.addLabel( StringDecoder.decode( textTable[3] ) );
        optionThreePanel.add( UiSettings.createDefaultHorizontalGap() );
        // This combo follows the amount, and submitEntry uses its index to set the lag's unit.
        choiceCombo = optionThreePanel.addComboBox( choiceItems, choiceSecond );           // default the second choice
        optionThreePanel.add( UiSettings.createDefaultHorizontalGap() );
        optionThreePanel.addLabel( StringDecoder.decode( textTable[9]) );

        modeGroup = new ButtonGroup();
        modeGroup.add( radioButton );
        modeGroup.add( radioButton2 );

        // Toggle button is an action button
        toggleRow.add( toggleButton );

        modeTwoPanel.add( descriptionPanel );
        modeTwoPanel.add( optionOnePanel );
        modeTwoPanel.add( optionTwoPanel );
        modeTwoPanel.add( optionThreePanel );
        modeTwoPanel.add( Box.createRigidArea( spacerSize ) );
        modeTwoPanel.add( toggleRow );

        confirmButton.setText( confirmCommand );
        buttonPanel.add( cancelButton );
        currentPanel.add( modeTwoPanel );
    }

    /**
     * Add the controls for entry mode 3.
     */
    private static void buildModeThreePage()
    {
        JRadioButton radioButton;
        JRadioButton radioButton2;

        descriptionPanel.addLabel( StringDecoder.decode( textTable[8] ) );
        descriptionPanel.add( UiSettings.createDefaultHorizontalGap() );
        descriptionPanel.add( startDateField );
        descriptionPanel.add( UiSettings.createDefaultHorizontalGap() );
        descriptionPanel.add( patternLabel );

        optionOnePanel.addLabel( StringDecoder.decode( textTable[5] ) );

        // Mode three takes a base date, then either an end date or an amount with a unit.
        radioButton = optionTwoPanel.addRadioButton( StringDecoder.decode( textTable[17] ), false );
        optionTwoPanel.add( UiSettings.createDefaultHorizontalGap() );
        // Mode three is the only page that shows endDateField.
        optionTwoPanel.add( endDateField );
        optionTwoPanel.add( UiSettings.createDefaultHorizontalGap() );
        optionTwoPanel.add( patternHintLabel );

        radioButton2 = optionThreePanel.addRadioButton( StringDecoder.decode( textTable[21] ), false );
        optionThreePanel.add( UiSettings.createDefaultHorizontalGap() );
        amountField = optionThreePanel.addNumericField("", 0, Short.MAX_VALUE, 10 );
        optionThreePanel.add( UiSettings.createDefaultHorizontalGap() );
        choiceCombo = optionThreePanel.addComboBox( choiceItems, choiceSecond );

        modeGroup = new ButtonGroup();
        modeGroup.add( radioButton );
        modeGroup.add( radioButton2 );

        // Toggle button is an action button
        toggleRow.add( toggleButton );

        modeThreePanel.add( descriptionPanel );
        modeThreePanel.add( optionOnePanel );
        modeThreePanel.add( optionTwoPanel );
        modeThreePanel.add( optionThreePanel );
        modeThreePanel.add( Box.createRigidArea( spacerSize ) );
        modeThreePanel.add( toggleRow );

        confirmButton.setText( confirmCommand );
        buttonPanel.add( cancelButton );
        currentPanel.add( modeThreePanel );
    }

    /**
     * Reset the display and revert to the intro page in mode 0.
     */
    public static void reset()
    {
        mode = 0;
        // Clears the fields before rebuilding, so the rebuilt page shows empty fields. The
        // recreated combos still default to the second choice.
        clearInputs();
        refreshMode();
    }

    /**
     * Set the account to use when creating requests.
     * @param accountItem the requested Item account.
     */
    public static void setAccount( Item accountItem )
    {
        account = accountItem;
    }

    /**
     * Clear all input fields after processing an entry.
     */
    private static void clearInputs()
    {
        // Each field is null-checked because quantityField and amountField exist only after a page
        // builder has created them.
        if( null != startDateField )
        {
            startDateField.setText( "" );
        }
        if( null != endDateField )
        {
            endDateField.setText( "" );
        }
        if( null != quantityField )
        {
            quantityField.setText( "" );
        }
        if( null != amountField )
        {
            amountField.setText( "" );
        }
        if( null != choiceCombo )
        {
            // Guards setSelectedIndex, which throws IllegalArgumentException for index 0 on an
            // empty combo.
            if( choiceCombo.getItemCount() > 0 )
            {
                choiceCombo.setSelectedIndex( 0 );
            }
        }
    }

    /**
     * Validate the entries of the current mode and pass them to a new transaction builder.
     * @return true when the builder reported no errors, false otherwise.
     */
    private boolean submitEntry()
    {
        // Chaining is read once. When it is nonzero, each case keeps reading the later cases'
        // fields after its own, so an entry can set several dates and amounts in one commit.
        int flag = returnFlag;
        TransactionBuilder transactionBuilder;
        ButtonModel buttonModel;
        String commandID;
        Date startDate;
        Date endDate;
        TimeUnit quantityType;
        TimeUnit amountType;
        String valueText;
        String quantityText;
        double value;

        // Start by building a transaction builder object
        transactionBuilder = new TransactionBuilder();
        // The account is set here and also passed again to commit.
        transactionBuilder.setAccount( account );

        // Parsed before the selection check, so an empty date still logs a warning even when the
        // method returns early for a missing selection.
        startDate = parseDate( startDateField.getText() );

        // Read the current radio button selection
        buttonModel = modeGroup.getSelection();
        // With no option chosen, the entry is rejected and logged, and nothing is committed.
        if( null == buttonModel )
        {
            Logger.error( textTable[16] );
            return false;
        }
        commandID = buttonModel.getActionCommand();
        if( null == commandID )
        {
            return false;
        }
        // A bad start date only moves focus to its field, because parseDate has already logged the
        // warning.
        if( null == startDate )
        {
            startDateField.requestFocusInWindow();
            return false;
        }
        // Passes the toggle's selection, which resetToggleText clears after a successful commit.
        transactionBuilder.setSelection( SelectionState.getSelection() );

        switch( mode )
        {
            case 1:
                transactionBuilder.setStartDate( startDate );
                // The quantity option sets a duration from the integer quantity and the combo's
                // unit. For example, text 12 with unit index 1 gives an Amount of 12.0 in the unit
                // that TimeUnit.getInstance(1) returns. Non-numeric text makes Integer.parseInt
                // throw NumberFormatException, which is not caught here.
                if( commandID.equals( StringDecoder.decode( textTable[12] ) ) )
                {
                    quantityType = TimeUnit.getInstance( choiceCombo.getSelectedIndex() );
                    quantityText = quantityField.getText();
                    // validate quantity input
                    if( quantityText.length() == 0 )
                    {
                        Logger.error( textTable[18] );
                        quantityField.requestFocusInWindow();
                        return false;
                    }
                    value = Integer.parseInt( quantityText );
                    transactionBuilder.setDuration( new Amount( value, quantityType, SPVFrame.getReport() ) );
                    // Without chaining, the quantity option ends here. With chaining, it goes on
                    // to read the end date and then the later cases.
                    if( 0 == flag )
                    {
                        break;
                    }
                }
                // On this page the second field holds a date
                startDate = parseDate( amountField.getText() );
                // For the other option, the amount field is read as a date and becomes the end
                // date.
                if( null == startDate )
                {
                    amountField.requestFocusInWindow();
                    return false;
                }
                transactionBuilder.setEndDate( startDate );
                if( 0 == flag )
                {
                    break;
                }

            case 2:
                // Mode two uses the start date as the base date.
                transactionBuilder.setBaseDate( startDate );
                if( commandID.equals( StringDecoder.decode( textTable[4] ) ) )
                {
                    quantityText = quantityField.getText();
                    // validate quantity input
                    if( quantityText.length() == 0 )
                    {
                        Logger.error( textTable[20] );
                        quantityField.requestFocusInWindow();
                        return false;
                    }
                    // Empty text was rejected above, but any other non-numeric text makes parseInt
                    // throw.
                    transactionBuilder.setPercent( Integer.parseInt( quantityText ) );
                    if( 0 == flag )
                    {
                        break;
                    }
                }
                // pick up amount with its unit
                amountType = TimeUnit.getInstance( choiceCombo.getSelectedIndex() );
                // The lag is parsed as a double, so a value such as 1.5 keeps its fraction.
                valueText = amountField.getText();
                if( valueText.length() == 0 )
                {
                    Logger.error( textTable[18] );
                    amountField.requestFocusInWindow();
                    return false;
                }
                value = Double.parseDouble( valueText );
                transactionBuilder.setLag( new Amount( value, amountType, SPVFrame.getReport() ) );
                if( 0 == flag )
                {
                    break;
                }

            // Mode three sets either a target date from endDateField or a target lag from the
            // amount and unit. It logs text 15 rather than 18 for an empty amount.
            case 3:
                transactionBuilder.setBaseDate( startDate );
                if( commandID.equals( StringDecoder.decode( textTable[17] ) ) )
                {
                    // pick up end specified by date
                    endDate = parseDate( endDateField.getText() );
                    if( null == endDate )
                    {
                        endDateField.requestFocusInWindow();
                        return false;
                    }
                    transactionBuilder.setTargetDate( endDate );
                    if( 0 == flag )
                    {
                        break;
                    }
                }
                // pick up amount with its unit
                amountType = TimeUnit.getInstance( choiceCombo.getSelectedIndex() );
                valueText = amountField.getText();
                if( valueText.length() == 0 )
                {
                    Logger.error( textTable[15] );
                    amountField.requestFocusInWindow();
                    return false;
                }
                value = Double.parseDouble( valueText );
                transactionBuilder.setTargetLag( new Amount( value, amountType, SPVFrame.getReport() ) );
                break;

            default:
                break;
        }

        // commit returns a list of messages, and an empty list means success. On failure only the
        // first message is reported.
        ArrayList<String> returnList = transactionBuilder.commit( account );
        if( returnList.isEmpty() )
        {
            Logger.report( 10,
                      StringDecoder.decode( textTable[19] )
                              + " " + transactionBuilder.getDescription() );
            // After success the toggle is reset here, and the caller then resets the form.
            resetToggleText();
            return true;
        }
        Logger.report( 10, returnList.get( 0 ) );
        return false;
    }

    /**
     * Handle the confirm, cancel and help buttons.
     * @param event the actionPerformed event.
     */
    @Override
    public void actionPerformed( final ActionEvent event )
    {
        // Every path that returns normally calls endAction exactly once, matching the beginAction
        // below.
        int flag = returnFlag;
        SPVFrame.beginAction();
        String commandID = event.getActionCommand();
        if( commandID.equals( confirmCommand ) )
        {
            handled:
            {
                // On the intro page, confirm selects a mode. On an entry page, the switch skips
                // ahead to submitEntry.
                switch( mode )
                {
                    case 0:
                    {
                        // With no option selected, confirm does nothing.
                        ButtonModel buttonModel = modeGroup.getSelection();
                        if( null == buttonModel )
                        {
                            break handled;
                        }
                        String selectedCommand = buttonModel.getActionCommand();
                        // Without chaining, the first matching command sets the mode and leaves
                        // this block. With chaining, the later tests still run: any choice other
                        // than the third leaves through break handled with the mode set but no
                        // page rebuilt, and the third choice sets mode 3.
                        chosen:
                        {
                            if( selectedCommand.equals( radioModeOneCommand ) )
                            {
                                mode = 1;
                                if( 0 == flag )
                                {
                                    break chosen;
                                }
                            }
                            if( selectedCommand.equals( radioModeTwoCommand ) )
                            {
                                mode = 2;
                                if( 0 == flag )
                                {
                                    break chosen;
                                }
                            }
                            if( !selectedCommand.equals( radioModeThreeCommand ) )
                            {
                                break handled;
                            }
                            mode = 3;
                        }
                        refreshMode();
                        // Without chaining, moving to the entry page ends the confirm. With
                        // chaining, the new page is submitted at once.
                        if( 0 == flag )
                        {
                            break handled;
                        }
                        break;
                    }
                    default:
                        break;
                }
                // A successful submit returns to the intro page with cleared fields. A failed one
                // keeps the page so the focused field can be corrected.
                if( submitEntry() )
                {
                    reset();
                }
            }
            if( 0 == flag )
            {
                SPVFrame.endAction();
                return;
            }
        }
        // Cancel returns to the intro page without clearing the fields, because showMode alone
        // does not call clearInputs.
        if( commandID.equals( cancelCommand ) )
        {
            showMode( 0 );
            if( 0 == flag )
            {
                SPVFrame.endAction();
                return;
            }
        }
        if( commandID.equals( helpCommand ) )
        {
            // Opens the localized help path joined with text entry 13.
            UiSettings.showHelp( UiSettings.getLocalizedHelpPath() + textTable[ 13] );
        }
        SPVFrame.endAction();
    }

    /**
     * Reset the button row to the proper set of buttons for the current mode.
     */
    private static void rebuildButtonRow()
    {
        // The row is cleared first so that repeated builds do not stack buttons. Leading glue
        // takes the spare space before the buttons.
        buttonPanel.removeAll();
        buttonPanel.add( Box.createHorizontalGlue() );
        // Entry pages get cancel, help and confirm. The intro page, and any other mode value, gets
        // only help and confirm.
        switch( mode )
        {
            case 1:
            case 2:
            case 3:
                // The entry pages also offer the cancel button
                buttonPanel.add( cancelButton );
                buttonPanel.add( Box.createRigidArea( new Dimension( 10, 0 ) ) );
                break;
        }
        buttonPanel.add( helpButton );
        buttonPanel.add( Box.createRigidArea( new Dimension( 10, 0 ) ) );
        buttonPanel.add( confirmButton );
    }

    /**
     * Set the appearance of the toggle button outside the encapsulated ToggleAction class.
     * @param selected true or false, where true means to show selected and false means regular.
     */
    static void setToggleState( final boolean selected )
    {
        // Lets ToggleAction switch the label between the alternate and normal texts.
        toggleButton.setText( selected ? alternateLabel : normalLabel );
    }

    /**
     * Return the button size.
     * @return the button width and height, sized for fonts and scaling.
     */
    static Dimension getButtonSize()
    {
        // Returns the shared size, computed once as 60 scaled by UiSettings, by 22.
        return buttonSize;
    }

    /**
     * First decoding step of the string constants: a single character is XORed with a fixed key.
     */
    private static char[] xorCharsFromText(String entry)
    {
        // Only a one-character input is changed, by XOR with 0x75. Longer or empty input passes
        // through unchanged before reaching decodeText.
        char[] buffer = entry.toCharArray();
        if( buffer.length == 1 )
        {
            buffer[ 0 ] ^= 0x75;
        }
        return buffer;
    }

    /**
     * Second decoding step of the string constants: every character is XORed with a repeating
     * five value key.
     */
    private static String decodeText( char[] buffer)
    {
        // XORs each character in place with a key chosen by its index modulo 5. For example, index
        // 7 gives 7 % 5 = 2 and so key 86. Applying the same keys twice restores the input.
        for( int i = 0; i < buffer.length; i++ )
        {
            int key;
            switch( i % 5 )
            {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 117;
                    break;
            }
            buffer[ i ] = (char) ( buffer[ i ] ^ key );
        }
        String result;
        // intern returns the pooled instance for equal text, so equal constants share one String.
        result = new String( buffer ).intern();
        return result;
    }
}
