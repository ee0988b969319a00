// Stand-in for FML's ModContainer: a loaded mod and the packages of its classes.
package cpw.mods.fml.common;

import java.util.List;

public interface ModContainer {
    String getModId();

    String getName();

    List<String> getOwnedPackages();
}
