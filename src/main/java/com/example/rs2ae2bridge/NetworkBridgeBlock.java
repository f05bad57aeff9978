/*
 * Defines the network bridge block, which creates a NetworkBridgeBlockEntity for each placement
 * and, when used with an empty hand, opens that entity's menu on the server.
 */
package com.example.rs2ae2bridge;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class NetworkBridgeBlock extends Block implements EntityBlock {
    public NetworkBridgeBlock() {
        // Properties.of() gives plain default properties, with no custom hardness, sound or light.
        super(Properties.of());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new NetworkBridgeBlockEntity(pos, state);
    }

    // Using the block on the server opens its block entity's menu
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The pattern match skips the menu when the block entity is absent or of another type, and
        // the client side opens nothing itself.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof NetworkBridgeBlockEntity blockEntity) {
            player.openMenu(blockEntity);
        }
        // SUCCESS is returned on both sides, so the client also treats the use as handled.
        return InteractionResult.SUCCESS;
    }
}
