package com.talriria.sdk.oversea.core.utils;

import android.os.Build;
import android.text.Html;
import android.util.Base64;

/**
<pre>
 简单的文本编码工具类
 例如base64 解码 text
</pre>
 */
public final class TextCodecUtils {

  /**
   * 以Base64方式解码
   *
   * @param text text
   * @return 字节数组
   */
  public static byte[] decodeBase64(String text) {
    // NO_WRAP expects no line breaks. Invalid Base64 makes Base64.decode throw
    // IllegalArgumentException.
    return Base64.decode(text, Base64.NO_WRAP);
  }

  /**
   * 将字符串转换为 HTML 格式字符串
   *
   * @param text html原内容
   */
  public static CharSequence toHtmlText(String text) {
    final CharSequence html;
    // The flags overload exists only from API 24; older devices use the single-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      html = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    } else {
      html = Html.fromHtml(text);
    }
    return html;
  }

}
