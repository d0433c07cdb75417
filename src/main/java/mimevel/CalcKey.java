/*
 * Calculator key holding its label and drawing position; the position stays 0,0 until setPosition
 * is called.
 */
package mimevel;

public class CalcKey {
	private String label;
	private int x;
	private int y;

	public CalcKey(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
