/*
 * Lays text out into TextLayout lines, then draws or hit-tests them. layout(String) sizes the font
 * through the SizeCalculator and searches for a wrapping width whose block comes close to a target
 * width-to-height ratio. layoutParagraph wraps at a fixed width instead. Each layout method
 * replaces the layouts and breakOffsets lists and recomputes bounds, and draw, drawCentered and
 * hitTest read what the last layout call left. The class also holds static helpers for font-style
 * names and a transitive closure over an acyclic graph.
 */
package unnamed;

import com.lorrerel.MathUtils;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.graph.InvalidGraphException;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The <code>WrappedText</code> class renders multi-line text with <code>TextLayout</code>.
 * 
 */

public class WrappedText {
	private Font baseFont;
	/**
	 * baseFont at the size chosen by sizer; each String layout call sets it, and layoutLines
	 * derives it only while it is still null.
	 */
	private Font derivedFont;
	private SizeCalculator sizer;
	private FontRenderContext renderContext;
	/**
	 * One TextLayout per line, in top-to-bottom order.
	 */
	private List layouts;
	/**
	 * Character positions where layoutLines wrapped a line inside a paragraph; newline breaks are
	 * not recorded, and layoutParagraph leaves the list empty.
	 */
	private List breakOffsets;
	private Rect2 bounds;
	/**
	 * When true, the first baseline sits one font height below the top instead of one first-line
	 * ascent; updateBounds, drawing and hitTest all apply it.
	 */
	private boolean firstLineOffset;

	public WrappedText(FontRenderContext renderContext, Font baseFont, SizeCalculator sizer) {
		this(renderContext, baseFont, sizer, 30);
	}

	private WrappedText(FontRenderContext renderContext, Font baseFont, SizeCalculator sizer, double minimumHeight) {
		this.layouts = new LinkedList();
		this.breakOffsets = new LinkedList();
		this.renderContext = renderContext;
		this.baseFont = baseFont;
		this.sizer = sizer;
	}

	/**
	 * Layout text.
	 * 
	 * @param text_ the text to layout
	 * @param maxWidth the maximum width for the layout
	 */

	public final Rect2 layout(String text_, double maxWidth, double aspectRatio) {
		String text = text_;
		if (text == null) {
			text = "";
		}
		AttributedString attString = new AttributedString(text);
		float fontSize = sizer.measure(text);
		this.derivedFont = this.baseFont.deriveFont(this.baseFont.getStyle(), fontSize);
		// AttributedString.addAttribute throws IllegalArgumentException on an empty string, so
		// empty text gets no font attribute and layoutLines takes its empty path.
		if (text.length() != 0) {
			attString.addAttribute(TextAttribute.FONT, this.derivedFont);
		}
		return this.layoutLines(attString, maxWidth, aspectRatio);
	}

	/**
	 * Uses ratio 1.0 and the string's own attributes; the sizer is consulted only if no earlier
	 * call has set derivedFont.
	 */
	public final Rect2 layout(AttributedString attStr, double maxWidth) {
		return this.layoutLines(attStr, maxWidth, 1.0);
	}

