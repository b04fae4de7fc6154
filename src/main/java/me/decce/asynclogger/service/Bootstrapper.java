/*
 * Reads the mod's TOML config and, when it is enabled, switches Log4j to asynchronous loggers by
 * setting system properties and installing a new context factory. It then optionally attaches a
 * deny filter, reroutes System.out and System.err, removes debug.log appenders and old debug
 * archives, and times both contexts. The properties are set before the factory is installed so the
 * async context created just after picks them up. The previous context is fetched first and kept
 * so it can be pruned and timed.
 */
package me.decce.asynclogger.service;

import static me.decce.asynclogger.constants.Constants.MOD_ID;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import me.decce.asynclogger.core.AsyncLoggerConfig;
import me.decce.asynclogger.core.FilterImpl;
import me.decce.asynclogger.core.FilteringInfo;
import me.decce.asynclogger.core.sysout.FilteringPrintStream;
import me.decce.asynclogger.core.sysout.WrappedPrintStream;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.async.AsyncLoggerContextSelector;
import org.apache.logging.log4j.core.impl.Log4jContextFactory;

public class Bootstrapper {
    public static void bootstrap() {
        // The main file is loaded with save=true: file values overwrite the defaults, missing keys
        // are written back with their defaults and comments, and the file is saved even when the
        // mod turns out disabled.
        AsyncLoggerConfig config = loadConfig(Path.of("config", MOD_ID + ".toml"), new AsyncLoggerConfig(), true);
        if (!config.enabled) {
            return;
        }
        // A value of 0 means 65536. A value of -1 becomes an empty string, which setProperty
        // skips, so Log4j keeps its own default (the test sees 4096). Any other value is passed on
        // unchanged.
        int size = config.ringBufferSize == 0 ? 65536 : config.ringBufferSize;
        setProperty("log4j2.asyncLoggerRingBufferSize", size == -1 ? "" : String.valueOf(size));
        setProperty("log4j2.asyncLoggerWaitStrategy", config.waitStrategy);
        setProperty("log4j2.asyncLoggerSynchronizeEnqueueWhenQueueFull", config.synchronizeEnqueueWhenQueueFull);
        setProperty("log4j2.formatMsgAsync", config.formatMsgAsync);
        setProperty("log4j2.asyncQueueFullPolicy", config.asyncQueueFullPolicy);
        setProperty("log4j2.discardThreshold", config.discardThreshold);
        // old must be taken before the factory swap, because after it getContext returns the async
        // context.
        LoggerContext old = LoggerContext.getContext(false);
        LogManager.setFactory(new Log4jContextFactory(new AsyncLoggerContextSelector()));
        LoggerContext context = LoggerContext.getContext(false);
        if (config.filtering) {
            // Every *.toml under config/<MOD_ID>/ is merged in with save=false, so only its list
            // entries are added and nothing is written back.
            for (File file : list("config/" + MOD_ID, ".*\\.toml")) {
                loadConfig(file.toPath(), config, false);
            }
            FilteringInfo info = new FilteringInfo(config.levels.stream().map(Level::getLevel).toArray(Level[]::new), config.loggers.toArray(String[]::new),
                    config.strings.toArray(String[]::new), config.regexes.stream().map(Pattern::compile).toArray(Pattern[]::new));
            FilterImpl filter = new FilterImpl(info);
            // A context-wide filter sees the events of every logger; otherwise only the
            // LoggerConfigs present in the configuration at this point get the filter.
            if (config.filterGlobal) {
                context.addFilter(filter);
            } else {
                context.getConfiguration().getLoggers().values().forEach(logger -> logger.addFilter(filter));
            }
            // Print-stream filtering is skipped when the streams are redirected below, since each
            // printed line then goes through a Log4j logger instead.
            if (config.filterSysOut && !config.wrapSysOutSysErr) {
                System.setOut(new FilteringPrintStream(System.out, info, Level.INFO));
                System.setErr(new FilteringPrintStream(System.err, info, Level.ERROR));
            }
        }
        // Each print to System.out becomes an INFO event of logger STDOUT in the async context,
        // and each print to System.err an ERROR event of logger STDERR.
        if (config.wrapSysOutSysErr) {
            System.setOut(redirect(context, "STDOUT", Level.INFO));
            System.setErr(redirect(context, "STDERR", Level.ERROR));
        }
        if (config.noDebugLog) {
            // From every logger config of both contexts, this removes each RollingFileAppender
            // whose file name ends in debug.log.
            for (LoggerContext c : List.of(old, context)) {
                c.getConfiguration().getLoggers().values().forEach(logger -> logger.getAppenders().forEach((name, appender) -> {
                    if (appender instanceof RollingFileAppender file && file.getFileName().endsWith("debug.log")) {
                        logger.removeAppender(name);
                    }
                }));
            }
            // Deletes the archives debug-1.log.gz through debug-5.log.gz in logs; a failed delete
            // is ignored.
            for (File file : list("logs", "debug-[1-5]\\.log\\.gz")) {
                file.delete();
            }
        }
        if (config.testPerformance) {
            context.getLogger(MOD_ID).info("Without AsyncLogger: {} ms, with AsyncLogger: {} ms", time(old), time(context));
        }
    }

