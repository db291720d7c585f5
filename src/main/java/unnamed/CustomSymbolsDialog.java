/*
 * Modal dialog that lists the document's custom symbols in a two-column table of icon and in-use
 * status, with add, remove and OK buttons. The constructor fills the table rows and the symbols
 * vector in the same iteration order, so row i matches symbols element i, and onNotification keeps
 * that pairing as symbols come and go. Changes reach the dialog as CUSTOM_SYMBOLS_CHANGED
 * notifications from its document, which it observes while open.
 */
package unnamed;

import com.lorrerel.FLResources;
import com.lorrerel.app.AppRes;
import com.lorrerel.app.license.OkListener;
import com.lorrerel.graphics.FrameRate;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.ui.UiUtils;
import com.lannetia.app.Edition;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public final class CustomSymbolsDialog extends JDialog implements Observer {
	public CustomSymbolsDialog(Frame frame, FLDocument document) {
		super(frame, resources.getString("fl.custom.symbols.title"), true/* modal */);

		fDocument = document;
		// Created before buildRows runs, because buildRows records each listed symbol here;
		// passing null there would leave it empty.
		symbols = new Vector();

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout(8, 8));
		FrameRate.addEmptyBorder((JComponent) getContentPane(), 16);

		CustomSymbolsDialog.this.addWindowListener(new CustomSymbolsCloseListener(CustomSymbolsDialog.this));

		JPanel panel = new JPanel(new BorderLayout());

		String[] columnNames = { resources.getString("fl.symbol"), resources.getString("fl.status") };
		Object[][] rows = buildRows(symbols);

		table = new JTable();
		DefaultTableModel model = new SymbolTableModel(this, rows, columnNames);
		table.setModel(model);

		table.setDefaultRenderer(Icon.class, new SymbolIconRenderer(this));

		table.setRowHeight(36);
		table.getSelectionModel().addListSelectionListener(new RemoveButtonEnabler(CustomSymbolsDialog.this));
		JScrollPane scrollPane = new JScrollPane(table);
		// Equal preferred and maximum sizes keep the scroll pane at 120 by 320 in the layout.
		Dimension dims = new Dimension(120, 320);
		scrollPane.setPreferredSize(dims);
		scrollPane.setMaximumSize(dims);
		panel.add(scrollPane, BorderLayout.CENTER);

		Box south = new Box(BoxLayout.Y_AXIS);

		south.add(Box.createVerticalStrut(4));

		Box buttons = new Box(BoxLayout.X_AXIS);
		{

			addButton = new JButton(AppRes.instance.getString("app.add"));
			addButton.addActionListener(new AddListener(CustomSymbolsDialog.this));
			buttons.add(addButton);
			buttons.add(Box.createHorizontalStrut(4));

			removeButton = new JButton(AppRes.instance.getString("app.remove"));
			// Disabled until a row is selected; RemoveButtonEnabler toggles it.
			removeButton.setEnabled(false);
			removeButton.addActionListener(new RemoveSymbolsAction(CustomSymbolsDialog.this));
			buttons.add(removeButton);
			buttons.add(Box.createHorizontalStrut(4));

			JButton okButton = new JButton(AppRes.instance.getString("app.ok"));
			okButton.addActionListener(new OkListener(CustomSymbolsDialog.this));
			buttons.add(okButton);
		}

		south.add(buttons);

		panel.add(south, BorderLayout.SOUTH);

		add(panel, BorderLayout.CENTER);

		AppRes.initDialog(this);

		pack();

		UiUtils.centerWindow(this);

		Edition.getInstance();
		addButton.setVisible(true);
		removeButton.setVisible(true);

		// The observer is removed again in CustomSymbolsCloseListener when the window closes.
		NotificationCenter.getInstance().addObserver(this, "CUSTOM_SYMBOLS_CHANGED", fDocument, false);
	}

	/**
	 * Builds one row: the symbol's icon at ICON_SIZE, and IN_USE or NOT_IN_USE depending on
	 * whether the document uses the symbol when the row is built.
	 */
	private Object[] symbolRow(Symbol symbol) {
		Icon symbolIcon = symbol.createIcon(ICON_SIZE, 24.4);
		Object[] row = new Object[2];
		row[0] = symbolIcon;
		row[1] = (fDocument.isSymbolUsed(symbol)) ? IN_USE : NOT_IN_USE;
		return row;
	}

	/**
	 * Sizes the array from the symbol manager's set and fills it in the set's iteration order; a
	 * non-null symbols vector receives the same symbols in that order, which is what lets
	 * onNotification find a symbol's row by its index. An empty set gives an empty table.
	 */
	private Object[][] buildRows(Vector symbols) {
		Set symbolSet = fDocument.getSymbolManager().getSymbols();
		Object[][] rows = new Object[symbolSet.size()][];
		int i = 0;
		Iterator iter = symbolSet.iterator();
		while (iter.hasNext()) {
			Symbol symbol = (Symbol) iter.next();
			rows[i++] = symbolRow(symbol);
			if (symbols != null) {
				symbols.add(symbol);
			}
		}
		return rows;
	}

	@Override
	public final void onNotification(Notification notification) {
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		// Extra is expected to be an array holding a Boolean remove flag and then a Vector of
		// Symbols.
		Object[] extra = (Object[]) notification.getExtra();
		boolean remove = ((Boolean) extra[0]).booleanValue();
		if (remove) {
			Vector symbols2 = (Vector) extra[1];
			for (Iterator it = symbols2.iterator(); it.hasNext();) {
				Symbol symbol = (Symbol) it.next();
				// The row index is read from symbols before the symbol is removed from it, so the
				// table and the vector shrink together and stay aligned.
				model.removeRow(symbols.indexOf(symbol));
				symbols.remove(symbol);
			}
		} else {
			Vector symbols2 = (Vector) extra[1];
			for (int i = 0; i < symbols2.size(); i++) {
				Symbol symbol = (Symbol) symbols2.elementAt(i);
				Object[] row = symbolRow(symbol);
				model.addRow(row);
			}
			// Rows were appended at the end, and addAll appends the same symbols in the same
			// order, keeping row and vector indexes equal.
			symbols.addAll(symbols2);
		}
	}

	/**
	 * Package-visible so AddListener can reach the document.
	 */
	FLDocument fDocument;
	private JButton addButton;
	JButton removeButton;
	JTable table;
	Vector symbols;
	/**
	 * Must be declared before IN_USE and NOT_IN_USE, which read from it, since static initializers
	 * run in declaration order.
	 */
	static FLResources resources = FLRes.INSTANCE;
	static final String IN_USE = resources.getString("fl.in.use");
	private static final String NOT_IN_USE = resources.getString("fl.not.in.use");
	private static final Vector2i ICON_SIZE = new Vector2i(45, 32);
}
