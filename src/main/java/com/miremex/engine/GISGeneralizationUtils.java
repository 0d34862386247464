/*
 * Provides static geometry generalization helpers: a fixed display density, simplification of flat
 * coordinate-pair arrays by the shared geodesic simplifier, and reduction of a point list to three
 * points spanning its bounding box.
 */
package com.miremex.engine;

import com.miremex.engine.internal.gis.GeodesicSimplifier;

/**
 * Class with static methods for geometry generalization
 */
@MireMexInternalAPI
public class GISGeneralizationUtils {
    private static final int displayPpm = 3272;

    @MireMexInternalAPI
    public static double getDisplayPPM() {
        return displayPpm;
    }

    @MireMexInternalAPI
    public static double[] getSimplifiedPointList(double[] pts, double toleranceMeters, java.util.List<Integer> pointMap) {
        // Overwrites pts during simplification and returns a shorter copy; a non-null pointMap
        // gets the original pair index of each kept point.
        return GeodesicSimplifier.getInstance().simplify(pts, toleranceMeters, pointMap);
    }

    @MireMexInternalAPI
    public static double[] get3PointBasedRegion(double[] pts) {
        // These starting extremes assume first coordinates lie within ±90 and second within ±180;
        // empty input returns them unchanged.
        double minX = 90;
        double maxX = -90;
        double minY = 180;
        double maxY = -180;
        for (int i=0; i < pts.length; i+=2) {
            minX = Math.min(minX, pts[i ]);
            maxX = Math.max(maxX, pts[i ]);
            minY = Math.min(minY, pts[i + 1]);
            maxY = Math.max(maxY, pts[i + 1]);
        }
        // Example: pts {0,0, 2,4} gives {0,0, 2,2, 0,4}, which is the minimum corner, the middle
        // of the far edge, then the opposite corner.
        return new double[] { minX, minY, maxX,  (minY + maxY) / 2, minX, maxY};
    }

}
