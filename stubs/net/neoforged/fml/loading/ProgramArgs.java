// Stand-in for NeoForge's ProgramArgs.
package net.neoforged.fml.loading;

public class ProgramArgs {
}
