// Stand-in for Vault's EconomyResponse (not its real code).
package net.milkbowl.vault.economy;

/**
 * Lacks the real ResponseType and errorMessage fields.
 */
public class EconomyResponse {
    public final double amount;
    public final double balance;
    private final boolean success;

    public EconomyResponse(double amount, double balance, boolean success) {
        this.amount = amount;
        this.balance = balance;
        this.success = success;
    }

    public boolean transactionSuccess() { return success; }
}
