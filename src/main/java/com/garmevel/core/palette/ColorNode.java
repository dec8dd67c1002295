package com.garmevel.core.palette;

/**
 * A node of ColorQuantizer's octree: a leaf sums the channels of the pixels that reach it.
 */
public class ColorNode {
    public boolean leaf;
    public int pixelCount;
    public int redSum;
    public int greenSum;
    public int blueSum;
    public ColorNode[] children = new ColorNode[8];
}
