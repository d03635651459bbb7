// Stand-in for Bukkit's ServicesManager (not the real Bukkit API): one provider a service class, dropped when its plug-in is disabled.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {
    private final Map<Class<?>, RegisteredServiceProvider<?>> providers = new HashMap<>();

    public <T> void register(Class<T> service, T provider, Plugin plugin) {
        providers.put(service, new RegisteredServiceProvider<T>(provider, plugin));
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) providers.get(service);
    }

    public void unregisterAll(Plugin plugin) {
        providers.values().removeIf(r -> r.getPlugin() == plugin);
    }
}
