// Stand-in for the game launcher's Mixin service: serves class bytes from the class path, starts the
// transformer and logs Mixin's warnings and errors to the console.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

public class StandInMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    private static IConsumer<MixinEnvironment.Phase> phaseConsumer;

    static IMixinTransformer startTransformer() {
        return ((StandInMixinService) MixinService.getService()).getInternal(IMixinTransformerFactory.class).createTransformer();
    }

    static void enterDefaultPhase() {
        phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
    }

    @Override
    public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> phaseSetter) {
        super.wire(phase, phaseSetter);
        phaseConsumer = phaseSetter;
    }

    @Override
    public String getName() {
        return "StandInLauncher";
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public IClassProvider getClassProvider() {
        return this;
    }

    @Override
    public IClassBytecodeProvider getBytecodeProvider() {
        return this;
    }

    @Override
    public ITransformerProvider getTransformerProvider() {
        // No transformer provider, class tracker or audit trail is offered; these three methods
        // return null.
        return null;
    }

    @Override
    public IClassTracker getClassTracker() {
        return null;
    }

    @Override
    public IMixinAuditTrail getAuditTrail() {
        return null;
    }

    @Override
    public Collection<String> getPlatformAgents() {
        return List.of();
    }

    @Override
    public IContainerHandle getPrimaryContainer() {
        return new ContainerHandleVirtual(getName());
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        return ClassLoader.getSystemResourceAsStream(name);
    }

    @Override
    protected ILogger createLogger(String name) {
        return new LoggerAdapterAbstract(name) {
            @Override
            public String getType() {
                return "console";
            }

            @Override
            public void log(Level level, String message, Object... params) {
                // Only FATAL, ERROR and WARN get through, because Mixin's Level enum runs from
                // FATAL down to TRACE; the {} placeholders become %s so String.formatted can fill
                // them.
                if (level.compareTo(Level.WARN) <= 0) {
                    System.err.printf("[mixin/%s] %s%n", level, message.replace("{}", "%s").formatted(params));
                }
            }

            @Override
            public void log(Level level, String message, Throwable t) {
                log(level, message + " " + t);
            }

            @Override
            public void catching(Level level, Throwable t) {
                log(level, "Catching", t);
            }

            @Override
            public <T extends Throwable> T throwing(T t) {
                log(Level.WARN, "Throwing", t);
                return t;
            }
        };
    }

    @Override
    @Deprecated
    public URL[] getClassPath() {
        return new URL[0];
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, ClassLoader.getSystemClassLoader());
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, ClassLoader.getSystemClassLoader());
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return findClass(name, initialize);
    }

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        // The runTransformers flag is ignored: the class bytes are read unchanged from the system
        // class loader's resources, and a class not found there throws ClassNotFoundException.
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, readerFlags);
            return node;
        }
    }
}
