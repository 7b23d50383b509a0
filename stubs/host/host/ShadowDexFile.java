// The host's side: on a device ARouter lists the app's dex file to find its generated route
// classes; under Robolectric DexFile lists nothing. This shadow lists the class names on the class path.
package host;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected static DexFile loadDex(String sourcePathName, String outputPathName, int flags) throws IOException {
        // outputPathName and flags are ignored here, unlike in the real loadDex.
        return new DexFile(sourcePathName);
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        // The real entries lists this dex file's classes, but this one lists every class on the
        // class path, whatever file was named.
        List<String> names = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File file = new File(entry);
            if (file.isDirectory()) {
                Path root = file.toPath();
                try (Stream<Path> files = Files.walk(root)) {
                    files.map(p -> root.relativize(p).toString()).forEach(n -> add(names, n));
                }
            } else if (file.getName().endsWith(".jar")) {
                try (JarFile jar = new JarFile(file)) {
                    jar.stream().forEach(e -> add(names, e.getName()));
                }
            }
        }
        return Collections.enumeration(names);
    }

    private static void add(List<String> names, String path) {
        if (path.endsWith(".class")) {
            names.add(path.substring(0, path.length() - 6).replace(File.separatorChar, '.').replace('/', '.'));
        }
    }

    @Implementation
    protected void close() {
    }
}
