package plugin.zozidalom.sp;

import java.util.ArrayList;

import org.bukkit.Location;

public class ParticleAPI {
    // amount points spread evenly on the level circle of the radius around center, at its height
    public static ArrayList<Location> getCircles(Location center, double radius, int amount) {
        ArrayList<Location> locations = new ArrayList<Location>();
        for (int i = 0; i < amount; i++) {
            double angle = 2 * Math.PI * i / amount;
            locations.add(center.clone().add(radius * Math.cos(angle), 0, radius * Math.sin(angle)));
        }
        return locations;
    }
}
