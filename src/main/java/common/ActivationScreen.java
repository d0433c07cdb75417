/*
 * Builds a form that shows the licence's activation code above a numeric key field and a message
 * line, and listens to its own OK and Back commands. OK checks the entry through
 * LicenseKey.activate and reports the outcome in the message. Back shows the screen passed in as
 * next.
 */
package common;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Shows the activation code and takes the key: OK stores a valid key, a wrong or empty one is
 * refused with a message, and Back returns to the next screen.
 */
public class ActivationScreen extends Form implements CommandListener {
	private Display display;
	private Displayable next;
	private LicenseKey licenseKey;
	/**
	 * Holds up to eight digits, the length of every key LicenseKey accepts.
	 */
	private TextField keyField = new TextField("Activation key", "", 8,
			TextField.NUMERIC);
	private StringItem message = new StringItem(null, "");
	private Command okCommand = new Command("OK", Command.OK, 1);
	private Command backCommand = new Command("Back", Command.BACK, 1);

	public ActivationScreen(Display display, Displayable next,
			LicenseKey licenseKey) {
		super("Activate");
		this.display = display;
		this.next = next;
		this.licenseKey = licenseKey;
		append(new StringItem("Activation code: ", licenseKey
				.getActivationCode()));
		append(keyField);
		append(message);
		addCommand(okCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public void show() {
		display.setCurrent(this);
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == okCommand) {
			// An empty field is reported here and never passed to activate.
			if (keyField.size() == 0) {
				message.setText("No activation key entered.");
			} else if (licenseKey.activate(keyField.getString())) {
				message.setText("Activated. Restart MimeVel for the full version.");
			} else {
				message.setText("Wrong activation key.");
			}
		} else if (command == backCommand) {
			// The form stays built, so showing it again keeps the last entry and message.
			display.setCurrent(next);
		}
	}
}
