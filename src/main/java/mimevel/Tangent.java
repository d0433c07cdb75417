/*
 * Unary key returning the tangent of its argument taken in radians.
 */
package mimevel;

public class Tangent extends UnaryOperation {

	public Tangent(String label) {
		super(label);
	}

	public double apply(double value) {
		return Math.tan(value);
	}

}
