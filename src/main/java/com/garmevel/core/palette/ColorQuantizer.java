/*
 * Reduces the colors of a pixel array with an octree. Each pixel goes down seven levels, one bit
 * of each channel per level, to a leaf that sums its channels and counts its pixels. quantize
 * fills the tree, then merges the deepest inner nodes into leaves until the leaf count fits
 * maxColors or nothing is left to merge. collectColors walks the tree from getRoot and emits one
 * averaged color per leaf.
 */
package com.garmevel.core.palette;

import android.graphics.Color;

import java.util.LinkedList;
import java.util.List;

/**
 * 颜色量化，压缩减少颜色数量
 */
public class ColorQuantizer {

    /**
     * 每种颜色用{@link ColorNode 颜色值树}表示
     * 从根节点，逐位读取颜色，依次检查每层节点是否存在：8个节点中，存在则继续访问子节点检查下一层，否则创建子节点
     * 最终根据颜色获取到一个叶子节点，则颜色在数中存在，否则不存在，需要创建子节点添加到树中。颜色对应的叶子节点最多7层
     * 遍历树，每个叶子节点对应的分支，则一种颜色的相关信息，可添加到颜色表！
     * 颜色表存在每种颜色出现的数目，也就是叶子节点表示的颜色块的像素数
     */
    private ColorNode root;
    /**
     * 各层的非叶子节点，合并时从最深层开始取
     */
    private LinkedList<ColorNode>[] levels;
    /**
     * 颜色值树的叶子节点总数，即当前节点数组中颜色总数
     */
    private int leafCount = 0;

    public ColorQuantizer() {
        levels = new LinkedList[7]; // 像素颜色都有r,g,b，每个颜色最多占8位，去掉1（因为从0开始）
        for (int i = 0; i < levels.length; i++) {
            levels[i] = new LinkedList<>();
        }
        // 根节点
        root = new ColorNode();
    }

    public ColorNode getRoot() {
        return root;
    }

    /**
     * 创建节点
     */
    private ColorNode createNode(int level) {
        ColorNode node = new ColorNode();
        // Leaves sit at depth 7, so each leaf groups colors sharing the top 7 bits of every
        // channel and only the lowest bit is averaged away.
        if (level == 7) { // 第7层，颜色（rgb）遍历完成
            node.leaf = true;
            leafCount++;
        } else { // 非叶子节点，存入列表
            // push adds at the head, so mergeDeepest pops the most recently created node of a
            // level first; the root is never listed, so level 0 stays empty.
            levels[level].push(node);
        }
        return node;
    }

    /**
     * 添加颜色，追溯至叶子节点
     */
    private void addColor(ColorNode node, int rgb, int level) {
        int r = Color.red(rgb);
        int g = Color.green(rgb);
        int b = Color.blue(rgb);
        if (node.leaf) {// 追溯至叶子节点
            node.pixelCount++;
            node.redSum += r;
            node.greenSum += g;
            node.blueSum += b;
        } else {// 非叶子节点，创建或继续访问子节点
            // Combines bit 7-level of red, green and blue as a 3-bit number; for r=200, g=100,
            // b=50 at level 0 the top bits are 1, 0, 0, giving child 4.
            int index = ((r >> 7 - level & 1) << 2) + ((g >> 7 - level & 1) << 1) + (b >> 7 - level & 1);
            if (node.children[index] == null) {
                node.children[index] = createNode(level + 1);
            }
            addColor(node.children[index], rgb, level + 1);
        }
    }

    /**
     * 从最深层开始,合并叶子节点
     * Returns false when no level has a node left to merge.
     */
    private boolean mergeDeepest() {
        // Starts at level 6, the parents of leaves, and uses the deepest level that still has
        // unmerged nodes.
        int level = 6;
        while (level >= 0 && levels[level].isEmpty()) level--;
        if (level < 0) return false;
        ColorNode temp = levels[level].pop();
        int r = 0;
        int g = 0;
        int b = 0;
        int pixelsSum = 0;
        // Each child's sums move to the parent and the leaf count drops once per child;
        // collectColors stops at the new leaf, so the children are no longer reached.
        for (int i = 0; i < 8; i++) {
            if (temp.children[i] != null) {
                r += temp.children[i].redSum;
                g += temp.children[i].greenSum;
                b += temp.children[i].blueSum;
                pixelsSum += temp.children[i].pixelCount;
                leafCount--;
            }
        }
        temp.leaf = true;
        temp.pixelCount = pixelsSum;
        temp.redSum = r;
        temp.greenSum = g;
        temp.blueSum = b;
        // Net change: merging a node with 3 children lowers leafCount by 2.
        leafCount++;
        return true;
    }

    /**
     * The tree is kept between calls, so repeated calls add to the same counts. Merging stops when
     * only the root's children are left, so up to 8 colors may remain above maxColors.
     */
    public void quantize(int[] pixelArray, int maxColors) {
        // 颜色添加到树
        for (int pixel : pixelArray) {
            // An empty array adds nothing; a pixel reaching an already merged node adds to that
            // node's sums.
            addColor(root, pixel, 0);
        }
        // 根据实际情况，压缩颜色
        while (leafCount > maxColors && mergeDeepest()) {
        }
    }

    /**
     * 取出颜色的量化表
     */
    public void collectColors(ColorNode node, List<PaletteColor> list) {
        if (node.leaf) { // 叶子节点，有量化色彩
            // A leaf's color is the integer average of its pixels; two pixels with red 100 and 103
            // give red 101.
            int r = node.redSum / node.pixelCount;
            int g = node.greenSum / node.pixelCount;
            int b = node.blueSum / node.pixelCount;
            PaletteColor quantizedColor = new PaletteColor();
            quantizedColor.label = String.format("%2x%2x%2x", r, g, b);// 十六进制
            quantizedColor.count = node.pixelCount;  // 颜色对应的像素数量(=这种颜色的数量)
            // Packs the channels without alpha, so bits above 23 are zero.
            quantizedColor.rgb = (r << 16) + (g << 8) + b;
            quantizedColor.red = r;
            quantizedColor.green = g;
            quantizedColor.blue = b;
            list.add(quantizedColor);
        } else { // 非叶子节点，继续深度遍历
            // An empty tree has no children here and adds nothing to the list.
            for (int i = 0; i < 8; i++) {
                if (node.children[i] != null) {
                    collectColors(node.children[i], list);
                }
            }
        }
    }

}
