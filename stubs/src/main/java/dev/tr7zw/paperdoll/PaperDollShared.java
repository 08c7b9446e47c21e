// Stand-in for tr7zw PaperDoll's shared state: its settings, and whether the doll is being drawn.
package dev.tr7zw.paperdoll;

public class PaperDollShared {
    public final PaperDollSettings settings = new PaperDollSettings();
    public boolean isExtractingPaperDoll;
}
