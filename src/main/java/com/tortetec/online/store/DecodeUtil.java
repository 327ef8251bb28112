package com.tortetec.online.store;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

public class DecodeUtil {
    /**
     * Only reads the format of track 0 into local variables. Nothing is returned, and failures are
     * only logged.
     */
    public static void getInfo(String url) {
        MediaExtractor mex = new MediaExtractor(); //媒体文件分析类
        try {
            // A failure here is logged and the method continues, so the track read below fails as
            // well and logs a second error.
            mex.setDataSource(url);
        } catch (Exception e) {
            Log.e("xxx", " 设置文件路径错误" + e.getMessage());
        }
        try {
            // Track 0 is assumed to be audio. A track without sample rate, channel count, duration
            // or bitrate keys throws here and is caught below.
            MediaFormat mf = mex.getTrackFormat(0);
            String mime = mf.getString(MediaFormat.KEY_MIME);
            int sampleRate = mf.getInteger(MediaFormat.KEY_SAMPLE_RATE); //采样率
            int channel = mf.getInteger(MediaFormat.KEY_CHANNEL_COUNT);  //通道数
            long duration = mf.getLong(MediaFormat.KEY_DURATION);    //时长
            int bitrate = mf.getInteger(MediaFormat.KEY_BIT_RATE);   //比特率
        } catch (Exception e) {
            Log.e("xxx", "音频文件信息读取出错：" + e.getMessage());
        } finally {
            mex.release();
        }
    }
}
