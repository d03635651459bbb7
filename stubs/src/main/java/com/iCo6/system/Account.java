// Stand-in for iConomy 6's Account (not its real code).
package com.iCo6.system;

public class Account {
    private final String name;

    public Account(String name) { this.name = name; }

    public Holdings getHoldings() { return new Holdings(name); }
}
