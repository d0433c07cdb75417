/*
 * Binary key subtracting the second operand from the first.
 */
package mimevel;

public class Subtract extends BinaryOperation {

	public Subtract(String label) {
		super(label);
	}

	public double apply(double value1, double value2) {
		return value1 - value2;
	}

}
