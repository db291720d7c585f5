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
import java.util.MissingResourceException;
import java.util.ResourceBundle;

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
		assertEquals("LanneTia", FLRes.INSTANCE.getString("fl.flying.logic"));
		assertEquals("OK", AppRes.instance.text("app.ok"));
		assertEquals("Untitled", UIRes.resources.getString("untitled"));
	}

	@Test(expected = MissingResourceException.class)
	public void missingKeyThrows() {
		FLRes.INSTANCE.getString("fl.no.such.key");
	}

	@Test
	public void defaultsStandInForMissingKeysOnly() {
		assertEquals("fallback", FLRes.INSTANCE.getStringOrDefault("fl.no.such.key", "fallback"));
		assertNull(FLRes.INSTANCE.getValue("fl.no.such.key"));
		assertEquals("LanneTia", FLRes.INSTANCE.getString("fl.flying.logic", "fallback"));
	}

	@Test
	public void formatFillsNumberedArguments() {
		assertEquals("every 3 weeks", FLRes.INSTANCE.format("fl.every.0.weeks", "3"));
		assertEquals("day 2 of March", FLRes.INSTANCE.getFormattedString("fl.day.0.of.1", "2", "March"));
		assertEquals("Untitled 2", UIRes.resources.format("untitled-n", "Untitled", "2"));
	}

	@Test
	public void intValuesReadDecimalAndFallBackToTheDefault() {
		final ResourceBundle bundle = AppRes.instance.getBundle();
		assertEquals(3, FLResources.getInt(bundle, "app.menu.save.document.as.modifier", InputEvent.CTRL_MASK));
		assertEquals(InputEvent.CTRL_MASK, FLResources.getInt(bundle, "app.menu.save.document.modifier", InputEvent.CTRL_MASK));
	}

	@Test
	public void iconsAreLoadedBesideTheResourceClass() {
		final Icon icon = FLRes.INSTANCE.getIcon("AppIcon-32.png");
		assertEquals(32, icon.getIconWidth());
		assertEquals(32, icon.getIconHeight());
		assertEquals(16, AppRes.instance.loadIcon("Error-16.png").getIconWidth());
		assertEquals(7, AppRes.instance.loadImage(AppRes.instance.getResourcePath("app.splitter.horiz.image")).getHeight(null));
	}

	@Test(expected = MissingResourceException.class)
	public void missingImageThrows() {
		FLRes.INSTANCE.getIcon("NoSuchImage-16.png");
	}

	@Test
	public void dataFilesAreFoundBesideTheResourceClass() {
		assertTrue(FLRes.INSTANCE.getUrl("Splash.png").toExternalForm().endsWith("com/lannetia/app/Splash.png"));
		assertNull(FLRes.INSTANCE.getResource("nothing-here.txt"));
	}

	@Test
	public void actionDescriptorReadsLabelAndAccelerator() {
		// Accelerators need the platform's menu shortcut key, which a headless toolkit lacks.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		final ActionDescriptor descriptor = new ActionDescriptor("app.menu.save.document.as", AppRes.instance);
		assertEquals("Save Document As", descriptor.getText());
		final KeyStroke key = descriptor.getAccelerator();
		assertEquals('S', key.getKeyCode());
		assertTrue((key.getModifiers() & InputEvent.SHIFT_MASK) != 0);
	}

	@Test
	public void readShapeBuildsThePathOfAShapeFile() throws IOException {
		final Shape shape = new FileResources().readShape("TriangleShape.xml");
		final Rectangle2D bounds = shape.getBounds2D();
		assertEquals(-0.5, bounds.getMinY(), 1e-9);
		assertEquals(1.0, bounds.getWidth(), 1e-9);
		final PathIterator it = shape.getPathIterator(null);
		assertEquals(PathIterator.WIND_NON_ZERO, it.getWindingRule());
		final int[] types = new int[5];
		int n = 0;
		final double[] c = new double[6];
		for (; !it.isDone(); it.next()) types[n++] = it.currentSegment(c);
		assertEquals(4, n);
		assertEquals(PathIterator.SEG_QUADTO, types[2]);
		assertEquals(PathIterator.SEG_CLOSE, types[3]);
	}

	@Test
	public void missingShapeFileIsAnIOException() {
		try {
			new FileResources().readShape("NoSuchShape.xml");
			fail();
		}
		catch (final IOException e) {
			assertFalse(e.getMessage().isEmpty());
		}
	}
}
