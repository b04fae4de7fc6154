/*
 * Wraps a PrintStream so that each string passed to print or println is checked against a filter
 * built from the given info, under one fixed level. Strings that match are dropped, and the rest
 * are forwarded to the original stream. The superclass gets a sink whose write does nothing.
 */
package me.decce.asynclogger.core.sysout;

import java.io.OutputStream;
import java.io.PrintStream;

import me.decce.asynclogger.core.FilterImpl;
import me.decce.asynclogger.core.FilteringInfo;

import org.apache.logging.log4j.Level;

public class FilteringPrintStream extends WrappedPrintStream {
    private final PrintStream original;
    private final FilterImpl filter;
    private final Level level;

    public FilteringPrintStream(PrintStream original, FilteringInfo info, Level level) {
        super(nullOutputStream());
        this.original = original;
        this.level = level;
        this.filter = new FilterImpl(info);
    }

    public static OutputStream nullOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) { }
        };
    }

    @Override
    public void print(String s) {
        // The checks run in order: level, then substrings, then regexes. Evaluation stops at the
        // first check that returns true, so the cheaper level test can skip the text scans.
        if (filter.checkLevel(level) || filter.checkStringsSafe(s) || filter.checkRegexesSafe(s)) {
            return;
        }
        original.print(s);
    }

    @Override
    public void println() {
        // A bare newline has no text to test, so it is always forwarded.
        original.println();
    }

    @Override
    public void println(String s) {
        if (filter.checkLevel(level) || filter.checkStringsSafe(s) || filter.checkRegexesSafe(s)) {
            return;
        }
        original.println(s);
    }
}
