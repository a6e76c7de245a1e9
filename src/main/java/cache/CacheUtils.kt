/*
 * Sizes and empties a cache directory.
 */
package cache

import java.io.File

object CacheUtils {
    fun getCacheSize(dir: File): String {
        val kb = dir.walk().filter { it.isFile }.sumOf { it.length() } / 1024
        // Whole KB below 1024, else MB with one decimal: 1536 KB gives 1.5MB.
        return if (kb < 1024) "${kb}KB" else String.format("%.1fMB", kb / 1024f)
    }

    fun clearCache(dir: File) {
        dir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
