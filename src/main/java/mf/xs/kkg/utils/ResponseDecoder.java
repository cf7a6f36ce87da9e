/*
 * Decodes Base64 text using Android's default flags, then reads the bytes back as a UTF-8 string.
 */
package mf.xs.kkg.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 在线参数服务器返回Base64编码的JSON文本，这里解码为JSON.
 */
public class ResponseDecoder {

    public static String decode(String rawData) {
        return new String(Base64.decode(rawData, Base64.DEFAULT), Charset.forName("UTF-8"));
    }
}
