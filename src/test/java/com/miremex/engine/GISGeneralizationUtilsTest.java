/*
 * Unit tests for GISGeneralizationUtils' polyline simplifier and three-point region builder, using
 * flat arrays of latitude, longitude pairs. getSimplifiedPointList takes a tolerance in metres
 * and, when given a list, fills it with the original indices of the kept points. The tests check
 * that kept pairs overwrite the front of the input array, that the tolerance means metres for each
 * distance case, and how short, empty and NaN input behave.
 */
package com.miremex.engine;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.miremex.engine.internal.gis.GeodesicSimplifier;

class GISGeneralizationUtilsTest {
    // Metres per degree of latitude on the simplifier's sphere
    private static final double METRES_PER_DEGREE = Math.toRadians(GeodesicSimplifier.EARTH_RADIUS);

    @Test
    void simplifyDropsPointOnTheLineAndOverwritesInput() {
        // The middle point lies exactly on the line between the ends, so its distance is zero and
        // it is dropped.
        double[] pts = {0, 0, 0.005, 0.005, 0.01, 0.01};
        List<Integer> pointMap = new ArrayList<>();

        double[] kept = GISGeneralizationUtils.getSimplifiedPointList(pts, 10, pointMap);

        assertArrayEquals(new double[] {0, 0, 0.01, 0.01}, kept);
        assertEquals(List.of(0, 2), pointMap);
        // Kept pairs are written over the front of the input array, and the next slot, pts[4],
        // reads NaN afterwards.
        assertArrayEquals(kept, Arrays.copyOf(pts, 4));
        assertTrue(Double.isNaN(pts[4]));
    }

    @Test
    void regionOfBoundingBox() {
        // The result is (minimum first, minimum second), (maximum first, mean of second), (minimum
        // first, maximum second); here 30 is the mean of 20 and 40.
        assertArrayEquals(new double[] {10, 20, 30, 30, 10, 40},
            GISGeneralizationUtils.get3PointBasedRegion(new double[] {10, 20, 30, 40}));
    }

    @Test
    void regionOfEmptyInputIsTheStartBounds() {
        // With no points the bounds keep their starting values, and the mean of 180 and -180 gives
        // 0.
        assertArrayEquals(new double[] {90, 180, -90, 0, 90, -180},
            GISGeneralizationUtils.get3PointBasedRegion(new double[0]));
    }

    /**
     * A middle point 5 m off the line is kept at 4.9 m tolerance and dropped at 5.1 m,
     * for each way perpendicularDistance measures it.
     */
    @Test
    void toleranceIsMetresForEachDistanceBranch() {
        double offset = 5 / METRES_PER_DEGREE;
        // Ends at the same latitude, point 5 m north
        assertKeptBelowAndDroppedAbove(new double[] {60, 0, 60 + offset, 0.005, 60, 0.01});
        // Ends at the same longitude, point 5 m east at its latitude
        double east = offset / Math.cos(Math.toRadians(60.005));
        // A degree of longitude shrinks by the cosine of latitude, so dividing by it keeps the
        // offset at 5 m.
        assertKeptBelowAndDroppedAbove(new double[] {60, 10, 60.005, 10 + east, 60.01, 10});
        // Slanted segment on the equator, point 5 m off it at right angles
        double side = offset / Math.sqrt(2);
        // Shifting by side in opposite directions on both axes moves the point sqrt(2) * side =
        // offset at right angles to the 45-degree segment.
        assertKeptBelowAndDroppedAbove(new double[] {0, 0, 0.005 - side, 0.005 + side, 0.01, 0.01});
    }

    private static void assertKeptBelowAndDroppedAbove(double[] line) {
        // Each call gets a clone because the simplifier overwrites its input.
        assertEquals(3, GISGeneralizationUtils.getSimplifiedPointList(line.clone(), 4.9, null).length / 2);
        assertEquals(2, GISGeneralizationUtils.getSimplifiedPointList(line.clone(), 5.1, null).length / 2);
    }

    @Test
    void compactionMovesKeptPointsOverRemovedOnes() {
        // Points 1 and 2 lie on the line from point 0 to point 3, and point 4 is the midpoint of
        // points 3 and 5, so only pairs 0, 3 and 5 remain.
        double[] pts = {0, 0, 0.01, 0.01, 0.02, 0.02, 0.03, 0.03, 0.015, 0.04, 0, 0.05};
        List<Integer> pointMap = new ArrayList<>();

        double[] kept = GISGeneralizationUtils.getSimplifiedPointList(pts, 10, pointMap);

        assertArrayEquals(new double[] {0, 0, 0.03, 0.03, 0, 0.05}, kept);
        assertEquals(List.of(0, 3, 5), pointMap);
    }

    @Test
    void fewerThanThreePointsAreReturnedUnchanged() {
        List<Integer> pointMap = new ArrayList<>();

        assertArrayEquals(new double[] {1, 2, 3, 4},
            GISGeneralizationUtils.getSimplifiedPointList(new double[] {1, 2, 3, 4}, 10, pointMap));
        assertEquals(List.of(0, 1), pointMap);
    }

    @Test
    void allInnerPointsNaNThrows() {
        // With its only inner point NaN, no maximum distance is found.
        double[] pts = {0, 0, Double.NaN, Double.NaN, 0, 1};

        RuntimeException e = assertThrows(RuntimeException.class,
            () -> GISGeneralizationUtils.getSimplifiedPointList(pts, 10, null));
        assertTrue(e.getMessage().contains("maximum not found"));
    }
}
