/*
 * Holds a mutable keyword and text pair, which can be copied with clone or parsed from one line by
 * fromLine.
 */
package hu.telnero.ranker.language;

public class TextNode {
	public String keyword;
	public String text;
	public TextNode (String theKeyword, String theText) {
		this.keyword = theKeyword;
		this.text = theText;
	}
	
	@Override
	public TextNode clone () {
		return new TextNode(this.keyword, this.text);
	}
	
	
	public static TextNode fromLine (String line, Character separator) {
		if (line.contains(separator + "")) {
			// Only the first separator splits the line, so "a: b:c" gives keyword "a" and text
			// "b:c".
			int index = line.indexOf(separator);
			return new TextNode(line.substring(0, index).trim(), line.substring(index + 1).trim());
		} else {
			return null;
		}
	}
}
