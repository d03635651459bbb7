/*
 * Lists the units a duration can be given in and maps unit words to them, with None for anything
 * unrecognised.
 */
package hu.telnero.ranker.data.time;

public enum TimeStep {
	None, Second, Minute, Hour, Day, Week, Month, Year;
	
	public static TimeStep parseTimeStep(String string) {
		// Words over three characters lose one trailing "s", so "hours" and "secs" match while
		// "hrs" does not.
		if (string.length()>3) {
			char lastChar = string.charAt(string.length()-1);
			if ((lastChar+"").toLowerCase().equalsIgnoreCase("s")) {
				string = string.substring(0, string.length()-1);
			}
		} if (string.equalsIgnoreCase("s")||string.equalsIgnoreCase("sec")
				||string.equalsIgnoreCase("second")) return Second;
		else if (string.equals("m")||string.equalsIgnoreCase("min")
				||string.equalsIgnoreCase("minute")) return Minute;
		else if (string.equalsIgnoreCase("h")||string.equalsIgnoreCase("hour")
				) return Hour;
		else if (string.equalsIgnoreCase("d")||string.equalsIgnoreCase("day")
				) return Day;
		else if (string.equalsIgnoreCase("w")||string.equalsIgnoreCase("week")
				) return Week;
		else if (string.equals("M")||string.equalsIgnoreCase("month")
				) return Month;
		else if (string.equalsIgnoreCase("y")||string.equalsIgnoreCase("year")
				) return Year;
		else return None;
	}
}
