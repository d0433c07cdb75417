/*
 * Unary key returning one divided by its argument, in double arithmetic.
 */
package mimevel;

public class Reciprocal extends UnaryOperation {

	public Reciprocal(String label) {
		super(label);
	}

	public double apply(double value) {
		return 1 / value;
	}

}
