package cn.jiguang.cache2;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;
import java.io.FileFilter;

// Accepts files whose name is not 24 characters long, except one reserved name.
class ReservedNameFilter implements FileFilter {
   @Override
   public boolean accept(File file) {
      return file.getName().length() != 24 && !file.getName().equals(StringDecoder._se_v1("").intern());
   }
}
