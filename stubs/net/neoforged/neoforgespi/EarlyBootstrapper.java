// Stand-in for NeoForge's SPI type of newer loaders.
package net.neoforged.neoforgespi;

import net.neoforged.fml.loading.ProgramArgs;

public interface EarlyBootstrapper {
    String name();

    void bootstrap(ProgramArgs arguments);
}
