/*
 * Runs MimeVel headless with an in-memory record store and drives it as a user would. It sends key
 * presses and menu commands through the emulator's display access, then paints the current screen
 * into a recording Graphics. After each action the helpers wait on the display's serial queue, so
 * assertions read a screen that has already handled the input. Colours tell what was painted:
 * green for the calculator's result, operator and entry, yellow for the selection, and grey and
 * red for other labels. Each test begins on the about screen shown at launch.
 */
package mimevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import common.InfoScreen;
import common.LicenseKey;

/**
 * Starts MimeVel in MicroEmulator's Headless host, as the emulator does, and acts as the user
 * through key presses and menu commands, reading what the current screen paints.
 */
public class MimeVelTest {
	/**
	 * Each colour is packed as 0xRRGGBB, the same form Drawn.setColor builds.
	 */
	private static final int GREY = 0x969696, RED = 0xff0000, GREEN = 0x00ff00, YELLOW = 0xffff00;

	private MIDlet midlet;
	private Display display;
	private DisplayAccess access;

	/** What one paint drew: each string with the colour and font it was drawn in. */
	static class Drawn extends Graphics {
		List<String> texts = new ArrayList<>();
		List<Integer> colors = new ArrayList<>();
		List<Font> fonts = new ArrayList<>();
		int color;
		Font font;

		public void setColor(int r, int g, int b) {
			// Packs the three channels, so setColor(255, 0, 0) records 0xff0000, which equals RED.
			color = (r << 16) | (g << 8) | b;
		}

		public void setFont(Font font) {
			this.font = font;
		}

		/**
		 * Records only the text and the colour and font current at that moment; position and
		 * anchor are dropped.
		 */
		public void drawString(String text, int x, int y, int anchor) {
			texts.add(text);
			colors.add(color);
			fonts.add(font);
		}

		/**
		 * Returns, in drawing order, the texts whose colour equals rgb exactly.
		 */
		List<String> in(int rgb) {
			List<String> found = new ArrayList<>();
			for (int i = 0; i < texts.size(); i++) {
				if (colors.get(i) == rgb) {
					found.add(texts.get(i));
				}
			}
			return found;
		}
	}

