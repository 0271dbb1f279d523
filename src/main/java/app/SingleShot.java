package app;

/**
 * one measured shot: category, measured azimuth and the complex antenna
 * voltages
 */
public class SingleShot {

	private String category;
	private double azi;
	private double rx, ry, ix, iy;

	public double getAzi() { return azi; }
	public double getRealX() { return rx; }
	public double getRealY() { return ry; }
	public double getImagX() { return ix; }
	public double getImagY() { return iy; }

	/**
	 * @param pcategory
	 * @param pazi measured bearing in degrees
	 * @param prx real part of noncoherent voltage
	 * @param pry real part of coherent voltage
	 * @param pix imaginary part of noncoherent voltage
	 * @param piy imaginary part of coherent voltage
	 */
	public SingleShot(String pcategory, double pazi, double prx, double pry, double pix, double piy) {
		category = pcategory;
		azi = pazi;
		rx = prx;
		ry = pry;
		ix = pix;
		iy = piy;
	}
}
