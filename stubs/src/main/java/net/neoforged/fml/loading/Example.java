// The example: the game's part of a start and one frame, in the stand-in host. Starts the mod as the loader
// does, builds a small scene (a dragon player carrying a rider), draws one frame (the level, the HUD layers of
// PaperDoll and Yes Steve Model, and a Yes Steve Model screen with its GUI doll) and prints what was drawn.
package net.neoforged.fml.loading;

import by.dragonsurvivalteam.dragonsurvival.client.render.entity.dragon.DragonRenderer;
import by.dragonsurvivalteam.dragonsurvival.common.capability.DragonStateProvider;
import by.dragonsurvivalteam.dragonsurvival.common.entity.DragonEntity;

import com.elfmcys.yesstevemodel.client.ModelScreen;
import com.elfmcys.yesstevemodel.client.PaperDollLayer;

import dev.tr7zw.paperdoll.PaperDollRenderer;
import dev.tr7zw.paperdoll.PaperDollShared;
import dev.tr7zw.trender.gui.client.RenderContext;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;

public final class Example {
    static {
        // The game's renderers, and DS's for its dragon; the HUD layers of PaperDoll and Yes Steve Model.
        Minecraft minecraft = Minecraft.getInstance();
        EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
        dispatcher.register(LivingEntity.class, new LivingEntityRenderer<>());
        dispatcher.register(Player.class, new PlayerRenderer());
        dispatcher.register(DragonEntity.class, new DragonRenderer());
        PaperDollRenderer paperDoll = new PaperDollRenderer(new PaperDollShared());
        minecraft.gui.layers.add((gui, delta) -> paperDoll.render(delta.getGameTimeDeltaPartialTick(false), new RenderContext(gui)));
        minecraft.gui.layerManager.add(new PaperDollLayer());
    }

    private Example() {}

    public static void main(String[] args) throws Exception {
        for (ModContainer mod : StandInLauncher.loadMods()) {
            System.out.println("Loaded " + mod.getModId() + ", client config " + mod.getConfig(ModConfig.Type.CLIENT).getValues());
        }
        Player alice = scene("Alice", 2.0);
        alice.yBodyRot = alice.yBodyRotO = 30.0F;
        alice.yHeadRot = alice.yHeadRotO = 70.0F;
        alice.setXRot(20.0F);
        alice.hurtTime = 4;
        Player bob = player("Bob", 0.0);
        bob.startRiding(alice);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level.add(bob);
        minecraft.screen = new ModelScreen(alice);
        minecraft.gameRenderer.render(new DeltaTracker(0.5F));
        minecraft.gameRenderer.render(new DeltaTracker(0.5F));
        System.out.println("Drawn in the second frame (level, PaperDoll HUD, YSM HUD layer, YSM screen doll):");
        minecraft.gameRenderer.getFeatureRenderDispatcher().drawn.forEach(node -> System.out.println("  " + node));
    }

    /** A new scene: the level holds only the local player, a new player who is a dragon of the given scale. */
    public static Player scene(String name, double visualScale) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level.clear();
        minecraft.screen = null;
        minecraft.cameraEntity = null;
        minecraft.player = player(name, visualScale);
        minecraft.level.add(minecraft.player);
        return minecraft.player;
    }

    /** A player; a dragon of the given visual scale when it is above zero, as tall as its dragon. */
    public static Player player(String name, double visualScale) {
        Player player = new Player(name);
        if (visualScale > 0.0) {
            DragonStateProvider.getData(player).setDragon(visualScale);
            player.setSize((float) (1.8 * visualScale), 1.0F);
        }
        return player;
    }
}
