/*
 * Data moves one way through main: each AAR is unpacked once, with a .done marker skipping it on
 * later runs, and unzipClasses copies the classes of its jars into one shared classes directory.
 * Every listed AAR, fresh or already unpacked, then gives its res directory and package. aapt runs
 * once over all of them, and only after it succeeds are the BuildConfig sources and the
 * Robolectric properties written. unzip and unzipClasses both drop entries whose normalized path
 * would fall outside their target directory.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step (run by exec-maven-plugin in generate-sources): unpacks every AAR that
 * copy-dependencies put in target/aars, puts their classes into target/classes, links the
 * resources with aapt (R for the app, com.mivovel and each library) and writes the
 * test_config.properties through which Robolectric finds the resources apk.
 * Arguments: project dir, build dir, framework-res.apk.
 */
public class PrepareAndroid {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = Paths.get(args[1]).toAbsolutePath();
        String frameworkRes = args[2];
        Path classes = target.resolve("classes");
        Path unpacked = target.resolve("aar");
        Path rOut = target.resolve("generated-sources/r");
        Files.createDirectories(classes);
        Files.createDirectories(rOut);

        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        packages.add("com.mivovel");
        // listFiles gives null when target/aars is missing, which is treated as zero AARs. Sorting
        // fixes the order of the -S flags and which jar wins when two jars hold the same class.
        File[] aars = target.resolve("aars").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        Arrays.sort(aars == null ? new File[0] : aars);
        for (File aar : aars == null ? new File[0] : aars) {
            // For example, lib-1.2.aar unpacks into aar/lib-1.2.
            Path dir = unpacked.resolve(aar.getName().replace(".aar", ""));
            // The marker is created only after all classes are copied, so a run that stops midway
            // redoes that AAR in full next time.
            if (!Files.exists(dir.resolve(".done"))) {
                unzip(aar.toPath(), dir);
                List<Path> jars = new ArrayList<>();
                if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                Path libs = dir.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                        for (Path j : ds) jars.add(j);
                    }
                }
                for (Path j : jars) unzipClasses(j, classes);
                Files.createFile(dir.resolve(".done"));
            }
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) resDirs.add(res.toString());
            Path rtxt = dir.resolve("R.txt");
            Path manifest = dir.resolve("AndroidManifest.xml");
            // A library counts only with a non-empty R.txt and a manifest, so an AAR without
            // resources gets no R class; the first package="..." in the manifest names it.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0 && Files.exists(manifest)) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find()) packages.add(m.group(1));
            }
        }

        // -m puts R.java under package folders in -J. aapt prefers the first -S that defines a
        // resource, so the app's own res overrides the libraries, and --auto-add-overlay lets the
        // libraries' directories add resources the app lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes, "-J", rOut.toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) {
            cmd.add("-S");
            cmd.add(r);
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        // The TreeSet makes the list sorted and without duplicates, e.g. a.b:com.mivovel.
        cmd.add("--extra-packages");
        cmd.add(String.join(":", packages));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops here, so no BuildConfig or properties are written from a failed
        // link.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Both classes get the same constants; only the package line differs.
        writeBuildConfig(rOut, "com.weldanor.app");
        writeBuildConfig(rOut, "com.mivovel");

        Path config = target.resolve("generated-test-resources/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Properties props = new Properties();
        props.setProperty("android_resource_apk", target.resolve("resources.ap_").toString());
        props.setProperty("android_merged_manifest", base.resolve("src/main/AndroidManifest.xml").toString());
        // The assets path is written even when the directory does not exist and so was not passed
        // to aapt.
        props.setProperty("android_merged_assets", assets.toString());
        props.setProperty("android_custom_package", "com.weldanor.app");
        try (Writer w = Files.newBufferedWriter(config)) {
            props.store(w, null);
        }
    }

    private static void writeBuildConfig(Path rOut, String pkg) throws IOException {
        Path file = rOut.resolve(pkg.replace('.', '/')).resolve("BuildConfig.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "package " + pkg + ";\n\npublic final class BuildConfig {\n"
                + "    public static final boolean DEBUG = true;\n"
                + "    public static final String APPLICATION_ID = \"com.weldanor.app\";\n"
                + "    public static final int VERSION_CODE = 1;\n"
                + "    public static final String VERSION_NAME = \"1.0.0\";\n}\n");
    }

    private static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // Parents are created here because an archive may list files without entries
                    // for their directories.
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void unzipClasses(Path jar, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // && binds tighter than ||, so directories and all META-INF entries are skipped
                // except those under META-INF/services/.
                if (e.isDirectory() || e.getName().startsWith("META-INF/") && !e.getName().startsWith("META-INF/services/")) continue;
                Path out = classes.resolve(e.getName()).normalize();
                if (!out.startsWith(classes)) continue;
                Files.createDirectories(out.getParent());
                // Service files from several jars are merged by appending with a newline between
                // them; any other existing file is overwritten, so the later jar in sorted order
                // wins.
                if (e.getName().startsWith("META-INF/services/") && Files.exists(out)) {
                    try (OutputStream os = Files.newOutputStream(out, StandardOpenOption.APPEND)) {
                        os.write('\n');
                        in.transferTo(os);
                    }
                    continue;
                }
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
