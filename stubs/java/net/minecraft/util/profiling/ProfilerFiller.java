// Stand-in for Minecraft's ProfilerFiller: the reload profiler, which records nothing here.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {
    };
}
