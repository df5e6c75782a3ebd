/*
 * Builds content URIs that share one scheme and one authority and differ only in their path, each
 * taken from a StringDecoder string. The authority is the package name plus a fixed suffix,
 * computed on first use and cached in a static field.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

public final class ProviderUriHelper {
  /**
   * Set by the first getAuthority call and never refreshed, so later calls return the value built
   * from the first context's package name. Access is not synchronized, so concurrent first calls
   * may each compute it.
   */
  private static String authority;

  public static Uri getPrimaryUri(final Context context) {
    Uri.Builder builder = new Uri.Builder();
    builder.scheme(StringDecoder._se_v1("").intern());
    builder.authority(getAuthority(context));
    builder.path(StringDecoder._se_v1("").intern());
    return builder.build();
  }

  public static Uri getSecondaryUri(final Context context) {
    Uri.Builder builder = new Uri.Builder();
    builder.scheme(StringDecoder._se_v1("").intern());
    builder.authority(getAuthority(context));
    builder.path(StringDecoder._se_v1("").intern());
    return builder.build();
  }

  public static Uri getTertiaryUri(final Context context) {
    Uri.Builder builder = new Uri.Builder();
    builder.scheme(StringDecoder._se_v1("").intern());
    builder.authority(getAuthority(context));
    builder.path(StringDecoder._se_v1("").intern());
    return builder.build();
  }
  public static Uri getQuaternaryUri(final Context context) {
    Uri.Builder builder = new Uri.Builder();
    builder.scheme(StringDecoder._se_v1("").intern());
    builder.authority(getAuthority(context));
    builder.path(StringDecoder._se_v1("").intern());
    return builder.build();
  }
  public static Uri getQuinaryUri(final Context context) {
    Uri.Builder builder = new Uri.Builder();
    builder.scheme(StringDecoder._se_v1("").intern());
    builder.authority(getAuthority(context));
    builder.path(StringDecoder._se_v1("").intern());
    return builder.build();
  }

  public static String getAuthority(Context context) {
    if (authority == null) {
      StringBuilder sb = new StringBuilder(context.getPackageName()).append(StringDecoder._se_v1("").intern());
      authority = sb.toString();
    }
    return authority;
  }
}
