/*
 * Runs a keypad calculator on a canvas. Digit keys build a text entry, and the joystick moves a
 * cursor over a three-by-four grid of operation keys. FIRE or Select applies the key under the
 * cursor. Binary keys fold the entry into an accumulator and become the pending operation, so
 * chains like 2 + 3 * work left to right. The = command completes the pending operation into the
 * entry. Unary keys replace the entry in place, with trig input scaled by the angle mode. Each
 * state change ends in repaint, and paint draws the same fields. An unactivated license key keeps
 * the cursor off the bottom row and greys it out.
 */
package mimevel;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import common.ActivationScreen;
import common.BaseCanvas;
import common.InfoScreen;
import common.LicenseKey;

public class CalculatorCanvas extends BaseCanvas {
	private MIDlet midlet;

	private Command equalsCommand;
	private Command selectCommand;
	private Command clearCommand = new Command("Clear", Command.SCREEN, 2);
	private Command radianCommand = new Command("Radian", Command.SCREEN, 3);
	private Command degreeCommand = new Command("Degree", Command.SCREEN, 3);
	private Command aboutCommand = new Command("About", Command.SCREEN, 4);
	private Command helpCommand = new Command("Help", Command.SCREEN, 4);
	private Command activateCommand = new Command("Activate", Command.SCREEN, 5);
	private Command exitCommand = new Command("Exit", Command.SCREEN, 6);
	private InfoScreen infoScreen;
	private ActivationScreen activationScreen;
	private LicenseKey licenseKey;
	private String aboutText;
	private String helpText;
	private int[] initialIndexes;
	private int[] initialSelection;
	private int[][] colors;
	private int row;
	private int column;
	/**
	 * Index into modeNames and angleFactors: 0 means degrees and 1 means radians; it starts at 0.
	 */
	private int mode;
	private String operatorLabel = "";
	private String resultText = "";
	private String entry = "";
	/**
	 * Left operand of the running chain, combined with the entry whenever another binary key is
	 * applied.
	 */
	private double accumulator;
	private String[] modeNames = new String[] { "Degree", "Radian" };
	/**
	 * Multiplier applied to trig input for each mode: degrees are converted to radians, radians
	 * pass unchanged.
	 */
	private double[] angleFactors = new double[] { (Math.PI / 180), 1 };
	private BinaryOperation pendingOperation;
	/**
	 * Three rows of four keys; moveCursor's modulo arithmetic assumes exactly this shape, and the
	 * last row holds the licensed-only functions.
	 */
	private CalcKey[][] keys = { { new Add("+"), new Subtract("-"),
			new Multiply("*"), new Divide("/") },
			{ new Negate("-x"), new Reciprocal("1/x"), new Square("sq"),
					new SquareRoot("sqrt") },
			{ new Factorial("n!"), new Sine("sin"), new Cosine("cos"),
					new Tangent("tan") } };
	/**
	 * Set from the license key in the constructor; it limits cursor rows and turns on the grey-out
	 * in paint.
	 */
	boolean licensed = false;

	public CalculatorCanvas(Display display, MIDlet midlet,
			Command equalsCommand, Command selectCommand, int[][] colors,
			int[] initialIndexes, int[] initialSelection, String aboutText,
			String helpText, LicenseKey licenseKey) {
		super(display, null);
		this.midlet = midlet;
		this.equalsCommand = equalsCommand;
		this.selectCommand = selectCommand;
		this.colors = colors;
		this.initialIndexes = initialIndexes;
		this.initialSelection = initialSelection;
		this.aboutText = aboutText;
		this.helpText = helpText;
		this.infoScreen = new InfoScreen(display, this);
		this.licenseKey = licenseKey;

		// The Select command is optional; without it only the FIRE action applies the key under
		// the cursor.
		if (this.selectCommand != null) {
			addCommand(selectCommand);
		}
		addCommand(equalsCommand);
		addCommand(clearCommand);
		addCommand(radianCommand);
		addCommand(aboutCommand);
		addCommand(helpCommand);
		addCommand(exitCommand);
		setCommandListener(this);

		// The activate command and activationScreen are created only for an unactivated key, so
		// activationScreen stays null otherwise.
		licensed = licenseKey.isActivated();
		if (!licensed) {
			activationScreen = new ActivationScreen(display, this, licenseKey);
			addCommand(activateCommand);
		}
		// Key positions are computed once from the canvas size here, placing the grid below the
		// entry line at three sevenths of the height.
		layoutKeys(keys, 3 * getHeight() / 7);
	}

