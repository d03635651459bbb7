// Stand-in for PlayTime's DataManager (not its real code).
package com.rogue.playtime.data;

public class DataManager {
    private final DataHandler handler;

    public DataManager(DataHandler handler) { this.handler = handler; }

    public DataHandler getDataHandler() { return handler; }
}
