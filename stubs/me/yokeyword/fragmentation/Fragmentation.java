// Stand-in for me.yokeyword.fragmentation.Fragmentation (the Fragmentation library's global setup):
// the app only installs its options; no fragment here reads them.
package me.yokeyword.fragmentation;

public class Fragmentation {

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public static class FragmentationBuilder {
        public FragmentationBuilder debug(boolean debug) {
            return this;
        }

        public void install() {
        }
    }
}
