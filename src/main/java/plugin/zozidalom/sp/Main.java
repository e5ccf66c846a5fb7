/*
 * Loads the config and language files at startup, then applies active shields through event
 * listeners. The static particles list holds one running ShieldParticle task per shielded player.
 * CommandShield adds and removes entries, and the listeners here find owners by UUID to push back
 * nearby players, cancel hits and drop the shield when its owner quits. Config is deserialized in
 * onEnable before any listener reads it.
 */
package plugin.zozidalom.sp;

import gyurix.configfile.ConfigFile;
import gyurix.spigotlib.GlobalLangFile;
import gyurix.spigotlib.SU;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

import plugin.zozidalom.sp.commands.CommandShield;
import plugin.zozidalom.sp.particles.ShieldParticle;

public class Main extends JavaPlugin implements Listener {
    public static ConfigFile cfg;
    public static ArrayList<ShieldParticle> particles = new ArrayList<ShieldParticle>();
    public static GlobalLangFile.PluginLang lang;

    public void onEnable() {
        SU.saveResources(this, new String[]{"config.yml", "lang.yml"});
        cfg = new ConfigFile(new File(getDataFolder() + File.separator + "config.yml"));
        // Copies the loaded values into Config's static fields, which the listeners read on every
        // event.
        cfg.data.deserialize(Config.class);
        lang = GlobalLangFile.loadLF("ShieldParticle", getDataFolder() + File.separator + "lang.yml");
        SU.pm.registerEvents(this, this);
        getCommand("shield").setExecutor(new CommandShield());
    }


    public void onDisable() {
        cfg.saveNoAsync();
        GlobalLangFile.unloadLF(lang);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        for (ShieldParticle p : particles) {
            if (p.getUUID().toString().equalsIgnoreCase(event.getPlayer().getUniqueId().toString())) {
                p.cancel();
                // Breaking right after the removal keeps the for-each iterator from throwing
                // ConcurrentModificationException on its next step.
                particles.remove(p);
                break;
            }
        }
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        for (ShieldParticle p : particles) {
            // The owner's own entity is not in its nearby list, so only other players inside a
            // 1.45-block box are hit.
            for (Entity ent : Bukkit.getPlayer(p.getUUID()).getNearbyEntities(1.45, 1.45, 1.45)) {
                if (ent.getUniqueId().toString().equalsIgnoreCase(event.getPlayer().getUniqueId().toString())) {
                    // The push is opposite to where the mover looks, not away from the owner: with
                    // shieldVelocity 2, a player facing north is sent south at speed 2. This
                    // repeats, with damage, on each move while in range.
                    event.getPlayer().setVelocity(event.getPlayer().getLocation().getDirection().multiply(-1 * Config.shieldVelocity));
                    event.getPlayer().damage(Config.shieldDamage);
                }
            }
        }
    }

    @EventHandler
    public void onDamage(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player))
            return;
        Player plr = (Player) event.getEntity();
        for (ShieldParticle p : particles) {
            if (p.getUUID().toString().equalsIgnoreCase(plr.getUniqueId().toString())) {
                System.out.println(event.getDamager().getName());
                System.out.println(Config.shieldReverberateProjectiles);
                if (event.getDamager() instanceof Arrow) {
                    if (Config.shieldReverberateProjectiles) {
                        // The arrow gets a unit vector opposite its facing, and the cancelled hit
                        // deals nothing.
                        event.getDamager().setVelocity(event.getDamager().getLocation().getDirection().multiply(-1));
                        event.setCancelled(true);
                    }
                }
                if (Config.shieldImmortal) {
                    event.setDamage(0D);
                    event.setCancelled(true);
                }
            }
        }
    }
}
