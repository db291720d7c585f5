/*
 * Builds an inspector row with four tabs (document info, header, footer and project schedule)
 * whose fields mirror the document of the enclosing editor window. Edits go into the document
 * through focus, button and checkbox listeners. Changes come back through observers registered
 * with NotificationCenter, which call loadInfoFields, loadHeaderFooterFields or updatePmPanel to
 * refill the fields. Those listener classes read and write this class's package-visible fields and
 * its updating flag directly. The container is cast to EditorWindow everywhere it is used, so it
 * has to be one.
 */
package unnamed;

import com.lorrerel.FLResources;
import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.ActionMenuItem;
import com.lorrerel.ui.AppPopupMenu;
import com.lorrerel.ui.UiUtils;
import com.lannetia.app.DocumentHolder;
import com.lannetia.app.Edition;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;
import com.lannetia.app.project.CalendarEvent;
import com.lannetia.app.project.FLDate;
import com.lannetia.app.project.ScheduleBasis;
import com.lannetia.app.project.Workweek;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;
import java.text.DateFormat;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public final class DocumentInspector extends InspectorRow {
	/**
	 * Font used only for the tab strip.
	 */
	private static Font tabFont = new Font("SansSerif", Font.PLAIN, 10);
	/**
	 * Small font shared by labels, text fields and the schedule buttons, including those built in
	 * wrapWithLabel and createWorkdayPanel.
	 */
	static Font labelFont2 = new Font("SansSerif", Font.PLAIN, 10);
	static FLResources resources = FLRes.INSTANCE;
	static Edition edition = Edition.getInstance();
	/**
	 * Raised while this class or its listeners write to the document or fill fields from it.
	 * WorkdayCheckAction skips its work while it is set.
	 */
	boolean updating;
	private JTabbedPane tabs;
	/**
	 * Tab keys in tab order. Index i gives the resource key "fl.inspector.<key>.tip", so index 1
	 * yields "fl.inspector.header.tip". The order must match the order in which the constructor
	 * adds the tabs.
	 */
	static final String[] tabKeys = new String[]{"info", "header", "footer", "pm"};
	JTextField authorField;
	JTextField titleField;
	JTextField keywordsField;
	JTextField commentsField;
	/**
	 * Left, middle and right fields at indexes 0 to 2. buildHeaderFooterField fills them, and
	 * loadHeaderFooterFields relies on all three being set.
	 */
	private JTextField[] headerFields = new JTextField[3];
	private JTextField[] footerFields = new JTextField[3];
	/**
	 * Kept as a field so that updatePmPanel can remove and re-add the same component as the
	 * schedule tab.
	 */
	private JComponent pmPanel;
	JTextField startDateField;
	JTextField endDateField;
	ActionButton scheduleBasisButton;
	/**
	 * Seven checkboxes. Index d matches the day number given to Workweek.isWorkDay and the label
	 * key fl.inspector.pm.dayofweek.d.
	 */
	JCheckBox[] workdayBoxes;
	/**
	 * Events taken from the workweek on the last updatePmPanel. WorkdayCheckAction passes them
	 * into each new Workweek, so changing the workdays keeps them.
	 */
	CalendarEvent[] calendarEvents;
	/**
	 * Short date format for the default locale, created in the static block and used for both date
	 * fields.
	 */
	static final DateFormat dateFormat;
	/**
	 * Built lazily on the first showInsertMenu and then reused. Its invoker records which
	 * InsertButton opened it.
	 */
	JPopupMenu insertMenu;

	/**
	 * Adds tabs in the order info, header, footer, pm, so tab indexes line up with tabKeys. Then
	 * it sets the title for tab 0 and registers the row with the container last.
	 */
	public DocumentInspector(InspectorPanel container, int state) {
		super(FLRes.INSTANCE, "fl.inspector.document");
		this.container = container;
		this.state = state;
		this.setLayout(new BorderLayout());
		FixedHeightTabs tabPane = new FixedHeightTabs(this);
		tabPane.setFont(tabFont);
		Icon icon = resources.getIcon("DocumentInfo-16.png");
		// This local alias is reset to this before each section and always refers to this object.
		DocumentInspector inspector = this;
		Box box = new Box(BoxLayout.Y_AXIS);
		inspector.authorField = new JTextField();
		// Each info field gets its own listener, which writes one document property on permanent
		// focus loss.
		inspector.authorField.addFocusListener(new AuthorFocusListener(inspector));
		inspector.authorField.setEnabled(true);
		box.add(wrapWithLabel(inspector.authorField, resources.getString("fl.inspector.info.author")));
		box.add(Box.createVerticalStrut(4));
		inspector = this;
		inspector.titleField = new JTextField();
		inspector.titleField.addFocusListener(new TitleFocusListener(inspector));
		inspector.titleField.setEnabled(true);
		box.add(wrapWithLabel(inspector.titleField, resources.getString("fl.inspector.info.title")));
		box.add(Box.createVerticalStrut(4));
		inspector = this;
		inspector.keywordsField = new JTextField();
		inspector.keywordsField.addFocusListener(new KeywordsFocusListener(inspector));
		inspector.keywordsField.setEnabled(true);
		box.add(wrapWithLabel(inspector.keywordsField, resources.getString("fl.inspector.info.keywords")));
		box.add(Box.createVerticalStrut(4));
		inspector = this;
		inspector.commentsField = new JTextField();
		inspector.commentsField.addFocusListener(new CommentsFocusListener(inspector));
		inspector.commentsField.setEnabled(true);
		box.add(wrapWithLabel(inspector.commentsField, resources.getString("fl.inspector.info.comments")));
		InfoChangeHandler infoHandler = new InfoChangeHandler(inspector);
		// The observer listens for DOCUMENT_INFO_CHANGED tied to this window's current document.
		// The final true is passed on unchanged.
		NotificationCenter.getInstance().addObserver(infoHandler, "DOCUMENT_INFO_CHANGED", ((EditorWindow)inspector.container).getDocumentHolder().getDocument2(), true);
		tabPane.addTab(null, icon, UiUtils.wrapInPanel(box, "North"), resources.getString("fl.inspector.info.tip"));
		icon = resources.getIcon("DocumentHeader-16.png");
		inspector = this;
		box = new Box(BoxLayout.Y_AXIS);
		box.add(inspector.buildHeaderFooterField(inspector.headerFields, 0, "fl.left", false));
		box.add(Box.createVerticalStrut(4));
		box.add(inspector.buildHeaderFooterField(inspector.headerFields, 1, "fl.middle", false));
		box.add(Box.createVerticalStrut(4));
		box.add(inspector.buildHeaderFooterField(inspector.headerFields, 2, "fl.right", false));
		HeaderFooterChangeHandler headerFooterHandler = new HeaderFooterChangeHandler(inspector);
		// A single observer reloads both headers and footers, so the footer tab registers none of
		// its own.
		NotificationCenter.getInstance().addObserver(headerFooterHandler, "HEADERS_FOOTERS_CHANGED", ((EditorWindow)inspector.container).getDocumentHolder().getDocument2(), true);
		tabPane.addTab(null, icon, UiUtils.wrapInPanel(box, "North"), resources.getString("fl.inspector.header.tip"));
		icon = resources.getIcon("DocumentFooter-16.png");
		inspector = this;
		box = new Box(BoxLayout.Y_AXIS);
		// Same layout as the header tab, but with footer set to true. That flag is handed to each
		// field's focus listener to tell the two sets apart.
		box.add(inspector.buildHeaderFooterField(inspector.footerFields, 0, "fl.left", true));
		box.add(Box.createVerticalStrut(4));
		box.add(inspector.buildHeaderFooterField(inspector.footerFields, 1, "fl.middle", true));
		box.add(Box.createVerticalStrut(4));
		box.add(inspector.buildHeaderFooterField(inspector.footerFields, 2, "fl.right", true));
		tabPane.addTab(null, icon, UiUtils.wrapInPanel(box, "North"), resources.getString("fl.inspector.footer.tip"));
		inspector = this;
		box = new Box(BoxLayout.Y_AXIS);
		// These insets are used only for the schedule basis button.
		Insets insets = new Insets(6, 6, 6, 6);
		Box row = new Box(BoxLayout.X_AXIS);
		inspector.startDateField = new JTextField();
		// One DateFieldBinding object receives action, focus, document and key events from the
		// start date field.
		DateFieldBinding startDateListener = new DateFieldBinding(inspector, inspector.startDateField);
		inspector.startDateField.addActionListener(startDateListener);
		inspector.startDateField.addFocusListener(startDateListener);
		inspector.startDateField.getDocument().addDocumentListener(startDateListener);
		inspector.startDateField.addKeyListener(startDateListener);
		inspector.startDateField.setEnabled(true);
		row.add(wrapWithLabel(inspector.startDateField, resources.getString("fl.inspector.pm.startDate")));
		// Clicking the button flips the document's schedule basis through ScheduleBasisAction.
		inspector.scheduleBasisButton = new ActionButton(new ScheduleBasisAction(inspector, new ActionDescriptor("fl.pm.schedulebasis", FLRes.INSTANCE)));
		inspector.scheduleBasisButton.setButtonInsets(insets);
		inspector.scheduleBasisButton.setEnabled(true);
		row.add(inspector.scheduleBasisButton);
		inspector.endDateField = new JTextField();
		ProjectEndDateField endDateListener = new ProjectEndDateField(inspector, inspector.endDateField);
		inspector.endDateField.addActionListener(endDateListener);
		inspector.endDateField.addFocusListener(endDateListener);
		inspector.endDateField.getDocument().addDocumentListener(endDateListener);
		inspector.endDateField.addKeyListener(endDateListener);
		// The end field starts disabled, as for a start date basis. updatePmPanel later sets both
		// fields from the document's real basis.
		inspector.endDateField.setEnabled(false);
		row.add(wrapWithLabel(inspector.endDateField, resources.getString("fl.inspector.pm.endDate")));
		box.add(row);
		box.add(Box.createVerticalStrut(4));
		box.add(wrapWithLabel(inspector.createWorkdayPanel(), resources.getString("fl.inspector.pm.workdays")));
		box.add(Box.createVerticalStrut(4));
		row = new Box(BoxLayout.X_AXIS);
		row.add(Box.createHorizontalGlue());
		JButton exceptionsButton = new JButton(resources.getString("fl.inspector.pm.exceptions"));
		exceptionsButton.setFont(labelFont2);
		exceptionsButton.addActionListener(new ExceptionsAction(inspector));
		row.add(exceptionsButton);
		row.add(Box.createHorizontalGlue());
		box.add(row);
		box.add(Box.createVerticalStrut(4));
		row = new Box(BoxLayout.X_AXIS);
		row.add(Box.createHorizontalGlue());
		JButton eraseAllButton = new JButton(resources.getString("fl.inspector.pm.erase.all"));
		eraseAllButton.setFont(labelFont2);
		eraseAllButton.addActionListener(new EraseAllAction(inspector));
		eraseAllButton.setEnabled(true);
		row.add(eraseAllButton);
		row.add(Box.createHorizontalGlue());
		box.add(row);
		box.add(Box.createVerticalStrut(4));
		// One handler serves both PROJECT_MANAGEMENT_CHANGED and DID_LAYOUT, and each reruns
		// updatePmPanel.
		ProjectChangeHandler pmHandler = new ProjectChangeHandler(inspector);
		NotificationCenter.getInstance().addObserver(pmHandler, "PROJECT_MANAGEMENT_CHANGED", ((EditorWindow)inspector.container).getDocumentHolder().getDocument2(), true);
		NotificationCenter.getInstance().addObserver(pmHandler, "DID_LAYOUT", ((EditorWindow)inspector.container).getDocumentHolder().getDocument2(), true);
		// The wrapped panel is stored, not the box, because that is the component the tab holds
		// and that updatePmPanel removes and re-adds.
		inspector.pmPanel = UiUtils.wrapInPanel(box, "North");
		tabPane.addTab(null, resources.getIcon("DocumentPM-16.png"), inspector.pmPanel, resources.getString("fl.inspector.pm.tip"));
		// Retitles the row each time the selected tab changes.
		tabPane.addChangeListener(new DocumentTabListener(inspector));
		this.tabs = tabPane;
		this.add(this.tabs, "Center");
		// The initial title uses tab 0's tip: the title format is applied to the text of
		// fl.inspector.info.tip.
		String titleFormat = resources.getString("fl.inspector.document.title");
		String tabTip = resources.getString("fl.inspector." + tabKeys[0] + ".tip");
		this.setTitle(String.format(titleFormat, tabTip));
		container.addRow(this);
	}

	/**
	 * Reloads all three sections from the document. Each section does nothing while the container
	 * reports itself expanded.
	 */
	public final void refresh() {
		this.loadInfoFields();
		this.loadHeaderFooterFields();
		this.updatePmPanel();
	}

	/**
	 * Fills the four info fields from the document's author, title, keywords and comments.
	 * InfoChangeHandler and refresh call it.
	 */
	final void loadInfoFields() {
		if (!this.container.getExpanded()) {
			FLDocument document = ((EditorWindow)this.container).getDocumentHolder().getDocument2();
			String text = document.getAuthor();
			DocumentInspector inspector = this;
			inspector.authorField.setText(text);
			text = document.getTitle();
			inspector = this;
			inspector.titleField.setText(text);
			text = document.getKeywords();
			inspector = this;
			inspector.keywordsField.setText(text);
			text = document.getComments();
			inspector = this;
			inspector.commentsField.setText(text);
		}
	}

	/**
	 * Expects each array from the document to have at least three entries: index 0 is left, 1 is
	 * middle, 2 is right.
	 */
	final void loadHeaderFooterFields() {
		if (!this.container.getExpanded()) {
			FLDocument document = ((EditorWindow)this.container).getDocumentHolder().getDocument2();
			String[] texts = document.getHeaders();
			this.headerFields[0].setText(texts[0]);
			this.headerFields[1].setText(texts[1]);
			this.headerFields[2].setText(texts[2]);
			texts = document.getFooters();
			this.footerFields[0].setText(texts[0]);
			this.footerFields[1].setText(texts[1]);
			this.footerFields[2].setText(texts[2]);
		}
	}

	/**
	 * Builds one labelled field with an insert button on its East side. It stores the field in
	 * fields[index], which is how loadHeaderFooterFields finds it later.
	 */
	private JPanel buildHeaderFooterField(JTextField[] fields, int index, String labelKey, boolean footer) {
		JTextField field = new JTextField();
		field.addFocusListener(new HeaderFooterFocusListener(this, index, footer));
		JPanel panel = wrapWithLabel(field, resources.getString(labelKey));
		// The button is given the field, so a token chosen from the insert menu goes into that
		// field.
		InsertButton insertButton = new InsertButton(this, resources.getString("fl.insert"), field);
		insertButton.addActionListener(new InsertButtonAction(this));
		field.setEnabled(true);
		panel.add(insertButton, "East");
		fields[index] = field;
		return panel;
	}

	/**
	 * Each of the six menu items reads insertMenu.getInvoker() to find its target. For that reason
	 * setInvoker has to run before the menu is shown, every time.
	 */
	public final void showInsertMenu(InsertButton button) {
		if (this.insertMenu == null) {
			this.insertMenu = new AppPopupMenu();
			ActionMenuItem item = new ActionMenuItem(resources.getString("fl.command.insert.document.name"), true);
			item.addActionListener(new InsertDocumentNameAction(this));
			this.insertMenu.add(item);
			item = new ActionMenuItem(resources.getString("fl.command.insert.author"), true);
			item.addActionListener(new InsertAuthorAction(this));
			this.insertMenu.add(item);
			item = new ActionMenuItem(resources.getString("fl.command.insert.title"), true);
			item.addActionListener(new InsertTitleAction(this));
			this.insertMenu.add(item);
			item = new ActionMenuItem(resources.getString("fl.command.insert.page.number"), true);
			item.addActionListener(new InsertPageNumberAction(this));
			this.insertMenu.add(item);
			item = new ActionMenuItem(resources.getString("fl.command.insert.page.of"), true);
			item.addActionListener(new InsertPageOfAction(this));
			this.insertMenu.add(item);
			item = new ActionMenuItem(resources.getString("fl.command.insert.date.printed"), true);
			item.addActionListener(new InsertDatePrintedAction(this));
			this.insertMenu.add(item);
		}

		this.insertMenu.setInvoker(button);
		this.insertMenu.setLocation(button.getLocationOnScreen());
		// Showing is queued with invokeLater, so it runs after the click that opened it has been
		// handled.
		SwingUtilities.invokeLater(new PopupShowTask(this, this.insertMenu));
	}

	/**
	 * Builds seven columns, each a day label above a checkbox. All boxes share one
	 * WorkdayCheckAction, which reads every box on each click.
	 */
	private JComponent createWorkdayPanel() {
		Box days = new Box(BoxLayout.X_AXIS);
		WorkdayCheckAction listener = new WorkdayCheckAction(this);
		this.workdayBoxes = new JCheckBox[7];
		byte dayCount = 7;

		for(int day = 0; day < dayCount; ++day) {
			Box column = new Box(BoxLayout.Y_AXIS);
			column.add(Box.createVerticalStrut(4));
			// The day index picks the label, so day 0 reads the text of
			// fl.inspector.pm.dayofweek.0. The two leading spaces indent it.
			JLabel label = new JLabel("  " + resources.getString("fl.inspector.pm.dayofweek." + day));
			label.setFont(labelFont2);
			column.add(label);
			JCheckBox checkBox = new JCheckBox("");
			checkBox.addActionListener(listener);
			column.add(checkBox);
			checkBox.setEnabled(true);
			this.workdayBoxes[day] = checkBox;
			days.add(column);
		}

		return days;
	}

	/**
	 * If project management is visible, it makes sure the tab is present and loads dates, workdays
	 * and basis. Otherwise it removes the tab if it is showing.
	 */
	final void updatePmPanel() {
		if (!this.container.getExpanded()) {
			EditorWindow window = (EditorWindow)this.container;
			DocumentHolder holder = window.getDocumentHolder();
			FLDocument document = holder.getDocument2();
			if (document.isProjectManagementVisible()) {
				// A null parent means the tab is currently removed. addTab appends it, so it
				// returns as the last tab at index 3, matching tabKeys[3].
				if (this.pmPanel.getParent() == null) {
					this.tabs.addTab(null, resources.getIcon("DocumentPM-16.png"), this.pmPanel, resources.getString("fl.inspector.pm.tip"));
					this.revalidateContainer();
				}

				// The flag stays raised while fields and checkboxes are filled from the document,
				// and it is lowered at the end of this branch.
				this.updating = true;
				FLDate startDate = (FLDate)document.getProjectStartDate();
				// A missing date is replaced with a new FLDate, so the field always gets formatted
				// text.
				if (startDate == null) {
					startDate = new FLDate();
				}

				this.startDateField.setText(dateFormat.format(startDate.date()));
				FLDate endDate;
				if ((endDate = (FLDate)document.getProjectEndDate()) == null) {
					endDate = new FLDate();
				}

				this.endDateField.setText(dateFormat.format(endDate.date()));
				Workweek workweek;
				// A document without a workweek shows the checkboxes and events of a default
				// Workweek.
				if ((workweek = document.getWorkweek()) == null) {
					workweek = new Workweek();
				}

				int dayCount = 7;

				for(int day = 0; day < dayCount; ++day) {
					this.workdayBoxes[day].setSelected(workweek.isWorkDay(day));
				}

				ScheduleBasis basis = document.getScheduleBasis();
				Action action = this.scheduleBasisButton.getAction();
				// Same pairing as ScheduleBasisAction. START_DATE shows "Large Icon" and enables
				// only the start field; any other basis shows "Large On Icon" and enables only the
				// end field.
				if (basis == ScheduleBasis.START_DATE) {
					this.scheduleBasisButton.setIcon((Icon)action.getValue("Large Icon"));
					action.putValue("ShortDescription", FLRes.INSTANCE.getString("fl.pm.schedulebasis"));
					this.startDateField.setEnabled(true);
					this.endDateField.setEnabled(false);
				} else {
					this.scheduleBasisButton.setIcon((Icon)action.getValue("Large On Icon"));
					action.putValue("ShortDescription", FLRes.INSTANCE.getString("fl.pm.schedulebasis.selToolTip"));
					this.startDateField.setEnabled(false);
					this.endDateField.setEnabled(true);
				}

				// Stored so that WorkdayCheckAction can carry these events into the next Workweek
				// it builds.
				this.calendarEvents = workweek.getEvents();
				this.updating = false;
			} else if (this.pmPanel.getParent() != null) {
				this.tabs.remove(this.pmPanel);
				this.revalidateContainer();
			}

		}
	}

	/**
	 * Puts the component in the center and a label above it, indented by two spaces. Both the
	 * label and the component get labelFont2.
	 */
	private static JPanel wrapWithLabel(JComponent component, String text) {
		JPanel panel;
		(panel = new JPanel(new BorderLayout())).add(component, "Center");
		JLabel label;
		(label = new JLabel("  " + text)).setFont(labelFont2);
		component.setFont(labelFont2);
		panel.add(label, "North");
		return panel;
	}

	static {
		dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
	}
}
