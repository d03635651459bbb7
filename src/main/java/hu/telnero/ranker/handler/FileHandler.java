package hu.telnero.ranker.handler;

import com.google.common.collect.Lists;

import hu.telnero.ranker.RankerCore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.bukkit.command.CommandSender;

public class FileHandler {
	
	/**
	 * A fixed string that does not depend on any state.
	 */
	public String getVersion() {
		
		return "1.0/1.1 +stream";
		
	}
	
	/**
	 * Reads each line from a file on the specified path.
	 * Does not create any file!<br>
	 * The returned list will be empty, if the file is empty.<br><br>
	 * <b>Notes: </b>Do not use any relative <i>file</i> links in the path, and any directory links also end with a '/' directing sign!<br>
	 * ('<b>D:/folder</b>' -> '~~/<b>folder/</b>')<br>
	 * @param sender
	 * @param path The path to the file
	 * @param notFoundText The sent message if the file cannot be found
	 * @return The lines in a List or null if the file couldn't be found nor read.
	 */
	public static List<String> readLinesFromFile(CommandSender sender, String path, String notFoundText) {
		
		// A null or empty path returns null and sends no message, unlike a missing file.
		if(path == null) {
			
			return null;
			
		}
		
		if(path.isEmpty()) {
			
			return null;
			
		}
		
		File file = new File(path);
		List<String> lines = Lists.newArrayList();
		
		// A missing file returns null and reports only when notFoundText is not null.
		if(file.exists()) {
			
			try {
				// FileReader decodes with the platform default charset.
				BufferedReader br = new BufferedReader(new FileReader(file));
				
				String line;
				
				while((line = br.readLine()) != null) {
					
					lines.add(line);
					
				}
				
				br.close();
				
				// An existing but empty file gives an empty list, not null, so callers can tell it
				// apart from a failure.
				return lines;
				
			} catch (IOException e) {
				
				// On a read error this sends a fixed message and falls through to return null.
				RankerCore.sendMessage(sender, "§4[FH:55?] File reading error has occoured.");
				
			}
			
		}else {
			
			if(notFoundText != null) {
			
				RankerCore.sendMessage(sender, notFoundText);
				
			}
			
		}
		
		return null;
		
	}
	
	/**
	 * Saves every line to a (created) file
	 * @param sender
	 * @param lines
	 * @param path
	 * @return The file has been created and the data is saved.
	 */
	public static boolean saveToFile(CommandSender sender, List<String> lines, String path, String failureText) {
		
		// Overwrites the whole file. Each line is ended with '\r' only, so ["a","b"] is written as
		// "a\rb\r". BufferedReader.readLine treats a lone '\r' as a line end, so readLinesFromFile
		// reads it back as the same two lines.
		File file = new File(path);
		
		// A directory path is refused with its own message, not with failureText.
		if(!file.isDirectory()) {
			
			if(!file.exists()) {
				
				try {
					
					// createNewFile does not create missing parent directories. A missing parent
					// ends up in the IOException branch.
					file.createNewFile();
					
				}catch (IOException e) {
					
					RankerCore.sendMessage(sender, failureText);
					RankerCore.logMessage("§4Failed to create the file.");
					e.printStackTrace();
					
					return false;
					
				}
				
			}
			
			try {
				
				// FileWriter truncates any existing content before writing.
				BufferedWriter bw = new BufferedWriter(new FileWriter(file));
				
				for(String line : lines) {
					
					bw.write(line + '\r');
					
				}
				
				bw.flush();
				bw.close();
				
				return true;
				
			}catch(IOException e) {
				
				// Here failureText is sent with a '.' appended, while the creation failure sends
				// it unchanged.
				RankerCore.sendMessage(sender, failureText+".");
				RankerCore.logMessage("§4Failed to write the file.");
				e.printStackTrace();
				
				return false;
				
			}
			
		}else {
			
			RankerCore.sendMessage(sender, "§4Cannot write bytes into a directory!");
			
			return false;
			
		}
		
	}
	
	/**
	 * Returns null for a null stream or for any exception while reading. The stream is left open,
	 * so the caller closes it.
	 */
	public static List<String> readLinesFromFileInputStream(FileInputStream fis){
		
		List<String> lines = Lists.newArrayList();
		
		if(fis == null) {
			
			return null;
			
		}
		
		try {
			
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr);
			String line;
			
			while((line = br.readLine()) != null) {
				
				lines.add(line);
				
			}
			
		} catch (IOException e) {
			
			return null;
			
		}catch (Exception e) {
		
			return null;
		
		}
		
		return lines;
		
	}
	
}
