/*
 * Unary key returning the sine of its argument taken in radians.
 */
package mimevel;

public class Sine extends UnaryOperation {

	public Sine(String label) {
		super(label);
	}

	public double apply(double value) {
		return Math.sin(value);
	}

}
