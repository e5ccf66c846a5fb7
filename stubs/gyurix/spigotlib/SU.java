// Stand-in for SpigotLib's SU: the members ShieldParticle calls.
package gyurix.spigotlib;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class SU {
    public static PluginManager pm = Bukkit.getPluginManager();

    public static void saveResources(Plugin plugin, String[] names) {
        for (String name : names)
            if (!new File(plugin.getDataFolder(), name).exists())
                plugin.saveResource(name, false);
    }
}
