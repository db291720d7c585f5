/*
 * Upgrades a major-version-1 XML document to major version 2, and replaces the held document
 * through setDocument when it does. process reads majorVersion from the root, defaulting to
 * Integer.MAX_VALUE so that a missing attribute skips the upgrade, and then branches on the root
 * element name. A "document" root is copied under a new "lanneTia" root: entity class groups are
 * regrouped as domains, legacy class-name prefixes in the decision graph are rewritten, and the
 * display orientation gets its prefix. An "entityClassGroup" root becomes a "domain" document, and
 * any other root name fails with an exception rethrown unwrapped by sneakyThrow.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class DocumentMigrationV1 extends DocumentStep {
	/**
	 * Matches the literal text com.ngc; the dot is escaped, so it matches only a period.
	 */
	private Pattern legacyPattern = Pattern.compile("com\\.ngc");
	/**
	 * Shared by every rewriteClassName call, which resets it to each new class name before
	 * replacing.
	 */
	private Matcher legacyMatcher = legacyPattern.matcher("");
	
	public DocumentMigrationV1(final Document document) {
		super(document);
	}

	@Override
	public final void process() {
		try {
			final var document = getDocument();
			final var root = document.getDocumentElement();
			final var majorVersion = (Integer) XmlUtils.loadAttributeValue(root, "majorVersion",
					Integer.valueOf(Integer.MAX_VALUE));

			if (majorVersion == 1) {
				final var name = root.getNodeName();

				if (name.equals("document")) {
					final var oldDocument = getDocument();
					final var oldRoot = oldDocument.getDocumentElement();
					// Builds a fresh document rather than editing in place, because the root
					// element name changes from "document" to "lanneTia".
					final var newDocument = XmlUtils.createDocument("lanneTia");
					final var newRoot = newDocument.getDocumentElement();
					// The new root starts at version 2.0 whatever the old minor version was.
					XmlUtils.setAttribute(newRoot, "majorVersion", 2);
					XmlUtils.setAttribute(newRoot, "minorVersion", 0);

					// Deep-imports each child of the old root, so the new document owns copies and
					// the old document is not modified.
					for (var elem : (Iterable<Element>) XmlUtils.findChildren(oldRoot)) {
						var imported = newDocument.importNode(elem, true);
						newRoot.appendChild(imported);
					}

					// The children of each entityClassGroup are moved into a new domain element,
					// and the domains element takes the place of entityClassGroups at the same
					// position.
					var entityClassGroups = XmlUtils.findChild(newRoot, "entityClassGroups");
					if (entityClassGroups != null) {
						var domains = XmlUtils.createElement(newDocument, "domains");

						for (var entityClassGroup : (Iterable<Element>) XmlUtils.findChildren(entityClassGroups)) {
							var domain = XmlUtils.createElement(newDocument, "domain");

							for (var entityClass : (Iterable<Element>) XmlUtils.findChildren(entityClassGroup)) {
								domain.appendChild(entityClass);
							}

							domains.appendChild(domain);
						}

						newRoot.replaceChild(domains, entityClassGroups);
					}

					// Rewrites the class attribute on the entity operator, the default junctor
					// operator, the operator family, and every attribute of each vertex and edge
					// in the logic graph.
					var decisionGraph = XmlUtils.findChild(newRoot, "decisionGraph");
					rewriteClassName(XmlUtils.findChild(decisionGraph, "entityOperator"));
					rewriteClassName(XmlUtils.findChild(decisionGraph, "defaultJunctorOperator"));
					var logicGraph = XmlUtils.findChild(decisionGraph, "logicGraph");
					rewriteClassName(XmlUtils.findChild(logicGraph, "operatorFamily"));
					var graph = XmlUtils.findChild(logicGraph, "graph");
					var vertices = XmlUtils.findChild(graph, "vertices");

					for (var vertex : (Iterable<Element>) XmlUtils.findChildren(vertices, "vertex")) {
						rewriteAttributeClassNames(XmlUtils.findChild(vertex, "attributes"));
					}

					var edges = XmlUtils.findChild(graph, "edges");

					for (var edge : (Iterable<Element>) XmlUtils.findChildren(edges, "edge")) {
						rewriteAttributeClassNames(XmlUtils.findChild(edge, "attributes"));
					}

					var displaySettings = XmlUtils.findChild(newRoot, "displaySettings");
					var orientationName = "orientation";
					var orientationPrefix = "Orientation.";
					// getAttribute returns an empty string when the attribute is absent, so a
					// missing orientation is left alone. A value v becomes Orientation.v, and a
					// value that already has the prefix is kept as it is.
					var origValue = displaySettings.getAttribute(orientationName);

					if (origValue.length() > 0) {
						if (!origValue.startsWith(orientationPrefix)) {
							XmlUtils.setAttribute(displaySettings, orientationName, orientationPrefix + origValue);
						}
					}

					// The held document is replaced only after every rewrite has finished; an
					// exception thrown earlier leaves the old document in place.
					setDocument(newDocument);
				} else if (name.equals("entityClassGroup")) {
					upgradeEntityClassGroup();
				} else {
					throw new Exception("Unknown Document Type");
				}
			}
		} catch (Throwable thrown) {
			// Rethrows the original throwable itself, checked or not, without wrapping it.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Copies the children of the entityClassGroup nested two levels below the root under a new
	 * "domain" root at version 2.0, then replaces the held document.
	 */
	private void upgradeEntityClassGroup() throws ParserConfigurationException {
		final var oldDocument = getDocument();
		final var oldRoot = oldDocument.getDocumentElement();
		final var newDocument = XmlUtils.createDocument("domain");
		final var newRoot = newDocument.getDocumentElement();
		XmlUtils.setAttribute(newRoot, "majorVersion", 2);
		XmlUtils.setAttribute(newRoot, "minorVersion", 0);
		final var entityClassGroup = XmlUtils.findChild(oldRoot, "entityClassGroup");
		final var entityClassGroup2 = XmlUtils.findChild(entityClassGroup, "entityClassGroup");

		for (var elem : (Iterable<Element>) XmlUtils.findChildren(entityClassGroup2)) {
			var imported = newDocument.importNode(elem, true);
			newRoot.appendChild(imported);
		}

		setDocument(newDocument);
	}

	// replaces the legacy package prefix of the "class" attribute
	private void rewriteClassName(final Element element) {
		if (element != null) {
			var oldClassName = (String) XmlUtils.loadAttributeValue(element, "class", "");
			legacyMatcher.reset(oldClassName);
			// Only the first occurrence is replaced, so com.ngc.ops.X becomes com.lannetia.ops.X;
			// the value is written back even when nothing matched.
			var newClassName = legacyMatcher.replaceFirst("com.lannetia");
			XmlUtils.setAttribute(element, "class", newClassName);
		}
	}

	/**
	 * A null parent, as when a vertex or edge has no attributes element, is skipped.
	 */
	private void rewriteAttributeClassNames(final Element parent) {
		if (parent != null) {
			for (var child : (Iterable<Element>) XmlUtils.findChildren(parent, "attribute")) {
				rewriteClassName(child);
			}
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// The cast to T is erased at run time, so the throwable leaves unchanged while the
		// compiler treats it as unchecked.
		throw (T) thrown;
	}
}
