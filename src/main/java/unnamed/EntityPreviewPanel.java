package unnamed;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lannetia.app.FLRes;
import com.lannetia.logicgraph.entityclass.EntityClass;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Shows an entity drawn with the class as the class editor currently holds it: the chosen colour,
 * symbol, edge weight, name and name flag, before they are committed.
 */
final class EntityPreviewPanel extends JPanel {
	private ClassEditorDialog owner;

	EntityPreviewPanel(ClassEditorDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void paint(Graphics graphics) {
		super.paint(graphics);

		Graphics2D g2 = (Graphics2D) graphics;
		GraphicsUtils.enableAntialiasing(g2);

		// The panel's whole area, from its top-left corner.
		Rect2 bounds = new Rect2(Point2.ZERO, new Vector2D(getSize()));

		ColorRGB color = owner.getSelectedColor();
		// Made anew from the editor's current fields on every paint, so each repaint shows the
		// latest edits.
		EntityClass preview = new EntityClass(color, owner.getSymbolPanel().getSymbol(),
				owner.getWeightSlider().getScale(), null,
				Boolean.valueOf(owner.getShowNameBox().isSelected()), false,
				owner.getNameField().getText());

		TaskShape shape = new TaskShape(this, FLRes.INSTANCE.getString("fl.elementtext.preview.short"), 0, preview);
		// The shape keeps its base size and is aligned inside the panel less a 5-unit margin on
		// every side.
		shape.setFrame(shape.getBaseRect().align(bounds.inset(5.0), 18));
		shape.paint(g2, false);
	}

	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(300, 80);
	}
}
