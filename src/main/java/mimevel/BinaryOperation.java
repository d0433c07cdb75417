/*
 * Base for two-operand keys; apply returns 0 unless a subclass overrides it.
 */
package mimevel;

public class BinaryOperation extends CalcKey {
	public BinaryOperation(String label) {
		super(label);
	}

	public double apply(double value1, double value2) {
		return 0;
	}
}