	private Rect2 layoutLines(AttributedString attrString, double maxWidth, double aspectRatio) {
		// Null or empty input leaves no lines, so updateBounds sets bounds to Rect2.EMPTY.
		if (attrString == null || attrString.getIterator().getEndIndex() <= 0) {
			this.layouts = new LinkedList();
			this.breakOffsets = new LinkedList();

		} else {

			// Width-to-height ratio the search aims at, scaled by aspectRatio.
			double targetRatio = 1.9416407864998737 * aspectRatio;

			if (this.derivedFont == null) {
				this.derivedFont = this.baseFont.deriveFont(this.baseFont.getStyle(), this.sizer.measure(attrString));
			}

			// The unwrapped single-line width seeds the search as lowWidth.
			TextLayout layout = new TextLayout(attrString.getIterator(), this.renderContext);
			Rectangle2D bounds = layout.getBounds();
			double width = bounds.getWidth();

			// Binary search for a wrapping width whose block matches the target aspect ratio
			double lowWidth = width;
			double highWidth = maxWidth;

			int lines = 1;
			int oldLines = 0;

			int textEnd = attrString.getIterator().getEndIndex();

			// Passes repeat until two passes in a row yield the same line count; lines starts at 1
			// and oldLines at 0, so at least one pass runs.
			while (lines != oldLines) {

				double mid = (lowWidth + highWidth) / 2;

				AttributedCharacterIterator pIterator = attrString.getIterator();
				LineBreakMeasurer measurer = new LineBreakMeasurer(pIterator, this.renderContext);

				this.layouts = new LinkedList();
				this.breakOffsets = new LinkedList();
				Point2 size = Point2.ZERO;

				// Each paragraph ends at a newline or at the text end, and the measurer is limited
				// to that offset, so no line crosses a newline.
				int newlineIndex = indexOfChar(attrString, '\n', 0);
				if (newlineIndex == -1) {
					newlineIndex = textEnd;
				}

				while (measurer.getPosition() < textEnd) {
					layout:
					while (measurer.getPosition() < newlineIndex) {
						TextLayout nextLayout;
						// With requireNextWord true, nextLayout returns null when the next word
						// does not fit in mid, so mid is widened and the labelled continue retries
						// the same position. Example: mid 80 and lowWidth 120 give (80 + 120) / 2
						// + 1 = 101. Once mid exceeds lowWidth, it grows by 1 per retry.
						while ((nextLayout = measurer.nextLayout((float) mid, newlineIndex, true)) == null) {
							if (mid > lowWidth) {
								mid += 1;
							} else {
								mid = (mid + lowWidth) / 2 + 1;
							}
							continue layout;
						}

						this.layouts.add(nextLayout);
						{
							Rectangle2D layoutBounds = nextLayout.getBounds();
							// Block width is the widest line's bounds, and block height is the sum
							// of the line bounds heights; only this size drives the ratio test.
							double newWidth = Math.max(size.x, layoutBounds.getWidth());
							double newHeight = size.y + layoutBounds.getHeight();
							size = new Point2(newWidth, newHeight);
						}

						int pos = measurer.getPosition();
						// Only breaks inside a paragraph are recorded, not the position at a
						// paragraph's end.
						if (pos < newlineIndex) {
							this.breakOffsets.add(Integer.valueOf(pos));
						}
					}
					// The next search starts one past the current newline; when no newline
					// remains, the text end closes the last paragraph.
					if (newlineIndex != textEnd) {
						newlineIndex = indexOfChar(attrString, '\n', newlineIndex + 1);
						if (newlineIndex == -1) {
							newlineIndex = textEnd;
						}
					}
				}

				oldLines = lines;
				lines = this.layouts.size();

				// Text wraps only when its unwrapped width, lowWidth, exceeds maxWidth, so lowWidth
				// is the wide end: a block narrower than the target raises highWidth towards it, a
				// wider one lowers lowWidth towards maxWidth.
				double ratio = size.x / size.y;
				if (ratio < targetRatio) {
					highWidth = mid;
				} else {
					lowWidth = mid;
				}
			}
		}
		this.updateBounds();
		return this.bounds;
	}

	// Always searches for '\n', whatever target is passed
	private static int indexOfChar(AttributedString string, final char target, int startIndex) {
		// Returns the iterator index of the first newline at or after startIndex, or -1 if none;
		// startIndex may equal the end index, where current() is DONE.
		int nIndex = -1;
		AttributedCharacterIterator iter = string.getIterator();
		int savedIndex = iter.getIndex();
		iter.setIndex(startIndex);
		
		for (char c = iter.current(); c != AttributedCharacterIterator.DONE; c = iter.next()) {
			if(c == '\n') {
				nIndex = iter.getIndex();
				break;
			}
		}
		iter.setIndex(savedIndex);
		return nIndex;
	}

