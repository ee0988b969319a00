// Stand-in for FML's coremod interface: the transformers a coremod asks FML to install.
package cpw.mods.fml.relauncher;

public interface IFMLLoadingPlugin {
    String[] getASMTransformerClass();
}
