/*
 * Wraps one cached JSON file whose main array must be present and non-empty; load and create
 * delete a file that fails this and return null. merge either appends another file's entries in
 * memory or writes this one into a folder. size tracks the combined byte length of merged files,
 * dirty marks content differing from disk, and needsMerge folds the payload into the JSON just
 * before writing.
 */
package cn.jiguang.cache2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.util.FileCache;
import cn.jiguang.util.JsonUtils;

import java.io.File;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonCacheFile {
   private File file;
   private JSONObject json;
   public JSONObject payload;
   public long size;
   private boolean dirty;
   private boolean needsMerge;

   private JsonCacheFile(File file, JSONObject json, JSONObject payload, boolean needsMerge) {
      this.file = file;
      this.json = json;
      this.payload = payload;
      this.size = file.length();
      this.needsMerge = needsMerge;
      // Created files start dirty, so their merged payload is written on write-out.
      this.dirty = needsMerge;
   }

   public static JsonCacheFile load(File file, Set entities) {
      JSONObject json = readJson(file);
      if (json != null) {
         // load keeps only the keys named in entities as its payload and never merges it back.
         return new JsonCacheFile(file, json, JsonUtils.copyKeys(json, entities), false);
      } else {
         FileCache.deleteRecursively(file);
         return null;
      }
   }

   public static JsonCacheFile create(File file, JSONObject payload) {
      JSONObject json = readJson(file);
      if (json != null) {
         return new JsonCacheFile(file, json, payload, true);
      } else {
         FileCache.deleteRecursively(file);
         return null;
      }
   }

   // Returns null when the file is unreadable or its array is missing or empty.
   public static JSONObject readJson(File file) {
      try {
         String source = FileCache.readText(file);
         if (!TextUtils.isEmpty(source)) {
            JSONObject json = new JSONObject(source);
            JSONArray entities = json.optJSONArray(StringDecoder._se_v1("").intern());
            if (entities != null && entities.length() > 0) {
               return json;
            }
         }
      } catch (Throwable throwable) {
      }

      return null;
   }

   // Appends the other file's entries while the combined size stays within 40960 bytes;
   // otherwise writes this file into the folder and returns false.
   public boolean merge(JsonCacheFile jsonCacheFile, File folder) {
      String entities = StringDecoder._se_v1("").intern();

      try {
         // Example: sizes 30000 and 10000 total 40000 and are joined; 30000 and 15000 exceed
         // 40960, so this file is written out instead, as it is for a null other file.
         if (jsonCacheFile != null && this.size + jsonCacheFile.size <= 40960L) {
            JSONArray pack1 = this.json.getJSONArray(entities);
            JSONArray pack2 = jsonCacheFile.json.getJSONArray(entities);

            for(int i = 0; i < pack2.length(); ++i) {
               pack1.put(pack2.getJSONObject(i));
            }

            this.size += jsonCacheFile.size;
            this.dirty = true;
            // The other file is deleted now; this file's new content reaches disk only on a later
            // write-out, which dirty ensures.
            FileCache.deleteRecursively(jsonCacheFile.file);
            return true;
         }

         if (!folder.exists()) {
            folder.mkdirs();
         }

         File target = new File(folder, this.file.getName());
         if (this.needsMerge) {
            JsonUtils.merge(this.json, this.payload);
         }

         // A target in another folder moves the file: it is written there and the original
         // deleted.
         boolean isWrite = !this.file.equals(target);
         if (this.dirty || isWrite) {
            FileCache.writeAtomic(target, this.json.toString());
         }

         if (isWrite) {
            FileCache.deleteRecursively(this.file);
         }
      } catch (Throwable throwable) {
      }

      return false;
   }
}
