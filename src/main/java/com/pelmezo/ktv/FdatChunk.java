/*
 * Reads one image chunk and streams its payload to a consumer as the bytes arrive. For an fdAT
 * chunk, the first four payload bytes form a sequence number: they are kept aside, not forwarded,
 * and checkSequence compares them with the expected value. The constructor registers the chunk
 * with its consumer.
 */
package com.pelmezo.ktv;

public class FdatChunk extends BaseChunkReader {
    /**
     * When copyToBuffer is set, forwarded bytes are also copied into the raw chunk's data at the
     * current bytesRead position.
     */
    protected boolean isFdat = false, copyToBuffer = false;
    protected final PitchCallback consumer;
    /**
     * A negative value disables the sequence check, so it is skipped until setExpectedSequence is
     * given a non-negative number.
     */
    protected int expectedSequence = -1;
    protected byte[] sequenceBytes;

    public FdatChunk(int length, String id, boolean checkCrc, long offset, PitchCallback consumer) {
        super(length, id, offset, ReadMode.PROCESS);
        this.consumer = consumer;
        if (id.equals("fdAT")) {
            this.isFdat = true;
            this.sequenceBytes = new byte[4];
        }
        consumer.addChunk(this);
    }

    @Override
    protected void writeData(int start, byte[] data, int offset, int length) {
        // fdAT data starts with a four-byte sequence number
        if (this.isFdat && start < 4) {
            // The sequence number may arrive split across calls. For example, start 2 with length
            // 10 stores bytes 2 and 3, advances offset by 2, and forwards the remaining 8 bytes.
            while(start < 4 && length > 0) {
                this.sequenceBytes[start] = data[offset];
                ++start;
                ++offset;
                --length;
            }
        }

        if (length > 0) {
            this.consumer.consume(data, offset, length);
            if (this.copyToBuffer) {
                System.arraycopy(data, offset, this.getRawChunk().data, this.bytesRead, length);
            }
        }

    }

    @Override
    protected void checkSequence() {
        if (this.isFdat && this.getRawChunk().id.equals("fdAT") && this.expectedSequence >= 0) {
            // Reads the four stored bytes as an int, and throws a ChunkException if it differs
            // from the expected sequence.
            int actual = BinaryUtil.readInt(this.sequenceBytes, 0);
            if (actual != this.expectedSequence) {
                throw new ChunkException("bad chunk sequence for fDAT chunk " + actual + " expected " + this.expectedSequence);
            }
        }

    }

    public void setExpectedSequence(int expectedSequence) {
        this.expectedSequence = expectedSequence;
    }
}
