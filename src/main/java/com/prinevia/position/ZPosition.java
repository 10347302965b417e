package com.prinevia.position;

/**
 * Stores position coordinates with an optional timestamp
 */
public class ZPosition {

    /**
     * Holds the result of the distance computation
     */
    public static class BearingDistanceCache {
        /**
         * Used to store distance results
         */
        public float mDistance = 0;

        /**
         * Private, so only computeDistanceAndBearing creates instances.
         */
        private BearingDistanceCache() {
        }
    }

    public double latitude;
    public double longitude;
    /**
     * -1 when the position was built without a timestamp.
     */
    public long time;

    /**
     * Creates a position wrapper for the values that are passed, without a timestamp (-1).
     *
     * @param latitude  latitude value of the position
     * @param longitude longitude value of the position
     */
    public ZPosition(double latitude, double longitude) {
        this(latitude, longitude, -1);
    }

    /**
     * Creates a position wrapper for the values that are passed.
     *
     * @param latitude  latitude value of the position
     * @param longitude longitude value of the position
     * @param time      Timestamp of the latitude/longitude
     */
    public ZPosition(double latitude, double longitude, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }

    /**
     * Compute the distance between the start point and end point on an ellipsoid, iterating at most 20 times.
     *
     * @param startLatitude  start latitude
     * @param startLongitude start longitude
     * @param endLatitude    end latitude
     * @param endLongitude   end longitude
     * @return BearingDistanceCache containing the results of the computation
     */
    public static BearingDistanceCache computeDistanceAndBearing(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        // Degrees to radians; for example, 90 becomes PI / 2, about 1.5708.
        double startLatRad = startLatitude * (Math.PI / 180.0f);
        double startLonRad = startLongitude * (Math.PI / 180.0f);
        double endLatRad = endLatitude * (Math.PI / 180.0f);
        double endLonRad = endLongitude * (Math.PI / 180.0f);
        // WGS84 semi-major (a) and semi-minor (b) axes in meters. The flattening f derived from
        // them is about 1 / 298.257.
        double a = 6378137.0f;
        double b = 6356752.3142;
        double f = (a - b) / a;
        // Second eccentricity squared, (a^2 - b^2) / b^2, about 0.00674. Only uSq uses it.
        double aSqMinusBSqOverBSq = (a * a - b * b) / (b * b);
        // Reduced latitudes on the auxiliary sphere.
        double u1 = Math.atan((1.0f - f) * Math.tan(startLatRad));
        double u2 = Math.atan((1.0f - f) * Math.tan(endLatRad));
        double cosU1 = Math.cos(u1);
        double cosU2 = Math.cos(u2);
        double sinU1 = Math.sin(u1);
        double sinU2 = Math.sin(u2);
        double cosU1cosU2 = cosU1 * cosU2;
        double sinU1sinU2 = sinU1 * sinU2;
        double l = endLonRad - startLonRad;
        double sigma = 0.0f;
        double deltaSigma = 0.0f;
        double cosSqalpha;
        double cos2SM;
        double cosSigma;
        double cosLambda;
        double sinLambda;
        double sinSigma;
        double lambda = l;
        double lambdaOld;
        double A = 0.0f;
        double uSq = 0.0f;
        int iterationLimit = 20;
        // Vincenty's inverse formula refines lambda until its relative change drops below 1e-12.
        // If it does not converge, as can happen for nearly antipodal points, the values from the
        // 20th pass are used with no error signal.
        for (int iter = 0; iter < iterationLimit; iter++)
        {
            cosLambda = Math.cos(lambda);
            sinLambda = Math.sin(lambda);
            double t1 = cosU2 * sinLambda;
            double t2 = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda;
            sinSigma = Math.sqrt((t1 * t1) + (t2 * t2));
            cosSigma = sinU1sinU2 + (cosU1cosU2 * cosLambda);
            sigma = Math.atan2(sinSigma, cosSigma);
            // Coincident points give sinSigma 0. sinAlpha is then set to 0 instead of dividing by
            // zero, and the distance comes out 0.
            double sinAlpha = (sinSigma == 0) ? 0.0f :
                    cosU1cosU2 * sinLambda / sinSigma;
            cosSqalpha = 1.0f - sinAlpha * sinAlpha;
            // cosSqalpha is 0 for a line along the equator, and cos2SM is then taken as 0.
            cos2SM = (cosSqalpha == 0) ? 0.0f :
                    cosSigma - 2.0f * sinU1sinU2 / cosSqalpha;
            uSq = cosSqalpha * aSqMinusBSqOverBSq;
            A = 1.0f + uSq / 16384.0f *
                    (4096.0f + uSq * (-768 + uSq * (320.0f - 175.0f * uSq)));
            double B = uSq / 1024.0f * (256.0f + uSq *
                    (-128.0f + uSq * (74.0f - 47.0f * uSq)));
            double C = f / 16.0f * cosSqalpha * (4.0f + f * (4.0f - 3.0f * cosSqalpha));
            double cos2SMSq = cos2SM * cos2SM;
            deltaSigma = B * sinSigma * (cos2SM + B / 4.0f * (cosSigma *
                    (-1.0f + 2.0f * cos2SMSq) - B / 6.0f * cos2SM * (-3.0f + 4.0f * sinSigma * sinSigma) * (-3.0f + 4.0f * cos2SMSq)));
            lambdaOld = lambda;
            lambda = l + (1.0f - C) * f * sinAlpha *
                    (sigma + C * sinSigma *
                            (cos2SM + C * cosSigma * (-1.0f + 2.0f * cos2SM * cos2SM)));

            // When both points share a meridian, lambda stays 0 and this is 0/0 = NaN. The test is
            // then false and all 20 passes run, but the values never change, so the result is
            // still correct.
            double delta = (lambda - lambdaOld) / lambda;
            if (Math.abs(delta) < 1.0e-12) {
                break;
            }
        }
        BearingDistanceCache res = new BearingDistanceCache();
        // Geodesic length in meters, because b is in meters. Only the distance is computed and
        // stored.
        res.mDistance = (float) (b * A * (sigma - deltaSigma));
        return res;
    }

    /**
     * Get the distance between this position and the other position.
     *
     * @param other The other position to compute the distance between
     * @return the distance between this position and the other position, in meters
     */
    public float distanceTo(ZPosition other) {
        // Timestamps play no part. A null other throws NullPointerException.
        return computeDistanceAndBearing(this.latitude, this.longitude, other.getLatitude(), other.getLongitude()).mDistance;
    }

    /**
     * Gets the latitude
     *
     * @return value
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Gets the longitude
     *
     * @return value
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * Gets Time
     *
     * @return value
     */
    public long getTime() {
        return time;
    }
}
