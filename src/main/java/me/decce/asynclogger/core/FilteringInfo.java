/*
 * Groups the four kinds of filter criteria: levels, logger names, substrings and compiled regexes.
 * The constructor stores the arrays without copying them, and the accessors return those same
 * arrays, so any change made through one reference shows in all of them. The equals method
 * compares the arrays by identity, while hashCode hashes their contents.
 */
package me.decce.asynclogger.core;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Level;

public final class FilteringInfo {
    private final Level[] levels;
    private final String[] loggers;
    private final String[] strings;
    private final Pattern[] regexes;

    public FilteringInfo(Level[] levels, String[] loggers, String[] strings, Pattern[] regexes) {
        this.levels = levels;
        this.loggers = loggers;
        this.strings = strings;
        this.regexes = regexes;
    }

    @Override
    public String toString() {
        // String concatenation of an array gives its type-and-hash form, not its elements.
        return "FilteringInfo[" +
                "levels=" + levels + "," +
                "loggers=" + loggers + "," +
                "strings=" + strings + "," +
                "regexes=" + regexes + ']';
    }

    @Override
    public int hashCode() {
        // The hash is built by folding with 31*result + next, starting from 0. If all four arrays
        // are null, each Arrays.hashCode is 0, so the result is 0.
        int result = 0;
        result = 31 * result + Arrays.hashCode(levels);
        result = 31 * result + Arrays.hashCode(loggers);
        result = 31 * result + Arrays.hashCode(strings);
        result = 31 * result + Arrays.hashCode(regexes);
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (other.getClass() == getClass()) {
            // Objects.equals on arrays falls back to array identity. Two infos built from separate
            // but equal arrays are unequal, yet they hash the same.
            if (!Objects.equals(((FilteringInfo) other).levels, levels))
                return false;
            if (!Objects.equals(((FilteringInfo) other).loggers, loggers))
                return false;
            if (!Objects.equals(((FilteringInfo) other).strings, strings))
                return false;
            if (!Objects.equals(((FilteringInfo) other).regexes, regexes))
                return false;
            return true;
        }
        return false;
    }

    public Level[] levels() {
        return levels;
    }

    public String[] loggers() {
        return loggers;
    }

    public String[] strings() {
        return strings;
    }

    public Pattern[] regexes() {
        return regexes;
    }
}
