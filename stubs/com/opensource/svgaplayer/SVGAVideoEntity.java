// Stand-in for SVGAPlayer's SVGAVideoEntity (com.opensource.svgaplayer), which no registry serves.
// The animation engine is not had here: an entity only names the asset it came from, and plays
// as a fixed run of 40 frames at 20 frames a second.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final String source;

    SVGAVideoEntity(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public int getFPS() {
        return 20;
    }

    public int getFrames() {
        return 40;
    }
}
