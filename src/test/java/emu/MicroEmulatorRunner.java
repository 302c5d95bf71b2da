package emu;

import java.io.File;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.classloader.MIDletClassLoaderConfig;
import org.microemu.app.util.MIDletResourceLoader;

/**
 * JUnit 4 runner for tests that need MIDP screens, images, record stores or project resources.
 * It starts the emulator once, headless, with the default 176x220 device and record stores in
 * memory, then loads each test class, and through it the project classes, with a fresh
 * instrumenting MIDlet class loader over target/classes and target/test-classes, so
 * Class.getResourceAsStream finds the project resources. JUnit comes from the parent loader.
 */
public class MicroEmulatorRunner extends BlockJUnit4ClassRunner {

    private static boolean started;

    public MicroEmulatorRunner(Class<?> testClass) throws InitializationError {
        super(load(testClass));
    }

    private static synchronized Class<?> load(Class<?> testClass) throws InitializationError {
        try {
            if (!started) {
                System.setProperty("java.awt.headless", "true");
                // sets up the default device and memory record stores, then starts the launcher MIDlet
                Headless.main(new String[0]);
                started = true;
            }
            File testClasses = new File(testClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            MIDletClassLoaderConfig config = new MIDletClassLoaderConfig();
            config.addAppClassPath(new File(testClasses.getParentFile(), "classes").getPath());
            config.addAppClassPath(testClasses.getPath());
            config.setDelegationType("strict");
            MIDletClassLoader loader = new MIDletClassLoader(MicroEmulatorRunner.class.getClassLoader()) {
                // strict mode alone answers null for a class outside its path; send those (JUnit,
                // the emulator) to the parent instead
                public boolean classLoadByParent(String name) {
                    return super.classLoadByParent(name) || findResource(getClassResourceName(name)) == null;
                }
            };
            loader.configure(config, false);
            // the runner lies in test-classes too; it must stay the parent's copy
            loader.disableClassPreporcessing(MicroEmulatorRunner.class);
            MIDletResourceLoader.classLoader = loader;
            return loader.loadClass(testClass.getName());
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }
}
