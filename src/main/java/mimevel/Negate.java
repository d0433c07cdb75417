/*
 * Unary key returning its argument with the sign flipped.
 */
package mimevel;

public class Negate extends UnaryOperation {

	public Negate(String label) {
		super(label);
	}

	public double apply(double value) {
		return -value;
	}

}
