/*
 * Checks the resource tables FLRes, AppRes and UIRes. It covers strings, defaults, numbered
 * formats, int values, icons, images, data-file URLs and action descriptors, and it checks that
 * shape files parse into paths. The tests that build accelerators or toolbar icons are skipped on
 * a headless toolkit. One test scans the Java sources for quoted "fl." and "app." keys and looks
 * each up in its table.
 */
package com.lorrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import org.junit.Assume;
import org.junit.Test;

import com.lannetia.app.FLRes;
import com.lorrerel.app.AppRes;
import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.UIRes;

public class FLResourcesTest {

	/** Finds files beside this test class; it has no string table. */
	static final class FileResources extends FLResources {
	}

	@Test
	public void stringsComeFromTheTableOfTheResourceClass() {
		// Each resource class answers from its own table.
		assertEquals("LanneTia", FLRes.INSTANCE.getString("fl.flying.logic"));
		assertEquals("OK", AppRes.instance.getString("app.ok"));
		assertEquals("Untitled", UIRes.resources.getString("untitled"));
	}

	@Test(expected = MissingResourceException.class)
	public void missingKeyThrows() {
		FLRes.INSTANCE.getString("fl.no.such.key");
	}

	@Test
	public void defaultsStandInForMissingKeysOnly() {
		assertEquals("fallback", FLRes.INSTANCE.getStringOrDefault("fl.no.such.key", "fallback"));
		// getValue answers null for a missing key, where getString throws. The getString overload
		// with a default still returns the real text when the key exists.
		assertNull(FLRes.INSTANCE.getValue("fl.no.such.key"));
		assertEquals("LanneTia", FLRes.INSTANCE.getString("fl.flying.logic", "fallback"));
	}

	@Test
	public void formatFillsNumberedArguments() {
		// Placeholders numbered from 0 are filled in argument order.
		assertEquals("every 3 weeks", FLRes.INSTANCE.format("fl.every.0.weeks", "3"));
		assertEquals("day 2 of March", FLRes.INSTANCE.format("fl.day.0.of.1", "2", "March"));
		assertEquals("Untitled 2", UIRes.resources.format("untitled-n", "Untitled", "2"));
	}

	@Test
	public void intValuesReadDecimalAndFallBackToTheDefault() {
		final ResourceBundle bundle = AppRes.instance.getBundle();
		assertEquals(3, FLResources.getInt(bundle, "app.menu.save.document.as.modifier", InputEvent.CTRL_MASK));
		// The save modifier does not come back from the table as a decimal int, so the given
		// default is returned.
		assertEquals(InputEvent.CTRL_MASK, FLResources.getInt(bundle, "app.menu.save.document.modifier", InputEvent.CTRL_MASK));
	}

	@Test
	public void iconsAreLoadedBesideTheResourceClass() {
		final Icon icon = FLRes.INSTANCE.getIcon("AppIcon-32.png");
		assertEquals(32, icon.getIconWidth());
		assertEquals(32, icon.getIconHeight());
		assertEquals(16, AppRes.instance.loadIcon("Error-16.png").getIconWidth());
		// The splitter image's file name is read from the table first, then loaded beside AppRes.
		assertEquals(7, AppRes.instance.loadImage(AppRes.instance.getString("app.splitter.horiz.image")).getHeight(null));
	}

	@Test(expected = MissingResourceException.class)
	public void missingImageThrows() {
		FLRes.INSTANCE.getIcon("NoSuchImage-16.png");
	}

	@Test
	public void dataFilesAreFoundBesideTheResourceClass() {
		assertTrue(FLRes.INSTANCE.getUrl("Splash.png").toExternalForm().endsWith("com/lannetia/app/Splash.png"));
		// getResource answers null for a missing file, unlike getIcon, which throws.
		assertNull(FLRes.INSTANCE.getResource("nothing-here.txt"));
	}

	@Test
	public void actionDescriptorReadsLabelAndAccelerator() {
		// Accelerators need the platform's menu shortcut key, which a headless toolkit lacks.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		final ActionDescriptor descriptor = new ActionDescriptor("app.menu.save.document.as", AppRes.instance);
		assertEquals("Save Document As", descriptor.getText());
		final KeyStroke key = descriptor.getAccelerator();
		// The key code compares equal to the character 'S', as the VK_S constant has that value.
		assertEquals('S', key.getKeyCode());
		assertTrue((key.getModifiers() & InputEvent.SHIFT_MASK) != 0);
	}

