package net.minecraftforge.server.permission.events;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.server.permission.nodes.PermissionNode;

/** Stand-in for Forge's permission gathering events, fired when the server starts. */
public class PermissionGatherEvent extends Event {
    /** Mods add the nodes they check. */
    public static class Nodes extends PermissionGatherEvent {
        private final List<PermissionNode<?>> nodes = new ArrayList<>();

        public void addNodes(PermissionNode<?>... added) {
            Collections.addAll(nodes, added);
        }

        public List<PermissionNode<?>> getNodes() {
            return nodes;
        }
    }
}