	@Before
	public void start() throws Exception {
		// --rms memory keeps record stores in memory, and system class loading makes classes such
		// as CalculatorCanvas the same ones the test casts to.
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "mimevel.MimeVel" });
		midlet = MIDletBridge.getCurrentMIDlet();
		display = Display.getDisplay(midlet);
		access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		// Waits until the start-up screen has been set, before any test looks at it.
		settle();
	}

	private void settle() throws InterruptedException {
		// Runs two rounds because calls made while the first round drains can queue further work,
		// which the second round waits for. Each round fails the test after five seconds.
		for (int i = 0; i < 2; i++) {
			CountDownLatch done = new CountDownLatch(1);
			display.callSerially(done::countDown);
			assertTrue(done.await(5, TimeUnit.SECONDS));
		}
	}

	private Displayable current() {
		return display.getCurrent();
	}

	private void press(int keyCode) throws InterruptedException {
		access.keyPressed(keyCode);
		settle();
	}

	private void type(String keys) throws InterruptedException {
		for (char c : keys.toCharArray()) {
			// A char works as a key code because MIDP's KEY_NUM0 to KEY_NUM9, KEY_STAR and
			// KEY_POUND equal the characters '0' to '9', '*' and '#'.
			press(c);
		}
	}

	private void game(int action) throws InterruptedException {
		// Asks the current canvas which key code maps to the game action, so the test does not
		// depend on the device's key layout.
		press(((Canvas) current()).getKeyCode(action));
	}

	private List<String> menu() {
		List<String> labels = new ArrayList<>();
		for (Object ui : access.getCurrentUI().getCommandsUI()) {
			labels.add(((CommandUI) ui).getCommand().getLabel());
		}
		return labels;
	}

	private void command(String label) throws InterruptedException {
		for (Object ui : access.getCurrentUI().getCommandsUI()) {
			Command command = ((CommandUI) ui).getCommand();
			if (command.getLabel().equals(label)) {
				access.commandAction(command, current());
				// After Exit the MIDlet is no longer current, so its display is not waited on.
				if (MIDletBridge.getCurrentMIDlet() == midlet) {
					settle();
				}
				return;
			}
		}
		// Fails with the labels that were on offer.
		throw new AssertionError(label + " is not on the menu " + menu());
	}

	private Drawn paint() {
		Drawn drawn = new Drawn();
		access.paint(drawn);
		return drawn;
	}

	/** The result, the operator and the entry, as the calculator shows them. */
	private List<String> shown() {
		return paint().in(GREEN);
	}

	private String selected() {
		List<String> yellow = paint().in(YELLOW);
		// Takes the selected key to be the last yellow string drawn.
		return yellow.get(yellow.size() - 1);
	}

	private CalculatorCanvas calculator() throws InterruptedException {
		// OK on the launch screen leads to the calculator.
		command("OK");
		return (CalculatorCanvas) current();
	}

	/** Moves the selection from its start on "+" to the key in that row and column. */
	private void select(int row, int column) throws InterruptedException {
		for (int i = 0; i < row; i++) {
			game(Canvas.DOWN);
		}
		for (int i = 0; i < column; i++) {
			game(Canvas.RIGHT);
		}
	}

	@Test
	public void startShowsTheTrialAboutScreenThatScrollsAndGoesBackToTheCalculator() throws Exception {
		assertTrue(current() instanceof InfoScreen);
		Drawn about = paint();
		assertTrue(about.texts.contains("Trial Version"));
		assertEquals(RED, about.colors.get(about.texts.indexOf("MimeVel")).intValue());
		for (String line : about.texts) {
			// Every wrapped line fits the screen width in the font used for the first line.
			assertTrue(line, about.fonts.get(0).stringWidth(line) <= current().getWidth());
		}
		game(Canvas.DOWN);
		// One step down puts the second line on top, and two steps up stop at the first line.
		assertEquals("Trial Version", paint().texts.get(0));
		game(Canvas.UP);
		game(Canvas.UP);
		assertEquals("MimeVel", paint().texts.get(0));
		game(Canvas.FIRE);
		assertTrue(current() instanceof CalculatorCanvas);
	}

	@Test
	public void typingDigitsOneDecimalPointAndDeleting() throws Exception {
		calculator();
		// '*' is the decimal point and the second one is ignored, then '#' deletes the 5, leaving
		// "0123456789.".
		type("0123456789**5#");
		assertEquals("0123456789.", shown().get(2));
	}

	@Test
	public void selectionWrapsAndStaysOffTheLastRowInTheTrial() throws Exception {
		calculator();
		game(Canvas.LEFT);
		assertEquals("/", selected());
		game(Canvas.RIGHT);
		assertEquals("+", selected());
		game(Canvas.UP);
		assertEquals("-x", selected());
		game(Canvas.DOWN);
		game(Canvas.DOWN);
		assertEquals("-x", selected());
		// In the trial the bottom row's four labels are drawn grey, and the selection skips that
		// row.
		assertEquals(List.of("n!", "sin", "cos", "tan"), paint().in(GREY).subList(2, 6));
	}

	@Test
	public void binaryOperationsChainLeftToRight() throws Exception {
		calculator();
		type("2");
		// The selection starts on +, so this makes + the pending operator with 2 as the result.
		game(Canvas.FIRE);
		type("3");
		select(0, 2);
		// Picking * with 3 entered applies the pending +, so 2 + 3 gives 5.0 and * waits.
		game(Canvas.FIRE);
		assertEquals(List.of("5.0", "*", ""), shown());
		type("4");
		game(Canvas.RIGHT);
		game(Canvas.FIRE);
		type("8");
		game(Canvas.LEFT);
		game(Canvas.LEFT);
		// 5.0 * 4 gave 20 with / pending, then / with 8 entered gives 2.5 and - waits.
		game(Canvas.FIRE);
		assertEquals(List.of("2.5", "-", ""), shown());
		game(Canvas.RIGHT);
		// With an empty entry, an operator only replaces the pending one.
		game(Canvas.FIRE);
		assertEquals(List.of("2.5", "*", ""), shown());
	}

	@Test
	public void equalsPutsTheResultInTheEntryAndClearsTheChain() throws Exception {
		calculator();
		type("9");
		command("=");
		// With nothing pending, = just leaves the entry in place.
		assertEquals(List.of("", "", "9"), shown());
		select(0, 1);
		game(Canvas.FIRE);
		// = with an empty entry keeps 9.0 and - pending.
		command("=");
		assertEquals(List.of("9.0", "-", ""), shown());
		type("4");
		command("=");
		// 9.0 - 4 lands in the entry as 5.0, while the result and operator clear.
		assertEquals(List.of("", "", "5.0"), shown());
	}

	@Test
	public void unaryOperationsWorkOnTheEntryAndSkipAnEmptyOne() throws Exception {
		calculator();
		select(1, 3);
		game(Canvas.FIRE);
		// On an empty entry the operation does nothing.
		assertEquals("", shown().get(2));
		type("*");
		game(Canvas.FIRE);
		assertEquals(".", shown().get(2));
		type("#4");
		// From 4, the key two to the left gives 0.25, the next squares it to 0.0625, the next
		// brings back 0.25, and wrapping to the first column negates it.
		game(Canvas.LEFT);
		game(Canvas.LEFT);
		game(Canvas.FIRE);
		assertEquals("0.25", shown().get(2));
		game(Canvas.RIGHT);
		game(Canvas.FIRE);
		assertEquals("0.0625", shown().get(2));
		game(Canvas.RIGHT);
		game(Canvas.FIRE);
		assertEquals("0.25", shown().get(2));
		game(Canvas.RIGHT);
		game(Canvas.FIRE);
		assertEquals("-0.25", shown().get(2));
	}

	@Test
	public void fullVersionFunctionsInDegreesAndRadians() throws Exception {
		// Sets the canvas's licensed flag directly to reach the full-version row without a key.
		calculator().licensed = true;
		select(2, 0);
		assertEquals("n!", selected());
		type("13");
		game(Canvas.FIRE);
		// 13! is 6227020800, and applying the key again to that value gives Infinity.
		assertEquals("6.2270208E9", shown().get(2));
		game(Canvas.FIRE);
		assertEquals("Infinity", shown().get(2));
		command("Clear");
		type("90");
		game(Canvas.RIGHT);
		game(Canvas.FIRE);
		assertEquals("1.0", shown().get(2));
		command("Clear");
		type("60");
		game(Canvas.RIGHT);
		game(Canvas.FIRE);
		// Compared with a tolerance, since the degree conversion need not give exactly 0.5.
		assertEquals(0.5, Double.parseDouble(shown().get(2)), 1e-12);
		command("Clear");
		type("45");
		game(Canvas.RIGHT);
		game(Canvas.FIRE);
		assertEquals(1.0, Double.parseDouble(shown().get(2)), 1e-12);
		command("Radian");
		command("Clear");
		type("2");
		// Two steps left from tan land on sin.
		game(Canvas.LEFT);
		game(Canvas.LEFT);
		game(Canvas.FIRE);
		assertEquals(String.valueOf(Math.sin(2)), shown().get(2));
	}

	@Test
	public void radianAndDegreeSwitchTheModeAndTheMenu() throws Exception {
		calculator();
		command("Radian");
		assertEquals(List.of("Radian"), paint().in(RED));
		assertTrue(menu().contains("Degree"));
		assertFalse(menu().contains("Radian"));
		command("Degree");
		assertEquals(List.of("Degree"), paint().in(RED));
		assertTrue(menu().contains("Radian"));
	}

	@Test
	public void clearEmptiesResultOperatorAndEntry() throws Exception {
		calculator();
		type("2");
		game(Canvas.FIRE);
		type("3");
		command("Clear");
		assertEquals(List.of("", "", ""), shown());
	}

	@Test
	public void aboutAndHelpShowTheirTextsAndOkGoesBack() throws Exception {
		calculator();
		command("Help");
		assertTrue(String.join(" ", paint().texts).startsWith("To Enter number, press the number keypad."));
		command("OK");
		assertTrue(current() instanceof CalculatorCanvas);
		command("About");
		assertTrue(paint().texts.contains("Trial Version"));
		command("OK");
		assertTrue(current() instanceof CalculatorCanvas);
	}

	@Test
	public void exitClosesTheLicenceStoreAndEndsTheMidlet() throws Exception {
		calculator();
		command("Exit");
		// Deleting the store succeeds only because Exit closed it, since RMS refuses to delete an
		// open record store.
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
		RecordStore.deleteRecordStore("MimeVel_key");
	}

	@Test
	public void longEntriesAreCutForDisplay() throws Exception {
		calculator();
		type("1234567890123456789");
		// Only the first 18 of the 19 digits are shown.
		assertEquals("123456789012345678", shown().get(2));
		command("Clear");
		type("123456789*123");
		select(1, 2);
		game(Canvas.FIRE);
		// 123456789.123 squared is shown shortened, keeping its exponent.
		assertEquals("1.52415787E16", shown().get(2));
	}

	@Test
	public void activateShowsTheCodeAndRefusesWrongAndEmptyKeys() throws Exception {
		calculator();
		command("Activate");
		Form form = (Form) current();
		String code = ((StringItem) form.get(0)).getText();
		assertTrue(code.matches("[0-9]{8}"));
		command("OK");
		assertEquals("No activation key entered.", ((StringItem) form.get(2)).getText());
		((TextField) form.get(1)).setString("1234567");
		// Seven digits can never match, because keyFor always yields eight.
		command("OK");
		assertEquals("Wrong activation key.", ((StringItem) form.get(2)).getText());
		command("Back");
		assertTrue(current() instanceof CalculatorCanvas);
		command("Exit");
		// The in-memory store outlives the MIDlet, so a new LicenseKey reads the same code and
		// finds no key.
		LicenseKey reopened = new LicenseKey("MimeVel_key");
		assertEquals(code, reopened.getActivationCode());
		assertFalse(reopened.isActivated());
		reopened.close();
	}
}
