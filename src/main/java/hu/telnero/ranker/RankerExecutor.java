/*
 * Routes the plugin's chat commands to rank, player-data and maintenance operations. onCommand
 * hands the typed label to executeCommand. That method handles promote and demote itself, rewrites
 * shortcut labels such as ranks, setrank or rankinfo into argument arrays for commandRank, and
 * sends ranker to commandRanker. Each branch checks a permission node and the argument count, then
 * reads or changes ranks and player data through the core's API, and answers through
 * RankerCore.sendMessage with texts from RankerLanguageManager. Changes to rank definitions or
 * selections are followed by autosave calls that carry a log line, and backup subcommands work on
 * folders under the API's data folder.
 */
package hu.telnero.ranker;

import com.google.common.collect.Lists;

import hu.telnero.ranker.data.PlayerData;
import hu.telnero.ranker.data.Rank;
import hu.telnero.ranker.data.RankerConfig;
import hu.telnero.ranker.data.time.PlayedTime;
import hu.telnero.ranker.data.time.TimeStep;
import hu.telnero.ranker.event.PlayerCheckedEvent;
import hu.telnero.ranker.handler.money.MoneyHandler;
import hu.telnero.ranker.handler.rank.RankHandler;
import hu.telnero.ranker.handler.time.TimeHandler;
import hu.telnero.ranker.language.RankerLanguageManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

/**
 * Holds no state besides the core reference, so every rank, player record, hook and folder path it
 * uses is looked up through the core or its API at call time.
 */
public final class RankerExecutor implements CommandExecutor {
	/**
	 * Set once by the constructor and dereferenced without a null test in nearly every branch, so
	 * a core must be supplied when the executor is built.
	 */
	private RankerCore _core = null;

	public RankerExecutor(RankerCore core) {
		_core = core;
	}

