/*
 * Represents a span of time as seconds and converts it to and from unit amounts and text. Parsing
 * splits a string into words and turns each word into a PlayedTimePart. Each number, paired with
 * its unit or a default step, is then added into one PlayedTime through addValue. Formatting picks
 * a placeholder pattern by size and peels whole units off a copy, from largest to smallest. The
 * static helpers build fresh instances, while the add methods change the instance they are called
 * on.
 */
package hu.telnero.ranker.data.time;

import com.google.common.collect.Lists;

import hu.telnero.ranker.RankerAPI;

import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.bukkit.Bukkit;

/**
 * A duration held as a double count of seconds. Larger units use fixed lengths: a year is 31557600
 * s (365.25 days), a month 2629800 s and a week 604800 s. The add methods and the getters must use
 * the same constants.
 */
public final class PlayedTime {
	/**
	 * Seconds; may be fractional or negative, since parsing and the add methods put no bound on
	 * it.
	 */
	private double value;

	private PlayedTime() {}
	
	public static PlayedTime FromSeconds(double sec) {
		PlayedTime pt = new PlayedTime();
		pt.value = sec;
		return pt;
	}
	
	/**
	 * Each getX divides by the unit's length, while getWholeX first subtracts value % unit,
	 * truncating toward zero: 5400 s gives getHours 1.5 and getWholeHours 1.0.
	 */
	public double getYears() {
		return value/ 31557600d;
	} public double getWholeYears() {return (value-value%31557600)/31557600d;}
	
	public double getMonths() {
		return value/ 2629800d;
	} public double getWholeMonths() {return (value-value%2629800)/2629800d;}
	
	public double getWeeks() {
		return value/ 604800d;
	} public double getWholeWeeks() {
		return (value-value%604800)/604800d;
	}
	
	public double getDays() {
		return value/ 86400d;
	} public double getWholeDays() {
		return (value-value%86400)/ 86400d;
	}
	
	public double getHours() {
		return value/ 3600d;
	} public double getWholeHours() {
		return (value-value%3600)/ 3600d;
	}
	
	public double getMinutes() {
		return value/ 60d;
	} public double getWholeMinutes() {
		return (value-value%60)/60d;
	}
	
	public double getSeconds() {
		return value;
	} @Deprecated
	public double getWholeSeconds() {
		// Unlike the other whole getters, this keeps any fraction of a second.
		return value;
	}

	/**
	 * Chooses a pattern from the largest non-zero whole unit so that empty leading units are left
	 * out; under one minute it prints only the truncated seconds, so 45.7 s gives "45s".
	 */
	public String getInString() {
		if (getWholeDays()==0) {
			if (getWholeMinutes()==0) {
				return ((int) value)+"s";
			} else if (getWholeHours()==0) {
				return getInString("#mm #ss");
			} else {
				return getInString("#hh #mm #ss");
			}
		} else if (getWholeMonths()==0) {
			if (getWholeWeeks()==0) {
				return getInString("#Dd #hh #mm #ss");
			} else return getInString("#Ww #Dd #hh #mm #ss");
		} else if (getWholeYears()==0) {
			return getInString("#MM #Ww #Dd #hh #mm #ss");
		} else return getInString("#YY #MM #WW #DD #hh #mm #ss");
	} public String getInString(String structure) {
		// Each placeholder #Y, #M, #W, #D, #h, #m, #s is replaced by the whole count of that unit
		// left in the copy, and that count is then subtracted, so the remainder passes to the next
		// smaller unit. Units absent from the pattern fold into the next one present. Example:
		// 90061 s with "#Dd #hh #mm #ss" gives "1d 1h 1m 1s".
		String result = structure;
		// Works on a copy so that formatting never changes this instance.
		PlayedTime pt = PlayedTime.FromSeconds(value);
		if (result.contains("#Y")) {
			double buffer = pt.getWholeYears();
			// Larger units must be removed first, or a smaller unit would absorb their seconds.
			result = result.replace("#Y", ""+((int) buffer));
			pt.addYears(buffer*-1d);
		} if (structure.contains("#M")) {
			double buffer = pt.getWholeMonths();
			result = result.replace("#M", ""+((int) buffer));
			pt.addMonths(buffer*-1d);
		} if (structure.contains("#W")) {
			double buffer = pt.getWholeWeeks();
			result = result.replace("#W", ""+((int) buffer));
			pt.addWeeks(buffer*-1d);
		} if (structure.contains("#D")) {
			double buffer = pt.getWholeDays();
			result = result.replace("#D", ""+((int) buffer));
			pt.addDays(buffer*-1d);
		} if (structure.contains("#h")) {
			double buffer = pt.getWholeHours();
			result = result.replace("#h", ""+((int) buffer));
			pt.addHours(buffer*-1);
		} if (structure.contains("#m")) {
			double buffer = pt.getWholeMinutes();
			result = result.replace("#m", ""+((int) buffer));
			pt.addMinutes(buffer*-1);
		} if (structure.contains("#s")) {
			// Seconds take the whole remainder, and the int cast drops any fraction.
			double buffer = pt.getSeconds();
			result = result.replace("#s", ""+((int) buffer));
			pt.addSeconds(buffer*-1);
		} return result;
	} @Override
	public String toString() {return getInSmartString();}
	
