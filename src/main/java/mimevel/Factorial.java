package mimevel;

/**
 * Loop runs while i <= value, so 4.5 gives 24 and anything below 2 gives 1.
 */
public class Factorial extends UnaryOperation {
	public Factorial(String label) {
		super(label);
	}

	public double apply(double value) {
		double result = 1;
		for (int i = 2; i <= value; i++) {
			result *= i;
		}
		return result;
	}
}
