// Stand-in for NeoForge's SPI type of older loaders.
package net.neoforged.neoforgespi.earlywindow;

public interface GraphicsBootstrapper {
    String name();

    void bootstrap(String[] arguments);
}
