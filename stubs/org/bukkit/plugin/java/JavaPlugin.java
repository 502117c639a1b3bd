// Stand-in for the Bukkit API (the Minecraft server is not rebuilt): the base of a plug-in, whose settings
// are the YAML file plugins/<name>/config.yml.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	private Path configFile;
	private FileConfiguration config;

	// Called by the server before onEnable, with plugin.yml's name.
	public void init(String name) {
		configFile = Path.of("plugins", name, "config.yml");
	}

	public abstract void onEnable();

	public abstract void onDisable();

	public abstract boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args);

	public FileConfiguration getConfig() {
		try {
			if (config == null) {
				Map<String, Object> values = Files.exists(configFile) ? new Yaml().load(Files.readString(configFile)) : null;
				config = new FileConfiguration(values == null ? new LinkedHashMap<>() : values);
			}
			return config;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try {
			Files.createDirectories(configFile.getParent());
			Files.writeString(configFile, new Yaml(options).dump(getConfig().values));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
