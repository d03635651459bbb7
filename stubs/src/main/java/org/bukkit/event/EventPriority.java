// Stand-in for Bukkit's EventPriority (not the real Bukkit API): handlers run in this order.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
