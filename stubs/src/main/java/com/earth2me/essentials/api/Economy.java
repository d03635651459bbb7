// Stand-in for Essentials' static economy API (not its real code).
package com.earth2me.essentials.api;

import com.earth2me.essentials.Essentials;

public class Economy {
    private static Essentials ess;

    public static void setEss(Essentials essentials) { ess = essentials; }

    public static double getMoney(String name) { return ess.getBalances().get(name); }
    public static void setMoney(String name, double balance) { ess.getBalances().set(name, balance); }
}
