/*
 * Opens a media source with MediaExtractor and reads the MIME type, sample rate, channel count,
 * duration and bit rate from track 0. Any failure is logged under tag "xxx", and the extractor is
 * released afterwards.
 */
package com.tortetec.online.store;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

public class DecodeUtil {
    public static void getInfo(String url) {
        MediaExtractor extractor = new MediaExtractor(); //媒体文件分析类
        try {
            // A failure here is only logged. Execution then continues, so reading track 0 below
            // throws and is logged too.
            extractor.setDataSource(url);
        } catch (Exception e) {
            Log.e("xxx", " 设置文件路径错误" + e.getMessage());
        }
        try {
            MediaFormat format = extractor.getTrackFormat(0);
            String mime = format.getString(MediaFormat.KEY_MIME);
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE); //采样率
            int channel = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);  //通道数
            long duration = format.getLong(MediaFormat.KEY_DURATION);    //时长
            int bitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);   //比特率
        } catch (Exception e) {
            Log.e("xxx", "音频文件信息读取出错：" + e.getMessage());
        } finally {
            // The finally block runs on success and on any read failure, so the extractor is
            // released either way.
            extractor.release();
        }
    }
}
