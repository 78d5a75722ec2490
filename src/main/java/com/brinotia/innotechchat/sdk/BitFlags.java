package com.brinotia.innotechchat.sdk;

/**
 * Single-bit masks indexed by flag position, e.g. powersOfTwo[3] is 8; only indexes 0 to 4 exist.
 */
public class BitFlags {

    // 一般来说，Bit Flags的数量不会超过Integer的位数
    public static int[] powersOfTwo =
            new int[]{
                    1,         // 0 (Binary Two 000001)
                    1 << 1,    // 1 (Binary Two 000010)
                    1 << 2,    // 2 (Binary Two 000100)
                    1 << 3,    // 3 (Binary Two 001000)
                    1 << 4,    // 4 (Binary Two 010000)
            };

}
