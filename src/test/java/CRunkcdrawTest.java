/*
 * Drives a CRunkcdraw pad through KcdrawHost, one scenario per test. Each scenario builds a fresh
 * host with pad(), issues numbered actions through act(), reads expressions through exp(), and
 * checks pixels two ways: in the pad's own image with at(), or on the host's frame surface with
 * onScreen(). Mouse events are dispatched to the host panel, shifted by the pad's position of
 * (20,20). Only move() runs a frame, so press() and release() reach the pad without any handle or
 * display step.
 */
import Actions.CActExtension;

import Conditions.CCndExtension;

import Expressions.CValue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * One test a job of the pad, created as the launcher creates it at (20,20), then the rules they
 * rest on. Mouse positions here are local to the pad.
 */
public class CRunkcdrawTest
{
	/**
	 * ARGB values as getRGB returns them. The surface is TYPE_INT_RGB, so it always reads with an
	 * alpha of FF, and GREY matches the Color.GRAY that the host fills in.
	 */
	static final int RED=0xFFFF0000, WHITE=0xFFFFFFFF, BLUE=0xFF0000FF, BLACK=0xFF000000, GREY=0xFF808080;

	/**
	 * The host prints "event N" here for each pushed event that fires. The PrintStream flushes on
	 * every println.
	 */
	ByteArrayOutputStream events=new ByteArrayOutputStream();
	KcdrawHost host;
	CRunkcdraw pad;

	/**
	 * Replaces both the host and the pad. The paper is always 100x80, so a test can start over
	 * with different border and paper properties.
	 */
	CRunkcdraw pad(int border, int paper)
	{
		host=new KcdrawHost(100, 80, border, paper, new PrintStream(events, true));
		return pad=host.pad;
	}

	void act(int num, int... params)
	{
		// The CActExtension stub swaps colour parameters from 0x00BBGGRR to RGB. For example,
		// act(11, 0xFF0000) reaches the pad as 0x0000FF, which is blue.
		pad.action(num, new CActExtension(params));
	}

	String exp(int num)
	{
		// A fresh empty text parameter is set before every expression, in case the expression
		// reads getExpParam.
		host.ho.expParam=new CValue("");
		return pad.expression(num).getString();
	}

	int at(int x, int y)
	{
		return pad.mDrawing.getRGB(x, y);
	}

	int onScreen(int x, int y)
	{
		return host.surface.getRGB(20+x, 20+y);
	}

	void mouse(int id, int button, int x, int y)
	{
		// MouseEvent coordinates are frame coordinates. dispatchEvent runs the host's listener and
		// then the pad's listener on this thread before it returns.
		host.panel.dispatchEvent(new MouseEvent(host.panel, id, 0, 0, 20+x, 20+y, 1, false, button));
	}

