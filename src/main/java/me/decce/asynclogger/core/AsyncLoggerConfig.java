/*
 * Holds the mod's settings as public, mutable fields with defaults. Each field carries a
 * runtime-readable description, and the filtering fields also carry a dotted key name.
 * String-typed settings use an empty string as the "not set" value, so a caller can tell an unset
 * option from an explicit one. The filtering lists start out empty, so no filtering data exists
 * until they are filled.
 */
package me.decce.asynclogger.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Collections;
import java.util.List;

public class AsyncLoggerConfig {

    @Comment("Specifies whether to enable the mod")
    public boolean enabled = true;

    /**
     * The two sentinels, 0 and -1, are both outside the range of usable sizes, so any positive
     * value can be passed through unchanged.
     */
    @Comment("Specifies the value for log4j2.asyncLoggerRingBufferSize (0 = use mod default, -1 = use log4j2 default)")
    public int ringBufferSize = 0;

    @Comment("Specifies the value for log4j2.asyncLoggerWaitStrategy (leave empty for default)")
    public String waitStrategy = "";

    @Comment("Specifies the value for log4j2.asyncLoggerSynchronizeEnqueueWhenQueueFull (leave empty for default)")
    public String synchronizeEnqueueWhenQueueFull = "";

    @Comment("Specifies the value for log4j2.formatMsgAsync (leave empty for default)")
    public String formatMsgAsync = "";

    @Comment("Specifies the value for log4j2.asyncQueueFullPolicy (leave empty for default)")
    public String asyncQueueFullPolicy = "";

    @Comment("Specifies the value for log4j2.discardThreshold (leave empty for default)")
    public String discardThreshold = "";

    @Comment("Specifies whether System.out and System.err should be redirected to the logger")
    public boolean wrapSysOutSysErr = false;

    @Comment("""
            Forge/NeoForge-only: disables writing to `debug.log`
            Note that when enabled, any archived debug log matching the glob pattern `debug-[1-5].log.gz` will be deleted.""")
    public boolean noDebugLog = false;

    @Comment("When enabled, compares logging performance without and with AsyncLogger, and logs the test results. Will cause a mass amount of messages to be printed at startup.")
    public boolean testPerformance = false;

    @Comment("""
            Specifies whether to enable filtering for logs.
            Unless "global" is set to true, filtering happens on the dedicated async thread, with no overhead for the caller.""")
    @Key("filtering.enabled")
    public boolean filtering;

    @Comment("""
            When set to true, filtering would happen globally instead of at the logger stage.
            This can avoid creating the LogEvent, at the cost of performing filtering on the caller thread, and not being able to process placeholders properly.""")
    @Key("filtering.global")
    public boolean filterGlobal;

    @Comment("""
            Specifies whether to apply filtering to System.out (treated as INFO level) and System.err (treated as ERROR level.)
            Note that if `wrapSysOutSysErr` is disabled, filtering would happen on the caller thread.""")
    @Key("filtering.sysout")
    public boolean filterSysOut;

    @Comment("""
            Note: you can also add filters in `config/asynclogger/*.toml`. That way you can freely add comments and format them as you wish.
            The specified logging levels will be filtered out and not logged. Valid values: TRACE, DEBUG, INFO, WARN, ERROR, FATAL""")
    @Key("filtering.levels")
    public List<String> levels = Collections.emptyList();

    @Comment("Messages logged by loggers with the specified names will be filtered out and not logged.")
    @Key("filtering.loggers")
    public List<String> loggers = Collections.emptyList();

    @Comment("Messages containing the specified substrings will be filtered out and not logged.")
    @Key("filtering.strings")
    public List<String> strings = Collections.emptyList();

    @Comment("Messages that match the specified regexes will be filtered out and not logged.")
    @Key("filtering.regexes")
    public List<String> regexes = Collections.emptyList();

    /**
     * It is kept at runtime and limited to fields, so reflection over this class's fields can read
     * each description.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Comment {
        /**
         * Multi-line descriptions are written as text blocks, so this value can hold line breaks.
         */
        String value();
    }

    /**
     * It is kept at runtime like `Comment`, and gives a field a dotted name such as
     * `filtering.levels` in place of its Java name.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Key {
        String value();
    }
}
