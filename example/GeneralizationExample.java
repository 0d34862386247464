import com.miremex.engine.GISGeneralizationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Simplifies a small polyline and prints what the library gives back
 */
public class GeneralizationExample {
    public static void main(String[] args) {
        // Latitude, longitude pairs: a path with a bend and two nearly straight stretches
        double[] pts = {
            51.5000, -0.1200,
            51.5010, -0.1190,
            51.5020, -0.1180,
            51.5030, -0.1100,
            51.5030, -0.1000,
        };
        double[] region = GISGeneralizationUtils.get3PointBasedRegion(pts);
        List<Integer> pointMap = new ArrayList<>();
        double[] kept = GISGeneralizationUtils.getSimplifiedPointList(pts, 20, pointMap);

        System.out.println("simplified pairs: " + Arrays.toString(kept));
        System.out.println("kept indices: " + pointMap);
        System.out.println("region: " + Arrays.toString(region));
        System.out.println("pixels per metre: " + GISGeneralizationUtils.getDisplayPPM());
    }
}
