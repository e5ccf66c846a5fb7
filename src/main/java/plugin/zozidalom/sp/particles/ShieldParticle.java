/*
 * Draws a player's shield as particles on each scheduled run: widening rings above the head and a
 * wall around the body, shown to every online player. Only the owner's UUID is kept, so the player
 * is looked up again each run.
 */
package plugin.zozidalom.sp.particles;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import plugin.zozidalom.sp.ParticleAPI;

public class ShieldParticle extends BukkitRunnable {
    private UUID id;
    private double radius = 1;

    public ShieldParticle(Player plr) {
        this.radius = 1.5;
        id = plr.getUniqueId();
    }

    public UUID getUUID() {
        return id;
    }

    public void run() {
        Player plr = Bukkit.getPlayer(id);
        // While the player is offline, each tick draws nothing.
        if (plr == null)
            return;
        double r = 0.1;
        double ammount = 1;
        // Widening rings above the player's head
        for (double y = plr.getLocation().getY() + 3.5; y >= plr.getLocation().getY() + 2.7; y -= 0.05) {
            // Once r passes radius, the remaining heights draw nothing.
            if (r <= radius) {
                ammount = ammount * 1.25;

                // Each ring is one sixth wider, and ammount grows by 1.25. The first ring has
                // radius about 0.117 with (int)1.25 = 1 point, and the second about 0.136 with 1
                // point.
                r = r + (r / 6);
                for (Location temp : ParticleAPI.getCircles(new Location(plr.getWorld(), plr.getLocation().getX(), y, plr.getLocation().getZ()), r, (int) ammount)) {
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        p.spigot().playEffect(temp, Effect.COLOURED_DUST, 0, 0, 0F, 255F, 255F, 0, 0, 50);

                    }
                }
            }
        }

        // Wall around the player
        for (Location temp : ParticleAPI.getCircles(plr.getLocation(), 1.4, 20)) {
            for (double y = 0; y < 2.7; y += 0.15) {
                Location loc = temp.clone().add(0, y, 0);
                boolean skipEye = getSkipEye(plr, loc);
                for (Player p : Bukkit.getOnlinePlayers()) {
                    // Only the owner skips the points before their eyes, so the wall doesn't hide
                    // their view.
                    if (p == plr && skipEye) {
                        continue;
                    }
                    p.spigot().playEffect(loc, Effect.COLOURED_DUST, 0, 0, 100F, 100F, 100F, 0, 0, 50);

                }
            }
        }
    }

    // True if the location is close to the point in front of the player's eyes
    private boolean getSkipEye(Player plr, Location temp) {
        // The reference point lies radius (1.5) blocks ahead of the eyes, so points within 1.575
        // blocks of it are skipped.
        return (temp.distance(plr.getEyeLocation().add(plr.getEyeLocation().getDirection().normalize().multiply(radius)))) / radius < 1.05;
    }
}