	@Override
	public final boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		return executeCommand(sender, label, args);
	}

	/**
	 * Public, and also called recursively: one-argument promote issues a two-argument promote for
	 * each next rank, and demote ends in a promote call. Returns false only when the label matches
	 * none of the branches, and true once any branch has handled it, even if that branch only
	 * printed an error.
	 */
	public final boolean executeCommand(CommandSender sender, String label, String[] args) {
		// Lowercasing makes label matching case-insensitive, while args keep their original case
		// and are matched separately in each branch.
		String cmdroot = label.toLowerCase();

		// The bare rank label hands its arguments to commandRank unchanged, and ranker passes them
		// to commandRanker.
		if (cmdroot.equals("rank")) {
			commandRank(sender, args);
			return true;
		}

		if (cmdroot.equals("ranker")) {
			commandRanker(sender, args);
			return true;
		}

		// promote and rankup share one branch. With one argument, every highest rank the player
		// holds moves one step up. With two, the named rank is granted directly.
		if ((cmdroot.equals("promote")) || (cmdroot.equals("rankup"))) {
			if ((sender.hasPermission("Ranker.Rank"))) {
				if ((args.length >= 1) && (args.length <= 2)) {
					// Bukkit.getPlayer only finds players who are online, so promote needs the
					// target to be online. Demote instead looks the data up by name.
					Player p = Bukkit.getPlayer(args[0]);
					if (p != null) {

						PlayerData pd = this._core.getAPI().getPlayerData(p, true);

						if (pd != null) {

							if ((args.length == 1)) {
								// A null list is treated as empty, so a player without ranks gets
								// no reply. Each entry is replaced in place by its next rank. A
								// rank with no successor becomes null and is skipped below. For
								// example, ranks A (next B) and X (no next) become [B, null], so
								// only B is granted and listed.
								List<Rank> ranks = pd.getHighestRanks();
								if (ranks == null) ranks = Lists.newArrayList();

								for (int i = 0; i < ranks.size(); i++) {
									ranks.set(i, ranks.get(i).getNextRank(this._core));
								}

								List<Rank> achdRanks = Lists.newArrayList();
								for (Rank next : ranks) {
									if (next != null) {
										// Each successor is granted through the two-argument
										// branch, so the sender also gets that branch's per-rank
										// message before the summary below.
										executeCommand(sender, "promote", new String[] { p.getName(), next.getTitle() });
										achdRanks.add(next);
									}
								}

								if (achdRanks.size() > 0) {
									RankerCore.sendMessage(sender, RankerLanguageManager.getText("player-rank-new").replace("%player%", pd.getName()) + ':');
									// Only senders allowed to modify ranks see the linked real
									// rank next to each new title. Others see the titles alone.
									if (sender.hasPermission("Ranker.ModifyRank")) {
										for (Rank rank : achdRanks) {
											RankerCore.sendMessage(sender, "  -" + rank.getTitle() + " \u00a77> " + rank.RealRankLink);
										}
									} else {
										for (Rank rank : achdRanks) {
											RankerCore.sendMessage(sender, "  -" + rank.getTitle());
										}
									}
								}

							} else {
								// The second argument is looked up through the API. An unknown
								// name is echoed back inside the rank-not-found text.
								Rank r = this._core.getAPI().getRank(args[1]);
								if (r != null) {
									// Grants r at once, and the confirmation uses the online
									// player's name and the rank's stored title rather than the
									// raw argument.
									pd.achieveRankInstantly(r, true);
									RankerCore.sendMessage(sender, "\u00a76" + p.getName() + " reached " + r.getTitle() + " rank");
								} else {
									RankerCore.sendMessage(sender, "\u00a77" + RankerLanguageManager.getErrorText("rank-not-found").replace("%rank%", args[1]));
								}
							}
						} else {
							RankerCore.sendMessage(sender, "\u00A74PlayerData has got no PlayerData. \u00A78(\u00A77impossible\u00A78)");
						}
					} else {
						RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("player-not-found").replace("%player%", args[0]));
					}
				} else {
					// Both accepted forms are printed whenever the argument count falls outside
					// one to two.
					RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/promote <player>"));
					RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/promote <player> <rank>"));
				}
			} else {
				RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getNoPermText("promote"));
			}

			return true;
		}

		// demote finds the player by name, so no online lookup happens at this point. It takes
		// exactly two arguments. The one-argument form only prints a notice and the syntax.
		if (cmdroot.equals("demote")) {
			if ((sender.hasPermission("Ranker.Rank"))) {
				if (args.length > 0) {
					PlayerData pd = this._core.getAPI().getPlayerData(args[0], false);
					if (pd != null) {
						if (args.length == 1) {
							RankerCore.sendMessage(sender, "\u00A7bUnder development.");
							RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/demote <player> <rank>"));
						} else if (args.length == 2) {
							Rank r = this._core.getAPI().getRank(args[1]);
							if (r != null) {
								// Demoting clears every achieved rank and then grants only the
								// target through promote, so afterwards the player holds that rank
								// alone. For example, holding A, B and C and demoting to A leaves
								// only A. Because promote needs the player online, an offline
								// target keeps the cleared list, and the sender sees
								// player-not-found.
								pd.getAchievedRanks().clear();
								return executeCommand(sender, "promote", new String[] { pd.getName(), r.getTitle() });
							} else {
								RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("rank-not-found").replace("%rank%", args[1]));
							}
						} else {
							RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/demote <player> <rank>"));
						}
					} else {
						RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("player-not-found").replace("%player%", args[0]));
					}
				} else {
					RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/demote <player> <rank>"));
				}
			} else {
				RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getNoPermText("demote"));
			}
			return true;
		}

		// ranks and ranklist are aliases for /rank list, and allrank and allranks below are
		// aliases for /rank list all.
		if (cmdroot.equals("ranks")) {
			commandRank(sender, new String[] { "list" });
			return true;
		}

		if (cmdroot.equals("ranklist")) {
			commandRank(sender, new String[] { "list" });
			return true;
		}

		if ((cmdroot.equals("allrank")) || (cmdroot.equals("allranks"))) {
			commandRank(sender, new String[] { "list", "all" });
			return true;
		}

		// Prepends set to the arguments, so /setrank A price 10 becomes /rank set A price 10 with
		// all permission checks of that branch.
		if (cmdroot.equals("setrank")) {
			String[] newArgs = new String[args.length + 1];
			newArgs[0] = "set";

			for (int i = 0; i < args.length; i++) {
				newArgs[(i + 1)] = args[i];
			}
			commandRank(sender, newArgs);
			return true;
		}

		// Uses endsWith, not equals, so any label ending in rankinfo is routed to /rank info with
		// its arguments shifted one place right.
		if (cmdroot.endsWith("rankinfo")) {
			String[] newArgs = new String[args.length + 1];
			newArgs[0] = "info";

			for (int i = 0; i < args.length; i++) {
				newArgs[(i + 1)] = args[i];
			}
			commandRank(sender, newArgs);
			return true;
		}
		return false;
	}

	/**
	 * Handles /rank subcommands: args[0] picks the branch and the rest are its operands. With no
	 * arguments the about text is shown. A subcommand that matches no branch falls through to
	 * NoCommand. Every branch returns after handling, so at most one runs per call; rename calls
	 * back into this method with a rebuilt array.
	 */
	private final void commandRank(CommandSender sender, String[] args) {

		if (args.length <= 0) {
			String[] aboutText = getAboutText();

			for (String line : aboutText) {
				RankerCore.sendMessage(sender, line);
			}
			return;
		}

		// Lowercased once here, so the later equals and equalsIgnoreCase tests on arg0 behave the
		// same.
		String arg0 = args[0].toLowerCase();

		// Only in-game players can check their own ranks. achieveAchieveablesKnownPlayer reports
		// whether anything new was gained, and the no-new-rank text appears only when nothing was.
		if (arg0.equals("check")) {
			if (sender.hasPermission("Ranker.Check")) {
				if ((sender instanceof Player)) {
					PlayerData pd = this._core.getAPI().getPlayerData((Player) sender, true);
					boolean gotNew = false;
					if (pd != null) {
						gotNew = pd.achieveAchieveablesKnownPlayer((Player) sender);

						if (!gotNew) {
							RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getText("no-new-rank"));
						}
					} else {
						RankerCore.sendMessage(sender, "\u00A74Error: no player data found for you. \u00A78(impossible)");
					}
					// The event fires for every in-game check that passed the permission test.
					// When player data was missing, gotNew stays false.
					Bukkit.getPluginManager().callEvent(new PlayerCheckedEvent((Player) sender, false, gotNew));
				} else {
					RankerCore.sendMessage(sender, "\u00A74" + RankerLanguageManager.getErrorText("only-ingame-cmd"));
				}
			} else {
				RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getNoPermText("check"));
			}
			return;
		}

		// Buying needs an in-game sender and exactly one rank name. The boolean from tryToBuyRank
		// alone decides between the bought and the cannot-buy message.
		if (arg0.equals("buy")) {
			if ((sender instanceof Player)) {
				if (args.length == 2) {
					Rank r = this._core.getAPI().getRank(args[1]);
					if (r != null) {
						PlayerData pd = this._core.getAPI().getPlayerData((Player) sender, true);

						// The false argument is passed through to tryToBuyRank unchanged. This
						// branch does not check a permission node itself.
						if (pd.tryToBuyRank(r, false)) {
							RankerCore.sendMessage(sender, "\u00a72" + RankerLanguageManager.getText("rank-bought").replace("%rank%", r.getTitle()));
						} else {
							RankerCore.sendMessage(sender, "\u00a74" + RankerLanguageManager.getText("cant-buy-rank").replace("%rank%", r.getTitle()));
						}
					} else {
						RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("rank-not-found").replace("%rank%", args[1]));
					}
				} else {
					RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/rank buy <rank>"));
				}
			} else {
				RankerCore.sendMessage(sender, "\u00A74" + RankerLanguageManager.getErrorText("only-ingame-cmd"));
			}
			return;
		}

		// An empty rank table is reported before the argument count is checked. One argument lists
		// the sender's achieved ranks. Two arguments with all list achieved and then unachieved
		// ranks.
		if (arg0.equals("list")) { // rank list
			if (sender.hasPermission("Ranker.List")) {
				if (_core.getAPI().getRanks().size() > 0) {
					if (args.length == 1) {
						if ((sender instanceof Player)) {

							// For players, the lookup here is by name with the true flag, while
							// the all branch below passes the Player object.
							PlayerData pd = this._core.getAPI().getPlayerData(((Player) sender).getName(), true);

							if (pd != null) {
								RankerCore.sendMessage(sender, "\u00A7f" + RankerLanguageManager.getText("Ranks") + ":");
								List<Rank> achieved = pd.getAchievedRanks();

								if (achieved.size() > 0) {
									// Real-rank links are shown only to senders who may modify
									// ranks, here and in the other listings.
									if (sender.hasPermission("Ranker.ModifyRank")) {
										for (Rank r : pd.getAchievedRanks()) {
											RankerCore.sendMessage(sender, "\u00A76  -" + r.getTitle() + "\u00A77 > " + r.RealRankLink);
										}
									} else {
										for (Rank r : pd.getAchievedRanks()) {
											RankerCore.sendMessage(sender, "\u00A76  -" + r.getTitle());
										}
									}
								} else {
									sender.sendMessage("\u00A77  " + RankerLanguageManager.getText("no-rank"));
								}
							} else {
								sender.sendMessage("\u00A77" + RankerLanguageManager.getErrorText("player-not-found").replace("%player%", "\u00A72<you>\u00A77"));
							}

						} else {
							// A console has no ranks of its own, so it is redirected to the full
							// list by dispatching /rank list all. This goes back through Bukkit's
							// command handling and needs Ranker.ListAll.
							Bukkit.dispatchCommand(sender, "rank list all");
						}
					} else if (args.length == 2) {
						// The second word must be all, in any case. Any other word gets the list
						// syntax.
						if (args[1].equalsIgnoreCase("all")) {
							if (sender.hasPermission("Ranker.ListAll")) {
								if ((sender instanceof Player)) {
									PlayerData pd = this._core.getAPI().getPlayerData((Player) sender, true);
									if (pd != null) {
										RankerCore.sendMessage(sender, "\u00A7f" + RankerLanguageManager.getText("Allrank") + ":");

										if (sender.hasPermission("Ranker.ModifyRank")) {
											for (Rank r : pd.getAchievedRanks()) {
												RankerCore.sendMessage(sender, "\u00A76  -" + r.getTitle() + "\u00A77 > " + r.RealRankLink);
											}
											// Achieved ranks print in gold and unachieved ones in
											// dark aqua, so the colour shows which ranks the
											// player owns.
											for (Rank r : pd.getUnachievedRanks()) {
												RankerCore.sendMessage(sender, "\u00A73  -" + r.getTitle() + "\u00A77 > " + r.RealRankLink);
											}
										} else {
											for (Rank r : pd.getAchievedRanks()) {
												RankerCore.sendMessage(sender, "\u00A76  -" + r.getTitle());
											}
											for (Rank r : pd.getUnachievedRanks()) {
												RankerCore.sendMessage(sender, "\u00A73  -" + r.getTitle());
											}
										}
									} else {
										RankerCore.sendMessage(sender, "\u00A74PlayerData not found. This is impossible.");
									}
								} else {
									// A non-player sender sees every rank known to the API with
									// its link, whether or not it holds Ranker.ModifyRank.
									for (Rank r : this._core.getAPI().getRanks()) {
										RankerCore.sendMessage(sender, "\u00A76  -" + r.getTitle() + "\u00A77 > " + r.RealRankLink);
									}
								}
							} else {
								RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getNoPermText("list-all"));
							}
						} else {
							RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/rank list \u00A78[all]"));
						}
					} else {
						RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/rank list \u00A78[all]"));
					}
				} else {
					RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getText("no-rank"));
				}
			} else {
				RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getNoPermText("list"));
			}
			return;
		}

		// Exactly one rank name is required. Senders with Ranker.MoreInfo get the extended lines
		// built by getRankInfo.
		if ((arg0.equalsIgnoreCase("info")) || (arg0.equalsIgnoreCase("information"))) { // Ranker.Info
			if (sender.hasPermission("Ranker.Info")) {
				if (args.length == 2) {
					Rank r = this._core.getAPI().getRank(args[1]);
					if (r != null) {
						List<String> infos = getRankInfo(r, sender.hasPermission("Ranker.MoreInfo"));

						for (String line : infos) {
							RankerCore.sendMessage(sender, line);
						}
					} else {
						sender.sendMessage("\u00A77" + RankerLanguageManager.getErrorText("rank-not-found").replace("%rank%", args[1]));
					}
				} else {
					// The syntax text repeats the subcommand as typed, so it shows info or
					// information to match what the sender used.
					RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/rank " + args[0]
						+ " <rank name>"));
				}
			} else {
				RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getNoPermText("info"));
			}
			return;
		}

		// Refuses an existing name and any name containing '#', so no rank can be named like the
		// #all keyword of /rank clear. A new rank starts command-only, and /rank set <rank>
		// commandonly false makes it buyable or achievable.
		if ((arg0.equalsIgnoreCase("create")) || (arg0.equalsIgnoreCase("add"))) { // rank add <rank
			// name>
			// Ranker.CreateRank
			if (sender.hasPermission("Ranker.CreateRank")) {
				if (args.length == 2) {
					if (_core.getAPI().getRank(args[1]) == null) {
						if (!args[1].contains("#")) {
							Rank r = new Rank(args[1]);
							r.isCommandOnly = true;
							this._core.getAPI().addRank(r);
							// Logged through the modify autosave. Like every autosave message in
							// this class, the text starts with a carriage return.
							ModifyAutoSave("\r  Rank '" + r.getTitle() + "' created");
							RankerCore.sendMessage(sender, "\u00a72" + RankerLanguageManager.getText("rank-create").replace("%rank%", args[1]));
						} else {
							RankerCore.sendMessage(sender, "\u00A74Invalid char: '#'");
						}
					} else {
						RankerCore.sendMessage(sender, "\u00a77" + RankerLanguageManager.getText("rank-already-exists").replace("%rank%", args[1]));
					}
				} else {
					RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/rank " + args[0]
						+ " <rank name>"));
				}
			} else {
				RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getNoPermText("add"));
			}
			return;
		}

		// The rank is first removed from every player's achieved list and only then from the API,
		// so no player data keeps the removed rank object.
		if ((arg0.equalsIgnoreCase("delete")) || (arg0.equalsIgnoreCase("remove")) || (arg0.equalsIgnoreCase("del"))) { // rank del <rank name>
			if (sender.hasPermission("Ranker.DeleteRank")) {
				if (args.length == 2) {
					if (args.length == 2) {
						Rank r = this._core.getAPI().getRank(args[1]);
						if (r != null) {

							// Iterates the API's player list. Only players who actually hold the
							// rank are changed, which the indexOf test decides.
							for (PlayerData pd : this._core.getAPI().getPlayerDatas()) {
								if (pd.getAchievedRanks().indexOf(r) > -1) {
									pd.getAchievedRanks().remove(r);
								}
							}
							this._core.getAPI().removeRank(r);
							if ((sender instanceof Player)) {
								// The autosave note names the player who removed the rank, or says
								// console for any non-player sender.
								ModifyAutoSave("\r  Rank \"" + r.getTitle() + "\" removed by " + ((Player) sender).getName());
							} else {
								ModifyAutoSave("\r  Rank \"" + r.getTitle() + "\" removed from the console");
							}
							RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getText("rank-del").replace("%rank%", args[1]));
						} else {
							sender.sendMessage("\u00A74" + RankerLanguageManager.getErrorText("rank-not-found").replace("%rank%", args[1]));
						}
					} else {
						RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/rank " + args[0]
							+ " <rank name>"));
					}
				} else {
					RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/rank " + args[0]
						+ " <rank name>"));
				}
			} else {
				RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getNoPermText("del"));
			}
			return;
		}

		// Needs at least four arguments: rank, property and value. Only time properties accept a
		// value of several words. Each branch rewrites args[2] and args[3] into readable text so
		// the shared autosave line at the end can report which property changed and to what.
		if ((arg0.equals("set")) || (arg0.equals("mod")) || (arg0.equals("modify"))) { // rank mod[ify]
			// <rank name>
			// <property>
			// <value>
			if (sender.hasPermission("Ranker.ModifyRank")) {
				if (args.length >= 4) {
					// Lowercased in place, so property aliases match in any case. This also
					// changes the caller's array, which setrank and rename build fresh.
					args[2] = args[2].toLowerCase();
					Rank r;

					if ((r = _core.getAPI().getRank(args[1])) != null) {
						if ((args[2].equals("time")) || (args[2].equals("playtime")) || (args[2].equals("playedtime"))) {
							// The property is renamed for the autosave line before the value is
							// parsed. All words from index 3 onward are joined with single spaces
							// into one time string.
							args[2] = "required time";
							String timeString = args[3];

							for (int i = 4; i < args.length; i++) {
								timeString = timeString + ' ' + args[i];
							}
							PlayedTime time;
							try {
								// Parsed with TimeStep.Second. A null result is turned into the
								// same NumberFormatException path, so both failures print
								// wrong-val-time and return with the rank unchanged.
								time = PlayedTime.parsePlayedTime(timeString, TimeStep.Second);
								if (time == null) throw new NumberFormatException("No play time in: " + timeString);
							} catch (NumberFormatException nfe) {
								RankerCore.sendMessage(sender, "\u00A74" + RankerLanguageManager.getErrorText("wrong-val-time").replace("%value%",
									timeString));
								nfe.printStackTrace();
								return;
							}
							// The requirement is stored in seconds. Zero is reported as no time
							// requirement and logged as 0 second. Otherwise the log uses
							// time.toString().
							r.time_required = time.getSeconds();
							if (r.time_required == 0.0D) {
								args[3] = "0 second";
								RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getText("rank-set-notime").replace("%rank%", r.getTitle()));
							} else {
								args[3] = time.toString();
								RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getText("rank-set-time").replace("%rank%", r.getTitle()).replace("%value%", args[3]));
							}
						} else {
							// Every other property takes exactly one value. Extra words are
							// refused with the wrong-flag text before anything changes.
							if (args.length != 4) {
								RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("wrong-flag").replace("%flag%", args[2]));
								return;
							}
							// A new name is refused if any rank already answers to it or if it
							// contains '#'. The confirmation is sent before setTitle, so it shows
							// the old title next to the new one.
							if (args[2].equals("name")) {
								if (_core.getAPI().getRank(args[3]) != null) {
									RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getText("rank-already-exists").replace("%rank%", args[3]));
									return;
								}
								if (args[3].contains("#")) {
									RankerCore.sendMessage(sender, "\u00A74Invalid char: '#'");
									return;
								}
								RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getText("rank-set-name").replace("%rank%", r.getTitle()).replace("%value%", args[3]));
								r.setTitle(args[3]);
								// The new name is wrapped in coloured quotes only for the autosave
								// line.
								args[3] = "\u00A77\"\u00A7f" + args[3] + "\u00A77\"";
							} else if (args[2].equals("price")) {
								// A value that is not a number is accepted only as free, which
								// leaves price at 0. For example, free and 0 both store 0 and
								// print the free text, while abc is refused and nothing changes.
								int price = 0;
								try {
									price = Integer.parseInt(args[3]);
								} catch (NumberFormatException nfe) {
									if (!args[3].equalsIgnoreCase("free")) {
										RankerCore.sendMessage(sender, "\u00A74" + RankerLanguageManager.getErrorText("wrong-val-price").replace("%value%", args[3]));
										return;
									}
								}
								r.price = price;
								if (price == 0) {
									args[3] = "free";
									RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getText("rank-set-free").replace("%rank%", r.getTitle()));
								} else {
									RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getText("rank-set-price").replace("%rank%", r.getTitle()).replace("%value%", args[3]));
								}
							} else if ((args[2].equals("xp")) || (args[2].equals("exp")) || (args[2].equals("experience"))) {
								// Unlike price, xp accepts no word form. Any non-integer is
								// refused before the rank is touched.
								args[2] = "xp price";
								int expValue = 0;
								try {
									expValue = Integer.parseInt(args[3]);
								} catch (NumberFormatException nfe) {
									RankerCore.sendMessage(sender, "\u00A74" + RankerLanguageManager.getErrorText("wrong-val-exp").replace("%value%", args[3]));
									return;
								}
								if (expValue == 0) {
									RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getText("rank-set-noexp").replace("%rank%", r.getTitle()));
								} else {
									RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getText("rank-set-exp").replace("%rank%", r.getTitle()).replace("%value%", args[3]));
								}
								// Stored only after the message, and the log value gets an exp lvl
								// suffix. For example, 5 is logged as 5 exp lvl.
								r.exp = expValue;
								args[3] = args[3] + "\u00A77 exp lvl";
							} else if ((args[2].equals("realrank")) || (args[2].equals("real")) || (args[2].equals("link"))) {
								// A link value is stored only when it contains ':'. Otherwise the
								// rank keeps its old link and the wrong-val-link text is shown.
								if (args[3].contains(":")) {
									args[2] = "realrank connection";
									r.RealRankLink = args[3];
									RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getText("rank-set-link").replace("%rank%", r.getTitle()).replace("%value%", args[3]));
								} else {
									RankerCore.sendMessage(sender, "\u00A74" + RankerLanguageManager.getErrorText("wrong-val-link").replace("%value%", args[3]));
								}
							} else if ((args[2].equals("commandonly")) || (args[2].equals("onlycommand")) || (args[2].equals("co")) || (args[2].equals("c-o")) || (args[2].equals("conly")) || (args[2].equals("command-only"))) {
								args[2] = "accessible";
								if (RankerConfig.isTrueValue(args[3])) {
									args[3] = "command-only";
									r.isCommandOnly = true;
									RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getText("rank-set-co-on").replace("%rank%", r.getTitle()));
								} else if (RankerConfig.isFalseValue(args[3])) {
									// Turning command-only off reports the rank as buyable when
									// its money price or xp cost is positive, and as achievable
									// otherwise. For example, price 0 with exp 5 is buyable, and
									// both 0 is achievable.
									if ((r.price > 0.0D) || (r.exp > 0L)) {
										args[3] = "buyable";
										RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getText("rank-set-co-off-buy").replace("%rank%", r.getTitle()));
									} else {
										args[3] = "achievable";
										RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getText("rank-set-co-off-nobuy").replace("%rank%", r.getTitle()));
									}
									r.isCommandOnly = false;
								} else {
									RankerCore.sendMessage(sender, "\u00A74" + RankerLanguageManager.getErrorText("wrong-val-co").replace("%flag%", args[2]));
								}
							} else {
								RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("wrong-flag"));
								return;
							}
						}
						// Every property branch that did not return reaches this point. A rename
						// triggers both the modify autosave and a second autoSave under its own
						// tag. Both carry r's new title, since setTitle has already run.
						if (args[2].equals("name")) {
							ModifyAutoSave("\r  The rank '" + r.getTitle() + "' got its new name");
							_core.getAPI().autoSave("call(autosave.rankrename)",
								"\r  The rank '" + r.getTitle() + "' got its new name");
						} else {
							ModifyAutoSave("\r  The " + args[2] + " of rank '" + r.getTitle() + "' modified to \"" + args[3] + "\"");
						}
					} else {
						sender.sendMessage("\u00A77" + RankerLanguageManager.getErrorText("rank-not-found").replace("%rank%", args[1]));
					}
				} else {
					RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/rank " + args[0]
						+ " <rank name> <property> <value>"));
				}
			} else {
				RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getNoPermText("edit"));
			}
			return;
		}

		// Lets a player choose which of their achieved ranks to use. Console attempts are logged
		// on the server instead of being answered.
		if ((arg0.equals("change")) || (arg0.equals("select")) || (arg0.equals("choose"))) { // selects a
			// rank
			// Ranker.Select
			/* rank change <rank> */
			if (sender.hasPermission("Ranker.Select")) {
				if ((sender instanceof Player)) {
					if (args.length == 2) {
						Rank r = this._core.getAPI().getRank(args[1]);
						if (r != null) {
							PlayerData pd = this._core.getAPI().getPlayerData((Player) sender, true);
							// indexOf above -1 tests membership, so players may select only ranks
							// they already hold.
							if (pd.getAchievedRanks().indexOf(r) > -1) {
								r.select(((Player) sender).getName());
								// The selection is saved under the rank-change tag, kept apart
								// from definition changes.
								RankChangeAutoSave("\r  Player '" + ((Player) sender).getName() + "' selected rank '" + r.getTitle() + "'");
								RankerCore.sendMessage(sender, "\u00A72" + RankerLanguageManager.getText("rank-sel").replace("%rank%", r.getTitle()));
							} else {
								RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getText("rank-no-yours").replace("%rank%", r.getTitle()));
							}
						} else {
							RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("rank-not-found").replace("%rank%", args[1]));
						}
					} else {
						RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/rank " + args[0]
							+ "<rank>"));
					}
				} else {
					RankerCore.logMessage("\u00A74" + RankerLanguageManager.getErrorText("only-ingame-cmd"));
				}
			} else {
				RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getNoPermText("sel"));
			}
			return;
		}

		// Rewrites /rank rename A B as /rank set A name B. The set branch then checks
		// Ranker.ModifyRank as well, so a sender needs both nodes.
		if ((arg0.equals("rename")) || (arg0.equals("changename")) || (arg0.equals("ren"))) { // rename
			// a rank
			if (sender.hasPermission("Ranker.Modify")) {
				if (args.length == 3) {
					/* rank rename <source> <newName> */
					String[] newArgs = new String[4];
					newArgs[0] = "set";
					newArgs[1] = args[1];
					newArgs[2] = "name";
					newArgs[3] = args[2];
					commandRank(sender, newArgs);
				} else {
					RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/ranker rename <rank> <new name>"));
				}
			} else {
				RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getNoPermText("ren"));
			}
			return;
		}

		// The source must exist and the target name must be free. s.clone builds the copy under
		// the new name, and it is added to the API.
		if ((arg0.equals("copy")) || (arg0.equals("duplicate"))) { // copy a rank
			/* rank copy <source> <target> */
			if (!sender.hasPermission("Ranker.CreateRank")) {
				RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getNoPermText("add"));
				return;
			}
			if (args.length == 3) {
				Rank s = this._core.getAPI().getRank(args[1]);
				Rank t = this._core.getAPI().getRank(args[2]);
				if (s != null) {
					if (t == null) {
						this._core.getAPI().addRank(s.clone(args[2]));
						RankerCore.sendMessage(sender, "\u00a72" + RankerLanguageManager.getText("rank-copied").replace("%sourcerank%", args[1]).replace("%newrank%", args[2]));
					} else {
						RankerCore.sendMessage(sender, "\u00a77" + RankerLanguageManager.getText("rank-already-exists").replace("%rank%", args[2]));
					}
				} else {
					RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("rank-not-found").replace("%rank%", args[1]));
				}
			} else {
				// Here replace runs on the text before the source and target part is appended, so
				// that part follows the formatted syntax text.
				RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/rank " + arg0) + " <source> <target>");
			}
			return;
		}

		// #all, in any case, takes the core's whole Ranks list. Any other value must name an
		// existing rank, and ranks stays null when it does not.
		if (arg0.equals("clear")) { // clear rank from players -
			// Ranker.ModifyRank
			if (sender.hasPermission("Ranker.ModifyRank")) {
				if (args.length == 2) {
					List<Rank> ranks = null;
					if (args[1].equalsIgnoreCase("#all")) {
						/* adds all ranks */
						ranks = this._core.Ranks;
					} else {
						/* looks for single rank */
						Rank r = this._core.getAPI().getRank(args[1]);
						if (r != null) {
							// remove only this
							ranks = new ArrayList<Rank>();
							ranks.add(r);
						}
					}
					if (ranks != null) {
						// For each rank, counts how many players lost it and reports the total.
						// For example, a rank held by three players reports 3, and one held by
						// nobody reports 0.
						for (Rank r : ranks) {
							int num = 0;

							for (PlayerData pd : this._core.PlayerDatas) {
								if (pd.getAchievedRanks().contains(r)) {
									pd.getAchievedRanks().remove(r);
									num++;
								}
							}
							RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getText("rank-clear").replace("%rank%", r.getTitle()).replace("%times%", num + ""));
						}
					} else {
						RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("rank-not-found").replace("%rank%", args[1]));
					}
				} else {
					RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/rank clear <rank>"));
				}
			} else {
				RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getNoPermText("edit"));
			}

			return;
		}
		NoCommand(sender, "rank", args);
	}

	/**
	 * Handles /ranker subcommands. With no arguments it prints the about text, plus
	 * missing-handler warnings for senders with Ranker.Core. Unknown subcommands go to NoCommand.
	 */
	private final void commandRanker(CommandSender sender, String[] args) {
		if ((args.length) > 0) {
			String arg0 = args[0].toLowerCase();

			if (arg0.equals("help")) {
				if (args.length == 1) {
					RankerCore.sendMessage(sender, "\u00A76========= \u00A7fRanker " + RankerLanguageManager.getText("Help") + "" + "\u00A76"
						+ " =========");
					RankerLanguageManager.showTextPage(sender, "help");
				} else if (args.length == 2) {
					if (args[1].equalsIgnoreCase("link")) {
						RankerLanguageManager.showTextPage(sender, "link");
					} else if ((args[1].equalsIgnoreCase("commandonly")) || (args[1].equalsIgnoreCase("command-only")) || (args[1].equalsIgnoreCase("co"))) {
						RankerLanguageManager.showTextPage(sender, "co");
					} else if ((args[1].equalsIgnoreCase("properties")) || (args[1].equalsIgnoreCase("props")) || (args[1].equalsIgnoreCase("prop"))) {
						RankerLanguageManager.showTextPage(sender, "props");
					} else {
						RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("no-help-page").replace("%page%", args[1]));
					}
				}
				return;
			}

			// Requires Ranker.Core. Other senders get no reply. One argument reloads everything. A
			// second picks ranks, players or config, and a third argument is accepted but not
			// read.
			if (arg0.equals("reload")) {
				if ((sender.hasPermission("Ranker.Core"))) {
					if (args.length == 1) {
						if (this._core.getAPI().loadAll()) {
							// The player text goes to a non-console sender, and the log always
							// gets the short text.
							ImportantProcessReport(sender, "\u00A7a" + RankerLanguageManager.getText("reload-all"), "\u00A7a" + RankerLanguageManager.getText("reload-all-s"));
						} else {
							ImportantProcessReport(sender, "\u00A7c" + RankerLanguageManager.getErrorText("reload-all-fail"), "\u00A7c" + RankerLanguageManager.getErrorText("reload-all-fail-s"));
						}
					} else if ((args.length == 2) || (args.length == 3)) {
						String arg1 = args[1].toLowerCase();
						if ((arg1.equalsIgnoreCase("ranks")) || (arg1.equalsIgnoreCase("rank"))) {
							if (this._core.getAPI().loadRanks()) {
								ImportantProcessReport(sender, "\u00A7a" + RankerLanguageManager.getText("reload-all"), "\u00A72" + RankerLanguageManager.getText("reload-all-s"));
							} else {
								ImportantProcessReport(sender, "\u00A7c" + RankerLanguageManager.getErrorText("reload-all"), "\u00A7c" + RankerLanguageManager.getErrorText("reload-all-s"));
							}
						} else if ((arg1.equalsIgnoreCase("players")) || (arg1.equalsIgnoreCase("player")) || (arg1.equalsIgnoreCase("playerdatas"))) {
							if (this._core.getAPI().loadPlayers()) {
								ImportantProcessReport(sender, "\u00A7a" + RankerLanguageManager.getText("reload-all"), "\u00A7a" + RankerLanguageManager.getText("reload-all-s"));
							} else {
								ImportantProcessReport(sender, "\u00A7c" + RankerLanguageManager.getErrorText("reload-all"), "\u00A7c" + RankerLanguageManager.getErrorText("reload-all-s"));
							}
						} else if ((arg1.equalsIgnoreCase("config")) || (arg1.equalsIgnoreCase("configuration"))) {
							if (this._core.getAPI().loadConfig(sender)) {
								ImportantProcessReport(sender, "\u00A7a" + RankerLanguageManager.getText("reload-all"), "\u00A7a" + RankerLanguageManager.getText("reload-all-s"));
							} else {
								ImportantProcessReport(sender, "\u00A7c" + RankerLanguageManager.getErrorText("reload-all"), "\u00A7c" + RankerLanguageManager.getErrorText("reload-all-s"));
							}
						} else {
							RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/ranker reload \u00A73ranks\u00A77, \u00A73players\u00A77, \u00A73config\u00A77"));
						}

					} else {
						RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/ranker \u00A73reload\u00A77, \u00A73reload ranks\u00A77, \u00A73reload players\u00A77, \u00A73reload config\u00A77"));
					}
				}
				return;

			}

			// Holding any one of the five backup nodes opens the branch, and each subcommand then
			// checks its own node. Backups are folders named by the given id under the data
			// folder's backup directory.
			if (arg0.equals("backup")) {
				if ((sender.hasPermission("Ranker.Backup.List")) || (sender.hasPermission("Ranker.Backup.Load")) || (sender.hasPermission("Ranker.Backup.Save")) || (sender.hasPermission("Ranker.Backup.Rename")) || (sender.hasPermission("Ranker.Backup.Remove"))) {
					if (args.length == 2) {
						String arg1 = args[1];
						if (arg1.equalsIgnoreCase("list")) {
							if (sender.hasPermission("Ranker.Backup.List")) {

								File file = new File(this._core.getAPI().getFolderPath() + "/backup");
								if (file.exists()) {
									// The filter keeps only subdirectories, so plain files in the
									// backup folder are not listed as backups.
									String[] directories = file.list(new FilenameFilter() {
										@Override
										public boolean accept(File dir, String name) {
											return new File(dir, name).isDirectory();
										}
									});
									if (directories.length > 0) {
										String backups = "\u00A76" + RankerLanguageManager.getText("Backups") + ":";
										// Builds one line such as Backups: a, b, c. The first name
										// follows a space and each later one follows a comma.
										boolean first = true;
										for (String folder : directories) {
											if (first == true) {
												backups = backups + " " + "\u00A7f" + folder;
												first = false;
											} else {
												backups = backups + "\u00A77, " + "\u00A7f" + folder;
											}
										}
										RankerCore.sendMessage(sender, backups);
									} else {
										RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getText("backup-no-yet"));
									}
								} else {
									RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getText("backup-no-yet"));
								}
							} else {
								RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getNoPermText("backup-list"));
							}
						} else {
							RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/ranker \u00A73backup list\u00A77, \u00A73backup save <backup_id>"));
							RankerCore.sendMessage(sender, "   \u00A77" + "\u00A73backup load <backup_id>");
						}
					} else if (args.length == 3) {
						String arg1 = args[1].toLowerCase();
						if (arg1.equals("save")) { // save backup
							if (sender.hasPermission("Ranker.Backup.Save")) {
								// saveAll is pointed at backup/<id> instead of the data folder, so
								// the normal save writes the backup. The comment passed in names
								// the sender.
								if (this._core.getAPI().saveAll(sender, "Backup saved by " + sender.getName(), this._core.getAPI().getFolderPath() + '/' + "backup/" + args[2])) {
									RankerCore.sendMessage(sender, "\u00a7a" + RankerLanguageManager.getText("backup-save").replace("%backup%",
										args[2]));
								} else {
									RankerCore.sendMessage(sender, "\u00a7c" + RankerLanguageManager.getErrorText("backup-save-fail").replace("%backup%",
										args[2]));
								}
							} else {
								RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getNoPermText("backup-save"));
							}
						} else if (arg1.equals("load")) { // load a
							// backup
							if (sender.hasPermission("Ranker.Backup.Load")) {
								File file = new File(this._core.getAPI().getFolderPath() + '/' + "backup/" + args[2]);
								if (file.exists()) {
									// A backup is loaded through the core's loadAll with the
									// folder path, and only after that folder is found to exist.
									if (this._core.loadAll(file.getPath())) {
										RankerCore.sendMessage(sender, "\u00a7a" + RankerLanguageManager.getText("backup-load").replace("%backup%",
											args[2]));
									} else {
										RankerCore.sendMessage(sender, "\u00a7c" + RankerLanguageManager.getErrorText("backup-load-fail").replace("%backup%",
											args[2]));
									}
								} else {
									RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("backup-not-found").replace("%backup%",
										args[2]));
								}
							} else {
								RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getNoPermText("backup-load"));
							}
						} else if ((arg1.equals("remove")) || (arg1.equals("delete")) || (arg1.equals("del")) || (arg1.equals("rem"))) {
							if (sender.hasPermission("Ranker.Backup.Remove")) {
								// The folder path comes from the static RankerAPI accessor here.
								// Only a directory is deleted, recursively through delete. A plain
								// file with that name is reported as not found.
								File backup = new File(RankerAPI.getAPI().getFolderPath() + '/' + "backup/" + args[2]);
								if (backup.exists()) {
									if (backup.isDirectory()) {
										try {
											delete(backup);
										} catch (IOException e) {
											RankerCore.sendMessage(sender, "\u00a7a" + RankerLanguageManager.getText("backup-load-fail").replace("%backup%",
												args[2]));
											return;
										}
										RankerCore.sendMessage(sender, "\u00a7a" + RankerLanguageManager.getText("backup-del").replace("%backup%",
											args[2]));
									} else {
										RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("backup-not-found").replace("%backup%",
											args[2]));
									}
								} else {
									RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("backup-not-found").replace("%backup%",
										args[2]));
								}
							} else {
								RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getNoPermText("backup-remove").replace("%backup%",
									args[2]));
							}
						} else {
							RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/ranker \u00A73backup list\u00A77, \u00A73backup save <backup_id>\u00A77"));
							RankerCore.sendMessage(sender, "   \u00A77" + " \u00A73backup load <backup_id>\u00A77, \u00A73backup remove <backup_id>");
						}
					} else if (args.length == 4) {
						/* rename */
						if (args[1].equalsIgnoreCase("rename")) {
							if (sender.hasPermission("Ranker.Backup.Rename")) {
								// Rename uses the core's folder path. The target id must not exist
								// yet, and renameTo's result decides the reply.
								File f = new File(this._core.getFolderPath() + '/' + "backup/" + args[2]);
								if (f.exists()) {
									if (f.isDirectory()) {
										File f2 = new File(this._core.getFolderPath() + '/' + "backup/" + args[3]);
										if (!f2.exists()) {
											if (f.renameTo(f2)) {
												RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getText("backup-ren").replace("%backup%", args[2]).replace("%value%", args[3]));
											} else {
												RankerCore.sendMessage(sender, "\u00A7c" + RankerLanguageManager.getText("backup-load-fail").replace("%backup%", args[2]));
											}
										} else {
											RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getText("backup-exists").replace("%backup%", args[3]));
										}
									} else {
										RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("backup-not-found").replace("%backup%", args[2]));
									}
								} else {
									RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("backup-not-found").replace("%backup%", args[2]));
								}
							} else {
								RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getNoPermText("backup-rename"));
							}
						} else {
							RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/ranker backup \u00A73list\u00A77, \u00A73save\u00A77,"));
							RankerCore.sendMessage(sender, "   " + "\u00A73load " + "\u00A77or " + "\u00A73rename");
						}
					} else {
						RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/ranker backup \u00A73list\u00A77, \u00A73save\u00A77"));
						RankerCore.sendMessage(sender, "   " + "\u00A73load " + "\u00A77, " + "\u00A73rename");
					}
				} else {
					RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getNoPermText("backup"));
				}
				return;
			}

			// Requires Ranker.Core. The clear, remove or delete forms with backups delete only
			// plain files directly inside the backup folder and leave backup folders alone. For
			// example, two files and one folder give a count of 2.
			if ((arg0.equals("language")) || (arg0.equals("lang"))) {
				if (sender.hasPermission("Ranker.Core")) {
					if (args.length >= 2) {
						args[1] = args[1].toLowerCase();
						if ((args[1].equals("clear")) || (args[1].equals("remove")) || (args[1].equals("rem")) || (args[1].equals("delete")) || (args[1].equals("del"))) {
							if (args.length == 3) {
								if ((args[2].equalsIgnoreCase("backups")) || (args[2].equalsIgnoreCase("backup"))) {
									File backupFolder = new File(this._core.getFolderPath() + "/backup");
									int deleted = 0;
									// listFiles returns null when the folder is missing, which
									// counts as zero deletions rather than an error.
									File[] files = backupFolder.listFiles();
									if (files != null) {
										for (File file : files) {
											if (file.isFile()) {
												try {
													delete(file);
												} catch (IOException e) {
													RankerCore.sendMessage(sender, RankerLanguageManager.getErrorText("\u00a74IOError"));
													return;
												}
												deleted++;
											}
										}
									}
									RankerCore.sendMessage(sender, RankerLanguageManager.getText("backup-del").replace("%backup%", "<lang-backups: " + deleted + ">"));
								} else {
									RankerCore.sendMessage(sender, RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/ranker language " + args[1] + (" backups")));
								}
								return;
							}
							RankerCore.sendMessage(sender, RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/ranker language " + args[1] + (" backups")));
							return;
						}
						// Exactly two arguments select a bundled language. Only the en and hu
						// aliases load anything, and the other recognised names print a fixed
						// notice.
						if (args.length == 2) {
							String lang = args[1].toLowerCase();
							if ((lang.equals("english")) || (lang.equals("eng")) || (lang.equals("en"))) {
								// selectResourceLanguage's boolean decides between the
								// confirmation and the failure text.
								if (RankerLanguageManager.selectResourceLanguage(this._core.getPlugin("kérek szépen egy kasumpit"), "en")) {
									RankerCore.sendMessage(sender, "\u00a77Language: english");
								} else {
									RankerCore.sendMessage(sender, "\u00a77Language failed to load");
								}
							} else if ((lang.equals("hungarian")) || (lang.equals("hun")) || (lang.equals("magyar")) || (lang.equals("hu"))) {
								if (RankerLanguageManager.selectResourceLanguage(this._core.getPlugin("kérek szépen egy kasumpit"), "hu")) {
									RankerCore.sendMessage(sender, "\u00a77Nyelv: magyar");
								} else {
									RankerCore.sendMessage(sender, "\u00a77Language failed to load");
								}
							} else if ((lang.equals("german")) || (lang.equals("ger")) || (lang.equals("deutsch")) || (lang.equals("du"))) {
								RankerCore.sendMessage(sender, "\u00a77Entschuldigung, aber die Deutsche Sprache nicht in das Plugin setzen worden.");
							} else if ((lang.equals("japan")) || (lang.equals("nihongo")) || (lang.equals("jp")) || (lang.equals("日本語"))) {
								RankerCore.sendMessage(sender, "\u00a77私は謝るが、日本語では、プラグインではありません。");
								RankerCore.sendMessage(sender, "\u00a77日本語の翻訳を使用するには、ファイルをダウンロードする必要があり");
								RankerCore.sendMessage(sender, "\u00a77私は翻訳の不正確について謝罪");
							} else {
								RankerCore.sendMessage(sender, "\u00a77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/ranker language <en/hu>"));
							}
						} else {
							RankerCore.sendMessage(sender, "\u00a77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/ranker language <en/hu>"));
						}
					} else {
						RankerCore.sendMessage(sender, "\u00a77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/ranker language <en/hu>"));
					}
					return;
				}
				RankerCore.sendMessage(sender, "\u00a77" + RankerLanguageManager.getNoPermText("lang"));
				return;
			}

			if (arg0.equals("purge")) { // removes the player's
				// PlayerData (not data file)
				if (sender.hasPermission("Ranker.Purge")) {
					if (args.length == 2) {
						// The player is looked up by name, so they need not be online. Removing
						// the entry from the core's list drops only the in-memory data.
						PlayerData pd = this._core.getAPI().getPlayerData(args[1], false);
						if (pd != null) {
							this._core.PlayerDatas.remove(pd);
							RankerCore.sendMessage(sender, "\u00a77" + RankerLanguageManager.getText("player-purged").replace("%player%", pd.getName()));
						} else {
							RankerCore.sendMessage(sender, "\u00a77" + RankerLanguageManager.getErrorText("player-not-found").replace("%player%", args[1]));
						}
					} else {
						RankerCore.sendMessage(sender, "\u00a77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/ranker purge <player>"));
					}
				} else {
					sender.sendMessage("\u00a77" + RankerLanguageManager.getNoPermText("purge"));
				}
				return;
			}

			// Clears achieved and denied ranks, then achieveAchieveables grants again whatever the
			// player currently qualifies for. The result is a fresh evaluation, not an empty rank
			// list.
			if (arg0.equals("reset")) { // removes a player's ranks
				if (sender.hasPermission("Ranker.Rank")) {
					if (args.length == 2) {
						PlayerData pd = this._core.getAPI().getPlayerData(args[1], false);
						if (pd != null) {
							pd.getAchievedRanks().clear();
							pd.getDeniedRanks().clear();
							pd.achieveAchieveables();
							RankerCore.sendMessage(sender, "\u00a77" + RankerLanguageManager.getText("player-reseted").replace("%player%", pd.getName()));
						} else {
							RankerCore.sendMessage(sender, "\u00a77" + RankerLanguageManager.getErrorText("player-not-found").replace("%player%", args[1]));
						}
					} else {
						RankerCore.sendMessage(sender, "\u00a77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/ranker reset <player>"));
					}
				} else {
					sender.sendMessage("\u00a77" + RankerLanguageManager.getNoPermText("reset"));
				}
				return;
			}

			if ((arg0.equals("core")) || (arg0.equals("co"))) { // core info
				if ((sender.hasPermission("Ranker.Core"))) {
					if (args.length == 1) {
						// Console output goes through logMessage with colour 3. Other senders get
						// sendMessage with the same lines.
						if (!(sender instanceof ConsoleCommandSender)) {
							for (String line : getCoreInfo()) {
								RankerCore.sendMessage(sender, line);
							}
						} else {
							for (String line : getCoreInfo()) {
								RankerCore.logMessage(line, '3');
							}
						}
					} else if (args.length == 2) {
						if ((args[1].equalsIgnoreCase("reload")) || (args[1].equalsIgnoreCase("reboot")) || (args[1].equalsIgnoreCase("restart")) || (args[1].equalsIgnoreCase("reset"))) {
							RankerPlugin plugin = this._core.getPlugin("kérek szépen egy kasumpit");
							// Disabling before enabling runs the plugin's shutdown and startup
							// again without restarting the server.
							Bukkit.getPluginManager().disablePlugin(plugin);
							Bukkit.getPluginManager().enablePlugin(plugin);
						} else if (sender instanceof ConsoleCommandSender) {
							RankerCore.logMessage("\u00A73" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/ranker core"), '3');
							RankerCore.logMessage("\u00A73" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/ranker core reboot"), '3');
						} else {
							RankerCore.sendMessage(sender, "\u00A73" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/ranker core"));
							RankerCore.sendMessage(sender, "\u00A73" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/ranker core reboot"));
						}
					}
				} else {
					RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getNoPermText("core"));
				}
				return;
			}

			// Only the one-argument form does anything, and extra arguments get no reply. The save
			// comment records sender.toString().
			if (arg0.equals("save")) { // manually saves all data
				if (args.length == 1) {
					if (sender.hasPermission("Ranker.FileWork")) {
						if (this._core.getAPI().saveAll(sender, "Saved by " + sender.toString(), this._core.getAPI().getFolderPath())) {
							ImportantProcessReport(sender, "\u00a7a" + RankerLanguageManager.getText("save-all"), "\u00a7a" + RankerLanguageManager.getText("save-all-s"));
						} else {
							ImportantProcessReport(sender, "\u00a7c" + RankerLanguageManager.getErrorText("save-all"), "\u00a7c" + RankerLanguageManager.getErrorText("save-all-s"));
						}
					} else {
						RankerCore.sendMessage(sender, "\u00a77" + RankerLanguageManager.getNoPermText("save"));
					}
				}
				return;
			}

			// Prints the fixed contact lines to any sender, with no permission check.
			if ((arg0.equals("developer")) || (arg0.equals("dev")) || (arg0.equals("creator")) || (arg0.equals("maker")) || (arg0.equals("programmer"))) {

				for (String line : DeveloperText) {
					RankerCore.sendMessage(sender, line);
				}
				return;
			}

			// Allowed with either Ranker.FileWork or Ranker.Core. Only missing handlers are
			// listed, so when all three are connected nothing is printed.
			if ((arg0.equals("report")) || (arg0.equals("error")) || (arg0.equals("errors")) || (arg0.equals("problems")) || (arg0.equals("debug"))) {
				if (!sender.hasPermission("Ranker.FileWork")) {
					if (!sender.hasPermission("Ranker.Core")) {
						RankerCore.sendMessage(sender, "\u00a77" + RankerLanguageManager.getNoPermText("core"));
						return;
					}
				}
				List<String> lines = new ArrayList<String>();
				if (this._core.getHooker().getRankHooker().getRankHandlers().size() == 0) {
					lines.add("\u00a7c  -No rank handler plugin found");
				}
				if (this._core.getHooker().getTimeHandler() == null) {
					lines.add("\u00a77  -No time handler connected");
				}
				if (this._core.getHooker().getMoneyHandler() == null) {
					lines.add("\u00a77  -No money handler connected");
				}
				if (lines.size() > 0) {
					sender.sendMessage("\u00a77" + '[' + "\u00a7e" + "Ranker" + "\u00a77" + ']' + " " + "Report" + ':');
					if (sender instanceof Player) {
						for (String line : lines) {
							sender.sendMessage(line);
						}
					} else {
						for (String line : lines) {
							sender.sendMessage('[' + "\u00a7e" + "Ranker" + "\u00a77" + ']' + " " + line);
						}
					}
				}
				return;
			}

			// Lists another player's achieved titles, found by name. Senders without Ranker.Rank
			// get the no-permission text keyed check.
			if ((arg0.equals("playerinfo")) || (arg0.equals("player")) || (arg0.equals("info"))) { // Ranker.Rank
				if (sender.hasPermission("Ranker.Rank")) {
					if (args.length == 2) {
						PlayerData pd = this._core.getAPI().getPlayerData(args[1], false);
						if (pd != null) {
							RankerCore.sendMessage(sender, "\u00A7f" + RankerLanguageManager.getText("player-ranks").replace("%player%", pd.getName()) + ':');
							List<Rank> ranks = pd.getAchievedRanks();
							if (ranks.size() > 0) {
								for (Rank r : pd.getAchievedRanks()) {
									RankerCore.sendMessage(sender, "\u00A76" + " -" + r.getTitle());
								}
							} else {
								RankerCore.sendMessage(sender, "  \u00A77" + RankerLanguageManager.getText("no-rank"));
							}
						} else {
							RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("player-not-found").replace("%player%", args[1]));
						}
					} else {
						RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("syntax").replace("%syntax%", "/ranker " + arg0 + " <player>"));
					}
				} else {
					RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getNoPermText("check"));
				}
				return;
			}

			NoCommand(sender, "ranker", args);
		} else if ((args.length) == 0) {
			String[] aboutText = getAboutText();

			for (String line : aboutText) {
				RankerCore.sendMessage(sender, line);
			}
			// The extra block repeats the handler checks of /ranker report for senders with
			// Ranker.Core.
			if (sender.hasPermission("Ranker.Core")) {
				RankerCore.sendMessage(sender, "\u00A73----------------------------------");
				RankerCore.sendMessage(sender, "\u00A73Plugin core: \u00A7b" + '/' + "ranker core");

				if (this._core.getHooker().getRankHooker().getRankHandlers().size() == 0) {
					RankerCore.sendMessage(sender, "\u00A7eNo rank handler plugin found");
				}

				TimeHandler th = this._core.getHooker().getTimeHandler();
				if (th == null) {
					RankerCore.sendMessage(sender, "\u00A77No time handler connected!");
				}
				MoneyHandler mh = this._core.getHooker().getMoneyHandler();
				if (mh == null) {
					RankerCore.sendMessage(sender, "\u00A77No money handler connected!");
				}
				RankerCore.sendMessage(sender, "\u00A73----------------------------------");
			}
		}
	}

	/**
	 * Recursively deletes a file or a directory tree, removing children first and then the
	 * directory once list() shows it empty. Any failed delete throws an IOException that names the
	 * path and stops the walk; entries already removed stay removed.
	 */
	private void delete(File file) throws IOException {
		if (file.isDirectory()) {
			if (file.list().length == 0) {
				if (!file.delete()) throw new IOException("Failed to delete " + file);
			} else {
				String files[] = file.list();

				for (String temp : files) {
					// construct the file structure
					File fileDelete = new File(file, temp);

					// recursive delete
					delete(fileDelete);
				}

				// check the directory again, if empty then delete it
				if (file.list().length == 0) {
					if (!file.delete()) throw new IOException("Failed to delete " + file);
				}
			}
		} else {
			// if file, then delete it
			if (!file.delete()) throw new IOException("Failed to delete " + file);
		}
	}

	/**
	 * Built on every call, so the version and language texts reflect the current state, for
	 * example after /ranker language.
	 */
	private final String[] getAboutText() {
		return new String[] { "\u00a76===== \u00a7fRanker \u00a73" + this._core.getAPI().getVersionOfPlugin() + "\u00a76" + " ========",
			"\u00a76" + RankerLanguageManager.getText("for-help").replace("%command%", "/ranker help"),
			"\u00a76" + RankerLanguageManager.getText("developer") + ' ' + "PluginAuthor",
			"\u00a76" + "   " + RankerLanguageManager.getText("more-info") + ' ' + "\u00a73" + "/ranker developer" };
	}

	/**
	 * Fixed contact lines printed line by line by /ranker developer.
	 */
	private static final String[] DeveloperText = { "\u00a76Ingame name: \u00a72PluginAuthor",
		"\u00a76Bukkit: \u00a72AuthorBukkit", "\u00a76BukkitDev: \u00a72AuthorDev",
		"\u00a76email: \u00a72author@mail.example", "\u00a76skype: \u00a72author.skype" };

	/**
	 * Collects version lines from the plugin, core, API and this class, then the hooked handlers.
	 * With several rank handlers, the first shares the label line and the rest are indented below
	 * it; with none, no rank handler line appears. Missing time and money handlers show as not
	 * connected.
	 */
	private final List<String> getCoreInfo() {
		List<String> info = Lists.newArrayList();

		info.add("\u00a73===== \u00a7bRanker Core \u00a73================");
		info.add("\u00a73Version: -\u00a7bplugin\u00a73:\u00a7b " + this._core.getVersionOfPlugin());
		info.add("\u00a73           -\u00a7bcore\u00a73:\u00a7b " + this._core.getVersionOfCore());
		info.add("\u00a73           -\u00a7bAPI\u00a73:\u00a7b   " + this._core.getAPI().getVersionOfAPI());
		info.add("\u00a73           -\u00a7bcmds\u00a73:\u00a7b " + getVersion());
		info.add("\u00a73Last edited: 2014. feb. 03. - 16:22 GMT");
		info.add("\u00a73----------------------------------");
		List<RankHandler> rankHs = this._core.getHooker().getRankHooker().getRankHandlers();
		if (rankHs.size() > 0) {
			if (rankHs.size() > 1) {
				info.add("\u00a73RankHandlers: -" + "\u00a7b" + rankHs.get(0).getName());
				for (RankHandler rh : rankHs.subList(1, rankHs.size())) {
					info.add("\u00a73           -" + "\u00a7b" + rh.getName());
				}
			} else {
				info.add("\u00a73RankHandler: " + "\u00a7b" + rankHs.get(0).getName());
			}
		}
		TimeHandler th = this._core.getHooker().getTimeHandler();
		if (th != null) {
			info.add("\u00a73TimeHandler: " + "\u00a7b" + th.getName());
		} else {
			info.add("\u00a73TimeHandler: " + "\u00a7e" + "not connected");
		}

		MoneyHandler mh = this._core.getHooker().getMoneyHandler();
		if (mh != null) {
			info.add("\u00a73MoneyHandler: " + "\u00a7b" + mh.getName());
		} else {
			info.add("\u00a73MoneyHandler: " + "\u00a7e" + "not connected");
		}
		info.add("\u00a73----------------------------------");
		return info;
	}

	/**
	 * Starts from r.getInformations() and, when moreInfo is set, appends to that same list. The
	 * subrank and required-rank sections appear only when non-empty. Being static, it needs no
	 * executor instance.
	 */
	public static final List<String> getRankInfo(Rank r, boolean moreInfo) {
		List<String> infos = r.getInformations();
		if (moreInfo) {
			infos.add("\u00a7b  -Rank value: " + r.rankValue);
			infos.add("\u00a7b  -Rank link: " + r.RealRankLink);
			if (r.subRankNames.size() > 0) {
				infos.add("\u00a7b  -Subranks: ");
				for (String rank : r.subRankNames) {
					infos.add("\u00a7b    -" + rank);
				}
			}
			if (r.requiredRankNames.size() > 0) {
				infos.add("\u00a7b  -Required ranks:");
				for (String rank : r.requiredRankNames) {
					infos.add("\u00a7b    -" + rank);
				}
			}
		}

		return infos;
	}

	/**
	 * Echoes the unknown command back with each argument in angle brackets. For example, label
	 * rank with arguments foo and bar gives /rank <foo> <bar>.
	 */
	private static final void NoCommand(CommandSender sender, String label, String[] args) {
		String line = '/' + label;

		for (String arg : args) {
			line = line + " <" + arg + '>';
		}

		RankerCore.sendMessage(sender, "\u00A77" + RankerLanguageManager.getErrorText("no-cmd").replace("%command%", line));
	}

	/**
	 * Autosave under the modify tag, used after rank creation, deletion and property changes.
	 */
	private final void ModifyAutoSave(String message) {
		this._core.getAPI().autoSave("call(autosave.modify)", message);
	}

	/**
	 * Autosave under the rank-change tag, used when a player selects a rank.
	 */
	private final void RankChangeAutoSave(String message) {
		this._core.getAPI().autoSave("call(autosave.rankchange)", message);
	}

	/**
	 * A non-console sender gets the long text while the log gets the short one. The console only
	 * gets the log line, so it never sees the message twice.
	 */
	private final void ImportantProcessReport(CommandSender sender, String playertext, String servertext) {
		if (!(sender instanceof ConsoleCommandSender)) {
			sender.sendMessage(playertext);
			RankerCore.logMessage(servertext);
		} else {
			RankerCore.logMessage(servertext);
		}
	}

	/**
	 * Version of this command layer, shown in the core info on the cmds line.
	 */
	public static String getVersion() {
		return "3.14";
	}
}
