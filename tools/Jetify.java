/*
 * Reads the archive named by the first argument and writes the rewritten one to the path given as
 * the second, using jetifier's default mapping configuration.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Set;

/** Rewrites support-library references to AndroidX in one archive, as Gradle's enableJetifier does. */
public class Jetify {
    public static void main(String[] args) {
        Processor processor = Processor.Companion.createProcessor(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, null, null);
        // Two arguments are needed; with fewer, indexing args throws before transform runs.
        processor.transform(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), false);
    }
}
