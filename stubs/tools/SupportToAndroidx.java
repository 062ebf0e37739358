/*
 * Build step (run by pom.xml, execution "support-to-androidx"): rewrites the old Android support
 * library class names that com.sothree.slidinguppanel:library:3.4.0 refers to into their androidx
 * names, in place in the compiled classes. Usage: java -cp asm+asm-commons SupportToAndroidx.java
 * <classes dir> <package path>. Fails if a support-library name is left.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SupportToAndroidx {
    private static final String[][] PREFIXES = {
            {"android/support/v4/view/", "androidx/core/view/"},
            {"android/support/v4/widget/", "androidx/core/widget/"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
            {"android/support/annotation/", "androidx/annotation/"},
    };

    public static void main(String[] args) throws Exception {
        Path dir = Paths.get(args[0], args[1]);
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] p : PREFIXES) {
                    if (name.startsWith(p[0])) return p[1] + name.substring(p[0].length());
                }
                if (name.startsWith("android/support/")) throw new IllegalStateException("No androidx name for " + name);
                return name;
            }
        };
        List<Path> classes;
        try (Stream<Path> files = Files.walk(dir)) {
            classes = files.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList());
        }
        if (classes.isEmpty()) throw new IllegalStateException("No classes under " + dir);
        for (Path file : classes) {
            ClassWriter writer = new ClassWriter(0);
            new ClassReader(Files.readAllBytes(file)).accept(new ClassRemapper(writer, remapper), 0);
            Files.write(file, writer.toByteArray());
        }
        System.out.println("support-to-androidx: " + classes.size() + " classes in " + dir);
    }
}
