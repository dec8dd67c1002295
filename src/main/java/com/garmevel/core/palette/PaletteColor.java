/*
 * Holds one quantized color with its pixel count; natural ordering is by count, largest first, so
 * a sorted list starts with the main colors.
 */
package com.garmevel.core.palette;

public class PaletteColor implements Comparable {
    public String label = "";     // 颜色的十六进制文本，主要用于调试
    public int count = 0;          // 颜色数量
    public int rgb;             // rgb颜色值
    public int red;
    public int blue;
    public int green;

    public int compareTo(Object o) {
        return this.compareByCount((PaletteColor)o);
    }

    public int compareByCount(PaletteColor o) {
        return o.count - count;
    }
}
