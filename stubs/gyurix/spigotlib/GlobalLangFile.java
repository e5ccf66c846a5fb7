// Stand-in for SpigotLib's GlobalLangFile: the members ShieldParticle calls, on Bukkit's YamlConfiguration.
package gyurix.spigotlib;

import java.io.File;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

public class GlobalLangFile {
    public static PluginLang loadLF(String pluginName, String path) {
        PluginLang lang = new PluginLang();
        lang.messages = YamlConfiguration.loadConfiguration(new File(path));
        return lang;
    }

    public static void unloadLF(PluginLang lang) {
    }

    public static class PluginLang {
        private YamlConfiguration messages;

        public void msg(CommandSender sender, String key) {
            sender.sendMessage(messages.getString(key));
        }
    }
}
