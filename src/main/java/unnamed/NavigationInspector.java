package unnamed;

import com.lannetia.app.DocumentHolder;
import com.lannetia.app.FLRes;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JViewport;

/**
 * Navigation inspector: a thumbnail of the whole diagram with the visible part outlined. Dragging
 * the outline scrolls the canvas; the thumbnail is redrawn after each layout.
 */
public final class NavigationInspector extends InspectorRow {
	private OverviewPanel overview;

	public NavigationInspector(InspectorPanel container, int state) {
		super(FLRes.INSTANCE, "fl.inspector.navigation");
		this.container = container;
		this.state = state;
		setLayout(new BorderLayout());

		// The container must be an EditorWindow; the cast fails otherwise.
		final DocumentHolder holder = ((EditorWindow) container).getDocumentHolder();
		final DiagramPanel canvas = holder.getCanvas();
		overview = new OverviewPanel(null, canvas, 200, 150);
		overview.setBorder(BorderFactory.createEtchedBorder());
		overview.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The outline's bounds are in diagram units; the viewport position is in view
				// pixels.
				Rect2 bounds = overview.getViewBounds();
				double zoom = canvas.getZoom();
				JViewport viewport = canvas.getViewport2();
				// Outline bounds times zoom give pixels, e.g. x 40 at zoom 1.5 gives 60, rounded
				// to an int.
				viewport.setViewPosition(new Point((int) Math.round(bounds.getX() * zoom),
						(int) Math.round(bounds.getY() * zoom)));
			}
		});
		Observer redraw = new Observer() {
			public void onNotification(Notification n) {
				overview.renderThumbnail();
				overview.repaint();
			}
		};
		NotificationCenter.getInstance().addObserver(redraw, "DID_LAYOUT", holder.getDocument2(), true);
		add(overview, BorderLayout.CENTER);
		// The row adds itself to the container only after its content is built.
		this.container.addRow(this);
	}
}
