// Stand-in for SpigotLib's ConfigFile: the members ShieldParticle calls, on Bukkit's YamlConfiguration.
package gyurix.configfile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigFile {
    public final Data data = new Data();
    private final File file;
    private final YamlConfiguration yaml;

    public ConfigFile(File file) {
        this.file = file;
        yaml = YamlConfiguration.loadConfiguration(file);
    }

    public void saveNoAsync() {
        try {
            yaml.save(file);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public class Data {
        public void deserialize(Class<?> c) {
            try {
                for (Field f : c.getFields())
                    if (yaml.contains(f.getName()))
                        f.set(null, yaml.get(f.getName()));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