	// Lines are wrapped at the given wrapping width
	public final Rect2 layoutParagraph(String text, double wrappingWidth) {
		// The lists are replaced first, so null or empty text leaves no lines and EMPTY bounds; no
		// break offsets are recorded in this method.
		this.layouts = new LinkedList();
		this.breakOffsets = new LinkedList();
		if (text != null && text.length() > 0) {
			this.derivedFont = this.baseFont.deriveFont(this.baseFont.getStyle(), this.sizer.measure(text));
			AttributedString paragraph = new AttributedString(text);
			paragraph.addAttribute(TextAttribute.FONT, this.derivedFont);
			AttributedCharacterIterator paragraphIterator = paragraph.getIterator();
			LineBreakMeasurer measurer = new LineBreakMeasurer(paragraphIterator, this.renderContext);
			// Every line breaks at wrappingWidth.
			float formatWidth = (float) wrappingWidth;
			while (measurer.getPosition() < text.length()) {
				TextLayout nextLayout = measurer.nextLayout(formatWidth);
				this.layouts.add(nextLayout);
			}
		}
		this.updateBounds();
		return this.bounds;
	}

	/**
	 * Width is the largest of each line's bounds width and visible advance, and height adds
	 * ascent, descent and leading per line. Example: two lines of ascent 10, descent 3 and leading
	 * 1 give a height of 28. With firstLineOffset, the first ascent is swapped for the font
	 * height.
	 */
	private void updateBounds() {
		this.bounds = Rect2.EMPTY;
		if (this.layouts != null && !this.layouts.isEmpty()) {
			double boundsWidth = 0;
			double boundsHeight = 0;
			TextLayout firstLayout = (TextLayout) this.layouts.get(0);
			for (Iterator i = this.layouts.iterator(); i.hasNext();) {
				TextLayout layout = (TextLayout) i.next();
				boundsWidth = MathUtils.max3(boundsWidth, layout.getBounds().getWidth(), layout.getVisibleAdvance());
				boundsHeight += (double) (layout.getAscent() + layout.getDescent() + layout.getLeading());
			}
			if (this.firstLineOffset) {
				boundsHeight = boundsHeight - firstLayout.getAscent() + GraphicsUtils.fontHeight(this.renderContext, this.derivedFont);
			}
			this.bounds = new Rect2(0.0, 0.0, boundsWidth, boundsHeight, (byte) 0);
		}
	}

	public final void draw(Graphics2D graphics, Point2 position) {
		this.drawWithAlignment(graphics, position, new LeftAlignment(this));
	}

	/**
	 * Lines are centred within the block width, with position.x as the block's left edge.
	 */
	public final void drawCentered(Graphics2D graphics, Point2 centerPos) {
		this.drawWithAlignment(graphics, centerPos, new CenterAlignment(this));
	}

	/**
	 * Walks baselines from the top. The first baseline is at y plus the first ascent, or at y plus
	 * the font height with firstLineOffset. Each later line adds the previous line's descent and
	 * leading, then its own ascent. Alignment reads bounds, which the last layout call set.
	 */
	private void drawWithAlignment(Graphics2D graphics, Point2 position, AlignmentStrategy aligner) {
		if (!this.layouts.isEmpty()) {
			float y = (float) position.y;
			TextLayout firstLayout = (TextLayout) this.layouts.get(0);
			float drawYprev = firstLayout.getAscent();
			float drawY;
			if (this.firstLineOffset) {
				drawY = (float) (y + GraphicsUtils.fontHeight(this.renderContext, this.derivedFont));
			} else {
				drawY = y + drawYprev;
			}
			for (Iterator i = this.layouts.iterator(); i.hasNext();) {
				TextLayout layout = (TextLayout) i.next();
				// Identity check: the first line's ascent is already in the starting baseline.
				if (layout != firstLayout) {
					drawY += layout.getAscent();
				}
				float drawX = aligner.offsetFor((float) position.x, layout, (float) this.bounds.getWidthValue());
				layout.draw(graphics, drawX, drawY);

				drawY += layout.getDescent() + layout.getLeading();
			}
		}
	}

