/*
 * Binary key whose apply returns the product of both operands.
 */
package mimevel;

public class Multiply extends BinaryOperation {

	public Multiply(String label) {
		super(label);
	}

	public double apply(double value1, double value2) {
		return value1 * value2;
	}

}
