/*
 * Turns a block of text into wrapped display lines once per show call and paints them from a
 * scroll position. show splits the text at each '\n'. wrap breaks each piece to the canvas width,
 * and addLine stores every piece with its source line number in two parallel vectors. paint reads
 * those vectors to choose each line's colour and font. keyPressed moves the scroll position and
 * repaints, and the OK command and FIRE both switch back to previous.
 */
package common;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Shows a text such as About or Help: lines split at '\n' and wrapped to the screen's width, UP and
 * DOWN scroll, and OK or the fire key go back to the screen it was given. The lines whose numbers
 * (counted from 0 in the text, before wrapping) stand in initialIndexes are drawn in the first
 * colour of colors, an RGB triple, and line initialSelection[0] is drawn underlined as the selected
 * one; null arrays give plain text.
 */
public class InfoScreen extends BaseCanvas {
	private static final int MARGIN = 4;
	private Command okCommand = new Command("OK", Command.OK, 1);
	private Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	private Font underlinedFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
	/**
	 * The wrapped lines, and for each the number of the text line it comes from.
	 */
	private Vector lines = new Vector();
	private Vector lineNumbers = new Vector();
	/**
	 * Index of the wrapped line drawn at the top of the screen.
	 */
	private int top;
	private int[][] colors;
	private int[] initialIndexes;
	private int[] initialSelection;

	public InfoScreen(Display display, Displayable previous) {
		super(display, previous);
		addCommand(okCommand);
		setCommandListener(this);
	}

	public void show(String text, int[][] colors, int[] initialIndexes,
			int[] initialSelection) {
		this.colors = colors;
		this.initialIndexes = initialIndexes;
		this.initialSelection = initialSelection;
		lines.removeAllElements();
		lineNumbers.removeAllElements();
		// Each pass takes the text up to the next '\n'. Because the loop runs while start <=
		// length, a trailing '\n' gives one last empty line: "a\n" yields "a" and "", and empty
		// text yields one empty line.
		int start = 0;
		for (int number = 0; start <= text.length(); number++) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			wrap(text.substring(start, end), number);
			start = end + 1;
		}
		// Every show starts at the top, even when the screen is reused for another text.
		top = 0;
		display.setCurrent(this);
		repaint();
	}

	public void commandAction(Command command, Displayable displayable) {
		super.commandAction(command, displayable);

		if (command == okCommand) {
			display.setCurrent(previous);
		}
	}

	protected void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
		case UP:
			if (top > 0) {
				top--;
			}
			break;
		case DOWN:
			// Stops once the last line is in view. With 20 wrapped lines, a 120-pixel height and a
			// 12-pixel font, 10 lines fit, so top goes no higher than 10; the margin is not
			// counted.
			if (top < lines.size() - getHeight() / plainFont.getHeight()) {
				top++;
			}
			break;
		// FIRE leaves the same way the OK command does.
		case FIRE:
			display.setCurrent(previous);
			break;
		}
		repaint();
	}

	protected void paint(Graphics g) {
		// Clears to black, because each paint redraws every line.
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
		// Draws every line from top onward, including lines below the bottom edge.
		for (int i = top; i < lines.size(); i++) {
			int number = ((Integer) lineNumbers.elementAt(i)).intValue();
			if (contains(initialIndexes, number)) {
				g.setColor(colors[0][0], colors[0][1], colors[0][2]);
			} else {
				g.setColor(255, 255, 255);
			}
			if (initialSelection != null && initialSelection[0] == number) {
				g.setFont(underlinedFont);
			} else {
				g.setFont(plainFont);
			}
			g.drawString((String) lines.elementAt(i), MARGIN, MARGIN
					+ (i - top) * plainFont.getHeight(), Graphics.TOP
					| Graphics.LEFT);
		}
	}

	/**
	 * Breaks a line at the last space that fits the width; a word wider than the screen is cut.
	 */
	private void wrap(String line, int number) {
		// Leaves MARGIN on each side, using the width the canvas has when show runs.
		int width = getWidth() - 2 * MARGIN;
		while (plainFont.stringWidth(line) > width) {
			int cut = line.length();
			// Shrinks the prefix until it fits, but keeps at least one character so each pass
			// shortens the line.
			while (cut > 1 && plainFont.substringWidth(line, 0, cut) > width) {
				cut--;
			}
			// Looks for a space at or before the cut. A space at index 0 is not used, so a long
			// word at the start is cut mid-word.
			int space = line.lastIndexOf(' ', cut);
			if (space > 0) {
				cut = space;
			}
			addLine(line.substring(0, cut), number);
			// Trims the rest, dropping the space the break was made at.
			line = line.substring(cut).trim();
		}
		addLine(line, number);
	}

	private void addLine(String line, int number) {
		lines.addElement(line);
		lineNumbers.addElement(new Integer(number));
	}

	/**
	 * A null array contains nothing, so every line falls back to plain white text.
	 */
	private static boolean contains(int[] values, int value) {
		for (int i = 0; values != null && i < values.length; i++) {
			if (values[i] == value) {
				return true;
			}
		}
		return false;
	}
}
