// Stand-in for Minecraft's SubmitNodeStorage: the nodes submitted and not drawn yet.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

public class SubmitNodeStorage implements SubmitNodeCollector {
    final List<Drawn> pending = new ArrayList<>();

    @Override
    public void submit(Drawn node) {
        pending.add(node);
    }

    public List<Drawn> drain() {
        List<Drawn> nodes = List.copyOf(pending);
        pending.clear();
        return nodes;
    }
}
