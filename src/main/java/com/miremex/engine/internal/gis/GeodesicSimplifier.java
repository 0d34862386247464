package com.miremex.engine.internal.gis;

import java.util.Arrays;

/**
 * Implementation of DouglasPeucker Algorithm with geodesic metrics
 * uses Haversine (spherical model) formula
 */
public class GeodesicSimplifier {
    public final static double EARTH_RADIUS = 6371000;
    private static GeodesicSimplifier instance;

    private GeodesicSimplifier() {
    }

    public final static GeodesicSimplifier getInstance() {
        if( instance == null) {
            instance = new GeodesicSimplifier();
        }
        return instance;
    }

    public double[] simplify(double[] pts, double toleranceMeters, java.util.List<Integer> pointMap) {
        // Tolerance becomes a haversine term so it compares with perpendicularDistance results
        // without asin or sqrt.
        double epsilon = haversineTerm(toleranceMeters);

        int st = 0;
        // First and last points are never removed.
        int en = pts.length - 2;
        int removedSlots = douglasPeucker(pts, st, en, epsilon) ;

        return compactPoints(pts, removedSlots, pointMap);
    }

    private double[] compactPoints(double[] pts, int removedSlots, java.util.List<Integer> pointMap) {
        // First freed slot, -1 until a NaN pair is seen; pairs before it are already compacted.
        int offset = -1;
        for (int cursor = 0; cursor < pts.length; cursor += 2) {
            if( Double.isNaN(pts[cursor])) {
                if( offset < 0) {
                    offset = cursor;
                }
            } else {
                if( offset >= 0) {
                    pts[offset] = pts[cursor];
                    pts[offset+1] = pts[cursor+1];
                    if( pointMap != null) {
                        pointMap.add(cursor / 2);
                    }
                    pts[cursor] = Double.NaN;
                    pts[cursor+1] = Double.NaN;
                    // detect the new largest adjacent NaN sequence
                    int start = offset + 2;
                    // The vacated slot is next free unless a NaN lies between the moved pair and
                    // it.
                    offset = cursor;
                    for(int x = start; x < cursor; x += 2) {
                        if(Double.isNaN(pts[x])) {
                            offset = x;
                            break;
                        }
                    }
                } else {
                    if( pointMap != null) {
                        pointMap.add(cursor / 2);
                    }
                }
            }
        }
        // Correct only while removedSlots equals the NaN slot count, all now at the tail.
        return Arrays.copyOf(pts, pts.length - removedSlots);
    }

    /**
     * @param pts     flat array of coordinate pairs
     * @param st      starting index
     * @param en      ending index
     * @param epsilon haversine term of the tolerance
     * @return number of array slots marked as removed
     */
    private int douglasPeucker(double[] pts, int st, int en, double epsilon) {
        int gap = (en - st);
        // gap counts slots: 2 means adjacent points with nothing between.
        if( gap < 4 ) {
            return 0; // 2 points
        }
        int i;
        // Find the point with the maximum distance
        double dmax = -1;
        int index = -1;
        double xst = pts[st];
        double yst = pts[st+1];
        double xen = pts[en];
        double yen = pts[en+1];
        for (i = st + 2; i < en; i+=2) {
            double xi = pts[i];
            if( Double.isNaN(xi)) {
                // already removed
                continue;
            }
            double yi = pts[i+1];
            double d = perpendicularDistance(xi, yi, xst, yst, xen, yen);
            if (dmax < d) {
                index = i;
                dmax = d;
            }
        }
        // Reached when no inner point yields a comparable distance, e.g. all are NaN.
        if(index < 0 ) {
            throw new RuntimeException("DouglasPeucker: maximum not found in ["+
                st + "," + en + "]");
        }
        int removed = 0;

        // If max distance is below epsilon, drop the inner points, otherwise recursively simplify
        if (dmax < epsilon) {
            // Remove points
            for(i = st + 2; i < en; i+=2) {
                pts[i] = Double.NaN;
                pts[i+1] = Double.NaN;
                removed += 2;
            }
        } else {
            // Both halves keep the farthest point as an endpoint, so it survives.
            removed = douglasPeucker(pts, st, index, epsilon) + douglasPeucker(pts, index, en, epsilon);
        }
        return removed;
    }

    private double perpendicularDistance(double xi, double yi, double xst, double yst, double xen, double yen) {
        // Second coordinates are scaled by the cosine of the mean first coordinate to keep the projection proportional
        double mean = (Math.toRadians(xst) + Math.toRadians(xen)) / 2;
        double yScale = Math.cos( mean );

        double ystScaled = yst * yScale;
        double yenScaled = yen * yScale;
        double yiScaled = yi * yScale;

        double x, y, dx = xen - xst, dy = yenScaled - ystScaled;
        // Same latitude at both ends: distance is the north-south offset.
        if( dx == 0) {
            return haversineDistance(xst, yi, xi, yi);
        }
        // Same longitude: distance is the east-west offset at the point's latitude.
        if( dy == 0) {
            return haversineDistance(xi, yst, xi, yi);
        }

        double t = ((xi-xst) * dx + (yiScaled-ystScaled) * dy) / (dx * dx + dy * dy);
        x = xst + t * dx;
        y = ystScaled + t * dy;

        return haversineDistance(x, y / yScale, xi, yi );
    }

    private double haversineDistance(double xi, double yi, double xj, double yj) {
        double cos_lat1 = Math.cos( Math.toRadians(xi) );
        double cos_lat2 = Math.cos( Math.toRadians(xj) );
        double sin_dLat = Math.sin( Math.toRadians(xj-xi) / 2.);
        double sin_dLong = Math.sin( Math.toRadians(yj-yi) / 2.);

        // A haversine term, not metres; it rises with distance, so comparisons hold.
        return sin_dLat * sin_dLat + sin_dLong * sin_dLong * cos_lat1 * cos_lat2;
    }

    private double haversineTerm(double meters ) {
        // For 1000 m this is about 6.16e-9.
        double sin_alpha = Math.sin(meters / 2. / EARTH_RADIUS);
        return sin_alpha * sin_alpha;
    }

}
