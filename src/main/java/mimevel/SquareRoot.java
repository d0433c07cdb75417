/*
 * Unary key returning the square root; negative input gives NaN.
 */
package mimevel;

public class SquareRoot extends UnaryOperation {

	public SquareRoot(String label) {
		super(label);
	}

	public double apply(double value) {
		return Math.sqrt(value);
	}

}