	public void keyPressed(int keyCode) {
		// Number keys feed the entry, with * typing the decimal point; other keys go through game
		// actions, and unmapped ones delete the last character.
		switch (keyCode) {
		case KEY_NUM0:
			appendChar('0');
			break;
		case KEY_NUM1:
			appendChar('1');
			break;
		case KEY_NUM2:
			appendChar('2');
			break;
		case KEY_NUM3:
			appendChar('3');
			break;
		case KEY_NUM4:
			appendChar('4');
			break;
		case KEY_NUM5:
			appendChar('5');
			break;
		case KEY_NUM6:
			appendChar('6');
			break;
		case KEY_NUM7:
			appendChar('7');
			break;
		case KEY_NUM8:
			appendChar('8');
			break;
		case KEY_NUM9:
			appendChar('9');
			break;
		case KEY_STAR:
			appendChar('.');
			break;
		default:
			switch (getGameAction(keyCode)) {
			case UP:
				moveCursor(-1, 0);
				break;
			case DOWN:
				moveCursor(1, 0);
				break;
			case LEFT:
				moveCursor(0, -1);
				break;
			case RIGHT:
				moveCursor(0, 1);
				break;
			case FIRE:
				applyOperation();
				break;
			default:
				backspace();
				System.out.print(keyCode);
				break;

			}
		}
	}

	public void commandAction(Command command, Displayable displayable) {
		// Base class handling runs first for every command; then the command is matched by
		// identity against this canvas's fields.
		super.commandAction(command, displayable);

		if (command == equalsCommand) {
			evaluate();
		} else if (command == selectCommand) {
			applyOperation();
		} else if (command == clearCommand) {
			clearAll();
		} else if (command == degreeCommand) {
			// Only one of Degree and Radian sits on the menu at a time; choosing one swaps it for
			// the other.
			switchMode(degreeCommand, radianCommand, 0);
		} else if (command == radianCommand) {
			switchMode(radianCommand, degreeCommand, 1);
		} else if (command == aboutCommand) {
			showAbout();
		} else if (command == helpCommand) {
			showHelp();
		} else if (command == activateCommand) {
			activationScreen.show();
		} else if (command == exitCommand) {
			exit();
		}
	}