	/**
	 * Finds the character at a point.
	 * 
	 * @param point_ the point to test
	 * 
	 * @return the character index at the point, or -1 if no line contains it
	 */

	public final int hitTest(Point2 point_) {
		// The point is in block coordinates, with the top-left at 0,0 and every line at x 0. The
		// result is the hit line's character index plus the character counts of the lines above. A
		// point in the leading between lines, or outside every line box, gives -1.
		AlignmentStrategy aligner = new StartAlignment(this);
		final Point2 point = point_;
		final WrappedText este = this;
		if (!este.layouts.isEmpty()) {
			int index = 0;
			TextLayout firstLayout = (TextLayout) este.layouts.get(0);
			float drawYprev = firstLayout.getAscent();
			float drawY;
			if (este.firstLineOffset) {
				drawY = (float) (0 + GraphicsUtils.fontHeight(este.renderContext, este.derivedFont));
			} else {
				drawY = 0 + drawYprev;
			}
			for (Iterator i = este.layouts.iterator(); i.hasNext();) {
				TextLayout layout = (TextLayout) i.next();
				if (layout != firstLayout) {
					drawY += layout.getAscent();
				}
				float drawX = aligner.offsetFor(0, layout, (float) este.bounds.getWidthValue());

				Rectangle2D layoutBounds = layout.getBounds();
				// Moves the line's bounds, which are relative to its baseline origin, to where the
				// line sits in the block.
				layoutBounds.setRect(layoutBounds.getX() + drawX, layoutBounds.getY() + drawY, layoutBounds.getWidth(), layoutBounds.getHeight());
				if (layoutBounds.contains(point.x, point.y)) {
					TextHitInfo hitInfo = layout.hitTestChar((float) (point.x - drawX), (float) (point.y - drawY));
					return index + hitInfo.getCharIndex();
				}
				drawY += layout.getDescent() + layout.getLeading();
				index += layout.getCharacterCount();
			}
		}
		return -1;
	}

	public final Rect2 getBounds2() {
		return this.bounds;
	}

	public final void setFirstLineOffset(boolean firstLineOffset) {
		this.firstLineOffset = firstLineOffset;
	}

	/**
	 * Returns the live list; the next layout call replaces it rather than clearing it.
	 */
	public final List getBreakOffsets() {
		return this.breakOffsets;
	}

	/**
	 * Zero maps to "auto" and anything else to its decimal text, e.g. 12 gives "12".
	 */
	public static String formatSizeValue(int i) {
		if (i == 0) {
			return "auto";
		}
		return Integer.toString(i);
	}

	/**
	 * Exact matches only: any value other than bold, italic or both together, including PLAIN,
	 * gives "plain".
	 */
	public static String fontStyleName(int fontStyle) {
		if (fontStyle == (Font.BOLD | Font.ITALIC)) {
			return "bold,italic";
		} else if (fontStyle == Font.BOLD) {
			return "bold";
		} else if (fontStyle == Font.ITALIC) {
			return "italic";
		} else {
			return "plain";
		}
	}

	/**
	 * Reads comma-separated tokens, trimmed and case-insensitive, and skips unknown tokens. " Bold
	 * ,ITALIC" gives BOLD|ITALIC, and "heavy" gives PLAIN.
	 */
	public static int parseFontStyle(String string) {
		StringTokenizer st = new StringTokenizer(string, ",");
		int fontStyle = 0;
		while (st.hasMoreTokens()) {
			String tok = st.nextToken().trim().toLowerCase();
			if (tok.equals("bold")) {
				fontStyle |= Font.BOLD;
			} else if (tok.equals("italic")) {
				fontStyle |= Font.ITALIC;
			}
		}
		if (fontStyle == 0) {
			fontStyle = Font.PLAIN;
		}
		return fontStyle;
	}

