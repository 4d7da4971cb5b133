/*
 * Stands in for libVLC's IMedia (org.videolan.libvlc.interfaces): a media and its tracks.
 */
package org.videolan.libvlc.interfaces;

public interface IMedia {

    int getTrackCount();

    Track getTrack(int index);

    class Track {
        public static class Type {
            public static final int Unknown = -1;
            public static final int Audio = 0;
            public static final int Video = 1;
            public static final int Text = 2;
        }

        public final int type;
        public final String codec;

        public Track(int type, String codec) {
            this.type = type;
            this.codec = codec;
        }
    }

    class AudioTrack extends Track {
        public AudioTrack(String codec) {
            super(Type.Audio, codec);
        }
    }

    class SubtitleTrack extends Track {
        public SubtitleTrack(String codec) {
            super(Type.Text, codec);
        }
    }

    class VideoTrack extends Track {
        /** Where the picture's top left corner is shown: the quarter turns swap width and height. */
        public static class Orientation {
            public static final int TopLeft = 0;
            public static final int RightTop = 1;
            public static final int BottomRight = 2;
            public static final int LeftBottom = 3;
        }

        public final int width;
        public final int height;
        public final int sarNum;
        public final int sarDen;
        public final int orientation;

        public VideoTrack(String codec, int width, int height, int sarNum, int sarDen, int orientation) {
            super(Type.Video, codec);
            this.width = width;
            this.height = height;
            this.sarNum = sarNum;
            this.sarDen = sarDen;
            this.orientation = orientation;
        }
    }
}
