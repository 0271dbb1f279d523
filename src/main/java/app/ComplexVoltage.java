package app;

import util.Logger;

/**
 * holds information for a complex antenna voltage for all bearings at a
 * specified frequency
 */

public class ComplexVoltage {
	static Logger logger = Logger.getLogger();

	/* Real part of noncoherenent voltage */
	private double rx;

	/* Real part of coherent voltage */
	private double ry;

	/* Imaginary part of noncoherenent voltage */
	private double qx;

	/* Imaginary part of coherent voltage */
	private double qy;

	/* orientation angle after correction */

	private double phi0;

	/**
	 * Constructor
	 * 
	 * @param prx
	 * @param pry
	 * @param pqx
	 * @param pqy
	 */
	public ComplexVoltage(double prx, double pry, double pqx, double pqy) {
		rx = prx;
		ry = pry;
		qx = pqx;
		qy = pqy;
		phi0 = 0.0;
	}

	/**
	 * calculates Lertes angle
	 * 
	 * @return Lertes angle
	 */
	public double getLertes() {
		double result = 0.0;
		// atan2 keeps the quadrant of uz/un. Halving it gives a result between -pi/2 and pi/2
		// radians.
		double uz = 2.0 * (rx * qx + ry * qy);
		double un = rx * rx + ry * ry - qx * qx - qy * qy;
		result = 0.5 * Math.atan2(uz, un);

		return result;
	}

	/**
	 * extracts Azimuth from complex Voltages while tracking continuity
	 * 
	 * @param tg
	 * @return calculated azimuth
	 */
	public double getAzi(double tg) {
		double result = 0.0;

		double uxmax = 0.0;
		double uymax = 0.0;
		double uxmin = 0.0;
		double uymin = 0.0;

		double wt0 = getLertes();
		// A second candidate 90 degrees away is taken. Whichever of the two projections has the
		// larger amplitude is treated as the maximum.
		double wt1 = wt0 + (Math.PI / 2.0);

		/* Lertes angle in degrees */
		double pw = (wt0 * 180.0) / Math.PI;

		double ux1 = (qx * Math.sin(wt0)) + (rx * Math.cos(wt0));
		double uy1 = (qy * Math.sin(wt0)) + (ry * Math.cos(wt0));

		double ux2 = (qx * Math.sin(wt1)) + (rx * Math.cos(wt1));
		double uy2 = (qy * Math.sin(wt1)) + (ry * Math.cos(wt1));

		/* The bigger Amplitude of ({ux1,uy1}, { ux2,uy2 }) is the wanted maximum voltage. */
		double ua = Math.sqrt((ux1 * ux1) + (uy1 * uy1));
		double ub = Math.sqrt((ux2 * ux2) + (uy2 * uy2));

		if (ua > ub) {
			/* { ux1, uy1 } Amplitude is max Voltage amplitude */
			uxmax = ux1;
			uymax = uy1;
			uxmin = ux2;
			uymin = uy2;
		} else {
			/* { ux2, uy2 } Amplitude is max Voltage amplitude */
			uxmax = ux2;
			uymax = uy2;
			uxmin = ux1;
			uymin = uy1;
		}

		/* Azimuth in degrees */
		double a0 = (180.0 * Math.atan2(uxmax, uymax)) / Math.PI;

		/* map azimuth into 0..360 degree range */
		if (a0 < 0.0) {
			a0 += 360.0;
		}

		/* correction for phi 180 ambiguity with target */
		double ph0 = pw;
		double da0 = a0 - tg;
		// A difference from the target of more than 90 and less than 270 degrees is resolved by
		// flipping 180 degrees. For example, a0=200 and tg=10 give da0=190, so a0 becomes 20.
		if ((90.0 < Math.abs(da0)) && (Math.abs(da0) < 270.0)) {
			/* correction for difference larger 90 degree */
			ph0 = pw - 180.0;
			if (pw < 0.0) {
				ph0 = pw + 180.0;
			}
			a0 -= 180.0;
			if (a0 < 0.0) {
				a0 += 360.0;
			}
		}

		/* projection of ambiguous azimuth into measurement range */
		if ((a0 - tg) > 270.0) {
			a0 -= 360.0;
		}
		if ((tg - a0) > 270.0) {
			a0 += 360.0;
		}

		// phi0 holds the Lertes angle in degrees, shifted by 180 when the azimuth was flipped.
		phi0 = ph0;
		result = a0;

		return result;
	}
}
