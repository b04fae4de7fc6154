// Stand-in for NeoForge's ProgramArgs: this project uses none of its members.
package net.neoforged.fml.loading;

public class ProgramArgs {
}
