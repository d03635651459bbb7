// Stand-in for iConomy 6's Holdings (not its real code): one account's balance.
package com.iCo6.system;

import com.iCo6.iConomy;

public class Holdings {
    private final String name;

    public Holdings(String name) { this.name = name; }

    public Double getBalance() { return iConomy.getBalances().get(name); }
    public void setBalance(double balance) { iConomy.getBalances().set(name, balance); }
}
