package unnamed;

/**
 * One step that works on a block; the bitslice rounds implement it over their shared CipherState.
 */
interface BlockTransform {
    /**
     * Reads in and writes out; each implementation sets the block size.
     */
    void apply(byte[] in, byte[] out);
}
