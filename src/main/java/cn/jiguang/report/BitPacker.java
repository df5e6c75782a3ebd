package cn.jiguang.report;

public class BitPacker {
    // Low 4 bits of the first value go to bit 6 and up; the other two are OR-ed in at bit 2 and bit 0.
    public static int pack(int i, int i2, int i3) {
        return ((i2 & 0xFF) << 2) | ((i & 15) << 6) | (i3 & 0xFF);
    }
}
