/*
 * Replaces ARouter's ClassUtils lookup under Robolectric: for a package name it returns the fully
 * qualified names of classes that sit directly in that package on the test class loader, read from
 * jars or from class folders.
 */
package com.pribero.home;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;

/**
 * Stands in for the device's dex files: ARouter's route classes are listed from the JVM class path.
 */
@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> classNames = new HashSet<>();
        // The package becomes a resource path, e.g. com.a.routes to com/a/routes; getResources
        // gives one URL per class-path root holding that folder.
        String path = packageName.replace('.', '/');
        Enumeration<URL> urls = ShadowClassUtils.class.getClassLoader().getResources(path);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("jar".equals(url.getProtocol())) {
                Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    // Keeps .class entries under the folder with no slash after it, so subpackages
                    // are skipped: com/a/routes/X.class gives com.a.routes.X,
                    // com/a/routes/sub/Y.class is left out. The 6 strips ".class".
                    if (name.startsWith(path + "/") && name.endsWith(".class") && name.indexOf('/', path.length() + 1) < 0) {
                        classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
                    }
                }
            } else {
                // A folder URL lists only its direct entries; subfolder names lack ".class" and
                // are skipped.
                for (String name : new File(url.toURI()).list()) {
                    if (name.endsWith(".class")) {
                        classNames.add(packageName + "." + name.substring(0, name.length() - 6));
                    }
                }
            }
        }
        return classNames;
    }
}
