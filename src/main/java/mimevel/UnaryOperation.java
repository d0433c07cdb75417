/*
 * Base for one-operand keys; apply returns input unchanged unless overridden.
 */
package mimevel;

public class UnaryOperation extends CalcKey {
	public UnaryOperation(String label) {
		super(label);
	}

	public double apply(double value) {
		return value;
	}
}
