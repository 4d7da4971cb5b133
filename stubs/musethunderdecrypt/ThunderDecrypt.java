/*
 * Stands in for the native media decryptor binding (musethunderdecrypt.ThunderDecrypt), which is
 * not to be had. The media that the stand-in servers on this machine hold is not encrypted, so the
 * decryptor takes note of the info block and hands the data on unchanged.
 */
package musethunderdecrypt;

public class ThunderDecrypt {
    private byte[] infoBlock;

    /** The 512-byte block at the head of an encrypted file, which carries its key information. */
    public void setDecryptInfoBlock(byte[] block) {
        this.infoBlock = block;
    }

    /** Decrypts length bytes of buf that stand at position in the file: here they stay as they are. */
    public byte[] decryptBufMultiple(byte[] buf, long length, long position) {
        if (infoBlock == null) {
            throw new IllegalStateException("no decrypt info block set");
        }
        return buf;
    }
}
