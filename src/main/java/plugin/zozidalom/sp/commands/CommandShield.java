/*
 * Toggles the sender's shield. A player who already has a ShieldParticle in Main.particles has it
 * cancelled and removed; otherwise a new one is started and registered. Console senders and
 * players without shieldparticle.use only get a message.
 */
package plugin.zozidalom.sp.commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import plugin.zozidalom.sp.Main;
import plugin.zozidalom.sp.particles.ShieldParticle;

public class CommandShield implements CommandExecutor {
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            Main.lang.msg(sender, "noConsole");
            return true;
        }
        if (!sender.hasPermission("shieldparticle.use")) {
            Main.lang.msg(sender, "noPerm");
            return true;
        }
        Player plr = (Player) sender;
        for (ShieldParticle p : Main.particles) {
            if (p.getUUID().toString().equalsIgnoreCase(plr.getUniqueId().toString())) {
                p.cancel();
                Main.lang.msg(plr, "shieldOff");
                Main.particles.remove(p);
                // Returning at once keeps the loop from touching the list after removal.
                return true;
            }
        }
        ShieldParticle p = new ShieldParticle(plr);
        // Starts immediately, then repeats every 2 ticks so the shield follows the player.
        p.runTaskTimer(Main.getPlugin(Main.class), 0, 2L);
        Main.particles.add(p);
        Main.lang.msg(plr, "shieldOn");
        return true;
    }
}
