package stub.host;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the device's dex listing, which the JVM lacks: ARouter asks ClassUtils for the
 * generated route classes of a package, and this shadow lists them from the class path folders.
 */
@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> names = new HashSet<>();
        String path = packageName.replace('.', '/');
        Enumeration<URL> roots = ShadowClassUtils.class.getClassLoader().getResources(path);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            File[] files = "file".equals(root.getProtocol()) ? new File(root.toURI()).listFiles() : null;
            for (File file : files == null ? new File[0] : files) {
                String name = file.getName();
                if (name.endsWith(".class")) {
                    names.add(packageName + "." + name.substring(0, name.length() - 6));
                }
            }
        }
        return names;
    }
}
