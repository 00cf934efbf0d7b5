/*
 * Lets a player edit a chest, barrel or shulker box through a separate copy of its inventory, then
 * writes that copy back to the block on close. Each player has at most one session, keyed by UUID.
 * openSilentContainer creates the session, and handleClose, given the closed view, consumes it.
 */
package dev.telsalix.service;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.block.Barrel;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Container;
import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.jetbrains.annotations.Nullable;

public final class SilentContainerService {
    private final Map<UUID, Session> sessions = new HashMap<>();

    public boolean openSilentContainer(Player player, Block block) {
        BlockState state = block.getState();
        // Returns false for non-containers and for any other container type, so the caller can
        // handle the block another way.
        if (!(state instanceof Container container) || !supportsSilentMirror(state)) {
            return false;
        }

        Inventory source = container.getInventory();
        Inventory mirror = createMirrorInventory(source, player);
        if (mirror == null) {
            return false;
        }

        // The copy is taken before opening; a new session for the same player replaces any earlier
        // one.
        mirror.setContents(source.getContents().clone());
        sessions.put(player.getUniqueId(), new Session(block, mirror));
        player.openInventory(mirror);
        return true;
    }

    public void handleClose(Player player, InventoryView view) {
        Session session = sessions.get(player.getUniqueId());
        // Closing some other inventory leaves the pending session untouched.
        if (session == null || !view.getTopInventory().equals(session.mirror())) {
            return;
        }
        // The session is removed before the write-back, so a second close of the same view does
        // nothing.
        sessions.remove(player.getUniqueId());

        // The state is read again at close; if the block is no longer a container, the mirror's
        // edits are discarded.
        BlockState state = session.block().getState();
        if (state instanceof Container container) {
            // The mirror's contents overwrite the block's inventory, including changes made to the
            // block while the mirror was open. update(true, false) forces the write and skips
            // physics.
            container.getSnapshotInventory().setContents(session.mirror().getContents().clone());
            state.update(true, false);
        }
    }

    private boolean supportsSilentMirror(BlockState state) {
        return state instanceof Chest || state instanceof Barrel || state instanceof ShulkerBox;
    }

    @Nullable
    private Inventory createMirrorInventory(Inventory source, Player player) {
        int size = source.getSize();
        // Bukkit.createInventory requires a chest-style size that is a multiple of 9 between 9 and
        // 54, such as 27 for a chest or 54 for a double chest. The title is the inventory type
        // name, for example "CHEST".
        if (size < 9 || size > 54 || size % 9 != 0) {
            return null;
        }
        return Bukkit.createInventory(player, size, source.getType().name());
    }

    private record Session(Block block, Inventory mirror) {}
}
