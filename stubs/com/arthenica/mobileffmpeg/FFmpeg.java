/*
 * Stands in for mobile-ffmpeg's FFmpeg (com.arthenica.mobileffmpeg), which runs ffmpeg command
 * lines natively and is not served. This one carries out the one kind of command the project runs,
 * a stream copy from one container into another ("-i", in, ..., "-vcodec", "copy", ..., "-acodec", "copy", out),
 * with android.media.MediaExtractor and MediaMuxer. It returns 0 on success and 1 for a command it
 * cannot carry out (an encoder asked for, an output container MediaMuxer cannot write) or a failure.
 */
package com.arthenica.mobileffmpeg;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FFmpeg {

    public static int execute(String[] arguments) {
        List<String> args = Arrays.asList(arguments);
        String input = null;
        for (int i = 0; i < args.size(); i++) {
            String arg = args.get(i);
            if (arg.equals("-i") && i + 1 < args.size()) {
                input = args.get(++i);
            } else if ((arg.equals("-vcodec") || arg.equals("-acodec") || arg.startsWith("-c:")) && i + 1 < args.size()
                    && !args.get(++i).equals("copy")) {
                return 1;
            }
        }
        if (input == null || args.size() < 2) {
            return 1;
        }
        String output = args.get(args.size() - 1);
        int container = containerOf(output);
        if (container < 0) {
            return 1;
        }
        try {
            remux(input, output, container);
            return 0;
        } catch (Exception e) {
            new File(output).delete();
            return 1;
        }
    }

    private static int containerOf(String output) {
        String name = output.toLowerCase(Locale.ROOT);
        if (name.endsWith(".mp4") || name.endsWith(".m4a") || name.endsWith(".mov")) {
            return MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4;
        } else if (name.endsWith(".webm")) {
            return MediaMuxer.OutputFormat.MUXER_OUTPUT_WEBM;
        } else if (name.endsWith(".3gp")) {
            return MediaMuxer.OutputFormat.MUXER_OUTPUT_3GPP;
        }
        return -1;
    }

    /** Copies every video and audio track's samples, unchanged, into the new container. */
    private static void remux(String input, String output, int container) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(input);
            muxer = new MediaMuxer(output, container);
            int trackCount = extractor.getTrackCount();
            int[] targets = new int[trackCount];
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                targets[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    targets[i] = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                info.set(0, size, extractor.getSampleTime(), flags);
                muxer.writeSampleData(targets[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            extractor.release();
        }
    }
}
