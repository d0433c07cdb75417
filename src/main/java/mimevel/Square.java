/*
 * Unary key returning its argument multiplied by itself.
 */
package mimevel;

public class Square extends UnaryOperation {

	public Square(String label) {
		super(label);
	}

	public double apply(double value) {
		return value * value;
	}

}
