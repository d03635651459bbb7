// Stand-in helper (part of no real plug-in): the "name: number" lines of a stand-in plug-in's data file
// (balances.txt of the economies, playtime.txt of PlayTime). Names ignore case; a name not listed has 0.
package standin;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NamedNumbers {
    private final File file;
    private final Map<String, Double> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public NamedNumbers(File file) {
        this.file = file;
        try {
            if (file.exists()) {
                for (String line : Files.readAllLines(file.toPath())) {
                    int colon = line.indexOf(':');
                    if (colon > 0) values.put(line.substring(0, colon).trim(), Double.parseDouble(line.substring(colon + 1).trim()));
                }
            }
        } catch (IOException | NumberFormatException e) {
            throw new IllegalStateException("Cannot read " + file + ": " + e, e);
        }
    }

    public double get(String name) { return values.getOrDefault(name, 0d); }
    public void set(String name, double value) { values.put(name, value); }

    public void save() {
        List<String> lines = new ArrayList<>();
        values.forEach((name, value) -> lines.add(name + ": " + BigDecimal.valueOf(value).stripTrailingZeros().toPlainString()));
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), lines);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file + ": " + e, e);
        }
    }
}
