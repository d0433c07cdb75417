/*
 * Binary calculator key whose apply returns the sum of both operands.
 */
package mimevel;

public class Add extends BinaryOperation {

	public Add(String label) {
		super(label);
	}

	public double apply(double value1, double value2) {
		return value1 + value2;
	}

}
