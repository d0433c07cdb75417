/*
 * Unary key returning the cosine of its argument taken in radians.
 */
package mimevel;

public class Cosine extends UnaryOperation {

	public Cosine(String label) {
		super(label);
	}

	public double apply(double value) {
		return Math.cos(value);
	}

}
