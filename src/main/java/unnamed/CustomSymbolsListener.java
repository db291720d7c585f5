package unnamed;

import com.lorrerel.symbol.Symbol;

final class CustomSymbolsListener implements Observer {
	private ClassEditorDialog dialog;
	CustomSymbolsListener(ClassEditorDialog dialog) {
		this.dialog = dialog;
	}	
	public final void onNotification(Notification notification) {
		Object[] extra = (Object[]) notification.getExtra();
		// extra[0] true means the symbols in extra[1] were removed, false means they were added.
		if ((Boolean) extra[0]) {
			dialog.removeSymbols(extra[1]);
		} else {
			dialog.addSymbols(extra[1]);
		}

		// check to see if we need to update the current display
		if (dialog.getSymbolPanel().isVisible()
				&& dialog.getSymbolPanel().isEnabled()) {
			Symbol symbol = dialog.currentEditor.getSymbol(dialog.selectedNode);
			dialog.getSymbolPanel().setSymbol(symbol);
		}
	}
}
