/*
 * Comparator for sorting File lists by lastModified.
 */
package cn.jiguang.cache2;

import java.io.File;
import java.util.Comparator;

// Orders files newest first.
class FileCacheManager$4 implements Comparator<File> {
   @Override
   public int compare(File left, File right) {
      long o = left.lastModified() - right.lastModified();
      // Example: left 200, right 100 gives 100, so -1 and left first.
      return o < 0L ? 1 : (o == 0L ? 0 : -1);
   }
}
