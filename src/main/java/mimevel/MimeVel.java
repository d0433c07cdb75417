/*
 * Application entry point. The constructor builds the calculator canvas once, and startApp shows
 * its about screen. The license key is created here, and its activation state picks the full or
 * trial about text handed to the canvas, which reads the same key for its own gating.
 */
package mimevel;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import common.LicenseKey;

public class MimeVel extends MIDlet {

	private Command equalsCommand;
	private Command selectCommand;
	private CalculatorCanvas calculator;

	public MimeVel() {
		// Default setup puts = on the screen menu and passes no Select command, so FIRE is the
		// only way to apply a key.
		initCommands();

		LicenseKey licenseKey = new LicenseKey("MimeVel_key");
		calculator = new CalculatorCanvas(Display.getDisplay(this), this,
				equalsCommand, selectCommand, getColors(), getInitialIndexes(),
				getInitialSelection(), licenseKey.isActivated() ? getAboutText()
						: getTrialText(), getHelpText(), licenseKey);
	}

	public void startApp() {
		// The platform may call startApp again after a pause, and each call shows the about screen
		// again.
		calculator.showAbout();
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	/**
	 * Alternative binding: = becomes a BACK command, plus a separate OK-type Select command.
	 */
	private void initAltCommands() {
		equalsCommand = new Command("=", Command.BACK, 1);
		selectCommand = new Command("Select", Command.OK, 1);
	}

	private void initCommands() {
		equalsCommand = new Command("=", Command.SCREEN, 1);
		selectCommand = null;
	}

	private String getHelpText() {
		return "To Enter number, press the number keypad.\n\n"
				+ "To apply the operations or functions, move the joy-stick (up,down,left,right) to scroll and the press the joy-stick to select.\n\n"
				+ "To Evaluate the result of the operation, Select '=' on the menu.\n\n"
				+ "To switch between Degree and Radian for the trigonometry functions, select 'Radian' or 'Degree' on the menu.";
	}

	private String getAboutText() {
		return "MimeVel\n" + "Version 1.0\n" + "by Examplesoft\n"
				+ "For more titles, visit\n" + "www.examplesoft.example\n\n"
				+ "For feedback, feel free to email\n"
				+ "developer@examplesoft.example";
	}

	private String getTrialText() {
		return "MimeVel\n" + "Trial Version\n" + "by Examplesoft\n\n"
				+ "Thank you for trying out our software. "
				+ "The full version includes Factorial (n!) and Trigonometry (sin, cos, tan) functions . "
				+ "To activate this software to a full version:\n"
				+ "(1) Select [Activate] to get the activation code\n"
				+ "(2) Visit www.examplesoft.example to get the activation "
				+ "key using the activation code.\n\n"
				+ "For more titles, visit\n" + "www.examplesoft.example\n\n"
				+ "For feedback, feel free to email\n"
				+ "developer@examplesoft.example";
	}

	/**
	 * These three arrays go to the info screen only with the about text; help is shown without
	 * them.
	 */
	private int[][] getColors() {
		return new int[][] { { 255, 0, 0 } };
	}

	private int[] getInitialIndexes() {
		return new int[] { 1, 1, 0, 4 };
	}

	private int[] getInitialSelection() {
		return new int[] { 4 };
	}
}
