/*
 * Sends every primitive, char-array and Object overload of print and println through the String
 * versions. A subclass can then override print(String) alone to see all text written to it, as
 * Bootstrapper's redirect does; the test shows that println(String) output also reaches that
 * override.
 */
package me.decce.asynclogger.core.sysout;

import java.io.OutputStream;
import java.io.PrintStream;

public class WrappedPrintStream extends PrintStream {
    public WrappedPrintStream(OutputStream out) {
        super(out);
    }

    /**
     * Each conversion gives the same text PrintStream itself would write for that type:
     * print(true) arrives as "true", and print(3.0f) arrives as "3.0".
     */
    @Override public void print(boolean b) { print(String.valueOf(b)); }
    @Override public void print(char c) { print(String.valueOf(c)); }
    @Override public void print(int i) { print(String.valueOf(i)); }
    @Override public void print(long l) { print(String.valueOf(l)); }
    @Override public void print(float f) { print(String.valueOf(f)); }
    @Override public void print(double d) { print(String.valueOf(d)); }
    @Override public void print(char[] s) { print(new String(s)); }
    @Override public void print(Object obj) { print(String.valueOf(obj)); }

    @Override public void println(boolean x) { println(String.valueOf(x)); }
    @Override public void println(char x) { println(String.valueOf(x)); }
    @Override public void println(int x) { println(String.valueOf(x)); }
    @Override public void println(long x) { println(String.valueOf(x)); }
    @Override public void println(float x) { println(String.valueOf(x)); }
    @Override public void println(double x) { println(String.valueOf(x)); }
    @Override public void println(char[] x) { println(new String(x)); }
    @Override public void println(Object x) { println(String.valueOf(x)); }
}