    /**
     * Only print(String) is overridden: WrappedPrintStream routes the other overloads to it, so
     * each string becomes one log call at the given level.
     */
    private static WrappedPrintStream redirect(LoggerContext context, String name, Level level) {
        return new WrappedPrintStream(FilteringPrintStream.nullOutputStream()) {
            @Override
            public void print(String s) {
                context.getLogger(name).log(level, s);
            }
        };
    }

    /**
     * Returns the time for 5000 INFO calls in whole milliseconds, truncated by integer division:
     * for example, 12,345,678 ns gives 12.
     */
    private static long time(LoggerContext context) {
        long start = System.nanoTime();
        for (int i = 0; i < 5000; i++) {
            context.getLogger(MOD_ID).info("Performance test {}", i);
        }
        return (System.nanoTime() - start) / 1000000;
    }

    private static File[] list(String dir, String regex) {
        // listFiles gives null when dir is missing or not a directory, so an empty array is
        // returned instead. Each regex must match the whole file name.
        File[] files = new File(dir).listFiles((parent, name) -> name.matches(regex));
        return files == null ? new File[0] : files;
    }

    private static void setProperty(String key, String value) {
        // An empty value means the property is left unset; a null value would throw here.
        if (!value.isEmpty()) {
            System.setProperty(key, value);
        }
    }

    /**
     * Maps each public field of AsyncLoggerConfig to the TOML key named by its Key annotation, or
     * to the field name. With save, file values replace the config's values. Without save, a list
     * value in the file is appended after the config's list, e.g. [c] plus [more] gives [c, more],
     * and other keys are ignored. Missing keys are set from the config in both cases.
     */
    private static AsyncLoggerConfig loadConfig(Path path, AsyncLoggerConfig config, boolean save) {
        try (CommentedFileConfig file = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().build()) {
            // Creates the parent directory first so the file can be written on a first run.
            Files.createDirectories(path.getParent());
            file.load();
            for (Field field : AsyncLoggerConfig.class.getFields()) {
                AsyncLoggerConfig.Key key = field.getAnnotation(AsyncLoggerConfig.Key.class);
                String name = key == null ? field.getName() : key.value();
                if (!file.contains(name)) {
                    file.set(name, field.get(config));
                } else if (save) {
                    // The file value is assigned without conversion, so a TOML type that does not
                    // fit the field makes Field.set throw.
                    field.set(config, file.get(name));
                } else if (file.get(name) instanceof List<?> list) {
                    field.set(config, List.of((List<?>) field.get(config), list).stream().flatMap(List::stream).toList());
                }
                // Every public field needs a Comment annotation, or getAnnotation gives null and
                // this throws.
                file.setComment(name, field.getAnnotation(AsyncLoggerConfig.Comment.class).value());
            }
            if (save) {
                file.save();
            }
        } catch (Exception e) {
            // Any I/O, parse or reflection failure is rethrown unchecked, which aborts bootstrap.
            throw new RuntimeException(e);
        }
        return config;
    }
}
