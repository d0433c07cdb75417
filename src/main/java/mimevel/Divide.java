/*
 * Binary key dividing the first operand by the second in double arithmetic.
 */
package mimevel;

public class Divide extends BinaryOperation {

	public Divide(String label) {
		super(label);
	}

	public double apply(double value1, double value2) {
		return value1 / value2;
	}

}