	public void addSeconds(double sec) {value += sec;}
	public void addMinutes(double min) {
		value += min*60;
	} public void addHours(double hr) {
		value += hr*3600;
	} public void addDays(double dy) {value += dy*86400;}
	public void addWeeks(double wk) {value += wk*604800;}
	public void addMonths(double mth) {value += mth*2629800;}
	public void addYears(double yr) {value += yr*31557600;}
	
	/**
	 * A null step throws NumberFormatException, while None matches no case and adds nothing.
	 */
	public void addValue(double value, TimeStep step) {
		if (RankerAPI.getAPI().isDebugEnabled()) {
			if ((value+"").endsWith(".0"))
				Bukkit.getConsoleSender().sendMessage("§7[§bRanker§7>Time] TimePart: "+(int) value+" "+step);
			else Bukkit.getConsoleSender().sendMessage("§7[§bRanker§7>Time] TimePart: "+value+" "+step);
		} if (step!=null) switch (step) {
		case Second: addSeconds(value); return;
		case Minute: addMinutes(value); return;
		case Hour: addHours(value); return;
		case Day: addDays(value); return;
		case Week: addWeeks(value); return;
		case Month: addMonths(value); return;
		case Year: addYears(value); return;
		default: break;
		} else throw new NumberFormatException("No step definied for PlayedTime.addValue(double, TimeStep) method!");
	}
	
	public String getInSmartString() {
		return getInString();
	} public String getInShortestString() {return getInString();}
	
	/**
	 * Parses one word such as "90m", or a bare number such as "2", which takes defaultStep. A word
	 * with no number logs a console message and returns null, and a defaultStep of None reaches
	 * fromTimeValue and throws NotImplementedException.
	 */
	public static final PlayedTime parsePlayedTimeOneStep(String string, TimeStep defaultStep) 
			throws NumberFormatException {
		PlayedTimePart ptp;
		try {
			ptp = PlayedTimePart.parsePlayedTimePart(string);
		} catch (NumberFormatException nfe) {
			throw nfe;
		} if (ptp!=null&&ptp.hasValue) {
			if (ptp.hasStep) {
				return fromTimeValue(ptp.value, ptp.step);
			} else if (defaultStep!=null) {
				return fromTimeValue(ptp.value, defaultStep);
			} else throw new NumberFormatException("No step for value.");
		} else {
			Bukkit.getConsoleSender().sendMessage("§2ptp is null");
			return null;
		}
	}
	
