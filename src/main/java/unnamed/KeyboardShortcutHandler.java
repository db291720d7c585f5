/*
 * Maps keystrokes in the diagram to actions. Key presses either return an InteractionTask for
 * Backspace/Delete, Escape or opening a single selected element, or change the document's
 * selection, edge weight and confidence directly; typed '<' and '>' characters zoom the view.
 * Every path other than those tasks returns null after any direct change.
 */
package unnamed;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.WeightedChooser;
import com.lorrerel.graph.ElementId;
import com.lannetia.app.Diagram;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Set;

public final class KeyboardShortcutHandler extends Tool {
	private Diagram documentProvider;
	
	public KeyboardShortcutHandler(EventDispatcher dispatcher, Diagram diagram) {
		super(dispatcher);
		this.documentProvider = diagram;
	}
	
	@Override
	public final InteractionTask handleEvent(AWTEvent e) {
		InteractionTask ret = null;
		if (e.getID() == KeyEvent.KEY_PRESSED) {
			KeyEvent k = (KeyEvent) e;
			int key = k.getKeyCode();
			int m = k.getModifiers();
			switch (key) {
			case KeyEvent.VK_BACK_SPACE:
			case KeyEvent.VK_DELETE:
				// Whether the platform's menu shortcut modifier is held is passed on to
				// DocumentToggleAction as a flag.
				boolean menuKey = (m & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) != 0;
				ret = new DocumentToggleAction(getContext(), documentProvider, menuKey);
				break;
			case KeyEvent.VK_ESCAPE:
				ret = new DeferredStarter(getContext());
				break;
			case KeyEvent.VK_TAB:
				// Tab with any modifier skips the break below and falls through to the default
				// branch, where, for example, Shift+Tab matches none of the keys and does nothing.
				if (m == 0) {
					FLDocument document = documentProvider.getDocument();
					// With one element selected, Tab opens it when it can take a label; otherwise
					// the view's focus is flashed instead.
					ElementId sel = document.getSingleSelection();
					if (sel != null) {
						if (document.isLabelable(sel)) {
							if (WeightedChooser.equal(sel, document.getSingleSelection())) {
								ret = new OpenElementAction(getContext(), sel, documentProvider);
							}
						}
						else {
							// A single selection that cannot take a label sends the focus to the
							// notes pane instead of opening.
							document.getView().getView().flashFocus(false);
						}
					}
					else {
						// With several selected, Tab narrows the selection to the one element that
						// has a parent. For {a, b, c} where only b has a parent, b becomes the
						// selection; if a and b both have parents the loop resets to null and
						// stops, leaving the selection as it was. An empty set, or one with no
						// parented element, also changes nothing.
						Set sels = document.getImmutableSelection();
						if (sels != null) {
							ElementId single = null;
							for (ElementId		element : (Set<ElementId>)sels) {
								if (document.hasParent(element)) {
									if (single == null) {
										single = element;
									}
									else {
										//	more than one has a parent: select none
										single = null;
										break;
									}
								}
							}
							if (single != null) {
								//	select only that one.
								document.setSelectionTo(single);
							}
						}
					}
					break;
				}
			default:
				// Weight, confidence and capture keys act only while the menu shortcut modifier is
				// up.
				if ((m & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) == 0) {
					boolean alt = k.isAltDown();
					switch (key) {
					case KeyEvent.VK_MINUS:
					case KeyEvent.VK_SUBTRACT:
						// Minus and plus set the selection's edge weight to -1.0 and 1.0 and leave
						// confidence alone.
						documentProvider.getDocument().setSelectionEdgeWeight(-1.0);
						break;
					case KeyEvent.VK_EQUALS:
					case KeyEvent.VK_ADD:
					case KeyEvent.VK_PLUS:
						documentProvider.getDocument().setSelectionEdgeWeight(1.0);
						break;
					// 0 sets the weight to 0.0 and the confidence to FALSE.
					case KeyEvent.VK_0:
					case KeyEvent.VK_NUMPAD0:
						documentProvider.getDocument().setSelectionEdgeWeight(0.0);
						documentProvider.getDocument().setSelectionConfidence(FuzzyBoolean.FALSE);
						break;
					// Digits 1 to 9 set the weight to the digit over ten, negated with Alt, and
					// set confidence to the same fraction only without Alt: 3 gives weight 0.3 and
					// confidence 0.3, while Alt+3 gives weight -0.3 and keeps the old confidence.
					case KeyEvent.VK_1:
					case KeyEvent.VK_NUMPAD1:
						documentProvider.getDocument().setSelectionEdgeWeight(alt ? -.1 : .1);
						if (!alt) {
							documentProvider.getDocument().setSelectionConfidence(new FuzzyBoolean(.1));
						}
						break;
					case KeyEvent.VK_2:
					case KeyEvent.VK_NUMPAD2:
						documentProvider.getDocument().setSelectionEdgeWeight(alt ? -.2 : .2);
						if (!alt) {
							documentProvider.getDocument().setSelectionConfidence(new FuzzyBoolean(.2));
						}
						break;
					case KeyEvent.VK_3:
					case KeyEvent.VK_NUMPAD3:
						documentProvider.getDocument().setSelectionEdgeWeight(alt ? -.3 : .3);
						if (!alt) {
							documentProvider.getDocument().setSelectionConfidence(new FuzzyBoolean(.3));
						}
						break;
					case KeyEvent.VK_4:
					case KeyEvent.VK_NUMPAD4:
						documentProvider.getDocument().setSelectionEdgeWeight(alt ? -.4 : .4);
						if (!alt) {
							documentProvider.getDocument().setSelectionConfidence(new FuzzyBoolean(.4));
						}
						break;
					case KeyEvent.VK_5:
					case KeyEvent.VK_NUMPAD5:
						documentProvider.getDocument().setSelectionEdgeWeight(alt ? -.5 : .5);
						if (!alt) {
							documentProvider.getDocument().setSelectionConfidence(new FuzzyBoolean(.5));
						}
						break;
					case KeyEvent.VK_6:
					case KeyEvent.VK_NUMPAD6:
						documentProvider.getDocument().setSelectionEdgeWeight(alt ? -.6 : .6);
						if (!alt) {
							documentProvider.getDocument().setSelectionConfidence(new FuzzyBoolean(.6));
						}
						break;
					case KeyEvent.VK_7:
					case KeyEvent.VK_NUMPAD7:
						documentProvider.getDocument().setSelectionEdgeWeight(alt ? -.7 : .7);
						if (!alt) {
							documentProvider.getDocument().setSelectionConfidence(new FuzzyBoolean(.7));
						}
						break;
					case KeyEvent.VK_8:
					case KeyEvent.VK_NUMPAD8:
						documentProvider.getDocument().setSelectionEdgeWeight(alt ? -.8 : .8);
						if (!alt) {
							documentProvider.getDocument().setSelectionConfidence(new FuzzyBoolean(.8));
						}
						break;
					case KeyEvent.VK_9:
					case KeyEvent.VK_NUMPAD9:
						documentProvider.getDocument().setSelectionEdgeWeight(alt ? -.9 : .9);
						if (!alt) {
							documentProvider.getDocument().setSelectionConfidence(new FuzzyBoolean(.9));
						}
						break;
					case KeyEvent.VK_E:
						// E runs the application's quick capture, whatever is selected.
						FLApplication.quickCapture();
						break;
					case KeyEvent.VK_T:
						// T, F and U change only confidence, to TRUE, FALSE and HALF.
						documentProvider.getDocument().setSelectionConfidence(FuzzyBoolean.TRUE);
						break;
					case KeyEvent.VK_F:
						documentProvider.getDocument().setSelectionConfidence(FuzzyBoolean.FALSE);
						break;
					case KeyEvent.VK_U:
						documentProvider.getDocument().setSelectionConfidence(FuzzyBoolean.HALF);
						break;
					}
				}
				break;
			}
		}
		else if (e.getID() == KeyEvent.KEY_TYPED) {
			KeyEvent k = (KeyEvent) e;
			char ch = k.getKeyChar();
			int m = k.getModifiers();
			// Zoom runs only when the modifier bits do not include ALT_DOWN_MASK.
			boolean alt = (m & KeyEvent.ALT_DOWN_MASK) != 0;
			switch (ch) {
			case '>':
				if (!alt) {
					documentProvider.getView().zoomOut();
				}
				break;
			case '<':
				if (!alt) {
					documentProvider.getView().zoomIn();
				}
				break;
			}
		}
		return ret;
	}
}
