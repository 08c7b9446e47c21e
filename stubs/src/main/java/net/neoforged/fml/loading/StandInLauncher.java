// Stand-in for NeoForge's mod launcher (FML's loading): a Java agent that applies the mixin configs named in
// each META-INF/neoforge.mods.toml with the real Mixin and MixinExtras, and a loader that then constructs each
// mod's @Mod class as FML would.
package net.neoforged.fml.loading;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.neoforged.fml.ModContainer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class StandInLauncher {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final Pattern MIXIN_CONFIG = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern MOD_ID = Pattern.compile("\\[\\[mods]]\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";
    private static List<ModContainer> mods;

    private StandInLauncher() {}

    public static void premain(String args, Instrumentation instrumentation) throws IOException {
        System.setProperty("mixin.service", StandInMixinService.class.getName());
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (URL toml : Collections.list(ClassLoader.getSystemResources(MODS_TOML))) {
            Matcher config = MIXIN_CONFIG.matcher(read(toml));
            while (config.find()) {
                Mixins.addConfiguration(config.group(1));
            }
        }
        IMixinTransformer transformer = StandInMixinService.startTransformer();
        MixinExtrasBootstrap.init();
        StandInMixinService.enterDefaultPhase();
        // Selects the configs now, so that a broken config fails the start and not a later class load.
        transformer.couldTransformClass(MixinEnvironment.getCurrentEnvironment(), StandInLauncher.class.getName());
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null) {
                    return null;
                }
                try {
                    String className = name.replace('/', '.');
                    byte[] result = transformer.transformClassBytes(className, className, bytes);
                    return result == bytes ? null : result;
                } catch (Throwable failure) {
                    // The JVM drops a transformer's exception and loads the class untransformed: an invalid
                    // class instead makes the load fail where the fault is.
                    failure.printStackTrace();
                    return new byte[] {0};
                }
            }
        });
    }

    /** Constructs every mod found through its mods.toml, once, as FML does at game start. */
    public static synchronized List<ModContainer> loadMods() throws Exception {
        if (mods != null) {
            return mods;
        }
        // Mods are built in the order the classpath lists their mods.toml files, and nothing runs
        // after construction; FML sorts mods by their declared dependencies and then fires setup
        // events such as FMLCommonSetupEvent and FMLClientSetupEvent.
        List<ModContainer> loaded = new ArrayList<>();
        for (URL toml : Collections.list(ClassLoader.getSystemResources(MODS_TOML))) {
            Matcher modId = MOD_ID.matcher(read(toml));
            while (modId.find()) {
                ModContainer container = new ModContainer(modId.group(1));
                construct(findModClass(toml, container.getModId()), container);
                loaded.add(container);
            }
        }
        mods = List.copyOf(loaded);
        return mods;
    }

    private static void construct(String className, ModContainer container) throws Exception {
        for (Constructor<?> constructor : Class.forName(className).getConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Only a ModContainer parameter is filled in; FML also hands in the mod's event
                // bus and the Dist.
                if (types[i] != ModContainer.class) {
                    throw new IllegalStateException(className + " asks for " + types[i] + ", which this loader doesn't hand in");
                }
                values[i] = container;
            }
            constructor.newInstance(values);
            return;
        }
        throw new IllegalStateException(className + " has no public constructor");
    }

    // Reads the class files beside the mods.toml without loading them, as FML scans for @Mod.
    private static String findModClass(URL toml, String modId) throws IOException {
        String location = toml.toString();
        Path root;
        if (location.startsWith("jar:")) {
            root = FileSystems.newFileSystem(URI.create(location.substring(0, location.indexOf("!/"))), Map.of()).getPath("/");
        } else {
            root = Path.of(URI.create(location)).getParent().getParent();
        }
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                for (AnnotationNode annotation : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                    if (annotation.desc.equals(MOD_ANNOTATION) && modId.equals(annotation.values.get(1))) {
                        return node.name.replace('/', '.');
                    }
                }
            }
        }
        throw new IllegalStateException("No @Mod class for " + modId);
    }

    private static String read(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes());
        }
    }
}
