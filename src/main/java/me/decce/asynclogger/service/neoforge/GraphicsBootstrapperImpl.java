/*
 * Registers with NeoForge's early-window graphics bootstrapper hook under the mod id, and runs the
 * shared bootstrap there. The launch arguments are not used.
 */
package me.decce.asynclogger.service.neoforge;

import static me.decce.asynclogger.constants.Constants.MOD_ID;

import me.decce.asynclogger.service.Bootstrapper;

import net.neoforged.neoforgespi.earlywindow.GraphicsBootstrapper;

public class GraphicsBootstrapperImpl implements GraphicsBootstrapper {
    @Override
    public String name() {
        return MOD_ID;
    }

    @Override
    public void bootstrap(String[] arguments) {
        Bootstrapper.bootstrap();
    }
}