	public void paint(Graphics g) {
		int height = getHeight();
		int width = getWidth();
		g.setColor(0, 0, 0);

		g.fillRect(0, 0, getWidth(), getHeight());

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		// Both mode names are drawn grey first, then the active one is redrawn over it in red and
		// underlined.
		int[] modePositions = new int[] { width / 3, 2 * width / 3 };
		g.setColor(150, 150, 150);
		g.drawString(modeNames[0], modePositions[0], 2, Graphics.TOP
				| Graphics.HCENTER);
		g.drawString(modeNames[1], modePositions[1], 2, Graphics.TOP
				| Graphics.HCENTER);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED,
				Font.SIZE_SMALL));
		g.setColor(255, 0, 0);
		g.drawString(modeNames[mode], modePositions[mode], 2, Graphics.TOP
				| Graphics.HCENTER);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));

		g.setColor(0, 255, 0);
		// Accumulator, pending operator and entry fill the first three sevenths of the height,
		// above the key grid.
		g.drawString(resultText, 10, height / 7, Graphics.TOP
				| Graphics.LEFT);
		g.drawString(operatorLabel, 10, 2 * height / 7, Graphics.TOP
				| Graphics.LEFT);
		g.drawString(truncateText(entry), 10, 3 * height / 7, Graphics.TOP
				| Graphics.LEFT);

		g.setColor(0, 255, 255);
		for (int i = 0; i < keys.length; i++) {
			for (int j = 0; j < keys[i].length; j++) {
				g.drawString(keys[i][j].getLabel(), keys[i][j].getX(),
						keys[i][j].getY(), Graphics.TOP | Graphics.HCENTER);
			}
		}

		if (!licensed) {
			// the trial version greys out the last row of functions
			g.setColor(150, 150, 150);
			// Redraws the bottom row over the cyan pass drawn above.
			int r = keys.length - 1;
			for (int j = 0; j < keys[r].length; j++) {
				g.drawString(keys[r][j].getLabel(), keys[r][j].getX(),
						keys[r][j].getY(), Graphics.TOP | Graphics.HCENTER);
			}
		}

		// The cursor key is drawn last so its yellow highlight covers both earlier passes.
		g.setColor(255, 255, 0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED,
				Font.SIZE_SMALL));
		g.drawString(keys[row][column].getLabel(), keys[row][column].getX(),
				keys[row][column].getY(), Graphics.TOP | Graphics.HCENTER);
	}

	public void showAbout() {
		infoScreen.show(aboutText, colors, initialIndexes, initialSelection);
	}

	public void showHelp() {
		infoScreen.show(helpText, null, null, null);
	}

	private void applyOperation() {
		CalcKey k = keys[row][column];
		// Unary keys work on the entry in place and do nothing when it is not a number; the
		// result replaces the entry for further keys.
		if (k instanceof UnaryOperation && entryIsNumber()) {
			double value = Double.parseDouble(entry);
			// Trig keys scale the entry by the mode factor first; in degree mode 90 becomes π/2,
			// so sin gives 1.0.
			if ((k instanceof Sine) || (k instanceof Cosine)
					|| (k instanceof Tangent)) {
				value = angleFactors[mode] * value;
			}
			entry = String.valueOf(((UnaryOperation) k).apply(value));
		} else if (k instanceof BinaryOperation) {
			if (!entryIsNumber()) {
				// The entry is not a number: the key only takes the place of the pending operation.
			} else if (pendingOperation == null) {
				accumulator = Double.parseDouble(entry);
			} else {
				// Chain step: after 2 then +, typing 3 and pressing * leaves accumulator 5 with *
				// pending.
				accumulator = pendingOperation.apply(accumulator, Double
						.parseDouble(entry));
			}
			// The entry is cleared so the next number starts fresh, while resultText shows the
			// running value.
			entry = "";
			resultText = String.valueOf(accumulator);
			BinaryOperation op = (BinaryOperation) k;
			operatorLabel = op.getLabel();
			pendingOperation = op;
		}
		repaint();
	}

	/**
	 * A point is appended and a minus prepended, each at most once per entry; digits are always
	 * appended.
	 */
	private void appendChar(char c) {
		if ((c == '.') || (c == '-')) {
			if ((c == '.') && (entry.indexOf(c) < 0)) {
				entry = entry + c;
			} else if ((c == '-') && (entry.indexOf(c) < 0)) {
				entry = c + entry;
			}
		} else {
			entry = entry + c;
		}
		repaint();
	}

	private void backspace() {
		if (entry.length() > 0) {
			entry = entry.substring(0, entry.length() - 1);
		}
		repaint();
	}

	/**
	 * Completes the pending operation into the entry and resets the chain so the result can start
	 * a new calculation. Without a pending operation or a typed number there is nothing to
	 * complete.
	 */
	private void evaluate() {
		if ((pendingOperation == null) || !entryIsNumber()) {
			return;
		}
		entry = String.valueOf(pendingOperation.apply(accumulator,
				Double.parseDouble(entry)));
		accumulator = 0.0;
		resultText = "";
		operatorLabel = "";
		pendingOperation = null;

		repaint();
	}

	/**
	 * False for an entry that does not parse: empty, a lone point or '-', or keys typed onto a
	 * result such as "Infinity".
	 */
	private boolean entryIsNumber() {
		try {
			Double.parseDouble(entry);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Resets both the chain and the entry, whereas evaluate keeps its result in the entry.
	 */
	private void clearAll() {
		accumulator = 0.0;
		resultText = "";
		operatorLabel = "";
		entry = "";
		pendingOperation = null;

		repaint();
	}

	private void moveCursor(int rowStep, int columnStep) {
		// the trial version keeps the cursor off the last row of functions
		if (licensed) {
			// Rows wrap both ways: moving up from row 0 gives (3 + 0 - 1) % 3 = 2.
			row = (3 + row + rowStep) % 3;
		} else {
			// Only rows 0 and 1 are reachable: down from row 1 gives (2 + 1 + 1) % 2 = 0.
			row = (2 + row + rowStep) % 2;
		}
		// Columns wrap over four keys: moving right from column 3 gives (4 + 3 + 1) % 4 = 0.
		column = (4 + column + columnStep) % 4;
		repaint();
	}

	private void layoutKeys(CalcKey[][] keys, int startY) {
		// Rows share the height below startY in equal steps with one spare step; at height 210,
		// startY is 90, deltaY is 30, and rows land at 120, 150 and 180.
		int deltaY = (getHeight() - startY) / (keys.length + 1);
		for (int i = 0; i < keys.length; i++) {
			// Each row spreads across the width: 176 pixels over four keys gives deltaX 35, so the
			// keys are centred at 35, 70, 105 and 140.
			int deltaX = getWidth() / (keys[i].length + 1);
			for (int j = 0; j < keys[i].length; j++) {
				keys[i][j].setPosition(deltaX * (1 + j), startY + deltaY
						* (1 + i));
			}
		}
	}

	/**
	 * Swaps which mode command is on the menu and sets the mode index used by paint and trig
	 * scaling.
	 */
	private void switchMode(Command out, Command in, int newMode) {
		removeCommand(out);
		addCommand(in);
		mode = newMode;
		repaint();
	}

	/**
	 * Limits the entry line to 18 characters; with an exponent it keeps the first 10 characters
	 * plus the exponent, so 1.2345678901234567E100 becomes 1.23456789E100.
	 */
	private String truncateText(String s) {
		final int max = 18;
		if (s != null && s.length() > max) {
			int eIndex = s.indexOf('E');
			if (eIndex > 0) {
				return s.substring(0, 10) + s.substring(eIndex, s.length());
			}

			return s.substring(0, max);
		}

		return s;
	}

	/**
	 * The license key is closed before the MIDlet reports itself destroyed; a null key is skipped.
	 */
	private void exit() {
		if (licenseKey != null) {
			licenseKey.close();
		}
		midlet.notifyDestroyed();
	}
}
