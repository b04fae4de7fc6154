/*
 * Plugs the shared Bootstrapper into NeoForge's EarlyBootstrapper service and identifies itself by
 * the mod id.
 */
package me.decce.asynclogger.service.neoforge;

import static me.decce.asynclogger.constants.Constants.MOD_ID;

import me.decce.asynclogger.service.Bootstrapper;

import net.neoforged.fml.loading.ProgramArgs;
import net.neoforged.neoforgespi.EarlyBootstrapper;

public class EarlyBootstrapperImpl implements EarlyBootstrapper {
    @Override
    public String name() {
        return MOD_ID;
    }

    @Override
    public void bootstrap(ProgramArgs arguments) {
        // The program arguments are ignored, and all setup is handed to the shared Bootstrapper.
        Bootstrapper.bootstrap();
    }
}
