package com.belbevio.muse.audio.record;

/**
 * One read of the microphone, split by PcmHelper: left is the singer's microphone, right the mix
 * that is saved as the recording.
 */
public class PcmBuffer {
    private byte[] left;
    private byte[] right;

    public byte[] getLeft() {
        return left;
    }

    public void setLeft(byte[] left) {
        this.left = left;
    }

    public byte[] getRight() {
        return right;
    }

    public void setRight(byte[] right) {
        this.right = right;
    }
}
