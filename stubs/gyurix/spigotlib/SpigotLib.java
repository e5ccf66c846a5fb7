// Stand-in for the SpigotLib plugin, so that the server loads ShieldParticle, which depends on it.
package gyurix.spigotlib;

import org.bukkit.plugin.java.JavaPlugin;

public class SpigotLib extends JavaPlugin {
}
