// Stand-in for NeoForge's loader and the game.
package net.neoforged.fml.loading;

import java.util.Scanner;
import java.util.ServiceLoader;

import net.neoforged.neoforgespi.EarlyBootstrapper;
import net.neoforged.neoforgespi.earlywindow.GraphicsBootstrapper;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class StandInLoader {
    public static void main(String[] args) {
        LogManager.getLogger("Loader").info("Loading early services: {}", args[0]);
        if (args[0].equals("early")) {
            ServiceLoader.load(EarlyBootstrapper.class).forEach(service -> service.bootstrap(new ProgramArgs()));
        } else {
            ServiceLoader.load(GraphicsBootstrapper.class).forEach(service -> service.bootstrap(args));
        }
        new Scanner(System.in).useDelimiter("\n").forEachRemaining(line -> {
            String[] parts = line.split(" ", 3);
            switch (parts[0]) {
                case "OUT" -> System.out.println(line.substring(4));
                case "ERR" -> System.err.println(line.substring(4));
                default -> LogManager.getLogger(parts[1]).log(Level.getLevel(parts[0]), "{}", parts[2]);
            }
        });
    }
}
