/*
 * Splits one word into a leading numeric value and a trailing unit, recording which of the two
 * were found; PlayedTime.parsePlayedTime then pairs up the results.
 */
package hu.telnero.ranker.data.time;

import org.apache.commons.lang.NotImplementedException;

public class PlayedTimePart {
	public PlayedTimePart(String word) {this.word = word;}
	public String word;
	public boolean hasValue = false;
	public double value;
	public boolean hasStep = false;
	public TimeStep step;
	
	static PlayedTimePart parsePlayedTimePart(String word) {
		if (word.contains(" ")) {
			throw new NotImplementedException("The parsePlayedTimePart(String) cannot contain space in " +
					"String argument, work only with parts. Do not use this method unless you know what it is!");
		} PlayedTimePart ptp = new PlayedTimePart(word);
		// Commas become decimal points, so "1,5h" reads as 1.5 hours; word keeps the original
		// text.
		word = word.trim().replace(',', '.');
		String valueS = null, stepS = null;
		for (int i = 0; i<word.length(); i++) {
			// The first character that is not a digit or dot ends the number, so "2.5min" splits
			// into "2.5" and "min", and "h2" into an empty value and "h2".
			if (!("0123456789.").contains(word.charAt(i)+"")) {
				valueS = word.substring(0, i);
				stepS = word.substring(i);
				ptp.hasStep = true;
				break;
			}
		} if (!ptp.hasStep) valueS = word; if (valueS!=null&&valueS.length()>0) {
			ptp.hasValue = true;
			try {
				// Text like "1.2.3" throws NumberFormatException to the caller.
				ptp.value = Double.parseDouble(valueS);
			} catch (NumberFormatException nfe) {
				ptp.hasValue = false;
				throw nfe;
			}
		} if (ptp.hasStep) {
			TimeStep ts = TimeStep.parseTimeStep(stepS);
			// An unknown unit clears hasStep, so "5x" counts as the bare number 5.
			if (ts.equals(TimeStep.None)) ptp.hasStep = false;
			ptp.step = ts;
		} return ptp;
	}
	
	@Override
	public String toString() {
		if (hasValue) {
			if (hasStep) return value+" "+step.toString();
			else return value+"";
		} else if (hasStep) {
			return step.toString();
		} else return "";
	}
}