	public WrappedText() {
	}

	/**
	 * Adds an edge from every node to each node reachable from it. The graph must be acyclic.
	 */
	public static void transitiveClosure(Graph graph) throws InvalidGraphException {
		// order maps each node's index to its position in the topological sort, as the lookups
		// below use it; a false result means a cycle was found.
		int[] order = new int[graph.nodeCount()];
		boolean acyclic = GraphOrdering.topologicalSort(graph, order);
		if (!acyclic) {
			throw new InvalidGraphException("Graph must be acyclic for this operation");
		}
		graph.setComparators(null, EdgeComparators.fromNodeValues(NodeValues.ofArray(order)));

		// Split the nodes into chains that follow existing edges
		TreeList remaining = GraphOrdering.sortedNodes(graph, order);
		LinkedNodeList chainList = new LinkedNodeList();
		// Greedy chain split: take the earliest remaining node, then scan the rest in sorted order
		// and append each node that the chain's last node has an edge to. Every node lands in
		// exactly one chain, and positions rise along each chain.
		while (!remaining.isEmpty()) {
			TreeList chain = new TreeList();
			Node2 last = remaining.firstNode();
			remaining.remove(last);
			chain.add(last);
			NodeCursor cursor = remaining.nodes();
			while (cursor.ok()) {
				Node2 candidate = cursor.node();
				if (last.edgeTo(candidate) != null) {
					remaining.remove(candidate);
					chain.add(candidate);
					last = candidate;
				}
				cursor.next();
			}
			chainList.add(chain);
		}
		TreeList[] chains = new TreeList[chainList.size()];
		chainList.toArray(chains);

		TreeList sorted = GraphOrdering.sortedNodes(graph, order);
		// chainOf maps a sort position to the index of the chain holding that node.
		int[] chainOf = new int[order.length];
		for (int i = 0; i < chains.length; i++) {
			NodeCursor cursor = chains[i].nodes();
			while (cursor.ok()) {
				chainOf[order[cursor.node().index()]] = i;
				cursor.next();
			}
		}

		// reach[chain][position]: lowest position in that chain reachable from the node at position
		int[][] reach = new int[chains.length][chainOf.length];
		// MAX_VALUE marks a chain as not reachable from that position.
		for (int i = 0; i < chains.length; i++) {
			for (int j = 0; j < chainOf.length; j++) {
				reach[i][j] = Integer.MAX_VALUE;
			}
		}
		// Visits nodes in reverse sorted order, so every successor's row is final before its
		// source merges it in by taking the minimum per chain.
		NodeCursor backward = sorted.nodes();
		backward.toLast();
		while (backward.ok()) {
			int source = order[backward.node().index()];
			EdgeCursor edges = backward.node().outArcs();
			while (edges.ok()) {
				int target = order[edges.edge().target().index()];
				if (target <= reach[chainOf[target]][target]) {
					for (int c = 0; c < chains.length; c++) {
						reach[c][source] = Math.min(reach[c][source], reach[c][target]);
					}
				}
				edges.next();
			}
			// Set after the merge, so each node reaches its own position in its chain.
			reach[chainOf[source]][source] = source;
			backward.prev();
		}

		// A chain follows edges, so reaching the node at position p reaches every later node of
		// that chain. Each node therefore gains an edge to every chain member at or past its reach
		// value, skipping existing edges and self loops.
		NodeCursor nodes = graph.nodeCursor();
		while (nodes.ok()) {
			Node2 from = nodes.node();
			int fromPosition = order[from.index()];
			for (int c = 0; c < chains.length; c++) {
				NodeCursor chainCursor = chains[c].nodes();
				while (chainCursor.ok()) {
					Node2 to = chainCursor.node();
					if (reach[c][fromPosition] <= order[to.index()] && from != to && !graph.containsEdge(from, to)) {
						graph.createEdge(from, to);
					}
					chainCursor.next();
				}
			}
			nodes.next();
		}
	}
}
