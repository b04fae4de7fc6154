package me.decce.asynclogger.service;

import static me.decce.asynclogger.constants.Constants.MOD_ID;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import me.decce.asynclogger.core.AsyncLoggerConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.async.AsyncLoggerContextSelector;
import org.apache.logging.log4j.core.impl.Log4jContextFactory;

public class Bootstrapper {
    public static void bootstrap() {
        AsyncLoggerConfig config = loadConfig(Path.of("config", MOD_ID + ".toml"));
        if (!config.enabled) {
            return;
        }
        int size = config.ringBufferSize == 0 ? 65536 : config.ringBufferSize;
        setProperty("log4j2.asyncLoggerRingBufferSize", size == -1 ? "" : String.valueOf(size));
        setProperty("log4j2.asyncLoggerWaitStrategy", config.waitStrategy);
        setProperty("log4j2.asyncLoggerSynchronizeEnqueueWhenQueueFull", config.synchronizeEnqueueWhenQueueFull);
        setProperty("log4j2.formatMsgAsync", config.formatMsgAsync);
        setProperty("log4j2.asyncQueueFullPolicy", config.asyncQueueFullPolicy);
        setProperty("log4j2.discardThreshold", config.discardThreshold);
        LogManager.setFactory(new Log4jContextFactory(new AsyncLoggerContextSelector()));
    }

    private static void setProperty(String key, String value) {
        if (!value.isEmpty()) {
            System.setProperty(key, value);
        }
    }

    private static AsyncLoggerConfig loadConfig(Path path) {
        AsyncLoggerConfig config = new AsyncLoggerConfig();
        try (CommentedFileConfig file = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().build()) {
            Files.createDirectories(path.getParent());
            file.load();
            for (Field field : AsyncLoggerConfig.class.getFields()) {
                AsyncLoggerConfig.Key key = field.getAnnotation(AsyncLoggerConfig.Key.class);
                String name = key == null ? field.getName() : key.value();
                if (file.contains(name)) {
                    field.set(config, file.get(name));
                } else {
                    file.set(name, field.get(config));
                }
                file.setComment(name, field.getAnnotation(AsyncLoggerConfig.Comment.class).value());
            }
            file.save();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return config;
    }
}