	/**
	 * The toolbar draws every command it holds as an icon (large and small), so each needs both.
	 */
	@Test
	public void toolbarCommandsHaveLargeAndSmallIcons() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// Each row pairs a command key with the table that holds its texts and icons.
		final Object[][] commands = {
			{ "undoItem", UIRes.INSTANCE }, { "redoItem", UIRes.INSTANCE },
			{ "app.menu.cut", AppRes.instance }, { "app.menu.copy", AppRes.instance }, { "app.menu.paste", AppRes.instance }, { "app.menu.delete", AppRes.instance },
			{ "fl.menu.new.entity", FLRes.INSTANCE }, { "fl.menu.insert.entity", FLRes.INSTANCE }, { "fl.menu.add.successor", FLRes.INSTANCE },
			{ "fl.menu.new.group", FLRes.INSTANCE }, { "fl.menu.confidence", FLRes.INSTANCE }, { "fl.menu.edge.weights", FLRes.INSTANCE },
			{ "fl.menu.edge.annotations", FLRes.INSTANCE }, { "fl.menu.note.numbers", FLRes.INSTANCE }, { "fl.menu.entity.id", FLRes.INSTANCE },
			{ "fl.menu.incremental.layout", FLRes.INSTANCE }, { "fl.menu.project.management", FLRes.INSTANCE } };
		for (final Object[] command : commands) {
			final ActionDescriptor descriptor = new ActionDescriptor((String) command[0], (FLResources) command[1]);
			assertEquals(command[0] + " large icon", 32, descriptor.getIcon().getIconWidth());
			assertEquals(command[0] + " small icon", 16, descriptor.getSmallIcon().getIconWidth());
		}
	}

	@Test
	public void readShapeBuildsThePathOfAShapeFile() throws IOException {
		// The shape file is found beside this test class through FileResources.
		final Shape shape = new FileResources().readShape("TriangleShape.xml");
		final Rectangle2D bounds = shape.getBounds2D();
		assertEquals(-0.5, bounds.getMinY(), 1e-9);
		assertEquals(1.0, bounds.getWidth(), 1e-9);
		final PathIterator it = shape.getPathIterator(null);
		assertEquals(PathIterator.WIND_NON_ZERO, it.getWindingRule());
		// The types array holds one more slot than the four segments expected, and c holds 6
		// coordinates, the most currentSegment writes.
		final int[] types = new int[5];
		int n = 0;
		final double[] c = new double[6];
		for (; !it.isDone(); it.next()) types[n++] = it.currentSegment(c);
		assertEquals(4, n);
		assertEquals(PathIterator.SEG_QUADTO, types[2]);
		assertEquals(PathIterator.SEG_CLOSE, types[3]);
	}

	/**
	 * Every "fl." and "app." key that the sources name is in the program's tables, so no label,
	 * message or menu command fails for want of its text.
	 */
	@Test
	public void everyKeyTheSourcesNameIsInItsTable() throws IOException {
		final Path sources = Paths.get("src", "main", "java");
		// The test is skipped unless it runs from the project root, where the sources sit.
		Assume.assumeTrue(Files.isDirectory(sources));
		// Matches a quoted literal starting with fl. or app. that ends on a letter or digit.
		// "fl.menu.new.entity" matches, while a prefix such as "fl.menu." does not. Group 1 is the
		// key, and group 2 is the prefix that picks the table.
		final Pattern key = Pattern.compile("\"((fl|app)\\.[A-Za-z0-9_.\\-]*[A-Za-z0-9])\"");
		final Set<String> missing = new TreeSet<>();
		try (Stream<Path> files = Files.walk(sources)) {
			// The cast lets for-each walk the stream, and try-with-resources closes the directory
			// handles Files.walk holds open.
			for (final Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
				final Matcher m = key.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
				while (m.find()) {
					final FLResources table = m.group(2).equals("fl") ? FLRes.INSTANCE : AppRes.instance;
					// A TreeSet sorts the entries and keeps each key and file pair once, so the
					// failure message is ordered and free of repeats.
					if (table.getValue(m.group(1)) == null) missing.add(m.group(1) + " (" + file.getFileName() + ")");
				}
			}
		}
		// All missing keys are reported together rather than stopping at the first.
		assertTrue("Keys without text: " + missing, missing.isEmpty());
	}

	@Test
	public void missingShapeFileIsAnIOException() {
		try {
			new FileResources().readShape("NoSuchShape.xml");
			fail();
		}
		catch (final IOException e) {
			// The IOException must carry a message that says what failed.
			assertFalse(e.getMessage().isEmpty());
		}
	}
}
