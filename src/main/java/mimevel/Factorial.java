package mimevel;

/**
 * Loop runs while i <= value, so 4.5 gives 24 and anything below 2 gives 1; it stops once the
 * product is infinite, as it is from 171 on.
 */
public class Factorial extends UnaryOperation {
	public Factorial(String label) {
		super(label);
	}

	public double apply(double value) {
		double result = 1;
		for (int i = 2; i <= value && !Double.isInfinite(result); i++) {
			result *= i;
		}
		return result;
	}
}
