/*
 * Rewrites every .class file under the folder named by the first argument in place, renaming old
 * support-library types to their AndroidX or Material names. A Remapper over MAP supplies each new
 * internal name. All paths are collected before any file is rewritten, then each file is read with
 * ASM, passed through a ClassRemapper and written back over itself.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Points the class files under a folder from the old Android support library at AndroidX, as the
 * Android build's jetifier does for AARs built before AndroidX (SmartRefreshLayout's kernel).
 */
public class Jetify {
    /**
     * Pairs of old and new internal-name prefixes. The first pair whose old prefix starts a name
     * wins, so the ViewPager entry must stay above the wider v4/view entry, or ViewPager would
     * land in androidx/core/view.
     */
    private static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/", "androidx/core/widget/"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] m : MAP) {
                    if (name.startsWith(m[0])) {
                        // The rest of the name is kept, so
                        // android/support/design/widget/AppBarLayout$Behavior becomes
                        // com/google/android/material/appbar/AppBarLayout$Behavior.
                        return m[1] + name.substring(m[0].length());
                    }
                }
                // Names with no matching prefix come back unchanged, so running the tool a second
                // time renames nothing.
                return name;
            }
        };
        List<Path> classes;
        try (Stream<Path> files = Files.walk(Path.of(args[0]))) {
            classes = files.filter(p -> p.toString().endsWith(".class")).toList();
        }
        for (Path p : classes) {
            ClassWriter writer = new ClassWriter(0);
            new ClassReader(Files.readAllBytes(p)).accept(new ClassRemapper(writer, remapper), 0);
            Files.write(p, writer.toByteArray());
        }
    }
}
