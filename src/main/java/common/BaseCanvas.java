/*
 * Base for canvas screens that act as their own command listener, holding the display that screens
 * are switched on and the screen a back action returns to.
 */
package common;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * A canvas that listens to its own commands; it keeps the display and the screen to go back to,
 * which is null for the top screen.
 */
public abstract class BaseCanvas extends Canvas implements CommandListener {
	protected Display display;
	protected Displayable previous;

	/**
	 * Only stores both references; nothing is shown until a subclass calls setCurrent.
	 */
	public BaseCanvas(Display display, Displayable previous) {
		this.display = display;
		this.previous = previous;
	}

	/**
	 * Subclasses call this first and then handle their own commands.
	 */
	public void commandAction(Command command, Displayable displayable) {
	}
}