	public static final PlayedTime parsePlayedTime(String string, TimeStep defaultStep)
			throws NumberFormatException {
		// Logs every input to the console, whatever the debug setting.
		if (defaultStep!=null) Bukkit.getConsoleSender().sendMessage("§b\""+string+"\", "+defaultStep.toString());
		else Bukkit.getConsoleSender().sendMessage("§b\""+string+"\", null");
		if (string==null) return null;
		// A single word with no space goes to parsePlayedTimeOneStep, so its null and exception
		// rules apply instead of the ones below.
		if (!string.contains(" ")) {
			return PlayedTime.parsePlayedTimeOneStep(string, defaultStep);
		}
		PlayedTime pt = new PlayedTime();
		
		// Runs of spaces collapse to one before splitting. The input is not trimmed, so a leading
		// or trailing space yields an empty word, which throws in the final else.
		while (string.contains("  ")) {
			string = string.replace("  ", " ");
		} List<String> parts = Lists.newArrayList();
		while (string.contains(" ")) {
			parts.add(string.substring(0, string.indexOf(" ")));
			string = string.substring(string.indexOf(" ")+1);
		} parts.add(string);
		List<PlayedTimePart> ptps = Lists.newArrayList();
		for (String word : parts) {
			ptps.add(PlayedTimePart.parsePlayedTimePart(word));
		} PlayedTimePart stepWaiter = null;
		for (PlayedTimePart part : ptps) {
			if (part.hasValue) {
				if (stepWaiter!=null) {
					// A null defaultStep throws NumberFormatException from addValue, here and in the "and" branch.
					if (TimeStep.None.equals(defaultStep)) {
						throw new NumberFormatException("Number value without time step: "+
								stepWaiter.value+"!");
					} else {
						pt.addValue(stepWaiter.value, defaultStep);
						stepWaiter = null;
					}
				} if (part.hasStep) {
					pt.addValue(part.value, part.step);
				} else stepWaiter = part;
			} else if (part.hasStep) {
				if (stepWaiter!=null) {
					pt.addValue(stepWaiter.value, part.step);
					stepWaiter = null;
				} else {
					throw new NumberFormatException("Step without number: "+part.step.toString()+"!");
				}
			} else if (part.word.toLowerCase().equals("and")) {
				if (stepWaiter!=null) {
					if (!TimeStep.None.equals(defaultStep)) {
						pt.addValue(stepWaiter.value, defaultStep);
						if (RankerAPI.getAPI().isDebugEnabled()) 
							Bukkit.getConsoleSender().sendMessage("[§bRanker§7>Time] §bseparator§3" +
								", default step used");
						stepWaiter = null;
					} else {
						if (RankerAPI.getAPI().isDebugEnabled()) 
							Bukkit.getConsoleSender().sendMessage("[§bRanker§7>Time] §bseparator§3" +
								", §cmissing step");
						throw new NumberFormatException("Number value without time step: "+
								stepWaiter.value+"!");
					}
				} else {
					if (RankerAPI.getAPI().isDebugEnabled()) 
						Bukkit.getConsoleSender().sendMessage("[§bRanker§7>Time] §bseparator§3" +
							", no step missing");
				}
			} else {
				// Any word that is not a number, a unit or "and" rejects the whole input.
				throw new NumberFormatException("Word with no any meaning, nor number nor step: "+
						part.word);
			}
		} if (stepWaiter!=null) {
			// A last bare number takes the default step, as before "and".
			if (TimeStep.None.equals(defaultStep)) throw new NumberFormatException("Number value without time step: "+
					stepWaiter.value+"!");
			pt.addValue(stepWaiter.value, defaultStep);
		} return pt;
	}
	
	/**
	 * Returns null for a null step and throws NotImplementedException for None; Second takes the
	 * FromSeconds shortcut.
	 */
	public static final PlayedTime fromTimeValue(double value, TimeStep step) {
		if (step==null) return null; else if (step.equals(TimeStep.Second)) 
			return PlayedTime.FromSeconds(value);
		PlayedTime pt = new PlayedTime();
		switch (step) {
		case Minute: pt.addMinutes(value);
			break;
		case Hour: pt.addHours(value);
			break;
		case Day: pt.addDays(value);
			break;
		case Week: pt.addWeeks(value);
			break;
		case Month: pt.addMonths(value);
			break;
		case Year: pt.addYears(value);
			break;
		default: throw new NotImplementedException("Invalid step for " +
				"fromTimeValue(double, TimeStep) method: TimeStep.None");
		} return pt;
	}
}