	void press(int x, int y)
	{
		mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, x, y);
	}

	void release(int x, int y)
	{
		mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, x, y);
	}

	/** Moves the mouse, then runs one frame. */
	void move(int x, int y)
	{
		mouse(MouseEvent.MOUSE_DRAGGED, MouseEvent.NOBUTTON, x, y);
		host.frame();
	}

	void drag(int fromX, int fromY, int toX, int toY)
	{
		press(fromX, fromY);
		move(toX, toY);
		release(toX, toY);
	}

	@Test
	public void createsAndShowsThePadFromItsProperties()
	{
		pad(1, 0);
		assertEquals(100, pad.mDrawing.getWidth());
		assertEquals(80, pad.mDrawing.getHeight());
		host.frame();
		assertEquals(WHITE, onScreen(0, 0));
		assertEquals(BLACK, onScreen(-1, -1));
		assertEquals(BLACK, onScreen(100, 80));
		assertEquals(GREY, onScreen(-2, -2));

		pad(0, 1);
		host.frame();
		assertEquals(0, at(5, 5));
		assertEquals(GREY, onScreen(5, 5));
		assertEquals(GREY, onScreen(-1, -1));

		pad(0, 2);
		assertEquals(0, at(5, 5));
		// 16777215 is 0xFFFFFF.
		assertEquals("16777215", exp(4));
	}

	@Test
	public void brushesWithTheMouse()
	{
		pad(0, 0);
		drag(10, 10, 50, 10);
		// The midpoint of the drag is painted, so the stroke is continuous between samples.
		assertEquals(RED, at(30, 10));

		pad(0, 0);
		act(20);
		drag(10, 10, 50, 10);
		assertEquals(RED, at(50, 10));
		// After act(20), only the end of the drag is painted.
		assertEquals(WHITE, at(30, 10));

		pad(0, 0);
		act(21);
		press(10, 10);
		// A single press paints within 2 pixels but not 5, and the move that follows adds nothing.
		assertEquals(RED, at(12, 10));
		assertEquals(WHITE, at(15, 10));
		move(50, 10);
		assertEquals(WHITE, at(50, 10));
	}

	@Test
	public void drawsLineRectangleAndEllipseByDragging()
	{
		pad(0, 0);
		act(4);
		act(25);
		act(26, 5);
		act(11, 0xFF0000);
		press(10, 10);
		move(40, 30);
		// While the button is held, the preview shows on the surface (the left edge at x=10), but
		// the image stays white.
		assertEquals(BLACK, onScreen(10, 20));
		assertEquals(WHITE, at(10, 20));
		// This checks that displayRunObject leaves the caller's Graphics2D usable: a plain red
		// fill still lands as red afterwards, although previews are drawn inverted (see
		// keepsTheBackgroundUnderThePad).
		Graphics2D g=host.surface.createGraphics();
		g.setColor(Color.RED);
		pad.displayRunObject(g);
		g.fillRect(0, 0, 1, 1);
		assertEquals(RED, host.surface.getRGB(0, 0));
		release(40, 30);
		// The outline stays red and is thick enough to reach x=12 from the edge at x=10. The fill
		// is the blue given as 0xFF0000 in host order.
		assertEquals(RED, at(12, 20));
		assertEquals(BLUE, at(25, 20));

		act(3);
		drag(10, 60, 90, 60);
		assertEquals(RED, at(50, 60));

		act(5);
		drag(50, 40, 90, 70);
		// The drag spans x 50..90, so the ellipse is centred at (70,55). Its left edge, at
		// (50,55), is red, while the centre stays white.
		assertEquals(RED, at(50, 55));
		assertEquals(WHITE, at(70, 55));
	}

	@Test
	public void closesAFreehandShape()
	{
		pad(0, 0);
		act(6);
		press(10, 10);
		host.frame();
		move(40, 10);
		move(40, 40);
		// The point (25,25) lies on the diagonal from (40,40) back to (10,10). The closing segment
		// is previewed before the release and drawn on the release.
		assertEquals(BLACK, onScreen(25, 25));
		assertEquals(WHITE, at(25, 25));
		release(40, 40);
		assertEquals(RED, at(25, 25));
	}

	@Test
	public void drawsAPolygonClosedByTheRightButton()
	{
		pad(0, 0);
		act(7);
		for(int[] p : new int[][] { { 10, 10 }, { 40, 10 }, { 40, 40 } })
		{
			press(p[0], p[1]);
			release(p[0], p[1]);
		}
		move(10, 40);
		// The preview runs from the last vertex (40,40) to the mouse.
		assertEquals(BLACK, onScreen(25, 40));
		assertEquals(WHITE, at(25, 25));
		mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, 10, 40);
		// The right button closes the polygon back to (10,10), so the diagonal at (25,25) is red.
		// The right-click point itself is not added as a vertex: (25,40) stays white.
		assertEquals(RED, at(25, 25));
		assertEquals(RED, at(40, 25));
		assertEquals(WHITE, at(25, 40));
	}

	@Test
	public void fillsTheClickedArea()
	{
		pad(0, 0);
		// act(18) sets the tool position, and act(41) outlines a rectangle from there to (40,40).
		// The press then fills its inside blue, while the red outline and the outside are left as
		// they were.
		act(18, 10, 10);
		act(41, 40, 40);
		act(8);
		act(12, 0xFF0000);
		press(20, 20);
		assertEquals(BLUE, at(30, 30));
		assertEquals(RED, at(10, 20));
		assertEquals(WHITE, at(60, 60));
	}

	@Test
	public void picksAColourAndGivesThePreviousToolBack()
	{
		pad(0, 0);
		act(3);
		act(9);
		press(5, 5);
		// Clicking the white paper makes white the colour, and the line tool comes back.
		assertEquals("16777215", exp(3));
		assertEquals("line", exp(1));
	}

	@Test
	public void erasesBackToTransparency()
	{
		pad(0, 1);
		act(18, 10, 10);
		act(39);
		assertEquals(RED, at(10, 10));
		act(10);
		press(10, 10);
		move(10, 10);
		// On transparent paper the eraser restores alpha 0, not white.
		assertEquals(0, at(10, 10));
	}

	@Test
	public void passiveIgnoresPresses()
	{
		pad(0, 0);
		act(21);
		act(1);
		assertEquals("passive", exp(0));
		press(10, 10);
		assertEquals(WHITE, at(10, 10));
		act(0);
		assertEquals("interactive", exp(0));
		press(10, 10);
		assertEquals(RED, at(10, 10));
	}

	@Test
	public void pushesEachCrossingOnce()
	{
		pad(0, 0);
		move(50, 50);
		move(60, 50);
		// Two frames inside give one crossing. Asked outside a push, condition 0 still reports it.
		assertTrue(pad.condition(0, new CCndExtension()));
		assertFalse(pad.condition(1, new CCndExtension()));
		move(-10, -10);
		move(-15, -10);
		assertFalse(pad.condition(0, new CCndExtension()));
		assertTrue(pad.condition(1, new CCndExtension()));
		// Each crossing prints exactly once, even though two frames ran on each side. Carriage
		// returns are stripped to allow for the platform's line separator.
		assertEquals("event 0\nevent 1\n", events.toString().replace("\r", ""));
	}

	/**
	 * Depth-first search that returns the first matching component in pre-order, or null.
	 */
	static Component find(Container c, Predicate<Component> wanted)
	{
		for(Component k : c.getComponents())
		{
			if(wanted.test(k))
				return k;
			Component inside=k instanceof Container ? find((Container) k, wanted) : null;
			if(inside!=null)
				return inside;
		}
		return null;
	}

	/**
	 * Set by the answering thread to whether the frame timer was stopped while the dialog showed.
	 */
	boolean pausedMeanwhile;

	/** Answers the colour dialog that the action opens, once it shows, with the given colour and button. */
	void answerDialog(Color colour, String buttonKey)
	{
		pausedMeanwhile=false;
		// The dialog is answered from another thread, so act() can be called on the test thread.
		// The thread polls every 50 ms until a showing JDialog appears.
		new Thread(() ->
		{
			try
			{
				while(true)
				{
					for(Window w : Window.getWindows())
					{
						if(w instanceof JDialog && w.isShowing())
						{
							pausedMeanwhile=!host.timer.isRunning();
							SwingUtilities.invokeAndWait(() ->
							{
								((JColorChooser) find(w, k -> k instanceof JColorChooser)).setColor(colour);
								// Buttons are matched by their look-and-feel text, so the test
								// works under any locale.
								String text=UIManager.getString(buttonKey);
								((AbstractButton) find(w, k -> k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))).doClick();
							});
							return;
						}
					}
					Thread.sleep(50);
				}
			}
			catch(Exception e)
			{
				throw new RuntimeException(e);
			}
		}).start();
	}

	@Test(timeout=20000)
	public void setsAndAsksForColours()
	{
		pad(0, 0);
		act(13, 0x00FF00);
		// 0x00FF00 is the same in both orders. Expressions give colours back in host order, so
		// 65280 comes out.
		assertEquals("65280", exp(4));
		// The timer is started so that pause and resume by the colour dialog can be observed.
		host.timer.start();
		answerDialog(Color.BLUE, "ColorChooser.okText");
		act(14);
		assertTrue(pausedMeanwhile);
		assertTrue(host.timer.isRunning());
		// Color.BLUE, which is 0x0000FF in RGB, reads back as 16711680 (0xFF0000) in host order.
		assertEquals("16711680", exp(2));
		answerDialog(Color.GREEN, "ColorChooser.cancelText");
		act(15);
		host.timer.stop();
		assertTrue(pausedMeanwhile);
		// Cancel keeps the previous colour: 255, the default red in host order.
		assertEquals("255", exp(3));
	}

	@Test
	public void clearsThePaper()
	{
		pad(0, 0);
		act(18, 10, 10);
		act(39);
		act(17);
		// Clearing gives white on opaque paper and alpha 0 on transparent paper.
		assertEquals(WHITE, at(10, 10));

		pad(0, 1);
		act(18, 10, 10);
		act(39);
		act(17);
		assertEquals(0, at(10, 10));
	}

	@Test
	public void drawsByActionsAtTheToolPosition()
	{
		pad(0, 0);
		act(18, 10, 10);
		act(39);
		assertEquals(RED, at(12, 10));
		act(40, 90, 10);
		// act(40) draws from the tool position to (90,10). The position stays (10,10), since the
		// next rectangle's left edge is at x=10.
		assertEquals(RED, at(50, 10));
		act(41, 40, 40);
		assertEquals(RED, at(10, 25));
		act(12, 0xFF0000);
		act(18, 50, 20);
		act(42, 90, 60);
		assertEquals(BLUE, at(50, 40));
		act(18, 20, 20);
		act(43);
		assertEquals(BLUE, at(30, 30));
		assertEquals(WHITE, at(60, 60));
		// Filling from a position off the paper changes nothing.
		act(18, -5, 200);
		act(43);
		assertEquals(WHITE, at(60, 60));
	}

	@Test
	public void setsStylesAndThicknesses()
	{
		pad(0, 0);
		act(24);
		act(28);
		act(33);
		act(37);
		act(23);
		assertEquals("outlined", exp(7));
		assertEquals("filled", exp(9));
		assertEquals("outlined-filled", exp(11));
		assertEquals("outlined-filled", exp(13));
		act(44, 3);
		for(int i=6; i<=14; i+=2)
			assertEquals("3", exp(i));
		// A thickness of 0 reads back as 1. Negative or zero values given to the single-shape
		// actions 22, 26, 30, 34 and 38 also read back as 1.
		act(44, 0);
		for(int i=6; i<=14; i+=2)
			assertEquals("1", exp(i));
		act(22, -2);
		act(26, 0);
		act(30, -1);
		act(34, 0);
		act(38, -5);
		for(int i=6; i<=14; i+=2)
			assertEquals("1", exp(i));
	}

	@Test
	public void savesAndRestoresTheTool()
	{
		pad(0, 0);
		act(4);
		// With nothing stored yet, act(46) leaves the tool as it is.
		act(46);
		assertEquals("rectangle", exp(1));
		act(45);
		act(3);
		act(46);
		assertEquals("rectangle", exp(1));
	}

	@Test
	public void givesItsExpressions()
	{
		pad(0, 0);
		String[] values={ "interactive", "brush", "255", "255", "16777215", "continuous", "1", "outlined", "1", "outlined", "1", "outlined", "1", "outlined", "1" };
		for(int i=0; i<values.length; i++)
			assertEquals(values[i], exp(i));
		act(21);
		act(12, 0x0080FF);
		// 0x0080FF reaches the pad as RGB 0xFF8000 and reads back unchanged, 33023.
		assertEquals("one-touch", exp(5));
		assertEquals("33023", exp(3));
	}

	@Test
	public void savesAndLoadsWithTheGame() throws Exception
	{
		File file=File.createTempFile("kcdraw", ".sav");
		file.deleteOnExit();
		pad(0, 0);
		act(18, 10, 10);
		act(39);
		act(3);
		assertEquals("ok", host.command("save "+file));
		pad(0, 0);
		assertEquals("ok", host.command("load "+file));
		assertEquals(RED, at(10, 10));
		assertEquals("line", exp(1));
		// The file held no stored tool, so act(46) after loading keeps the rectangle.
		act(4);
		act(46);
		assertEquals("rectangle", exp(1));

		act(45);
		act(5);
		assertEquals("ok", host.command("save "+file));
		pad(0, 0);
		assertEquals("ok", host.command("load "+file));
		// A tool stored by act(45) survives saving and loading.
		act(46);
		assertEquals("rectangle", exp(1));
	}

	@Test
	public void refusesAnotherVersionAndLeavesThePicture() throws Exception
	{
		File file=File.createTempFile("kcdraw", ".sav");
		file.deleteOnExit();
		pad(0, 0);
		assertEquals("ok", host.command("save "+file));
		// The saved file is replaced by just the int 2 in DataInputStream's big-endian order. The
		// load refuses it, and the red dot drawn afterwards stays.
		java.nio.file.Files.write(file.toPath(), new byte[] { 0, 0, 0, 2 });
		act(18, 10, 10);
		act(39);
		assertEquals("failed", host.command("load "+file));
		assertEquals(RED, at(10, 10));
	}

	@Test
	public void keepsTheBackgroundUnderThePad()
	{
		pad(0, 1);
		act(4);
		press(10, 10);
		move(40, 40);
		// The preview inverts the surface, giving 0xFF7F7F7F.
		assertEquals(GREY^0xFFFFFF, onScreen(40, 25));
		move(30, 30);
		// The next frame puts the old edge's grey back before drawing the new edge at x=30.
		assertEquals(GREY, onScreen(40, 25));
		assertEquals(GREY^0xFFFFFF, onScreen(30, 25));
	}

	@Test
	public void stopsReceivingClicksOnceDestroyed()
	{
		pad(0, 0);
		act(21);
		pad.destroyRunObject(false);
		press(10, 10);
		// After destroyRunObject, a press does not paint, even in the one-touch mode.
		assertEquals(WHITE, at(10, 10));
	}

	@Test
	public void normalisesNegativeDrags()
	{
		pad(0, 0);
		act(4);
		drag(40, 30, 10, 10);
		// Dragging backwards gives the same rectangle, with edges at x=10 and x=40. act(42)
		// likewise repeats the ellipse of the earlier test from reversed corners.
		assertEquals(RED, at(10, 20));
		assertEquals(RED, at(40, 20));
		act(18, 90, 70);
		act(42, 50, 40);
		assertEquals(RED, at(50, 55));
		assertEquals(WHITE, at(70, 55));
	}

	@Test
	public void fillOnTheSameColourChangesNothing()
	{
		pad(0, 0);
		act(12, 0xFFFFFF);
		act(8);
		press(10, 10);
		// Filling white on white returns and leaves the paper white.
		assertEquals(WHITE, at(10, 10));
	}

	@Test
	public void ignoresUnknownIds()
	{
		pad(0, 0);
		act(99);
		act(-1);
		assertEquals("brush", exp(1));
		assertFalse(pad.condition(2, new CCndExtension()));
		// Unknown actions change nothing, an unknown condition is false, and an unknown expression
		// gives "0".
		assertEquals("0", exp(15));
	}
}
