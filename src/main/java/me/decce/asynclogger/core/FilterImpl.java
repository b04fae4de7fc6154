/*
 * Acts as a Log4j filter that vetoes any log message matching a rule in its FilteringInfo: a
 * listed level, a listed logger name, a listed substring anywhere in the message, or a regex
 * matching the whole message. Each filter overload turns its arguments into a level, a logger name
 * and a formatted string, then hands them to check. check answers DENY on any hit and NEUTRAL
 * otherwise, so events that match nothing are left to the rest of the Log4j chain.
 */
package me.decce.asynclogger.core;

import java.util.Arrays;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.filter.AbstractFilter;
import org.apache.logging.log4j.message.Message;
import org.apache.logging.log4j.message.ParameterizedMessage;

public class FilterImpl extends AbstractFilter {
    private final FilteringInfo info;

    public FilterImpl(FilteringInfo info) {
        this.info = info;
    }

    public boolean checkLevel(Level level) {
        return Arrays.asList(info.levels()).contains(level);
    }

    public boolean checkStringsSafe(String s) {
        // A null message never matches a substring rule, and the same holds for regexes below.
        return s != null && Arrays.stream(info.strings()).anyMatch(s::contains);
    }

    public boolean checkRegexesSafe(String s) {
        // matches() needs the whole message to match, so the regex x+ denies "xx" but not "kept
        // xx".
        return s != null && Arrays.stream(info.regexes()).anyMatch(regex -> regex.matcher(s).matches());
    }

    private Result check(Level level, String logger, String message) {
        return checkLevel(level) || Arrays.asList(info.loggers()).contains(logger) || checkStringsSafe(message) || checkRegexesSafe(message)
                ? Result.DENY : Result.NEUTRAL;
    }

    @Override
    public Result filter(LogEvent event) {
        return check(event.getLevel(), event.getLoggerName(), event.getMessage().getFormattedMessage());
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String msg, Object... params) {
        return check(level, logger.getName(), ParameterizedMessage.format(msg, params));
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, Object msg, Throwable t) {
        // String.valueOf turns a null message object into the text "null", which is still checked.
        return check(level, logger.getName(), String.valueOf(msg));
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, Message msg, Throwable t) {
        return check(level, logger.getName(), msg.getFormattedMessage());
    }
}
