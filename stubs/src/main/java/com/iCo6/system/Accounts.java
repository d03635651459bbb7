// Stand-in for iConomy 6's Accounts (not its real code).
package com.iCo6.system;

public class Accounts {
    public Account get(String name) { return new Account(name); }
}
